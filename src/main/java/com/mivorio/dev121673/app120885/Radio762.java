/*
 * Runs the station's track list screen. It obtains a playlist, shows it, binds to the audio and
 * cache services, and mirrors playback in the seek bar, time texts and play/pause buttons. When
 * Playlist.needsExpansion reports true, onCreate starts PlaylistLoader, and the result travels
 * through the receiver classes, possibly via PlaylistExpander; each applied list is passed to
 * PlaylistSaver. Otherwise the list is built from resource arrays in place. The three started
 * flags mark running tasks, survive recreation through the instance state, and are cleared by the
 * receivers and by onStop. Repeat and shuffle modes live in shared preferences.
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
 * The activity is its own click listener: onCreate attaches it to the transport buttons and the
 * shuffle and repeat boxes, and onClick dispatches on the view id.
 */
public class Radio762 extends ListActivity implements View.OnClickListener
{
	// ui data
	int themeIndex = -1;
	/**
	 * When true, populateList and showFooter add views from AdLoader.inflateAdView as list header
	 * and footer. Each header added also shifts headerOffset.
	 */
	boolean showHeaderFooter = true;
	private View trackInfoView;
	/**
	 * Scroll of the track info dialog. It is captured in onSaveInstanceState only while that
	 * dialog shows, and read back with a default of 0.
	 */
	int trackInfoScrollY;
	/**
	 * Texts for dialog 2, kept across recreation through the instance state. onPrepareDialog hides
	 * each labelled section whose text is null or empty.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;

	// service data
	Playlist playlist;
	/**
	 * Static, so every instance of the activity shares it. onStart overwrites it from
	 * PodcastPreferences before binding, and currentPlaylistKey hands it out.
	 */
	private static PlaybackMode sourceType = PlaybackMode.STREAM;
	private Toast toast = null;
	CacheStore pendingListTask;

	// audio bits
	AudioService audioService;
	AudioCacheService audioCacheService;
	/**
	 * serviceBound and bindingInProgress together keep onStart from issuing a second bindService
	 * while one is pending. onStop clears both when either is set.
	 */
	boolean serviceBound = false;
	private boolean bindingInProgress = false;

	/**
	 * The footer added by showFooter. populateList removes it from the list and drops the
	 * reference on every call.
	 */
	View footerView;

	// ui tracking
	AudioItem pendingTrackInfoItem;
	/**
	 * The lookup that onPrepareDialog starts for dialog 3. onDestroy cancels it and
	 * clearTrackInfoTask drops it.
	 */
	TrackInfoTask trackInfoTask;
	/**
	 * True while the track info dialog is meant to show. It makes onPrepareDialog fill dialog 2,
	 * and when restored true it turns the loader's maximum age down to 0.
	 */
	boolean showingTrackInfo;
	/**
	 * Each flag is set just before startService for its task and cleared by that task's receiver
	 * or by onStop. onCreate and onStart start a loader only while the loader and expander flags
	 * are both false.
	 */
	boolean playlistLoaderStarted;
	boolean playlistExpanderStarted;
	boolean playlistSaverStarted;
	/**
	 * Task ids read back from the saved state in onCreate. A non-null id other than this class's
	 * name cancels its task, and the cancel methods set the id to an empty string.
	 */
	private String playlistLoaderId;
	private String playlistExpanderId;
	private String playlistSaverId;
	/**
	 * Set when a non-configuration instance is requested, and cleared again in onPause.
	 */
	private boolean retainingConfig;
	/**
	 * Saved scroll state of the list view. onResume applies it once and then clears it.
	 */
	private Parcelable listState;
	private com.markupartist.android.widget.e refreshAction;

	// options
	private boolean ringtoneMenuEnabled = false;
	/**
	 * Together with ringtoneMenuEnabled, these decide whether context menu groups 1 to 3 are
	 * added. onContextItemSelected checks the same flag again before acting.
	 */
	private boolean notificationMenuEnabled = false;
	private boolean alarmMenuEnabled = false;
	private boolean shareMenuEnabled = true;
	/**
	 * False makes onCreateOptionsMenu remove the share item. shareMenuEnabled is separate and
	 * governs the share entry of the context menu.
	 */
	private boolean shareEnabled = false;
	boolean optionsEnabled = false;

	// resource cache
	private final Handler uiHandler = new Handler();

	// listen for the ringtone service broadcasts
	private Radio762$SetRingtoneReceiver setRingtoneReceiver;

	// listen for playlist loader broadcasts
	private Radio762$LoadedPlaylistReceiver loadedPlaylistReceiver;
	private Radio762$ExpandedPlaylistReceiver expandedPlaylistReceiver;
	private Radio762$SavedPlaylistReceiver savedPlaylistReceiver;
	private Radio762$AudioServiceReceiver audioServiceReceiver;

	// intent data
	private boolean launchedFromIntent = false;

	// ui data
	private int headerOffset;
	/**
	 * onStart binds the cache service only while cacheServiceBound is false. onStop unbinds when
	 * either flag is set, and clears both.
	 */
	boolean cacheServiceBound;
	private boolean cacheBindingInProgress = false;
	/**
	 * onStop nulls trackTitleView and seekBar. Code that reaches them after a restart must look
	 * them up again, as refreshPlaybackUi and the receivers do.
	 */
	TextView trackTitleView;
	TextView currentTimeView;
	private TextView totalTimeView;
	SeekBar seekBar;
	private ImageView albumArtView;
	private ImageButton playButton;
	private ImageButton pauseButton;

