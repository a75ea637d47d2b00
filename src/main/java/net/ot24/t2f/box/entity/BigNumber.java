/*
 * Serializable holder for one bound number. BoxUser.getBigNumberObj fills it field by field from a
 * JSON object, and the list adapter reads it. Every field starts as an empty string and is set
 * through optString, which gives an empty string for a missing key, so the getters never return
 * null.
 */
package net.ot24.t2f.box.entity;

import java.io.Serializable;

/**
 * A bound number, one element of the profile's "bignum" array. Passed to the detail screen in an
 * intent.
 */
public class BigNumber implements Serializable {

	/**
	 * If the field set changes, this value decides whether an instance serialized for an intent
	 * can still be read back on the other side.
	 */
	private static final long serialVersionUID = 1L;

	private String bignum = "";
	private String number = "";
	private String format = "";
	private String i18n = "";
	private String price = "";
	private String create_time = "";
	private String valid_time = "";

	public String getBignum() {
		return bignum;
	}

	public void setBignum(String bignum) {
		this.bignum = bignum;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getI18n() {
		return i18n;
	}

	public void setI18n(String i18n) {
		this.i18n = i18n;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getValid_time() {
		return valid_time;
	}

	public void setValid_time(String valid_time) {
		this.valid_time = valid_time;
	}
}
