/*
 * Hosts two bottom tabs, a home fragment and a "mine" fragment, in one container. Tabs switch by
 * hiding and showing, not replacing, so each fragment keeps its state. After recreation, fragments
 * are found by tag and reused, and the saved tab index is restored. An alert shows a message
 * passed in the launch intent, or a push alert found in a new intent. Leaving the app takes two
 * back presses within two seconds.
 */
package com.cylenor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cylenor.fragment.HomeFragment;
import com.cylenor.fragment.MyInfoFragment;
import com.cylenor.utils.AppManager;

/**
 * 主页面容器
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private HomeFragment walletFragment;
	private RadioGroup mRadioGroup;
	private RadioButton walletRdo, mineRdo;
	private MyInfoFragment mineFragment;
	/**
	 * 0 is the home tab and 1 is "mine"; saved in onSaveInstanceState.
	 */
	private int tabIndex = 0;
	/**
	 * Time of the last back press; static, so all instances share it.
	 */
	private static long firstTime;

	private void findView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.main_bottomTab);
		walletRdo = (RadioButton) findViewById(R.id.main_wallet);
		mineRdo = (RadioButton) findViewById(R.id.main_mine);
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * 隐藏所有的Fragment
	 */

	private void hideFragments(FragmentTransaction transaction) {

		if (walletFragment != null && walletFragment.isAdded()) {
			transaction.hide(walletFragment);
		}
		if (mineFragment != null && mineFragment.isAdded()) {
			transaction.hide(mineFragment);
		}
	}

	// 初始化fragment

	private void inintFragment() {
		// 重建时沿用恢复的fragment
		FragmentManager fm = getSupportFragmentManager();
		Fragment wallet = fm.findFragmentByTag("wallet");
		Fragment mine = fm.findFragmentByTag("mine");
		// The tags "wallet" and "mine" must match the tags showFragment adds them with.
		walletFragment = wallet != null ? (HomeFragment) wallet : HomeFragment.getInstance();
		mineFragment = mine != null ? (MyInfoFragment) mine : MyInfoFragment.getInstance();
	}

	private void setFragmentSelection(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Both are hidden first, so only the chosen fragment stays visible.
		hideFragments(transaction);
		switch (index) {
			case 0:
				showFragment(walletFragment, transaction);
				break;
			case 1:
				showFragment(mineFragment, transaction);
				mineFragment.doNothing();
				break;
			default:
				break;
		}
		transaction.commit();
	}

	/**
	 * 初始化
	 */
	private void setTabParams() {
		setTabParams(walletRdo);
		setTabParams(mineRdo);
	}

	private void setTabParams(RadioButton rdo) {
		ViewGroup.LayoutParams param = rdo.getLayoutParams();
		param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Each of the two tabs gets half of phoneXY[0]; e.g. 1080 gives 540.
		param.width = BaseActivity.phoneXY[0] / 2;
		rdo.setLayoutParams(param);
	}

	/**
	 * 显示指定的Fragment
	 */
	private void showFragment(Fragment fragment, FragmentTransaction transaction) {
		if (!fragment.isAdded()) {
			// Added on first show, under the tag inintFragment looks up.
			transaction.add(R.id.main_fgtLyt, fragment, fragment == walletFragment ? "wallet" : "mine");
		}
		transaction.show(fragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加Activity
		AppManager.getInstance().addActivity((Activity) this);
		setContentView(R.layout.activity_main);

		AppManager.getInstance().addActivity(this);
		findView();
		inintFragment();
		setTabParams();

		String message = getIntent().getStringExtra("message");
		// A fresh start shows home; a recreation restores the saved tab.
		if (savedInstanceState == null) {
			setFragmentSelection(0);
		} else {
			tabIndex = savedInstanceState.getInt("tabIndex");
			setFragmentSelection(tabIndex);
		}
		message = getIntent().getStringExtra("message");
		// Shown only when isShowdialog is true and the message is not empty; LaunchActivity
		// forwards these same extras.
		if (getIntent().getBooleanExtra("isShowdialog", false)&&!TextUtils.isEmpty(message))
			new AlertDialog.Builder(context).setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setCancelable(false).setTitle("美膳").setMessage(message).show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tabIndex", tabIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String message = getIntent().getStringExtra("message");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Only the value 3 acts here. Checking the button fires onCheckedChanged, which
			// switches to the "mine" tab.
			if (intent.getIntExtra("tabIndex", 0) == 3) {
				mineRdo.setChecked(true);
			}
		}
		if (null != intent){
			Bundle bundle = intent.getExtras() ;
			if (null !=bundle){
				// Shows the push alert text from the new intent's extras when there is any.
				String message = bundle.getString("cn.jpush.android.ALERT") ;
				if (!TextUtils.isEmpty(message))
					new AlertDialog.Builder(context).setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setCancelable(false).setTitle("美膳").setMessage(message).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// firstTime starts at 0, so the first press only shows the toast. E.g. a press at 10000 ms
		// toasts; one at 11500 exits; one at 12500 would toast again.
		if (firstTime + 2000 > System.currentTimeMillis()) {
			finish();
			// 退出程序
			AppManager.getInstance().exit();

		} else {
			showToast(this, "再按一次退出程序", 3000);
		}
		firstTime = System.currentTimeMillis();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		switch (checkedId) {
			case R.id.main_wallet:
				// Recording the index first means the tab shown is the one saved on recreation.
				tabIndex = 0;
				setFragmentSelection(0);
				break;
			case R.id.main_mine:
				tabIndex = 1;
				setFragmentSelection(1);
				mineFragment.doNothing();
				break;
			default:
				break;
		}
		transaction.commit();
	}

	@Override
	protected void httpError() {
		super.httpError();
		dialogDismiss();
	}


}
