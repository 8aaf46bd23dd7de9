/*
 * Shows a splash screen with an advertisement image, fetches a fresh ad from the pay server, and
 * after a countdown, a skip tap or an ad tap opens the login screen. onCreate first shows the ad
 * URL stored in the "UserInfo" preferences. A logged-in user with a gesture set is sent to gesture
 * unlock. Otherwise a Timer runs task, which posts message 0 to MyHandler every second, and
 * MyHandler counts mytime down on the main thread. onExchange stores the first returned banner in
 * preferences so the next launch can show it at once. Each exit path cancels task and clears the
 * handler's queue before leaving.
 */
package com.cylenor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cylenor.config.ServerConfig;
import com.cylenor.bean.LaunchAdUrl;
import com.cylenor.data.DataInitializer;
import com.cylenor.session.UserSession;
import com.cylenor.utils.ScreenUtil;
import com.cylenor.utils.JsonUtils;
import com.cylenor.utils.AppManager;
import com.cylenor.utils.ScreenUtils;
import com.cylenor.utils.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * 启动画面
 */
public class LaunchActivity extends BaseActivity {

	PreferenceHelper sp;
	private TextView mTv_skip;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	/**
	 * Seconds left on the countdown. Ticks at 1 s, 2 s and 3 s take it from 3 to 0, and the tick
	 * at 4 s sees 0 and navigates.
	 */
	private int mytime = 3;// 初始化显示时间.
	private MyHandler myHandler;
	/**
	 * Navigation target for the countdown; MyHandler fills it with a LoginActivity intent when it
	 * is null.
	 */
	public Intent intent;
	private static HashMap<String, String> updateInfo;
	private ImageView iv_ads;
	/**
	 * Link opened when the ad is tapped; read from preferences in onCreate and replaced in
	 * onExchange.
	 */
	private String mSkipurl = "";
	private Timer mTimer;

	private void init() {
		// The first-launch work runs only while "isNotFirst" is unset. The flag is written after
		// DataInitializer.initialize() returns, so if the process dies first, the work runs again
		// on the next launch.
		final PreferenceHelper sp = new PreferenceHelper(LaunchActivity.this, "launch");
		boolean isfrist = sp.getBoolean("isNotFirst", false);
		if (!isfrist) {
			// 首次启动时在后台初始化数据
			new Thread(new Runnable() {

				@Override
				public void run() {
					DataInitializer.initialize();
					sp.putBoolean("isNotFirst", true);
				}
			}).start();
		}
	}

