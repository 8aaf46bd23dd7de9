/*
 * Lets the user set a gesture password by drawing the same pattern twice. Each finished gesture
 * reaches onGestureFinish. Drawings under four points are rejected, the first valid one is kept in
 * psdList, and a later one is compared with it. A mismatch keeps the first pattern and waits for
 * another try. A match saves the pattern and an enabled flag under preference keys prefixed with
 * the user id, then closes the screen. When opened from registration, the back key and back icon
 * are disabled in favour of a skip link, and success also stores the session as logged in.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.session.UserSession;
import com.cylenor.utils.JsonUtils;
import com.cylenor.utils.PreferenceHelper;
import com.cylenor.view.GestureLockView;

import java.util.ArrayList;
import java.util.List;

public class PatternLockActivity extends BaseActivity implements View.OnClickListener,
		GestureLockView.GestureFinishListener {

	/**
	 * Static, so every instance shares it. It holds the first pattern only while psdList is
	 * rebuilt after a mismatch, and reset clears it.
	 */
	private static String psd_first;
	private GestureLockView gv;
	private TextView gv_psd_infor;
	private List<String> psdList = new ArrayList<String>();
	/**
	 * Counts valid drawings since the last reset or success. After a mismatch, psdList is cut back
	 * to one entry but index keeps growing, so the next drawing is still compared. Trace: A (index
	 * 1, [A]); B (index 2, mismatch, [A]); A (index 3, [A, A]), which matches.
	 */
	private int index = 0;

	private TextView patternLock_jump;
	private TextView gesture_psd_infor_tv02;
	private boolean from_register;
	private String[] infors_arr;
	private ImageView patternLockImageViewBack;
	private TextView patternLock_reset;

	private void init() {

		patternLock_jump = (TextView) findViewById(R.id.patternLock_jump);

		gv_psd_infor = (TextView) findViewById(R.id.gesture_psd_infor_tv);
		gesture_psd_infor_tv02 = (TextView) findViewById(R.id.gesture_psd_infor_tv02);
		// Entries 1 to 3 are read in onGestureFinish, so this array needs at least four items.
		infors_arr = getResources().getStringArray(R.array.gesture_infors);
		patternLockImageViewBack = (ImageView) findViewById(R.id.patternLockImageViewBack);
		patternLock_reset  =(TextView) findViewById(R.id.patternLock_reset);

		gv = (GestureLockView) findViewById(R.id.gv);

		gv.setMode(2);

		patternLockImageViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gv.setOnGestureFinishListener(this);
		// Defaults to false when the extra is absent, which gives the normal back-icon layout.
		from_register = getIntent().getBooleanExtra("from_register", false);
		if (from_register) {
			patternLockImageViewBack.setVisibility(View.GONE);
			patternLock_jump.setVisibility(View.VISIBLE);


		} else {
			patternLockImageViewBack.setVisibility(View.VISIBLE);
			patternLock_jump.setVisibility(View.GONE);

		}
		patternLock_jump.setOnClickListener(this);
		patternLock_reset.setOnClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pattern_lock);
		init();
	}

	private Animation loadAnim() {

		Animation shake = AnimationUtils.loadAnimation(PatternLockActivity.this,
				R.anim.shake);

		return shake;
	}


	@Override
	public void onGestureFinish(String psd, boolean isRight) {

		if (psd.length() >= 4) {//至少连接4个点才加入列表
			/***** 记录本次绘制的手势密码 *****/
			patternLock_reset.setVisibility(View.VISIBLE);
			gv_psd_infor.setText(infors_arr[2]);
			gesture_psd_infor_tv02.setVisibility(View.GONE);

			// psdList holds at most two patterns, and get(0) is always the first valid drawing.
			psdList.add(psd);
			index++;
			if (index > 1) {//第二次及之后绘制时与第一次比较
				if (!psdList.get(0).equals(psdList.get(1))) {
					gv.setCompare2psd(2);
					/***** 手势密码前后不一致 *****/
					gesture_psd_infor_tv02.setVisibility(View.VISIBLE);
					gesture_psd_infor_tv02.setAnimation(loadAnim());
					gesture_psd_infor_tv02.setText(infors_arr[3]);
					// Keeps the first pattern and drops the mismatched one, so the user only
					// redraws the confirmation.
					psd_first = psdList.get(0);
					psdList.clear();
					psdList.add(psd_first);
				} else {
					/***** 设置手势密码成功 *****/
					showNewToast(_activity,
							"设置成功", 2000, R.drawable.loginup_icon_success);
					gv_psd_infor.setText("手势密码设置成功");
					gesture_psd_infor_tv02.setVisibility(View.GONE);

					// 保存手势密码
					saveGesturePassword(psd);
					saveGesturePsdSwitch(true);

					// Clears the attempt count, though the screen is finishing anyway.
					index = 0;
					if (from_register) {// 从注册进入该页面时保存登录信息
						PreferenceHelper userInfoPreferences = new PreferenceHelper(this, "UserInfo");
						// The whole UserSession is stored as JSON under "UserInfo" together with
						// isLoginIn true, so the registration login is kept after this screen
						// closes.
						String loginUserInfo_json_str = JsonUtils.toJson(UserSession
								.getInstance());

						userInfoPreferences.put("UserInfo",
								loginUserInfo_json_str);
						userInfoPreferences.put("isLoginIn", true);
						Intent intent = new Intent(PatternLockActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}

					// Checked separately from from_register. A launcher start also returns to
					// MainActivity, clearing the activities above it.
					if (null != getIntent()
							&& getIntent().getBooleanExtra("isFromeLancher",
									false)) {
						Intent intent = new Intent(
								PatternLockActivity.this,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}

					// Each successful match closes the screen, whichever entry point opened it.
					finish();
				}
			}
		} else {//少于4个点
			gesture_psd_infor_tv02.setVisibility(View.VISIBLE);
			gesture_psd_infor_tv02.setAnimation(loadAnim());
			gesture_psd_infor_tv02.setText(infors_arr[1]);
		}

	}

	/*
	 * 保存手势密码
	 */
	private void saveGesturePassword(String psd) {
		// Keys are the user id followed by a suffix in the "gestrue" preference file. For user id
		// "42", the pattern is stored under "42gestrue" and the flag under "42have_gestrue".
		PreferenceHelper gesturePreferences = new PreferenceHelper(this, "gestrue");
		gesturePreferences.put(UserSession.getInstance().getUserId()
				+ "gestrue", psd);
	}
	/*
	 * 保存用户手势密码开关设置信息
	 */
	private void saveGesturePsdSwitch(boolean mode) {
		PreferenceHelper gesturePreferences = new PreferenceHelper(this, "gestrue");
		gesturePreferences.put(UserSession.getInstance().getUserId()
				+ "have_gestrue", mode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// From registration the back key is swallowed, so the user must either finish the gesture
		// or use the skip link.
		if (KeyEvent.KEYCODE_BACK == keyCode && from_register) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.patternLock_jump:
				// Skipping reuses an existing MainActivity through CLEAR_TOP with SINGLE_TOP, then
				// falls through into the next case so this screen finishes too.
				Intent intent5 = new Intent(PatternLockActivity.this,
						MainActivity.class);
				intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent5);
				// 跳过后同样关闭当前页面
			case R.id.patternLockImageViewBack:
				finish();

				break;
			case R.id.patternLock_reset:
				// Reset restores the first-drawing state: messages, counter, stored attempts and
				// the shared first pattern.
				gesture_psd_infor_tv02.setVisibility(View.GONE);
				gv_psd_infor.setText("请绘制手势密码");
				patternLock_reset.setVisibility(View.GONE);
				index = 0;
				psdList.clear();
				psd_first =null;
				break;
			default:
				break;
		}

	}

}
