/*
 * Serializable model of one switchboard extension. It is passed between screens and turned into
 * the JSON object that the setting request sends. The boolean constructor makes a blank entry
 * whose new flag matches the argument. The six-argument constructor rebuilds an entry with its
 * flag given as text. Setters let an edit screen change active, welcoming, serial and forward in
 * place, and toJson then serializes the current values.
 */
package net.ot24.t2f.box.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One switchboard extension: key (serial, sent as "dtmf"), welcome text and forward number.
 * newPhone is "true" for an extension not yet on the server.
 */
public class IVRItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An entry made through the boolean constructor starts with "1" here, not an empty string.
	 */
	private String active = "1";
	private String id = "";
	private String welcoming = "";
	private String serial = "";
	private String forward = "";
	/**
	 * No setter or constructor assigns this field, so it is always "false" and toJson always sends
	 * "false" for master.
	 */
	private String master = "false";
	private String newPhone = "false";

	/**
	 * A new, empty extension when isNew is true.
	 */
	public IVRItem(boolean isNew) {
		// String.valueOf gives "true" or "false", the same text the other constructor accepts as
		// newPhone.
		this.newPhone = String.valueOf(isNew);
	}

	public IVRItem(String active, String id, String welcoming, String serial, String forward,
			String newPhone) {
		this.active = active;
		this.id = id;
		this.welcoming = welcoming;
		this.serial = serial;
		this.forward = forward;
		this.newPhone = newPhone;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getId() {
		return id;
	}

	public String getWelcoming() {
		return welcoming;
	}

	public void setWelcoming(String welcoming) {
		this.welcoming = welcoming;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}

	public String getMaster() {
		return master;
	}

	public String getNewPhone() {
		return newPhone;
	}

	/**
	 * Same keys as the setting request's param.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("active", active);
		jo.put("id", id);
		jo.put("welcoming", welcoming);
		// The serial goes out under the key "dtmf", so renaming the field must not change this
		// key.
		jo.put("dtmf", serial);
		jo.put("forward", forward);
		jo.put("master", master);
		// The flag goes out under "new", which is a plain JSON key even though it is a reserved
		// word in Java.
		jo.put("new", newPhone);
		return jo;
	}

	@Override
	public String toString() {
		return "IVRItem [id=" + id + ", active=" + active + ", serial=" + serial + ", welcoming="
				+ welcoming + ", forward=" + forward + ", new=" + newPhone + "]";
	}
}
