/*
 * Shows the details of one order, identified by the "orderId" intent extra, and lets the user
 * cancel it or mark it shipped. Each of the three server calls sends that id plus an uppercase MD5
 * check value through sendAsyncHttpRequestPayUrl with its own request id. onExchange routes each
 * reply by that id: 251 to dealWithData, 253 to dealWithSure and 254 to dealWithcancle. The cancel
 * and ship buttons first open a confirmation dialog, whose code comes back through dialogOK, and
 * only then send their request. After a successful cancel or ship, the detail query runs again
 * without a loading dialog, so the status and buttons refresh.
 */
package com.cylenor.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cylenor.adapter.FoodListAdapter;
import com.cylenor.bean.FoodDetailBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class MallOrderDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Created in initView over fooddatalist; dealWithData calls notifyDataSetChanged on it after
	 * refilling that list.
	 */
	private FoodListAdapter myAdapter;
	private TextView tv_ordertype,tv_address,tv_buyer,tv_amt,tv_orderNum,tv_odertime,
	tv_paytype,tv_sendtime,tv_sendPrice;
	private TextView tv_sure,tv_cancle;
	/**
	 * The adapter holds this same list instance, so it is refilled in place with clear and addAll
	 * and never reassigned.
	 */
	private ArrayList<FoodDetailBean> fooddatalist=new ArrayList<FoodDetailBean>();

	/**
	 * Sends the cancel request (reverseThOrder, request id 254) once the user confirms the prompt
	 * whose dialog code is 10086.
	 */
	@SuppressWarnings("unchecked")
	private void cancleOrders() {
		dialogRemind("加载中，请稍候", false);
		String temp[][] = new String[2][2];
		temp[0][0] = "orderId";
		// If the extra is absent, the string concatenation yields the text "null" rather than a
		// null reference.
		temp[0][1] = ""+getIntent().getStringExtra("orderId");
		// The check value covers only the orderId followed by ServerConfig.apiKey, hashed with MD5
		// and uppercased.
		String chkStr=md5(temp[0][1]+ServerConfig.apiKey).toUpperCase();
		temp[1][0] = "chkValue";
		temp[1][1] = chkStr;
		String str=getHttpStringNewHttp(temp);
		sendAsyncHttpRequestPayUrl("reverseThOrder", ServerConfig.transEntryUrl, str, "post", null, 254,20000);
	}

	/**
	 * Success requires transStat to be exactly "S"; the detail is then re-queried without a
	 * loading dialog and respMsg is toasted. Any other reply shows respMsg in a dialog with code
	 * 100, which dialogOK does not act on.
	 */
	@SuppressWarnings("unchecked")
	private void dealWithcancle(HashMap<String, String> data) {
		dialogDismiss();
		if (data.containsKey("transStat") && "S".equals(data.get("transStat"))) {
			initData(false);
			showToast(this, "" + data.get("respMsg"),1);
		} else {
			showDialogOK(context, "" + data.get("respMsg"), "提示", 100, "确认");
		}
	}

	/**
	 * Handles the ship request's reply the same way dealWithcancle handles the cancel reply.
	 */
	@SuppressWarnings("unchecked")
	private void dealWithSure(HashMap<String, String> data) {
		dialogDismiss();
		if (data.containsKey("transStat") && "S".equals(data.get("transStat"))) {
			initData(false);
			showToast(this, "" + data.get("respMsg"),1);
		} else {
			showDialogOK(context, "" + data.get("respMsg"), "提示", 100, "确认");
		}
	}

	// 处理订单详情
	@SuppressWarnings("unchecked")
	private void dealWithData(HashMap<String, String> data) {
		dialogDismiss();
		if (data.containsKey("transStat") && "S".equals(data.get("transStat"))) {
			tv_ordertype.setText(""+data.get("orderStatName"));
			tv_sendPrice.setText(""+data.get("sendPrice"));
			// orderStat "2" shows the control bar with both buttons, and "3" shows it with only
			// the cancel button. Any other value hides the bar, including a missing one, which
			// becomes "null".
			if (("" + data.get("orderStat")).equals("2")||("" + data.get("orderStat")).equals("3")) {
				findViewById(R.id.ll_control).setVisibility(View.VISIBLE);
				tv_cancle.setVisibility(View.VISIBLE);
				if (("" + data.get("orderStat")).equals("2")) {
					tv_sure.setVisibility(View.VISIBLE);
				}else {
					tv_sure.setVisibility(View.GONE);
				}
			}else {
				findViewById(R.id.ll_control).setVisibility(View.GONE);
			}
			// TextUtils.isEmpty treats both null and "" as empty, so a missing sendTime hides the
			// whole row.
			if (TextUtils.isEmpty(data.get("sendTime"))) {
				findViewById(R.id.ll_sendTime).setVisibility(View.GONE);
			}else {
				findViewById(R.id.ll_sendTime).setVisibility(View.VISIBLE);
				tv_sendtime.setText(""+data.get("sendTime"));
			}
			tv_address.setText(data.get("deliveAdd")+data.get("roomNo"));
			// Name and mobile are joined by four spaces; the copy-name button copies this whole
			// text, trimmed.
			tv_buyer.setText(data.get("userName")+"    "+data.get("userMp"));
			tv_amt.setText(""+data.get("transAmt"));
			tv_orderNum.setText(""+data.get("orderNum"));
			tv_odertime.setText(""+data.get("orderTime"));
			tv_paytype.setText(""+data.get("payType"));
			List<FoodDetailBean> list = new ArrayList<FoodDetailBean>();
			String accListJson = data.get("orderDetailList");
			if (!TextUtils.isEmpty(accListJson)) {
				Gson gson = new Gson();
				try {
					// Parsing with JSONArray first means malformed JSON throws here and is caught,
					// so the previous item list stays on screen. Gson then maps each element to a
					// FoodDetailBean.
					JSONArray array = new JSONArray(accListJson);
					list = gson.fromJson(array.toString(), new TypeToken<List<FoodDetailBean>>() {
					}.getType());
					// 重新加载时替换旧的商品列表
					fooddatalist.clear();
					fooddatalist.addAll(list);
					myAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else {
			// Code 100 matches neither confirmation code in dialogOK, so closing this dialog
			// triggers no request.
			showDialogOK(context, ""+data.get("respMsg"), "提示", 100, "确认");
		}
	}

	/**
	 * Binds the views and listeners, sets up the item list, then starts the first detail query
	 * with a loading dialog. It relies on onCreate calling setContentView first, so that
	 * findViewById can find the views.
	 */
	private void initView() {
		findViewById(R.id.imageViewBack).setOnClickListener(this);
		tv_ordertype=(TextView) findViewById(R.id.tv_ordertype);
		tv_address=(TextView) findViewById(R.id.tv_address);
		tv_buyer=(TextView) findViewById(R.id.tv_buyer);
		tv_amt=(TextView) findViewById(R.id.tv_amt);
		tv_orderNum=(TextView) findViewById(R.id.tv_orderNum);
		tv_odertime=(TextView) findViewById(R.id.tv_odertime);
		tv_paytype=(TextView) findViewById(R.id.tv_paytype);
		tv_sendtime=(TextView) findViewById(R.id.tv_sendtime);
		tv_sendPrice=(TextView) findViewById(R.id.tv_sendPrice);
		tv_sure=(TextView) findViewById(R.id.tv_sure);
		tv_cancle=(TextView) findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		findViewById(R.id.tv_copyAddress).setOnClickListener(this);
		findViewById(R.id.tv_copyname).setOnClickListener(this);
		RecyclerView fincacingListView = (RecyclerView) findViewById(R.id.rl_foodlist);
		myAdapter = new FoodListAdapter(this, this.fooddatalist, new OnItemClickListener() {
			@Override
			public void onItemClick(View vIew, String position) {
			}
		});
		fincacingListView.setAdapter(myAdapter);
		// A vertical layout that is not reversed.
		LinearLayoutManager lm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
		};
		fincacingListView.setLayoutManager(lm);
		fincacingListView.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));
		initData(true);
	}

	@SuppressWarnings("unchecked")
	private void initData(Boolean showDialog) {
		if (showDialog) {
			dialogRemind("加载中，请稍候", false);
		}
		String temp[][] = new String[2][2];
		temp[0][0] = "orderId";
		temp[0][1] = ""+getIntent().getStringExtra("orderId");
		String chkStr=md5(temp[0][1]+ServerConfig.apiKey).toUpperCase();
		temp[1][0] = "chkValue";
		temp[1][1] = chkStr;
		String str=getHttpStringNewHttp(temp);
		// Request id 251 routes the reply to dealWithData.
		sendAsyncHttpRequestPayUrl("queryThOrderDetailInfo", ServerConfig.transEntryUrl, str, "post", null, 251, 20000);
	}

	/**
	 * Sends the ship request (deliveryOrder, request id 253) after the prompt with code 10010 is
	 * confirmed, using the same orderId and check value as the other two requests.
	 */
	@SuppressWarnings("unchecked")
	private void sureOrders() {
		dialogRemind("加载中，请稍候", false);
		String temp[][] = new String[2][2];
		temp[0][0] = "orderId";
		temp[0][1] = ""+getIntent().getStringExtra("orderId");
		String chkStr=md5(temp[0][1]+ServerConfig.apiKey).toUpperCase();
		temp[1][0] = "chkValue";
		temp[1][1] = chkStr;
		String str=getHttpStringNewHttp(temp);
		sendAsyncHttpRequestPayUrl("deliveryOrder", ServerConfig.transEntryUrl, str, "post", null, 253,20000);
		}

	/**
	 * Receives the code of the confirmed dialog: 10086 comes from the cancel prompt and 10010 from
	 * the ship prompt in onClick. Any other code, such as 100 from the error dialogs, gets only
	 * the base handling.
	 */
	@Override
	public void dialogOK(int v) {
		super.dialogOK(v);
		if (v==10086) {
			cancleOrders();
		}else if (v==10010) {
			sureOrders();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			showDialogOKCancel(this, "是否确认取消该笔订单？", "提示", 10086, "确认", "取消",false );
			break;
		case R.id.tv_sure:
			showDialogOKCancel(this, "是否确认该笔订单已发货？", "提示", 10010, "确认", "取消",false );
			break;
		case R.id.tv_copyAddress:
			// Copies the address view's current text, trimmed, to the system clipboard as plain
			// text.
			ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData myClip = ClipData.newPlainText("Label", tv_address.getText().toString().trim());
			myClipboard.setPrimaryClip(myClip);
			showToast(this,"内容复制成功",1 );
			break;
		case R.id.tv_copyname:
			ClipboardManager myClipboard1 = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData myClip1 = ClipData.newPlainText("Label", tv_buyer.getText().toString().trim());
			myClipboard1.setPrimaryClip(myClip1);
			showToast(this,"内容复制成功",1 );
			break;
		case R.id.imageViewBack:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * initView ends by sending the first detail query, so the order loads as soon as the activity
	 * is created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_order_detail);
		initView();

	}

	/**
	 * dialogDismiss runs for every reply, so the loading dialog closes even when the id is not one
	 * of the three handled here.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onExchange(HashMap<String, String> data, int id) {
		dialogDismiss();
		switch (id) {
		case 251:
			dealWithData(data);
			break;
		case 253:
			dealWithSure(data);
			break;
		case 254:
			dealWithcancle(data);
			break;
		default:
			break;
		}
	}
}
