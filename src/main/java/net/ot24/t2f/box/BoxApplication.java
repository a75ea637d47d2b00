package net.ot24.t2f.box;

import android.app.Application;

import net.ot24.et.Et;
import net.ot24.t2f.box.ui.login.LoginActivity;
import net.ot24.t2f.box.ui.login.RegisterManuActivity;

/**
 * Starts the framework before any screen is built.
 */
public class BoxApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Et.init(this, LoginActivity.class, RegisterManuActivity.class);
	}
}
