/*
 * Hosts the podcast settings screen and reads its stored default play mode. onCreate binds the
 * preference manager to a named private preferences file before inflating the XML. onResume and
 * the change listener keep list summaries showing the selected label. The static
 * getDefaultPlayMode reads the same file from any context, so the file name must stay identical in
 * all three places.
 */
package com.mivorio.dev121673.app120885;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

public class PodcastPreferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private ListPreference playModePreference;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		PreferenceManager prefs = getPreferenceManager();
		// Must run before addPreferencesFromResource, otherwise the inflated preferences would be
		// bound to the default file instead of this named one.
		prefs.setSharedPreferencesName("com.mivorio.dev121673.app120885.PodcastPreferences");
		prefs.setSharedPreferencesMode(Context.MODE_PRIVATE);
		addPreferencesFromResource(R.xml.podcast_prefs);
		
		PreferenceScreen ps = getPreferenceScreen();
		playModePreference = (ListPreference)ps.findPreference("DEFAULT_PLAY_MODE");
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Shows the chosen entry's display label rather than its stored value.
		playModePreference.setSummary(playModePreference.getEntry().toString());
		
		SharedPreferences sp = getSharedPreferences("com.mivorio.dev121673.app120885.PodcastPreferences", Context.MODE_PRIVATE);
		sp.registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		// Only list preferences get their summary refreshed; other keys are ignored.
		Preference preference = findPreference(key);
		if(preference instanceof ListPreference)
		{
			ListPreference listPreference = (ListPreference)preference;		
			listPreference.setSummary(listPreference.getEntry());
		}
	}
	
	@SuppressWarnings("deprecation")
	public static PlaybackMode getDefaultPlayMode(Context context)
	{
		PlaybackMode result = PlaybackMode.STREAM;
		
		SharedPreferences sp = context.getSharedPreferences("com.mivorio.dev121673.app120885.PodcastPreferences", Context.MODE_PRIVATE);
		if(sp != null)
		{
			// A missing key yields STREAM; a stored string must match a PlaybackMode constant name
			// exactly for valueOf to succeed.
			String defaultPlayMode = sp.getString("DEFAULT_PLAY_MODE", PlaybackMode.STREAM.name());
			result = PlaybackMode.valueOf(defaultPlayMode);			
		}
		
		return result;

	}
}
