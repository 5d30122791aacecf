/*
 * A list screen that plays an audio playlist and offers play, pause, skip, shuffle and repeat,
 * plus per-track actions such as sharing, ringtones, track info and cache control. onCreate either
 * builds the playlist from resource arrays or starts the PlaylistLoader service, and the receivers
 * registered in onStart finish that load, run the expander and saver, and relay the player state.
 * Playback goes through AudioService, driven by intents that carry the actions it reports. Shuffle
 * and repeat choices are stored in shared preferences and pushed to both the local and the service
 * playlists. Services are bound and receivers registered in onStart, and onStop releases them and
 * clears the started flags.
 */
package com.mivorio.dev121673.app120885;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.AdapterView.AdapterContextMenuInfo;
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

public class Radio739 extends ListActivity implements OnClickListener
{
	/**
	 * -1 means the theme has not been resolved yet, and onCreate then takes it from
	 * AppInfo.getAppId.
	 */
	int themeIndex = -1;

	/**
	 * When true, populateList adds an ad header on the first fill and installs a layout listener
	 * on the list.
	 */
	boolean showFrosting = true;

	// Playback and playlist values
	private static PlaybackMode playerType = PlaybackMode.STREAM;

	CacheStore adapterCache;

	/**
	 * The list shown on screen; the receivers replace it. It can differ from the audio service's
	 * playlist, and attachPlaylist and playTrackAt hand it to the service.
	 */
	Playlist playlist;
	
	/**
	 * One Toast is reused by showToast, so a new message replaces the text on screen instead of
	 * queueing another toast.
	 */
	private Toast toast = null;

	// service connections
	boolean boundToService = false;

	/**
	 * Set just before bindService and cleared in onStop; together with boundToService it stops
	 * onStart from binding twice while a connection is still pending.
	 */
	private boolean bindRequested = false;

	// Options
	private boolean ringtoneEnabled = false; // true to allow setting a ringtone, else false
	private boolean notificationSoundEnabled = false; // true to allow setting a notification sound, else false
	private boolean alarmSoundEnabled = false; // true to allow setting an alarm sound, else false
	private boolean shareEnabled = true; // true to enable share in the context menu, else false
	private boolean shareMenuEnabled = false; // true to show share in the options menu, else false
	
	boolean blinkVisible = false;

	// Broadcast receivers
	private Radio739$AudioServiceReceiver audioServiceReceiver;

	/**
	 * Each receiver field is null while it is unregistered: onStart creates and registers only the
	 * null ones, and onStop unregisters them and sets them back to null.
	 */
	private Radio739$SetRingtoneReceiver ringtoneReceiver;

	private Radio739$LoadedPlaylistReceiver loadedPlaylistReceiver;

	private Radio739$ExpandedPlaylistReceiver expandedReceiver;

	private Radio739$SavedPlaylistReceiver savedReceiver;

	// Audio service and cache
	AudioService audioService;

	/**
	 * Null until the cache connection supplies it; the download and delete actions fall back to
	 * sending intents to the cache service while it is null.
	 */
	AudioCacheService audioCacheService;

	// Handler and flags
	private final Handler handler = new Handler();

	boolean cacheServiceBound;

	private boolean cacheBindRequested = false;

	/**
	 * The same connection objects are passed to both bindService and unbindService, because
	 * Android matches an unbind to the connection that was bound.
	 */
	private ServiceConnection audioConnection = new Radio739AudioConnection(this);
	private ServiceConnection cacheConnection = new Radio739CacheConnection(this);

	// Blinks the current time while paused
	DelayedAction delayedAction = new DelayedAction(new Radio739BlinkRunnable(this));

	// Updates the progress bar
	Runnable progressRunnable = new Radio739ProgressRunnable(this);

	// Views
	SeekBar seekBar;

	/**
	 * Looked up lazily by setCurrentTime; the audio receiver makes it visible again after a pause
	 * blink.
	 */
	TextView currentTimeView;

	/**
	 * Set to null in onStop and playTrackAt so that refreshPlayback looks it up again and rewrites
	 * the title.
	 */
	TextView trackTitleView;

	/**
	 * Looked up in onCreate and again lazily in updatePlayPauseButtons, which keeps only one of
	 * play and pause visible.
	 */
	private ImageButton playButton;

	private ImageButton pauseButton;

	// Refresh action
	private com.markupartist.android.widget.e refreshAction;

	// Footer view
	View footerView;

	// Data to use in track info AlertDialog
	String trackTitle;

	/**
	 * These strings survive recreation through the saved-state bundle and feed onPrepareDialog,
	 * which hides the heading, line and text of any that is null or empty.
	 */
	String trackAlbum;

	String trackArtist;

	String trackYear;

	String trackShoutcast;

	String trackDescription;

	// Playlist service pending values
	boolean playlistLoaderStarted;

	/**
	 * Each started flag is set just before its service starts. The matching receiver clears it on
	 * a result or an error, and the cancel methods and onStop also clear it; onCreate and onStart
	 * start no new load while the loader or expander flag is set.
	 */
	boolean playlistExpanderStarted;

	boolean playlistSaverStarted;

	/**
	 * The ids go through the saved bundle, and onCreate cancels the loader or expander when a
	 * restored id is non-null and differs from the class name. The cancel methods store an empty
	 * string, which also differs, so a bundle saved after a cancel leads to another cancel on the
	 * next recreate.
	 */
	private String playlistLoaderId;

	private String playlistExpanderId;

	private String playlistSaverId;

	// Track info pending values
	AudioItem pendingItem;

	/**
	 * Holds the running info lookup so onDestroy can cancel it; resetTrackInfoDialog clears it
	 * once the lookup ends.
	 */
	TrackInfoTask trackInfoTask;

	// Track info view and saved state
	private View trackInfoView;

	/**
	 * Scroll offset of the track info dialog, saved only while that dialog is shown and read back
	 * as 0 when absent.
	 */
	int trackInfoScrollY;

	/**
	 * Besides reopening the info dialog after recreation, this makes onCreate and onStart ask the
	 * loader for a max age of 0.
	 */
	boolean showingTrackInfo;

	// List state for freezing
	private Parcelable listState;

	private boolean configChanging;

	// header offset so clicking in list works correctly with list header
	private int headerOffset;

	/**
	 * A new task is started each time restorePlaybackView runs; onStop and resetCacheView cancel
	 * whichever task this field holds.
	 */
	private CacheSyncTask7 playlistTask;

