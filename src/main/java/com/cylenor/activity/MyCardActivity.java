/*
 * Lists the user's bound bank cards and ends the list with an extra row for adding a card. Each
 * time the screen resumes, queryBindCard sends a "queryBindCard" request under a loading dialog.
 * onSucess then stores the reply in data, and initCards rebuilds Cards from it. MyAdapter draws
 * one row per entry in Cards plus the add-card row. onItemClick uses the same index rule as the
 * adapter: a card row opens that card's limits page, and the last row opens the add-card screen
 * once a trade password exists.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylenor.model.BankCard;
import com.cylenor.session.UserSession;
import com.cylenor.net.RequestConfig;
import com.cylenor.net.RequestHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的银行卡
 */
public class MyCardActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ImageView myCardImageViewBack;

	private ListView  myCardListView;

	private MyAdapter myAdapter;

	/**
	 * Backing list for MyAdapter, rebuilt by initCards after each successful query; created empty
	 * in onCreate so the adapter can count before the first reply arrives.
	 */
	private List<BankCard> Cards;

	/**
	 * Last reply map whose transStat was "S"; initCards reads its "queryBindCardResults" list.
	 */
	private Map<String, Object> data;

	@Override
	public void dialogCancel(int requestCode) {
		super.dialogCancel(requestCode);
		// Code 666 is the one onItemClick passes when it asks for a trade password, so the cancel
		// callback for that dialog goes on to the trade password setup screen.
		if (requestCode == 666) {// 不要随意修改此处的int值
			Intent intent = new Intent(_activity, ResetTranPwdActivity.class).putExtra("isfrist", true);
			startActivityForResult(intent, 666);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.myCardImageViewBack) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycard);

		// Must exist before the adapter is attached, because getCount reads its size.
		Cards = new ArrayList<BankCard>();

		myCardImageViewBack = (ImageView) findViewById(R.id.myCardImageViewBack);
		myCardListView = (ListView) findViewById(R.id.myCardListView);
		myCardImageViewBack.setOnClickListener(this);
		myAdapter = new MyAdapter();
		myCardListView.setAdapter(myAdapter);
		myCardListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
		Intent intent;
		// Positions 0 to Cards.size()-1 are card rows, and position Cards.size() is the add-card
		// row. For example, with 2 cards, positions 0 and 1 open LimitsExplainActivity and
		// position 2 goes down the add-card path.
		if (arg2 < Cards.size()) {
			intent = new Intent(this, LimitsExplainActivity.class);
			intent.putExtra("bankId", Cards.get(arg2).getBankId());
			intent.putExtra("bankName", Cards.get(arg2).getBankName());
			intent.putExtra("userName", Cards.get(arg2).getUserName());
			intent.putExtra("payId", Cards.get(arg2).getPayId());
		}
		else {
			// Adding a card needs a trade password first; without one a dialog with request code
			// 666 is shown and nothing is started.
			if (!UserSession.getInstance().hasTradePassword()) {
				showDialogOKCancel(_activity, "该操作前必须先设置交易密码！", "提示", 666, "取消", "去设置", false);
				return;
			}
			intent = new Intent(this, AddBankCardActivity.class);
		}
		startActivity(intent);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying here rather than in onCreate refreshes the list each time the user comes back,
		// for example after adding a card on AddBankCardActivity.
		queryBindCard();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSucess(RequestConfig.RequestType type, Object result) {
		super.onSucess(type, result);
		// Closes the loading dialog opened in queryBindCard before the reply is handled.
		dialogDismiss();
		switch (type) {
			case QUERYBINDCARD: {
				// Reads the inherited response map rather than the result argument; only "S"
				// counts as success, and any other status shows respMsg in a dialog.
				if ("S".equals(response.get("transStat"))) {
					data = response;
					initCards();
				}
				else {
					// show error
					showDialogOK(this, response.get("respMsg") + "", "提示", 0, "确定");
				}
				break;
			}
			default:
				break;
		}
	}

	@SuppressWarnings("unchecked")
	private void initCards() {
		// Clearing first keeps rows from piling up across repeated onResume queries.
		Cards.clear();
		try {
			List<Map<String, Object>> listcard = (ArrayList<Map<String, Object>>) data.get("queryBindCardResults");
			// Each card takes the session's real name as its user name, an empty third field, and
			// payMethod, payId and bankId from the reply.
			for (int i = 0; i < listcard.size(); i++) {
				String bankId = (String) listcard.get(i).get("bankId");
				String payId = (String) listcard.get(i).get("payId");
				String payMethod = (String) listcard.get(i).get("payMethod");
				BankCard bankCard = new BankCard(payMethod, UserSession.getInstance().getRealName(), "", payId, bankId);
				Cards.add(bankCard);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		myAdapter.notifyDataSetChanged();
	}

	private void queryBindCard() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("usrMp", UserSession.getInstance().getMobile());
		// Sends the session mobile number, isAcctBalPay "N" and an empty cardType.
		params.put("isAcctBalPay", "N");
		params.put("cardType", "");

		// The dialog is passed false and stays up until onSucess calls dialogDismiss.
		dialogRemind("正在加载，请稍候", false);
		RequestHandler.getInstance().request("queryBindCard", params, serviceHelperDelegate,
				RequestConfig.RequestType.QUERYBINDCARD);
	}

	// *****************************************listviewadapter******************************************
	private class MyAdapter extends BaseAdapter {
		public int getCount() {
			// One more than the card count, for the trailing add-card row; with no cards the list
			// holds only that row.
			return Cards.size() + 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			if (position < Cards.size()) {
				// A fresh row is inflated on every call and convertView is never reused.
				v = View.inflate(MyCardActivity.this, R.layout.activity_mycard_item, null);
				ImageView imageView = (ImageView) v.findViewById(R.id.myCardImageViewBankItem);
				TextView barnkName = (TextView) v.findViewById(R.id.myCardTextViewBankNameItem);
				TextView userInfo = (TextView) v.findViewById(R.id.myCardTextViewUserInfoItem);
				String bankId = Cards.get(position).getBankId();
				// The bankId is matched against a fixed list of codes, each with its own drawable
				// named after the code; any other id hides the logo with GONE, so the row's text
				// keeps its place.
				if (bankId.equals("01020000")) {
					imageView.setImageResource(R.drawable.logo01020000bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("01030000")) {
					imageView.setImageResource(R.drawable.logo01030000bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("01040000")) {
					imageView.setImageResource(R.drawable.logo01040000bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("01050000")) {
					imageView.setImageResource(R.drawable.logo01050000bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("03010000")) {
					imageView.setImageResource(R.drawable.logo03010000bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("03020000")) {
					imageView.setImageResource(R.drawable.logo03020000bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("03030000")) {
					imageView.setImageResource(R.drawable.logo03030000bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("03040000")) {
					imageView.setImageResource(R.drawable.logo03040000bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("03080000")) {
					imageView.setImageResource(R.drawable.logo03080000bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("03090000")) {
					imageView.setImageResource(R.drawable.logo03090000bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("03100000")) {
					imageView.setImageResource(R.drawable.logo03100000bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("03130011")) {
					imageView.setImageResource(R.drawable.logo03130011bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("03134402")) {
					imageView.setImageResource(R.drawable.logo03134402bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("04020031")) {
					imageView.setImageResource(R.drawable.logo04020031bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("04030000")) {
					imageView.setImageResource(R.drawable.logo04030000bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("03050000")) {
					imageView.setImageResource(R.drawable.logo03050000bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("03130031")) {
					imageView.setImageResource(R.drawable.logo03130031bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("03060000")) {
					imageView.setImageResource(R.drawable.logo03060000bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("03130032")) {
					imageView.setImageResource(R.drawable.logo03130032bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("03133201")) {
					imageView.setImageResource(R.drawable.logo03133201bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("03133302")) {
					imageView.setImageResource(R.drawable.logo03133302bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("03133301")) {
					imageView.setImageResource(R.drawable.logo03133301bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("03160000")) {
					imageView.setImageResource(R.drawable.logo03160000bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("03180000")) {
					imageView.setImageResource(R.drawable.logo03180000bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("07813501")) {
					imageView.setImageResource(R.drawable.logo07813501bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("13133307")) {
					imageView.setImageResource(R.drawable.logo13133307bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("31316100")) {
					imageView.setImageResource(R.drawable.logo31316100bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("31326102")) {
					imageView.setImageResource(R.drawable.logo31326102bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("31345200")) {
					imageView.setImageResource(R.drawable.logo31345200bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else if (bankId.equals("31379103")) {
					imageView.setImageResource(R.drawable.logo31379103bank);
					imageView.setVisibility(View.VISIBLE);
				}
				else {
					imageView.setVisibility(View.GONE);
				}
				// The bank name text is split at its first "(". For "ABC(6789)", indexOf gives 3,
				// the name becomes "ABC", and the tail subSequence(4, 8) gives "6789", shown as
				// "尾号6789".
				String bankNameString = Cards.get(position).getBankName();
				barnkName.setText(bankNameString.subSequence(0, bankNameString.indexOf("(")));
				userInfo.setText("尾号" + bankNameString.subSequence(bankNameString.indexOf("(") + 1, bankNameString.length() - 1));
			}
			else {
				// The trailing position gets the separate add-card layout.
				v = View.inflate(MyCardActivity.this, R.layout.activity_mycard_addcard_item, null);
			}
			return v;
		}
	}
}
