package com.cylenor.server;

/**
 * Stand-in server codes of account jobs: register, passwords, deleting the account, real name, phone.
 */
public class AccountCodes {

	static void register(StubServer server) {
	}
}
