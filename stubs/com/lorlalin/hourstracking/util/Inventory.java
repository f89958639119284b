// Part of the stand-in for the in-app billing service, which this build does not have (see
// IabHelper): what the user owns and what the products cost. The stand-in answers unpaid, so
// nothing is owned and no price is known.
package com.lorlalin.hourstracking.util;

public class Inventory {

	public boolean hasPurchase(String sku) {
		return false;
	}

	/**
	 * Null when billing gave no price details for the product.
	 */
	public SkuDetails getSkuDetails(String sku) {
		return null;
	}
}