	/**
	 * Sets up the layout, the controls and the theme, restores the saved flags, and then takes one
	 * of three playlist paths: wait for a loader or expander that is already running, start
	 * PlaylistLoader when the arrays need expansion, or build the playlist from the arrays
	 * directly.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.audio_list);

		// Set up playback controls
		if (playButton == null)
		{
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null)
		{
			playButton.setOnClickListener(this);
		}

		if (pauseButton == null)
		{
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			pauseButton.setOnClickListener(this);
		}

		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null)
		{
			prevButton.setOnClickListener(this);
		}

		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null)
		{
			nextButton.setOnClickListener(this);
		}

		View shuffleIndicatorBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleIndicatorBox != null)
		{
			shuffleIndicatorBox.setOnClickListener(this);
		}

		View repeatIndicatorBox = findViewById(R.id.indicator_repeat_box);
		if (repeatIndicatorBox != null)
		{
			repeatIndicatorBox.setOnClickListener(this);
		}

		// Set up theme
		if (themeIndex == -1)
		{
			themeIndex = AppInfo.getAppId(this);
		}
		AppInfo.applyTheme(this, themeIndex, MivorioDashboardActivity.getDashboardTheme(this));
		AppInfo.getAppName(this, themeIndex);

		// Set up list
		ListView lv = getListView();
		registerForContextMenu(lv);

		View frostingView = findViewById(R.id.background_frosting);
		if (frostingView != null)
		{
			frostingView.setBackgroundColor(2134061875);
		}

		// Becomes true only when the restored state shows track info or a pending info item; it
		// only chooses the loader's max age below.
		boolean playlistIsReady = false;

		// Restore UI if restoring from saved state
		if (savedInstanceState != null)
		{
			// Restore track info values
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			if (showingTrackInfo)
			{
				playlistIsReady = true;
			}
			pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			if (pendingItem != null)
			{
				playlistIsReady = true;
			}

			// Restore task booleans
			playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");

			// Both cancels below clear their started flag, so the playlist step further down can
			// start a fresh load in place of the one that was cancelled.
			playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
			playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
			playlistSaverId = savedInstanceState.getString("PlaylistSaverId");

			// See if we need to cancel any previous services started by an older instance of this activity
			if (playlistLoaderId != null && !playlistLoaderId.equals(getClass().getName()))
			{
				// We need to cancel any playlist loader that's running
				cancelPlaylistLoad();
			}
			if (playlistExpanderId != null && !playlistExpanderId.equals(getClass().getName()))
			{
				// We need to cancel any playlist expander that's running
				cancelPlaylistExpand();
			}
		}

		// Set up or load playlist
		if (playlistLoaderStarted || playlistExpanderStarted)
		{
			// Do nothing - wait for existing service to finish
		}
		else if (Playlist.needsExpansion(this, R.array.Radio739_track_types, R.array.Radio739_track_files))
		{
			// Need to load playlist from JSON
			ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
			if (actionBar != null)
			{
				refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
				if (refreshAction != null)
				{
					refreshAction.a(new Radio739MenuListener(this));
					actionBar.a(refreshAction);
				}
			}

			// The max age is one day (60 × 60 × 24 × 1000 = 86,400,000 ms) on a normal start, or 0
			// when the restored state set playlistIsReady.
			Intent loaderIntent = new Intent(this, PlaylistLoader.class);
			loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio739_playlist.json");
			loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", ((!playlistIsReady) ? (60L * 60 * 24 * 1000)
					: 0L));
			// The flag is set before startService so that an onStart or a recreate in the meantime
			// does not start a second loader.
			playlistLoaderStarted = true;
			startService(loaderIntent);
		}
		else
		{
			// Use arrays
			playlist = new PlaylistBuilder(this)
					.setPath("Radio739/radio_playlist_120885_121673_739")
					.addTracks(
							this, 
							R.array.Radio739_track_files, 
							R.array.Radio739_track_titles, 
							R.array.Radio739_track_descriptions, 
							R.array.Radio739_track_types)
					.setLoadMode(PlaylistLoadMode.AUTOMATIC)
					.setPlaylistMode(getPlaylistMode())
					.setRepeatMode(getRepeatMode())
					.setOwner(getClass().getName())
					.build();

			// The array path fills the list at once; the loader path fills it later from the
			// loaded receiver.
			populateList(lv);			
		}

		// route volume keys to music volume
		setVolumeControlStream(AudioManager.STREAM_MUSIC);	
	}

	/**
	 * Binds both services, registers the five receivers, restarts a load whose result was lost,
	 * and then syncs the playback views. The receivers are already registered when the restart
	 * check runs, so a load started there has a listener.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null)
		{
			actionBar.b(themeIndex);
		}	    

		// Make sure we know some settings
		playerType = PodcastPreferences.getDefaultPlayMode(this);

		// Bind to the audio service
		if (!boundToService && !bindRequested)
		{
			// The flag is set before bindService, so a second onStart before the connection
			// arrives does not bind again.
			bindRequested = true;
			Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}

		// Bind to the audio cache service
		if (!cacheServiceBound && !cacheBindRequested)
		{
			cacheBindRequested = true;
			Intent intent = new Intent(this, AudioCacheService.class);
			intent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(intent, cacheConnection, Context.BIND_AUTO_CREATE);
		}

		// Set up broadcast receivers
		if (audioServiceReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			filter.addCategory("android.intent.category.DEFAULT");
			audioServiceReceiver = new Radio739$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
			{
				registerReceiver(audioServiceReceiver, filter);
			}
		}

		if (ringtoneReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
			filter.addCategory("android.intent.category.DEFAULT");
			ringtoneReceiver = new Radio739$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
			{
				registerReceiver(ringtoneReceiver, filter);
			}
		}

		if (loadedPlaylistReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
			filter.addCategory("android.intent.category.DEFAULT");
			loadedPlaylistReceiver = new Radio739$LoadedPlaylistReceiver(this);
			if (loadedPlaylistReceiver != null)
			{
				registerReceiver(loadedPlaylistReceiver, filter);
			}
		}			

		if (expandedReceiver == null) 
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			filter.addCategory("android.intent.category.DEFAULT");
			expandedReceiver = new Radio739$ExpandedPlaylistReceiver(this);
			if (expandedReceiver != null)
			{
				registerReceiver(expandedReceiver, filter);
			}
		}

		if (savedReceiver == null) 
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
			filter.addCategory("android.intent.category.DEFAULT");
			savedReceiver = new Radio739$SavedPlaylistReceiver(this);
			if (savedReceiver != null)
			{
				registerReceiver(savedReceiver, filter);
			}
		}

		// A load whose result was missed while stopped (onStop clears its flags) starts again
		if (playlist == null && !playlistLoaderStarted && !playlistExpanderStarted
				&& Playlist.needsExpansion(this, R.array.Radio739_track_types, R.array.Radio739_track_files))
		{
			// The max age uses the same test as onCreate: one day unless track info is shown or an
			// info item is pending.
			Intent loaderIntent = new Intent(this, PlaylistLoader.class);
			loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio739_playlist.json");
			loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", ((!showingTrackInfo && pendingItem == null) ? (60L * 60 * 24 * 1000)
					: 0L));
			playlistLoaderStarted = true;
			startService(loaderIntent);
		}

		// audioService may still be null here, and refreshPlayback then only looks up the seek bar
		// and changes nothing else.
		refreshPlayback();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The list state is applied once and then dropped, so a later resume without new saved
		// state keeps the user's current scroll.
		if (listState != null)
		{
			ListView lv = getListView();
			lv.onRestoreInstanceState(listState);
			listState = null;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The scroll position and the player state are written to preferences on every pause, and
		// populateList reads the scroll back.
		saveListPosition();
		configChanging = false;
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// The cache sync task is cancelled here because it is started again on the next service
		// connection.
		if (playlistTask != null)
		{
			playlistTask.cancel(true);
			playlistTask = null;
		}

		// Release audioService, also while a bind is still pending
		if (boundToService || bindRequested)
		{
			unbindService(audioConnection);
			// Both flags are cleared so that the next onStart binds again.
			boundToService = false;
			bindRequested = false;
		}

		// Release audioCacheService, also while a bind is still pending
		if (cacheServiceBound || cacheBindRequested)
		{
			unbindService(cacheConnection);
			cacheServiceBound = false;
			cacheBindRequested = false;
		}

		// Unregister broadcast receivers
		if (audioServiceReceiver != null)
		{
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (ringtoneReceiver != null)
		{
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}			

		if (loadedPlaylistReceiver != null)
		{
			unregisterReceiver(loadedPlaylistReceiver);
			loadedPlaylistReceiver = null;
			// Results that arrive while the receiver is unregistered never reach this activity, so
			// the started flags go with the receivers.
			playlistLoaderStarted = false;
		}			

		if (expandedReceiver != null)
		{
			unregisterReceiver(expandedReceiver);
			expandedReceiver = null;
			playlistExpanderStarted = false;
		}

		if (savedReceiver != null)
		{
			unregisterReceiver(savedReceiver);
			savedReceiver = null;
			// The saver flag is only reported in the saved bundle, so clearing it restarts
			// nothing.
			playlistSaverStarted = false;
		}

		// Clearing the views makes the audio receiver ignore position and title broadcasts until
		// refreshPlayback looks up the seek bar again.
		trackTitleView = null;
		seekBar = null;

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null)
		{
			actionBar.c(View.GONE);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		AudioService service = audioService;

		// Cancel any pending track info task
		if (trackInfoTask != null)
		{
			// A lookup still running would report to an activity that is being destroyed, so it is
			// cancelled and the pending item is dropped.
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		pendingItem = null;

		// Dropping the service reference stops any late callback in this instance from driving
		// playback.
		audioService = null;

		// Release image if any
		if (albumArtView != null)
		{
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	/**
	 * Clears the flag and stores an empty id, sends PlaylistLoader a CANCEL action through
	 * startService, and then calls stopService on the same class.
	 */
	final void cancelPlaylistLoad()
	{
		Intent loaderIntent = new Intent(this, PlaylistLoader.class);
		playlistLoaderStarted = false;
		playlistLoaderId = "";
		// The CANCEL intent is explicit: it names the action, null data, this context and the
		// PlaylistLoader class, so it reaches only that service.
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class));
		stopService(loaderIntent); // don't know if this does anything if started by startService(), but it shouldn't hurt
	}

	/**
	 * Same steps as cancelPlaylistLoad, applied to PlaylistExpander and its flag and id.
	 */
	final void cancelPlaylistExpand()
	{
		Intent expanderIntent = new Intent(this, PlaylistExpander.class);
		playlistExpanderStarted = false;
		playlistExpanderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class));
		stopService(expanderIntent); // don't know if this does anything if started by startService(), but it shouldn't hurt
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The list state is kept in the field as well as the bundle, so onResume restores it even
		// when the activity is not recreated.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (pendingItem != null)
		{
			outState.putParcelable("GettingTrackInfo", pendingItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is saved only while the info dialog is up and its scroll view exists;
		// otherwise onRestoreInstanceState reads the default 0.
		if (showingTrackInfo && trackInfoView != null)
		{
			View view = trackInfoView.findViewById(R.id.scrollview);
			if (view != null)
			{
				trackInfoScrollY = view.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackTitle);
		outState.putString("TrackInfoAlbum", trackAlbum);
		outState.putString("TrackInfoArtist", trackArtist);
		outState.putString("TrackInfoYear", trackYear);
		outState.putString("TrackInfoShoutcast", trackShoutcast);
		outState.putString("TrackInfoDescription", trackDescription);

		// Saving the flags and ids lets the next instance's onCreate either wait for the running
		// services or cancel them.
		outState.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
		outState.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
		outState.putBoolean("PlaylistSaverStarted", playlistSaverStarted);

		outState.putString("PlaylistLoaderId", playlistLoaderId);
		outState.putString("PlaylistExpanderId", playlistExpanderId);
		outState.putString("PlaylistSaverId", playlistSaverId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);

		listState = savedInstanceState.getParcelable("listState");
		pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
		showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
		trackTitle = savedInstanceState.getString("TrackInfoTitle");
		trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
		trackArtist = savedInstanceState.getString("TrackInfoArtist");
		trackYear = savedInstanceState.getString("TrackInfoYear");
		trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
		trackDescription = savedInstanceState.getString("TrackInfoDescription");
		// The default 0 applies when the info dialog was not shown at save time.
		trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

		// The task flags and ids are not reread: onCreate took them and may have changed them.
	}

	// Whether the given media has been cached by the audio cache service
	boolean isCached(String uri)
	{
		// Returns false without the cache service or for a null or empty URI; otherwise it checks
		// whether the file exists at the path the service gives for that URI.
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getPath(uri)).exists();
	}

	static boolean isDebugEnabled()
	{
		// Constant false, so every debug check through this method fails.
		return false;
	}

	/**
	 * Fills or refreshes the adapter from playlist. It adds the ad header only on the first fill,
	 * removes any earlier footer, and restores the scroll position stored in preferences.
	 */
	void populateList(ListView lv)
	{
		if (lv != null)
		{
			// lv.getAdapter() is null only before the first setListAdapter, so each activity
			// instance adds at most one header.
			if (lv.getAdapter() == null && showFrosting)
			{
				View adView = AdLoader.inflateAdView(getLayoutInflater());
				if (adView != null)
				{
					getListView().addHeaderView(adView);
					// headerOffset goes from 0 to -1 for the header, and row positions plus this
					// offset give playlist indexes.
					headerOffset--;
				}
			}

			if (footerView != null)
			{
				// The footer from scrollToCurrent is removed before each refill so footers never
				// pile up.
				lv.removeFooterView(footerView);
				footerView = null;
			}

			if (showFrosting)
			{
				ViewTreeObserver viewTree = lv.getViewTreeObserver();
				// Adding a listener to a ViewTreeObserver that is no longer alive throws
				// IllegalStateException, so the listener is added only while it is alive.
				if (viewTree.isAlive())
				{
					viewTree.addOnGlobalLayoutListener(new Radio739LayoutListener(this));
				}		
			}

			if (getListAdapter() == null)
			{
				PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio739);
				setListAdapter(adapter);
			}
			else
			{
				// This is the PlaylistAdapter set on an earlier call; only its playlist is
				// swapped, so the header, scroll and adapter object stay.
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(playlist);
				}
			}

			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			if (prefs != null)
			{
				// Index and pixel offset come from saveListPosition; with nothing stored, (0, 0)
				// shows the top of the list.
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}
		}
	}

	// Build the base playlist and have the PlaylistExpander fill in its entries
	final void expandPlaylist()
	{
		// Builds a base playlist owned by this class without adding any tracks and sends it, with
		// the four array resource ids, to PlaylistExpander. The loading dialog stays up until the
		// expanded receiver removes it on a result or an error.
		Intent expanderIntent = new Intent(this, PlaylistExpander.class);
		Playlist basePlaylist = new PlaylistBuilder(this)
				.setPath("Radio739/radio_playlist_120885_121673_739")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
		// If the builder gives null, the list is refilled with whatever playlist is current, which
		// may still be null.
		if (basePlaylist != null)
		{
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", basePlaylist);
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio739_track_files);
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio739_track_titles);
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio739_track_descriptions);
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio739_track_types);

			// The flag is set before startService, so onCreate and onStart do not start a loader
			// while the expansion runs.
			playlistExpanderStarted = true;
			startService(expanderIntent);
			showDialog(DIALOG_LOADING);
		}
		else
		{
			Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();

			populateList(getListView());
		}
	}

	// Hand a new playlist to the audio service, keeping the current track where the playlists match
	void attachPlaylist(Playlist newPlaylist)
	{
		// With no service playlist, the new list is handed over as it is. Otherwise, when the
		// service list is not the local playlist, it must match the new list, or nothing is handed
		// over. The service's current track then carries over: its index is kept if the item there
		// is still the service's current item, or else the item is found in the new list by
		// identity and then by URI. For example, the service is on index 3 playing X, the item at
		// 3 is no longer X, and X sits at 5 in the new list, so the new list's current index
		// becomes 5.
		if (audioService != null && newPlaylist != null)
		{
			Playlist current = audioService.getPlaylist();
			if (current != null)
			{
				Playlist.ensureInitialized();
				if (!current.equals(playlist))
				{
					if (!current.matches(newPlaylist))
					{
						// if the services list doesn't match the new list, then don't do anything
						return;
					}

					int index = current.getCurrentIndex();
					if (index == -1 || !AudioItem.isSame(current.getItem(index), audioService.getCurrentItem()))
					{
						AudioItem item = audioService.getCurrentItem();
						if (item != null)
						{
							index = newPlaylist.indexOf(item);
							if (index == -1)
							{
								index = newPlaylist.indexOfUri(item.getUri());
							}
						}
						else
						{
							index = -1;
						}
					}

					// A lookup that found nothing (-1) leaves the new list's own current index
					// unchanged.
					if (newPlaylist.isValidIndex(index))
					{
						newPlaylist.setCurrentIndex(index);
					}
				}
				// The player state is copied whenever the service had a playlist, including when
				// it equals the local playlist.
				newPlaylist.setPlayerState(audioService.getState());
			}

			// Tell audio service about new playlist
			audioService.setPlaylist(newPlaylist);
			audioService.refreshPlaylist();
		}
	}

	void updateIndicators()
	{
		updatePlaylistIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	/**
	 * The index is a playlist index, already adjusted for the header. The whole playlist goes to
	 * the service with autoplay off, and then the play action is sent with TRACK_INDEX.
	 */
	private void playTrackAt(int index)
	{
		if (playlist != null)
		{
			// Set the index to the new index
			playlist.setCurrentIndex(index);
		}

		final AudioItem newTrack = (AudioItem) getListAdapter().getItem(index);
		if (newTrack != null && audioService != null)
		{
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				audioService.setAutoPlay(false);
			}

			Intent intent = new Intent(audioService.getPlayAction());
			intent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", index);
			startService(intent);

			// Clearing the title view makes refreshPlayback look it up and write the new track's
			// title.
			trackTitleView = null;

			// When not yet bound, the play intent is also used to bind, and the connection then
			// brings the views up to date; otherwise they are refreshed at once.
			if (!boundToService)
			{
				bindRequested = true;
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			}
			else
			{
				refreshPlayback();
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// With one ad header, headerOffset is -1: tapping row 0 (the header) gives -1 and is
		// ignored, while row 3 plays playlist index 2.
		int pos = position + headerOffset;
		// Play the selected track
		if (pos >= 0)
		{
			playTrackAt(pos);
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Applies the mode to the service, the local playlist and the indicator, then stores its name
	 * under REPEAT_MODE, where getRepeatMode reads it back.
	 */
	private void setRepeatMode(RepeatMode mode, String message)
	{
		if (audioService != null)
		{
			audioService.setRepeatMode(mode);
		}
		if (playlist != null)
		{
			playlist.setRepeatMode(mode);
		}

		updateRepeatIndicator(mode);

		// The preferences file is shared by name rather than tied to this activity, so the stored
		// modes apply wherever this file name is read.
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null)
		{
			Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0)
		{
			showToast(message);			
		}
	}

	/**
	 * Shuffles the local list when switching to SHUFFLE and stores the mode under PLAYLIST_MODE
	 * for getPlaylistMode.
	 */
	private void setPlaylistMode(PlaylistMode mode, String message)
	{
		if (playlist != null)
		{
			playlist.setPlaylistMode(mode);
			
			if (mode == PlaylistMode.SHUFFLE)
			{
				playlist.shuffle();
			}			
		}

		// The service list gets the mode too. It is shuffled on its own only when there is no
		// local list or its order differs from the local one; when the two orders match it is left
		// as it is.
		Playlist servicePlaylist = (audioService != null) ? audioService.getPlaylist() : null;
		if (servicePlaylist != null)
		{
			servicePlaylist.setPlaylistMode(mode);
			if (mode == PlaylistMode.SHUFFLE && (playlist == null || !servicePlaylist.hasSameOrder(playlist)))
			{
				servicePlaylist.shuffle();
			}
		}

		updatePlaylistIndicator(mode);

		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null)
		{
			Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0)
		{
			showToast(message);
		}
	}

	/**
	 * Reads the stored name with OFF as the default. valueOf either returns a constant or throws,
	 * so the fallbacks below run only when getSharedPreferences returns null.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode mode = null;

		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null)
		{
			mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}

		// The fallback order is the local playlist, then the service, then OFF.
		if (mode == null)
		{
			if (playlist != null)
			{
				mode = playlist.getRepeatMode();
			}
			else if (audioService != null)
			{
				mode = audioService.getRepeatMode();
			}
			else
			{
				mode = RepeatMode.OFF;
			}
		}

		return mode;
	}

	/**
	 * Same lookup as getRepeatMode under PLAYLIST_MODE, with SEQUENTIAL as the default and as the
	 * last fallback.
	 */
	final PlaylistMode getPlaylistMode()
	{
		PlaylistMode mode = null;

		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null)
		{
			mode = PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}

		if (mode == null)
		{
			if (playlist != null)
			{
				mode = playlist.getPlaylistMode();
			}
			else if (audioService != null)
			{
				mode = audioService.getPlaylistMode();
			}
			else
			{
				mode = PlaylistMode.SEQUENTIAL;
			}
		}

		return mode;
	}

	final void saveListPosition()
	{
		// The first visible position counts header rows, which matches the positions
		// setSelectionFromTop expects in populateList.
		int index = getListView().getFirstVisiblePosition(); 
		View firstChild = getListView().getChildAt(0);
		// The pixel offset of the first child restores a partly scrolled row exactly; an empty
		// list gives 0.
		int top = ((firstChild == null) ? 0 : firstChild.getTop());

		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		if (prefs != null)
		{
			Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);

				if (playlist != null)
				{
					// Save player state and track so we can return current status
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
			// The item's title names the action it would take: in SEQUENTIAL it offers turning
			// shuffle on.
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
				// Starts at the off item; ONE_TRACK and ALL_TRACKS pick their own items, and any
				// other mode keeps off checked.
				int resId = R.id.repeat_mode_off;
				RepeatMode repeat = getRepeatMode();
				switch (repeat)
				{
				case ONE_TRACK:
					resId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					resId = R.id.repeat_mode_all;
					break;
				default:
					break;
				}

				item = subMenu.findItem(resId);
				if (item != null)
				{
					item.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		// shareMenuEnabled is false in this class, so the share item is removed.
		if (!shareMenuEnabled)
		{
			menu.removeItem(R.id.share);
		}		

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;

		switch (item.getItemId())
		{
		case R.id.shuffle_mode:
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
		// The repeat items act only with a playlist; otherwise handled stays false and the
		// selection goes to super.
		case R.id.repeat_mode_off:
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.OFF, "Repeat is off.");
				handled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
				handled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
				handled = true;
			}
			break;
		case R.id.share:		
			// The text is the service's now-playing title, unless it is the no-track string, plus
			// the item's shareable URI. Without a service track it is describeItem of the local
			// current item, and if all of these are empty it becomes the listening-to string plus
			// the app name.
			String listeningTo = "";
			if (audioService != null && audioService.hasTrack())
			{
				String trackTitle = audioService.getNowPlayingText();
				if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track)))
				{
					listeningTo = getString(R.string.listening_to) + " " + trackTitle;
				}
				AudioItem audioItem = audioService.getCurrentItem();
				if (audioItem != null && audioItem.hasShareableUri())
				{
					if (listeningTo.length() > 0)
					{
						listeningTo += " ";
					}
					listeningTo += audioItem.getUri();
				}
			}
			else
			{
				if (playlist != null && playlist.getCurrentIndex() != -1)
				{
					AudioItem audioItem = playlist.getCurrentItem();
					listeningTo = describeItem(audioItem);
				}
			}
			if (listeningTo.length() == 0)
			{
				String appName = AppInfo.getAppName(this, themeIndex);
				listeningTo = getString(R.string.listening_to) + " " + appName;		
			}

			Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, listeningTo);
			startActivity(Intent.createChooser(sendIntent, getString(R.string.share_using)));
			handled = true;
			break;
		case R.id.about:
			showDialog(DIALOG_ABOUT);
			handled = true;
			break;
		case R.id.settings:
			Intent intent = new Intent(this, PodcastPreferences.class);
			startActivity(intent);
			handled = true;
			break;
		}

		if (!handled)
		{
			return super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		// Menu items carry info.position, the raw row, as their id, and onContextItemSelected
		// applies headerOffset again. The group id picks the action.
		int index = info.position + headerOffset;

		if (playlist != null && playlist.isValidIndex(index))
		{
			// Add context menu options for the file at the selected item
			AudioItem item = playlist.getItem(index);
			if (item != null)
			{
				menu.setHeaderTitle(item.getTitle());
				// Track info is offered only when the row has an item; the other options are
				// offered for any valid index.
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if (ringtoneEnabled)
			{
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationSoundEnabled)
			{
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmSoundEnabled)
			{
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled)
			{
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}

			menu.add(5, info.position, 0, R.string.audio_context_menu_stop);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean handled = false;

		int index = item.getItemId();
		// Item id -1 is passed straight to super; every other id is treated as a row position.
		if (index == CONTEXT_MENU_ERROR)
		{
			handled = super.onContextItemSelected(item);
		}
		else
		{
			// The offset turns the row back into a playlist index, exactly as in
			// onCreateContextMenu.
			index = index + headerOffset;
			switch (item.getGroupId())
			{
			case 1:
				if (ringtoneEnabled)
				{
					setRingtone(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2:
				if (notificationSoundEnabled)
				{
					setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3:
				if (alarmSoundEnabled)
				{
					setRingtone(index, RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4:
				if (shareEnabled)
				{
					Intent intent = null;
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null)
						{
							String listeningTo = describeItem(audioItem);
							if (listeningTo.length() == 0)
							{
								String appName = AppInfo.getAppName(this, themeIndex);
								listeningTo = getString(R.string.listening_to) + " " + appName;		
							}

							Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
							sendIntent.setType("text/plain");
							sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, listeningTo);
							intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
						}
						else
						{
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
							.show();
						}
					}
					else
					{
						Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG)
						.show();
					}

					if (intent != null)
					{
						startActivity(intent);
					}
				}
				break;
			case 5:
			{
				// Stop
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getStopAction());
					startService(intent);
				}
				break;
			}
			case 6:
				// Track info
				if (playlist != null)
				{
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null)
					{
						audioItem.getTrackType().isStream();
						// pendingItem must be set before showDialog, because onPrepareDialog reads
						// it to choose the lookup task.
						pendingItem = audioItem;
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;
			case 11:
				if (playlist != null)
				{
					AudioItem audioItem = playlist.getItem(index);
					// Only downloadable, non-stream items are cached. Case 11 and case 12 differ
					// only in passing true or false, both as download's last argument and as the
					// AUTOPLAY extra.
					if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream())
					{
						if (audioCacheService != null)
						{
							audioCacheService.download(audioItem.getUri(), false, true);
						}
						else
						{
							// Start audio cache service with intent in order to cache file
							Intent svc = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
							svc.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
							svc.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
							startService(svc);
						}
					}
				}
				break;
			case 12: 
				if (playlist != null)
				{
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream())
					{
						if (audioCacheService != null)
						{
							audioCacheService.download(audioItem.getUri(), false, false);
						}
						else
						{
							// Start audio cache service with intent in order to cache file
							Intent svc = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
							svc.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
							svc.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
							startService(svc);
						}
					}
				}
				break;
			case 13:
				// Stop download
				if (playlist != null && audioCacheService != null)
				{
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null)
					{
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;
			case 14:
				// Play
				playTrackAt(index);
				break;
			case 15:
				playTrackAt(index);
				break;
			case 16:
				// Pause
				// if it's the currently playing track, send pause to service
				if (audioService != null && playlist != null)
				{
					// Pause acts only when the local list matches the service's list and the index
					// is its current one; other rows are ignored.
					boolean currentTrack = playlist.matches(audioService.getPlaylist());
					if (currentTrack)
					{
						currentTrack = playlist.isCurrentIndex(index);
					}

					if (currentTrack)
					{
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						Intent intent = new Intent(audioService.getPauseAction());
						startService(intent);
					}
				}
				break;
			case 17:
				// Stop
				// if it's the currently playing track, send stop to service
				if (audioService != null && playlist != null)
				{
					boolean currentTrack = playlist.matches(audioService.getPlaylist());
					if (currentTrack)
					{
						currentTrack = playlist.isCurrentIndex(index);
					}

					if (currentTrack)
					{
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						Intent intent = new Intent(audioService.getStopAction());
						startService(intent);
					}
				}
				break;
			case 18:
				// Reset
				// set playback position to zero
				if (audioService != null && playlist != null)
				{
					// For the current track, the service seeks to 0 and the stored progress is
					// cleared. For any other track only the stored progress is cleared, which
					// needs the cache service.
					boolean reset = false;

					boolean currentTrack = playlist.matches(audioService.getPlaylist());
					if (currentTrack)
					{
						currentTrack = playlist.isCurrentIndex(index);
					}

					if (currentTrack)
					{
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						if (audioCacheService != null)
						{
							audioCacheService.setProgress(playlist.getItemKey(index), 0);
						}
						reset = true;
					}
					else
					{
						if (audioCacheService != null)
						{
							audioCacheService.setProgress(playlist.getItemKey(index), 0);
							reset = true;
						}
					}

					// The list is redrawn only after a reset, so the rows show the cleared
					// progress.
					if (reset)
					{
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null)
						{
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 19:
				// Delete
				// delete file from cache
				if (playlist != null)
				{
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null)
					{
						if (audioCacheService != null)
						{
							audioCacheService.deleteCache(audioItem.getUri());
						}
						else
						{
							// Start audio cache service with intent in order to delete the cached file
							Intent svc = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
							svc.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
							startService(svc);
						}
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}

			// Every listed group counts as handled, even when its checks stopped it from doing
			// anything.
			handled = true;
		}

		return handled;
	}

	private static final int CONTEXT_MENU_ERROR = -1;
	/**
	 * The dialog ids are shared with the receivers, which remove DIALOG_LOADING when a load or
	 * expansion finishes.
	 */
	static final int DIALOG_ABOUT = 0;
	static final int DIALOG_LOADING = 1;
	static final int DIALOG_TRACK_INFO = 2;
	static final int DIALOG_GETTING_TRACK_INFO = 3;

	/**
	 * The activity creates each managed dialog once per id and calls onPrepareDialog before every
	 * showing, so content that changes is set there.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		switch (id)
		{
		case DIALOG_LOADING:
			ProgressDialog loadingDialog = new ProgressDialog(this);
			dialog = loadingDialog;
			loadingDialog.setMessage(getString(R.string.loading));
			loadingDialog.setIndeterminate(true);
			loadingDialog.setOnCancelListener(new Radio739CancelListener(this));
			break;
		case DIALOG_TRACK_INFO:
			LayoutInflater inflater = LayoutInflater.from(this);
			// The inflated view is kept for onPrepareDialog, fillTrackInfo and
			// onSaveInstanceState, which all read from it.
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
			AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.track_info_dialog_title)
			.setView(trackInfoView)
			.setPositiveButton(R.string.ok, new Radio739ClickListener(this))
			.setOnCancelListener(new Radio739DismissListener(this))
			.create();
			dialog = alertDialog;
			break;
		case DIALOG_GETTING_TRACK_INFO:
			ProgressDialog gettingDialog = new ProgressDialog(this);
			dialog = gettingDialog;
			gettingDialog.setMessage(getString(R.string.getting_track_info));
			gettingDialog.setIndeterminate(true);
			gettingDialog.setOnCancelListener(new Radio739TaskCancelListener(this));
			break;
		case DIALOG_ABOUT:
			try
			{
				dialog = AboutDialogFactory.create(this);
			}
			catch (PackageManager.NameNotFoundException ex)
			{
				// A NameNotFoundException leaves the about dialog null.
				dialog = null;
			}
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
		// Fills the info dialog only while showingTrackInfo is true. The title falls back to the
		// no-title string, and the artist, album, year, shoutcast and description rows are each
		// hidden when their string is null or empty.
		if (id == DIALOG_TRACK_INFO)
		{
			if (showingTrackInfo && trackInfoView != null)
			{
				TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (textView != null)
				{
					if (trackTitle != null && trackTitle.length() > 0)
					{
						textView.setText(trackTitle);
					}
					else
					{
						textView.setText(getString(R.string.no_title));
					}
				}

				View heading = trackInfoView.findViewById(R.id.artist_heading);
				View line = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackArtist != null && trackArtist.length() > 0)
				{
					if (heading != null)
					{
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null)
					{
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null)
					{
						textView.setText(trackArtist);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (heading != null)
					{
						heading.setVisibility(View.GONE);
					}
					if (line != null)
					{
						line.setVisibility(View.GONE);
					}
					if (textView != null)
					{
						textView.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.album_heading);
				line = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackAlbum != null && trackAlbum.length() > 0)
				{
					if (heading != null)
					{
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null)
					{
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null)
					{
						textView.setText(trackAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (heading != null)
					{
						heading.setVisibility(View.GONE);
					}
					if (line != null)
					{
						line.setVisibility(View.GONE);
					}
					if (textView != null)
					{
						textView.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.year_heading);
				line = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackYear != null && trackYear.length() > 0)
				{
					if (heading != null)
					{
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null)
					{
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null)
					{
						textView.setText(trackYear);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (heading != null)
					{
						heading.setVisibility(View.GONE);
					}
					if (line != null)
					{
						line.setVisibility(View.GONE);
					}
					if (textView != null)
					{
						textView.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.shoutcast_heading);
				line = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackShoutcast != null && trackShoutcast.length() > 0)
				{
					if (heading != null)
					{
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null)
					{
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null)
					{
						textView.setText(trackShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (heading != null)
					{
						heading.setVisibility(View.GONE);
					}
					if (line != null)
					{
						line.setVisibility(View.GONE);
					}
					if (textView != null)
					{
						textView.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.description_heading);
				line = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackDescription != null && trackDescription.length() > 0)
				{
					if (heading != null)
					{
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null)
					{
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null)
					{
						textView.setText(trackDescription);
						textView.setVisibility(View.VISIBLE);

						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null)
						{
							// The runnable is posted so it runs after the new description text has
							// been laid out.
							scrollView.post(new Radio739ScrollRunnable(this, scrollView));
						}
					}
				}
				else
				{
					if (heading != null)
					{
						heading.setVisibility(View.GONE);
					}
					if (line != null)
					{
						line.setVisibility(View.GONE);
					}
					if (textView != null)
					{
						textView.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (id == DIALOG_GETTING_TRACK_INFO)
		{
			// The task depends on the item: a stream gets StreamInfoTask on its URI, an asset gets
			// MetadataExtractTask on an asset file descriptor, and any other item gets
			// TrackInfoLoader on its URI. With no pending item, an error toast is posted.
			AudioItem p = pendingItem;
			if (p != null)
			{
				if (p.getTrackType().isStream())
				{
					// Stream item
					pendingItem = p;
					Radio739StatsCallback callback = new Radio739StatsCallback(this, p);
					StreamInfoTask task = new StreamInfoTask(callback);
					trackInfoTask = task;
					task.execute(p.getUri());
				}
				else
				{
					pendingItem = p;
					Radio739TrackInfoCallback callback = new Radio739TrackInfoCallback(this, p);
					if (p.isAsset())
					{
						MetadataExtractTask task = new MetadataExtractTask(callback);
						trackInfoTask = task;
						try
						{
							String path = p.getUri();
							String folderName = (playlist != null) ? playlist.getFolder() : null;
							if (folderName != null && !"".equals(folderName))
							{
								// For example, folder "music" and URI "a.mp3" open the asset
								// "music/a.mp3"; with a null or empty folder the URI is used
								// alone.
								path = folderName + "/" + path;
							}
							AssetFileDescriptor afd = getAssets().openFd(path);
							task.execute(afd);
						}
						catch (IOException e)
						{
							e.printStackTrace();
							// When the asset fails to open, the lookup state is cleared so no task
							// or pending item is left behind.
							trackInfoTask = null;
							pendingItem = null;
							if (handler != null)
							{
								// The result is posted through the handler so it runs after
								// onPrepareDialog has returned.
								handler.post(new Radio739ShowInfoTask(this, p));
							}
						}
					}
					else
					{
						// Track item
						TrackInfoLoader trackTask = new TrackInfoLoader(callback);
						trackInfoTask = trackTask;
						trackTask.execute(p.getUri());
					}
				}
			}
			else
			{
				if (handler != null)
				{
					handler.post(new Radio739ErrorToast(this));
				}
			}
		}
		else
		{
			super.onPrepareDialog(id, dialog);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Requires mounted external storage and a valid non-stream item. It then starts
	 * SetRingtoneService with the item, the playlist folder and the type, and the result comes
	 * back as a broadcast to the ringtone receiver.
	 */
	private void setRingtone(int index, final int type)
	{
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status))
		{
			if (playlist != null)
			{
				AudioItem item = (playlist.isValidIndex(index)) ? playlist.getItem(index) : null;
				if (item != null)
				{
					if (item.getTrackType().isStream())
					{
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)), Toast.LENGTH_LONG)
						.show();
					}
					else
					{
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
					.show();
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG)
				.show();
			}
		}
		else
		{
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)), Toast.LENGTH_LONG)
			.show();
		}
	}

	private String ringtoneTypeName(int ringtoneType)
	{
		String name;

		switch (ringtoneType)
		{
		case RingtoneManager.TYPE_RINGTONE:
			name = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			name = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			name = getString(R.string.alarm_sound);
			break;
		default:
			// Only the ringtone, notification and alarm types have names; any other type throws.
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}

		return name;
	}

	/**
	 * Builds "<listening to> title (album, artist, year)" from the parts that are present, then
	 * adds a shareable URI. For example, title "Song", album "A", year "2001" and no artist give
	 * "<listening to> Song (A, 2001)".
	 */
	private String describeItem(AudioItem item)
	{
		String description = "";

		if (item != null)
		{
			String baseText = getString(R.string.listening_to);
			String title = item.getTitle();
			if (title != null && title.length() > 0)
			{
				description = baseText + " " + title;
				String album = item.getAlbum();
				String artist = item.getArtist();
				String year = item.getYear();

				boolean hasAlbum = (album != null && album.length() > 0);
				boolean hasArtist = (artist != null && artist.length() > 0);
				boolean hasYear = (year != null && year.length() > 0);

				// The brackets appear only when at least one of album, artist and year is present,
				// and commas go only between parts that are present.
				if (hasAlbum || hasArtist || hasYear)
				{
					description += " (";
					if (hasAlbum)
					{
						description += album;
						if (hasArtist)
						{
							description += ", " + artist;
						}
						if (hasYear)
						{
							description += ", " + year;
						}
					}
					else
					{
						if (hasArtist)
						{
							description += artist;
							if (hasYear)
							{
								description += ", " + year;
							}
						}
						else if (hasYear)
						{
							description += year;
						}				
					}

					description += ")";
				}

				// The URI is appended only in the titled branch; an untitled item already uses its
				// URI as the whole text.
				if (item.hasShareableUri())
				{
					// Append media URI
					if (description.length() > 0)
					{
						description += " ";
					}
					description += item.getUri();
				}
			}
			else
			{
				// An untitled item with a null or empty URI leaves the result empty, and callers
				// then fall back to the app name.
				String mediaUri = item.getUri();
				if (mediaUri != null && mediaUri.length() > 0)
				{
					description = baseText + " " + item.getUri();
				}
			}
		}

		return description;
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();

		if (viewId == R.id.play && audioService != null)
		{
			// Play hands the local playlist to a service that has none, so the play action has
			// tracks to play.
			if (audioService != null && audioService.getPlaylist() == null)
			{
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
			}

			Intent intent = new Intent(audioService.getPlayAction());
			startService(intent);
		}
		else if (viewId == R.id.pause && audioService != null)
		{
			Intent intent = new Intent(audioService.getPauseAction());
			startService(intent);
		}
		else if (viewId == R.id.prev && audioService != null)
		{
			Intent intent = new Intent(audioService.getRewindAction());
			startService(intent);
		}
		else if (viewId == R.id.next && audioService != null)
		{
			Intent intent = new Intent(audioService.getSkipAction());
			startService(intent);
		}
		else if (viewId == R.id.indicator_shuffle_box)
		{
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
			{
				setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			}
			else
			{
				setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
			}
		}
		else if (viewId == R.id.indicator_repeat_box)
		{
			// Each tap moves repeat one step: OFF to ONE_TRACK, ONE_TRACK to ALL_TRACKS, and
			// ALL_TRACKS back to OFF.
			RepeatMode repeat = getRepeatMode();
			switch (repeat)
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
	}

	/**
	 * Looks up the seek bar again and, with a service, copies duration, position, title and play
	 * state from it into the views.
	 */
	final void refreshPlayback()
	{
		// sync with audio service
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null && audioService != null)
		{
			if (audioService.hasTrack())
			{
				seekBar.setMax(audioService.getDuration());

				// The title is set only when the view field is null, which onStop and playTrackAt
				// arrange by clearing it.
				if (trackTitleView == null)
				{
					trackTitleView = (TextView) findViewById(R.id.track_title);
					trackTitleView.setText(audioService.getNowPlayingText());
				}

				// Make sure we have the right position
				int position = audioService.getPosition();
				// A position or duration of -1 shows as "0:00" instead of being formatted.
				if (position != -1)
				{
					seekBar.setProgress(position);
					setCurrentTime(TimeFormatter.format(position));
				}				
				else
				{
					seekBar.setProgress(0);
					setCurrentTime("0:00");
				}

				int totalDuration = audioService.getDuration();
				if (totalDuration != -1)
				{
					setTotalTime(TimeFormatter.format(totalDuration));
				}
				else
				{
					setTotalTime("0:00");
				}

				// start progress bar
				if (audioService.isPlaying())
				{
					// The first progress update is posted one second later, and only while the
					// service is playing.
					seekBar.postDelayed(progressRunnable, 1000);
				}			
			}
			else
			{
				seekBar.setProgress(0);
			}

			// A new seek listener is set on every call and replaces the one set before.
			seekBar.setOnSeekBarChangeListener(new Radio739SeekListener(this));

			// Update control state
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	// set the visibility and action for the play and pause buttons
	void updatePlayPauseButtons(boolean isPlaying)
	{
		// Exactly one of play and pause is visible: pause while playing, play otherwise.
		if (playButton == null)
		{
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null)
		{
			if (isPlaying)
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
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			if (isPlaying)
			{
				pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	// update the shuffle indicator graphic with the specified mode
	private void updatePlaylistIndicator(PlaylistMode mode)
	{
		ImageView indicatorView = (ImageView) findViewById(R.id.indicator_shuffle);
		if (indicatorView != null)
		{
			switch (mode)
			{
			case SEQUENTIAL:
				indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
			}
		}
	}

	// update the repeat indicator graphic with the specified mode
	private void updateRepeatIndicator(RepeatMode mode)
	{
		ImageView indicatorView = (ImageView) findViewById(R.id.indicator_repeat);
		if (indicatorView != null)
		{
			switch (mode)
			{
			case OFF:
				indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			default:
				indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
			}
		}
	}

	private void showToast(String text)
	{
		if (text != null && text.length() > 0)
		{
			// Empty or null text shows nothing; the toast is created on first use and then reused.
			if (toast == null)
			{
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (toast != null)
			{		
				toast.setText(text);
				toast.show();
			}
		}
	}

	private TextView totalTimeView;

	private ImageView albumArtView;

	private void setTotalTime(String time)
	{
		if (totalTimeView == null)
		{
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null)
		{
			totalTimeView.setText(time);
		}
	}

	// The playback mode handed to the audio service when it connects
	static PlaybackMode getPlaylistFileName()
	{
		// Returns the static player type, which onStart rereads from the default play mode
		// preference each time.
		return playerType;
	}

	// Show the paused state when the audio service connects paused
	static void updatePausedControls(Radio739 radio)
	{
		// Shows the same paused view as the receiver's Paused case: the play button and the
		// blinking time.
		radio.updatePlayPauseButtons(false);
		if (radio.delayedAction != null)
		{
			radio.delayedAction.start();
		}
	}

	// Runs on every connect of the audio service: the cache sync starts on every connect
	static void restorePlaybackView(Radio739 radio)
	{
		// The activity field is set before execute so the task can reach this screen; onStop and
		// resetCacheView cancel whichever task the field holds.
		radio.playlistTask = new CacheSyncTask7();
		radio.playlistTask.activity = radio;
		radio.playlistTask.execute();
	}

	// The audio cache service is gone: stop the cache sync that reads it
	static void resetCacheView(Radio739 radio)
	{
		// Cancelling with true allows the running task to be interrupted, and the field is cleared
		// so onStop does not cancel it a second time.
		if (radio.playlistTask != null)
		{
			radio.playlistTask.cancel(true);
			radio.playlistTask = null;
		}
	}

	// Add the ad footer when the playlist has more rows than fit on screen
	static void scrollToCurrent(Radio739 radio)
	{
		// The footer is kept in footerView so the next populateList removes it before another one
		// can be added.
		radio.footerView = AdLoader.inflateAdView(radio.getLayoutInflater());
		if (radio.footerView != null)
		{
			radio.getListView().addFooterView(radio.footerView);
		}
	}

	// Reset the lookup state: no item is waiting for track info
	static void clearTrackInfo(Radio739 radio)
	{
		radio.pendingItem = null;
	}

	// Drop the finished or cancelled track info task; the strings stay as they are
	static void resetTrackInfoDialog(Radio739 radio)
	{
		// Only the task reference is dropped; pendingItem is cleared separately by clearTrackInfo.
		radio.trackInfoTask = null;
	}

	// Push the track info strings into the info dialog's views once it exists; all fields must be
	// set before this refresh
	static void fillTrackInfo(Radio739 radio)
	{
		if (radio.trackInfoView != null)
		{
			// A null dialog is fine here, because the DIALOG_TRACK_INFO branch of onPrepareDialog
			// reads only trackInfoView and the track strings, and fills them only while
			// showingTrackInfo is true.
			radio.onPrepareDialog(DIALOG_TRACK_INFO, null);
		}
	}

	void setCurrentTime(String time)
	{
		// The view is looked up on first use, so the audio receiver can set the time before
		// refreshPlayback runs.
		if (currentTimeView == null)
		{
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null)
		{
			currentTimeView.setText(time);
		}
	}
}
