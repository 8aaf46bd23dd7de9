/*
 * Declares one permission-name string constant scoped to this app's package.
 */
package com.cylenor.activity;

public final class Manifest {
	  public static final class permission {
	    public static final java.lang.String JPUSH_MESSAGE="com.cylenor.activity.permission.JPUSH_MESSAGE";
	  }
}