	/**
	 * Each connection object is created once per activity instance, so bindService and
	 * unbindService always receive the same object.
	 */
	private ServiceConnection playerConnection = new Radio762ServiceConnection(this);
	private ServiceConnection cacheConnection =  new Radio762CacheConnection(this);
	private CacheSyncTask cacheSyncTask;
	/**
	 * The Paused state and showPausedState start progressTimer, and the other playback states stop
	 * it. refreshPlaybackUi posts progressUpdater one second ahead while the service plays.
	 */
	DelayedAction progressTimer = new DelayedAction(new Radio762BlinkRunnable(this));
	Runnable progressUpdater = new Radio762ProgressRunnable(this);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle)
	{
		// perform whatever startup task we need
		super.onCreate(icicle);
		// The layout must be set before any findViewById below. Every lookup is null-checked, so a
		// layout missing a control still starts.
		setContentView(R.layout.audio_list);

		// get view objects
		if(playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if(playButton != null)
			playButton.setOnClickListener(this);

		if(pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		if(pauseButton != null)
			pauseButton.setOnClickListener(this);

		ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
		if(prevButton != null)
			prevButton.setOnClickListener(this);

		ImageButton nextButton = (ImageButton)findViewById(R.id.next);
		if(nextButton != null)
			nextButton.setOnClickListener(this);

		View shuffleBox = findViewById(R.id.indicator_shuffle_box);
		if(shuffleBox != null)
			shuffleBox.setOnClickListener(this);

		View repeatBox = findViewById(R.id.indicator_repeat_box);
		if(repeatBox != null)
			repeatBox.setOnClickListener(this);

		// apply theme
		if(themeIndex == -1)
			themeIndex = AppInfo.getAppId(this);
		// The theme index is resolved from AppInfo only while still -1. It is then reused by
		// onStart and by the share fallback text.
		AppInfo.applyTheme(this, themeIndex, MivorioDashboardActivity.getDashboardTheme(this));
		AppInfo.getAppName(this, themeIndex);

		// set the context menu
		ListView lv = getListView();
		// With the menu registered on the list, onCreateContextMenu receives an
		// AdapterContextMenuInfo for the long-pressed row.
		registerForContextMenu(lv);

		// tint the background
		View background = findViewById(R.id.background_frosting);
		// The tint colour is ARGB with alpha 0x7F, about half opaque.
		if(background != null)
			background.setBackgroundColor(0x7F333333);

		// restore saved state
		boolean restored = false;
		if(icicle != null)
		{
			showingTrackInfo = icicle.getBoolean("ShowingTrackInfo");
			pendingTrackInfoItem = icicle.getParcelable("GettingTrackInfo");
			// restored is true when a track info lookup was pending or its dialog was showing. It
			// only feeds the loader's maximum age below.
			restored = (pendingTrackInfoItem != null) ? true : showingTrackInfo;
			playlistLoaderStarted = icicle.getBoolean("PlaylistLoaderStarted");
			playlistExpanderStarted = icicle.getBoolean("PlaylistExpanderStarted");
			playlistSaverStarted = icicle.getBoolean("PlaylistSaverStarted");
			// The saved ids are compared with this class's name. A mismatch cancels the loader or
			// expander, which also clears its started flag so a fresh load can begin below.
			playlistLoaderId = icicle.getString("PlaylistLoaderId");
			playlistExpanderId = icicle.getString("PlaylistExpanderId");
			playlistSaverId = icicle.getString("PlaylistSaverId");

			// make sure we are still attached
			if(playlistLoaderId != null && !playlistLoaderId.equals(getClass().getName()))
			{
				// different track list
				cancelPlaylistLoader();
			}
			if(playlistExpanderId != null && !playlistExpanderId.equals(getClass().getName()))
			{
				// different track list
				cancelPlaylistExpander();
			}
		}

		// run the task to load the list
		if(!playlistLoaderStarted && !playlistExpanderStarted)
		{
			// get the list
			if(Playlist.needsExpansion(this, R.array.Radio762_track_types, R.array.Radio762_track_files))
			{
				// start loading the playlist
				ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
				// Reached only when no loader or expander is marked running and
				// Playlist.needsExpansion reports true for the type and file arrays. The refresh
				// action added here gets Radio762RefreshMenuListener.
				if(actionBar != null)
				{
					refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
					if(refreshAction != null)
					{
						refreshAction.a(new Radio762RefreshMenuListener(this));
						actionBar.a(refreshAction);
					}
				}

				Intent loaderIntent = new Intent(this, PlaylistLoader.class);
				loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio762_playlist.json");
				// The maximum age is 86400000 ms (24 hours) on a fresh start and 0 when restored
				// track info state was found.
				loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (!showingTrackInfo && !restored) ? 86400000L : 0L);
				// The flag is set before startService. A recreation that saved it true therefore
				// does not start the loader a second time.
				playlistLoaderStarted = true;
				startService(loaderIntent);
			}
			else
			{
				// load it the old fashioned way
				PlaylistBuilder builder = new PlaylistBuilder(this);
				// Without expansion, the list is built synchronously from the four resource
				// arrays, with the stored modes and this class as owner, and shown at once.
				playlist = builder.setPath("Radio762/radio_playlist_120885_121673_762").addTracks(this, R.array.Radio762_track_files, R.array.Radio762_track_titles, R.array.Radio762_track_descriptions, R.array.Radio762_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();

				populateList(lv);
			}
		}

		// set volume controls
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onStart()
	{
		// perform whatever task is needed when the activity becomes visible
		super.onStart();

		// initialize theme
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if(actionBar != null)
		{
			actionBar.b(themeIndex);
		}

		// set the play mode
		sourceType = PodcastPreferences.getDefaultPlayMode(this);

		// connect to the service
		if(!serviceBound && !bindingInProgress)
		{
			// The flag is set before bindService, so a second onStart before the connection
			// arrives does not bind again. playTrackAt sets the same flag.
			bindingInProgress = true;
			Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
		}

		// connect to the cache service
		if(!cacheServiceBound)
		{
			// This bind is guarded by cacheServiceBound alone. cacheBindingInProgress records the
			// pending bind, so onStop unbinds even before the connection arrives.
			cacheBindingInProgress = true;
			Intent cacheIntent = new Intent(this, AudioCacheService.class);
			cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(cacheIntent, cacheConnection, Context.BIND_AUTO_CREATE);
		}

		// set up broadcast receiver to listen for player events
		if(audioServiceReceiver == null)
		{
			// Each receiver is created and registered only while its field is null. onStop
			// unregisters and nulls all five, so each start registers one fresh set.
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio762$AudioServiceReceiver(this);
			if(audioServiceReceiver != null)
				registerReceiver(audioServiceReceiver, filter);
		}

		// set up broadcast receiver to listen for service events
		if(setRingtoneReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio762$SetRingtoneReceiver(this);
			if(setRingtoneReceiver != null)
				registerReceiver(setRingtoneReceiver, filter);
		}

		// set up broadcast receiver to listen for service events for loading a playlist
		if(loadedPlaylistReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			loadedPlaylistReceiver = new Radio762$LoadedPlaylistReceiver(this);
			if(loadedPlaylistReceiver != null)
				registerReceiver(loadedPlaylistReceiver, filter);
		}

		// set up broadcast receiver to listen for service events for expanding a playlist
		if(expandedPlaylistReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			expandedPlaylistReceiver = new Radio762$ExpandedPlaylistReceiver(this);
			if(expandedPlaylistReceiver != null)
				registerReceiver(expandedPlaylistReceiver, filter);
		}

		// set up broadcast receiver to listen for service events for saving a playlist
		if(savedPlaylistReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			savedPlaylistReceiver = new Radio762$SavedPlaylistReceiver(this);
			if(savedPlaylistReceiver != null)
				registerReceiver(savedPlaylistReceiver, filter);
		}

		// A load whose result was missed while stopped (onStop clears its flags) starts again.
		if(playlist == null && !playlistLoaderStarted && !playlistExpanderStarted
				&& Playlist.needsExpansion(this, R.array.Radio762_track_types, R.array.Radio762_track_files))
		{
			// This is the same loader request as in onCreate, except that the maximum age test
			// reads pendingTrackInfoItem directly in place of the restored flag.
			Intent loaderIntent = new Intent(this, PlaylistLoader.class);
			loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio762_playlist.json");
			loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (!showingTrackInfo && pendingTrackInfoItem == null) ? 86400000L : 0L);
			playlistLoaderStarted = true;
			startService(loaderIntent);
		}

		// restore the UI
		refreshPlaybackUi();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(listState != null)
		{
			// listState comes from onSaveInstanceState or onRestoreInstanceState. Clearing it
			// after one use keeps later resumes from jumping back to that position.
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
	}

	@Override
	protected void onPause()
	{
		// perform whatever task is needed when activity loses focus
		super.onPause();

		// persist the list position
		savePlaybackPosition();

		// reset flag
		retainingConfig = false;
	}

	@Override
	protected void onStop()
	{
		// perform whatever task is needed when activity becomes invisible
		super.onStop();

		// end any synchronization with the cacher
		if(cacheSyncTask != null)
		{
			// The sync task is cancelled first. refreshServiceState starts a new one on the next
			// service connection.
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}

		// disconnect from the audio service
		if(serviceBound || bindingInProgress)
		{
			// release the audio service
			unbindService(playerConnection);
			// Unbinding also happens while a bind is still pending, since the connection was
			// already handed to bindService.
			serviceBound = false;
			bindingInProgress = false;
		}

		// disconnect from the cache service
		if(cacheServiceBound || cacheBindingInProgress)
		{
			unbindService(cacheConnection);
			cacheServiceBound = false;
			cacheBindingInProgress = false;
		}

		// listen for audio player events
		if(audioServiceReceiver != null)
		{
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		// unregister the broadcast receiver for service events
		if(setRingtoneReceiver != null)
		{
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

		// unregister the broadcast receiver for loading a playlist
		if(loadedPlaylistReceiver != null)
		{
			unregisterReceiver(loadedPlaylistReceiver);
			loadedPlaylistReceiver = null;
			// The started flag is cleared along with its receiver, so a result broadcast sent
			// while stopped is lost. onStart starts the loader again when playlist is still null.
			playlistLoaderStarted = false;
		}

		// unregister the broadcast receiver for expanding a playlist
		if(expandedPlaylistReceiver != null)
		{
			unregisterReceiver(expandedPlaylistReceiver);
			expandedPlaylistReceiver = null;
			playlistExpanderStarted = false;
		}

		// unregister the broadcast receiver for saving a playlist
		if(savedPlaylistReceiver != null)
		{
			unregisterReceiver(savedPlaylistReceiver);
			savedPlaylistReceiver = null;
			playlistSaverStarted = false;
		}

		// clear any views
		trackTitleView = null;
		// refreshPlaybackUi reassigns seekBar after the next start, and the audio receiver
		// reassigns trackTitleView.
		seekBar = null;

		// hide the spinner
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if(actionBar != null)
			actionBar.c(View.GONE);
	}

	@Override
	protected void onDestroy()
	{
		// cleanup any resources that would hold up memory
		super.onDestroy();

		// release the task
		final AudioService service = audioService;
		if(trackInfoTask != null)
		{
			// The task is cancelled with interruption allowed. The pending item and the service
			// reference are cleared with it.
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingTrackInfoItem = null;
		audioService = null;

		// release bitmap resources
		if(albumArtView != null)
		{
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	final void cancelPlaylistLoader()
	{
		// The CANCEL intent goes out through startService before stopService is called with a
		// plain intent for the same class. The id becomes an empty string, which still differs
		// from the class name on a later restore.
		Intent loaderIntent = new Intent(this, PlaylistLoader.class);
		playlistLoaderStarted = false;
		playlistLoaderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class));
		stopService(loaderIntent);
	}

	final void cancelPlaylistExpander()
	{
		// Same sequence as cancelPlaylistLoader, for PlaylistExpander.
		Intent expanderIntent = new Intent(this, PlaylistExpander.class);
		playlistExpanderStarted = false;
		playlistExpanderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class));
		stopService(expanderIntent);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// perform whatever task is needed to retain non config data
		retainingConfig = true;
		// Only marks retainingConfig and returns the base result.
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * These keys are read again in onCreate and, except the playlist task keys, in
	 * onRestoreInstanceState. A renamed key must change in every place that reads it.
	 */
	@Override
	public void onSaveInstanceState(Bundle icicle)
	{
		super.onSaveInstanceState(icicle);

		// save list state
		listState = getListView().onSaveInstanceState();
		// The list state is also kept in the field, so onResume reapplies it even when the
		// activity is not recreated.
		icicle.putParcelable("listState", listState);

		// save track info state
		if(pendingTrackInfoItem != null)
			icicle.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
		icicle.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is written only while the dialog shows and its view exists. Otherwise
		// onRestoreInstanceState falls back to 0.
		if(showingTrackInfo && trackInfoView != null)
		{
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if(scrollView != null)
			{
				trackInfoScrollY = scrollView.getScrollY();
				icicle.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		icicle.putString("TrackInfoTitle", trackInfoTitle);
		icicle.putString("TrackInfoAlbum", trackInfoAlbum);
		icicle.putString("TrackInfoArtist", trackInfoArtist);
		icicle.putString("TrackInfoYear", trackInfoYear);
		icicle.putString("TrackInfoShoutcast", trackInfoShoutcast);
		icicle.putString("TrackInfoDescription", trackInfoDescription);

		// save playlist state
		icicle.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
		icicle.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
		icicle.putBoolean("PlaylistSaverStarted", playlistSaverStarted);
		icicle.putString("PlaylistLoaderId", playlistLoaderId);
		icicle.putString("PlaylistExpanderId", playlistExpanderId);
		icicle.putString("PlaylistSaverId", playlistSaverId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle icicle)
	{
		// Runs after onStart. It restores the track info keys onCreate reads, plus the track info
		// texts and the list state. The playlist task flags and ids are not reread: onCreate
		// already took them and may have changed them.
		super.onRestoreInstanceState(icicle);

		// restore list state
		listState = icicle.getParcelable("listState");

		// restore track info state
		pendingTrackInfoItem = icicle.getParcelable("GettingTrackInfo");
		showingTrackInfo = icicle.getBoolean("ShowingTrackInfo");
		trackInfoTitle = icicle.getString("TrackInfoTitle");
		trackInfoAlbum = icicle.getString("TrackInfoAlbum");
		trackInfoArtist = icicle.getString("TrackInfoArtist");
		trackInfoYear = icicle.getString("TrackInfoYear");
		trackInfoShoutcast = icicle.getString("TrackInfoShoutcast");
		trackInfoDescription = icicle.getString("TrackInfoDescription");
		trackInfoScrollY = icicle.getInt("TrackInfoScrollY", 0);
	}

	// cache service broadcasts are not acted upon
	static boolean cacheEventsEnabled()
	{
		return false;
	}

	// whether a cached file exists for the given uri
	boolean isCached(String uri)
	{
		// The checks short-circuit in order. No cache service, a null uri or an empty uri each
		// give false without calling getPath; only then is the file's existence tested.
		return audioCacheService != null && uri != null && uri.length() > 0 && new File(audioCacheService.getPath(uri)).exists();
	}

	void showFooter()
	{
		if(showHeaderFooter)
		{
			// Inflation may return null, in which case nothing is added and footerView stays null.
			footerView = AdLoader.inflateAdView(getLayoutInflater());
			if(footerView != null)
				getListView().addFooterView(footerView);
		}
	}

	void populateList(ListView listView)
	{
		// get the list
		if(listView != null)
		{
			// The header goes in only while the list has no adapter yet, so repeated calls do not
			// stack headers.
			if(listView.getAdapter() == null && showHeaderFooter)
			{
				View headerView = AdLoader.inflateAdView(getLayoutInflater());
				if(headerView != null)
				{
					getListView().addHeaderView(headerView);
					// headerOffset drops by one per header. With one header, list position 3 maps
					// to playlist index 3 + -1 = 2.
					headerOffset--;
				}
			}

			if(footerView != null)
			{
				// Any stored footer is removed on every call, including one that showFooter added.
				listView.removeFooterView(footerView);
				footerView = null;
			}

			if(showHeaderFooter)
			{
				ViewTreeObserver vto = listView.getViewTreeObserver();
				if(vto.isAlive())
				{
					// A new layout listener is added on each call while header and footer are
					// enabled and the observer is alive.
					vto.addOnGlobalLayoutListener(new Radio762LayoutListener(this));
				}
			}

			// The first call creates the adapter around the current playlist. Later calls swap the
			// playlist into the existing adapter, which is cast to PlaylistAdapter.
			if(getListAdapter() == null)
			{
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio762));
			}
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if(adapter != null)
					adapter.setPlaylist(playlist);
			}

			// restore the Scroll position
			SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
			if(preferences != null)
			{
				int index, top;
				// Values written by savePlaybackPosition. With nothing saved, both default to 0,
				// which selects the top of the list.
				index = preferences.getInt("listIndex", 0);
				top = preferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}
		}
	}

	private void playTrackAt(int position)
	{
		// set the playlist index
		if(playlist != null)
			playlist.setCurrentIndex(position);
		// position is already a playlist index, because the callers apply headerOffset. The item
		// is read from the list adapter at that same index.
		AudioItem item = (AudioItem)getListAdapter().getItem(position);

		// send intent to the audio service to start the song at this index
		if(item != null)
		{
			// set up media player
			if(audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				// With a connected service, the playlist is handed over and autoplay turned off
				// before the play intent goes out.
				audioService.setAutoPlay(false);
			}

			// start the service
			Intent serviceIntent = new Intent(audioService != null ? audioService.getPlayAction() : "com.mivorio.dev121673.app120885.audio.action.START");
			serviceIntent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);

			// start playback
			if(audioService != null)
				startService(serviceIntent);

			// refresh the UI
			trackTitleView = null;
			// The bind intent carries the track index. When the service is already bound, the UI
			// is refreshed at once.
			if(!serviceBound)
			{
				// note that we'll get a state change notification when the audioServiceConn has been set up
				bindingInProgress = true;
				bindService(serviceIntent, playerConnection, Context.BIND_AUTO_CREATE);
			}
			else
			{
				// we are already bound, so manually refresh the UI
				refreshPlaybackUi();
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// see what was clicked on
		int p = position + headerOffset;
		// A tap on a header row gives a negative index and plays nothing. The base class is called
		// either way.
		if(p >= 0)
		{
			playTrackAt(p);
		}

		// return
		super.onListItemClick(l, v, position, id);
	}

	private void setRepeatMode(RepeatMode mode, String toastText)
	{
		// set the mode
		if(audioService != null)
		{
			// The mode goes to the service, the local list, the indicator and the shared
			// preferences, in that order. getRepeatMode reads the preferences, so the stored value
			// is what later calls see.
			audioService.setRepeatMode(mode);
		}
		if(playlist != null)
		{
			playlist.setRepeatMode(mode);
		}

		// update the indicator
		updateRepeatIndicator(mode);

		// save the mode
		final String KEY_REPEAT_MODE = "REPEAT_MODE";
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = null;
		if(preferences != null)
			editor = preferences.edit();
		if(editor != null)
		{
			editor.putString(KEY_REPEAT_MODE, mode.name());
			// commit writes synchronously, so the new mode is stored before the toast shows.
			editor.commit();
		}

		// display the message
		if(toastText != null && toastText.length() > 0)
			showToast(toastText);
	}

	private void setPlaylistMode(PlaylistMode mode, String toastText)
	{
		// set the mode to the temporary list
		if(playlist != null)
		{
			playlist.setPlaylistMode(mode);
			// Choosing SHUFFLE reshuffles the local list on every call. Switching to SEQUENTIAL
			// only sets the mode; no order is restored here.
			if(mode == PlaylistMode.SHUFFLE)
				playlist.shuffle();
		}

		// set the mode on the service
		Playlist servicePlaylist = (audioService != null) ? audioService.getPlaylist() : null;
		// The service may hold a separate list object. It receives the mode as well.
		if(servicePlaylist != null)
		{
			servicePlaylist.setPlaylistMode(mode);
			// The service list is shuffled itself only when there is no local playlist or
			// hasSameOrder reports a difference from it.
			if(mode == PlaylistMode.SHUFFLE && (playlist != null ? !servicePlaylist.hasSameOrder(playlist) : true))
				servicePlaylist.shuffle();
		}

		// update the indicator
		updateShuffleIndicator(mode);

		// save the mode
		final String KEY_PLAYLIST_MODE = "PLAYLIST_MODE";
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = null;
		if(preferences != null)
			editor = preferences.edit();
		if(editor != null)
		{
			editor.putString(KEY_PLAYLIST_MODE, mode.name());
			editor.commit();
		}

		// display the message
		if(toastText != null && toastText.length() > 0)
			showToast(toastText);
	}

	final RepeatMode getRepeatMode()
	{
		RepeatMode mode = null;

		// return from preferences
		final String KEY_REPEAT_MODE = "REPEAT_MODE";
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if(preferences != null)
		{
			// The stored name defaults to OFF, so with preferences available, mode is never null.
			// The playlist and service fallbacks run only when getSharedPreferences returns null.
			// A stored name that is not a RepeatMode constant makes valueOf throw.
			String key = preferences.getString(KEY_REPEAT_MODE, RepeatMode.OFF.name());
			mode = RepeatMode.valueOf(key);
		}

		// return from playlist or service, if set
		if(mode == null)
		{
			if(playlist != null)
				mode = playlist.getRepeatMode();
			else
			{
				if(audioService != null)
					mode = audioService.getRepeatMode();
				else
					mode = RepeatMode.OFF;
			}
		}

		return mode;
	}

	final PlaylistMode getPlaylistMode()
	{
		PlaylistMode mode = null;

		// return from preferences
		final String KEY_PLAYLIST_MODE = "PLAYLIST_MODE";
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if(preferences != null)
		{
			// Same rule as getRepeatMode, with SEQUENTIAL as the default name.
			String key = preferences.getString(KEY_PLAYLIST_MODE, PlaylistMode.SEQUENTIAL.name());
			mode = PlaylistMode.valueOf(key);
		}

		// return from playlist or service, if set
		if(mode == null)
		{
			if(playlist != null)
				mode = playlist.getPlaylistMode();
			else
			{
				if(audioService != null)
					mode = audioService.getPlaylistMode();
				else
					mode = PlaylistMode.SEQUENTIAL;
			}
		}

		return mode;
	}

	final void savePlaybackPosition()
	{
		// get the top item and the position in that item
		int index = getListView().getFirstVisiblePosition();
		// The first visible row and its pixel offset are saved. If row 4 sits 12 px above the list
		// top, index 4 and top -12 are stored, and populateList restores them through
		// setSelectionFromTop.
		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();

		// persist
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		// These go to the activity's own preference file from getPreferences, separate from the
		// shared file that holds the modes.
		if(preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if(editor != null)
			{
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if(playlist != null)
				{
					editor.putString("playerState", playlist.getPlayerState().name());
					int currentTrack = playlist.getCurrentIndex();
					editor.putInt("currentTrack", currentTrack);
				}
				editor.commit();
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem menuItem;
		boolean prepared = false;

		// check/uncheck the shuffle menu item
		menuItem = menu.findItem(R.id.shuffle_mode);
		if(menuItem != null)
		{
			// The shuffle item names the action it would take. In SEQUENTIAL mode it offers
			// shuffle on; in any other mode it offers shuffle off.
			if(getPlaylistMode() == PlaylistMode.SEQUENTIAL)
			{
				menuItem.setTitle(getString(R.string.audio_options_menu_shuffle_on));
				menuItem.setIcon(R.drawable.ic_menu_shuffle);
			}
			else
			{
				menuItem.setTitle(getString(R.string.audio_options_menu_shuffle_off));
				menuItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		}

		// check the correct menu item
		menuItem = menu.findItem(R.id.repeat_mode);
		if(menuItem != null)
		{
			SubMenu submenu = menuItem.getSubMenu();
			if(submenu != null)
			{
				// determine the correct menu item to check
				RepeatMode mode = getRepeatMode();
				// OFF, and any mode other than the two cases below, checks the repeat-off item.
				int id = R.id.repeat_mode_off;
				switch(mode)
				{
					case ONE_TRACK:
						id = R.id.repeat_mode_single;
						break;

					case ALL_TRACKS:
						id = R.id.repeat_mode_all;
						break;

					default:
						break;
				}

				// get the item and check it
				menuItem = submenu.findItem(id);
				if(menuItem != null)
					menuItem.setChecked(true);
			}
		}

		// let super do the rest
		prepared = super.onPrepareOptionsMenu(menu);

		// return our result
		return prepared;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// delegate to inflater
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		// restrict menu items from display
		if(!shareEnabled)
			menu.removeItem(R.id.share);

		// return true to show the menu
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// decide which option was selected
		boolean handled = false;
		switch (item.getItemId())
		{
			case R.id.shuffle_mode:
			{
				// set the play option
				if(getPlaylistMode() == PlaylistMode.SEQUENTIAL)
					setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
				else
					setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
				handled = true;

				break;
			}
			// The repeat items do nothing without a playlist. handled stays false, so the base
			// class gets the item.
			case R.id.repeat_mode_off:
			{
				// set the play option
				if(playlist == null)
					break;
				setRepeatMode(RepeatMode.OFF, "Repeat is off.");
				handled = true;

				break;
			}
			case R.id.repeat_mode_single:
			{
				// set the play option
				if(playlist == null)
					break;
				setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
				handled = true;

				break;
			}
			case R.id.repeat_mode_all:
			{
				// set the play option
				if(playlist == null)
					break;
				setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
				handled = true;

				break;
			}
			case R.id.share:
			{
				// describe the playing or selected track
				String trackInfo = "";
				// The share text prefers the service's now playing text, unless that equals
				// no_track, followed by the current item's uri when shareable. Without a service
				// track, it describes the local current item. If both give nothing, listening_to
				// plus the app name is used.
				if(audioService != null && audioService.hasTrack())
				{
					// get the track description
					String trackDescription = audioService.getNowPlayingText();
					if(trackDescription != null && trackDescription.length() > 0 && !trackDescription.equals(getString(R.string.no_track)))
						trackInfo = getString(R.string.listening_to) + " " + trackDescription;

					// get the track name
					AudioItem currentItem = audioService.getCurrentItem();
					if(currentItem != null && currentItem.hasShareableUri())
					{
						// write the description
						if(trackInfo.length() > 0)
							trackInfo += " ";
						trackInfo += currentItem.getUri();
					}
				}
				else if(playlist != null && playlist.getCurrentIndex() != -1)
				{
					trackInfo = describeTrack(playlist.getCurrentItem());
				}
				if(trackInfo.length() == 0)
				{
					String appName = AppInfo.getAppName(this, themeIndex);
					trackInfo = getString(R.string.listening_to) + " " + appName;
				}

				// put up a share intent
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, trackInfo);
				startActivity(Intent.createChooser(sendIntent, getString(R.string.share_using)));
				handled = true;
				break;
			}
			case R.id.about:
			{
				// show the about dialog
				showDialog(0);
				handled = true;
				break;
			}
			case R.id.settings:
			{
				// launch the menu
				Intent settingsActivity = new Intent(this, PodcastPreferences.class);
				startActivity(settingsActivity);
				handled = true;
				break;
			}
			default:
				break;
		}

		// let super handle it
		if(!handled)
			handled = super.onOptionsItemSelected(item);

		// return
		return handled;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// set the title for the submenu
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo)menuInfo;

		// get the track type
		int typeIndex;
		// mi.position counts header rows, so headerOffset converts it to a playlist index before
		// it is validated.
		typeIndex = mi.position + headerOffset;
		if(playlist == null)
			return;
		if(!playlist.isValidIndex(typeIndex))
			return;

		// Set the context menu header
		AudioItem clickedItem = playlist.getItem(typeIndex);
		if(clickedItem != null)
		{
			menu.setHeaderTitle(clickedItem.getTitle());
			// Item ids carry the raw list position and group ids carry the action;
			// onContextItemSelected adds headerOffset again. This method adds only groups 1 to 6.
			menu.add(6, mi.position, Menu.NONE, R.string.audio_context_menu_track_info);
		}
		else
		{
			menu.setHeaderTitle(R.string.audio_context_menu_title);
		}

		// add ringtone menu
		if(ringtoneMenuEnabled)
			menu.add(1, mi.position, Menu.NONE, R.string.audio_context_menu_ringtone);
		if(notificationMenuEnabled)
			menu.add(2, mi.position, Menu.NONE, R.string.audio_context_menu_notification_sound);
		if(alarmMenuEnabled)
			menu.add(3, mi.position, Menu.NONE, R.string.audio_context_menu_alarm_sound);

		// add share menu
		if(shareMenuEnabled)
			menu.add(4, mi.position, Menu.NONE, R.string.audio_context_menu_share);

		// trigger the stop on the service
		menu.add(5, mi.position, Menu.NONE, R.string.audio_context_menu_stop);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// decide which item was selected
		boolean handled;
		int index = item.getItemId();
		// An id of -1 goes straight to the base class.
		if(index != -1)
		{
			// add the header item offset
			index += headerOffset;

			// select based on menu group
			handled = true;
			// Groups 11 to 19 use the same index rule as those added here. Any unknown group goes
			// to the base class.
			switch(item.getGroupId())
			{
				case 1:
				{
					// ringtone
					if(ringtoneMenuEnabled)
						setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
					break;
				}
				case 2:
				{
					// notification sound
					if(notificationMenuEnabled)
						setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
					break;
				}
				case 3:
				{
					// alarm sound
					if(alarmMenuEnabled)
						setAsRingtone(index, RingtoneManager.TYPE_ALARM);
					break;
				}
				case 4:
				{
					// share the selected track
					if(shareMenuEnabled)
					{
						Intent shareIntent;
						if(playlist != null)
						{
							AudioItem shareItem = playlist.getItem(index);
							if(shareItem != null)
							{
								String trackInfo = describeTrack(shareItem);
								if(trackInfo.length() == 0)
								{
									String appName = AppInfo.getAppName(this, themeIndex);
									trackInfo = getString(R.string.listening_to) + " " + appName;
								}
								Intent sendIntent = new Intent(Intent.ACTION_SEND);
								sendIntent.setType("text/plain");
								sendIntent.putExtra(Intent.EXTRA_TEXT, trackInfo);
								shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
							}
							else
							{
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
								shareIntent = null;
							}
						}
						else
						{
							Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
							shareIntent = null;
						}
						if(shareIntent != null)
							startActivity(shareIntent);
					}
					break;
				}
				case 5:
				{
					// stop playback
					if(audioService != null)
						startService(new Intent(audioService.getStopAction()));
					break;
				}
				case 6:
				{
					// track info
					if(playlist == null)
						break;
					AudioItem trackInfoItem = playlist.getItem(index);
					if(trackInfoItem == null)
						break;

					trackInfoItem.getTrackType().isStream();

					// display the track information
					pendingTrackInfoItem = trackInfoItem;
					// Showing dialog 3 makes onPrepareDialog start the lookup for
					// pendingTrackInfoItem.
					showDialog(3);
					break;
				}
				case 11:
				{
					// download and play
		    		if(playlist == null)
		    			break;
		    		AudioItem audioItem = playlist.getItem(index);
		    		// Downloads apply only to downloadable, non-stream items. With the cache
		    		// service unbound, the request goes as a DOWNLOAD intent whose AUTOPLAY extra
		    		// is true here and false in group 12.
		    		if(audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream())
		    		{
		    			if(audioCacheService != null)
		    			{
		    				audioCacheService.download(audioItem.getUri(), false, true);
		    			}
		    			else
		    			{
		    				Intent cacherIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
			    			cacherIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
			    			cacherIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
		    				startService(cacherIntent);
		    			}
		    		}
		    		break;
				}
				case 12:
				{
					// download only
		    		if(playlist == null)
		    			break;
		    		AudioItem audioItem = playlist.getItem(index);
		    		if(audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream())
		    		{
		    			if(audioCacheService != null)
		    			{
		    				audioCacheService.download(audioItem.getUri(), false, false);
		    			}
		    			else
		    			{
		    				Intent cacherIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
			    			cacherIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
			    			cacherIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
		    				startService(cacherIntent);
		    			}
		    		}
		    		break;
				}
				case 13:
				{
					// cancel the download
		    		if(playlist == null || audioCacheService == null)
		    			break;
		    		AudioItem audioItem = playlist.getItem(index);
		    		if(audioItem != null)
		    			audioCacheService.cancelDownload(audioItem.getUri());
		    		break;
				}
				case 14:
				{
					// play streamed
		    		playTrackAt(index);
		    		break;
				}
				case 15:
				{
					// play cached
		    		playTrackAt(index);
		    		break;
				}
				case 16:
				{
			   		// only for the current track of the playing list
		    		if(audioService == null || playlist == null)
		    			break;
					// Pause and stop act only when the local list matches the service's list and
					// this row is its current index. Group 18 uses the same test to choose how to
					// rewind.
					boolean sameList = playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
					if(!sameList)
						break;

					// pause the track
		    		Intent cacherIntent;
					audioService.refreshPlaylist();
		    		audioService.setAutoPlay(false);
		    		cacherIntent = new Intent(audioService.getPauseAction());
					startService(cacherIntent);

		    		break;
				}
				case 17:
				{
			   		// only for the current track of the playing list
					if(audioService == null || playlist == null)
						break;
					boolean sameList = playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
					if(!sameList)
						break;

					// stop the track
		    		Intent cacherIntent;
					audioService.refreshPlaylist();
					audioService.setAutoPlay(false);
					cacherIntent = new Intent(audioService.getStopAction());
					startService(cacherIntent);

		    		break;
				}
				case 18:
				{
			   		// get the track index
					if(audioService == null || playlist == null)
						break;
					boolean sameList = playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
					boolean refreshUi = false;

					// stop the current track and set the position to zero
					if(sameList)
					{
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						// Rewinding the playing track seeks the service to 0 and resets its cache
						// progress. Any other row only has its cache progress reset, and only
						// while the cache service is bound. Either case redraws the list.
						audioService.seekTo(0);
						if(audioCacheService != null)
							audioCacheService.setProgress(playlist.getItemKey(index), 0);
						refreshUi = true;
					}
					else if(audioCacheService != null)
					{
						// set the position of the item on the cache
						audioCacheService.setProgress(playlist.getItemKey(index), 0);
						refreshUi = true;
					}

		    		// reset the GUI
					if(refreshUi)
					{
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if(adapter != null)
							adapter.notifyDataSetChanged();
					}

		    		break;
				}
				case 19:
				{
		    		if(playlist == null)
		    			break;
		    		AudioItem audioItem = playlist.getItem(index);
		    		if(audioItem == null)
		    			break;

		    		// delete the cached file
		    		if(audioCacheService != null)
		    		{
		    			// Deletion goes to the bound cache service, or is sent as a DELETE intent
		    			// while it is unbound.
		    			audioCacheService.deleteCache(audioItem.getUri());
		    		}
		    		else
		    		{
		    			Intent cacherIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
		    			cacherIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
		    			startService(cacherIntent);
		    		}

		    		break;
				}
				default:
				{
					handled = super.onContextItemSelected(item);
					break;
				}
			}
		}
		else
		{
			handled = super.onContextItemSelected(item);
		}

		// return
		return handled;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		ProgressDialog progressDialog;
		AlertDialog.Builder builder;

		// Dialog ids: 0 is about, 1 is the loading progress shown while the expander runs, 2 is
		// track info, and 3 is the progress shown while track info is fetched.
		switch(id)
		{
			case 0:
			{
				// about dialog
				try
				{
					// Without package info, the about dialog is null.
					dialog = AboutDialogFactory.create(this);
				}
				catch(PackageManager.NameNotFoundException nnfe)
				{
					// no dialog without package info
				}
				break;
			}
			case 1:
			{
				// loading progress
				progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.loading));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new ExitOnCancelListener(this));
				break;
			}
			case 2:
			{
				// track info
				trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
				// The inflated view is kept in trackInfoView. onPrepareDialog fills it, and
				// onSaveInstanceState reads the scroll from it.
				builder = new AlertDialog.Builder(this);
				dialog = builder.setTitle(R.string.track_info_dialog_title).setView(trackInfoView).setPositiveButton(R.string.ok, new DismissClickListener(this)).setOnCancelListener(new DismissCancelListener(this)).create();
				break;
			}
			case 3:
			{
				// getting track info
				progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new Radio762CancelListener(this));
				break;
			}
			default:
			{
				dialog = super.onCreateDialog(id);
			}
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch(id)
		{
			case 2:
			{
				// populate the dialog
				if(showingTrackInfo && trackInfoView != null)
				{
					// populate the track title
					TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
					// Each section follows one rule: a null or empty text hides its heading, line
					// and value views, and any other text shows all three. The title never hides
					// and falls back to no_title.
					if(titleText != null)
					{
						if(trackInfoTitle != null && trackInfoTitle.length() > 0)
							titleText.setText(trackInfoTitle);
						else
							titleText.setText(getString(R.string.no_title));
					}

					// populate the artist
					View artistHeadingView = trackInfoView.findViewById(R.id.artist_heading);
					View artistLineView = trackInfoView.findViewById(R.id.artist_line);
					TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
					if(trackInfoArtist == null || trackInfoArtist.length() == 0)
					{
						if(artistHeadingView != null)
							artistHeadingView.setVisibility(View.GONE);
						if(artistLineView != null)
							artistLineView.setVisibility(View.GONE);
						if(artistText != null)
							artistText.setVisibility(View.GONE);
					}
					else
					{
						if(artistHeadingView != null)
							artistHeadingView.setVisibility(View.VISIBLE);
						if(artistLineView != null)
							artistLineView.setVisibility(View.VISIBLE);
						if(artistText != null)
						{
							artistText.setText(trackInfoArtist);
							artistText.setVisibility(View.VISIBLE);
						}
					}

					// populate the album
					View albumHeadingView = trackInfoView.findViewById(R.id.album_heading);
					View albumLineView = trackInfoView.findViewById(R.id.album_line);
					TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
					if(trackInfoAlbum == null || trackInfoAlbum.length() == 0)
					{
						if(albumHeadingView != null)
							albumHeadingView.setVisibility(View.GONE);
						if(albumLineView != null)
							albumLineView.setVisibility(View.GONE);
						if(albumText != null)
							albumText.setVisibility(View.GONE);
					}
					else
					{
						if(albumHeadingView != null)
							albumHeadingView.setVisibility(View.VISIBLE);
						if(albumLineView != null)
							albumLineView.setVisibility(View.VISIBLE);
						if(albumText != null)
						{
							albumText.setText(trackInfoAlbum);
							albumText.setVisibility(View.VISIBLE);
						}
					}

					// populate the year
					View yearHeadingView = trackInfoView.findViewById(R.id.year_heading);
					View yearLineView = trackInfoView.findViewById(R.id.year_line);
					TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
					if(trackInfoYear == null || trackInfoYear.length() == 0)
					{
						if(yearHeadingView != null)
							yearHeadingView.setVisibility(View.GONE);
						if(yearLineView != null)
							yearLineView.setVisibility(View.GONE);
						if(yearText != null)
							yearText.setVisibility(View.GONE);
					}
					else
					{
						if(yearHeadingView != null)
							yearHeadingView.setVisibility(View.VISIBLE);
						if(yearLineView != null)
							yearLineView.setVisibility(View.VISIBLE);
						if(yearText != null)
						{
							yearText.setText(trackInfoYear);
							yearText.setVisibility(View.VISIBLE);
						}
					}

					// populate the shoutcast info
					View shoutcastHeadingView = trackInfoView.findViewById(R.id.shoutcast_heading);
					View shoutcastLineView = trackInfoView.findViewById(R.id.shoutcast_line);
					TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
					if(trackInfoShoutcast == null || trackInfoShoutcast.length() == 0)
					{
						if(shoutcastHeadingView != null)
							shoutcastHeadingView.setVisibility(View.GONE);
						if(shoutcastLineView != null)
							shoutcastLineView.setVisibility(View.GONE);
						if(shoutcastText != null)
							shoutcastText.setVisibility(View.GONE);
					}
					else
					{
						if(shoutcastHeadingView != null)
							shoutcastHeadingView.setVisibility(View.VISIBLE);
						if(shoutcastLineView != null)
							shoutcastLineView.setVisibility(View.VISIBLE);
						if(shoutcastText != null)
						{
							shoutcastText.setText(trackInfoShoutcast);
							shoutcastText.setVisibility(View.VISIBLE);
						}
					}

					// populate the description
					View descriptionHeadingView = trackInfoView.findViewById(R.id.description_heading);
					View descriptionLineView = trackInfoView.findViewById(R.id.description_line);
					TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
					if(trackInfoDescription == null || trackInfoDescription.length() == 0)
					{
						if(descriptionHeadingView != null)
							descriptionHeadingView.setVisibility(View.GONE);
						if(descriptionLineView != null)
							descriptionLineView.setVisibility(View.GONE);
						if(descriptionText != null)
							descriptionText.setVisibility(View.GONE);
					}
					else
					{
						if(descriptionHeadingView != null)
							descriptionHeadingView.setVisibility(View.VISIBLE);
						if(descriptionLineView != null)
							descriptionLineView.setVisibility(View.VISIBLE);
						if(descriptionText != null)
						{
							descriptionText.setText(trackInfoDescription);
							descriptionText.setVisibility(View.VISIBLE);

							// scroll to the correct position
							ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
							if(scrollView != null)
							{
								// The scroll restore is posted to the scroll view, so it runs
								// after this call returns. With no description, the saved offset
								// is not applied.
								scrollView.post(new Radio762ScrollRunnable(this, scrollView));
							}
						}
					}
				}
				break;
			}
			case 3:
			{
				AudioItem item = pendingTrackInfoItem;
				// Without a pending item, an error runnable is posted instead of starting a
				// lookup.
				if(item != null)
				{
					// Streams go to StreamInfoTask with the uri, assets to MetadataExtractTask
					// with an asset descriptor, and anything else to TrackInfoLoader with the uri.
					// Each task is stored in trackInfoTask.
					if(item.getTrackType().isStream())
					{
						// get the stream info
						pendingTrackInfoItem = item;
						StatsResultCallback callback = new StatsResultCallback(this, item);
						StreamInfoTask streamTask = new StreamInfoTask(callback);
						trackInfoTask = streamTask;
						streamTask.execute(item.getUri());
					}
					else
					{
						pendingTrackInfoItem = item;
						TrackInfoResultCallback callback = new TrackInfoResultCallback(this, item);
						if(item.isAsset())
						{
			                MetadataExtractTask extractTask = new MetadataExtractTask(callback);
			                trackInfoTask = extractTask;
			                try
			                {
				                String filename = item.getUri();
				                String folder = playlist != null ? playlist.getFolder() : null;
				                // Asset paths are joined to a non-empty playlist folder. Folder
				                // radio with uri a.mp3 opens radio/a.mp3.
				                if(folder != null && !"".equals(folder))
				                	filename = folder + "/" + filename;
			                    extractTask.execute(getAssets().openFd(filename));
			                }
			                catch(IOException e)
			                {
			                    // When the asset cannot be opened, the task and pending item are
			                    // cleared, and the reset is posted to the handler instead of
			                    // running here.
			                    e.printStackTrace();
			                    trackInfoTask = null;
			                    pendingTrackInfoItem = null;
			                    if(uiHandler != null)
			                    	uiHandler.post(new ResetTrackInfoRunnable(this, item));
			                }
			            }
			            else
			            {
					        // get the track info
							TrackInfoLoader loader = new TrackInfoLoader(callback);
							trackInfoTask = loader;
							loader.execute(item.getUri());
			            }
					}
				}
				else if(uiHandler != null)
					uiHandler.post(new TrackInfoErrorRunnable(this));
				break;
			}
			default:
			{
				super.onPrepareDialog(id, dialog);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The checks run in order: external storage mounted, playlist present, valid index with an
	 * item, not a stream. Each failure shows its own toast and returns before the service is
	 * started.
	 */
	private void setAsRingtone(int clickedIndex, int ringtoneType)
	{
		// make sure we have a mounted SD card
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
			return;
		}
		
		// get the selected item
		AudioItem item = null;
		if(playlist == null)
		{
			Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
			return;
		}
		if(playlist.isValidIndex(clickedIndex))
		{
			item = playlist.getItem(clickedIndex);
		}
		if(item == null)
		{
			Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			return;
		}
		if(item.getTrackType().isStream())
		{
			Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
			return;
		}

		// fire up background service to start the ringtone set operation
		Intent ringtoneService = new Intent(this, SetRingtoneService.class);
		ringtoneService.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", item);
		// The item, its playlist folder and the RingtoneManager type are the only inputs passed to
		// the service.
		ringtoneService.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
		ringtoneService.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
		startService(ringtoneService);
	}

	/**
	 * Maps the three RingtoneManager types used by the context menu to display names. Any other
	 * value throws IllegalArgumentException.
	 */
	private String ringtoneTypeName(int type)
	{
		String ringtoneType;
		switch(type)
		{
			case RingtoneManager.TYPE_RINGTONE:
				ringtoneType = getString(R.string.ringtone);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				ringtoneType = getString(R.string.notification_sound);
				break;

			case RingtoneManager.TYPE_ALARM:
				ringtoneType = getString(R.string.alarm_sound);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}
		return ringtoneType;
	}

	/**
	 * With a title, the text is listening_to plus the title, then the non-empty artist, year and
	 * album in parentheses, joined by commas, then the uri when shareable. Title Song, artist Ann,
	 * no year and album Live give listening_to Song (Ann, Live). Without a title it is
	 * listening_to plus the uri. A null track, or one with neither title nor uri, gives an empty
	 * string.
	 */
	private String describeTrack(AudioItem track)
	{
		// describe the track
		String trackInfo = "";
		if(track != null)
		{
			String preListening = getString(R.string.listening_to);
			String title = track.getTitle();
			if(title != null && title.length() > 0)
			{
				trackInfo = preListening + " " + title;
				String artist = track.getArtist();
				String year = track.getYear();
				String album = track.getAlbum();

				// save the track info
				boolean showArtist = (artist != null && artist.length() > 0);
				boolean showYear = (year != null && year.length() > 0);
				boolean showAlbum = (album != null && album.length() > 0);
				if(showArtist || showYear || showAlbum)
				{
					trackInfo += " (";
					if(showArtist)
					{
						trackInfo += artist;

						if(showYear)
							trackInfo += ", " + year;
						if(showAlbum)
							trackInfo += ", " + album;
					}
					else if(showYear)
					{
						trackInfo += year;

						if(showAlbum)
							trackInfo += ", " + album;
					}
					else if(showAlbum)
					{
						trackInfo += album;
					}
					trackInfo += ")";
				}

				if(track.hasShareableUri())
				{
					if(trackInfo.length() > 0)
						trackInfo += " ";
					trackInfo += track.getUri();
				}
			}
			else
			{
				// fall back to the track path
				String path = track.getUri();
				if(path != null && path.length() > 0)
					trackInfo = preListening + " " + track.getUri();
			}
		}
		return trackInfo;
	}

	public void onClick(View v)
	{
		final int id = v.getId();
		if(id == R.id.play)
		{
			// set up media player
			if(audioService != null)
			{
				final Playlist servicePlaylist = audioService.getPlaylist();
				// The service receives the local playlist only when it holds none, so play resumes
				// whatever list the service already has.
				if(servicePlaylist == null)
				{
					audioService.setPlaylist(playlist);
					audioService.refreshPlaylist();
				}

				startService(new Intent(audioService.getPlayAction()));
			}
		}
		else if(id == R.id.pause)
		{
			if(audioService != null)
				startService(new Intent(audioService.getPauseAction()));
		}
		else if(id == R.id.prev)
		{
			if(audioService != null)
				startService(new Intent(audioService.getRewindAction()));
		}
		else if(id == R.id.next)
		{
			if(audioService != null)
				startService(new Intent(audioService.getSkipAction()));
		}
		else if(id == R.id.indicator_shuffle_box)
		{
			if(getPlaylistMode() == PlaylistMode.SEQUENTIAL)
				setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			else
				setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
		}
		else if(id == R.id.indicator_repeat_box)
		{
			RepeatMode repeatMode = getRepeatMode();
			// Each tap advances the cycle OFF, ONE_TRACK, ALL_TRACKS and back to OFF. Unlike the
			// menu items, no playlist is required.
			switch(repeatMode)
			{
				case OFF:
				{
					setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
					break;
				}

				case ONE_TRACK:
				{
					setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
					break;
				}

				case ALL_TRACKS:
				{
					setRepeatMode(RepeatMode.OFF, "Repeat is off.");
					break;
				}

				default:
					break;
			}
		}
	}

	final void refreshPlaybackUi()
	{
		// initialize the display
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		// Nothing happens without a seek bar or a bound service. The seek bar is looked up on
		// every call because onStop clears the field.
		if(seekBar != null && audioService != null)
		{
			if(audioService.hasTrack())
			{
				// set the max
				int maxPosition = audioService.getDuration();
				seekBar.setMax(maxPosition);

				// set the track name text
				if(trackTitleView == null)
				{
					// The title is written only while trackTitleView is null. Callers that want a
					// fresh title null the field first, as playTrackAt does.
					trackTitleView = (TextView)findViewById(R.id.track_title);
					trackTitleView.setText(audioService.getNowPlayingText());
				}

				// set the current position text
				int position = audioService.getPosition();
				// A position of -1 shows 0:00 and an empty bar.
				if(position != -1)
				{
					seekBar.setProgress(position);
					setCurrentTimeText(TimeFormatter.format(position));
				}
				else
				{
					seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}

				// set the total time text
				int duration = audioService.getDuration();
				// A duration of -1 shows 0:00 as the total. While playing, progressUpdater is then
				// posted on the seek bar 1000 ms ahead.
				if(duration != -1)
					setTotalTimeText(TimeFormatter.format(duration));
				else
					setTotalTimeText("0:00");

				// utilize the progress updater
				if(audioService.isPlaying())
					seekBar.postDelayed(progressUpdater, 1000L);
			}
			else
			{
				// track has not even been prepared yet
				seekBar.setProgress(0);
			}

			// set up seek bar listener
			seekBar.setOnSeekBarChangeListener(new Radio762SeekListener(this));

			// update the buttons
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	void updatePlayPauseButtons(boolean playing)
	{
		// Each button is looked up inside the condition only while its field is null. Playing
		// hides play and shows pause; otherwise the reverse.
		if(playButton != null || (playButton = (ImageButton)findViewById(R.id.play)) != null)
		{
			if(playing)
			{
				// hide the play button
				playButton.setVisibility(View.GONE);
			}
			else
			{
				// show the play button
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if(pauseButton != null || (pauseButton = (ImageButton)findViewById(R.id.pause)) != null)
		{
			if(playing)
			{
				// show the pause button
				pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				// hide the pause button
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	void updateShuffleIndicator(PlaylistMode mode)
	{
		ImageView shuffleIndicator = (ImageView)findViewById(R.id.indicator_shuffle);
		if(shuffleIndicator != null)
		{
			// Any mode other than SHUFFLE shows the shuffle-off image.
			switch(mode)
			{
				case SEQUENTIAL:
					shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;

				case SHUFFLE:
					shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;

				default:
					shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
			}
		}
	}

	void updateRepeatIndicator(RepeatMode mode)
	{
		ImageView repeatIndicator = (ImageView)findViewById(R.id.indicator_repeat);
		if(repeatIndicator != null)
		{
			// Any mode other than ONE_TRACK and ALL_TRACKS shows the repeat-off image.
			switch(mode)
			{
				case OFF:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;

				case ONE_TRACK:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;

				case ALL_TRACKS:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;

				default:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
			}
		}
	}

	private void showToast(String message)
	{
		// make sure we have a message to show
		if(message != null && message.length() > 0)
		{
			// get the toast object
			if(toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

			// initialize the toast
			if(toast != null)
			{
				// One Toast object is created on first use and reused, with its text replaced on
				// each call.
				toast.setText(message);
				toast.show();
			}
		}
	}

	private void setTotalTimeText(String totalTime)
	{
		// lookup the field
		if(totalTimeView == null)
			totalTimeView = (TextView)findViewById(R.id.time_total);
		if(totalTimeView != null)
			totalTimeView.setText(totalTime);
	}

	void setCurrentTimeText(String currentTime)
	{
		// lookup the field
		if(currentTimeView == null)
			currentTimeView = (TextView)findViewById(R.id.time_current);
		if(currentTimeView != null)
			currentTimeView.setText(currentTime);
	}

	/**
	 * The playback mode handed to the service when it connects; onStart rereads it from the
	 * preferences before binding.
	 */
	static PlaybackMode currentPlaylistKey()
	{
		return sourceType;
	}

	/**
	 * The service is paused when it connects: play shows and the current time blinks, as on a
	 * Paused broadcast.
	 */
	static void showPausedState(Radio762 activity)
	{
		activity.updatePlayPauseButtons(false);
		if(activity.progressTimer != null)
			activity.progressTimer.start();
	}

	/**
	 * Runs on every connect of the audio service: the cache sync starts again.
	 */
	static void refreshServiceState(Radio762 activity)
	{
		// Any earlier sync task is cancelled first, so reconnects do not leave two running.
		clearCacheState(activity);
		activity.cacheSyncTask = new CacheSyncTask();
		activity.cacheSyncTask.owner = activity;
		activity.cacheSyncTask.execute();
	}

	/**
	 * The cache service is gone: the sync task that reads it is stopped.
	 */
	static void clearCacheState(Radio762 activity)
	{
		if(activity.cacheSyncTask != null)
		{
			activity.cacheSyncTask.cancel(true);
			activity.cacheSyncTask = null;
		}
	}

	/**
	 * Rebuilds the playlist from the resource arrays through the expander, as the loaded playlist
	 * receiver does when nothing was loaded.
	 */
	static void refreshMenuState(Radio762 activity)
	{
		PlaylistBuilder builder = new PlaylistBuilder(activity);
		// Builds the same base list as LoadedPlaylistReceiver: no tracks added, the stored modes,
		// and this class as owner.
		Playlist basePlaylist = builder.setPath("Radio762/radio_playlist_120885_121673_762").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(activity.getPlaylistMode()).setRepeatMode(activity.getRepeatMode()).setOwner(activity.getClass().getName()).build();
		Intent expanderIntent = new Intent(activity, PlaylistExpander.class);
		expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", basePlaylist);
		expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio762_track_files);
		expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio762_track_titles);
		expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio762_track_descriptions);
		expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio762_track_types);
		// ExpandedPlaylistReceiver clears this flag and removes dialog 1 on PLAYLIST_EXPANDED or
		// ERROR. onStop also clears the flag.
		activity.playlistExpanderStarted = true;
		activity.startService(expanderIntent);
		activity.showDialog(1);
	}

	/**
	 * Resets the lookup state: no item is waiting for track info.
	 */
	static void resetTrackInfo(Radio762 activity)
	{
		activity.pendingTrackInfoItem = null;
	}

	/**
	 * Drops the finished or cancelled lookup task; the track fields stay as set.
	 */
	static void clearTrackInfoTask(Radio762 activity)
	{
		activity.trackInfoTask = null;
	}

	/**
	 * Pushes the track-info fields into the info dialog's views once it exists. All fields must
	 * be set before this refresh.
	 */
	static void refreshTrackInfoView(Radio762 activity)
	{
		// onPrepareDialog ignores its dialog argument for id 2, so null is passed. The views are
		// filled only while showingTrackInfo is true.
		if(activity.trackInfoView != null)
			activity.onPrepareDialog(2, null);
	}

}
