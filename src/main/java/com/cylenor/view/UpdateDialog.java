/*
 * Shows one shared upgrade prompt whose text, download address, version and force flag come from
 * newInstance. The later button saves the offered version and a status in the PUBLIC_PARAMS
 * preferences, dismisses the dialog and calls the listener's tomain. The update button saves
 * status 3, dismisses and opens the download address with a VIEW intent, after which
 * openDownloadUrl saves status 0. With the force flag set the later button is hidden, leaving only
 * the update path.
 */
package com.cylenor.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.utils.DensityUtil;
import com.cylenor.utils.PreferenceHelper;
import com.cylenor.utils.ScreenUtils;

/**
 * 版本升级提示框
 */
public class UpdateDialog extends BaseDialog implements View.OnClickListener{
	
	/**
	 * The static fields are shared by every instance and overwritten on each newInstance call.
	 */
	private Button updateLaterBtn,nowUpdateBtn;//升级按钮
	private static boolean forceUpdate;//标记是否需要强制升级
	private ImageView checkImage;//是否本次跳过或者更新后不更新显示复选框
	private static OnUpdateListener instance2;//更新监听类对象

	
	private static String apkUrl;//apk的下载地址
	private static  String  description;//apk更新描述
	private TextView descView;//apk更新描述绑定的UI
	private boolean checked = false;//初始化跳过更新为false
	private  static  String latestVersion;//最新的版本号
	public  UpdateDialog(Context context) {
		super(context);
		currentContext=context;
	}
	
	
	private Context currentContext;
	private volatile  static  UpdateDialog UPDATEDIALOG_INSTANCE;
	
	/**
	 * Double-checked locking on a volatile field. The context is used only when the dialog is
	 * created, which happens again whenever a different context is passed. Every call rebuilds
	 * the view with the new values.
	 */
	public static UpdateDialog newInstance(Context context,String apkurl,String content ,String version,boolean forceFlag,OnUpdateListener instance){
	if(UPDATEDIALOG_INSTANCE==null||UPDATEDIALOG_INSTANCE.currentContext!=context){
		synchronized (UpdateDialog.class) {
			if(UPDATEDIALOG_INSTANCE==null||UPDATEDIALOG_INSTANCE.currentContext!=context){
				UPDATEDIALOG_INSTANCE = new UpdateDialog(context);
			}
		}
	}
	// The static values are set before initView reads them, so the view shows this call's content
	// even on a reused dialog.
	apkUrl=apkurl;
	latestVersion=version;
	description=content;
	forceUpdate=forceFlag;
	instance2=instance;
	UPDATEDIALOG_INSTANCE.initView();
	return UPDATEDIALOG_INSTANCE;
	}
	
	
	private void initView(){
		ScreenUtils.init(this.getContext());
		this.setContentView(R.layout.dialog_app_update);
		updateLaterBtn=(Button)this.findViewById(R.id.updateLaterBtn);
		nowUpdateBtn=(Button)this.findViewById(R.id.nowUpdateBtn);
		descView= (TextView) this.findViewById(R.id.tv_desc);
		// The "" prefix turns a null description into the text "null" instead of throwing.
		descView.setText(""+description);
		checkImage=(ImageView) findViewById(R.id.register_mobileverify_checkedimg);//跳过次版本
		checkImage.setOnClickListener(this);
		updateLaterBtn.setOnClickListener(this);
		nowUpdateBtn.setOnClickListener(this);
		updateLaterBtn.setVisibility(forceUpdate?View.GONE:View.VISIBLE);
		// Touches outside do not close the prompt, so it ends only through its buttons.
		this.setCanceledOnTouchOutside(false);
		
		//init屏幕
        ScreenUtils.init(this.getContext());
		WindowManager.LayoutParams p = getWindow().getAttributes();
        // Fixed width from DensityUtil.dip2px(260.0F); the height wraps the content.
        p.width = DensityUtil.dip2px(260.0F);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT; 
        getWindow().setAttributes(p);
        setCancelEnabled(false);
	}
	
	/**
	 * Flips checked and swaps the image; checked is read only when the later button is pressed.
	 */
	private void toggleCheck(){
		if(checked){
			checked=false;
			checkImage.setImageResource(R.drawable.investmentinfo_no);
		}else{
			checked=true;
			checkImage.setImageResource(R.drawable.investment_info_yes);
		}
	}
	
	//手动销毁单例对象
	public  void dismissInstance(){
		// Also clears the static reference, so the next newInstance builds a fresh dialog even
		// with the same context.
		if(UPDATEDIALOG_INSTANCE!=null){
		UPDATEDIALOG_INSTANCE.dismiss();
		}
		UPDATEDIALOG_INSTANCE=null;
	}
	
	//开始下载
	public void openDownloadUrl(){
		Intent intent = new Intent();        
        intent.setAction("android.intent.action.VIEW");    
        Uri content_url = Uri.parse(apkUrl);   
        intent.setData(content_url);  
        this.getContext().startActivity(intent);
        PreferenceHelper prefs=new PreferenceHelper(this.getContext(), "PUBLIC_PARAMS");
        prefs.putInt("appUpdateStadus",0);
	}
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){//判断是哪一个控件触发了点击事件
		case R.id.updateLaterBtn://我等等 2暂不更新
			PreferenceHelper prefs=new PreferenceHelper(this.getContext(), "PUBLIC_PARAMS");
			// Both branches store the offered version; only the status differs, 1 when the box is
			// checked and 2 otherwise.
			if(checked){//本次跳过
				prefs.putString("latestVersion",latestVersion);
			prefs.putInt("appUpdateStadus",1);
			}else{
				prefs.putString("latestVersion",latestVersion);
			prefs.putInt("appUpdateStadus",2);
			}
			// The shared dialog is dismissed and cleared before tomain runs.
			dismissInstance();
			instance2.tomain();
			
			break;
		case R.id.nowUpdateBtn://现在更新
			prefs=new PreferenceHelper(this.getContext(), "PUBLIC_PARAMS");
			prefs.putInt("appUpdateStadus",3);
			// openDownloadUrl still uses this dialog's context after dismissal, and the 0 it
			// writes replaces the 3 stored here.
			dismissInstance();
			openDownloadUrl();
			break;
		
			case R.id.register_mobileverify_checkedimg://跳过此版本复选框
			this.toggleCheck();
			
			break;
			
			
		
		}
		
	}
	
	//定义接口回调
	public interface  OnUpdateListener{
	public void	tomain();
	}

}
