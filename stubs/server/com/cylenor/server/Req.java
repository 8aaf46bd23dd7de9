package com.cylenor.server;

import java.util.LinkedHashMap;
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

	public static Map<String, Object> ok(String msg) {
		return fail("S", msg);
	}

	/** A reply with the given transStat and respMsg. */
	public static Map<String, Object> fail(String transStat, String msg) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("transStat", transStat);
		reply.put("respMsg", msg);
		return reply;
	}
}
