package com.cylenor.server;

/**
 * Stand-in server codes of the dispatcher's meal jobs.
 */
public class DispatchCodes {

	static void register(StubServer server) {
	}
}
