/*
 * Collects permission names, then reports them all as granted at once if they already are.
 * Otherwise it adds a headless fragment that requests them in onCreate, sorts the answers into
 * granted and denied lists, calls the callback, and removes itself.
 */
package com.permission.helper;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for a runtime-permission helper library (no registry serves it): it checks and asks
 * through the platform's permission calls and reports the granted and denied lists.
 */
public class PermissionHelper {

	private static final String TAG = "com.permission.helper.request";
	private final Activity activity;
	private final List<String> permissions = new ArrayList<String>();

	private PermissionHelper(Activity activity) {
		this.activity = activity;
	}

	public static PermissionHelper with(Activity activity) {
		return new PermissionHelper(activity);
	}

	public PermissionHelper permission(String... names) {
		permissions.addAll(Arrays.asList(names));
		return this;
	}

	public static boolean isGranted(Context context, String... names) {
		for (String name : names) {
			if (context.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** Granted already: reported at once; otherwise asked through a headless fragment. */
	public void request(PermissionCallback callback) {
		if (isGranted(activity, permissions.toArray(new String[0]))) {
			callback.hasPermission(new ArrayList<String>(permissions), true);
			return;
		}
		RequestFragment fragment = new RequestFragment();
		fragment.permissions = permissions.toArray(new String[0]);
		fragment.callback = callback;
		activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
	}

	/** Asks once when attached, reports, and removes itself. */
	public static class RequestFragment extends Fragment {

		String[] permissions;
		PermissionCallback callback;

		@Override
		public void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (permissions != null) {
				requestPermissions(permissions, 1);
			}
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
			List<String> granted = new ArrayList<String>();
			List<String> denied = new ArrayList<String>();
			boolean neverAsk = false;
			for (int i = 0; i < names.length; i++) {
				if (results[i] == PackageManager.PERMISSION_GRANTED) {
					granted.add(names[i]);
				} else {
					denied.add(names[i]);
					neverAsk |= !shouldShowRequestPermissionRationale(names[i]);
				}
			}
			if (callback != null) {
				if (!granted.isEmpty()) {
					callback.hasPermission(granted, denied.isEmpty());
				}
				if (!denied.isEmpty()) {
					callback.noPermission(denied, neverAsk);
				}
			}
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
}
