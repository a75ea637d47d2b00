/*
 * Checks Main right after Host.setUp with no account stored: the application class, the login
 * prompt first and the six feature labels, the two-press back exit, and the empty text of the
 * seven-day chart. Each test builds its own Main.
 */
package net.ot24.t2f.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import java.util.List;

import net.ot24.t2f.box.entity.ChartsItem;
import net.ot24.t2f.box.ui.Main;
import net.ot24.t2f.box.ui.view.ChartsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the launcher screen opens through the manifest's Application, logged out, and the
 * back key exits only when pressed twice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class StartTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@Test
	public void launcherOpensMainLoggedOutWithSixFeatures() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Host.settle();

		assertTrue(main.getApplication() instanceof BoxApplication);
		List<String> texts = Host.texts(main);
		// With no account, the first text is the login prompt.
		assertEquals("点击登录", texts.get(0));
		assertTrue(texts.containsAll(List.of("通话记录", "充值优惠", "号码管理", "去电显号", "呼叫转移", "虚拟总机")));
	}

	@Test
	public void backExitsOnlyOnTheSecondPress() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(main.getString(R.string.common_exit_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aChartOfFewerThanSevenQuietDaysShowsNoData() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ChartsView chart = main.findViewById(R.id.linechartsview_item);
		// Two points, both 0.00, are fewer than seven and all zero, so the chart is expected to
		// draw its no-data text.
		chart.updataView(List.of(new ChartsItem(0, "12-15", "line", "元", "日期", "7日消费", "0.00"),
				new ChartsItem(0, "12-16", "line", "元", "日期", "7日消费", "0.00")));
		// The bitmap takes the chart's size from layout during setup; ShadowCanvas records each
		// drawText so the label can be searched.
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
		chart.draw(canvas);

		ShadowCanvas drawn = shadowOf(canvas);
		boolean noData = false;
		// Any drawn text equal to the no-data label sets the flag, in whatever order the texts
		// were drawn.
		for (int i = 0; i < drawn.getTextHistoryCount(); i++)
			noData |= "无数据".equals(drawn.getDrawnTextEvent(i).text);
		assertTrue(noData);
	}
}
