package net.ot24.t2f.box.entity;

/**
 * A region where numbers can be bought, one element of the profile's "available" array.
 */
public class Available {

	private String country = "";
	private String region = "";
	private String i18n = "";
	private String format = "";

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getI18n() {
		return i18n;
	}

	public void setI18n(String i18n) {
		this.i18n = i18n;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}
