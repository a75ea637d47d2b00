/*
 * Prints each text shown on Main, one per line, after Host.setUp, setup and a settle, and asserts
 * nothing. It runs as a Robolectric JUnit test so it can be started on its own.
 */
package net.ot24.t2f.box;

import net.ot24.t2f.box.ui.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The start example: launches the app's launcher screen on its host, Robolectric, through the
 * manifest's Application, against the stub server, and prints the texts the screen shows.
 * Run: mvn -q test -Dtest=StartMain
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class StartMain {

	@Test
	public void start() throws Exception {
		Host.setUp();
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		Host.settle();
		for (String text : Host.texts(main.get()))
			System.out.println(text);
	}
}
