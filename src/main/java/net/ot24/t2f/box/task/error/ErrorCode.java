/*
 * Translates error codes, given as strings, into localized messages read from the app's string
 * resources. A static table is filled once, when the class is first loaded, pairing each code with
 * the resource named after it. getMeaning reads from that table and falls back to a generic
 * message for any code not in it. Because the table is built during class loading,
 * Runtimes.getContext() must already return a usable context the first time this class is touched.
 */
package net.ot24.t2f.box.task.error;

import java.util.HashMap;
import java.util.Map;

import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;

public class ErrorCode {

	/**
	 * Shared static table keyed by the code text exactly as callers pass it, so "100" and "0100"
	 * are different keys. It is written only by the initializer below and read only by getMeaning.
	 */
	static Map<String, String> errCode = new HashMap<String, String>();
	static {
		// Each entry resolves the resource id by name through EtR and reads the string at once, so
		// the stored messages are in the language active at class-load time. Code "-100" maps to a
		// resource with a _1 suffix, not to the one used for "100".
		errCode.put("-100", Runtimes.getContext().getString(EtR.getStringId("et_call_error_100_1")));
		errCode.put("100", Runtimes.getContext().getString(EtR.getStringId("et_call_error_100")));
		errCode.put("101", Runtimes.getContext().getString(EtR.getStringId("et_call_error_101")));
		errCode.put("102", Runtimes.getContext().getString(EtR.getStringId("et_call_error_102")));		
		errCode.put("103", Runtimes.getContext().getString(EtR.getStringId("et_call_error_103")));
		errCode.put("104", Runtimes.getContext().getString(EtR.getStringId("et_call_error_104")));
		errCode.put("201", Runtimes.getContext().getString(EtR.getStringId("et_call_error_201")));
		errCode.put("202", Runtimes.getContext().getString(EtR.getStringId("et_call_error_202")));
		errCode.put("203", Runtimes.getContext().getString(EtR.getStringId("et_call_error_203")));		
		errCode.put("204", Runtimes.getContext().getString(EtR.getStringId("et_call_error_204")));
		errCode.put("205", Runtimes.getContext().getString(EtR.getStringId("et_call_error_205")));
		errCode.put("206", Runtimes.getContext().getString(EtR.getStringId("et_call_error_206")));		
		errCode.put("207", Runtimes.getContext().getString(EtR.getStringId("et_call_error_207")));
		errCode.put("208", Runtimes.getContext().getString(EtR.getStringId("et_call_error_208")));
		errCode.put("301", Runtimes.getContext().getString(EtR.getStringId("et_call_error_301")));		
		errCode.put("302", Runtimes.getContext().getString(EtR.getStringId("et_call_error_302")));
		errCode.put("303", Runtimes.getContext().getString(EtR.getStringId("et_call_error_303")));
		errCode.put("304", Runtimes.getContext().getString(EtR.getStringId("et_call_error_304")));		
		errCode.put("305", Runtimes.getContext().getString(EtR.getStringId("et_call_error_305")));
		errCode.put("306", Runtimes.getContext().getString(EtR.getStringId("et_call_error_306")));
		errCode.put("307", Runtimes.getContext().getString(EtR.getStringId("et_call_error_307")));		
		errCode.put("308", Runtimes.getContext().getString(EtR.getStringId("et_call_error_308")));
		errCode.put("309", Runtimes.getContext().getString(EtR.getStringId("et_call_error_309")));
		errCode.put("310", Runtimes.getContext().getString(EtR.getStringId("et_call_error_310")));		
		errCode.put("311", Runtimes.getContext().getString(EtR.getStringId("et_call_error_311")));
		errCode.put("312", Runtimes.getContext().getString(EtR.getStringId("et_call_error_312")));
		errCode.put("313", Runtimes.getContext().getString(EtR.getStringId("et_call_error_313")));		
		errCode.put("314", Runtimes.getContext().getString(EtR.getStringId("et_call_error_314")));
		errCode.put("315", Runtimes.getContext().getString(EtR.getStringId("et_call_error_315")));
		errCode.put("316", Runtimes.getContext().getString(EtR.getStringId("et_call_error_316")));		
		errCode.put("317", Runtimes.getContext().getString(EtR.getStringId("et_call_error_317")));
		errCode.put("318", Runtimes.getContext().getString(EtR.getStringId("et_call_error_318")));
		errCode.put("319", Runtimes.getContext().getString(EtR.getStringId("et_call_error_319")));
		errCode.put("320", Runtimes.getContext().getString(EtR.getStringId("et_call_error_320")));
		errCode.put("321", Runtimes.getContext().getString(EtR.getStringId("et_call_error_321")));
		errCode.put("322", Runtimes.getContext().getString(EtR.getStringId("et_call_error_322")));
		errCode.put("323", Runtimes.getContext().getString(EtR.getStringId("et_call_error_323")));
		errCode.put("324", Runtimes.getContext().getString(EtR.getStringId("et_call_error_324")));
		errCode.put("325", Runtimes.getContext().getString(EtR.getStringId("et_call_error_325")));
		errCode.put("326", Runtimes.getContext().getString(EtR.getStringId("et_call_error_326")));
	}

	/**
	 * Returns the stored message for code, or the et_call_error_code text when the table has no
	 * entry. For example, "205" yields the et_call_error_205 text, while "999" yields the generic
	 * one. A null code also yields the generic one, because HashMap.get accepts a null key and
	 * finds nothing here.
	 */
	public static String getMeaning(String code) {
		String re = errCode.get(code);
		if (re == null) {
			re = Runtimes.getContext().getString(EtR.getStringId("et_call_error_code"));
		}
		return re;
	}

}
