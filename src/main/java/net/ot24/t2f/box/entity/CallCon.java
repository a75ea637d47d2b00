/*
 * Plain holder for one call record. All four fields are Strings that start empty, so a field that
 * was never set reads as an empty string, not null. Amounts and times are stored as received and
 * are not parsed or checked here.
 */
package net.ot24.t2f.box.entity;

/**
 * One call record of a month: start time, called number, billed amount and duration.
 */
public class CallCon {

	private String start = "";
	private String called = "";
	private String billed = "";
	private String cost = "";

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getCalled() {
		return called;
	}

	public void setCalled(String called) {
		this.called = called;
	}

	public String getBilled() {
		return billed;
	}

	public void setBilled(String billed) {
		this.billed = billed;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}
}
