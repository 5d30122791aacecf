package com.mivorio.dev121673.app120885;

import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the dashboard in Robolectric and prints its rows.
 * Run with: mvn -B -q test -Dtest=DashboardStart
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardStart {
	@Test
	public void start() {
		MivorioDashboardActivity dashboard = Robolectric.buildActivity(MivorioDashboardActivity.class).setup().get();
		ListAdapter rows = dashboard.getListAdapter();
		System.out.println(dashboard.getTitle());
		for (int i = 0; i < rows.getCount(); i++)
			System.out.println("  " + rows.getItem(i));
	}
}
