/*
 * Sets or changes the transaction password, using an SMS code as proof. Opening the screen
 * requests an SMS code straight away. That reply (id 223) arrives in onExchange and, on success,
 * starts a CanClickable task that counts the resend control down from 60 seconds. Submitting
 * checks the code and the new password locally, then posts both with a checksum (id 224); success
 * returns result code 10010 and closes. The countdown lives in mFlag, shared between the
 * background loop and the UI thread, which zeroes it on back or destroy to end the loop early.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;

import java.util.HashMap;

/**
 * @description 重置交易密码
 *
 */
public class ResetTranPwdActivity extends BaseActivity implements OnClickListener {

	private  ImageView iv_tranpwd;
	private  EditText et_tranpwd;
	/**
	 * True while the password is shown as plain text; the eye icon toggles it.
	 */
	private Boolean isshowPaw =false;
	/**
	 * Seconds left on the resend countdown; both the task's background loop and the UI thread
	 * write it, hence volatile and the synchronized updates.
	 */
	private volatile int mFlag;
	private EditText forgetpassword_setpassword_smgcode;
	private TextView forgetpassword_setpassword_sendcode;
	private static final int DEFAULTCOUNTDOWN=60;//发送验证码倒计时时间 60s
	private String mMPhoneNum;
	private CanClickable canClickable;//倒数60s内不可点击控件
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_tran_pwd);
		initViews();
	}
	private void initViews() {
        et_tranpwd = (EditText) this.findViewById(R.id.et_tranpwd);
        iv_tranpwd = (ImageView) this.findViewById(R.id.iv_tranpwd);
		TextView tv_phone = (TextView) this.findViewById(R.id.tv_phone); 
		
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title); 
		mMPhoneNum = UserSession.getInstance().getUserPhone();
		// The "isfrist" extra picks the title: true shows the set-password title, while absent or
		// false shows the change title.
		boolean isFrist = getIntent().getBooleanExtra("isfrist", false);
		String title = isFrist ? "设置交易密码" : "修改交易密码";
		tv_title.setText(title);
		// Only an 11-character phone is masked, keeping the first three and last three characters,
		// so 12345678901 shows as 123*****901; other lengths keep the layout's text.
		if (!TextUtils.isEmpty(mMPhoneNum))
			if(mMPhoneNum.length() == 11){
				tv_phone.setText(mMPhoneNum.substring(0, 3)+"*****" +mMPhoneNum.substring(8, 11) );
				
			}
		findViewById(R.id.realNameImageViewBack).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ResetTranPwdActivity.this.finish();
			}
		});
		iv_tranpwd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Plain text while isshowPaw is true and masked dots otherwise; the icon follows
				// the same state.
				isshowPaw = !isshowPaw;
				if (isshowPaw) {
					et_tranpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					iv_tranpwd.setImageResource(R.drawable.eye_open);

				} else {
					et_tranpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					iv_tranpwd.setImageResource(R.drawable.eye_close);

				}
			}
		});
		forgetpassword_setpassword_sendcode = (TextView) findViewById(R.id.forgetpassword_setpassword_sendcode);//获取验证码
		forgetpassword_setpassword_smgcode = (EditText) findViewById(R.id.forgetpassword_setpassword_smgcode);
		forgetpassword_setpassword_sendcode.setOnClickListener(this);
		this.findViewById(R.id.tv_next).setOnClickListener(this);
		// An SMS code is requested as soon as the screen is built, before any tap on the send
		// control.
		sentSmsCode();
	}
	/**
	 * 短信验证码相关
	 */
	private void sentSmsCode(){

        // version[0] gives the table size: 3 rows of key and value, which are read back by index
        // to build the checksum.
        int[][] version = {{3,2}};
        String[][] params = new String[version[0][0]][version[0][1]];
        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;
        params[1][0] = "usrMp";
        params[1][1] = UserSession.getInstance().getUserPhone();
        params[2][0] = "chkValue";
        // chkValue is the upper-cased MD5 of merId, phone and API key joined in that order, so
        // changing any value or the order changes the checksum.
        params[2][1] = md5(params[0][1] + params[1][1] + ServerConfig.apiKey).toUpperCase();
        String urlParams = getHttpStringNewHttp(params);
        this.dialogRemind("正在发送短信验证码，请稍候", false);
        // Tagged 223 so onExchange routes the reply to dealWithSmgCode.
        this.sendAsyncHttpRequestPayUrl("sendPayPwdMessage",ServerConfig.transEntryUrl, urlParams, "post",null, 223, 20000);
	
	}
	/**
	 * 修改交易密码
	 */
	private void EditTransPwd(){
        this.dialogRemind("正在获取数据，请稍候", false);
        int[][] version = {{5,2}}; 
        String[][] params = new String[version[0][0]][version[0][1]];
        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;
        params[1][0] = "usrMp";
        params[1][1] = UserSession.getInstance().getUserPhone();
        params[2][0] = "payPwd";
        // The new password travels only as the upper-cased MD5 of itself followed by the API key.
        params[2][1] = md5(et_tranpwd.getText().toString().trim()+ServerConfig.apiKey).toUpperCase();
        params[3][0] = "smsCode";
        params[3][1] = forgetpassword_setpassword_smgcode.getText().toString().trim();
        params[4][0] = "chkValue";
        // The checksum covers merId, phone, the password hash and the SMS code, then the API key,
        // in that order.
        params[4][1] = md5(params[0][1] + params[1][1] + params[2][1] +params[3][1] +  ServerConfig.apiKey).toUpperCase();
        String urlParams = getHttpStringNewHttp(params);
        // Tagged 224 so the reply reaches dealWithEditTransPwd.
        this.sendAsyncHttpRequestPayUrl("updatePayPwd",ServerConfig.transEntryUrl, urlParams, "post",null, 224, 20000);		
	
	}
	/**
	 * 处理获取验证码得请求
	 * @param result 服务器返回结果
	 */
	private void dealWithSmgCode(HashMap<String, String> result){
		// A reply missing either transStat or respMsg is treated as a network or system error.
		if (result.containsKey("transStat") && result.containsKey("respMsg")) {
			if ("S".equals(result.get("transStat"))) {
				    //验证码发送成功,倒计时60s里面无法点击重新发送
				    canClickable=null;
					if (canClickable == null) {
						// A fresh task is made for every successful send, because an AsyncTask
						// instance can be executed only once.
						canClickable = new CanClickable();
					}
					canClickable.execute();
					forgetpassword_setpassword_sendcode.setBackgroundResource(R.drawable.corner_login_bggray);
					forgetpassword_setpassword_sendcode.setTextColor(Color.parseColor("#666666"));
					// Stays unclickable until the countdown's onPostExecute re-enables it.
					forgetpassword_setpassword_sendcode.setClickable(false);
                    showToast(_activity, "短信验证码发送成功，请注意查收", 2000);
			} else {
				showDialogOK(_activity, result.get("respMsg"), "提示", 0, "确定");
			}
		} else {
			showDialogOK(_activity, "网络或系统错误","提示", 0, "确定");
		}
		
		
	}
	/**
	 * 处理修改交易密码
	 * @param result 服务器返回结果
	 */
	private void dealWithEditTransPwd(HashMap<String, String> result){
		dialogDismiss();
		if (result.containsKey("transStat") && result.containsKey("respMsg")) {
			if ("S".equals(result.get("transStat"))) {
	        	showToast(this, result.get("respMsg"), Toast.LENGTH_SHORT);
	        	Intent intent = new Intent();
		    	intent.putExtra("type", "1");
		        // Result code 10010 with type "1" tells the calling activity that the password was
		        // changed.
		        setResult(10010, intent);
				this.finish();

			} else {
				showDialogOK(_activity, result.get("respMsg"), "提示", 0, "确定");
			}
		} else {
			showDialogOK(_activity, "网络或系统错误","提示", 0, "确定");
		}
		
		
	}
	
	@Override
	protected void onDestroy() {
		// Zeroing the counter makes the countdown loop exit at its next check, so it stops posting
		// label updates for a destroyed activity.
		synchronized (this) { mFlag = 0; }
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.realNameImageViewBack:
            synchronized (this) { mFlag = 0; }
			finish();
			break;
		case R.id.tv_next://下一步
			String strInfo = null;
			// Checks run in order and only the first failure is shown: empty SMS code, empty
			// password, then a password under six characters; a null strInfo means all passed.
			if(TextUtils.isEmpty(forgetpassword_setpassword_smgcode.getText().toString().trim()))
                strInfo = "请输入验证码！";
			else if (TextUtils.isEmpty(et_tranpwd.getText().toString().trim()))
				strInfo ="请输入新的交易密码！";
			else if (et_tranpwd.getText().toString().trim().length() < 6)
				strInfo ="请输入6位数字作为交易密码！";
			if (TextUtils.isEmpty(strInfo)) {
				EditTransPwd();
			} else {
				showToast(this, strInfo, Toast.LENGTH_LONG);
			}
			break;
		case R.id.forgetpassword_setpassword_sendcode:
			
			sentSmsCode();
			break;

		default:
			break;
		}
	}
	@Override
	public void onExchange(HashMap<String, String> result,
                           int requestUrlId){
		super.onExchange(result, requestUrlId);
		// Closes whichever progress dialog the request opened, then routes by request id; unknown
		// ids are ignored.
		dialogDismiss();
		switch (requestUrlId) {
		case 223://短信验证码
			dealWithSmgCode(result);
			break;
		case 224:
			dealWithEditTransPwd(result);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			synchronized (this) { mFlag = 0; }
			finish();
			// Back is consumed here after zeroing the countdown, so it finishes this activity
			// without the default handling.
			return  true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * 在给定的时间里面不可点击发送验证码的控件
	 */
	class CanClickable extends AsyncTask<Void, Integer, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread: it publishes the current value, decrements it, then sleeps
			// one second. From 60 it shows 60 down to 1 and exits after about 60 seconds, or
			// sooner once another thread sets mFlag to 0.
			while (mFlag > 0) {
				
				publishProgress(mFlag);
				synchronized (ResetTranPwdActivity.this) { mFlag--; }
				try {
					SystemClock.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			 // Runs on the UI thread after the loop ends and restores the resend control to its
			 // clickable look.
			 forgetpassword_setpassword_sendcode.setClickable(true);
			 forgetpassword_setpassword_sendcode.setText("重新发送");
			 forgetpassword_setpassword_sendcode.setBackgroundResource(R.drawable.corner_share_bg1);
			 forgetpassword_setpassword_sendcode.setTextColor(Color.parseColor("#ffffff"));
			 super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Set on the UI thread before doInBackground starts, so the loop always begins at 60.
			mFlag = DEFAULTCOUNTDOWN;
			forgetpassword_setpassword_sendcode.setClickable(false);
			forgetpassword_setpassword_sendcode.setBackgroundResource(R.drawable.corner_login_bggray);
			forgetpassword_setpassword_sendcode.setTextColor(Color.parseColor("#666666"));
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			String mSecondString = values[0]+"秒";
            // The label is posted through myHandler instead of being set directly; message what 1
            // carries the seconds text.
            msgSend(1, mSecondString);
			super.onProgressUpdate(values);
		}
		
	}
	    /**
	     * Created along with the activity, so it delivers on the main thread's looper, where views
	     * may be touched; only what 1 messages change the label.
	     */
	    Handler myHandler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            if(msg.what==1&&msg.obj.toString()!=null){
	            	forgetpassword_setpassword_sendcode.setText(msg.obj.toString());
	            }


	        }
	    };
	    private void msgSend(int id,String info){
	        Message msg = new Message();
	        msg.what = id;
	        msg.obj = info;
	        myHandler.sendMessage(msg);
	    }
		}
