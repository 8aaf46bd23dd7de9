/*
 * Runs a four-step wizard that changes the account's mobile number, with the int progress (0 to 3)
 * selecting the step. Step 0 checks that the typed number matches the session's number and
 * requests an SMS code. Step 1 sends the new number with that code through checkNewUsrMp, which
 * triggers a code to the new phone. Step 2 submits that code through modifyNewUsrMp, and on
 * success the new number is saved to the session and preferences. Step 3 logs out to the login
 * screen. Text watchers set readiness flags that enable Next, and onSucess routes each server
 * reply by request type.
 */
package com.cylenor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.session.UserSession;
import com.cylenor.net.RequestConfig;
import com.cylenor.net.RequestHandler;
import com.cylenor.utils.JsonUtils;
import com.cylenor.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements View.OnClickListener so that one onClick handles the back arrow, the Next button and
 * both resend links.
 */
public class ChangeCellPhoneActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Number of one-second ticks CanClickable runs, so the original-phone resend link stays
     * disabled for about 60 seconds.
     */
    private static final int DEFAULTCOUNTDOWN = 60;
	private ImageView changeCellPhoneImageViewBack;
	/**
	 * Current wizard step. Only a successful server reply raises it, and back lowers it; at -1
	 * changeProgress finishes the activity.
	 */
	private int progress;
	private ImageView modifyPhoneImageViewStep1;
	private ImageView modifyPhoneImageViewStep2;
	private ImageView modifyPhoneImageViewStep3;
	private ImageView modifyPhoneImageViewStep4;
	private LinearLayout changeCellPhoneLinearLayoutMain;
	private EditText changeCellPhoneEditTextOriginalPhone;
	private EditText changeCellPhoneEditTextNewPhone;
	private TextView changeCellPhoneTextViewSend;
	private TextView changeCellPhoneTextViewSendNew;
	private Button modifyPhoneButtonNext;
	private ImageView changeCellPhoneImageViewAttention;
	private TextView changeCellPhoneTextViewAttention;
	private LinearLayout changeCellphoneLinearLayoutOriginalPhone;
	private LinearLayout changeCellPhoneLinearLayoutNewPhone;
	private LinearLayout changeCellPhoneLinearLayoutNewVerification;
	private LinearLayout changeCellPhoneLinearLayoutAttention;
	private EditText changeCellPhoneEditTextOriginalPhoneVerificationCode;
	private EditText changeCellPhoneEditTextNewVerification;
	/**
	 * Readiness flags written by the text watchers in findViewById: codes count as ready at
	 * exactly 6 characters, the new number at exactly 11.
	 */
	private boolean changeCellPhoneEditTextNewVerificationBoolean;
	private boolean changeCellPhoneEditTextOriginalPhoneVerificationCodeBoolean;
	private boolean changeCellPhoneEditTextNewPhoneBoolean;
	private TimeCount time;
	private CanClickable canClickable;
	/**
	 * Captured when Next is pressed in step 0 and sent as usrMp or oldUsrMp in every later
	 * request.
	 */
	private String originalMobileNum;
	/**
	 * Read from the field when Next is pressed in step 1; the step-2 resend reuses it, and a
	 * successful modify writes it into the session.
	 */
	private String newUsrMp;
	/**
	 * Id of the view that issued the last code request, so dealWithSmgCodeResp advances the step
	 * only when Next sent it.
	 */
	private int reqSmgCodeId;
	/**
	 * Same role for checkNewUsrMp: only a reply to a request from Next moves the wizard to step 2.
	 */
	private int reqCheckNewUsrMp;
	/**
	 * True only while the original-number field holds exactly 11 characters; only length is
	 * checked here.
	 */
	private boolean isMobileNumNotNull;

	
	/**
	 * Countdown for the new-phone resend link; findViewById builds it with 60000 ms total and 1000
	 * ms ticks.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {// 计时完毕时触发

			// Restoring clickability here is what lets reqCheckNewUsrMp's isClickable() check pass
			// again for a resend.
			changeCellPhoneTextViewSendNew.setText("重发验证码");
			changeCellPhoneTextViewSendNew.setClickable(true);// 计时结束后需要设置为true才允许点击
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division gives whole seconds; for example 59800 ms shows "59秒后重发" (resend in
			// 59 seconds).
			changeCellPhoneTextViewSendNew.setClickable(false);
			changeCellPhoneTextViewSendNew.setText(millisUntilFinished / 1000 + "秒后重发");

		}
	}
	
    /**
     * Background countdown for the original-phone resend link: onPreExecute disables it, each
     * second publishes the seconds left, and onPostExecute re-enables it.
     */
    class CanClickable extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Publishes 60, 59, ... 1 and sleeps one second after each, so the loop takes about 60
            // seconds.
            for (int i = DEFAULTCOUNTDOWN; i > 0; i--) {

                publishProgress(i);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt, such as from cancel(true), ends the countdown early instead of
                    // sleeping on.
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Re-enabling the link lets reqSmgCode's isClickable() check accept the next resend
            // tap.
            changeCellPhoneTextViewSend.setClickable(true);
            changeCellPhoneTextViewSend.setText("重发验证码");
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            changeCellPhoneTextViewSend.setClickable(false);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread; the text, for example "45秒后重发" for 45, is handed to myHandler
            // as message type 1 rather than set here.
            String str = values[0] + "秒后重发";
            msgSend(1, str);
            super.onProgressUpdate(values);
        }

    }
    
    /**
     * Wraps a message type and text into a Message for myHandler; only type 1 is acted on.
     */
    private void msgSend(int what,String obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        myHandler.sendMessage(msg);
    }
    
    /**
     * Built with the no-argument Handler constructor while the activity is created, so it binds to
     * the main looper and handleMessage runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                if (null != msg.obj.toString()) {
                    changeCellPhoneTextViewSend.setText(msg.obj.toString());
                }
                break;
            default:
                break;
            }
        }
    };
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_cellphone);
		findViewById();
	}

	@Override
	protected void onDestroy() {
		// Stops both countdowns and drops queued messages so no callback updates views after
		// teardown. time always exists after onCreate, but canClickable stays null until a code is
		// first requested.
		time.cancel();
		if (canClickable != null) {
			canClickable.cancel(true);
		}
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Must run in onCreate before any click, since it creates time and binds every view. progress
	 * starts at 0 without calling changeProgress, so the first screen's visibility comes from the
	 * layout.
	 */
	private void findViewById() {
		//通过findViewById查找控件并初始化对象，以及为对象设置必要的监听
		time = new TimeCount(60000, 1000);
		changeCellPhoneImageViewBack = (ImageView) findViewById(R.id.changeCellPhoneImageViewBack);
		modifyPhoneImageViewStep1 = (ImageView) findViewById(R.id.modifyPhoneImageViewStep1);
		modifyPhoneImageViewStep2 = (ImageView) findViewById(R.id.modifyPhoneImageViewStep2);
		modifyPhoneImageViewStep3 = (ImageView) findViewById(R.id.modifyPhoneImageViewStep3);
		modifyPhoneImageViewStep4 = (ImageView) findViewById(R.id.modifyPhoneImageViewStep4);
		changeCellPhoneLinearLayoutMain = (LinearLayout) findViewById(R.id.changeCellPhoneLinearLayoutMain);
		//第一步显示
		changeCellphoneLinearLayoutOriginalPhone = (LinearLayout) findViewById(R.id.changeCellphoneLinearLayoutOriginalPhone);
		changeCellPhoneEditTextOriginalPhone = (EditText) findViewById(R.id.changeCellPhoneEditTextOriginalPhone);
		changeCellPhoneEditTextOriginalPhoneVerificationCode = (EditText) findViewById(R.id.changeCellPhoneEditTextOriginalPhoneVerificationCode);
		//第二步，验证新手机号
		changeCellPhoneLinearLayoutNewPhone = (LinearLayout) findViewById(R.id.changeCellPhoneLinearLayoutNewPhone);
		changeCellPhoneEditTextNewPhone = (EditText) findViewById(R.id.changeCellPhoneEditTextNewPhone);
		//第三步，新手机号发的验证码
		changeCellPhoneLinearLayoutNewVerification = (LinearLayout) findViewById(R.id.changeCellPhoneLinearLayoutNewVerification);
		changeCellPhoneEditTextNewVerification = (EditText) findViewById(R.id.changeCellPhoneEditTextNewVerification);
		// A 6-character code from the new phone enables Next in step 2.
		changeCellPhoneEditTextNewVerification.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(s)&&s.length()==6){
					changeCellPhoneEditTextNewVerificationBoolean=true;
				}else{
					changeCellPhoneEditTextNewVerificationBoolean=false;
				}
				changeStep3Bt();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// This watcher and the new-number watcher both call changeStep2Bt, which needs both of
		// their flags true.
		changeCellPhoneEditTextOriginalPhoneVerificationCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(s)&&s.length()==6){
					changeCellPhoneEditTextOriginalPhoneVerificationCodeBoolean=true;
				}else{
					changeCellPhoneEditTextOriginalPhoneVerificationCodeBoolean=false;
				}
				changeStep2Bt();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		changeCellPhoneEditTextNewPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The new number is judged only by its length of 11 characters.
				if(!TextUtils.isEmpty(s)&&s.length()==11){
					changeCellPhoneEditTextNewPhoneBoolean=true;
				}else{
					changeCellPhoneEditTextNewPhoneBoolean=false;
				}
				changeStep2Bt();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		changeCellPhoneEditTextOriginalPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only length is tested here; onClick compares the value with the session's number
				// when Next is pressed.
				if(!TextUtils.isEmpty(s)&&s.length()==11){
					isMobileNumNotNull=true;
				}else{
					isMobileNumNotNull=false;
				}
				changeStep1Bt();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		changeCellPhoneTextViewSend = (TextView) findViewById(R.id.changeCellPhoneTextViewSend);
		changeCellPhoneTextViewSendNew = (TextView) findViewById(R.id.changeCellPhoneTextViewSendNew);
		//第四步显示
		changeCellPhoneLinearLayoutAttention = (LinearLayout) findViewById(R.id.changeCellPhoneLinearLayoutAttention);
		changeCellPhoneImageViewAttention = (ImageView) findViewById(R.id.changeCellPhoneImageViewAttention);
		changeCellPhoneTextViewAttention = (TextView) findViewById(R.id.changeCellPhoneTextViewAttention);
		modifyPhoneButtonNext = (Button) findViewById(R.id.modifyPhoneButtonNext);
		changeCellPhoneImageViewBack.setOnClickListener(this);
		changeCellPhoneTextViewSend.setOnClickListener(this);
		changeCellPhoneTextViewSendNew.setOnClickListener(this);
		modifyPhoneButtonNext.setOnClickListener(this);
		// Next starts disabled until the original-number watcher sees 11 characters.
		modifyPhoneButtonNext.setEnabled(false);
		
	}


	@Override
	public void onClick(View v) {
		//控制类按钮点击事件的在此处的针对性代码
		switch (v.getId()) {
		case R.id.changeCellPhoneImageViewBack:
			// Going back from step 0 makes progress -1, which changeProgress handles by finishing
			// the activity.
			progress--;
        	changeProgress();
			break;
		case R.id.modifyPhoneButtonNext:
        	// The action of Next depends on the current step.
        	switch (progress) {
			case 0:
			    originalMobileNum = changeCellPhoneEditTextOriginalPhone.getText().toString();
			    // The typed number must equal the session's stored number exactly; otherwise a
			    // dialog is shown and no request is sent.
			    if(!originalMobileNum.equals(UserSession.getInstance().getUsrMp())){
			        showDialogOK(this, "请输入您的原手机号","提示",5, "确定");
			        return;
			    }
				// Passing Next's id makes a successful reply advance to step 1 and start the
				// resend countdown.
				reqSmgCode(R.id.modifyPhoneButtonNext);
				break;
			case 1:
			    reqCheckNewUsrMp(R.id.modifyPhoneButtonNext);
				break;
			case 2:
				reqModifyNewUsrMp();
				break;
			case 3:
				// Final step: end the session, then open the login screen with CLEAR_TOP and
				// SINGLE_TOP so activities above it are cleared, and close this one.
				UserSession.getInstance().logout();
				Intent i = new Intent(this, LoginActivity.class);
        		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
        		startActivity(i);
        		finish();
				break;
			}
			break;
		case R.id.changeCellPhoneTextViewSend:
		    // Resend links pass their own ids, so a successful reply shows a toast but does not
		    // change the step.
		    reqSmgCode(R.id.changeCellPhoneTextViewSend);
			break;
		case R.id.changeCellPhoneTextViewSendNew:
		    reqCheckNewUsrMp(R.id.changeCellPhoneTextViewSendNew);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//返回键回到上一步，最后一步时屏蔽返回键
		if (KeyEvent.KEYCODE_BACK == keyCode) {
		    // The back key does nothing on the final step, so the user cannot return once the
		    // number has changed.
		    if(progress==3){
		        return true;
		    }
			// On other steps the back key acts like the back arrow; from step 0 it reaches -1 and
			// closes the activity.
			progress--;
			changeProgress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Highlights one step indicator with bt_color, dims the rest, shows only that step's panel,
	 * then recomputes Next from that step's flags. Typed text is not cleared, so stepping back
	 * keeps earlier input.
	 */
	private void changeProgress() {
		//针对进度对步骤指示控件和页面控件的显隐进行不同设置
		switch (progress) {
		case 0:
			modifyPhoneImageViewStep1.setBackgroundColor(getResources().getColor(R.color.bt_color));
			modifyPhoneImageViewStep2.setBackgroundColor(getResources().getColor(R.color.linedefault));
			modifyPhoneImageViewStep3.setBackgroundColor(getResources().getColor(R.color.linedefault));
			modifyPhoneImageViewStep4.setBackgroundColor(getResources().getColor(R.color.linedefault));
            changeCellPhoneImageViewBack.setVisibility(View.VISIBLE);
			changeCellphoneLinearLayoutOriginalPhone.setVisibility(View.VISIBLE);
			changeCellPhoneLinearLayoutNewPhone.setVisibility(View.GONE);
			changeCellPhoneLinearLayoutNewVerification.setVisibility(View.GONE);
			changeCellPhoneLinearLayoutAttention.setVisibility(View.GONE);
			changeStep1Bt();
			// Returning to step 0 cancels the original-phone countdown task.
			canClickable.cancel(true);
			break;
		case 1:
			modifyPhoneImageViewStep1.setBackgroundColor(getResources().getColor(R.color.linedefault));
			modifyPhoneImageViewStep2.setBackgroundColor(getResources().getColor(R.color.bt_color));
			modifyPhoneImageViewStep3.setBackgroundColor(getResources().getColor(R.color.linedefault));
			modifyPhoneImageViewStep4.setBackgroundColor(getResources().getColor(R.color.linedefault));
			changeCellPhoneImageViewBack.setVisibility(View.VISIBLE);
			changeCellphoneLinearLayoutOriginalPhone.setVisibility(View.GONE);
			changeCellPhoneLinearLayoutNewPhone.setVisibility(View.VISIBLE);
			changeCellPhoneLinearLayoutNewVerification.setVisibility(View.GONE);
			changeCellPhoneLinearLayoutAttention.setVisibility(View.GONE);
			changeStep2Bt();
			break;
		case 2:
			modifyPhoneImageViewStep1.setBackgroundColor(getResources().getColor(R.color.linedefault));
			modifyPhoneImageViewStep2.setBackgroundColor(getResources().getColor(R.color.linedefault));
			modifyPhoneImageViewStep3.setBackgroundColor(getResources().getColor(R.color.bt_color));
			modifyPhoneImageViewStep4.setBackgroundColor(getResources().getColor(R.color.linedefault));
			changeCellPhoneImageViewBack.setVisibility(View.VISIBLE);
			changeCellphoneLinearLayoutOriginalPhone.setVisibility(View.GONE);
			changeCellPhoneLinearLayoutNewPhone.setVisibility(View.GONE);
			changeCellPhoneLinearLayoutNewVerification.setVisibility(View.VISIBLE);
			changeCellPhoneLinearLayoutAttention.setVisibility(View.GONE);
			changeStep3Bt();
			break;
		case 3:
			modifyPhoneImageViewStep1.setBackgroundColor(getResources().getColor(R.color.linedefault));
			modifyPhoneImageViewStep2.setBackgroundColor(getResources().getColor(R.color.linedefault));
			modifyPhoneImageViewStep3.setBackgroundColor(getResources().getColor(R.color.linedefault));
			modifyPhoneImageViewStep4.setBackgroundColor(getResources().getColor(R.color.bt_color));
			changeCellPhoneImageViewBack.setVisibility(View.GONE);
			changeCellphoneLinearLayoutOriginalPhone.setVisibility(View.GONE);
			changeCellPhoneLinearLayoutNewPhone.setVisibility(View.GONE);
			changeCellPhoneLinearLayoutNewVerification.setVisibility(View.GONE);
			changeCellPhoneLinearLayoutAttention.setVisibility(View.VISIBLE);
			// On the final step Next gets its final label and is enabled unconditionally, since
			// nothing is left to type.
			modifyPhoneButtonNext.setText(getResources().getString(R.string.string_modifyPhone_step4_bt));
			modifyPhoneButtonNext.setBackgroundColor(getResources().getColor(R.color.bt_color));
            modifyPhoneButtonNext.setEnabled(true);
			break;
			
		// Any value outside 0 to 3 closes the activity; from the code shown only -1 reaches here.
		default:
			finish();
			break;
		}
	}
	
	/**
	 * Each step's button check uses bt_color_enable and disables Next when not ready, and bt_color
	 * and enables it when ready.
	 */
	private void changeStep1Bt() {
        if(!isMobileNumNotNull){
            modifyPhoneButtonNext.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
            modifyPhoneButtonNext.setEnabled(false);
        }else{
            modifyPhoneButtonNext.setBackgroundColor(getResources().getColor(R.color.bt_color));
            modifyPhoneButtonNext.setEnabled(true);
        }
	}
	
	private void changeStep2Bt() {
		// Step 1 needs both an 11-character new number and a 6-character code from the original
		// phone.
		if(!changeCellPhoneEditTextNewPhoneBoolean||!changeCellPhoneEditTextOriginalPhoneVerificationCodeBoolean){
			modifyPhoneButtonNext.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
            modifyPhoneButtonNext.setEnabled(false);
		}else{
			modifyPhoneButtonNext.setBackgroundColor(getResources().getColor(R.color.bt_color));
            modifyPhoneButtonNext.setEnabled(true);
		}
	}
	
	private void changeStep3Bt() {
		if(!changeCellPhoneEditTextNewVerificationBoolean){
			modifyPhoneButtonNext.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
            modifyPhoneButtonNext.setEnabled(false);
		}else{
			modifyPhoneButtonNext.setBackgroundColor(getResources().getColor(R.color.bt_color));
            modifyPhoneButtonNext.setEnabled(true);
		}
	}


	/**
	 * 网络请求结果回调均在此方法中进行继续处理
	 */
	@Override
	public void onSucess(RequestConfig.RequestType requestType, Object data) {
	    super.onSucess(requestType, data);
	    // Dismisses the progress dialog opened by dialogRemind before the reply is handled.
	    dialogDismiss();
	    // Each handler reads the response map, which this class never assigns.
	    switch (requestType) {
	    case CHECKSTATANDCODE:
	        dealWithSmgCodeResp();
	        break;
	    case CHECKNEWUSRMP:
	        dealWithCheckNewUsrMp();
	        break;
	    case MODIFYNEWUSRMP:
	        dealWithModifyNewUsrMp();
	        break;
	    default:
	        break;
	    }
	}
	
    /**
     * A reply counts as success only if it has both transStat and respMsg and transStat is "S".
     * Missing keys show a generic error dialog, and other statuses show the server's respMsg.
     */
    private void dealWithSmgCodeResp() {
        if (response.containsKey("transStat")
                && response.containsKey("respMsg")) {
            if ("S".equals(response.get("transStat"))) {
                if (R.id.modifyPhoneButtonNext == reqSmgCodeId) {
                    progress++;
                    changeProgress();
                    // A new task is made each time because an AsyncTask instance can be executed
                    // only once.
                    canClickable = null;
                    if (canClickable == null) {
                        canClickable = new CanClickable();
                    }
                    canClickable.execute();
                }
                showToast(_activity, "短信验证码发送成功，请注意查收", 2000);
            } else {
                showDialogOK(_activity, "" + response.get("respMsg"), "提示", 0,
                        "确定");
            }
        } else {
            showDialogOK(_activity, "网络或系统错误", "提示", 0, "确定");
        }
    }
    
    private void dealWithCheckNewUsrMp() {
        if (response.containsKey("transStat")
                && response.containsKey("respMsg")) {
            if ("S".equals(response.get("transStat"))) {
                // Only a request sent by Next advances to step 2 and starts TimeCount; the resend
                // path already started the timer when it sent.
                if (R.id.modifyPhoneButtonNext == reqCheckNewUsrMp) {
                    progress++;
                    changeProgress();
                    time.start();
                }
                showToast(_activity, "新手机号验证码发送成功，请注意查收", 2000);
            } else {
                showDialogOK(_activity, "" + response.get("respMsg"), "提示", 0,
                        "确定");
            }
        } else {
            showDialogOK(_activity, "网络或系统错误", "提示", 0, "确定");
        }
    }
    
    private void dealWithModifyNewUsrMp() {
        if (response.containsKey("transStat") && response.containsKey("respMsg")) {
            if ("S".equals(response.get("transStat"))) {
                // The new number goes into the session, and the whole session is stored as JSON
                // under "UserInfo" so the saved copy matches before moving to step 3.
                UserSession.getInstance().setUsrMp(newUsrMp);
                PreferenceHelper preferences = new PreferenceHelper(ChangeCellPhoneActivity.this,"UserInfo");
                preferences.put("UserInfo", JsonUtils.toJson(UserSession.getInstance()));
                progress++;
                changeProgress();
            }else{
                showDialogOK(_activity, "" + response.get("respMsg"), "提示", 0,"确定");
            }
        }else{
            showDialogOK(_activity, "网络或系统错误", "提示", 0, "确定");
        }
    }
    
    /**
     * Records which view asked before sending. Next always sends; the resend link sends only while
     * clickable and starts its countdown at once instead of waiting for the reply.
     */
    private void reqSmgCode(int id){
        reqSmgCodeId = id;
        if(reqSmgCodeId == R.id.modifyPhoneButtonNext){
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("usrMp", originalMobileNum);
            params.put("operType", "03");
            dialogRemind("正在发送短信验证码，请稍候",false);
            RequestHandler.getInstance().request(
                    "checkStatAndCode", params, serviceHelperDelegate,
                    RequestConfig.RequestType.CHECKSTATANDCODE);
        }else if(reqSmgCodeId == R.id.changeCellPhoneTextViewSend){
            if (changeCellPhoneTextViewSend.isClickable()) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("usrMp", originalMobileNum);
                params.put("operType", "03");
                dialogRemind("正在发送短信验证码，请稍候",false);
                RequestHandler.getInstance().request(
                        "checkStatAndCode", params, serviceHelperDelegate,
                        RequestConfig.RequestType.CHECKSTATANDCODE);
                canClickable = null;
                if (canClickable == null) {
                    canClickable = new CanClickable();
                }
                canClickable.execute();
            }
        }
    }
    
    /**
     * Next reads the new number into newUsrMp; the resend link reuses that value and the
     * original-phone code still held in the hidden step-1 field.
     */
    private void reqCheckNewUsrMp(int id){
        reqCheckNewUsrMp = id;
        if(R.id.modifyPhoneButtonNext == reqCheckNewUsrMp){
            newUsrMp = changeCellPhoneEditTextNewPhone.getText().toString();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("oldUsrMp", originalMobileNum);
            params.put("newUsrMp", newUsrMp);
            params.put("authCode", changeCellPhoneEditTextOriginalPhoneVerificationCode.getText().toString());
            dialogRemind("正在验证信息，请稍候",false);
            RequestHandler.getInstance().request(
                    "checkNewUsrMp", params, serviceHelperDelegate,
                    RequestConfig.RequestType.CHECKNEWUSRMP);
        }else if(reqCheckNewUsrMp == R.id.changeCellPhoneTextViewSendNew){
            if (changeCellPhoneTextViewSendNew.isClickable()) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("oldUsrMp", originalMobileNum);
                params.put("newUsrMp", newUsrMp);
                params.put("authCode", changeCellPhoneEditTextOriginalPhoneVerificationCode.getText().toString());
                dialogRemind("正在验证信息，请稍候",false);
                RequestHandler.getInstance().request(
                        "checkNewUsrMp", params, serviceHelperDelegate,
                        RequestConfig.RequestType.CHECKNEWUSRMP);
                time.start();
            }
        }
    }
    
    /**
     * Final submission: the old and new numbers plus the code typed from the new phone.
     */
    private void reqModifyNewUsrMp(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("oldUsrMp", originalMobileNum);
        params.put("newUsrMp", newUsrMp);
        params.put("authCode", changeCellPhoneEditTextNewVerification.getText().toString());
        dialogRemind("正在提交信息，请稍候",false);
        RequestHandler.getInstance().request(
                "modifyNewUsrMp", params, serviceHelperDelegate,
                RequestConfig.RequestType.MODIFYNEWUSRMP);
    }
}
