/*
 * Records when the user leaves the app through the home or recent-apps key. On a
 * close-system-dialogs broadcast with either reason, it writes the current time in milliseconds as
 * text to outTime and sets OUT and HOMEOUT to true in the onbackground preferences.
 */
package com.cylenor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylenor.utils.PreferenceHelper;

public class HomeKeyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

			String reason = intent.getStringExtra("reason");
			// Broadcasts without a reason extra, or with any other reason, change nothing.
			if (reason != null) {
				if (reason.equals("homekey")) {
					PreferenceHelper preferenceHelper = new PreferenceHelper(context, "onbackground");
					preferenceHelper.putString("outTime", System.currentTimeMillis() + "");
					preferenceHelper.putBoolean("OUT", true);
					preferenceHelper.putBoolean("HOMEOUT", true);

				}else if(reason.equals("recentapps"))//多任务键 
				{  
					PreferenceHelper preferenceHelper = new PreferenceHelper(context, "onbackground");
					preferenceHelper.putString("outTime", System.currentTimeMillis() + "");
					preferenceHelper.putBoolean("OUT", true);
					preferenceHelper.putBoolean("HOMEOUT", true);

				}
			}
		}
	}
}
