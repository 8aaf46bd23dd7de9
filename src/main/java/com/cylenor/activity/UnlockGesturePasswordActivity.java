/*
 * Shows a gesture-lock screen that checks the drawn pattern against the one stored for the current
 * user in the "gestrue" preferences. A match closes the screen, and first opens MainActivity when
 * the starting intent carries isFromeLancher. Each miss lowers count and shows how many tries
 * remain. When count reaches zero, the stored pattern and its switch are cleared and a dialog
 * leads to dialogOK, which logs the user out and opens LoginActivity. The forget-pattern dialog
 * also uses request code 0, so both dialogs end in the same logout path.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cylenor.session.UserSession;
import com.cylenor.utils.AppManager;
import com.cylenor.utils.PreferenceHelper;
import com.cylenor.view.GestureLockView;

/**
 * 手势解锁
 */
public class UnlockGesturePasswordActivity extends GesturePasswordActivity {

	/**
	 * Static reference set in onCreate so the anonymous click listener can pass this activity to
	 * the dialog helper; it points at the most recently created instance.
	 */
	public static UnlockGesturePasswordActivity _UnlockGesturePasswordActivity;
	private GestureLockView unlock_gv;
	private TextView unlock_gesture_psd_infor_tv;
	private TextView unlock_gesture_psd_infor_tv02;
	private TextView unlock_forgetgestrue;
	private PreferenceHelper helper;
	/**
	 * Remaining attempts, counted down from 6 on each failed gesture and reset to 6 when it
	 * reaches zero.
	 */
	private int count = 6;
	private String infor_str;

	/**
	 * Static and initially 0, so the first back press always falls into the toast branch; the
	 * value is shared across instances.
	 */
	private static long firstTime;

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground resets the OUT and HOMEOUT flags in the "onbackground"
		// preferences to false.
		PreferenceHelper _pre = new PreferenceHelper(this, "onbackground");
		_pre.put("OUT", false);
		_pre.put("HOMEOUT", false);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_UnlockGesturePasswordActivity = this;
		AppManager.getInstance().addActivity(this);

		setContentView(R.layout.activity_pattern_unlock);

		init();
	}

	private void init() {
		helper = new PreferenceHelper(this,
				"gestrue");
		this.unlock_gesture_psd_infor_tv = (TextView) findViewById(R.id.unlock_gesture_psd_infor_tv);
		this.unlock_gesture_psd_infor_tv02 = (TextView) findViewById(R.id.unlock_gesture_psd_infor_tv02);
		this.unlock_forgetgestrue = (TextView) this.findViewById(R.id.unlock_forgetgestrue);
		unlock_forgetgestrue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogOKCancel(_UnlockGesturePasswordActivity,"忘记手势密码，需重新登录。", "提示", 0, "重新登录", "取消",false);
			}
		});
		// The view receives the key stored under the user id plus "gestrue", the same key that
		// saveGesturePassword writes.
		unlock_gv = (GestureLockView) this.findViewById(R.id.unlock_gv);
		this.infor_str = this.getResources().getString(R.string.un_gesture_psd_infor);
		//设置指定密码
		unlock_gv.setKey(helper.getString(UserSession.getInstance().getUserId()+"gestrue"));
		unlock_gv.setOnGestureFinishListener(new GestureLockView.GestureFinishListener() {
			@Override
			public void onGestureFinish(String password, boolean success){
				if(success){
					//解锁成功，从Launcher进入打开首页
					if (getIntent() != null && getIntent().getBooleanExtra("isFromeLancher", false)){
						Intent mainIntent = new Intent(UnlockGesturePasswordActivity.this, MainActivity.class);
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						UnlockGesturePasswordActivity.this.startActivity(mainIntent);
					}
					UnlockGesturePasswordActivity.this.finish();
				} else{
					// Example: the first wrong gesture sets count to 5 and formats infor_str with
					// 5; the sixth wrong gesture brings it to 0 and triggers the reset below.
					count--;
					String format_infor_str = String.format(infor_str, count);
					unlock_gesture_psd_infor_tv02.setVisibility(View.VISIBLE);
					unlock_gesture_psd_infor_tv02.setText(format_infor_str);

					if(count == 0){
						// The counter is restored before the dialog, so a further wrong gesture
						// starts again from 6.
						count = 6;
						unlock_gesture_psd_infor_tv02.setVisibility(View.GONE);
						// Turns the switch off and stores null as the pattern as soon as the
						// attempts run out, without waiting for the user to confirm the dialog.
						saveGesturePsdSwitch(false);
						saveGesturePassword(null);
						showDialogOK(UnlockGesturePasswordActivity.this,"手势密码已失效，需重新登录。","提示",0,"重新登录");
					}
					Animation shakeAnimation = AnimationUtils.loadAnimation(UnlockGesturePasswordActivity.this, R.anim.shake);
					unlock_gesture_psd_infor_tv02.setAnimation(shakeAnimation);
				}
			}
		});
	}

	/**
	 * 保存当前手势密码
	 */
	private void saveGesturePassword(String key) {
		PreferenceHelper _mPPreferenceHelper = new PreferenceHelper(this,
				"gestrue");
		_mPPreferenceHelper.put(UserSession.getInstance().getUserId()+"gestrue", key);
	}

	/**
	 * 打开或关闭手势密码
	 */
	private void saveGesturePsdSwitch(boolean istrue) {
		PreferenceHelper _mPPreferenceHelper = new PreferenceHelper(this,
				"gestrue");
		_mPPreferenceHelper.put(UserSession.getInstance().getUserId()+"have_gestrue", istrue);
	}

	/**
	 * 处理Alter回调
	 * 回调需要在重写方法
	 */
	@Override
	public void dialogOK(int requestCode) {
		super.dialogOK(requestCode);
		// Request code 0 is used by both the forget-pattern dialog and the attempts-exhausted
		// dialog in this class.
		if (requestCode==0){
			saveGesturePsdSwitch(false);
			saveGesturePassword(null);

			//重新登录，登出用户
			UserSession.getInstance().logout();

			Intent loginIntent = new Intent(this,LoginActivity.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(loginIntent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms of the previous one exits the whole app through
		// AppManager.
		if (firstTime + 2000 > System.currentTimeMillis()) {
			onDestroy();
			finish();
			AppManager.getInstance().exit();
		} else {
			showToast(this, "再按一次退出程序", 3000);
		}
		// Updated on every press, including the one that exits.
		firstTime = System.currentTimeMillis();
	}
}
