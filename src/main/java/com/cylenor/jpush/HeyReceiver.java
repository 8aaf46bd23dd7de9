/*
 * Handles push-service broadcasts by matching the intent action against a fixed set of action
 * strings. It logs the extras of each broadcast, and only when a notification is opened does it
 * launch an activity. printBundle builds the log text for every received intent before the action
 * is examined, so it runs even for unhandled actions. The choice between the login screen and the
 * main screen rests on the token held by the UserSession singleton.
 */
package com.cylenor.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cylenor.activity.LaunchActivity;
import com.cylenor.activity.MainActivity;
import com.cylenor.session.UserSession;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器，处理极光推送的广播
 */
public class HeyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
       
		// The whole extras bundle is formatted for the log before any branch runs, so even actions
		// that fall through to the final else get their extras printed.
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            	String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            	Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));           
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId); 
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            
            Intent intent1 = null;
            // A missing session, a null token and an empty token all count as logged out. The
            // checks run in that order, so getToken() and length() are only reached once the
            // earlier checks have passed.
            if (UserSession.getInstance() == null || UserSession.getInstance().getToken() == null
                    || UserSession.getInstance().getToken().length() <= 0) { // 已退出进入登录页
                intent1 = new Intent(context, LaunchActivity.class);
                // Every push extra is copied onto the new intent, and the alert text is added
                // again under message. isShowdialog is set only on this logged-out branch.
                intent1.putExtras(bundle);
                intent1.putExtra("message", bundle.getString("cn.jpush.android.ALERT"));
                intent1.putExtra("isShowdialog", true);
            } else { // 已登录进入主页面
                intent1 = new Intent(context, MainActivity.class);
                intent1.putExtras(bundle);
                intent1.putExtra("message", bundle.getString("cn.jpush.android.ALERT"));
            }
 
            // NEW_TASK is required because a receiver's context is not an activity; CLEAR_TOP
            // removes activities above an existing instance of the target.
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
        	// Falls back to false when the extra is absent.
        	boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
        	Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
        	Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Each key is read with a getter for its expected type: the notification id as int, the
		// connection flag as boolean, the extra payload expanded from JSON, and every other key as
		// a string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else if(key.equals("cn.jpush.android.EXTRA")){
				// An empty extra payload is logged at info level and skipped, so it adds no line
				// to the output.
				if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					// Each JSON field gets its own line, still labelled with the outer bundle key;
					// a payload {"a":"1","b":"2"} yields one line ending [a - 1] and one ending [b
					// - 2].
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// A payload that fails to parse adds no lines, and the loop continues with the
					// remaining keys.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
}
