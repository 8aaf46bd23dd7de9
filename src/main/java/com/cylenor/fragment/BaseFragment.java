/*
 * Base class for the home-screen fragments. It runs network exchanges on a background executor and
 * hands each reply back on the main thread. It keeps one loading dialog and passes dialogs and
 * toasts to static helpers on BaseActivity. Both lifecycle visibility (resume/pause) and fragment
 * show/hide lead to the onResumeRefresh and onPageHide hooks, so subclasses override those two
 * hooks. Subclasses handle replies in onExchange and httpError. The base versions only close the
 * loading dialog, so an override has to call super or dismiss the dialog itself.
 */
package com.cylenor.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.cylenor.activity.BaseActivity;
import com.cylenor.callback.DialogListener;
import com.cylenor.net.SafeRunnable;
import com.cylenor.net.TaskExecutor;
import com.cylenor.utils.ToastUtils;

import java.util.HashMap;

/**
 * 首页各页面的基类：请求、等待框、对话框与提示
 */
public class BaseFragment extends Fragment implements DialogListener {

	private ProgressDialog loadingDialog;

	@Override
	public void onResume() {
		super.onResume();
		// Every return to the foreground goes through this hook. Subclasses put their reload logic
		// there, not in onResume.
		onResumeRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		onPageHide();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// onHiddenChanged fires when fragments are shown or hidden inside one activity, where
		// onResume and onPause do not run. That is why the same two hooks are called here too.
		if (hidden) {
			onPageHide();
		} else {
			onResumeRefresh();
		}
	}

	/** 页面隐藏 */
	protected void onPageHide() {
	}

	/** 页面重新显示 */
	protected void onResumeRefresh() {
	}

	/** 后台发送报文，应答在主线程交给onExchange(map, mark)，失败时httpError() */
	public void sendRequest(final String cmdId, final String url, final String body, String method,
			HashMap<String, String> extra, final int mark, final int timeout, Context ctx) {
		// The handler is bound to the main looper so that the reply posted from the worker thread
		// runs on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		TaskExecutor.execute(new SafeRunnable() {
			@Override
			public void doWork() {
				// This runs on the executor thread. A null result counts as a failed exchange in
				// the posted block below.
				final HashMap<String, String> map = BaseActivity.exchange(cmdId, url, body, timeout);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The fragment may have been detached while the request was running.
						// Returning early keeps callbacks off a fragment that has no activity.
						if (!isAdded()) {
							return;
						}
						if (map == null) {
							httpError();
						} else {
							// mark comes back as requestCode, so one onExchange override can tell
							// apart several requests sent from the same page.
							onExchange(map, mark);
						}
					}
				});
			}
		});
	}

	public void onExchange(HashMap<String, String> result, int requestCode) {
		// The base handling only hides the spinner. Subclasses read the result map after calling
		// super.
		dismissLoading();
	}

	protected void httpError() {
		dismissLoading();
	}

	public String toJsonString(String[][] keyValues) {
		return BaseActivity.buildRequest(keyValues);
	}

	public String md5(String text) {
		return BaseActivity.md5Hex(text);
	}

	public void showLoading(String msg, boolean cancelable) {
		if (getActivity() != null) {
			// The current dialog is passed in and the returned one is stored, so dismissLoading
			// always closes the dialog that was last shown. Nothing happens when the fragment has
			// no activity.
			loadingDialog = BaseActivity.loading(loadingDialog, getActivity(), msg, cancelable);
		}
	}

	public void dismissLoading() {
		// Does nothing when no dialog has been created yet or it is already closed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void showToast(Context ctx, String msg, int time) {
		ToastUtils.show(ctx, msg, time);
	}

	/** 单按钮对话框，确定时回调dialogOK(index) */
	public void showDialog(Activity activity, String msg, String title, int index, String okString) {
		// this is passed as the listener, so the button press arrives at dialogOK with the same
		// index. That lets one page handle several dialogs.
		BaseActivity.okDialog(activity, msg, title, index, okString, this);
	}

	/** 双按钮对话框 */
	public void showConfirmDialog(Context ctx, String msg, String title, int index, String positive,
			String negative, boolean canCancel) {
		BaseActivity.okCancelDialog(ctx, msg, title, index, positive, negative, canCancel, this);
	}

	@Override
	public void dialogOK(int position) {
	}

	@Override
	public void dialogCancel(int position) {
	}
}
