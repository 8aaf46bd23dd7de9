package com.cylenor.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One transaction request as the stand-in server received it: the code, the fields the app sent,
 * and the state to answer from.
 */
public class Req {

	public final String cmdId;
	public final Map<String, Object> fields;
	public final Db db;
	/** The server's own base address, for the URLs it hands out. */
	public final String base;

	Req(String cmdId, Map<String, Object> fields, Db db, String base) {
		this.cmdId = cmdId;
		this.fields = fields;
		this.db = db;
		this.base = base;
	}

	/** The field as text; "" when the app did not send it. */
	public String get(String name) {
		Object value = fields.get(name);
		return value == null ? "" : String.valueOf(value);
	}

	/** The user the request names by userId, else by phone (usrMp); null when none. */
	public Map<String, Object> user() {
		Map<String, Object> user = db.find("users", "userId", get("userId"));
		return user != null ? user : db.find("users", "usrMp", get("usrMp"));
	}

	/** The page the request asks for: pageNum from 1, pageSize rows (size when it sent none). */
	public <T> List<T> page(List<T> rows, int size) {
		int n = get("pageSize").isEmpty() ? size : toInt(get("pageSize"));
		int from = Math.min(rows.size(), (Math.max(1, toInt(get("pageNum"))) - 1) * n);
		return rows.subList(from, Math.min(rows.size(), from + n));
	}

	public static Map<String, Object> ok(String msg) {
		return fail("S", msg);
	}

	/** A success reply carrying one value. */
	public static Map<String, Object> ok(String msg, String key, Object value) {
		Map<String, Object> reply = ok(msg);
		reply.put(key, value);
		return reply;
	}

	/** A reply with the given transStat and respMsg. */
	public static Map<String, Object> fail(String transStat, String msg) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("transStat", transStat);
		reply.put("respMsg", msg);
		return reply;
	}

	// ---------------- values as the tables and the app hold them ----------------

	/** How the tables keep times. */
	public static final String TIME = "yyyyMMdd HH:mm:ss";

	/** The value as text; "" for none. */
	public static String str(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	/** The value as a number; 0 when blank or not a number. */
	public static BigDecimal number(Object value) {
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		try {
			return new BigDecimal(str(value).trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/** The value as an amount of money: two decimals. */
	public static BigDecimal amount(Object value) {
		return number(value).setScale(2, RoundingMode.HALF_UP);
	}

	/** The amount as text, such as "12.50". */
	public static String money(Object value) {
		return amount(value).toPlainString();
	}

	/** The value as a whole number (a JSON number arrives as "2.0"); 0 when not a number. */
	public static int toInt(Object value) {
		try {
			return (int) Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Now in the pattern, such as TIME. */
	public static String now(String pattern) {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
	}

	/** Today as "yyyyMMdd". */
	public static String today() {
		return now("yyyyMMdd");
	}

	/** The goods of an order (none when it has no list). */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> goods(Map<String, Object> order) {
		Object goods = order.get("goods");
		return goods instanceof List ? (List<Map<String, Object>>) goods : new ArrayList<Map<String, Object>>();
	}

	/** A list of records the app sent as JSON text (single quotes allowed); null when it is none. */
	public static List<Map<String, Object>> list(String json) {
		try {
			return new Gson().fromJson(json, new TypeToken<List<Map<String, Object>>>() {
			}.getType());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Sorts the rows by the field's text, highest (newest) first; returns them. */
	public static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String field) {
		rows.sort((a, b) -> str(b.get(field)).compareTo(str(a.get(field))));
		return rows;
	}
}
