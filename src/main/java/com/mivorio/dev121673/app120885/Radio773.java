/*
 * Shows a playlist of tracks in a list screen and drives playback in AudioService. It talks to the
 * service through a bound connection plus start-service intents that carry the service's own
 * action strings. At creation the playlist is either built at once from the Radio773 resource
 * arrays or, when Playlist.needsExpansion says so, requested from PlaylistLoader; a missing or
 * foreign-owned result falls through to PlaylistExpander, and each playlist installed by a
 * receiver is synced to the service and written back by PlaylistSaver. The flags playlistLoading,
 * playlistExpanding and playlistSaving track those requests and are cleared by the receivers or in
 * onStop. Playback broadcasts update the seek bar, time labels, title and play/pause buttons,
 * while shuffle and repeat choices live in one preferences file and are mirrored into both the
 * local and the service playlist.
 */
package com.mivorio.dev121673.app120885;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.io.File;
import java.io.IOException;

/**
 * List screen for the Radio773 playlist. Playback runs in AudioService, reached by binding and by
 * intents. Playlist loading, expansion and saving run in separate services, and their results come
 * back as broadcasts to the receivers registered in onStart.
 */
public class Radio773 extends ListActivity implements View.OnClickListener 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		// The two buttons are kept in fields so updatePlayPauseButtons can toggle their visibility
		// later; each click handler below is attached only when the layout actually has that view.
		if (playButton == null)
		{
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null)
		{
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			pauseButton.setOnClickListener(this);
		}
		ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
		if (prevButton != null)
		{
			prevButton.setOnClickListener(this);
		}
		ImageButton nextButton = (ImageButton)findViewById(R.id.next);
		if (nextButton != null)
		{
			nextButton.setOnClickListener(this);
		}
		View shuffleBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleBox != null)
		{
			shuffleBox.setOnClickListener(this);
		}
		View repeatBox = findViewById(R.id.indicator_repeat_box);
		if (repeatBox != null)
		{
			repeatBox.setOnClickListener(this);
		}

		// accentIndex starts at -1, meaning not yet read, so the app id is fetched once per
		// instance and then reused for the theme, the action bar in onStart and the app-name
		// fallback in share texts.
		if (accentIndex == -1)
		{
			accentIndex = AppInfo.getAppId(this);
		}
		AppInfo.applyTheme(this, accentIndex, MivorioDashboardActivity.getDashboardTheme(this));
		AppInfo.getAppName(this, accentIndex);

		ListView lv = getListView();
		
		// Long presses on rows open the menu built in onCreateContextMenu.
		registerForContextMenu(lv);

		View rootFrostView = findViewById(R.id.background_frosting);
		if (rootFrostView != null)
		{
			rootFrostView.setBackgroundColor(0x7F333333);
		}
		boolean waitingForTrackInfo = false;
		// Restores the request flags and owner ids written by onSaveInstanceState;
		// waitingForTrackInfo becomes true when a track info lookup or dialog was in progress,
		// which later asks the loader for a max age of 0.
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			waitingForTrackInfo = trackInfoItem != null || showingTrackInfo;
			playlistLoading = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanding = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			playlistSaving = savedInstanceState.getBoolean("PlaylistSaverStarted");
			playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
			playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
			playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
			// A saved loader or expander id that differs from this class's name marks a request
			// made for another owner, so it is cancelled, which also resets the flag and id; a
			// null id is left alone.
			if (playlistLoaderId != null && !playlistLoaderId.equals(getClass().getName()))
			{
				cancelPlaylistLoader();
			}
			if (playlistExpanderId != null && !playlistExpanderId.equals(getClass().getName()))
			{
				cancelPlaylistExpander();
			}
		}

		// While a load or expansion from before is still flagged, no new request is made here and
		// the receivers install its result.
		if (!playlistLoading && !playlistExpanding)
		{
			if (Playlist.needsExpansion(this, R.array.Radio773_track_types, R.array.Radio773_track_files))
			{
				ActionBar bar = (com.markupartist.android.widget.ActionBar)findViewById(R.id.actionbar);
				if (bar != null)
				{
					// The refresh action is added to the action bar only on this path, where the
					// playlist comes from the loader, with ClearMenuItemClickListener handling its
					// clicks.
					refreshAction = bar.i().a(R.drawable.ic_title_refresh_default);
					if (refreshAction != null)
					{
						refreshAction.a(new ClearMenuItemClickListener(this));
						bar.a(refreshAction);
					}
				}

				Intent intent = new Intent(Radio773.this, PlaylistLoader.class);
				intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio773_playlist.json");
				// The max age is 24 * 60 * 60 * 1000 = 86,400,000 ms (one day) in the normal case,
				// and 0 when track info was being shown or fetched before the activity was
				// recreated.
				intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (!showingTrackInfo && !waitingForTrackInfo) ? 24 * 60 * 60 * 1000L : 0L);
		
				// The flag is set before startService so onSaveInstanceState and onStart both
				// treat the request as pending.
				playlistLoading = true;
				startService(intent);
			}
			else
			{
				// Without expansion the playlist is built synchronously from the four resource
				// arrays with the stored shuffle and repeat modes and shown at once; this path
				// writes nothing to the JSON file.
				playlist = new PlaylistBuilder(this).setPath("Radio773/radio_playlist_120885_121673_773").addTracks(this, R.array.Radio773_track_files, R.array.Radio773_track_titles, R.array.Radio773_track_descriptions, R.array.Radio773_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
				updateListView(lv);
			}
		}
		// Allow using our volume buttons to control music volume.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		ActionBar bar = (com.markupartist.android.widget.ActionBar)findViewById(R.id.actionbar);
		if (bar != null)
		{
			bar.b(accentIndex);
		}

		// Read again on every start so a change made in PodcastPreferences takes effect; the value
		// is static and handed out by getPlaylistFileName.
		playerType = PodcastPreferences.getDefaultPlayMode(this);

		// serviceBindPending blocks a second bind between bindService and onStop; the service is
		// reached through an implicit action intent with PREDEFINED_AUDIO as the player type.
		if (!serviceBound && !serviceBindPending)
		{
			serviceBindPending = true;
			Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", PREDEFINED_AUDIO);
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}

		// cacheBindPending is set with the bind so onStop unbinds the cache connection even before
		// it has reported in.
		if (!cacheServiceBound)
		{
			cacheBindPending = true;
			Intent cacheIntent = new Intent(this, AudioCacheService.class);
			cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(cacheIntent, cacheServiceConnection, Context.BIND_AUTO_CREATE);
		}
		
		// Each receiver is registered only while its field is null, and onStop unregisters it and
		// nulls the field, so each start after a stop registers one fresh instance.
		if (audioServiceReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
			{
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		
		if (setRingtoneReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null)
			{
				registerReceiver(setRingtoneReceiver, filter);
			}
		}
		
		if (loadedPlaylistReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			loadedPlaylistReceiver = new LoadedPlaylistReceiver(this);
			if (loadedPlaylistReceiver != null)
			{
				registerReceiver(loadedPlaylistReceiver, filter);
			}
		}
		
		if (expandedPlaylistReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			expandedPlaylistReceiver = new ExpandedPlaylistReceiver(this);
			if (expandedPlaylistReceiver != null)
			{
				registerReceiver(expandedPlaylistReceiver, filter);
			}
		}
		
		if (savedPlaylistReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			savedPlaylistReceiver = new SavedPlaylistReceiver(this);
			if (savedPlaylistReceiver != null)
			{
				registerReceiver(savedPlaylistReceiver, filter);
			}
		}

		// A load whose result was missed while stopped is started again when there is still no
		// playlist.
		if (playlist == null && !playlistLoading && !playlistExpanding && Playlist.needsExpansion(this, R.array.Radio773_track_types, R.array.Radio773_track_files))
		{
			Intent intent = new Intent(this, PlaylistLoader.class);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio773_playlist.json");
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (!showingTrackInfo && trackInfoItem == null) ? 24 * 60 * 60 * 1000L : 0L);
			playlistLoading = true;
			startService(intent);
		}

		// Called last so the seek bar and buttons reflect the service when it is already bound;
		// with audioService still null it changes nothing.
		refreshPlaybackState();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// savedListState is filled by onRestoreInstanceState, which the platform runs after
		// onStart and before onResume; it is applied once and dropped so a later resume does not
		// jump back.
		if (savedListState != null)
		{
			getListView().onRestoreInstanceState(savedListState);
			savedListState = null;
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();

		// clearPlaylist only writes the list scroll position and the playlist's state to activity
		// preferences; it does not touch the playlist, and updateListView reads the position back.
		clearPlaylist();

		// onRetainNonConfigurationInstance sets this again; the platform calls that after onStop
		// during a configuration change.
		retainingInstance = false;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		
		// The cache refresh task from onAudioServiceBound is cancelled here because the audio
		// connection is dropped just below.
		if (pendingTrackInfoLoader != null)
		{
			pendingTrackInfoLoader.cancel(true);
			pendingTrackInfoLoader = null;
		}

		// A pending bind is unbound too, and serviceBindPending is cleared with the unbind.
		if (serviceBound || serviceBindPending)
		{
			unbindService(audioServiceConnection);
			serviceBound = false;
			serviceBindPending = false;
		}

		// Same pattern for the cache service: a pending bind is unbound as well and both flags are
		// reset.
		if (cacheServiceBound || cacheBindPending)
		{
			unbindService(cacheServiceConnection);
			cacheServiceBound = false;
			cacheBindPending = false;
		}

		if (audioServiceReceiver != null)
		{
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (setRingtoneReceiver != null)
		{
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

		// Once the loader, expander and saver receivers are gone their results cannot arrive, so
		// the matching flags are cleared; onStart starts a new load when one is still needed.
		if (loadedPlaylistReceiver != null)
		{
			unregisterReceiver(loadedPlaylistReceiver);
			loadedPlaylistReceiver = null;
			playlistLoading = false;
		}

		if (expandedPlaylistReceiver != null)
		{
			unregisterReceiver(expandedPlaylistReceiver);
			expandedPlaylistReceiver = null;
			playlistExpanding = false;
		}

		if (savedPlaylistReceiver != null)
		{
			unregisterReceiver(savedPlaylistReceiver);
			savedPlaylistReceiver = null;
			playlistSaving = false;
		}

		// refreshPlaybackState and the state receiver check these two views for null, so clearing
		// them makes the next start look them up again.
		trackTitleView = null;
		seekBar = null;
		ActionBar bar = (com.markupartist.android.widget.ActionBar)findViewById(R.id.actionbar);
		if (bar != null)
		{
			bar.c(View.GONE);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		AudioService svc = audioService;
		
		// cancel(true) also interrupts a running track info task; the field is then nulled as
		// resetTrackInfoState does.
		if (trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		
		trackInfoItem = null;
		audioService = null;

		// Both the image and the background drawable are cleared before the view reference is
		// dropped.
		if (albumArtView != null)
		{
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	/**
	 * Resets the local flag and id first, then delivers the CANCEL action to PlaylistLoader as a
	 * start command and asks the service to stop.
	 */
	final void cancelPlaylistLoader()
	{
		Intent intent = new Intent(Radio773.this, PlaylistLoader.class);
		playlistLoading = false;
		playlistLoaderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class));
		stopService(intent);
	}

	/**
	 * Same sequence as cancelPlaylistLoader, for PlaylistExpander.
	 */
	final void cancelPlaylistExpander()
	{
		Intent intent = new Intent(Radio773.this, PlaylistExpander.class);
		playlistExpanding = false;
		playlistExpanderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class));
		stopService(intent);
	}

	@Override
	public Object onRetainNonConfigurationInstance() 
	{
		// The platform calls this only for a configuration change, so the flag marks that case;
		// nothing beyond the superclass result is retained.
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);

		// The list state goes both into the bundle and into savedListState, so a resume without
		// recreation can still apply it in onResume.
		savedListState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", savedListState);

		if (trackInfoItem != null)
		{
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is read only while the info dialog is up and its view exists;
		// otherwise no TrackInfoScrollY is written and restore falls back to 0.
		if (showingTrackInfo && trackInfoView != null)
		{
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null)
			{
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		// These keys must match the ones read in onRestoreInstanceState; trackInfoLocation is
		// stored under TrackInfoDescription.
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoLocation);

		// The three request flags and owner ids let onCreate skip or cancel service requests after
		// recreation.
		outState.putBoolean("PlaylistLoaderStarted", playlistLoading);
		outState.putBoolean("PlaylistExpanderStarted", playlistExpanding);
		outState.putBoolean("PlaylistSaverStarted", playlistSaving);
		
		outState.putString("PlaylistLoaderId", playlistLoaderId);
		outState.putString("PlaylistExpanderId", playlistExpanderId);
		outState.putString("PlaylistSaverId", playlistSaverId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		// Restore state members from saved instance
		savedListState = savedInstanceState.getParcelable("listState");
		
		// onCreate already read GettingTrackInfo and ShowingTrackInfo; they are read again here
		// along with the text fields and scroll offset, which only this method restores.
		trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
		showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
		trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
		trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
		trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
		trackInfoYear = savedInstanceState.getString("TrackInfoYear");
		trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
		trackInfoLocation = savedInstanceState.getString("TrackInfoDescription");
		trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
	}

	void updateListView(ListView lv)
	{
		if (lv != null)
		{
			// The ad header is added only while the list has no adapter yet, because older
			// ListView versions require headers before setAdapter. Each added header lowers
			// listOffset by one: with one header, list position 1 maps to playlist index 1 + (-1)
			// = 0.
			if (lv.getAdapter() == null)
			{
				if (showHeaderFooter)
				{
					LayoutInflater inflater = getLayoutInflater();
					View adView = AdLoader.inflateAdView(inflater);
					if (adView != null)
					{
						getListView().addHeaderView(adView);
						listOffset--;
					}
				}
			}

			// The footer added by scrollToCurrentItem is removed before each refresh, and
			// footerView is nulled so a new one can be added.
			if (footerView != null)
			{
				lv.removeFooterView(footerView);
				footerView = null;
			}

			if (showHeaderFooter)
			{
				// isAlive is checked because adding a listener to a dead ViewTreeObserver throws
				// an IllegalStateException.
				ViewTreeObserver observer = lv.getViewTreeObserver();
				if (observer.isAlive())
				{
					observer.addOnGlobalLayoutListener(new ListLayoutListener773(this));
				}
			}

			// The first call creates the PlaylistAdapter; later calls swap the new playlist into
			// the existing adapter, keeping the header in place.
			if (getListAdapter() == null)
			{
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio773));
			}
			else
			{
				PlaylistAdapter pla = (PlaylistAdapter) getListAdapter();
				if (pla != null)
				{
					pla.setPlaylist(playlist);
				}
			}
			SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
			if (settings != null)
			{
				// These values are written by clearPlaylist. Both default to 0, the top of
				// the list, when nothing was saved.
				int savedIndex = settings.getInt("listIndex", 0);
				int savedOffset = settings.getInt("listTop", 0);
				getListView().setSelectionFromTop(savedIndex, savedOffset);
			}
		}
	}

	void scrollToCurrentItem()
	{
		// Only inflates and adds an ad footer when ads are enabled; nothing is scrolled.
		// footerView keeps it so updateListView can remove it.
		if (showHeaderFooter)
		{
			footerView = AdLoader.inflateAdView(getLayoutInflater());
			if (footerView != null)
			{
				getListView().addFooterView(footerView);
			}
		}
	}
	
	@Override
	protected void onListItemClick(ListView list, View v, int offset, long id) 
	{
		// offset counts header rows, so it is shifted by listOffset; with one header, a tap on the
		// header itself gives position -1 and is ignored.
		int position = listOffset + offset;
		if (position >= 0)
		{
			playTrackAt(position);
		}
		super.onListItemClick(list, v, offset, id);
	}

	/**
	 * Points both the local playlist and the service at the given index, then starts playback of
	 * it through an intent, or binds the service with that intent when it is not bound yet.
	 */
	private void playTrackAt(int position)
	{
		// Tell the audio service to play the music.
		if (playlist != null)
		{
			// Set the index in our local playlist object so that track info and context menus work correctly.
			playlist.setCurrentIndex(position);
		}

		// Get the audio item from our list view.
		AudioItem audioItem = (AudioItem)getListAdapter().getItem(position);
		if (audioItem != null)
		{
			// With the service bound, it gets the local playlist, is told to reload it and is
			// switched off auto-play before the explicit play intent below.
			if (audioService != null)
			{
				// Set and play the playlist.
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				audioService.setAutoPlay(false);
			}

			// A bound service supplies its own play action; when unbound the generic START action
			// is used, and the intent then only serves the bindService call below.
			Intent intent = new Intent(audioService != null ? audioService.getPlayAction() : "com.mivorio.dev121673.app120885.audio.action.START");
			intent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
			if (audioService != null)
			{
				startService(intent);
			}
			// Look up the track title view again on the next refresh.
			trackTitleView = null;

			// Binding connects the service if it is not bound yet; once it is
			// bound, the UI is refreshed directly.
			if (!serviceBound)
			{
				serviceBindPending = true;
				bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
			}
			else
			{
				refreshPlaybackState();
			}

		}
	}

	// Expands this activity's track resources into a playlist in a background service.
	void refreshPlaylistView()
	{
		Intent pei = new Intent(this, PlaylistExpander.class);
		// The playlist built here has no tracks; it is sent with the four resource array ids so
		// PlaylistExpander works with this path, owner and the stored modes.
		Playlist pe = new PlaylistBuilder(this).setPath("Radio773/radio_playlist_120885_121673_773").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
		if (pe != null)
		{
			pei.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", pe);
			pei.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio773_track_files);
			pei.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio773_track_titles);
			pei.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio773_track_descriptions);
			pei.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio773_track_types);

			playlistExpanding = true;
			startService(pei);
			// DIALOG_LOADING stays up until ExpandedPlaylistReceiver removes it on success, on
			// error or when the result has another owner.
			showDialog(DIALOG_LOADING);
		}
		else
		{
			Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
			updateListView(getListView());
		}
	}

	// Carries the service's current track and state over to the new playlist and hands it to the service.
	void syncServicePlaylist(Playlist newPlaylist)
	{
		// Nothing happens unless the service is bound and a new playlist is given.
		if (audioService != null && newPlaylist != null)
		{
			Playlist aspl = audioService.getPlaylist();
			if (aspl != null)
			{
				Playlist.ensureInitialized();
				// When the service's playlist equals the local one, no index is carried and only
				// the player state is copied; a different service playlist that does not match the
				// new one ends the method with nothing handed over.
				if (!aspl.equals((Object)playlist))
				{
					if (!aspl.matches(newPlaylist))
					{
						return;
					}
					// The service's index is kept when it still points at the service's current
					// item; otherwise the item is searched in the new list, first as an object and
					// then by URI. Example: index 3 holding the current track gives 3 in the new
					// list; if stale, a URI match at 5 gives 5. An index the new list cannot hold
					// is not applied.
					int currentIndex = aspl.getCurrentIndex();
					if (currentIndex == -1 || !AudioItem.isSame(aspl.getItem(currentIndex), audioService.getCurrentItem()))
					{
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null)
						{
							currentIndex = newPlaylist.indexOf(currentItem);
							if (currentIndex == -1)
							{
								currentIndex = newPlaylist.indexOfUri(currentItem.getUri());
							}
						}
						else
						{
							currentIndex = -1;
						}
					}
					if (newPlaylist.isValidIndex(currentIndex))
					{
						newPlaylist.setCurrentIndex(currentIndex);
					}
				}
				// The player state is copied whenever the service has a playlist, whether equal or
				// only matching.
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refreshPlaylist();
		}
	}

	/**
	 * Writes the local playlist to Radio773_playlist.json, the file PlaylistLoader reads on the
	 * next start. playlistSaving is cleared by SavedPlaylistReceiver or in onStop.
	 */
	void savePlaylist()
	{
		Intent psi = new Intent(this, PlaylistSaver.class);
		psi.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", playlist);
		psi.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio773_playlist.json");
		playlistSaving = true;
		startService(psi);
	}

	static boolean isCacheProtected(Radio773 r, String uri)
	{
		// True only when the cache service is bound, the URI is non-empty and a file exists at the
		// path the cache service gives for that URI.
		return r.audioCacheService != null && uri != null && uri.length() > 0 && new File(r.audioCacheService.getPath(uri)).exists();
	}

	static boolean isCacheEnabled()
	{
		return false;
	}

	/**
	 * The play mode last read from PodcastPreferences, handed to the audio service on connect.
	 */
	static PlaybackMode getPlaylistFileName()
	{
		// playerType is static, so all instances share the value written in onStart.
		return playerType;
	}

	/**
	 * Runs on every connect of the audio service: starts a cache refresh pass.
	 */
	void onAudioServiceBound()
	{
		// The task reference is kept so onStop and clearCacheState can cancel it, and the task
		// reaches this activity through its radio field.
		pendingTrackInfoLoader = new CacheRefreshTask4();
		pendingTrackInfoLoader.radio = this;
		pendingTrackInfoLoader.execute();
	}

	/**
	 * The cache service is gone: its refresh pass is stopped.
	 */
	void clearCacheState()
	{
		if (pendingTrackInfoLoader != null)
		{
			pendingTrackInfoLoader.cancel(true);
			pendingTrackInfoLoader = null;
		}
	}

	/**
	 * Forgets the track whose info is being looked up.
	 */
	final void clearTrackInfoTask()
	{
		trackInfoItem = null;
	}

	/**
	 * Drops the finished or cancelled track info task; the track fields stay as they are.
	 */
	final void resetTrackInfoState()
	{
		trackInfoTask = null;
	}

	/**
	 * Pushes the track fields into the track info views, as onPrepareDialog does for dialog 2.
	 */
	final void refreshTrackInfoView()
	{
		// The dialog argument is not read in the track info branch, so null is passed.
		onPrepareDialog(DIALOG_TRACK_INFO, null);
	}
	
	private void setRepeatMode(RepeatMode mode, String menuMessage)
	{
		if (audioService != null)
		{
			// The mode goes to the service, the local playlist and the indicator, then is stored
			// under REPEAT_MODE in the PREFS_NAME file that getRepeatMode reads back.
			audioService.setRepeatMode(mode);
		}
		if (playlist != null)
		{
			playlist.setRepeatMode(mode);
		}
		updateRepeatIndicator(mode);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null)
		{
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null)
			{
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (menuMessage != null && menuMessage.length() > 0)
		{
			showToast(menuMessage);
		}
	}

	final RepeatMode getRepeatMode()
	{
		RepeatMode repeatMode = null;
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null)
		{
			// valueOf parses the stored enum name, so an unknown name throws
			// IllegalArgumentException; with nothing stored the default is OFF, and the fallback
			// chain below runs only when the preferences object is null.
			repeatMode = RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (repeatMode == null)
		{
			if (playlist != null)
			{
				repeatMode = playlist.getRepeatMode();
			}
			else if (audioService != null)
			{
				repeatMode = audioService.getRepeatMode();
			}
			else
			{
				repeatMode = RepeatMode.OFF;
			}
		}
		return repeatMode;
	}

	private void setPlaylistMode(PlaylistMode mode, String menuMessage)
	{
		// Shuffle reorders the local playlist at once; switching back to sequential only changes
		// its mode.
		if (playlist != null)
		{
			playlist.setPlaylistMode(mode);
			if (mode == PlaylistMode.SHUFFLE)
			{
				playlist.shuffle();
			}
		}
		Playlist p = null;
		if (audioService != null)
		{
			p = audioService.getPlaylist();
		}
		// The service's playlist gets the mode too and is shuffled only when its order differs
		// from the local one or there is no local playlist, so a playlist already in the local
		// order is not shuffled again.
		if (p != null)
		{
			p.setPlaylistMode(mode);
			if (mode == PlaylistMode.SHUFFLE && (playlist != null ? !p.hasSameOrder(playlist) : true))
			{
				p.shuffle();
			}
		}
		updateShuffleIndicator(mode);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null)
		{
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null)
			{
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		if (menuMessage != null && menuMessage.length() > 0)
		{
			showToast(menuMessage);
		}
	}

	final PlaylistMode getPlaylistMode()
	{
		PlaylistMode playlistMode = null;
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null)
		{
			// Same parsing as getRepeatMode, with SEQUENTIAL as the default when nothing is
			// stored.
			playlistMode = PlaylistMode.valueOf(settings.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}
		if (playlistMode == null)
		{
			if (playlist != null)
			{
				playlistMode = playlist.getPlaylistMode();
			}
			else if (audioService != null)
			{
				playlistMode = audioService.getPlaylistMode();
			}
			else
			{
				playlistMode = PlaylistMode.SEQUENTIAL;
			}
		}
		return playlistMode;
	}

	final void clearPlaylist()
	{
        // Save index and top position so we can restore the current playlist position.
		int position = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		// getChildAt(0) is the first visible row view and its top is its pixel offset: first
		// visible row 5 scrolled 12 px up stores listIndex 5 and listTop -12, which
		// setSelectionFromTop restores. An empty list stores top 0.
		int top = (v == null) ? 0 : v.getTop();
		// getPreferences is the activity's own file, separate from the PREFS_NAME file used for
		// the modes.
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		if (settings != null)
		{
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null)
			{
				editor.putInt("listIndex", position);
				editor.putInt("listTop", top);
				// The player state and current index are stored only when a playlist exists.
				if (playlist != null)
				{
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null)
		{
			// The item shows the action a tap will take: sequential mode offers shuffle on,
			// shuffle mode offers shuffle off.
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
			{
				item.setTitle(getString(R.string.audio_options_menu_shuffle_on));
				item.setIcon(R.drawable.ic_menu_shuffle);
			}
			else
			{
				item.setTitle(getString(R.string.audio_options_menu_shuffle_off));
				item.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		}
		item = menu.findItem(R.id.repeat_mode);
		if (item != null)
		{
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null)
			{
				RepeatMode repeatMode = getRepeatMode();
				// The submenu item for the current repeat mode is checked; OFF's id is also the
				// starting value.
				int id = R.id.repeat_mode_off;
				switch (repeatMode)
				{
				case OFF:
					id = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					id = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					id = R.id.repeat_mode_all;
					break;
				}
				MenuItem subItem = subMenu.findItem(id);
				if (subItem != null)
				{
					subItem.setChecked(true);
				}
				
			}
		}
		return super.onPrepareOptionsMenu(menu);		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		// The share item is removed while shareMenuEnabled is false, its initial value.
		if (!shareMenuEnabled)
		{
			menu.removeItem(R.id.share);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean handled = false;
		switch (item.getItemId()) {
            case R.id.shuffle_mode: {
            	if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
            	{
            		setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
            	}
            	else
            	{
            		setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
            	}
            	handled = true;
        		break;
            }
            case R.id.repeat_mode_off: {
            	// Repeat choices are handled only when a local playlist exists; otherwise handled
            	// stays false and the superclass gets the item.
            	if (playlist != null)
            	{
            		setRepeatMode(RepeatMode.OFF, "Repeat is off.");
        			handled = true;
            	}
        		break;
            }
            case R.id.repeat_mode_single: {
            	if (playlist != null)
            	{
            		setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
        			handled = true;
            	}
        		break;
            }
            case R.id.repeat_mode_all: {
            	if (playlist != null)
            	{
            		setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
        			handled = true;
            	}
        		break;
            }
			case R.id.share: 
			{
				String whatToSay = "";
				// With a track in the service, the text is listening_to plus the now-playing text
				// (skipped when it equals no_track), then the item's URI when shareable; otherwise
				// the local playlist's current item goes through getShareText.
				if (audioService != null && audioService.hasTrack())
				{
					String msg = audioService.getNowPlayingText();
					if (msg != null && msg.length() > 0 && !msg.equals(getString(R.string.no_track)))
					{
						whatToSay = getString(R.string.listening_to) + " " + msg;
					}
					AudioItem nowPlayingItem = audioService.getCurrentItem();
					if (nowPlayingItem != null && nowPlayingItem.hasShareableUri())
					{
						if (whatToSay.length() > 0)
						{
							whatToSay += " ";
						}
						whatToSay += nowPlayingItem.getUri();
					}
				}
				else 
				{
					if (playlist != null && playlist.getCurrentIndex() != -1)
					{
						whatToSay = getShareText(playlist.getCurrentItem());
					}
				}
				// An empty text falls back to listening_to followed by the app name.
				if (whatToSay.length() == 0)
				{
					String appName = AppInfo.getAppName(this, accentIndex);
					whatToSay = getString(R.string.listening_to) + " " + appName;
				}
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, whatToSay);
				startActivity(Intent.createChooser(share, getString(R.string.share_using)));
				handled = true;
				break;
			}
            case R.id.about:
            	// Show the about dialog.
            	showDialog(DIALOG_ABOUT);
				handled = true;
        		break;
            case R.id.settings:
            	// Start the PodcastPreferences activity.
            	startActivity(new Intent(this, PodcastPreferences.class));
				handled = true;
            	break;
            default:
            	break;
        }
		return handled ? handled : super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
	  super.onCreateContextMenu(menu, v, menuInfo);
	  // info.position counts header rows; listOffset maps it to a playlist index, and the raw
	  // position is stored as each item's id so onContextItemSelected can repeat the shift.
	  AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	  int position = info.position + listOffset;
	  if (playlist != null && playlist.isValidIndex(position))
	  {
		  AudioItem item = playlist.getItem(position);
		  // The header title and the track info entry need the item itself; the other entries need
		  // only a valid index.
		  if (item != null)
		  {
			  menu.setHeaderTitle(item.getTitle());
			  menu.add(MENU_GROUP_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
		  }
		  else
		  {
			  menu.setHeaderTitle(R.string.audio_context_menu_title);
		  }
		  // The ringtone, notification and alarm entries depend on flags that start false, share
		  // on a flag that starts true, and stop is added every time.
		  if (ringtoneEnabled)
		  {
			  menu.add(MENU_GROUP_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
		  }
		  if (notificationEnabled)
		  {
			  menu.add(MENU_GROUP_NOTIFICATION_SOUND, info.position, 0, R.string.audio_context_menu_notification_sound);
		  }
		  if (alarmEnabled)
		  {
			  menu.add(MENU_GROUP_ALARM_SOUND, info.position, 0, R.string.audio_context_menu_alarm_sound);
		  }
		  if (shareEnabled)
		  {
			  menu.add(MENU_GROUP_SHARE, info.position, 0, R.string.audio_context_menu_share);
		  }
		  menu.add(MENU_GROUP_STOP, info.position, 0, R.string.audio_context_menu_stop);
	  }
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		if (id != -1)
		{
			int position = listOffset + id;
			switch(item.getGroupId())
			{
			// The three sound groups differ only in the RingtoneManager type passed to
			// setAsRingtone.
			case MENU_GROUP_RINGTONE:
				if (ringtoneEnabled)
				{
					setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case MENU_GROUP_NOTIFICATION_SOUND:
				if (notificationEnabled)
				{
					setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case MENU_GROUP_ALARM_SOUND:
				if (alarmEnabled)
				{
					setAsRingtone(position, RingtoneManager.TYPE_ALARM);
				}
				break;
			case MENU_GROUP_SHARE:
				if (shareEnabled)
				{
					// chooser stays null when there is no playlist or no item, so only the error
					// toast is shown.
					Intent chooser = null;
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null)
						{
							String whatToSay = getShareText(audioItem);
							if (whatToSay.length() == 0)
							{
								String appName = AppInfo.getAppName(this, accentIndex);
								whatToSay = getString(R.string.listening_to) + " " + appName;
							}
							Intent share = new Intent(Intent.ACTION_SEND);
							share.setType("text/plain");
							share.putExtra(Intent.EXTRA_TEXT, whatToSay);
							chooser = Intent.createChooser(share, getString(R.string.share_using));
						}
						else
						{
							Toast.makeText(Radio773.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(Radio773.this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
					}
					if (chooser != null)
					{
						startActivity(chooser);
					}
				}
				break;
			case MENU_GROUP_STOP:
				if (audioService != null)
				{
					startService(new Intent(audioService.getStopAction()));
				}
				break;
			case MENU_GROUP_TRACK_INFO:
				if (playlist != null)
				{
					AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null)
					{
						audioItem.getTrackType().isStream();
						// The item is parked in trackInfoItem, and onPrepareDialog for the
						// progress dialog starts the lookup for it.
						trackInfoItem = audioItem;
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;
			case MENU_GROUP_DOWNLOAD_AUTOPLAY:
				if (playlist != null)
				{
					AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream())
					{
						// A bound cache service downloads directly; otherwise the DOWNLOAD action
						// is sent as an intent with the URI and the autoplay flag. Streams and
						// items that are not downloadable are skipped.
						if (audioCacheService != null)
						{
							audioCacheService.download(audioItem.getUri(), false, true);
						}
						else
						{
							Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
							intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
							intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}
				break;
			case MENU_GROUP_DOWNLOAD_NO_AUTOPLAY:
				if (playlist != null)
				{
					AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream())
					{
						if (audioCacheService != null)
						{
							audioCacheService.download(audioItem.getUri(), false, false);
						}
						else
						{
							Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
							intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
							intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				break;
			case MENU_GROUP_CANCEL_DOWNLOAD:
				if (playlist != null && audioCacheService != null)
				{
					AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null)
					{
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;
			case MENU_GROUP_PLAY:
				playTrackAt(position);
				break;
			case MENU_GROUP_RESUME:
				playTrackAt(position);
				break;
			case MENU_GROUP_PAUSE:
				// Pause and stop act only when the local playlist matches the service's and the
				// position is its current index, so a tap on another row cannot stop the track
				// that is playing.
				if (audioService != null && playlist != null && 
						playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
				{
					audioService.refreshPlaylist();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getPauseAction()));
				}
				break;
			case MENU_GROUP_STOP_PLAYBACK:
				if (audioService != null && playlist != null && 
						playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
				{
					audioService.refreshPlaylist();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getStopAction()));
				}
				break;
			case MENU_GROUP_RESET:
				if (audioService != null && playlist != null)
				{
					boolean changed = false;
					// For the current track playback seeks to 0 and stored progress is reset; for
					// any other row only stored progress is reset, which needs the cache service.
					// The adapter redraws only after a change.
					if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
					{
						// if playing or pause, stop and reset
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						if (audioCacheService != null)
						{
							audioCacheService.setProgress(playlist.getItemKey(position), 0);
						}
						changed = true;
					}
					else if (audioCacheService != null)
					{
						audioCacheService.setProgress(playlist.getItemKey(position), 0);
						changed = true;
					}
					if (changed)
					{
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null)
						{
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case MENU_GROUP_DELETE_DOWNLOAD:
				if (playlist != null)
				{
					AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null)
					{
						// Deletion goes through the bound cache service, or as a DELETE intent
						// with the URI when it is not bound.
						if (audioCacheService != null)
						{
							audioCacheService.deleteCache(audioItem.getUri());
						}
						else
						{
							Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
							intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
							startService(intent);
						}
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

    @Override
    protected Dialog onCreateDialog(int id)
    {
    	Dialog dialog = null;

        // The platform calls onCreateDialog once per id until removeDialog, so views made here are
        // reused by each later showDialog.
        switch(id) 
        {
        case DIALOG_ABOUT:
        	try
        	{
        		// A NameNotFoundException from the factory leaves the dialog null.
        		dialog = AboutDialogFactory.create(this);
        	}
        	catch (PackageManager.NameNotFoundException e)
        	{
        		dialog = null;
        	}
            break;
        case DIALOG_LOADING:
            ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setIndeterminate(true);
            // Cancelling the loading dialog is handled by StopAndFinishOnCancelListener with this
            // activity.
            progressDialog.setOnCancelListener(new StopAndFinishOnCancelListener(this));
            break;
        case DIALOG_TRACK_INFO:
        	// trackInfoView is kept in a field because onPrepareDialog fills it and
        	// onSaveInstanceState reads its scroll position.
        	trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
    		dialog = new AlertDialog.Builder(this)
    		.setTitle(R.string.track_info_dialog_title)
    		.setView(trackInfoView)
    		.setPositiveButton(R.string.ok, new ClearFlagOnClickListener2(this))
    		.setOnCancelListener(new ClearFlagOnCancelListener2(this))
    		.create();
            break;
        case DIALOG_GETTING_TRACK_INFO:
            ProgressDialog trackProgressDialog = new ProgressDialog(this);
            dialog = trackProgressDialog;
            trackProgressDialog.setMessage(getString(R.string.getting_track_info));
            trackProgressDialog.setIndeterminate(true);
            // Cancelling this progress dialog is handled by CancelTaskOnCancelListener2.
            trackProgressDialog.setOnCancelListener(new CancelTaskOnCancelListener2(this));
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }
    
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
        // This runs on every showDialog, and refreshTrackInfoView also calls it directly with a
        // null dialog.
        if (id == DIALOG_TRACK_INFO)
        {
        	// Fields are filled only while showingTrackInfo is set; each section below shows its
        	// heading, line and text when its value is non-empty and hides all three otherwise.
        	if (showingTrackInfo && trackInfoView != null)
			{
				TextView titleText = null;
				titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (titleText != null)
				{
					// An empty title shows the no_title string rather than hiding the row.
					if (trackInfoTitle != null && trackInfoTitle.length() > 0)
					{
						titleText.setText(trackInfoTitle);
					}
					else
					{
						titleText.setText(getString(R.string.no_title));
					}
				}
				
				View artistHeadingView = (View)trackInfoView.findViewById(R.id.artist_heading);
				View artistLineView = (View)trackInfoView.findViewById(R.id.artist_line);
				titleText = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0)
				{
					if (artistHeadingView != null)
					{
						artistHeadingView.setVisibility(View.VISIBLE);
					}
					if (artistLineView != null)
					{
						artistLineView.setVisibility(View.VISIBLE);
					}
					if (titleText != null)
					{
						titleText.setText(trackInfoArtist);
						titleText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (artistHeadingView != null)
					{
						artistHeadingView.setVisibility(View.GONE);
					}
					if (artistLineView != null)
					{
						artistLineView.setVisibility(View.GONE);
					}
					if (titleText != null)
					{
						titleText.setVisibility(View.GONE);
					}
				}
				
				View albumHeadingView = (View)trackInfoView.findViewById(R.id.album_heading);
				View albumLineView = (View)trackInfoView.findViewById(R.id.album_line);
				titleText = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
				{
					if (albumHeadingView != null)
					{
						albumHeadingView.setVisibility(View.VISIBLE);
					}
					if (albumLineView != null)
					{
						albumLineView.setVisibility(View.VISIBLE);
					}
					if (titleText != null)
					{
						titleText.setText(trackInfoAlbum);
						titleText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (albumHeadingView != null)
					{
						albumHeadingView.setVisibility(View.GONE);
					}
					if (albumLineView != null)
					{
						albumLineView.setVisibility(View.GONE);
					}
					if (titleText != null)
					{
						titleText.setVisibility(View.GONE);
					}
				}
				
				View yearHeadingView = (View)trackInfoView.findViewById(R.id.year_heading);
				View yearLineView = (View)trackInfoView.findViewById(R.id.year_line);
				titleText = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0)
				{
					if (yearHeadingView != null)
					{
						yearHeadingView.setVisibility(View.VISIBLE);
					}
					if (yearLineView != null)
					{
						yearLineView.setVisibility(View.VISIBLE);
					}
					if (titleText != null)
					{
						titleText.setText(trackInfoYear);
						titleText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (yearHeadingView != null)
					{
						yearHeadingView.setVisibility(View.GONE);
					}
					if (yearLineView != null)
					{
						yearLineView.setVisibility(View.GONE);
					}
					if (titleText != null)
					{
						titleText.setVisibility(View.GONE);
					}
				}
				
				View shoutcastHeadingView = (View)trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLineView = (View)trackInfoView.findViewById(R.id.shoutcast_line);
				titleText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
				{
					if (shoutcastHeadingView != null)
					{
						shoutcastHeadingView.setVisibility(View.VISIBLE);
					}
					if (shoutcastLineView != null)
					{
						shoutcastLineView.setVisibility(View.VISIBLE);
					}
					if (titleText != null)
					{
						titleText.setText(trackInfoShoutcast);
						titleText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (shoutcastHeadingView != null)
					{
						shoutcastHeadingView.setVisibility(View.GONE);
					}
					if (shoutcastLineView != null)
					{
						shoutcastLineView.setVisibility(View.GONE);
					}
					if (titleText != null)
					{
						titleText.setVisibility(View.GONE);
					}
				}
				
				View descriptionHeadingView = (View)trackInfoView.findViewById(R.id.description_heading);
				View descriptionLineView = (View)trackInfoView.findViewById(R.id.description_line);
				titleText = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackInfoLocation != null && trackInfoLocation.length() > 0)
				{
					if (descriptionHeadingView != null)
					{
						descriptionHeadingView.setVisibility(View.VISIBLE);
					}
					if (descriptionLineView != null)
					{
						descriptionLineView.setVisibility(View.VISIBLE);
					}
					if (titleText != null)
					{
						titleText.setText(trackInfoLocation);
						titleText.setVisibility(View.VISIBLE);
						// The scroll task is posted to the scroll view's queue instead of running
						// now, so it runs after the text change has been handled.
						ScrollView scrollview = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scrollview != null)
						{
							scrollview.post(new ScrollToPositionTask(this, scrollview));
						}
					}
				}
				else
				{
					if (descriptionHeadingView != null)
					{
						descriptionHeadingView.setVisibility(View.GONE);
					}
					if (descriptionLineView != null)
					{
						descriptionLineView.setVisibility(View.GONE);
					}
					if (titleText != null)
					{
						titleText.setVisibility(View.GONE);
					}
				}
			}
        }
        else if (id == DIALOG_GETTING_TRACK_INFO)
        {
        	// Each branch records the item and the task in fields before execute, so onDestroy can
        	// cancel the task. Streams use StreamInfoTask on the URI, assets use
        	// MetadataExtractTask on an opened asset descriptor, and anything else uses
        	// TrackInfoLoader on the URI.
        	AudioItem item = trackInfoItem;
        	if (item != null)
        	{
        		if (item.getTrackType().isStream())
        		{
    				trackInfoItem = item;
        			InfoLoadedCallback773 callback = new InfoLoadedCallback773(this, item);
        			StreamInfoTask task = new StreamInfoTask(callback);
       				trackInfoTask = task;
       				task.execute(item.getUri());
        		}
        		else if (item.isAsset())
        		{
    				trackInfoItem = item;
        			InfoResultCallback773 callback = new InfoResultCallback773(this, item);
        			MetadataExtractTask task = new MetadataExtractTask(callback);
       				trackInfoTask = task;
       				try
       				{
   						String trackFile = item.getUri();
   						String folder = (playlist != null) ? playlist.getFolder() : null;
   						// Asset paths are relative to the playlist folder: folder
   						// "Radio773/radio_playlist_120885_121673_773" and URI "a.mp3" give
   						// "Radio773/radio_playlist_120885_121673_773/a.mp3".
   						if (folder != null && !"".equals(folder))
   						{
   							trackFile = folder + "/" + trackFile;
   						}
   						task.execute(getAssets().openFd(trackFile));
       				}
       				catch (IOException e)
       				{
       					// When the asset cannot be opened, task and item are cleared and
       					// ShowInfoDialogTask773 is posted to the handler instead.
       					e.printStackTrace();
       					trackInfoTask = null;
       					trackInfoItem = null;
       					if (handler != null)
       					{
       						handler.post(new ShowInfoDialogTask773(this, item));
       					}
       				}
        		}
        		else
        		{
    				trackInfoItem = item;
        			InfoResultCallback773 callback = new InfoResultCallback773(this, item);
        			TrackInfoLoader task = new TrackInfoLoader(callback);
       				trackInfoTask = task;
       				task.execute(item.getUri());
        		}
        	}
			else
			{
				// With no item to look up, UnableInfoToastTask773 is posted to the handler.
				if (handler != null)
				{
					handler.post(new UnableInfoToastTask773(this));
				}
			}
        }
        else
        {
        	super.onPrepareDialog(id, dialog);
        }
    }

	private void showToast(String message)
	{
		if (message != null && message.length() > 0)
		{
			// One Toast is reused, so a new message replaces the text of the toast on screen
			// instead of queueing another.
			if (toast == null)
			{
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null)
			{
				toast.setText(message);
				toast.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.play:
            // When the service has no playlist yet, the local one is handed over before the play
            // action is sent.
            if (audioService != null && audioService.getPlaylist() == null)
            {
            	audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
            }
            if (audioService != null)
            {
                startService(new Intent(audioService.getPlayAction()));
            }
            break;
        case R.id.pause:
            if (audioService != null)
            {
                startService(new Intent(audioService.getPauseAction()));
            }
            break;
        case R.id.prev:
            if (audioService != null)
            {
                startService(new Intent(audioService.getRewindAction()));
            }
            break;
        case R.id.next:
            if (audioService != null)
            {
                startService(new Intent(audioService.getSkipAction()));
            }
            break;
        case R.id.indicator_shuffle_box:
        	if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
        	{
        		setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
        	}
        	else
        	{
        		setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
        	}
        	break;
        case R.id.indicator_repeat_box:
        	{
        		RepeatMode repeatMode = getRepeatMode();
        		// Each tap cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
        		switch(repeatMode)
        		{
        		case OFF:
        			setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
        			break;
        		case ONE_TRACK:
        			setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
        			break;
        		case ALL_TRACKS:
        			setRepeatMode(RepeatMode.OFF, "Repeat is off.");
        			break;
        		}
        	}
        	break;
        }
    }

	/**
	 * Dialog ids must stay distinct because onCreateDialog and onPrepareDialog switch on them.
	 */
	private static final int DIALOG_ABOUT = 0;
	/**
	 * ExpandedPlaylistReceiver also removes this dialog through this constant.
	 */
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;
	/**
	 * Preferences file shared by the shuffle and repeat getters and setters.
	 */
	private static final String PREFS_NAME = "com.mivorio.dev121673.app120885.AudioActivity";

	/**
	 * Context menu group ids: onContextItemSelected switches on the group while the item id
	 * carries the row position, so the groups must stay distinct.
	 */
	private static final int MENU_GROUP_RINGTONE = 1;
	private static final int MENU_GROUP_NOTIFICATION_SOUND = 2;
	private static final int MENU_GROUP_ALARM_SOUND = 3;
	private static final int MENU_GROUP_SHARE = 4;
	private static final int MENU_GROUP_STOP = 5;
	private static final int MENU_GROUP_TRACK_INFO = 6;
	private static final int MENU_GROUP_DOWNLOAD_AUTOPLAY = 11;
	private static final int MENU_GROUP_DOWNLOAD_NO_AUTOPLAY = 12;
	private static final int MENU_GROUP_CANCEL_DOWNLOAD = 13;
	private static final int MENU_GROUP_PLAY = 14;
	private static final int MENU_GROUP_RESUME = 15;
	private static final int MENU_GROUP_PAUSE = 16;
	private static final int MENU_GROUP_STOP_PLAYBACK = 17;
	private static final int MENU_GROUP_RESET = 18;
	private static final int MENU_GROUP_DELETE_DOWNLOAD = 19;

	/**
	 * -1 until onCreate reads the app id.
	 */
	int accentIndex = -1;
	boolean showHeaderFooter = true;
	/**
	 * STREAM until the first onStart reads the default play mode.
	 */
	private static PlaybackMode playerType = PlaybackMode.STREAM;
	/**
	 * The playlist shown in the list; null until built in onCreate or installed by a receiver.
	 */
	Playlist playlist;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageView albumArtView;
	private com.markupartist.android.widget.e refreshAction;

	private Toast toast = null;
	
	/**
	 * Track info texts, saved and restored with the instance state and shown by onPrepareDialog.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoLocation;
	/**
	 * Makes onPrepareDialog fill the info views and sets the loader's max age to 0 after
	 * recreation.
	 */
	boolean showingTrackInfo;
	private View trackInfoView;
	int trackInfoScrollY;

	/**
	 * Each is true from starting a service request until its result broadcast or onStop.
	 */
	boolean playlistLoading;
	boolean playlistExpanding;
	boolean playlistSaving;
	/**
	 * Owner ids saved with the instance; onCreate cancels a loader or expander whose id is not
	 * this class's name.
	 */
	private String playlistLoaderId;
	private String playlistExpanderId;
	private String playlistSaverId;

	boolean serviceBound = false;
	/**
	 * Marks a bindService call not yet undone by onStop; with serviceBound it keeps onStart from
	 * binding twice.
	 */
	private boolean serviceBindPending = false;

	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = false;

	/**
	 * Item whose info is being looked up; saved as GettingTrackInfo.
	 */
	AudioItem trackInfoItem;
	TrackInfoTask trackInfoTask;
	private CacheRefreshTask4 pendingTrackInfoLoader;

	private SavedPlaylistReceiver savedPlaylistReceiver;
	private SetRingtoneReceiver setRingtoneReceiver;
	private LoadedPlaylistReceiver loadedPlaylistReceiver;
	private AudioServiceReceiver audioServiceReceiver;
	private ExpandedPlaylistReceiver expandedPlaylistReceiver;

	boolean dismissed = false;
	/**
	 * Created with the activity on the main thread, so runnables posted to it run on that thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * 0, or -1 once an ad header is added; added to list positions to get playlist indexes.
	 */
	private int listOffset;
	private boolean retainingInstance;

	View footerView;
	private boolean finishing = false;
	AudioService audioService;
	boolean cacheServiceBound;
	private boolean cacheBindPending = false;
	AudioCacheService audioCacheService;
	SeekBar seekBar;
	private TextView totalTimeView;
	TextView currentTimeView;
	TextView trackTitleView;
	CacheStore pendingTrackLoad;
	private Parcelable savedListState;

	/**
	 * Each connection is created once per activity so the same instance reaches both bindService
	 * and unbindService, as unbinding requires.
	 */
	private ServiceConnection audioServiceConnection = new PlaybackServiceConnection(this);
    private ServiceConnection cacheServiceConnection = new CacheServiceConnection6(this);

	private String getRingtoneTypeName(int ringtoneType)
	{
		String typeName;
		// Only the three RingtoneManager types used by the context menu are named; any other type
		// throws IllegalArgumentException.
		switch (ringtoneType)
		{
		case RingtoneManager.TYPE_RINGTONE:
			typeName = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			typeName = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			typeName = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return typeName;
	}
	
	private void setAsRingtone(int index, int ringtoneType)
	{
		String state = Environment.getExternalStorageState();
		// Needs mounted external storage; otherwise a toast names the ringtone type that could not
		// be set.
		if (Environment.MEDIA_MOUNTED.equals(state)) 
		{
			if (playlist != null)
			{
				AudioItem item = null;
				if (playlist.isValidIndex(index))
				{
					item = playlist.getItem(index);
				}
				if (item != null)
				{
					if (item.getTrackType().isStream())
					{
						// Can't set a live stream as a ringtone.
			    		Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
					}
					else
					{
						// The item, the playlist folder and the type go to SetRingtoneService,
						// whose result broadcast reaches SetRingtoneReceiver.
						Intent srIntent = new Intent(this, SetRingtoneService.class);
						srIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", item);
						srIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						srIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(srIntent);
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
			}
	    }
		else
		{
    		Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
		}
	}
    
	/**
	 * Builds listening_to and the title, then the non-empty artist, album and year in parentheses,
	 * then the URI when shareable. Example: title T, artist A, no album, year Y gives listening_to
	 * T (A, Y). With no title only listening_to and the URI are used, and with neither the result
	 * is empty.
	 */
	private String getShareText(AudioItem item)
	{
		String whatToSay = "";
		if (item != null)
		{
			String sayListeningTo = getString(R.string.listening_to);
			String title = item.getTitle();
			if (title != null && title.length() > 0)
			{
				whatToSay = sayListeningTo + " " + title;
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				
				boolean isArtist = (artist != null && artist.length() > 0);
				boolean isAlbum = (album != null && album.length() > 0);
				boolean isYear = (year != null && year.length() > 0);
				
				if (isArtist || isAlbum || isYear)
				{
					whatToSay += " (";

					if (isArtist)
					{
						whatToSay += artist;
						if (isAlbum)
						{
							whatToSay += ", " + album;
						}
						if (isYear)
						{
							whatToSay += ", " + year;
						}
					}
					else if (isAlbum)
					{
						whatToSay += album;
						if (isYear)
						{
							whatToSay += ", " + year;
						}
					}
					else // isYear
					{
						whatToSay += year;
					}
					whatToSay += ")";
				}
				if (item.hasShareableUri())
				{
					if (whatToSay.length() > 0)
					{
						whatToSay += " ";
					}
					whatToSay += item.getUri();
				}
			}
			else
			{
				String url = item.getUri();
				if (url != null && url.length() > 0)
				{
					whatToSay = sayListeningTo + " " + item.getUri();
				}
			}
		}
		return whatToSay;
	}
	
    /**
     * Sent as PLAYER_TYPE when binding the audio service in onStart.
     */
    private static final int PREDEFINED_AUDIO = 0;

    /**
     * Looks up the seek bar on every call and changes nothing without it or the service. Duration
     * sets the maximum and position the progress, and -1 from either shows 0:00. While playing,
     * progressRunnable is posted 1000 ms later. The title is set only when trackTitleView is null,
     * which is why playTrackAt clears it.
     */
    final void refreshPlaybackState()
    {
    	seekBar = (SeekBar) findViewById(R.id.seekbar);
    	if (seekBar != null && audioService != null)
    	{
    		if (audioService.hasTrack())
    		{
    			seekBar.setMax(audioService.getDuration());
    			if (trackTitleView == null)
    			{
	    			trackTitleView = (TextView) findViewById(R.id.track_title);
	    			trackTitleView.setText(audioService.getNowPlayingText());
    			}
    			int currentPosition = audioService.getPosition();
    			if (currentPosition != -1)
    			{
    				seekBar.setProgress(currentPosition);
    				setCurrentTimeText(TimeFormatter.format(currentPosition));
    			}
    			else
    			{
    				seekBar.setProgress(0);
    				setCurrentTimeText("0:00");
    			}
    			currentPosition = audioService.getDuration();
				if (currentPosition != -1)
				{
    				setTotalTimeText(TimeFormatter.format(currentPosition));
				}
				else
				{
    				setTotalTimeText("0:00");
				}
    			if (audioService.isPlaying())
    			{
    				seekBar.postDelayed(progressRunnable, 1000);
    			}
    		}
    		else
    		{
    			seekBar.setProgress(0);
    		}
    		// The change listener is replaced on each call, and the play and pause buttons follow
    		// isPlaying.
    		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener3(this));
            updatePlayPauseButtons(audioService.isPlaying());
    	}
    }

    /**
     * Resets progress and the current time but leaves the total time and the maximum as they are.
     */
    void resetSeekBar()
    {
    	if (seekBar == null)
    	{
    		seekBar = (SeekBar) findViewById(R.id.seekbar);
    	}
    	if (seekBar != null)
    	{
    		seekBar.setProgress(0);
    	}
    	setCurrentTimeText("0:00");
    }

    /**
     * Stops progressUpdater and leaves the current-time view visible; it does nothing until
     * currentTimeView has been looked up.
     */
    void stopProgressUpdates()
    {
    	if (progressUpdater != null && currentTimeView != null)
    	{
    		progressUpdater.stop();
    		currentTimeView.setVisibility(View.VISIBLE);
    	}
    }

    /**
     * Starts progressUpdater for the paused state.
     */
    void restorePausedState()
    {
    	if (progressUpdater != null)
    	{
    		progressUpdater.start();
    	}
    }

    void updateModeIndicators()
    {
    	updateShuffleIndicator(getPlaylistMode());
    	updateRepeatIndicator(getRepeatMode());
    }
    
    /**
     * Exactly one of play and pause is visible: pause while playing, play otherwise; the buttons
     * are looked up again when the fields are null.
     */
    void updatePlayPauseButtons(boolean playing)
    {
    	if (playButton == null)
    	{
    		playButton = (ImageButton)findViewById(R.id.play);
    	}
    	if (playButton != null)
    	{
    		if (playing)
    		{
    			playButton.setVisibility(View.GONE);
    		}
    		else
    		{
    			playButton.setVisibility(View.VISIBLE);
    		}
    	}
    	if (pauseButton == null)
    	{
    		pauseButton = (ImageButton)findViewById(R.id.pause);
    	}
    	if (pauseButton != null)
    	{
    		if (playing)
    		{
    			pauseButton.setVisibility(View.VISIBLE);
    		}
    		else
    		{
    			pauseButton.setVisibility(View.GONE);
    		}
    	}
    }
    
    /**
     * Modes other than the two known ones show the shuffle-off icon.
     */
    private void updateShuffleIndicator(PlaylistMode mode)
    {
    	ImageView imageView = (ImageView) findViewById(R.id.indicator_shuffle);
    	if (imageView != null)
    	{
    		switch (mode)
    		{
    		case SEQUENTIAL:
    			imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
    			break;
    		case SHUFFLE:
    			imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
    			break;
    		default:
    			imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
    			break;
    		}
    	}
    }

    /**
     * Modes other than the three known ones show the repeat-off icon.
     */
    private void updateRepeatIndicator(RepeatMode mode)
    {
    	ImageView imageView = (ImageView) findViewById(R.id.indicator_repeat);
    	if (imageView != null)
    	{
    		switch (mode)
    		{
    		case OFF:
    			imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
    			break;
    		case ONE_TRACK:
    			imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
    			break;
    		case ALL_TRACKS:
    			imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
    			break;
    		default:
    			imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
    			break;
    		}
    	}
    }

	/**
	 * The view is looked up once and cached, and a missing view is skipped.
	 */
	private void setTotalTimeText(String timeText)
	{
        if (totalTimeView == null)
        {
    		totalTimeView = (TextView)findViewById(R.id.time_total);
        }
        if (totalTimeView != null)
        {
        	totalTimeView.setText(timeText);
        }
	}
	
	void setCurrentTimeText(String timeText)
	{
        if (currentTimeView == null)
        {
    		currentTimeView = (TextView)findViewById(R.id.time_current);
        }
        if (currentTimeView != null)
        {
        	currentTimeView.setText(timeText);
        }
	}

	static String formatTime(int millis)
	{
		return TimeFormatter.format(millis);
	}
	
	/**
	 * progressUpdater wraps ToggleVisibilityTask773 and is started and stopped by the state
	 * receiver; progressRunnable is posted by refreshPlaybackState.
	 */
	DelayedAction progressUpdater = new DelayedAction(new ToggleVisibilityTask773(this));
	Runnable progressRunnable = new ProgressUpdateTask773(this);

	/**
	 * Ignores the broadcast contents and only calls Radio773.isCacheEnabled(), which always returns
	 * false.
	 */
	public static class AudioCacheServiceReceiver extends BroadcastReceiver 
	{

		Radio773 radio;

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			Radio773.isCacheEnabled();
		}
	}

	public static class AudioServiceReceiver extends BroadcastReceiver 
	{

		/**
		 * Each receiver holds the activity it was registered by in onStart and calls back into its
		 * fields and methods.
		 */
		final Radio773 radio;

		public AudioServiceReceiver(Radio773 radio)
		{
			this.radio = radio;
		}

		@Override
		public void onReceive(Context context, Intent intent) 
		{
	        final String action = intent.getAction();
	        if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) 
	        {
	            final String stateName = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
	            intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
	            // The state arrives as a string and is parsed with PlayerState.valueOf, so it must
	            // be the name of a PlayerState constant.
	            switch (PlayerState.valueOf(stateName)) 
	            {
	            // Playing refreshes the whole playback view, shows pause and stops
	            // progressUpdater; Paused shows play and starts it again.
	            case Playing:
	            	radio.refreshPlaybackState();
	                radio.updatePlayPauseButtons(true);
	                radio.stopProgressUpdates();
	                break;
	            case Paused:
	                radio.updatePlayPauseButtons(false);
	                radio.restorePausedState();
	                break;
	            case Preparing:
	               	// Preparing shows the new title at once, shows pause and resets the time to
	               	// 0:00 before any position arrives.
	               	if (radio.audioService != null)
	               	{
	               		radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
	               		if (radio.trackTitleView != null)
	               		{
	               			radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
	               		}
	               	}
	               	radio.updatePlayPauseButtons(true);
	               	radio.stopProgressUpdates();
	               	if (radio.seekBar != null)
	               	{
	               		radio.seekBar.setProgress(0);
	               		radio.setCurrentTimeText("0:00");
	               	}
	               	break;
	            case Stopped:
	            	radio.resetSeekBar();
	            	radio.updatePlayPauseButtons(false);
	            	radio.stopProgressUpdates();
	            	break;
	            default:
	            	break;
	            }
	            // Every state change redraws the rows, whatever the state.
	            BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();
	            if (adapter != null)
	            {
	            	adapter.notifyDataSetChanged();
	            }
	        }
	        else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action))
	        {
	            // Positions are applied only while seekBar is held, between refreshPlaybackState
	            // and onStop; the extra defaults to 0.
	            if (radio.seekBar != null)
	            {
	            	int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
	            	radio.seekBar.setProgress(position);
	            	radio.setCurrentTimeText(TimeFormatter.format(position));
	            }

	        }
	        else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
	        {
	        	if (radio.seekBar != null)
	        	{
	        		String nowPlaying = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
	        		// An empty text falls back to the service's now-playing text, or to no_track
	        		// when the service is not bound.
	        		if (nowPlaying == null || nowPlaying.length() == 0)
	        		{
	        			if (radio.audioService != null)
	        			{
	        				nowPlaying = radio.audioService.getNowPlayingText();
	        			}
	        			else
	        			{
	        				nowPlaying = radio.getString(R.string.no_track);
	        			}
	        		}
	        		radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
	        		if (radio.trackTitleView != null)
	        		{
	        			radio.trackTitleView.setText(nowPlaying);
	        		}
	        	}
	        }
	        else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action))
	        {
	        }
	        else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action))
	        {
	            // On error the title shows the service's current now-playing text.
	            if (radio.audioService != null)
	            {
	                radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
	                if (radio.trackTitleView != null)
	                {
	                	radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
	                }
	            }
	        }
		}
	}

	public static class ExpandedPlaylistReceiver extends BroadcastReceiver 
	{

		final Radio773 radio;

		public ExpandedPlaylistReceiver(Radio773 radio)
		{
			this.radio = radio;
		}

		@Override
		public void onReceive(Context context, Intent intent) 
		{
	        final String action = intent.getAction();
	        if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) 
	        {
	        	// updateService is decided before the playlist is replaced: the service gets the
	        	// new one below only when it had none or its playlist matched the old local one.
	        	// The modes are read from preferences first so the stored choice overrides what
	        	// the expanded playlist carries.
	        	boolean updateService = radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().matches(radio.playlist));
	        	RepeatMode repeatMode = radio.getRepeatMode();
	        	PlaylistMode playlistMode = radio.getPlaylistMode();
	        	Parcelable p = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
	        	if (p != null)
	        	{
	                // A playlist owned by another class is not installed. A reload is started instead,
	                // and the loading dialog is removed and playlistExpanding cleared.
	                if (!radio.getClass().getName().equals(((Playlist) p).getOwner()))
	                {
			            Intent loaderIntent = new Intent(radio, PlaylistLoader.class);
			            loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio773_playlist.json");
			            loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (!radio.showingTrackInfo) ? 24 * 60 * 60 * 1000L : 0L);

			            radio.playlistLoading = true;
			            radio.startService(loaderIntent);
			            radio.removeDialog(DIALOG_LOADING);
			            radio.playlistExpanding = false;
			            return;
	                }
	                // Install order: modes, sync with the service, list, indicators, then a save
	                // to the JSON file so the next start can load it.
	                radio.playlist = (Playlist) p;
	                radio.playlist.setRepeatMode(repeatMode);
	                radio.playlist.setPlaylistMode(playlistMode);
	                radio.syncServicePlaylist(radio.playlist);
	                radio.updateListView(radio.getListView());
	                radio.updateModeIndicators();
	                radio.savePlaylist();
	                if (updateService)
	                {
	        			radio.audioService.setPlaylist(radio.playlist);
	        			radio.audioService.refreshPlaylist();
	                }
	        	}
	            // Closes DIALOG_LOADING, which refreshPlaylistView showed.
	            radio.removeDialog(DIALOG_LOADING);
	            radio.playlistExpanding = false;
	        }
	        else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) 
	        {
	            // An error only removes the dialog and clears the flag, and the list keeps its
	            // previous playlist.
	            radio.removeDialog(DIALOG_LOADING);
	            radio.playlistExpanding = false;
	        }
		}
	}

	public static class LoadedPlaylistReceiver extends BroadcastReceiver 
	{

		final Radio773 radio;

		public LoadedPlaylistReceiver(Radio773 radio)
		{
			this.radio = radio;
		}

		@Override
		public void onReceive(Context context, Intent intent) 
		{
	        final String action = intent.getAction();
	        if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) 
	        {
	        	// As in ExpandedPlaylistReceiver, the service update is decided against the old
	        	// local playlist and the stored modes are read first.
	        	boolean updateService = radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().matches(radio.playlist));
	        	RepeatMode repeatMode = radio.getRepeatMode();
	        	PlaylistMode playlistMode = radio.getPlaylistMode();
	        	Parcelable p = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
	        	if (p != null)
	        	{
	                if (!radio.getClass().getName().equals(((Playlist) p).getOwner()))
	                {
	                	// Different app's playlist, need to expand the files, titles, etc.
	                	radio.playlistLoading = false;
	                	radio.refreshPlaylistView();
	                	return;
	                }
	                radio.playlist = (Playlist) p;
	                radio.playlist.setRepeatMode(repeatMode);
	                radio.playlist.setPlaylistMode(playlistMode);
	                radio.syncServicePlaylist(radio.playlist);
	                radio.updateListView(radio.getListView());
	                radio.updateModeIndicators();
	                radio.savePlaylist();
	                if (updateService)
	                {
	        			radio.audioService.setPlaylist(radio.playlist);
	        			radio.audioService.refreshPlaylist();
	                }
	        	}
	            radio.playlistLoading = false;
	        }
	        else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) 
	        {
	            // No stored playlist, so expansion from the resource arrays is started, which also
	            // shows DIALOG_LOADING.
	            radio.playlistLoading = false;
	            radio.refreshPlaylistView();
	        }
	        else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) 
	        {
	            // A load error leaves the playlist as it was, possibly null; the next onStart
	            // starts a new load while it is still null.
	            radio.playlistLoading = false;
	        }
		}
	}

	public static class SavedPlaylistReceiver extends BroadcastReceiver 
	{

		final Radio773 radio;

		public SavedPlaylistReceiver(Radio773 radio)
		{
			this.radio = radio;
		}

		@Override
		public void onReceive(Context context, Intent intent) 
		{
	        final String action = intent.getAction();
	        if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) 
	        {
	        	// Both outcomes only clear playlistSaving, since saving has no visible result.
	        	radio.playlistSaving = false;
	        }
	        else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) 
	        {
	        	radio.playlistSaving = false;
	        }
		}
	}

	public static class SetRingtoneReceiver extends BroadcastReceiver 
	{

		final Radio773 radio;

		public SetRingtoneReceiver(Radio773 radio)
		{
			this.radio = radio;
		}

		@Override
		public void onReceive(Context context, Intent intent) 
		{
	        final String action = intent.getAction();
	        if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) 
	        {
	            AudioItem item = intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
	            // The ringtone type defaults to TYPE_RINGTONE when the extra is missing.
	            int ringtoneType = intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
	            String ringtoneFile = intent.getStringExtra("RINGTONE_FILE");
	        }
	        else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action)) 
	        {
	        }
		}
	}
}
