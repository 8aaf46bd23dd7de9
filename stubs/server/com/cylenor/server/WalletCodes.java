package com.cylenor.server;

/**
 * Stand-in server codes of bank cards and the wallet.
 */
public class WalletCodes {

	static void register(StubServer server) {
	}
}
