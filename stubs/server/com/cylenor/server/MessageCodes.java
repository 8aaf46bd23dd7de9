package com.cylenor.server;

/**
 * Stand-in server codes of messages, coupons, feedback and invitations.
 */
public class MessageCodes {

	static void register(StubServer server) {
	}
}
