// Part of the stand-in for the in-app billing service, which this build does not have (see
// IabHelper): the price details of one product. The stand-in hands none out.
package com.lorlalin.hourstracking.util;

public class SkuDetails {
	String mPrice;

	/**
	 * The price as billing formats it for the user, currency included.
	 */
	public String getPrice() {
		return mPrice;
	}
}
