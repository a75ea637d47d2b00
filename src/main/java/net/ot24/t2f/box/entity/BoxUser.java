/*
 * Keeps the line's profile as a stored row and turns its two JSON-array text fields into typed
 * lists. getFromDB finds the row for the uid that LogicSetting holds, or makes a blank one.
 * initBoxUser overwrites every field except uid in one call. getBigNumberObj and getAvailableObj
 * parse bignum and available again on every call through toArray, so each call builds new lists,
 * and changes made to those lists are never written back to the text.
 */
package net.ot24.t2f.box.entity;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.t2f.box.util.LogicSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The line's profile, keyed by uid. bignum and available hold the profile's JSON array text.
 */
public class BoxUser {

	private String uid = "";
	private String activeNumber = "";
	private String showNumber = "";
	private String forwardNumber = "";
	/**
	 * This is kept as raw text and parsed only when a list getter is called, so each call to
	 * getBigNumberObj or getBigNumberFormat pays for a full parse.
	 */
	private String bignum = "";
	private String available = "";
	private String status = "";
	private String balance = "";
	private String unit = "";

	/**
	 * The stored row of the logged-in uid, or a new default BoxUser with that uid. Never null.
	 */
	public static BoxUser getFromDB() {
		String uid = LogicSetting.getUid();
		// A null uid is replaced with an empty string, so neither the lookup key nor the new
		// object's uid is ever null.
		if (uid == null)
			uid = "";
		BoxUser user = Et.DB.findById(uid, BoxUser.class);
		// A row that is not found gives an in-memory object; this method never writes it to the
		// database.
		if (user == null) {
			user = new BoxUser();
			user.uid = uid;
		}
		return user;
	}

	/**
	 * uid is left alone, so the object keeps the key it was loaded or created with. bignum and
	 * available must be JSON array text, or the list getters return empty lists.
	 */
	public void initBoxUser(String active, String display, String forward, String bignum,
			String available, String status, String balance, String unit) {
		this.activeNumber = active;
		this.showNumber = display;
		this.forwardNumber = forward;
		this.bignum = bignum;
		this.available = available;
		this.status = status;
		this.balance = balance;
		this.unit = unit;
	}

	public String getUid() {
		return uid;
	}

	public String getActiveNumber() {
		return activeNumber;
	}

	public String getShowNumber() {
		return showNumber;
	}

	public void setShowNumber(String showNumber) {
		this.showNumber = showNumber;
	}

	public String getForwardNumber() {
		return forwardNumber;
	}

	public String getBalance() {
		return balance;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * The bound numbers; an empty list when bignum is empty or not a JSON array.
	 */
	public List<BigNumber> getBigNumberObj() {
		List<BigNumber> list = new ArrayList<BigNumber>();
		JSONArray ja = toArray(bignum);
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.optJSONObject(i);
			// Elements that are not objects are skipped instead of failing, so the list can be
			// shorter than the array. A missing key comes through optString as an empty string.
			if (jo == null)
				continue;
			BigNumber b = new BigNumber();
			b.setBignum(jo.optString("bignum"));
			b.setNumber(jo.optString("number"));
			b.setFormat(jo.optString("format"));
			b.setI18n(jo.optString("i18n"));
			b.setPrice(jo.optString("price"));
			b.setCreate_time(jo.optString("create_time"));
			b.setValid_time(jo.optString("valid_time"));
			list.add(b);
		}
		return list;
	}

	/**
	 * The formatted bound numbers, e.g. "400-123-4567", in list order.
	 */
	public String[] getBigNumberFormat() {
		List<BigNumber> list = getBigNumberObj();
		// The array is sized from the parsed list, so skipped elements leave no null slots. For
		// example, an array of three where one element is a number gives two formats.
		String[] formats = new String[list.size()];
		for (int i = 0; i < formats.length; i++) {
			formats[i] = list.get(i).getFormat();
		}
		return formats;
	}

	/**
	 * The regions offering numbers; an empty list when available is empty or not a JSON array.
	 */
	public List<Available> getAvailableObj() {
		List<Available> list = new ArrayList<Available>();
		JSONArray ja = toArray(available);
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.optJSONObject(i);
			if (jo == null)
				continue;
			Available a = new Available();
			a.setCountry(jo.optString("country"));
			a.setRegion(jo.optString("region"));
			a.setI18n(jo.optString("i18n"));
			a.setFormat(jo.optString("format"));
			list.add(a);
		}
		return list;
	}

	private static JSONArray toArray(String text) {
		try {
			// Only text that starts with "[" after trimming is parsed. Null, empty or object text
			// gets an empty array without any exception, and malformed array text is caught,
			// logged and also gives an empty array.
			if (text != null && text.trim().startsWith("["))
				return new JSONArray(text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONArray();
	}

	@Override
	public String toString() {
		// Balance and unit are joined with no separator, so 150.00 with the unit shows as one
		// token.
		return "BoxUser [uid=" + uid + ", active=" + activeNumber + ", display=" + showNumber
				+ ", forward=" + forwardNumber + ", status=" + status + ", balance=" + balance
				+ unit + ", bignum=" + bignum + ", available=" + available + "]";
	}
}
