/*
 * Builds the app's launcher list from the fixed SECTIONS array. onCreate asks PackageManager for
 * each class's manifest label to fill an ArrayAdapter, and a tap starts the activity at the tapped
 * position. The labels array is filled in SECTIONS order, so a row's position is also its index
 * into SECTIONS.
 */
package com.mivorio.dev121673.app120885;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: one row per section, labelled with the section's manifest label; a tap opens it.
 */
public class MivorioDashboardActivity extends ListActivity
{
	/** Every section in dashboard order: playlist screens by number, then the web page and settings. */
	static final Class[] SECTIONS = {
		Radio671.class,
		Radio728.class,
		Radio729.class,
		Radio731.class,
		Radio732.class,
		Radio733.class,
		Radio734.class,
		Radio735.class,
		Radio736.class,
		Radio737.class,
		Radio738.class,
		Radio739.class,
		Radio740.class,
		Radio741.class,
		Radio742.class,
		Radio743.class,
		Radio744.class,
		Radio745.class,
		Radio746.class,
		Radio747.class,
		Radio748.class,
		Radio749.class,
		Radio750.class,
		Radio751.class,
		Radio752.class,
		Radio753.class,
		Radio754.class,
		Radio755.class,
		Radio756.class,
		Radio757.class,
		Radio758.class,
		Radio759.class,
		Radio760.class,
		Radio762.class,
		Radio764.class,
		Radio765.class,
		Radio766.class,
		Radio767.class,
		Radio768.class,
		Radio769.class,
		Radio770.class,
		Radio771.class,
		Radio772.class,
		Radio773.class,
		Radio774.class,
		Radio775.class,
		Radio776.class,
		Radio777.class,
		Radio778.class,
		Radio779.class,
		Radio780.class,
		Radio781.class,
		Custompage41720.class,
		PodcastPreferences.class,
	};

	/** The app-wide dashboard theme: nothing configures one, so always the default (0). */
	static int getDashboardTheme(Activity a)
	{
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		PackageManager pm = getPackageManager();
		String[] labels = new String[SECTIONS.length];
		for (int i = 0; i < SECTIONS.length; i++) {
			try {
				// The label comes from the activity's manifest entry. If the class is not declared
				// there, NameNotFoundException falls through to its simple class name, so the row
				// still appears and later rows keep their positions.
				labels[i] = pm.getActivityInfo(new ComponentName(this, SECTIONS[i]), 0).loadLabel(pm).toString();
			} catch (PackageManager.NameNotFoundException e) {
				labels[i] = SECTIONS[i].getSimpleName();
			}
		}
		// simple_list_item_1 is the platform's one-line text row, so each row shows only the label
		// string.
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// The list position indexes SECTIONS directly, so position 0 opens Radio671 and the last
		// row opens PodcastPreferences; reordering SECTIONS reorders rows and targets together.
		startActivity(new Intent(this, SECTIONS[position]));
	}
}
