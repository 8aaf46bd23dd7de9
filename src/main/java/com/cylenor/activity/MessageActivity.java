/*
 * Shows a paged message list with pull-to-refresh and load-more, and marks a message read when it
 * is tapped. queryMessCenterList requests page pageNum with 20 rows per page (request id 88).
 * dealWithMessage appends the result, clears the list first when pageNum is 1, and uses the page's
 * size to set isEnd and advance pageNum. Tapping a row toggles its expanded state; for an unread
 * row it also sets readStat locally and sends readMessage (request id 241). onExchange routes
 * replies by id, and httpError stops both spinners and the dialog when a request fails.
 */
package com.cylenor.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.adapter.MessageAdapter;
import com.cylenor.bean.MessageBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
	private SuperRecyclerView fincacingListView;
	private TextView mWalletfinacinglist_listviewnoinfo;
	private ImageView imageViewBack;
	private MessageAdapter myExtraMoneryAdapter;
	private ArrayList<MessageBean> datalist = new ArrayList<MessageBean>();
	private LinearLayoutManager lm;
	/**
	 * Becomes true once a page returns fewer than 20 items; load-more then stops requesting until
	 * a refresh resets it.
	 */
	private Boolean isEnd=false;//是否到达最下方
	/**
	 * The page to request next; it starts at 1 and advances only after a full page arrives.
	 */
	private int pageNum=1;//请求的页数
	// 获取消息列表
	@SuppressWarnings("unchecked")
	private void queryMessCenterList() {
		// Holds name/value rows for getHttpStringNewHttp; the row count must match the number of
		// parameters filled in.
		String temp[][] = new String[5][2];
		temp[0][0] = "merId";
		temp[0][1] = ServerConfig.channelCode;
		// User type "1" sends the session id as userId; any other type sends the same id as
		// adminId.
		if (UserSession.getInstance().getUserType().equals("1")) {
			temp[1][0] = "userId";
			temp[1][1] = UserSession.getInstance().getUserId();
		}else {
			temp[1][0] = "adminId";
			temp[1][1] = UserSession.getInstance().getUserId();
		}
		temp[2][0] = "pageNum";
		temp[2][1] = ""+pageNum;
		temp[3][0] = "pageSize";
		temp[3][1] = "20";
		// The check value is MD5 of merId, the user or admin id, pageNum and pageSize concatenated
		// in that order and followed by the API key, then uppercased. For page 2 the middle pieces
		// are "2" then "20".
		String chkStr=md5(temp[0][1]+temp[1][1]+temp[2][1]+temp[3][1]+ServerConfig.apiKey).toUpperCase();
		temp[4][0] = "chkValue";
		temp[4][1] = chkStr;
		String requetstr = getHttpStringNewHttp(temp);
		dialogRemind("正在获取信息，请稍候", false);
		sendAsyncHttpRequestPayUrl("queryMsgList", ServerConfig.transEntryUrl, requetstr, "post",
				null, 88, 20000);
	}
	
	@SuppressWarnings("unchecked")
	private void sendReadMessage(String messId) {
		// Reports one message as read, with a check value over merId, the user or admin id and
		// msgId, followed by the API key. The reply reaches dealWithSend as id 241.
		String temp[][] = new String[4][2];
		temp[0][0] = "merId";
		temp[0][1] = ServerConfig.channelCode;
		if (UserSession.getInstance().getUserType().equals("1")) {
			temp[1][0] = "userId";
			temp[1][1] = UserSession.getInstance().getUserId();
		}else {
			temp[1][0] = "adminId";
			temp[1][1] = UserSession.getInstance().getUserId();
		}
		temp[2][0] = "msgId";
		temp[2][1] = ""+messId;
		String chkStr=md5(temp[0][1]+temp[1][1]+temp[2][1]+ServerConfig.apiKey).toUpperCase();
		temp[3][0] = "chkValue";
		temp[3][1] = chkStr;
		String requetstr = getHttpStringNewHttp(temp);
		dialogRemind("正在获取信息，请稍候", false);
		sendAsyncHttpRequestPayUrl("readMessage", ServerConfig.transEntryUrl, requetstr, "post",
				null, 241, 20000);
	}

	/**
	 * A success reply needs no action, because readStat was already set locally before sending. A
	 * failure shows respMsg, and a reply missing either key shows a generic network or system
	 * error.
	 */
	@SuppressWarnings("unchecked")
	private void dealWithSend(HashMap<String, String> data) {
		dialogDismiss();
		if (data.containsKey("transStat") && data.containsKey("respMsg")) {
			if (!"S".equals(data.get("transStat"))) {
				showDialogOK(this, data.get("respMsg"), "提示", 0, "确定");
			}
		} else {
			showDialogOK(this, "网络或系统错误", "提示", 0, "确定");
		}
	}

	@SuppressWarnings("unchecked")
	private void dealWithMessage(HashMap<String, String> data) {
		// Both list spinners stop before the result is checked, so neither stays visible after any
		// reply.
		fincacingListView.hideMoreProgress();
		fincacingListView.setRefreshing(false);
		dialogDismiss();
		if (data.containsKey("transStat") && data.containsKey("respMsg")) {
			if ("S".equals(data.get("transStat"))) {
				// Page 1 means a first load or a refresh, so the old rows are replaced rather than
				// appended to.
				if (pageNum==1) {
					datalist.clear();
				}
				List<MessageBean> list = new ArrayList<MessageBean>();
				try {
					String accListJson = data.get("messageList");
					// A missing or empty messageList leaves list empty, and the check below treats
					// that as the end of the data.
					if (!TextUtils.isEmpty(accListJson)) {
						JSONArray array = new JSONArray(accListJson);
						Gson gson = new Gson();
						list = gson.fromJson(array.toString(), new TypeToken<List<MessageBean>>() {
						}.getType());
						datalist.addAll(list);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Paging depends on the size of this page. With 0 items paging ends with a toast.
				// With 20 or more (a full page) paging stays on and pageNum moves on, for example
				// from 1 to 2. With 1 to 19 items paging ends without a toast.
				if (list.size() == 0) {
					showToast(this, pageNum==1?"暂无数据":"加载完毕", 2000);
					isEnd=true;
				}else if (list.size()>19) {
					isEnd=false;
					pageNum++;
				}else {
					isEnd=true;
				}
				myExtraMoneryAdapter.notifyDataSetChanged();
				// The empty-state text depends on the whole accumulated list, not only on this
				// page.
				if (datalist.size() == 0) {
					mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
				} else {
					mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
				}
			} else {
				showDialogOK(this, data.get("respMsg"), "提示", 0, "确定");
			}
		} else {
			showDialogOK(this, "网络或系统错误", "提示", 0, "确定");
		}
	}

	private void initView() {
		imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
		imageViewBack.setOnClickListener(this);
		fincacingListView = (SuperRecyclerView) findViewById(R.id.walletfinacinglist_listview);
		myExtraMoneryAdapter = new MessageAdapter(MessageActivity.this, datalist, new OnItemClickListener() {

			@Override
			public void onItemClick(View vIew, String position) {
				// The position is read from the clicked view through the RecyclerView, not from
				// the position string passed in.
				int po = fincacingListView.getRecyclerView().getChildAdapterPosition(vIew);
				datalist.get(po).setLetterShowing(!datalist.get(po).getLetterShowing());
				// readStat is set to "1" before the request, so a second tap on the same row does
				// not send readMessage again.
				if (datalist.get(po).getReadStat().equals("0")) {
					datalist.get(po).setReadStat("1");
					sendReadMessage(datalist.get(po).getMsgId());
				}
				myExtraMoneryAdapter.notifyDataSetChanged();
			}
		});
		fincacingListView.setAdapter(myExtraMoneryAdapter);
		lm = new LinearLayoutManager(MessageActivity.this);
		fincacingListView.getSwipeToRefresh().setColorSchemeResources(R.color.Mybase_color);
		fincacingListView.setLayoutManager(lm);
		fincacingListView.addItemDecoration(new DividerItemDecoration(this, R.drawable.itemdivider));
		fincacingListView.setupMoreListener(new OnMoreListener() {
			@Override
			public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
				// Once paging has ended, the load-more footer is hidden at once instead of sending
				// a request.
				if (!isEnd) {
					queryMessCenterList();
				}else {
					fincacingListView.hideMoreProgress();
				}
			}
		},1);
		mWalletfinacinglist_listviewnoinfo = (TextView) findViewById(R.id.walletfinacinglist_listviewnoinfo);
		fincacingListView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting pageNum to 1 makes dealWithMessage clear the list before it adds the
				// fresh page.
				isEnd = false;
				pageNum = 1;
				queryMessCenterList();
			}
		});
	}

	/**
	 * A failed request would otherwise leave the refresh spinner, the load-more footer and the
	 * loading dialog showing.
	 */
	@Override
	protected void httpError() {
		super.httpError();
		fincacingListView.hideMoreProgress();
		fincacingListView.setRefreshing(false);
		dialogDismiss();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewBack:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentmessage);
		initView();
		// Loads page 1 once the list and its listeners are set up.
		queryMessCenterList();
	}

	@Override
	public void onExchange(HashMap<String, String> data, int id) {
		super.onExchange(data, id);
		dialogDismiss();
		switch (id) {
		case 88:
			dealWithMessage(data);
			break;
		case 241:
			dealWithSend(data);
			break;
		default:
			break;
		}
	}
}
