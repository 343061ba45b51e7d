// Stand-in for the store's in-app billing (a billing service, not rebuilt): it answers unpaid.
// Only a test's own call to setPaid may make it answer paid.
package com.android.vending.billing;

public class InAppBilling {

	private static boolean paid = false;

	/** For tests only: what the store answers from now on. */
	public static void setPaid(boolean answer) {
		paid = answer;
	}

	/** Asks the store to sell the product; true when it is paid. */
	public static boolean purchase(String productId) {
		return paid;
	}
}
