package net.ot24.et.utils;

public class Exceptions {

	/**
	 * Logs an exception that needs no handling.
	 */
	public static void ignore(Throwable e) {
		D.i("ignored", e);
	}
}
