/*
 * Shows the detail of one account-book transaction. onCreate reads the transaction type and
 * identifiers from the launching Intent, loads the caption and key string arrays for that type,
 * binds the views, then sends one query whose name depends on the type. The reply arrives in
 * onSucess, which copies the record map from a type-specific response field into data and its
 * status into transStat. addContentView then renders one caption/value row per non-empty key, and
 * initContentValue sets the icon, the amount and the coloured status text. Five type codes are
 * handled: 01, 08, 19, 30 and 50; any other code leaves the arrays null and sends no request.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.session.UserSession;
import com.cylenor.net.RequestConfig;
import com.cylenor.net.RequestHandler;
import com.cylenor.utils.AppManager;
import com.cylenor.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own clicks so the back arrow can finish the screen; query replies come back
 * through onSucess.
 */
public class AccountBookDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView transStatDesc;
	/**
	 * Type code from the Intent; it selects the arrays in initData, the query in queryTransLog and
	 * the rendering in both display methods.
	 */
	private String transType;
	/**
	 * Status code of the loaded record; which values count as success or failure differs by type,
	 * see initContentValue.
	 */
	private String transStat;
	/**
	 * Identifiers from the Intent: type 50 queries by acctDate and sysSeqId, and the other types
	 * query by ordId.
	 */
	private String sysSeqId;
	private String acctDate;
	private String ordId;
	private TextView accountBookTextViewSum;
	private ImageView accountBookDetailImageViewBack;
	private LinearLayout contentsaomapay_amountLinearSmall;
	private LinearLayout contentLayout;
	private ImageView accountBookImageViewIcon;
	private Intent intent;
	/**
	 * Parallel to keys: lables[i] is the caption shown for the value stored in data under keys[i].
	 */
	private String[] lables;
	/**
	 * The same pairing with codepaykeys, for the extra amount rows that only type 19 uses.
	 */
	private String[] codepaylables;
	private String[] keys;
	private String[] codepaykeys;
	/**
	 * Record map from the last successful reply; it stays null until a reply arrives.
	 */
	private Map<String, String> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_book_detail);
		// Order matters: queryTransLog reads transType, which initData sets, and the reply
		// handlers write into the views that findViewById binds.
		initData();
		findViewById();
		queryTransLog();
	}

	/**
	 * Private no-argument helper that binds every view field, so it must run before any reply is
	 * rendered.
	 */
	private void findViewById() {
		accountBookDetailImageViewBack = (ImageView) findViewById(R.id.accountBookDetailImageViewBack);
		transStatDesc = (TextView) findViewById(R.id.transStatDesc);
		accountBookImageViewIcon = (ImageView) findViewById(R.id.accountBookImageViewIcon);
		accountBookTextViewSum = (TextView) findViewById(R.id.accountBookTextViewSum);
		contentLayout = (LinearLayout) findViewById(R.id.billdetial_contentLayout);
		contentsaomapay_amountLinearSmall = (LinearLayout) findViewById(R.id.contentsaomapay_amountLinearSmall);

		accountBookDetailImageViewBack.setOnClickListener(this);
	}

	/**
	 * Shows a wait dialog, then sends one query chosen by transType. Each query carries the user's
	 * mobile number from UserSession plus the order id, except type 50, which sends acctDate and
	 * sysSeqId. The request type passed as the last argument is the value onSucess switches on.
	 */
	private void queryTransLog() {
		dialogRemind("正在获取信息，请稍候", false);
		Map<String, Object> map;
		if ("01".equals(transType)) {
			map = new HashMap<>();
			map.put("usrMp", UserSession.getInstance().getMobile());
			map.put("orderId", ordId);
			RequestHandler.getInstance().request(
					"querySingleCardTransLog", map,
					serviceHelperDelegate,
					RequestConfig.RequestType.QUERYSINGLECARDTRANSLOG);

		} else if ("08".equals(transType)) {
			map = new HashMap<>();
			map.put("usrMp", UserSession.getInstance().getMobile());
			map.put("orderId", ordId);
			RequestHandler.getInstance().request(
					"querySingleTransferLog", map,
					serviceHelperDelegate,
					RequestConfig.RequestType.QUERYSINGLETRANSFERLOG);

		} else if ("19".equals(transType)) {
			map = new HashMap<>();
			map.put("usrMp", UserSession.getInstance().getMobile());
			map.put("orderId", ordId);
			RequestHandler.getInstance().request(
					"queryScpTransLogDetail", map,
					serviceHelperDelegate,
					RequestConfig.RequestType.QUERYSCPTRANSLOGDETAIL);
		} else if ("30".equals(transType)) {
			map = new HashMap<>();
			map.put("usrMp", UserSession.getInstance().getMobile());
			map.put("orderId", ordId);
			RequestHandler.getInstance().request(
					"queryRefTransLogDetail", map,
					serviceHelperDelegate,
					RequestConfig.RequestType.QUERYREFTRANSLOGDETAIL);
		}else if ("50".equals(transType)) {
			// Reward records are looked up by accounting date and system sequence id rather than
			// by an order id.
			map = new HashMap<>();
			map.put("usrMp", UserSession.getInstance().getMobile());
			map.put("acctDate", acctDate);
			map.put("sysSeqId", sysSeqId);
			RequestHandler.getInstance().request(
					"queryRewardLogPage", map,
					serviceHelperDelegate,
					RequestConfig.RequestType.QUERYREWARDLOGPAGE);
		}
	}

	/**
	 * Copies the Intent extras into fields and loads the caption/key arrays for the type by
	 * resource name through ResourceUtil.
	 */
	private void initData() {
		intent = getIntent();
		transType = intent.getStringExtra("transType");
		sysSeqId = intent.getStringExtra("sysSeqId");
		acctDate = intent.getStringExtra("acctDate");
		ordId = intent.getStringExtra("ordId");
		if ("01".equals(transType)) {
			lables = getResources().getStringArray(
					ResourceUtil.getArray(this, "buycard_lables"));
			keys = getResources().getStringArray(
					ResourceUtil.getArray(this, "buycard_keys"));
		} else if ("08".equals(transType)) {
			lables = getResources().getStringArray(
					ResourceUtil.getArray(this, "zhuanzeng_lables"));
			keys = getResources().getStringArray(
					ResourceUtil.getArray(this, "zhuanzeng_keys"));
		} else if ("19".equals(transType)) {
			// Type 19 also loads a second pair of arrays for the amount breakdown shown in the
			// small layout.
			lables = getResources().getStringArray(
					ResourceUtil.getArray(this, "codepay_lables"));
			keys = getResources().getStringArray(
					ResourceUtil.getArray(this, "codepay_keys"));
			codepaylables = getResources().getStringArray(
					ResourceUtil.getArray(this, "codepayamout_lables"));
			codepaykeys = getResources().getStringArray(
					ResourceUtil.getArray(this, "codepayamout_keys"));
		} else if ("30".equals(transType)) {
			lables = getResources().getStringArray(
					ResourceUtil.getArray(this, "reback_lables"));
			keys = getResources().getStringArray(
					ResourceUtil.getArray(this, "reback_keys"));
		} else if ("50".equals(transType)) {
			lables = getResources().getStringArray(
					ResourceUtil.getArray(this, "reward_lables"));
			keys = getResources().getStringArray(
					ResourceUtil.getArray(this, "reward_keys"));
		} 
		
	}

	@Override
	public void onClick(View arg0) {
		// Only the back arrow is registered here; a click from any other view this listener is set
		// on calls viewdialogdissmiss.
		switch (arg0.getId()) {
		case R.id.accountBookDetailImageViewBack:
			finish();
			break;
		default:
			viewdialogdissmiss();
			break;
		}
	}

	/**
	 * Handles every query reply the same way. The response must contain both transStat and
	 * respMsg, otherwise a generic network error dialog is shown. A transStat of S means success,
	 * and the record is taken from a field that depends on the query; any other status shows
	 * respMsg.
	 */
	@Override
	public void onSucess(RequestConfig.RequestType requestType, Object responseObj) {
		super.onSucess(requestType, responseObj);
		// Closes the wait dialog opened in queryTransLog before any branch runs.
		dialogDismiss();
		AppManager.getInstance().log(">>>>>>>>>responseObj:" + responseObj);
		switch (requestType) {
		case QUERYSINGLECARDTRANSLOG:
			if (response.containsKey("transStat")
					&& response.containsKey("respMsg")) {
				if ("S".equals(response.get("transStat"))) {
					// The querySingleCardTransLog and querySingleTransferLog replies both keep the
					// record under transferLogInfo.
					data = (Map<String, String>) response.get("transferLogInfo");
					// This is the record's own status, which is separate from the reply-level S
					// checked above.
					transStat = data.get("transStat");
					// The rows are built before the header values; both steps read data and
					// transType.
					addContentView();
					initContentValue();
				} else {
					showDialogOK(_activity, response.get("respMsg") + "",
							"提示", 100, "确认");
				}
			} else {
				showDialogOK(_activity, "网络或系统异常", "提示", 100, "确认");
			}
			break;
		case QUERYSINGLETRANSFERLOG:
			if (response.containsKey("transStat")
					&& response.containsKey("respMsg")) {
				if ("S".equals(response.get("transStat"))) {
					data = (Map<String, String>) response.get("transferLogInfo");
					transStat = data.get("transStat");
					addContentView();
					initContentValue();
				} else {
					showDialogOK(_activity, response.get("respMsg") + "",
							"提示", 100, "确认");
				}
			} else {
				showDialogOK(_activity, "网络或系统异常", "提示", 100, "确认");
			}
			break;
		case QUERYSCPTRANSLOGDETAIL:
			if (response.containsKey("transStat")
					&& response.containsKey("respMsg")) {
				if ("S".equals(response.get("transStat"))) {
					// Only the name of the record field differs from the first case; the rest of
					// this branch and the ones below are the same.
					data = (Map<String, String>) response.get("scpTransLogs");
					transStat = data.get("transStat");
					addContentView();
					initContentValue();
				} else {
					showDialogOK(_activity, response.get("respMsg") + "",
							"提示", 100, "确认");
				}
			} else {
				showDialogOK(_activity, "网络或系统异常", "提示", 100, "确认");
			}
			break;
		case QUERYREFTRANSLOGDETAIL:
			if (response.containsKey("transStat")
					&& response.containsKey("respMsg")) {
				if ("S".equals(response.get("transStat"))) {
					data = (Map<String, String>) response.get("refTransLogs");
					transStat = data.get("transStat");
					addContentView();
					initContentValue();
				} else {
					showDialogOK(_activity, response.get("respMsg") + "",
							"提示", 100, "确认");
				}
			} else {
				showDialogOK(_activity, "网络或系统异常", "提示", 100, "确认");
			}
			break;
		case QUERYREWARDLOGPAGE:
			if (response.containsKey("transStat")
					&& response.containsKey("respMsg")) {
				if ("S".equals(response.get("transStat"))) {
					data = (Map<String, String>) response.get("rewardLogs");
					transStat = data.get("transStat");
					addContentView();
					initContentValue();
				} else {
					showDialogOK(_activity, response.get("respMsg") + "",
							"提示", 100, "确认");
				}
			} else {
				showDialogOK(_activity, "网络或系统异常", "提示", 100, "确认");
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * Fills the header with an icon chosen by type, the amount (refundAmt for type 30, transAmt
	 * for the others) and transStatDesc coloured by transStat as success, failure or other. The
	 * status codes differ by type: for example, type 01 treats 03 as success and 04 as failure,
	 * while types 08, 19 and 50 use S and F.
	 */
	private void initContentValue() {
		if ("01".equals(transType)) {
			accountBookImageViewIcon
					.setBackgroundResource(R.drawable.transtype_buy);
			accountBookTextViewSum.setText(data.get("transAmt"));
			transStatDesc.setText(data.get("transStatDesc"));
			if ("03".equals(transStat)) {
				transStatDesc.setTextColor(Color.parseColor("#75c983"));
			} else if ("04".equals(transStat)) {
				transStatDesc.setTextColor(Color.parseColor("#e24b43"));
			} else {
				transStatDesc.setTextColor(Color.parseColor("#b8b8b8"));
			}

		} else if ("08".equals(transType)) {
			accountBookImageViewIcon
					.setBackgroundResource(R.drawable.transtype_give);
			accountBookTextViewSum.setText(data.get("transAmt"));
			transStatDesc.setText(data.get("transStatDesc"));
			if ("S".equals(transStat)) {
				transStatDesc.setTextColor(Color.parseColor("#75c983"));
			} else if ("F".equals(transStat)) {
				transStatDesc.setTextColor(Color.parseColor("#e24b43"));
			} else {
				transStatDesc.setTextColor(Color.parseColor("#b8b8b8"));
			}
		} else if ("19".equals(transType)) {
			accountBookImageViewIcon
					.setBackgroundResource(R.drawable.transtype_soyisao);
			accountBookTextViewSum.setText(data.get("transAmt"));
			transStatDesc.setText(data.get("transStatDesc"));
			if ("S".equals(transStat)) {
				transStatDesc.setTextColor(Color.parseColor("#75c983"));
			} else if ("F".equals(transStat)) {
				transStatDesc.setTextColor(Color.parseColor("#e24b43"));
			} else {
				transStatDesc.setTextColor(Color.parseColor("#b8b8b8"));
			}
		} else if ("30".equals(transType)) {
			accountBookImageViewIcon
					.setBackgroundResource(R.drawable.transtype_refund);
			accountBookTextViewSum.setText(data.get("refundAmt"));
			transStatDesc.setText(data.get("transStatDesc"));
			// For type 30, 02 gets the success colour, and both 03 and 04 get the failure colour.
			if ("02".equals(transStat)) {
				transStatDesc.setTextColor(Color.parseColor("#75c983"));
			} else if ("03".equals(transStat) || "04".equals(transStat)) {
				transStatDesc.setTextColor(Color.parseColor("#e24b43"));
			} else {
				transStatDesc.setTextColor(Color.parseColor("#b8b8b8"));
			}
		} else if ("50".equals(transType)){
			accountBookImageViewIcon
					.setBackgroundResource(R.drawable.trans_type_gift);
			accountBookTextViewSum.setText(data.get("transAmt"));
			transStatDesc.setText(data.get("transStatDesc"));
			if ("S".equals(transStat)) {
				transStatDesc.setTextColor(Color.parseColor("#75c983"));
			} else if ("F".equals(transStat) || "04".equals(transStat)) {
				transStatDesc.setTextColor(Color.parseColor("#e24b43"));
			} else {
				transStatDesc.setTextColor(Color.parseColor("#b8b8b8"));
			}
		}
	}

	/**
	 * Rebuilds the detail rows from data. A key is shown only when its value is non-null and is
	 * not the string 0.00, so zero amounts are hidden. Old rows are removed first, so a second
	 * call does not duplicate them.
	 */
	private void addContentView() {
		if ("19".equals(transType)) {
			contentsaomapay_amountLinearSmall.removeAllViews();
			// ss counts only the rows actually added, so the stripes alternate over visible rows;
			// starting at -1 makes the first shown row 0, which is white.
			int ss = -1;
			for (int i = 0; i < codepaylables.length; i++) {
				if (data.get(codepaykeys[i]) != null
						&& !"0.00".equals(data.get(codepaykeys[i]))) {
					ss++;
					View view = LayoutInflater.from(this).inflate(
							ResourceUtil.getLayout(this,
									"paykee_activity_bill_detail_item"), null);
					TextView lable = (TextView) view.findViewById(ResourceUtil
							.getId(this, "lable"));
					TextView value = (TextView) view.findViewById(ResourceUtil
							.getId(this, "value"));
					view.setBackgroundColor(Color.parseColor(ss % 2 == 0 ? "#ffffff"
							: "#fafafa"));
					lable.setText(codepaylables[i]);
					// The 优惠券 caption gets a minus sign and every other amount row gets a plus, so
					// 5.00 shows as -5.00 or +5.00.
					if ("优惠券".equals(codepaylables[i])) {
						value.setText("-" + data.get(codepaykeys[i]));
					} else {
						value.setText("+" + data.get(codepaykeys[i]));
					}
					contentsaomapay_amountLinearSmall.addView(view);
				}
			}

		}

		contentLayout.removeAllViews();
		// The loop runs over lables.length and reads keys[i], so keys must be at least as long as
		// lables.
		for (int i = 0; i < lables.length; i++) {
			if (data.get(keys[i]) != null && !"0.00".equals(data.get(keys[i]))) {
				View view = LayoutInflater.from(this).inflate(
						ResourceUtil.getLayout(this,
								"paykee_activity_bill_detail_item"), null);
				TextView lable = (TextView) view.findViewById(ResourceUtil
						.getId(this, "lable"));
				TextView value = (TextView) view.findViewById(ResourceUtil
						.getId(this, "value"));
				// Stripes here follow the array index i rather than the count of shown rows, so
				// when i=1 is skipped, the rows for 0 and 2 both come out white.
				view.setBackgroundColor(Color.parseColor(i % 2 == 0 ? "#ffffff"
						: "#fafafa"));
				lable.setText(lables[i]);
				value.setText(data.get(keys[i]));
				contentLayout.addView(view);
			}
		}

	}

	/**
	 * Keeps only the first two colon-separated parts and drops the colons: 12:30:45 becomes 1230.
	 * A value with two or fewer parts, such as 12:30, comes back unchanged, and so does null.
	 */
	private String dateFormate(String v) {
		if (v != null) {
			String[] split = v.split(":");
			if (split.length > 2) {
				return split[0] + split[1];
			} else {
				return v;
			}
		} else {
			return v;
		}
	}

}
