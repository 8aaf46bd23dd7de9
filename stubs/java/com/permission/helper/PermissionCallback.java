package com.permission.helper;

import java.util.List;

/**
 * Stand-in for a runtime-permission helper library (see PermissionHelper): the result of a request.
 */
public interface PermissionCallback {

	/** granted: the permissions granted; isAllGranted: every one asked for */
	void hasPermission(List<String> granted, boolean isAllGranted);

	/** denied: the permissions refused; isNeverAsk: refused for good ("don't ask again") */
	void noPermission(List<String> denied, boolean isNeverAsk);
}