	/**
	 * 是否开启手势
	 */
	private boolean isHaveGestrue(Context mContext) {
		PreferenceHelper sp = new PreferenceHelper(mContext, "gestrue");
		// Needs a stored session, which onCreate only assumes after "isLoginIn" is true. For user
		// id 42 the key read is "42have_gestrue".
		UserSession us = (UserSession) JsonUtils.fromJson(new PreferenceHelper(LaunchActivity.this, "UserInfo")
				.getString("UserInfo"), UserSession.class);
		return sp.getBoolean(us.getUserId() + "have_gestrue", false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.init(this);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_launch);
		mTv_skip = (TextView) findViewById(R.id.tv_skip);
		iv_ads = (ImageView) findViewById(R.id.iv_ads);
		mImageLoader = ImageLoader.getInstance();
		// While loading, for an empty URL and on failure, the bundled launch image is shown, so
		// the splash is never blank. Disk caching lets the stored ad appear without the network.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.launchimage)
				.showImageForEmptyUri(R.drawable.launchimage).showImageOnFail(R.drawable.launchimage).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
		// Must exist before the timer starts, because task posts to it.
		myHandler = new MyHandler(LaunchActivity.this);
		// Asynchronous; the result arrives later in onExchange.
		queryadUrl();
		init();
		PreferenceHelper sp = new PreferenceHelper(LaunchActivity.this, "UserInfo");
		// Appending "" turns a missing preference into the string "null", which the ad click check
		// below rejects.
		String url = sp.getString("adurl") + "";
		mSkipurl = sp.getString("skipurl") + "";
		mImageLoader.displayImage(url, iv_ads, options);
		// 是否有登录信息
		if (sp.getBoolean("isLoginIn", false)) {
			// In this branch no countdown runs and this activity is not finished here.
			if (isHaveGestrue(LaunchActivity.this)) {
				UserSession.setCurrent((UserSession) JsonUtils.fromJson(sp.getString("UserInfo"), UserSession.class));
				toGestrue();
			} else {// 没有手势
				// 开启计时器
				mTimer = new Timer();
				// First tick after one second, then one every second, on the Timer's own thread.
				mTimer.schedule(task, 1000, 1000);
			}
		} else {
			// 开启计时器
			mTimer = new Timer();
			mTimer.schedule(task, 1000, 1000);
		}

		// 跳过
		mTv_skip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At 0 the handler is already navigating, so a tap does nothing. Otherwise ticks
				// stop and queued messages are dropped, so the handler cannot start a second
				// LoginActivity.
				if (mytime != 0) {
					mytime = 3;
					task.cancel();
					myHandler.removeCallbacksAndMessages(null);
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					// Passes the dialog extras on so the next screen can show the message.
					if (getIntent().getBooleanExtra("isShowdialog", false)) {
						intent.putExtra("message", getIntent().getStringExtra("message"));
						intent.putExtra("isShowdialog", getIntent().getBooleanExtra(
								"isShowdialog", false));
					}
					startActivity(intent);
					finish();
				}
			}
		});

		iv_ads.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only links starting with "http" open; "null" is what a missing preference
				// becomes in onCreate.
				if (TextUtils.isEmpty(mSkipurl) || mSkipurl.equals("null") ||!mSkipurl.startsWith("http")) {
					return;
				}
				mytime = 3;
				task.cancel();
				myHandler.removeCallbacksAndMessages(null);
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				if (getIntent().getBooleanExtra("isShowdialog", false)) {
					intent.putExtra("message", getIntent().getStringExtra("message"));
					intent.putExtra("isShowdialog", getIntent().getBooleanExtra("isShowdialog",false));
				}
				// Login starts first and the ad page second, so the ad is on top and going back
				// from it reaches login.
				startActivity(intent);
				Intent adintet = new Intent(getApplication(), LaunchAdWebView.class);
				adintet.putExtra("url", mSkipurl);
				startActivity(adintet);
				finish();

			}
		});
	}

	/**
	 * 手势
	 */
	private void toGestrue() {
		Intent it = new Intent(this, UnlockGesturePasswordActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("isFromeLancher", true);
		startActivity(it);
	}

	/**
	 * Runs on the Timer thread, so it only posts a message and leaves UI changes to MyHandler. A
	 * TimerTask can be scheduled once, so after cancel the countdown cannot restart.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			myHandler.sendEmptyMessage(0);
		}
	};

	class MyHandler extends Handler {

		private WeakReference<LaunchActivity> mOuter;

		public MyHandler(LaunchActivity activity) {
			mOuter = new WeakReference<LaunchActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Ticks that arrive after the activity has been collected are ignored.
			LaunchActivity activity = mOuter.get();
			if (activity == null) {
				return;
			}
			if (msg.what == 0) {
				if (mytime == 0) {
					// 关闭计时器.
					task.cancel();
					if (activity.intent == null)
						activity.intent = new Intent(activity, LoginActivity.class);
					if (getIntent().getBooleanExtra("isShowdialog", false)) {
						activity.intent.putExtra("message", getIntent().getStringExtra("message"));
						activity.intent.putExtra("isShowdialog", getIntent().getBooleanExtra(
								"isShowdialog", false));
					}
					activity.startActivity(activity.intent);
					activity.finish();
					return;
				}
				mytime--;
				// E.g. when mytime goes from 3 to 2, the label reads "跳过 2".
				mTv_skip.setText("跳过 " + mytime);
			}
		}
	}

	/**
	 * 广告.
	 */
	private void queryadUrl() {
		// Order matters: rows 3 and 4 are filled in by position below.
		String[][] param = new String[][] { { "merId", ServerConfig.channelCode },
				{ "bannerWidth", ScreenUtil.getScreenSize(LaunchActivity.this).get("screenWidth").toString() },
				{ "type", "2" }, { "userId", "" }, { "chkValue", "" } };
		String userId = (new PreferenceHelper(getApplicationContext(), "login_user_id"))
				.getString("userId");
		if (TextUtils.isEmpty(userId)) {
			userId = "";
		}
		param[3][1] = userId;

		// merId, bannerWidth, type and userId are joined without separators, then the API key is
		// appended. E.g. "M1", "1080", "2", "" gives "M110802" plus the key, and the upper-case
		// MD5 of that becomes chkValue.
		String url = param[0][1] + param[1][1] + param[2][1] + param[3][1];
		url += ServerConfig.apiKey;
		String md5Val = md5(url);
		param[4][1] = md5Val.toUpperCase();
		String body = getHttpStringNewHttp(param); // 根据参数取得http请求字符串;
		sendAsyncHttpRequestPayUrl("queryCommercialsList", ServerConfig.payUrl, body, "post", null, 55,
				20000);
	}

	@Override
	public void onExchange(HashMap<String, String> resultMap, int mark) {
		super.onExchange(resultMap, mark);
		// Only responses with transStat "S" are used; any other result keeps the stored ad.
		if (resultMap.containsKey("transStat") && "S".equals(resultMap.get("transStat"))) {
			try {
				List<LaunchAdUrl> list = new ArrayList<LaunchAdUrl>();
				String mList = resultMap.get("bannerList");
				if (!TextUtils.isEmpty(mList)) {
					Gson gson = new Gson();
					try {
						// If parsing fails, list stays empty and url stays "", so the stored ad is
						// cleared and the fallback image shows.
						list = gson.fromJson(new JSONArray(mList).toString(),new TypeToken<List<LaunchAdUrl>>() {}.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				String url = "";
				mSkipurl = "";
				// Only the first banner is used.
				if (list.size() > 0) {
					url = list.get(0).getIcon() + "";
					mSkipurl = list.get(0).getUrl() + "";
				}
				// 保存到SP.
				PreferenceHelper sp = new PreferenceHelper(getApplicationContext(), "UserInfo");
				String URL = sp.getString("adurl") + "";
				// Preferences and the image change only when the icon URL changes; mSkipurl in
				// memory has already been replaced either way.
				if (!URL.equals(url)) {
					sp.putString("adurl", url);
					sp.putString("skipurl", mSkipurl);
					mImageLoader.displayImage(url, iv_ads, options);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void httpError() {
		super.httpError();
		dialogDismiss();
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks, ends the Timer thread and drops pending messages, so nothing navigates
		// after destruction.
		task.cancel();
		if (mTimer != null) {
			mTimer.cancel();
		}
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
