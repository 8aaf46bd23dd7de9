package com.cylenor.server;

import com.google.gson.Gson;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in server's state: tables of records (maps of text values), seeded from seed.json,
 * where "{base}" stands for the server's own address and "{today}"/"{tomorrow}" for those dates
 * (yyyyMMdd).
 */
public class Db {

	private final Map<String, Object> data;
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Random random = new Random();
	private int sequence = 1000;

	private Db(Map<String, Object> data) {
		this.data = data;
	}

	@SuppressWarnings("unchecked")
	static Db load(String base) {
		try (InputStream in = Db.class.getResourceAsStream("seed.json")) {
			java.time.LocalDate today = java.time.LocalDate.now();
			String seed = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base)
					.replace("{today}", today.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE))
					.replace("{tomorrow}", today.plusDays(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
			return new Db(new Gson().fromJson(seed, Map.class));
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
	}

	/** The records of a table (made empty on first use). */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> table(String name) {
		Object table = data.get(name);
		if (table == null) {
			table = new ArrayList<Map<String, Object>>();
			data.put(name, table);
		}
		return (List<Map<String, Object>>) table;
	}

	/** The first record whose field equals the value; null when none. */
	public Map<String, Object> find(String table, String field, String value) {
		for (Map<String, Object> row : table(table)) {
			if (value != null && value.equals(String.valueOf(row.get(field)))) {
				return row;
			}
		}
		return null;
	}

	/** Every record whose field equals the value. */
	public List<Map<String, Object>> where(String table, String field, String value) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(table)) {
			if (value != null && value.equals(String.valueOf(row.get(field)))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** A seeded object such as a setting block; null when absent. */
	@SuppressWarnings("unchecked")
	public Map<String, Object> object(String name) {
		return (Map<String, Object>) data.get(name);
	}

	/** Writes one money movement of the user (a transLogs row) and returns it. */
	public Map<String, Object> transLog(Object userId, Object orderId, String type, String title, String amount, String payType,
			Object balance) {
		Map<String, Object> log = new LinkedHashMap<String, Object>();
		log.put("sysSeqId", nextId("SQ"));
		log.put("orderId", orderId);
		log.put("userId", userId);
		log.put("transType", type);
		log.put("transTitle", title);
		log.put("transAmt", amount);
		log.put("transTime", Req.now(Req.TIME));
		log.put("acctDate", Req.today());
		log.put("transStat", "S");
		log.put("payType", payType);
		log.put("balance", balance);
		table("transLogs").add(log);
		return log;
	}

	/** A new id with the prefix. */
	public String nextId(String prefix) {
		return prefix + (++sequence);
	}

	/** The title of a plain page. */
	public String page(String name) {
		Map<String, Object> pages = object("pages");
		Object title = pages == null ? null : pages.get(name);
		return title == null ? name : String.valueOf(title);
	}

	/** Stands in for the SMS gateway: a fresh six-digit code for the phone, written to the log. */
	public String sendSms(String phone) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(phone, code);
		StubServer.log("[SMS] " + phone + ": " + code);
		return code;
	}

	/** The code last sent to the phone (what the user reads off the SMS). */
	public String lastSms(String phone) {
		return smsCodes.get(phone);
	}

	public boolean checkSms(String phone, String code) {
		return code != null && code.equals(smsCodes.get(phone));
	}
}
