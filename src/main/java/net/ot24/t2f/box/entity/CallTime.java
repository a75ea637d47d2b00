/*
 * Plain holder for one month of the call summary. All four fields are Strings that default to
 * empty, so nothing is parsed or checked here, and a field that was never set reads as an empty
 * string instead of null.
 */
package net.ot24.t2f.box.entity;

/**
 * One month of the call summary: title, month key, total duration and billed amount.
 */
public class CallTime {

	private String title = "";
	private String month = "";
	private String duration = "";
	private String billed = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getBilled() {
		return billed;
	}

	public void setBilled(String billed) {
		this.billed = billed;
	}
}
