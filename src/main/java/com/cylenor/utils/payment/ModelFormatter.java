/*
 * Builds the order string and its signature from the same field sequence produced by unsigned.
 * createSign hashes that sequence plus the key. format appends the SIGN already stored on the
 * model. The fields array therefore defines both outputs: reordering, adding or removing an entry
 * changes every signature and every order string.
 */
package com.cylenor.utils.payment;

import com.cylenor.activity.BaseActivity;
import com.cylenor.bean.Model;

/**
 * 把翼支付订单Model拼成交给PaymentTask.pay的订单串：KEY=值&KEY=值…，字段顺序固定，SIGN在最后
 */
public class ModelFormatter {

	/** 含SIGN的完整订单串 */
	public static String format(Model model) {
		// format does not compute a signature. It appends whatever getSIGN returns, so the value
		// from createSign has to be stored on the model first.
		return unsigned(model) + "&SIGN=" + value(model.getSIGN());
	}

	/** 签名：除SIGN外各字段按订单串顺序拼好，再接"&KEY="+key，取MD5的大写十六进制 */
	public static String createSign(Model model, String key) {
		// The key only enters the hash input and never appears in the string that format produces.
		return BaseActivity.md5Hex(unsigned(model) + "&KEY=" + value(key)).toUpperCase();
	}

	private static String unsigned(Model m) {
		String[][] fields = {
				{"SERVICE", m.getSERVICE()},
				{"MERCHANTID", m.getMERCHANTID()},
				{"SUBMERCHANTID", m.getSUBMERCHANTID()},
				{"INSTITUTIONCODE", m.getINSTITUTIONCODE()},
				{"INSTITUTIONTYPE", m.getINSTITUTIONTYPE()},
				{"ORDERSEQ", m.getORDERSEQ()},
				{"ORDERREQTRANSEQ", m.getORDERREQTRANSEQ()},
				{"ORDERTIME", m.getORDERTIME()},
				{"ORDERVALIDITYTIME", m.getORDERVALIDITYTIME()},
				{"TRADENO", m.getTRADENO()},
				{"CUSTOMERID", m.getCUSTOMERID()},
				{"ORDERAMOUNT", m.getORDERAMOUNT()},
				{"PRODUCTAMOUNT", m.getPRODUCTAMOUNT()},
				{"ATTACHAMOUNT", m.getATTACHAMOUNT()},
				{"CURTYPE", m.getCURTYPE()},
				{"BACKMERCHANTURL", m.getBACKMERCHANTURL()},
				{"PRODUCTID", m.getPRODUCTID()},
				{"PRODUCTDESC", m.getPRODUCTDESC()},
				{"SUBJECT", m.getSUBJECT()},
				{"USERIP", m.getUSERIP()},
				{"ACCOUNTID", m.getACCOUNTID()},
				{"BUSITYPE", m.getBUSITYPE()},
				{"SWTICHACC", m.getSWTICHACC()},
				{"OTHERFLOW", m.getOTHERFLOW()},
				{"SIGNTYPE", m.getSIGNTYPE()}};
		StringBuilder sb = new StringBuilder();
		for (String[] field : fields) {
			// The '&' goes before every field except the first, so there is no leading or trailing
			// separator.
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(field[0]).append('=').append(value(field[1]));
		}
		return sb.toString();
	}

	/** 未设置的字段拼成空串 */
	private static String value(String v) {
		// A null field still contributes its key. For example, an unset TRADENO gives "TRADENO="
		// in both the signed and the sent string.
		return v == null ? "" : v;
	}
}
