/*
 * Shows one evaluated order: the ordered food items plus the customer's star rating, text, any
 * merchant reply and up to three photos. On creation it builds the views, shows a loading dialog
 * and sends the order-detail request (type 204). A successful response fills the food list and
 * then sends the evaluation request (type 259), so the two requests run one after the other. Both
 * responses come back through onExchange, which picks a handler by request type. Tapping a photo
 * opens ShowPictureActivity with that photo's URL.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cylenor.adapter.EvaluationFoodAdapter;
import com.cylenor.bean.FoodDetailBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluationDetailActivity extends BaseActivity implements OnClickListener{
	/**
	 * Given to the adapter at construction; dealWithData appends to this same list and then calls
	 * notifyDataSetChanged so the rows appear.
	 */
	private ArrayList<FoodDetailBean> fooddatalist = new ArrayList<FoodDetailBean>();
	private EvaluationFoodAdapter myAdapter;

	//评价所使用相关控件
	private RatingBar rb_star;
	private LinearLayout ll_images;
	private TextView tv_ratingDes,tv_evalueTime,tv_content,tv_replyTime,tv_reply;
	private ImageView iv_image1,iv_image2,iv_image3;
	private ImageLoader mImageLoader;
	/**
	 * Photo URLs split from the evaluation's imgs field; index 0, 1 and 2 feed iv_image1,
	 * iv_image2 and iv_image3 in both dealWithEvalue and onClick. Entries are appended and never
	 * cleared here.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();

	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_evaluation_detail);
		initView();
		initData();
	}
	private void initView(){
		mImageLoader = ImageLoader.getInstance();
		// The add-photo drawable stands in while loading, for an empty URI and on failure; RGB_565
		// stores 2 bytes per pixel against 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.evaluate_addphoto)
		.showImageForEmptyUri(R.drawable.evaluate_addphoto)
		.showImageOnFail(R.drawable.evaluate_addphoto)
		.cacheInMemory(true)//缓存在内存中
		.cacheOnDisk(true)//缓存在sd卡中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		
		findViewById(R.id.imageViewBack).setOnClickListener(this);
		RecyclerView rl_foodlist = (RecyclerView) findViewById(R.id.rl_foodlist);
		// The mealType extra from the launching intent is passed on to the adapter.
		myAdapter = new EvaluationFoodAdapter(EvaluationDetailActivity.this, fooddatalist, new OnItemClickListener() {
			@Override
			public void onItemClick(View view, String position) {
			}
		},getIntent().getStringExtra("mealType"));
		rl_foodlist.setAdapter(myAdapter);
		LinearLayoutManager mLayoutManager01 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false){
		};
		rl_foodlist.setLayoutManager(mLayoutManager01);
		rl_foodlist.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));
		ll_images = (LinearLayout) findViewById(R.id.ll_images);
		tv_ratingDes = (TextView) findViewById(R.id.tv_ratingDes);
		tv_evalueTime = (TextView) findViewById(R.id.tv_evalueTime);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_replyTime = (TextView) findViewById(R.id.tv_replyTime);
		tv_reply = (TextView) findViewById(R.id.tv_reply);
		iv_image1 = (ImageView) findViewById(R.id.iv_image1);
		iv_image2 = (ImageView) findViewById(R.id.iv_image2);
		iv_image3 = (ImageView) findViewById(R.id.iv_image3);
		iv_image1.setOnClickListener(this);
		iv_image2.setOnClickListener(this);
		iv_image3.setOnClickListener(this);
		rb_star = (RatingBar) findViewById(R.id.rb_star);
	}
	
	private void initData(){
		// Dismissed in onExchange on a response or in httpError on failure.
		dialogRemind("加载中，请稍候",false);
		String[][] httpArray = new String[3][2];
		httpArray[0][0]="merId";
		httpArray[0][1]=ServerConfig.channelCode;
		httpArray[1][0]="orderInfoId";
		httpArray[1][1]=getIntent().getStringExtra("orderInfoId");
		httpArray[2][0]="chkValue";
		// Signature is MD5 of merId, orderInfoId and the API key concatenated in that order, then
		// uppercased; changing the order changes the hash.
		httpArray[2][1]=md5(httpArray[0][1]+httpArray[1][1]+ServerConfig.apiKey).toUpperCase();
		String requestStr = getHttpStringNewHttp(httpArray);
		// 204 is the type onExchange matches to route this response to dealWithData.
		sendAsyncHttpRequestPayUrl("queryOrderDetailInfo", ServerConfig.transEntryUrl,
				requestStr, "post", null, 204, 20000);
	}
	private void initEvalueDetail() {
		
		String[][] httpArray = new String[2][2];
		httpArray[0][0] = "evaluateId";
		httpArray[0][1] = getIntent().getStringExtra("evaluateid");
		httpArray[1][0] = "chkValue";
		// Here the signature covers only evaluateId plus the API key.
		httpArray[1][1] = md5(httpArray[0][1]+ServerConfig.apiKey).toUpperCase();// 加密验证
		String requestStr = getHttpStringNewHttp(httpArray);
		sendAsyncHttpRequestPayUrl("queryEvaluateDetail", ServerConfig.transEntryUrl,
				requestStr, "post", null, 259, 20000);
	}
	@Override
	protected void httpError() {
		super.httpError();
		dialogDismiss();
	}
	@Override
	public void onExchange(HashMap<String, String> responseValue, int requestType) {
		// Dismisses the loading dialog before dispatching, whichever request answered.
		dialogDismiss(); 
		if (requestType == 204) {//获取订单明细
			dealWithData(responseValue);
		}else if(requestType == 259){
			dealWithEvalue(responseValue);
		}
	}
	private void dealWithEvalue(HashMap<String, String> map) {
		dialogDismiss();
		// transStat "S" marks success; any other value or a missing key shows respMsg in a dialog.
		if (map.containsKey("transStat")
				&& "S".equals(map.get("transStat"))) {
			String evaluateStr = map.get("evaluate");
			if (!TextUtils.isEmpty(evaluateStr)) {
				try {
					JSONObject evaluate = new JSONObject(evaluateStr);
					// A missing evaluateLevel gives 0; only 1 to 5 set a label, so other values
					// leave tv_ratingDes unchanged. Example: 4 sets four stars and the text 满意.
					int ratingStr = evaluate.optInt("evaluateLevel", 0);
					rb_star.setRating(ratingStr);
					tv_evalueTime.setText(evaluate.optString("evaluateTime") + "");
					if (ratingStr == 5) {
						tv_ratingDes.setText("非常满意");
					} else if (ratingStr == 4) {
						tv_ratingDes.setText("满意");
					} else if (ratingStr == 3) {
						tv_ratingDes.setText("一般");
					} else if (ratingStr == 2) {
						tv_ratingDes.setText("比较差");
					} else if (ratingStr == 1) {
						tv_ratingDes.setText("非常差");
					}
					// Appending "" turns the result into a String before the empty check.
					if (!TextUtils.isEmpty(evaluate.optString("evaluateContent") + "")) {
						tv_content.setText(evaluate.optString("evaluateContent") + "");
					}
					// ll_reply is made visible here and only when reply is non-empty; replyTime is
					// read with it.
					if (!TextUtils.isEmpty(evaluate.optString("reply", ""))) {
						tv_reply.setText(evaluate.optString("reply", ""));
						tv_replyTime.setText(evaluate.optString("replyTime", ""));
						findViewById(R.id.ll_reply).setVisibility(View.VISIBLE);
						tv_reply.setVisibility(View.VISIBLE);
					}
					String imgs = evaluate.optString("imgs");
					if (!TextUtils.isEmpty(imgs)) {
						// A comma-separated list such as "a.jpg,b.jpg" gives two entries, so the
						// size check below shows iv_image1 and iv_image2.
						String[] split = imgs.split(",");
						imageList.addAll(Arrays.asList(split));
					}
					// With no URLs the whole image row is hidden; otherwise the list size picks
					// how many image views are made visible and loaded.
					if (imageList.size() == 0) {
						ll_images.setVisibility(View.GONE);
					} else {
						ll_images.setVisibility(View.VISIBLE);
						if (imageList.size() == 1) {
							iv_image1.setVisibility(View.VISIBLE);
							mImageLoader.displayImage(imageList.get(0), iv_image1, options);
						} else if (imageList.size() == 2) {
							iv_image1.setVisibility(View.VISIBLE);
							mImageLoader.displayImage(imageList.get(0), iv_image1, options);
							iv_image2.setVisibility(View.VISIBLE);
							mImageLoader.displayImage(imageList.get(1), iv_image2, options);
						} else if (imageList.size() == 3) {
							iv_image1.setVisibility(View.VISIBLE);
							mImageLoader.displayImage(imageList.get(0), iv_image1, options);
							iv_image2.setVisibility(View.VISIBLE);
							mImageLoader.displayImage(imageList.get(1), iv_image2, options);
							iv_image3.setVisibility(View.VISIBLE);
							mImageLoader.displayImage(imageList.get(2), iv_image3, options);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}else{
			// The error dialog text is the server's respMsg.
			showDialogOK(context,""+map.get("respMsg"),"提示",100,"确认");
		}
	}
	private void  dealWithData(HashMap<String, String> responseValue){
		if(responseValue.containsKey("transStat")&&"S".equals(responseValue.get("transStat"))){
			String orderDetailInfo = responseValue.get("orderDetailInfo");
			if (!TextUtils.isEmpty(orderDetailInfo)) {
				try {
					JSONObject jsonobject = new JSONObject(orderDetailInfo);
					ArrayList<FoodDetailBean>  orderpaylist = new ArrayList<FoodDetailBean>();
					// orderGoodList holds a JSON array string; if it is empty, the food list stays
					// empty and no evaluation request is sent.
					String orderGoodList =jsonobject.optString("orderGoodList", "");
					if(!TextUtils.isEmpty(orderGoodList)){
						Gson gson = new Gson();
						// Parsing through JSONArray first makes a malformed array throw before
						// Gson runs; its toString is then fed to Gson.
						JSONArray personInfoList = new JSONArray(orderGoodList);
						String objecttype = personInfoList.toString();// 结果是json格式数据
						// The anonymous TypeToken subclass keeps the generic List<FoodDetailBean>
						// type so Gson builds FoodDetailBean items.
						Type listType = new TypeToken<List<FoodDetailBean>>() {
						}.getType();// 设置泛型接收
						List<FoodDetailBean> o_audit = gson.fromJson(objecttype, listType);
						orderpaylist.addAll(o_audit);
						fooddatalist.addAll(orderpaylist);
						myAdapter.notifyDataSetChanged();
						// The evaluation is requested only after the food list is filled, so both
						// parts show data from the same order.
						initEvalueDetail();
					}
					
				} catch (Exception e) {
					// Any parse failure skips the remaining steps, including the evaluation
					// request.
					e.printStackTrace();
				}
			}
		}else{
			// Same error path as in dealWithEvalue, showing respMsg.
			showDialogOK(context,""+responseValue.get("respMsg"),"提示",100,"确认");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Each image case reads imageList at the index dealWithEvalue loaded into that view.
		switch (v.getId()) {
		case R.id.imageViewBack:
			finish();
			break;
		case R.id.iv_image1:
			intent = new Intent(EvaluationDetailActivity.this,ShowPictureActivity.class);
			intent.putExtra("picUrl", imageList.get(0));
			startActivity(intent);
			break;
		case R.id.iv_image2:
			intent = new Intent(EvaluationDetailActivity.this,ShowPictureActivity.class);
			intent.putExtra("picUrl", imageList.get(1));
			startActivity(intent);
			break;
		case R.id.iv_image3:
			intent = new Intent(EvaluationDetailActivity.this,ShowPictureActivity.class);
			intent.putExtra("picUrl", imageList.get(2));
			startActivity(intent);
			break;
		}
	}
	
}
