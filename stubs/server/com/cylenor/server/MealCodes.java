package com.cylenor.server;

/**
 * Stand-in server codes of meal ordering and payment.
 */
public class MealCodes {

	static void register(StubServer server) {
	}
}
