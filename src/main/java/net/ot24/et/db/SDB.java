package net.ot24.et.db;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import net.ot24.et.utils.Exceptions;

/**
 * Serializable values kept across starts, stored in the settings.
 */
public class SDB {

	public static void put(String key, Serializable value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			Settings.putString("sdb_" + key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The stored value, or null when none is stored or it no longer reads.
	 */
	public static Object get(String key) {
		String text = Settings.getString("sdb_" + key, "");
		if (text.length() == 0)
			return null;
		try {
			return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).readObject();
		} catch (Exception e) {
			Exceptions.ignore(e);
			return null;
		}
	}
}
