package net.ot24.et;

/**
 * Build facts of the app. CHANNEL is read from the "config_channel" setting when Et is initialised.
 */
public class EtBuildConfig {

	public static String CHANNEL = "";

}
