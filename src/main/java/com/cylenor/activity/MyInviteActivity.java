/*
 * Shows the current user's referrals in two tabs, invited people and rewards, over one
 * pull-to-refresh list. queryInviteInfo sends the user's mobile number and a single page number
 * shared by both tabs. Each reply carries both lists plus totals, and dealWithData fills dataList
 * from the array of the selected tab. Switching tabs clears the list and restarts at page 1,
 * refresh restarts the current tab, and load-more asks for pageNum, which the last non-empty reply
 * has already advanced. MyInviteAdapter draws dataList and reads nowSelectTab to decide whether
 * reward amounts are shown.
 */
package com.cylenor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.net.RequestConfig.RequestType;
import com.cylenor.net.RequestHandler;
import com.cylenor.session.UserSession;
import com.cylenor.utils.AppManager;
import com.cylenor.utils.DateFormatter;
import com.cylenor.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInviteActivity extends BaseActivity implements View.OnClickListener, XListView.OnXListViewListener {

	private TextView inviteNumber, totalReward;
	private LinearLayout ll_Invite, ll_Reward;
	private View view1, view2;
	/**
	 * Rows for the visible tab only, each a map of registTime, usrMp, usrName and, on the reward
	 * tab, rewardAmt.
	 */
	private ArrayList<Map<String, Object>> dataList;
	private XListView xListView;
	private int PeoplePageNum = 1, RewardPageNum = 1;
	/**
	 * Next page to request; shared by both tabs, so every tab switch resets it to 1.
	 */
	private int pageNum = 1;
	/**
	 * 0 for the invite list, 1 for the reward list; read both when parsing replies and when
	 * drawing rows.
	 */
	private int nowSelectTab = 0;//当前标记

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invite);
		initView();
		// initListener needs the views found by initView, and the adapter it creates must exist
		// before the first reply is handled.
		initListener();
		queryInviteInfo();

	}

	// 初始化布局
	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);

		ll_Invite = (LinearLayout) findViewById(R.id.ll_invite);
		inviteNumber = (TextView) findViewById(R.id.tv_invite_number);
		view1 = (View) findViewById(R.id.view_consume1);

		ll_Reward = (LinearLayout) findViewById(R.id.ll_reward);
		totalReward = (TextView) findViewById(R.id.total_reward);
		view2 = (View) findViewById(R.id.view_consume2);
		view2.setVisibility(View.GONE);
		xListView = (XListView) findViewById(R.id.xlistView);
	}

	/**
	 * 初始化事件监听
	 */
	private void initListener() {
		dataList = new ArrayList<Map<String, Object>>();
		ll_Invite.setOnClickListener(this);
		ll_Reward.setOnClickListener(this);

		// Pull-to-load starts off and is turned on only after a page of ten or more rows.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
		myInviteAdapter = new MyInviteAdapter();
		xListView.setAdapter(myInviteAdapter);
	}

	// 停止刷新XlistView,初始化
	private void istviewOnloadStateCancel() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// Also stamps the header with the current time as the last refresh.
		xListView.setRefreshTime(DateFormatter.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * 查询用户邀请详情
	 */
	private void queryInviteInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("referMp", UserSession.getInstance().getMobile());
		map.put("pageNum", pageNum);
		dialogRemind("加载中...", true);
		AppManager.getInstance().log("request:" + map);
		// Both tabs use the same request; the reply is split by tab in dealWithData.
		RequestHandler.getInstance().request("myReward", map, serviceHelperDelegate, RequestType.MYREWARD);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_invite:
				// 显示、隐藏View
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.GONE);

				// Clearing and notifying before the request empties the list at once, so rows of
				// the old tab are not left on screen while the new tab loads.
				dataList.clear();
				pageNum = 1;
				nowSelectTab = 0;
				myInviteAdapter.notifyDataSetChanged();
				queryInviteInfo();

				break;

			case R.id.ll_reward:

				view1.setVisibility(View.GONE);
				view2.setVisibility(View.VISIBLE);

				dataList.clear();
				pageNum = 1;
				nowSelectTab = 1;
				myInviteAdapter.notifyDataSetChanged();
				queryInviteInfo();

				break;

			case R.id.back:
				finish();
				break;

			default:
				break;
		}
	}

	private void dealWithData(Object object) {
		JSONObject responseObj = null;
		try {
			// getJSONArray below throws JSONException when either list is missing, which skips the
			// list update after the totals are already shown; the exception is only printed.
			responseObj = new JSONObject(object.toString());
			Object transstat = responseObj.get("transStat");
			if ("S".equals(transstat)) {
				String total = responseObj.optString("totalRewardCount");
				String totalAmt = responseObj.optString("totalRewardAmt");
				// Indicators stop before the lists are parsed, so they also stop on the
				// JSONException path above.
				istviewOnloadStateCancel();
				inviteNumber.setText("" + total);
				totalReward.setText("" + totalAmt);
				// 邀请
				JSONArray inviteInfoArr = responseObj.getJSONArray("rewardPeopleInfoList");
				// 奖励
				JSONArray rewardInfoList = responseObj.getJSONArray("rewardInfoList");

				AppManager.getInstance().log(">>>>>>>>>responseObj:" + inviteInfoArr.toString());
				AppManager.getInstance().log(">>>>>>>>>responseObj:" + rewardInfoList.toString());
				if (nowSelectTab == 0) {
					// Page 1 replaces the rows; later pages append.
					if (pageNum == 1) {
						dataList.clear();
					}
					// An empty array shows a no-data toast on page 1 and a loading-finished toast
					// on later pages, and leaves pageNum unchanged.
					if (inviteInfoArr.length() == 0) {
						if (pageNum == 1) {
							showToast(_activity, "暂无数据", 2000);
						} else {
							showToast(_activity, "加载完毕", 2000);
						}
					} else {
						for (int i = 0; i < inviteInfoArr.length(); i++) {
							JSONObject _object = (JSONObject) inviteInfoArr.get(i);
							HashMap<String, Object> data_hashMap = new HashMap<String, Object>();
							data_hashMap.put("registTime", _object.get("registTime"));
							data_hashMap.put("usrMp", _object.get("usrMp"));
							data_hashMap.put("usrName", _object.get("usrName"));
							dataList.add(data_hashMap);
						}
						// Ten or more rows counts as a possibly full page: e.g. 10 rows on page 1
						// enables pull-load and sets pageNum to 2, while 6 rows disables it.
						if (inviteInfoArr.length() > 9) {
							xListView.setPullLoadEnable(true);
						} else {
							xListView.setPullLoadEnable(false);
						}
						pageNum += 1;
					}
					myInviteAdapter.notifyDataSetChanged();
				} else {
					// Same paging as the invite branch, with rewardAmt added to each row.
					if (pageNum == 1) {
						dataList.clear();
					}
					if (rewardInfoList.length() == 0) {
						if (pageNum == 1) {
							showToast(_activity, "暂无数据", 2000);
						} else {
							showToast(_activity, "加载完毕", 2000);
						}
					} else {
						for (int i = 0; i < rewardInfoList.length(); i++) {
							JSONObject _object = (JSONObject) rewardInfoList.get(i);
							HashMap<String, Object> data_hashMap = new HashMap<String, Object>();
							data_hashMap.put("registTime", _object.get("registTime"));
							data_hashMap.put("usrMp", _object.get("usrMp"));
							data_hashMap.put("usrName", _object.get("usrName"));
							data_hashMap.put("rewardAmt", _object.get("rewardAmt"));
							dataList.add(data_hashMap);
						}
						if (rewardInfoList.length() > 9) {
							xListView.setPullLoadEnable(true);
						} else {
							xListView.setPullLoadEnable(false);
						}
						pageNum += 1;
					}
					myInviteAdapter.notifyDataSetChanged();
				}

				myInviteAdapter.notifyDataSetChanged();

			} else {
				// A status other than S stops the indicators and shows respMsg; get throws if
				// respMsg is absent, which lands in the catch.
				istviewOnloadStateCancel();
				showToast(_activity, responseObj.get("respMsg").toString(), 2000);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSucess(RequestType requestType, Object responseObj) {
		super.onSucess(requestType, responseObj);
		AppManager.getInstance().log(">>>>>>>>>responseObj:" + responseObj);
		dealWithData(responseObj);
	}

	@Override
	public void onError() {
		super.onError();
		istviewOnloadStateCancel();
	}

	@Override
	public void onRefresh() {
		// Setting pageNum back to 1 makes the reply clear the current tab's rows before filling
		// them.
		pageNum = 1;
		queryInviteInfo();
	}
	
	@Override
	public void onLoadMore() {
		// Requests the page already advanced by the previous non-empty reply.
		queryInviteInfo();

	}
	
	public void onFinish() {
		istviewOnloadStateCancel();
	}


	/**
	 * Reads dataList and nowSelectTab from the activity on every draw, so notifyDataSetChanged
	 * must follow any change to either.
	 */
	class MyInviteAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view;
			// Inflates a row and stores its views in a ViewHolder tag only when no recycled view
			// is offered.
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(_activity, R.layout.list_myinviteitem, null);
				holder.tv_acount = (TextView) view.findViewById(R.id.tv_acount);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_yuan = (TextView) view.findViewById(R.id.tv_yuan);
				holder.tv_yuanyuan = (TextView) view.findViewById(R.id.tv_yuanyuan);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// Masks the phone number by keeping characters 0-2 and 8-10 with five stars between,
			// e.g. abcdefghijk becomes abc*****ijk; usrMp needs at least 11 characters or
			// substring throws.
			String s = dataList.get(position).get("usrMp").toString().substring(0, 3) + "*****"
					+ dataList.get(position).get("usrMp").toString().substring(8, 11);
			holder.tv_acount.setText("帐号: " + s);
			holder.tv_name.setText("姓名: " + dataList.get(position).get("usrName"));
			holder.tv_time.setText("" + dataList.get(position).get("registTime"));
			// Both branches set visibility because a recycled row may come from the other tab;
			// INVISIBLE hides the amount fields but keeps their layout space.
			if (nowSelectTab == 1) {
				holder.tv_yuan.setVisibility(View.VISIBLE);
				holder.tv_yuanyuan.setVisibility(View.VISIBLE);
				holder.tv_yuan.setText("" + dataList.get(position).get("rewardAmt"));
			} else {
				holder.tv_yuan.setVisibility(View.INVISIBLE);
				holder.tv_yuanyuan.setVisibility(View.INVISIBLE);
			}

			return view;
		}

		private final class ViewHolder {
			private TextView tv_yuan;
			private TextView tv_acount;
			private TextView tv_name;
			private TextView tv_time;
			private TextView tv_yuanyuan;
		}
	}

	private MyInviteAdapter myInviteAdapter;
}
