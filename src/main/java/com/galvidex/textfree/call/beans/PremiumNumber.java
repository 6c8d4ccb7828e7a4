/*
 * Read-only serializable value pairing a phone number with its price and number format as strings,
 * all set once by the constructor.
 */
package com.galvidex.textfree.call.beans;

import java.io.Serializable;

public class PremiumNumber implements Serializable {

	private String phoneNumber;
	private String price;
	private String premiumNumberFormat;

	public PremiumNumber(String phoneNumber, String price, String format) {
		this.phoneNumber = phoneNumber;
		this.price = price;
		this.premiumNumberFormat = format;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPremiumNumberFormat() {
		return premiumNumberFormat;
	}

	public String getPrice() {
		return price;
	}
}
