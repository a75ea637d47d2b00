/*
 * Serializable list of recharge offers. Offers are made with getRe, filled through setters and
 * added through getList. getList returns the field itself, so additions made through it change
 * this object, while setList replaces the list as a whole. Every offer field defaults to an empty
 * string.
 */
package net.ot24.t2f.box.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The recharge offers of ctx.paylist, kept in SDB under "recharge".
 */
public class Recharge implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Re> list = new ArrayList<Re>();

	public List<Re> getList() {
		return list;
	}

	public void setList(List<Re> list) {
		this.list = list;
	}

	/**
	 * Returns a new, empty offer.
	 */
	public Re getRe() {
		// The new offer is not linked to this object's list, so the caller must add it to getList.
		return new Re();
	}

	/**
	 * One offer: amount, discount text and message.
	 */
	public static class Re implements Serializable {

		private static final long serialVersionUID = 1L;

		private String amount = "";
		private String discount = "";
		private String msg = "";

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getDiscount() {
			return discount;
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}
}
