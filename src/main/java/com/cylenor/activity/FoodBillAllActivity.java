/*
 * Shows two paged lists, food orders and bank-card recharge records, with two tabs that switch
 * which list is visible. Each list has its own backing list, page counter and end flag. Every
 * request is built as a key/value array whose last row is an uppercase MD5 signature over the
 * values plus the API key. The request codes passed to sendAsyncHttpRequestPayUrl (203, 217, 228)
 * are the ones onExchange dispatches on. Order actions open confirmation dialogs, and dialogOK
 * then sends a cancel or a refund; success of either reloads the food list from page 1.
 */
package com.cylenor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cylenor.adapter.BankBillAdapter;
import com.cylenor.adapter.BillListAdapter;
import com.cylenor.bean.BankBillListBean;
import com.cylenor.bean.FoodOrderListBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener;
import com.cylenor.view.listener.OnOrderActionListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.json.JSONArray;

/**
 * 显示订餐账单／银行账单，分页加载
 */
public class FoodBillAllActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	
	private SuperRecyclerView mRecyclerView;
	private SuperRecyclerView recyclerViewbank;
	private BillListAdapter mMyAdapter;
	private BankBillAdapter mbankAdapter;
	
	private RequestParams requestParams;
	
	/**
	 * End flags and next-page numbers, one pair per list. A page number is the page the next
	 * request asks for; it only advances after a full page arrives.
	 */
	private Boolean isEnd = false;
	private Boolean isbankEnd = false;
	private int pageNum = 1;
	private int pageNumbank = 1;

	
	/**
	 * Backing lists handed to the adapters below. They are refilled in place with clear/addAll and
	 * then notifyDataSetChanged, so the references must never be replaced.
	 */
	private ArrayList<FoodOrderListBean> fooddatalist = new ArrayList<>();
	private ArrayList<BankBillListBean> bankdatalist = new ArrayList<>();
	
	/**
	 * Starts true and is set false by the first bank response, whatever its status. After that,
	 * tapping the bank tab no longer starts a load.
	 */
	private Boolean isfirst = true;
	/**
	 * "1" means the food tab is showing, "2" the bank tab; onResume reloads only for "1".
	 */
	private String type="1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_bill_all);
		mContext = this;
		
		initView();
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	// Every time the activity returns to the foreground on the food tab, the food list
    	// restarts from page 1 with the loading dialog. Page 1 clears the list, so the results
    	// replace what was shown rather than appending to it.
    	if(type.equals("1")){
			isEnd = false;
			pageNum = 1;
    		initData(true);
    	}
    }

	
	private TextView tv_bankbill,tv_foodbill;
	private ImageView mAccountBookImageViewAll,mAccountBookImageViewOn;
	private void initView() {
		findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_foodbill = (TextView) findViewById(R.id.tv_foodbill);
		tv_bankbill = (TextView) findViewById(R.id.tv_bankbill);
		
		tv_bankbill.setOnClickListener(this);
		tv_foodbill.setOnClickListener(this);
		
		mAccountBookImageViewAll = (ImageView) findViewById(R.id.accountBookImageViewAll);
		mAccountBookImageViewOn = (ImageView) findViewById(R.id.accountBookImageViewOn);
		
		mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
		recyclerViewbank = (SuperRecyclerView) findViewById(R.id.recyclerViewbank);
		
		// The row position comes from the clicked child view's adapter position and indexes
		// fooddatalist, which is the same list the adapter displays.
		mMyAdapter = new BillListAdapter(this,fooddatalist,new OnItemClickListener(){
			@Override
			public void onItemClick(View view, String tag) {
				int postion = mRecyclerView.getRecyclerView().getChildAdapterPosition(view);
				Intent intent = new Intent(mContext,OrderDetailStatActivity.class);
				intent.putExtra("goodsMerId", fooddatalist.get(postion).getOrderInfoId()+"");
				startActivity(intent);
			}

		}, new OnOrderActionListener() {
			
			// A non-null state other than "0" leads to the refund dialog (code 11111). Otherwise
			// an order with transStat "P" leads to the cancel dialog (code 10086). Any other order
			// opens the evaluation screen when evaluateStat is "1", or the evaluation detail
			// screen otherwise.
			@Override
			public void onItemClick(int position, String state) {
				// Stored before any dialog is shown, because dialogOK runs later and reads this
				// field to know which order to cancel or refund.
				mOrderInfoId = fooddatalist.get(position).getOrderInfoId();
				if(state!=null&&!state.equals("0")){
					showDialogOKCancel(FoodBillAllActivity.this, "订单退款成功支付金额原路退回，是否确认退款？","提示", 11111, "确认", "取消", false);
				}else{
					if(fooddatalist.get(position).getTransStat().equals("P")){
						showDialogOKCancel(FoodBillAllActivity.this, "确认取消该笔订单吗？","提示", 10086, "确认", "取消", false);
					}else{
						if(fooddatalist.get(position).getEvaluateStat().equals("1")){
							Intent it = new Intent(mContext,
									EvaluationActivity.class);
							it.putExtra("mealType", fooddatalist.get(position).getMealType());
							it.putExtra("evaluateid", fooddatalist.get(position).getEvaluateid()+"");
							it.putExtra("orderInfoId",fooddatalist.get(position).getOrderInfoId() + "");
							it.putExtra("evaluateStat",fooddatalist.get(position).getEvaluateStat());
							
							startActivity(it);
						}else{
							Intent it = new Intent(mContext, EvaluationDetailActivity.class);
							it.putExtra("mealType", fooddatalist.get(position).getMealType());
							it.putExtra("evaluateid", fooddatalist.get(position).getEvaluateid()+"");
							it.putExtra("orderInfoId",fooddatalist.get(position).getOrderInfoId() + "");
							it.putExtra("evaluateStat",fooddatalist.get(position).getEvaluateStat());
							startActivity(it);
						}
					}
				}
			}
		});
		mRecyclerView.setAdapter(mMyAdapter);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(context,
				LinearLayoutManager.VERTICAL, false) {
		};
		mRecyclerView.setLayoutManager(mLayoutManager);

		mRecyclerView.addItemDecoration(new DividerItemDecoration(context,
				R.drawable.itemdivider));
		
		// Asks for the next page only while the food list has not ended; otherwise it just hides
		// the load-more spinner that the library shows.
		mRecyclerView.setupMoreListener(new OnMoreListener() {
			@Override
			public void onMoreAsked(int numberOfItems, int numberBeforeMore,
					int currentItemPos) {
				if(!isEnd){
					initData(false);
				}else{
					mRecyclerView.hideMoreProgress();
				}
			}
		}, 1);
		
		mRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
		// A pull-to-refresh resets paging and loads without the dialog, since the swipe spinner
		// already shows progress.
		mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isEnd = false;
				pageNum = 1;
				initData(false);
			}
		});
		
		//银行账单
            
		mbankAdapter = new BankBillAdapter(this,bankdatalist,new OnItemClickListener(){

			@Override
			public void onItemClick(View view, String tag) {
				// Every field of the tapped record is passed to the detail screen as a string;
				// appending "" turns a null getter result into the text "null".
				int postion = recyclerViewbank.getRecyclerView().getChildAdapterPosition(view);
				Intent intent = new Intent(mContext,BankCardDetailActivity.class);
				intent.putExtra("tranmoney",bankdatalist.get(postion).getAmount()+"");
				intent.putExtra("cardnum",bankdatalist.get(postion).getUsrCardNo()+"");
				intent.putExtra("payway",bankdatalist.get(postion).getChargeType()+"");
				intent.putExtra("trantime",bankdatalist.get(postion).getTransTime()+"");
				intent.putExtra("ordernum",bankdatalist.get(postion).getOrderId()+"");
				intent.putExtra("state",bankdatalist.get(postion).getTransDetail()+"");
				intent.putExtra("stateNo",bankdatalist.get(postion).getTransState()+"");
				startActivity(intent);
			}

		},"0");
		
		recyclerViewbank.setAdapter(mbankAdapter);
		LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(context,
				LinearLayoutManager.VERTICAL, false) {
		};
		recyclerViewbank.setLayoutManager(mLayoutManager2);
		
		recyclerViewbank.addItemDecoration(new DividerItemDecoration(context,
				R.drawable.itemdivider));

		
		
		// Same load-more rule as the food list, using the bank flag and the bank loader.
		recyclerViewbank.setupMoreListener(new OnMoreListener() {
			@Override
			public void onMoreAsked(int numberOfItems, int numberBeforeMore,
					int currentItemPos) {
				if(!isbankEnd){
					initBankData(false);
				}else{
					recyclerViewbank.hideMoreProgress();
				}
			}
		}, 1);
		
		recyclerViewbank.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
		recyclerViewbank.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isbankEnd = false;
				pageNumbank = 1;
				initBankData(false);
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		// Each tab recolours its indicator and label and swaps which recycler is visible. The bank
		// tab loads only when the session's bank card flag is "1" and no bank response has arrived
		// yet; otherwise it shows a toast.
		switch (v.getId()) {
		case R.id.tv_foodbill:
			type="1";
			mAccountBookImageViewAll.setBackgroundResource(R.color.bt_color);
			mAccountBookImageViewOn.setBackgroundResource(R.color.line_color);
			
	
			tv_foodbill.setTextColor(getResources().getColor(R.color.Mybase_color));
			tv_bankbill.setTextColor(Color.parseColor("#333333"));
			
			mRecyclerView.setVisibility(View.VISIBLE);
			recyclerViewbank.setVisibility(View.GONE);
			break;
		case R.id.tv_bankbill:
			type="2";
			
			mAccountBookImageViewOn.setBackgroundResource(R.color.bt_color);
			mAccountBookImageViewAll.setBackgroundResource(R.color.line_color);
			
	
			tv_foodbill.setTextColor(Color.parseColor("#333333"));
			tv_bankbill.setTextColor(getResources().getColor(R.color.Mybase_color));
			
			mRecyclerView.setVisibility(View.GONE);
			recyclerViewbank.setVisibility(View.VISIBLE);
			if(UserSession.getInstance().getBankCardFlag().equals("1")){
				if(isfirst){
					initBankData(true);
				}
			}else{
				showToast(FoodBillAllActivity.this, "该功能暂无法使用，敬请期待", 1);
			}
			break;
		}
	}

	@Override
	public void onExchange(HashMap<String, String> map1, int requestCode) {
		dialogDismiss();
		if (requestCode == 203) {
			dealWithData(map1);
		}else if(requestCode == 217){
			dealWithBankData(map1);
		} else if (requestCode == 228) {
			dialogDismiss();
			dealWithData2(map1);
		}
	}
	
	private void initBankData(Boolean isdialog){
		if (isdialog) {
			dialogRemind("加载中，请稍候", false);
		}
		// Five parameters plus the signature in the last row. Adding a parameter means raising
		// itemcount and adding its value to the signature string, because chkValue is always
		// written at length - 1.
		int itemcount = 6;
		String[][] inObj = new String[itemcount][2];
		inObj[0][0] = "merId";
		inObj[0][1] = ServerConfig.channelCode;
		inObj[1][0] = "usrMp";
		inObj[1][1] = UserSession.getInstance().getUserMobile();
		inObj[2][0] = "userId";
		inObj[2][1] = UserSession.getInstance().getUserId();
		inObj[3][0] = "pageNum";
		inObj[3][1] = pageNumbank + "";
		inObj[4][0] = "pageSize";
		inObj[4][1] =  "10";
		
		inObj[inObj.length - 1][0] = "chkValue";
		// The signature joins the values in row order, then the API key, then MD5s the result and
		// uppercases it. The parameter names are not part of it.
		inObj[inObj.length - 1][1] = md5(inObj[0][1] + inObj[1][1] + inObj[2][1]
				+ inObj[3][1]+ inObj[4][1]+ ServerConfig.apiKey).toUpperCase();

		String content = getHttpStringNewHttp(inObj);
		sendAsyncHttpRequestPayUrl("queryCardRechargeList",ServerConfig.transEntryUrl, content, "post", null,217, 20000);
	}
	
	private void initData(Boolean isdialog) {
		if (isdialog) {
			dialogRemind("加载中，请稍候", false);
		}
		// Seven parameters plus the signature. All seven values, including the empty orderStat,
		// are joined in row order before the API key.
		int itemcount = 8;
		String[][] inObj = new String[itemcount][2];
		inObj[0][0] = "merId";
		inObj[0][1] = ServerConfig.channelCode;
		inObj[1][0] = "usrMp";
		inObj[1][1] = UserSession.getInstance().getUserMobile();
		inObj[2][0] = "userId";
		inObj[2][1] = UserSession.getInstance().getUserId();
		inObj[3][0] = "loginRoleType";
		inObj[3][1] = UserSession.getInstance().getLoginRoleType()+"";
		inObj[4][0] = "orderStat";
		inObj[4][1] = "";
		inObj[5][0] = "pageNum";
		inObj[5][1] = pageNum + "";
		inObj[6][0] = "pageSize";
		inObj[6][1] =  "10";

		inObj[inObj.length - 1][0] = "chkValue";
		inObj[inObj.length - 1][1] = md5(inObj[0][1] + inObj[1][1] + inObj[2][1]
				+ inObj[3][1]+ inObj[4][1]+ inObj[5][1]+ inObj[6][1]+ ServerConfig.apiKey).toUpperCase();

		String content = getHttpStringNewHttp(inObj);
		sendAsyncHttpRequestPayUrl("queryOrderInfoList",ServerConfig.transEntryUrl, content, "post", null,203, 20000);
	}
	
	private void dealWithBankData(HashMap<String, String> map1){
		dialogDismiss();
		// Cleared and spinners stopped before the status is checked, so an error response also
		// stops the first-visit auto-load.
		isfirst = false;
		recyclerViewbank.hideMoreProgress();
		recyclerViewbank.setRefreshing(false);
		
		if (map1.containsKey("transStat") && "S".equals(map1.get("transStat"))) {
				
				List<BankBillListBean> databeans = new ArrayList<BankBillListBean>();
				// Page 1 clears the list first, so a refresh or first load replaces the old rows
				// and later pages append to them.
				if(pageNumbank == 1){
					bankdatalist.clear();
				}
				String carlistStr = map1.get("cardRechargeList");
				if (!TextUtils.isEmpty(carlistStr)) {
					Gson gson = new Gson();
					try {
						JSONArray carDataArray = new JSONArray(carlistStr);
						// If parsing throws, databeans stays the empty list created above, so the
						// bad page is treated like an empty one and ends paging.
						databeans = gson.fromJson(carDataArray.toString(),
								new TypeToken<List<BankBillListBean>>() {
								}.getType());
						bankdatalist.addAll(databeans);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// With page size 10, a page of 10 rows counts as possibly not the last. For
				// example, 10 rows on page 1 set pageNumbank to 2 and keep loading allowed. A page
				// of 4 rows marks the end and leaves the page number unchanged. Zero rows shows
				// "no data" on page 1 and "all loaded" on later pages.
				if (databeans.size() == 0) {
					showToast(this, pageNumbank == 1 ? "暂无数据" : "加载完毕", 2000);
					isbankEnd = true;
				} else if (databeans.size() > 9) {
					isbankEnd = false;
					pageNumbank += 1;
				} else {
					isbankEnd = true;
				}

				
				mbankAdapter.notifyDataSetChanged();
		} else {
				showDialogOK(context, ""+map1.get("respMsg"),
						"提示", 100, "确认");
		}
	}
	
	private void dealWithData(HashMap<String, String> map1) {
		dialogDismiss();
		mRecyclerView.hideMoreProgress();
		mRecyclerView.setRefreshing(false);
		
		if (map1.containsKey("transStat") && "S".equals(map1.get("transStat"))) {
				
				List<FoodOrderListBean> databeans = new ArrayList<FoodOrderListBean>();
				// Same clear-on-page-1 rule as the bank list, here for the food orders.
				if(pageNum == 1){
					fooddatalist.clear();
				}
				String carlistStr = map1.get("orderInfoList");
				if (!TextUtils.isEmpty(carlistStr)) {
					Gson gson = new Gson();
					try {
						JSONArray carDataArray = new JSONArray(carlistStr);
						databeans = gson.fromJson(carDataArray.toString(),
								new TypeToken<List<FoodOrderListBean>>() {
								}.getType());
						fooddatalist.addAll(databeans);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Same paging rule as the bank list: more than 9 rows advances pageNum, fewer ends
				// paging, and zero also shows a toast.
				if (databeans.size() == 0) {
					showToast(this, pageNum == 1 ? "暂无数据" : "加载完毕", 2000);
					isEnd = true;
				} else if (databeans.size() > 9) {
					isEnd = false;
					pageNum += 1;
				} else {
					isEnd = true;
				}

				
				mMyAdapter.notifyDataSetChanged();
		} else {
				showDialogOK(context, ""+map1.get("respMsg"),
						"提示", 100, "确认");
		}

	}
	
	/**
	 * Handles the cancel response. On success it shows the server message, turns on the swipe
	 * spinner and reloads page 1 so the cancelled order's new state appears; dealWithData later
	 * turns the spinner off.
	 */
	private void dealWithData2(HashMap<String, String> map1) {
		dialogDismiss();
		if (map1.containsKey("transStat")&& "S".equals(map1.get("transStat"))) {
				showToast(this,""+map1.get("respMsg"),1);
				mRecyclerView.setRefreshing(true);
				isEnd = false;
				pageNum = 1;
				initData(false);
			} else {
				showDialogOK(context, ""+map1.get("respMsg"),
						"提示", 100, "确认");
		}
	}

	/* 退款请求的异步处理 */
	class GetData extends AsyncTask<Void, Integer, String> {

		/**
		 * Fills the requestParams field with the order id from mOrderInfoId and the session user
		 * id; onPostExecute then posts this same field. The returned string is always "".
		 */
		@Override
		protected String doInBackground(Void... params) {
			// 返回一个String假数据
			String result = "";
			try {
				requestParams = new RequestParams();

				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				requestParams.put("orderId", "" + mOrderInfoId);
				requestParams.put("operId", "45");
				requestParams.put("userId", "" + UserSession.getInstance().getUserId());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Runs on the main thread after the background step, posting the refund with a
			// 20-second timeout.
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(20000);
			client.post(ServerConfig.orderRefuseUrl,
					requestParams, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							Toast.makeText(getApplicationContext(), "退款失败",
									Toast.LENGTH_SHORT).show();
							dialogDismiss();
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							String result = new String(arg2);
							try {
								// The response body must equal "SUCCESS" exactly. On success the
								// loading dialog stays up until the reloaded food page arrives and
								// dealWithData dismisses it; any other body is dismissed here and
								// shown as a toast.
								if (result.equals("SUCCESS")) {
									Toast.makeText(getApplicationContext(),
											"退款成功", Toast.LENGTH_SHORT).show();
									mRecyclerView.setRefreshing(true);
						    		isEnd = false;
									pageNum = 1;
					    			initData(false);
								} else {
									dialogDismiss();
									Toast.makeText(getApplicationContext(),"" + result, Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								dialogDismiss();
								e.printStackTrace();
							}

						}
					});
		}

		/**
		 * Shows the loading dialog before the background step; onFailure and the non-success
		 * branches dismiss it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialogRemind("加载中，请稍候", false);
		}

	}
	
	
	@Override
	protected void httpError() {
		super.httpError();
		dialogDismiss();
		mRecyclerView.setRefreshing(false);
		mRecyclerView.hideMoreProgress();
		
		recyclerViewbank.setRefreshing(false);
		recyclerViewbank.hideMoreProgress();
	}
	
	@Override
	public void dialogOK(int reqcode) {
		super.dialogOK(reqcode);
		// Only the two codes set by the order action dialogs start work here. The refund task runs
		// on the serial executor, so refund tasks run one after another rather than in parallel.
		if(reqcode == 10086){
			orderReverse();
		}else if(reqcode == 11111){
			new GetData().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}

	}
	
	
	/**
	 * Order id of the last row whose action button was tapped; it is shared by orderReverse and
	 * GetData.
	 */
	private String  mOrderInfoId;
	private void orderReverse() { //确认取消
		dialogRemind("加载中，请稍候", false);
		// Three parameters plus the signature, which covers merId, userId and orderInfoId followed
		// by the API key. The response arrives as code 228.
		int itemcount = 4;
		String[][] inObj = new String[itemcount][2];
		inObj[0][0] = "merId";
		inObj[0][1] = ServerConfig.channelCode;
		inObj[1][0] = "userId";
		inObj[1][1] = UserSession.getInstance().getUserId();
		inObj[2][0] = "orderInfoId";
		inObj[2][1] = mOrderInfoId;

		inObj[inObj.length - 1][0] = "chkValue";
		inObj[inObj.length - 1][1] = md5(inObj[0][1] + inObj[1][1] + inObj[2][1]
				+ ServerConfig.apiKey).toUpperCase();

		String content = getHttpStringNewHttp(inObj);
		sendAsyncHttpRequestPayUrl("orderReverse",ServerConfig.transEntryUrl, content, "post", null,228, 20000);

	}
}
