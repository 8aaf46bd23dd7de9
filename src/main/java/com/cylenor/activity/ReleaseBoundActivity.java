/*
 * Unbinds a bank card after the user proves their transaction password. Once six characters are
 * typed, the password is hashed with the API key and checked by the server. onSucess dismisses the
 * progress dialog and routes each reply by request type to a handler that reads the response map.
 * A passing check opens a confirm dialog; its OK (id 2) sends the delete request with the payId
 * from the starting intent. A successful delete swaps the password panel for the success panel,
 * after which the bottom button returns to the card list; dialog id 1 offers the forgot-password
 * screen, while id 0 dialogs only inform.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cylenor.config.ServerConfig;
import com.cylenor.net.RequestConfig;
import com.cylenor.net.RequestHandler;
import com.cylenor.session.UserSession;
import com.cylenor.view.PasswordInputView;

import java.util.HashMap;
import java.util.Map;

/**
 * 解绑银行卡
 */
public class ReleaseBoundActivity extends BaseActivity implements View.OnClickListener {
    //解绑返回按钮
    private ImageView releaseBoundImageViewBack;
    //输入交易密码的界面，包含密码输入框
    private LinearLayout releaseBoundLinearLayoutMain;
    //这个窗口是操作成功的需要显示的
    private LinearLayout releaseBoundLinearLayoutSuccess;
    //交易密码输入框
    private PasswordInputView releaseBoundPassWordInputView;
    //底部按钮
    private Button releaseBoundButton;
    //意图
    Intent intent;
    //密码
    String passWord;
    //银行卡id
    String payId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_bound);

        releaseBoundImageViewBack = (ImageView) findViewById(R.id.releaseBoundImageViewBack);
        releaseBoundPassWordInputView = (PasswordInputView) findViewById(R.id.releaseBoundPassWordInputView);
        releaseBoundButton = (Button) findViewById(R.id.releaseBoundButton);
        releaseBoundLinearLayoutMain= (LinearLayout) findViewById(R.id.releaseBoundLinearLayoutMain);
        releaseBoundLinearLayoutSuccess= (LinearLayout) findViewById(R.id.releaseBoundLinearLayoutSuccess);
        intent=getIntent();
        // payId comes from the launching intent's "payId" extra and is used only as the card id in
        // the delete request; if the extra is missing it stays null.
        payId=intent.getStringExtra("payId");
        releaseBoundImageViewBack.setOnClickListener(this);
        releaseBoundButton.setOnClickListener(this);

        //设置按钮为不可点击状态
        releaseBoundButton.setClickable(false);
        // The button starts unclickable, with the same color the watcher applies below six
        // characters, so it can't be pressed before a password is entered.
        releaseBoundButton.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));

        releaseBoundPassWordInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //判断密码长度是否达到6位,达到后立即向服务器请求验证密码是否正确
                int textLength=editable.toString().length();
                // Reaching six characters both enables the button and starts a server check at
                // once, so typing the sixth digit sends a request without any press; dropping back
                // to five disables the button again.
                if(textLength>=6){
                    // 设置按钮为可点击状态
                    releaseBoundButton.setClickable(true);
                    releaseBoundButton.setBackgroundColor(getResources().getColor(R.color.bt_color));
                    //密码长度达到六位的情况下就和服务器验证密码是否正确
                    checkTransPwd();
                }else {//设置按钮不能点击
                    releaseBoundButton.setClickable(false);
                    releaseBoundButton.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
                }

            }
        });

    }
    /**
     * 验证密码是否正确
     */
    private  void checkTransPwd(){
        // Trimmed here and in onClick, so leading or trailing spaces never reach the hash.
        passWord=releaseBoundPassWordInputView.getText().toString().trim();
        dialogRemind("交易密码验证中，请稍候",false);
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("usrMp", UserSession.getInstance().getUserPhone());//用户手机号码
        // Only the upper-cased MD5 of the password followed by the API key is sent, not the raw
        // password; the reply reaches onSucess tagged CHECKTRANSPWD.
        params.put("transPwd", md5(passWord+ServerConfig.apiKey).toUpperCase());
        RequestHandler.getInstance().request("checkTransPwd",params,serviceHelperDelegate, RequestConfig.RequestType.CHECKTRANSPWD);

    }
    private void dealWithCheckTransPWD(){
        // Only transStat "S" counts as a pass; any other value, including a missing one, shows the
        // server's respMsg with the forgot-password choice as the cancel button.
        if("S".equals(response.get("transStat"))){// 交易密码验证通过
            showDialogOKCancel(this,"确认要解绑这张银行卡？","提示",2,"确定","取消",true);
        }else {
            showDialogOKCancel(this,""+response.get("respMsg"),"提示",1,"确定","忘记密码",false);
        }
    }

    /**
     * 对话框取消按钮的回调
     * @param id 对话框标识
     */
    @Override
    public void dialogCancel(int id) {
        super.dialogCancel(id);
        // Id 1 marks the failed-password dialog, so only its second button leads to the
        // forgot-password screen.
        if(id==1){
            //忘记密码
            startActivity(new Intent(ReleaseBoundActivity.this,forgetTradePassWordActivity.class));
        }
    }

    /**
     * 对话框确定按钮的回调
     * @param id 对话框标识
     */
    @Override
    public void dialogOK(int id) {
        super.dialogOK(id);
        // Only the confirm dialog (id 2) starts the delete, so the card is removed only after a
        // passed check and an explicit confirmation.
        if(id==2){
            //确认要解绑这张银行卡
            //交易密码验证通过之后向服务器发送请求
            deleteBindCard();
        }
    }
    /**
     * 删除绑定的银行卡
     */
    private void deleteBindCard(){
        dialogRemind("处理中，请稍候",false);
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("usrMp" , UserSession.getInstance().getUserPhone());//用户手机号码
        params.put("payId" , payId);//支付id
        // The reply returns through onSucess tagged DELETEBINDCARD.
        RequestHandler.getInstance().request("deleteBindCard",params,serviceHelperDelegate,RequestConfig.RequestType.DELETEBINDCARD);

    }
    private void dealWithDeleteCard(){
        if("S".equals(response.get("transStat"))){//成功
            // onClick later reads these visibilities to decide what the bottom button does, so the
            // swap also changes the button's behavior.
            releaseBoundLinearLayoutMain.setVisibility(View.GONE);
            releaseBoundLinearLayoutSuccess.setVisibility(View.VISIBLE); //隐藏输入密码界面，显示成功界面

            // Relabels the button and hides the top back arrow, leaving the button as the
            // on-screen way out.
            releaseBoundButton.setText("确定");
            //成功界面顶部的返回按钮也隐藏了
            releaseBoundImageViewBack.setVisibility(View.GONE);

        }else {//失败
            showDialogOK(this,""+response.get("respMsg"),"提示",0,"确定");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.releaseBoundImageViewBack://顶部的返回按钮
                this.finish();
                break;
            case  R.id.releaseBoundButton: //底部按钮
                // On the password panel the button requires exactly six characters before
                // re-running the check; on the success panel it returns to MyCardActivity.
                if(releaseBoundLinearLayoutMain.getVisibility()==View.VISIBLE){//当前显示的是输入密码界面
                    passWord=releaseBoundPassWordInputView.getText().toString().trim();
                    if(passWord.length()!=6){//长度不是6位则提示用户
                        showToast(this,"密码长度不正确，请重新输入",Toast.LENGTH_SHORT);
                        break;
                    }
                    //向服务器请求判断密码是不是对的
                    checkTransPwd();
                }else if (releaseBoundLinearLayoutSuccess.getVisibility()==View.VISIBLE){ //跳转到我的银行卡页面
                    Intent intent=new Intent(ReleaseBoundActivity.this,MyCardActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MyCardActivity in the task and
                    // drops the activities above it, instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    this.finish();
                }
                break;

        }

    }
    @Override
    public void onSucess(RequestConfig.RequestType requestType, Object object) {
        super.onSucess(requestType, object);
        // The progress dialog is dismissed before dispatch so a result dialog can take its place;
        // request types not listed are ignored.
        dialogDismiss();
        switch (requestType){
            case CHECKTRANSPWD: //验证密码是否正确
                dealWithCheckTransPWD();
                break;
            case DELETEBINDCARD://删除绑定的银行卡
                dealWithDeleteCard();
                break;

        }
    }
}
