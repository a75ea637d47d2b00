package net.ot24.et.utils;

/**
 * Resource ids of the app looked up by name, so the framework needs no R class of its own.
 */
public class EtR {

	public static int getStringId(String name) {
		return get("string", name);
	}

	public static int get(String type, String name) {
		return Runtimes.getContext().getResources().getIdentifier(name, type,
				Runtimes.getContext().getPackageName());
	}
}
