/*
 * Serializable carrier for one number offered for purchase, passed from the candidate list to the
 * buy screen. All eight values are set in one constructor call and read through public fields.
 * Every parameter is a String, so a caller that swaps two arguments still compiles; the order must
 * match min, region, price, i18n, number, format, bignum, country.
 */
package net.ot24.t2f.box.entity;

import java.io.Serializable;

/**
 * A number offered for purchase, passed from the candidate list to the buy screen.
 */
public class BuyData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String min;
	public String region;
	public String price;
	public String i18n;
	public String number;
	public String format;
	public String bignum;
	public String country;

	public BuyData(String min, String region, String price, String i18n, String number,
			String format, String bignum, String country) {
		this.min = min;
		this.region = region;
		this.price = price;
		this.i18n = i18n;
		this.number = number;
		this.format = format;
		this.bignum = bignum;
		this.country = country;
	}
}
