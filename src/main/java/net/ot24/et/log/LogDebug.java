package net.ot24.et.log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.ot24.et.utils.D;

/**
 * The entries the debug screen shows, kept in memory.
 */
public class LogDebug {

	public enum LogType {
		Http, Event
	}

	private static final List<String> entries = new ArrayList<String>();

	public static synchronized void log(LogType type, String msg) {
		D.i(type, msg);
		entries.add(new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()) + " [" + type + "] " + msg);
	}

	public static synchronized List<String> getEntries() {
		return new ArrayList<String>(entries);
	}

	public static synchronized void clear() {
		entries.clear();
	}
}
