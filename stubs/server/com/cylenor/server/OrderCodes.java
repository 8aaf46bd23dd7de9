package com.cylenor.server;

/**
 * Stand-in server codes of meal orders, taking meals, statements, records and top-ups.
 */
public class OrderCodes {

	static void register(StubServer server) {
	}
}
