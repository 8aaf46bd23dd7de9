/*
 * Declares an activity that inherits everything from BaseActivity and adds nothing.
 */
package com.cylenor.activity;

public class HomeNoticeActivity extends BaseActivity {
}
