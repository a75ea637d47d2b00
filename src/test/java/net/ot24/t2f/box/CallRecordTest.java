/*
 * Robolectric tests of the call-record screens against the stub server, run after Host.logIn. They
 * check that the summary opens a month screen with a month key and a title derived from it. They
 * check that the month screen loads ten records per page each time the list is scrolled to its
 * footer and stops once all rows are in. They also check that a month with no records hides the
 * list and shows a placeholder.
 */
package net.ot24.t2f.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import net.ot24.t2f.box.server.BoxServer;
import net.ot24.t2f.box.ui.callrecord.CallContext;
import net.ot24.t2f.box.ui.callrecord.CdrCall;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Call records: the monthly summary, a month's records paged by scrolling, and the empty month. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class CallRecordTest {

	private BoxServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.logIn();
	}

	@Test
	public void summaryListsMonthsAndATapOpensThatMonth() throws Exception {
		CdrCall cdr = Robolectric.buildActivity(CdrCall.class).setup().get();
		Host.settle();
		ListView months = cdr.findViewById(R.id.cdr_xListView);
		// The stub's account yields three summary months.
		assertEquals(3, months.getAdapter().getCount());

		shadowOf(months).performItemClick(1);
		Intent open = shadowOf(cdr).getNextStartedActivity();
		assertEquals(CallContext.class.getName(), open.getComponent().getClassName());
		String month = open.getStringExtra("month");
		// The title is built from the key: the first four digits, the year sign, the month number
		// parsed as an integer so a leading zero drops, then the month sign.
		assertEquals(month.substring(0, 4) + "年" + Integer.parseInt(month.substring(4)) + "月",
				open.getStringExtra("title"));

		CallContext call = Robolectric.buildActivity(CallContext.class, open).setup().get();
		Host.settle();
		// The count minus one leaves out the footer row, so the first page holds ten records.
		assertEquals(10, ((ListView) call.findViewById(R.id.call_xListView)).getAdapter().getCount() - 1);
		assertTrue(Host.texts(call).contains(open.getStringExtra("title")));
	}

	@Test
	public void scrollingPagesUntilNextIsMinusOneThenStops() throws Exception {
		// This is last month's key in yyyyMM form. The expected row count is the number of the
		// stub's records whose start, with the dashes removed, begins with this key.
		String month = LocalDate.now().minusMonths(1).format(DateTimeFormatter.ofPattern("yyyyMM"));
		int rows = 0;
		JSONArray cdr = server.getAccount("8001001").getJSONArray("cdr");
		for (int i = 0; i < cdr.length(); i++)
			if (cdr.getJSONObject(i).getString("start").replace("-", "").startsWith(month))
				rows++;
		CallContext call = open(month);
		ListView list = call.findViewById(R.id.call_xListView);
		TextView hint = call.findViewById(R.id.xlistview_footer_hint_textview);
		// Before each scroll the list holds page times ten records, and the loop stops once a full
		// page would reach the total. With 23 rows the list holds 10, then 20, and the last scroll
		// brings it to 23.
		for (int page = 1; page * 10 < rows; page++) {
			assertEquals(page * 10, list.getAdapter().getCount() - 1);
			scrollToEnd(list);
		}
		assertEquals(rows, list.getAdapter().getCount() - 1);
		assertEquals("已加载全部", hint.getText().toString());

		// One more scroll after everything is loaded must neither add rows nor change the hint.
		scrollToEnd(list);
		assertEquals(rows, list.getAdapter().getCount() - 1);
		assertEquals("已加载全部", hint.getText().toString());
	}

	@Test
	public void aMonthWithoutRecordsShowsThePlaceholder() {
		// The stub holds no records for this key.
		CallContext call = open("200001");
		assertEquals(View.VISIBLE, call.findViewById(R.id.call_tip).getVisibility());
		assertEquals(View.GONE, call.findViewById(R.id.call_xListView).getVisibility());
	}

	private static CallContext open(String month) {
		// The title extra is just the key, because this helper serves tests that check loading,
		// not the heading.
		Intent intent = new Intent().putExtra("month", month).putExtra("title", month);
		CallContext call = Robolectric.buildActivity(CallContext.class, intent).setup().get();
		Host.settle();
		return call;
	}

	/** Scrolls the list to its footer and lets it come to rest, as a finger would. */
	private static void scrollToEnd(ListView list) {
		// Selecting the last position and laying the list out at 1080 by 1600 makes the footer the
		// visible end of the list.
		list.setSelection(list.getAdapter().getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1600);
		// AbsListView has no public getter for its scroll listener, so the field is read by
		// reflection. An idle scroll state is the event the list acts on to load the next page.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Host.settle();
	}
}
