package com.cylenor.server;

/**
 * Stand-in server codes of the promotion mall, addresses, invoices and merchant orders.
 */
public class MallCodes {

	static void register(StubServer server) {
	}
}
