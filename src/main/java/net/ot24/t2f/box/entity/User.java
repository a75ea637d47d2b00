/*
 * The account's credentials and server-given values, kept as one row keyed by uid. getFromDB finds
 * the row for LogicSetting's current uid, or makes a blank object with that uid. Callers fill the
 * fields through setters, and many of them, such as pwd, vip, usedid and the sip and push values,
 * have no getter in this class. Unlike BoxUser, uid can be changed after the object is loaded.
 */
package net.ot24.t2f.box.entity;

import net.ot24.et.Et;
import net.ot24.t2f.box.util.LogicSetting;

/**
 * The account row used by the task layer (message version, user type, sip and push data), keyed
 * by uid.
 */
public class User {

	private String uid = "";
	private String pwd = "";
	private String phone = "";
	private String country = "";
	private String vip = "";
	private String unit = "";
	private String usertype = "";
	private String msgver = "";
	private String usedid = "";
	private String sipid = "";
	private String sipip = "";
	private String sippwd = "";
	private String puship = "";
	private String pushid = "";
	private String pushpwd = "";
	private String pushtoken = "";
	private String pushtopic = "";

	/**
	 * The stored row of the logged-in uid, or a new default User with that uid. Never null.
	 */
	public static User getFromDB() {
		String uid = LogicSetting.getUid();
		// A null uid is replaced, so the lookup key and the new object's uid are never null.
		if (uid == null)
			uid = "";
		User user = Et.DB.findById(uid, User.class);
		// A row that is not found gives an in-memory object; this method never writes it to the
		// database.
		if (user == null) {
			user = new User();
			user.uid = uid;
		}
		return user;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * Changing uid changes the key the row is found under, so getFromDB finds it only when the new
	 * uid matches LogicSetting's uid.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCountry() {
		return country;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getMsgver() {
		return msgver;
	}

	public void setUsedid(String usedid) {
		this.usedid = usedid;
	}

	public void setSipid(String sipid) {
		this.sipid = sipid;
	}

	public void setSipip(String sipip) {
		this.sipip = sipip;
	}

	public void setSippwd(String sippwd) {
		this.sippwd = sippwd;
	}

	public void setPuship(String puship) {
		this.puship = puship;
	}

	public void setPushid(String pushid) {
		this.pushid = pushid;
	}

	public void setPushpwd(String pushpwd) {
		this.pushpwd = pushpwd;
	}

	public void setPushtoken(String pushtoken) {
		this.pushtoken = pushtoken;
	}

	public void setPushtopic(String pushtopic) {
		this.pushtopic = pushtopic;
	}
}
