/*
 * Checks that the dashboard list has one row per entry of SECTIONS, with the web page and the
 * podcast settings as its last two rows, and that tapping the web page row starts Custompage41720.
 */
package com.mivorio.dev121673.app120885;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	@Test
	public void listsSectionsAndOpensTheTappedOne() {
		MivorioDashboardActivity a = Robolectric.buildActivity(MivorioDashboardActivity.class).setup().get();
		ListAdapter rows = a.getListAdapter();
		int n = MivorioDashboardActivity.SECTIONS.length;
		assertEquals(n, rows.getCount());
		assertEquals(a.getString(R.string.web_page), rows.getItem(n - 2));
		assertEquals(a.getString(R.string.podcast_settings), rows.getItem(n - 1));

		// A null view is enough here; position n - 2 picks the web page row checked above.
		a.getListView().performItemClick(null, n - 2, 0);
		assertEquals(Custompage41720.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
