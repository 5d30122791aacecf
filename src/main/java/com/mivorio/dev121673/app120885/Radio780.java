/*
 * Shows one radio playlist in a list screen and drives playback through a bound AudioService, also
 * binding AudioCacheService for per-track cache actions. The playlist is built straight from
 * resource arrays when no expansion is needed. Otherwise PlaylistLoader reads a stored JSON copy,
 * PlaylistExpander builds one when that is not possible, and PlaylistSaver stores results. Each of
 * these answers through broadcasts that the receiver classes apply to this activity's
 * package-visible fields. The three Started flags mark work in flight, survive recreation through
 * the saved state and are cleared in onStop together with their receivers. Shuffle and repeat
 * modes live in shared preferences and are reread when needed, while a track info lookup goes
 * through dialog 3 and its result through dialog 2.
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
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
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

public class Radio780 extends ListActivity implements View.OnClickListener
{
	/**
	 * Only set on onCreate's expansion branch, and only when the action bar view is found.
	 */
	private com.markupartist.android.widget.e	refreshAction;

	private ImageButton				playButton;
	private ImageButton				pauseButton;
	/**
	 * Package-visible so the receivers can update them; onStop sets trackTitleView and seekBar to
	 * null, and later code looks them up again.
	 */
	TextView						trackTitleView;
	TextView						currentTimeView;
	SeekBar							seekBar;

	private TextView				totalTimeView;
	private ImageView				frostingView;

	/**
	 * Set to null in onDestroy; the code here checks it for null before calling it.
	 */
	AudioService					audioService;
	AudioCacheService				audioCacheService;

	/**
	 * True from onRetainNonConfigurationInstance until the next onPause sets it back to false.
	 */
	private boolean					configChanging;
	/**
	 * List scroll state handed from onSaveInstanceState or onRestoreInstanceState to onResume,
	 * which applies it once and clears it.
	 */
	private Parcelable				listState;

	/**
	 * 0 without a header view and -1 once updateList adds one. Added to a list position it gives
	 * the playlist index: with a header, list position 3 is track 2.
	 */
	private int						headerOffset;
	View							footerView;

	/**
	 * Cache sync task started by showProgress; cancelled in onStop and in refreshListUi.
	 */
	private CacheStateSyncTask2		loaderTask;
	CacheStore						pendingRequest;

	/**
	 * Static, so one value is shared by every instance of the class.
	 */
	private static PlaybackMode		playerType				= PlaybackMode.STREAM;
	private Toast					toast					= null;
	boolean							serviceBound			= false;
	/**
	 * Set when bindService is called, before any connection exists. onStart skips binding while it
	 * is set, and onStop unbinds when either this or serviceBound is set, so a bind still pending
	 * is also released.
	 */
	private boolean					bindRequested			= false;
	boolean							cacheServiceBound;
	/**
	 * Same role as bindRequested, for the cache service binding.
	 */
	private boolean					cacheBinding			= false;

	/**
	 * ringtoneEnabled, notificationEnabled, alarmEnabled and shareEnabled decide both which
	 * context menu items are added and whether their choices run; shareMenuEnabled false removes
	 * the share item from the options menu.
	 */
	private boolean					ringtoneEnabled			= false;
	private boolean					notificationEnabled		= false;
	private boolean					alarmEnabled			= false;
	private boolean					shareEnabled			= true;
	private boolean					shareMenuEnabled		= false;

	Playlist						playlist;
	/**
	 * Decides whether updateList and showScrollToTop add views from AdLoader to the list.
	 */
	boolean							headerEnabled			= true;
	boolean							unusedFlag				= false;
	/**
	 * -1 until onCreate asks AppInfo for the id; then used for the theme, the app name and the
	 * action bar.
	 */
	int								appId					= -1;

	/**
	 * Dialog ids used here: 0 about box, 1 playlist loading progress, 2 track info, 3 track info
	 * lookup progress.
	 */
	static final int				DIALOG_ABOUT			= 0;
	/**
	 * Created with the activity on the UI thread; onPrepareDialog posts ShowTrackInfoRunnable3 and
	 * TrackInfoErrorToastRunnable through it.
	 */
	private final Handler			handler					= new Handler();

	/**
	 * Each receiver is created and registered in onStart only while its field is null; onStop
	 * unregisters it and sets the field back to null.
	 */
	private Radio780$AudioServiceReceiver		audioReceiver;
	private Radio780$SetRingtoneReceiver		setRingtoneReceiver;
	private Radio780$LoadedPlaylistReceiver		loadedPlaylistReceiver;
	private Radio780$ExpandedPlaylistReceiver	expandedPlaylistReceiver;
	private Radio780$SavedPlaylistReceiver		savedPlaylistReceiver;

	/**
	 * Restored from saved state. onCreate cancels a loader or expander whose id names a different
	 * class, and the cancel methods set the id to an empty string.
	 */
	private String					playlistLoaderId;
	private String					playlistExpanderId;
	private String					playlistSaverId;

	/**
	 * True while a loader, expander or saver result is awaited. Each is set just before its
	 * startService, cleared by the receivers or by onStop, and saved across recreation.
	 */
	boolean							playlistLoaderStarted	= false;
	boolean							playlistExpanderStarted	= false;
	boolean							playlistSaverStarted	= false;

	private boolean unusedFlag2 = false;
	/**
	 * Started on a Paused broadcast or by updateProgress, and stopped on Preparing, Playing and
	 * Stopped when the current time view exists; BlinkRunnable7 gets this activity.
	 */
	DelayedAction					progressTicker			= new DelayedAction(new BlinkRunnable7(this));

	// track info
	boolean							showingTrackInfo;
	/**
	 * Track waiting for a lookup. It is set before showDialog(3) and read by onPrepareDialog for
	 * id 3, then cleared by endTrackInfoLoading, on an asset open failure and in onDestroy.
	 */
	AudioItem						pendingTrack;
	
	/**
	 * The running lookup, which is a StreamInfoTask, MetadataExtractTask or TrackInfoLoader;
	 * onDestroy cancels it.
	 */
	TrackInfoTask trackInfoTask;
	private View trackInfoView;
	/**
	 * Lookup results shown by dialog 2 and saved and restored with the instance state; a null or
	 * empty value hides that field's row.
	 */
	String							trackInfoTitle;
	String							trackInfoAlbum;
	String							trackInfoArtist;
	String							trackInfoYear;
	String							trackInfoShoutcast;
	String							trackInfoDescription;
	int								trackInfoScrollY;

	// audio service
	private ServiceConnection		audioConnection			= new AudioServiceConnection6(this);
	/**
	 * CacheServiceConnection9 gets this activity; onStart binds with it and onStop unbinds it.
	 */
	private ServiceConnection		cacheConnection			= new CacheServiceConnection9(this);

	// always false, so cache broadcasts are ignored
	static boolean handlesCacheEvents()
	{
		return false;
	}

	/**
	 * Builds the screen and starts obtaining the playlist. Saved state is read first, so that a
	 * loader or expander still running is not started twice and one recorded for another class is
	 * cancelled. Only then does it either start PlaylistLoader or build the playlist directly from
	 * the resource arrays.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		// play button
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null)
			playButton.setOnClickListener(this);

		// pause button
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);

		// prev
		ImageButton button = (ImageButton) findViewById(R.id.prev);
		// prev, next and both mode indicator boxes all route to onClick, which tells them apart by
		// view id.
		if (button != null)
			button.setOnClickListener(this);

		// next
		button = (ImageButton) findViewById(R.id.next);
		if (button != null)
			button.setOnClickListener(this);

		// shuffle mode
		View box = findViewById(R.id.indicator_shuffle_box);
		if (box != null)
			box.setOnClickListener(this);

		// repeat mode
		box = findViewById(R.id.indicator_repeat_box);
		if (box != null)
			box.setOnClickListener(this);

		// initialize id
		if (appId == -1)
			appId = AppInfo.getAppId(this);

		AppInfo.applyTheme(this, appId, MivorioDashboardActivity.getDashboardTheme(this));
		AppInfo.getAppName(this, appId);

		// set up list
		ListView v = getListView();
		// Long presses on rows now call onCreateContextMenu.
		registerForContextMenu(v);

		// background frosting
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null)
			frosting.setBackgroundColor(0x7F333333);

		boolean gettingTrackInfo = false;
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingTrack = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			// A pending lookup or a shown track info dialog makes the loader below ask for a max
			// age of 0.
			gettingTrackInfo = pendingTrack != null || showingTrackInfo;

			// Only the flags, ids and the two track info markers are read here; the list state and
			// the track info texts come back in onRestoreInstanceState.
			playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");

			playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
			playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
			playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
			
			// Cancelling sets the flag false and the id to an empty string, so the check below
			// then starts a fresh load.
			if (playlistLoaderId != null && !playlistLoaderId.equals(getClass().getName()))
				cancelPlaylistLoader();

			if (playlistExpanderId != null && !playlistExpanderId.equals(getClass().getName()))
				cancelPlaylistExpander();
		}

		// When a restored flag says a run is still going, nothing new is started; its result
		// broadcast is picked up by the receivers that onStart registers.
		if (!playlistLoaderStarted && !playlistExpanderStarted)
		{
			
			// The check uses the track type and file arrays. A true result means the list comes
			// from a stored or expanded playlist rather than from these arrays alone.
			if (Playlist.needsExpansion(this, R.array.Radio780_track_types, R.array.Radio780_track_files))
			{
				// set up refresh
				ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
				if (actionBar != null)
				{
					refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
					if (refreshAction != null)
					{
						refreshAction.a(new RefreshActionListener(this));
						actionBar.a(refreshAction);
					}
				}
				
				// start playlist loader
				Intent intent = new Intent(this, PlaylistLoader.class);
				intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio780_playlist.json");
				// 0 while track info is involved, otherwise 86400000 ms, which is 24 hours.
				long maxAge = 0L;
				if (!showingTrackInfo && !gettingTrackInfo)
					maxAge = 86400000L;
				intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", maxAge);
				// Set before startService so onSaveInstanceState records the run even if the
				// activity is recreated before the result arrives.
				playlistLoaderStarted = true;
				startService(intent);
			}
			else
			{
				// create the playlist
				playlist = new PlaylistBuilder(this)
								.setPath("Radio780/radio_playlist_120885_121673_780")
								.addTracks(this, R.array.Radio780_track_files, R.array.Radio780_track_titles, R.array.Radio780_track_descriptions, R.array.Radio780_track_types)
								.setLoadMode(PlaylistLoadMode.AUTOMATIC)
								.setPlaylistMode(getPlaylistMode())
								.setRepeatMode(getRepeatMode())
								.setOwner(getClass().getName())
								.build();

				// The playlist is built synchronously here, so the list and adapter can be set up
				// at once without waiting for a broadcast.
				updateList(v);
			}
		}

		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Binds the audio and cache services, registers the five receivers, restarts a playlist load
	 * if one was lost while stopped, and refreshes the playback controls.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();

		// action bar
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null)
			actionBar.b(appId);

		playerType = PodcastPreferences.getDefaultPlayMode(this);

		if (!serviceBound && !bindRequested)
		{
			// Set before bindService so a second onStart does not request another bind before the
			// connection arrives.
			bindRequested = true;
			// Bound by implicit action, with player type 0 in the extras.
			Intent bindIntent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			bindIntent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			bindService(bindIntent, audioConnection, Context.BIND_AUTO_CREATE);
		}

		// The cache service is bound beside the audio service.
		if (!cacheServiceBound)
		{
			// Marks the bind as requested so onStop unbinds it even if the connection never
			// completed.
			cacheBinding = true;
			Intent cacheIntent = new Intent(this, AudioCacheService.class);
			cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(cacheIntent, cacheConnection, Context.BIND_AUTO_CREATE);
		}

		// Registered only when the field is null. onStop unregisters and nulls each receiver, so
		// every start registers a fresh set.
		if (audioReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Radio780$AudioServiceReceiver(this);
			if (audioReceiver != null)
				registerReceiver(audioReceiver, intentFilter);
		}

		if (setRingtoneReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio780$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null)
				registerReceiver(setRingtoneReceiver, intentFilter);
		}

		if (loadedPlaylistReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			intentFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			loadedPlaylistReceiver = new Radio780$LoadedPlaylistReceiver(this);
			if (loadedPlaylistReceiver != null)
			registerReceiver(loadedPlaylistReceiver, intentFilter);
		}

		if (expandedPlaylistReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			expandedPlaylistReceiver = new Radio780$ExpandedPlaylistReceiver(this);
			if (expandedPlaylistReceiver != null)
			registerReceiver(expandedPlaylistReceiver, intentFilter);
		}

		if (savedPlaylistReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			savedPlaylistReceiver = new Radio780$SavedPlaylistReceiver(this);
			if (savedPlaylistReceiver != null)
			registerReceiver(savedPlaylistReceiver, intentFilter);
		}

		// A load whose result was lost while stopped is started again now that it can be received.
		if (playlist == null && !playlistLoaderStarted && !playlistExpanderStarted
				&& Playlist.needsExpansion(this, R.array.Radio780_track_types, R.array.Radio780_track_files))
		{
			Intent intent = new Intent(this, PlaylistLoader.class);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio780_playlist.json");
			// Same max age rule as onCreate: 0 while a lookup is pending or track info is shown,
			// otherwise one day.
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (showingTrackInfo || pendingTrack != null) ? 0L : 86400000L);
			playlistLoaderStarted = true;
			startService(intent);
		}

		// Also looks seekBar up again after onStop cleared it, which lets position and title
		// broadcasts through once more; with no service connected yet the rest of that method is
		// skipped.
		refreshPlaybackUi();
	}

	/**
	 * Applies the saved scroll state once; clearing it keeps later resumes from jumping back to an
	 * old position.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (listState != null)
		{
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
	}

	/**
	 * The list scroll position and playlist state are written on each pause, so updateList can
	 * restore them later.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		savePlaybackPosition();
		configChanging = false;
	}

	/**
	 * Undoes onStart: it cancels the cache sync, unbinds both services and unregisters every
	 * receiver. A broadcast sent while a receiver is unregistered is lost, so each Started flag is
	 * cleared with its receiver. onStart then restarts a load when the playlist is still missing.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();

		if (loaderTask != null)
		{
			loaderTask.cancel(true);
			loaderTask = null;
		}

		if (serviceBound || bindRequested)
		{
			unbindService(audioConnection);
			serviceBound = false;
			bindRequested = false;
		}

		if (cacheServiceBound || cacheBinding)
		{
			unbindService(cacheConnection);
			cacheServiceBound = false;
			cacheBinding = false;
		}

		if (audioReceiver != null)
		{
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}

		if (setRingtoneReceiver != null)
		{
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

		if (loadedPlaylistReceiver != null)
		{
			unregisterReceiver(loadedPlaylistReceiver);
			loadedPlaylistReceiver = null;
			playlistLoaderStarted = false;
		}

		if (expandedPlaylistReceiver != null)
		{
			unregisterReceiver(expandedPlaylistReceiver);
			expandedPlaylistReceiver = null;
			playlistExpanderStarted = false;	
		}

		if (savedPlaylistReceiver != null)
		{
			unregisterReceiver(savedPlaylistReceiver);
			savedPlaylistReceiver = null;
			playlistSaverStarted = false;	
		}

		// With seekBar null the audio receiver ignores position and now-playing broadcasts until
		// refreshPlaybackUi finds it again.
		trackTitleView = null;

		seekBar = null;

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null)
			actionBar.c(View.GONE);
	}

	/**
	 * Cancels a running track info lookup and drops the pending track and the service reference.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		AudioService tmpService = audioService;
		
		// free trackinfo task
		if (trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		pendingTrack = null;

		audioService = null;
		if (frostingView != null)
		{
			frostingView.setImageDrawable(null);
			frostingView.setBackgroundDrawable(null);
			frostingView = null;
		}
	}

	/**
	 * First delivers a CANCEL action to PlaylistLoader through startService, then requests that
	 * the service stop. The flag is cleared and the id emptied, so onCreate's id check does not
	 * trigger again.
	 */
	final void cancelPlaylistLoader()
	{
		Intent cancelIntent = new Intent(this, PlaylistLoader.class);
		playlistLoaderStarted = false;
		playlistLoaderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class));
		stopService(cancelIntent);
	}

	/**
	 * Same steps as cancelPlaylistLoader, applied to PlaylistExpander and its flag and id.
	 */
	final void cancelPlaylistExpander()
	{
		Intent cancelIntent = new Intent(this, PlaylistExpander.class);
		playlistExpanderStarted = false;
		playlistExpanderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class));
		stopService(cancelIntent);
	}

	/**
	 * Called only when the activity is torn down for a configuration change, so configChanging
	 * marks that case; it returns whatever the superclass returns.
	 */
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Saves the list scroll state, the track info, and the playlist work flags and ids. The scroll
	 * state is also kept in listState, which onResume applies when the activity is not recreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (pendingTrack != null)
			outState.putParcelable("GettingTrackInfo", pendingTrack);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The info dialog's scroll offset is stored only while that dialog is shown and its view
		// exists.
		if (showingTrackInfo && trackInfoView != null)
		{
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null)
			{
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);

		outState.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
		outState.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
		outState.putBoolean("PlaylistSaverStarted", playlistSaverStarted);

		outState.putString("PlaylistLoaderId", playlistLoaderId);
		outState.putString("PlaylistExpanderId", playlistExpanderId);
		outState.putString("PlaylistSaverId", playlistSaverId);
	}

	/**
	 * Runs after onStart and before onResume, so listState is ready when onResume applies it; a
	 * missing scroll offset reads as 0.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
		pendingTrack = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
		showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
		trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
		trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
		trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
		trackInfoYear = savedInstanceState.getString("TrackInfoYear");
		trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
		trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
		trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
	}

	/**
	 * True only with the cache service bound, a non-empty uri and an existing file at the
	 * service's cache path for it; a null or empty uri gives false.
	 */
	boolean isPinned(String uri)
	{
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getPath(uri)).exists();
	}

	/**
	 * Hands PlaylistExpander a playlist built without the track arrays, carrying this screen's
	 * path, modes and owner, plus the resource ids of the arrays to fill it from. Dialog 1 stays
	 * up until ExpandedPlaylistReceiver removes it on either result.
	 */
	void startPlaylistExpander()
	{
		Intent expanderIntent = new Intent(this, PlaylistExpander.class);
		Playlist tempPlaylist = new PlaylistBuilder(this)
						.setPath("Radio780/radio_playlist_120885_121673_780")
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlaylistMode(getPlaylistMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName())
						.build();
		if (tempPlaylist != null)
		{
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", tempPlaylist);
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio780_track_files);
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio780_track_titles);
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio780_track_descriptions);
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio780_track_types);
			// Set before startService so the saved state shows the run is in flight.
			playlistExpanderStarted = true;
			startService(expanderIntent);
			showDialog(1);
		}
		else
		{
			// If no playlist can be built, the list is set up with the current playlist field,
			// which may still be null.
			Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
			updateList(getListView());
		}
	}

	// hands the new playlist to the audio service, keeping the current track where possible
	void syncServicePlaylist(Playlist newPlaylist)
	{
		// Does nothing without a service or a new playlist; when the service holds no playlist,
		// the new one is handed over as it is.
		if (audioService != null && newPlaylist != null)
		{
			Playlist current = audioService.getPlaylist();
			if (current != null)
			{
				Playlist.ensureInitialized();
				// The receivers set the playlist field to newPlaylist before calling, so this
				// compares the service's playlist with the new one. When they differ, the track
				// position is carried over only if the two match, and an unrelated service
				// playlist is left in place.
				if (!current.equals(playlist))
				{
					if (!current.matches(newPlaylist))
						return;

					// The service playlist's index is kept if its item is the one the service
					// plays. Otherwise the playing item is searched in the new list, first with
					// indexOf and then by URI. Example: the service's list says index 2 but plays
					// an item that sits at 5 in the new list, so 5 is used.
					int index = current.getCurrentIndex();
					if (index == -1 || !AudioItem.isSame(current.getItem(index), audioService.getCurrentItem()))
					{
						AudioItem temp = audioService.getCurrentItem();
						if (temp != null)
						{
							index = newPlaylist.indexOf(temp);
							if (index == -1)
								index = newPlaylist.indexOfUri(temp.getUri());
						}
						else
						{
							index = -1;
						}
					}

					// An index of -1 or one out of range leaves the new list's current index as it
					// was.
					if (newPlaylist.isValidIndex(index))
						newPlaylist.setCurrentIndex(index);
				}

				// Copies the service's player state, so the new list carries the service's current
				// state.
				newPlaylist.setPlayerState(audioService.getState());
			}

			audioService.setPlaylist(newPlaylist);
			audioService.refreshPlaylist();
		}
	}

	/**
	 * Adds the view from AdLoader.inflateAdView as a list footer while headerEnabled is set;
	 * updateList removes it again on its next call.
	 */
	void showScrollToTop()
	{
		if (headerEnabled)
		{
			footerView = AdLoader.inflateAdView(getLayoutInflater());
			if (footerView != null)
				getListView().addFooterView(footerView);
		}
	}

	/**
	 * Attaches the playlist to the list. On the first call, before any adapter exists, a header
	 * view is added and headerOffset drops to -1; later calls only swap the adapter's playlist. A
	 * footer from showScrollToTop is removed, and the scroll position saved by
	 * savePlaybackPosition is restored.
	 */
	void updateList(ListView v)
	{
		if (v != null)
		{
			// Headers go in before setListAdapter is called, as ListView requires on older
			// platform versions.
			if (v.getAdapter() == null)
			{
				if (headerEnabled)
				{
					View header = AdLoader.inflateAdView(getLayoutInflater());
					if (header != null)
					{
						getListView().addHeaderView(header);
						// Decremented only once, because this block runs only while the list has
						// no adapter.
						headerOffset--;
					}
				}
			}
			
			if (footerView != null)
			{
				v.removeFooterView(footerView);
				footerView = null;
			}

			if (headerEnabled)
			{
				ViewTreeObserver vto = v.getViewTreeObserver();
				if (vto.isAlive())
					vto.addOnGlobalLayoutListener(new ListLayoutListener5(this));
			}
			
			if (getListAdapter() == null)
			{
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio780));
			}
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null)
					adapter.setPlaylist(playlist);
			}
			
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			if (prefs != null)
			{
				// Keys written by savePlaybackPosition; with none saved, the list starts at row 0
				// with offset 0.
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}
		}
	}

	/**
	 * Plays the track at a playlist index. The service gets this playlist and autoplay off before
	 * the play intent carries the index, and if the service is not bound yet, the same intent is
	 * used to bind it. trackTitleView is cleared so refreshPlaybackUi fetches the title again.
	 */
	private void playTrack(int position)
	{
		// update trackpos
		if (playlist != null)
			playlist.setCurrentIndex(position);

		// The list adapter holds only playlist items, without the header, so the playlist index is
		// used here rather than the list position.
		AudioItem track = (AudioItem) getListAdapter().getItem(position);
		if (track != null)
		{
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				audioService.setAutoPlay(false);
			}

			// Without a connected service the generic START action is sent instead of the
			// service's play action.
			Intent intent = new Intent(audioService != null ? audioService.getPlayAction() : "com.mivorio.dev121673.app120885.audio.action.START");
			intent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
			
			startService(intent);

			trackTitleView = null;
			if (!serviceBound)
			{
				bindRequested = true;
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			}
			else
			{
				refreshPlaybackUi();
			}
		}
	}

	/**
	 * List positions include the header view, and adding headerOffset turns them into playlist
	 * indexes. Example: with a header, position 0 gives -1 and is ignored, while position 4 plays
	 * track 3.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		int trackIndex = position + headerOffset;
		if (trackIndex >= 0)
		{
			playTrack(trackIndex);
		}
		
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Applies a repeat mode to the service, the local playlist and the indicator. It then stores
	 * the mode's name under REPEAT_MODE so getRepeatMode returns it next time, and toasts the
	 * message if one is given.
	 */
	private void applyRepeatMode(RepeatMode mode, String msg)
	{
		if (audioService != null)
			audioService.setRepeatMode(mode);
		if (playlist != null)
			playlist.setRepeatMode(mode);

		updateRepeatIndicator(mode);

		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885" + "." + "AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor edit = prefs.edit();
			if (edit != null)
			{
				edit.putString("REPEAT_MODE", mode.name());
				// commit writes synchronously, so the choice is stored before this method returns.
				edit.commit();
			}
		}
		
		if (msg != null && msg.length() > 0)
			showToast(msg);
	}

	/**
	 * Sets the shuffle mode on the local playlist and on the service's playlist, shuffling each
	 * for SHUFFLE. It then stores the mode under PLAYLIST_MODE, updates the indicator and toasts
	 * the message.
	 */
	private void applyPlaylistMode(PlaylistMode mode, String msg)
	{
		if (playlist != null)
		{
			playlist.setPlaylistMode(mode);
			if (mode == PlaylistMode.SHUFFLE)
				playlist.shuffle();
		}
	
		Playlist service = null;
		if (audioService != null)
			service = audioService.getPlaylist();
		if (service != null)
		{
			service.setPlaylistMode(mode);
			if (mode == PlaylistMode.SHUFFLE)
			{
				// Skipped when hasSameOrder reports the local order, as it can when the service
				// holds the list just shuffled above.
				if (playlist == null || !service.hasSameOrder(playlist))
					service.shuffle();
			}
		}

		updateShuffleIndicator(mode);

		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885" + "." + "AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor edit = prefs.edit();
			if (edit != null)
			{
				edit.putString("PLAYLIST_MODE", mode.name());
				edit.commit();
			}
		}
		
		if (msg != null && msg.length() > 0)
			showToast(msg);
	}

	/**
	 * Returns the stored repeat mode, or OFF when none is stored. valueOf never returns null, so
	 * the playlist and service fallbacks are reached only when no preferences object is returned.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode mode = null;
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885" + "." + "AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null)
			mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		if (mode == null)
		{
			if (playlist != null)
				mode = playlist.getRepeatMode();
			else if (audioService != null)
				mode = audioService.getRepeatMode();
			else
				mode = RepeatMode.OFF;
		}
		return mode;
	}

	/**
	 * Same lookup as getRepeatMode, under PLAYLIST_MODE with SEQUENTIAL as the default.
	 */
	final PlaylistMode getPlaylistMode()
	{
		PlaylistMode mode = null;
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885" + "." + "AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null)
			mode = PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		if (mode == null)
		{
			if (playlist != null)
				mode = playlist.getPlaylistMode();
			else if (audioService != null)
				mode = audioService.getPlaylistMode();
			else
				mode = PlaylistMode.SEQUENTIAL;
		}
		return mode;
	}

	/**
	 * Stores the first visible row and its top offset in the activity's own preferences, plus the
	 * playlist's player state and current index when a playlist exists.
	 */
	final void savePlaybackPosition()
	{
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		// Example: row 7 first visible with its top 12 pixels above the list gives listIndex 7 and
		// listTop -12, which updateList passes to setSelectionFromTop. With no child view the
		// offset is 0.
		int top = (v == null) ? 0 : v.getTop();

		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor edit = prefs.edit();
			if (edit != null)
			{
				edit.putInt("listIndex", index);
				edit.putInt("listTop", top);

				if (playlist != null)
				{
					edit.putString("playerState", playlist.getPlayerState().name());
					edit.putInt("currentTrack", playlist.getCurrentIndex());
				}
				
				edit.commit();
			}
		}
	}
	
	/**
	 * The shuffle item offers the opposite of the current mode, and the repeat submenu checks the
	 * item for the stored mode.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem item;

		item = menu.findItem(R.id.shuffle_mode);
		if (item != null)
		{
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
			SubMenu submenu = item.getSubMenu();
			if (submenu != null)
			{
				// OFF keeps this default, since the switch names only the other two modes.
				int id = R.id.repeat_mode_off;
				RepeatMode repeat = getRepeatMode();
				switch (repeat)
				{
					case ALL_TRACKS:
						id = R.id.repeat_mode_all;
						break;
					case ONE_TRACK:
						id = R.id.repeat_mode_single;
						break;
				}
				item = submenu.findItem(id);
				if (item != null)
					item.setChecked(true);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Inflates the options menu; the share item is removed while shareMenuEnabled is false.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.audio_list_options_menu, menu);

		if (!shareMenuEnabled)
			menu.removeItem(R.id.share);

		return true;
	}

	/**
	 * Handles the options menu. Items not handled here, including repeat choices made while no
	 * playlist exists, go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;

		switch (item.getItemId())
		{
			case R.id.shuffle_mode:
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
					applyPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
				else
					applyPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
				handled = true;
				break;
			case R.id.repeat_mode_off:
				if (playlist != null)
				{
					applyRepeatMode(RepeatMode.OFF, "Repeat is off.");
					handled = true;
				}
				break;

			case R.id.repeat_mode_single:
				if (playlist != null)
				{
					applyRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
					handled = true;
				}
				break;

			case R.id.repeat_mode_all:
				if (playlist != null)
				{
					applyRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
					handled = true;
				}
				break;

			case R.id.share:
				{
					// Share text comes from the service's now-playing text plus a shareable URI,
					// otherwise from the playlist's current item, otherwise from a generic line
					// with the app name. Example: playing text T with no shareable URI gives the
					// listening_to string, a space and T.
					String title = "";
					if (audioService != null && audioService.hasTrack())
					{
						String nowPlaying = audioService.getNowPlayingText();

						// The no_track placeholder text is never shared as a title.
						if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track)))
							title = getString(R.string.listening_to) + " " + nowPlaying;

						AudioItem audioItem = audioService.getCurrentItem();
						if (audioItem != null && audioItem.hasShareableUri())
						{
							if (title.length() > 0)
								title = title + " ";

							title = title + audioItem.getUri();
						}
					}
					else if (playlist != null && playlist.getCurrentIndex() != -1)
					{
						title = buildShareText(playlist.getCurrentItem());
					}

					if (title.length() == 0)
					{
						String appName = AppInfo.getAppName(this, appId); 
						title = getString(R.string.listening_to) + " " + appName;
					}

					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, title);
					startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
					handled = true;
				}
				break;

			case R.id.about:
				showDialog(DIALOG_ABOUT);
				handled = true;
				break;

			case R.id.settings:
				startActivity(new Intent(this, PodcastPreferences.class));
				handled = true;
				break;

		}

		if (!handled)
			handled = super.onOptionsItemSelected(item);

		return handled;
	}

	/**
	 * Builds the long-press menu for a track. Group ids tell the choices apart, and each item id
	 * is the list position, which onContextItemSelected turns back into a playlist index with
	 * headerOffset. Nothing is added when no playlist exists or the index is not valid for it.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int index = info.position + headerOffset;

		if (playlist != null && playlist.isValidIndex(index))
		{
			AudioItem track = playlist.getItem(index);
			if (track != null)
			{
				menu.setHeaderTitle(track.getTitle());
				// Track info is offered only when the item exists.
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if (ringtoneEnabled)
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);

			if (notificationEnabled)
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);

			if (alarmEnabled)
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);

			if (shareEnabled)
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);

			menu.add(5, info.position, 0, R.string.audio_context_menu_stop);
		}
	}

	/**
	 * Runs the context choice named by the group id on the track at item id plus headerOffset.
	 * Groups 1 to 3 set the ringtone, notification or alarm sound with type codes 1, 2 and 4;
	 * group 4 shares, 5 stops the service and 6 starts the track info lookup. Groups 11 to 19
	 * cover download, cancel, play, pause, stop, progress reset and cache delete, and unknown
	 * groups go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int id = item.getItemId(); 
		boolean handled;

		if (id != -1)
		{
			handled = true;
			int trackIndex = id + headerOffset;

			switch (item.getGroupId())
			{
				case 1:
					if (ringtoneEnabled)
						setRingtone(trackIndex, 1);
					break;

				case 2:
					if (notificationEnabled)
						setRingtone(trackIndex, 2);
					break;

				case 3:
					if (alarmEnabled)
						setRingtone(trackIndex, 4);
					break;

				case 4:
					if (shareEnabled)
					{
						Intent intent = null;

						if (playlist != null)
						{
							AudioItem track = playlist.getItem(trackIndex);
							if (track != null)
							{
								// An empty share text falls back to the listening_to string and
								// the app name.
								String title = buildShareText(track);
								if (title.length() == 0)
								{
									String appName = AppInfo.getAppName(this, appId); 
									title = getString(R.string.listening_to) + " " + appName;
								}

								intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, title);
								intent = Intent.createChooser(intent, getString(R.string.share_using));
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

						if (intent != null)
							startActivity(intent);
					}
					break;

				case 5:
					if (audioService != null)
						startService(new Intent(audioService.getStopAction()));
					break;

				case 6:
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(trackIndex);
						if (audioItem != null)
						{
							audioItem.getTrackType().isStream();
							// Stored before showDialog(3), because onPrepareDialog for id 3 reads
							// the track from pendingTrack to start the lookup.
							pendingTrack = audioItem;
							showDialog(3);
						}
					}
					break;

				case 11:
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(trackIndex);
						if (audioItem != null)
							if (audioItem.isDownloadable())
							{
								// Streams are never downloaded. With the cache service bound the
								// download is requested directly; otherwise a DOWNLOAD intent
								// carries the URI and the autoplay choice, which is true in group
								// 11 and false in group 12.
								if (!audioItem.getTrackType().isStream())
								{
									if (audioCacheService != null)
									{
										audioCacheService.download(audioItem.getUri(), false, true);
									}
									else
									{
										Intent downloadIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
										downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
										downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
										startService(downloadIntent);
									}
								}
							}
					}
					break;
					
				case 12:
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(trackIndex);
						if (audioItem != null)
							if (audioItem.isDownloadable())
							{
								if (!audioItem.getTrackType().isStream())
								{
									if (audioCacheService != null)
									{
										audioCacheService.download(audioItem.getUri(), false, false);
									}
									else
									{
										Intent downloadIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
										downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
										downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
										startService(downloadIntent);
									}
								}
							}
					}
					break;

				case 13:
					if (playlist != null && audioCacheService != null)
					{
						AudioItem audioItem = playlist.getItem(trackIndex);
						if (audioItem != null)
							audioCacheService.cancelDownload(audioItem.getUri());
					}
					break;

				case 14:
					playTrack(trackIndex);
					break;

				case 15:
					playTrack(trackIndex);
					break;

				case 16:
					if (audioService != null && playlist != null)
					{
						// Pause and stop act only when the service holds a matching playlist and
						// this track is its current one; otherwise the choice does nothing but
						// still counts as handled.
						boolean confirmed = playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex);
						if (confirmed)
						{
							audioService.refreshPlaylist();
							audioService.setAutoPlay(false);
							startService(new Intent(audioService.getPauseAction()));
						}
					}
					break;

				case 17:
					if (audioService != null && playlist != null)
					{
						boolean confirmed = playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex);
						if (confirmed)
						{
							audioService.refreshPlaylist();
							audioService.setAutoPlay(false);
							startService(new Intent(audioService.getStopAction()));
						}
					}
					break;

				case 18:
					if (audioService != null && playlist != null)
					{
						BaseAdapter adapter = null;
						boolean refreshList = false;
						// With the cache service bound, the stored progress is reset to 0 for any
						// track, and the current track is also sought to 0 in the service. The
						// list is redrawn only when something was reset.
						boolean confirmed = playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex);
						if (confirmed)
						{
							audioService.refreshPlaylist();
							audioService.setAutoPlay(false);
							audioService.seekTo(0);
							if (audioCacheService != null)
								audioCacheService.setProgress(playlist.getItemKey(trackIndex), 0);
							refreshList = true;
						}
						else
						{
							if (audioCacheService != null)
							{
								audioCacheService.setProgress(playlist.getItemKey(trackIndex), 0);
								refreshList = true;
							}
						}

						if (refreshList)
						{
							adapter = (BaseAdapter) getListAdapter();
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}
					}
					break;
					
				case 19:
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(trackIndex);
						if (audioItem != null)
						{
							if (audioCacheService != null)
							{
								// A bound cache service deletes directly; otherwise a DELETE
								// intent carries the URI.
								audioCacheService.deleteCache(audioItem.getUri());
							}
							else
							{
								Intent deleteIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
								deleteIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
								startService(deleteIntent);
							}
						}
					}
					break;

				default :
					handled = super.onContextItemSelected(item);
					break;
			}
		}
		else
		{
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	/**
	 * Creates dialogs by id. A failed package lookup for the about box leaves the result null.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		switch (id)
		{
			case DIALOG_ABOUT:
				try
				{
					dialog = AboutDialogFactory.create(this);
				}
				catch (PackageManager.NameNotFoundException e)
				{
				}
				break;
			case 1:
				ProgressDialog progress = new ProgressDialog(this);
				progress.setMessage(getString(R.string.loading));
				progress.setIndeterminate(true);
				progress.setOnCancelListener(new StopPlaybackOnCancelListener(this));
				dialog = progress;
				break;
				
			case 2:
				// The inflated view is kept so onPrepareDialog, onSaveInstanceState and
				// prepareTrackInfoDialog can reach its fields.
				trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
										.setTitle(R.string.track_info_dialog_title)
										.setView(trackInfoView)
										.setPositiveButton(R.string.ok, new ClearFlagOnClickListener3(this))
										.setOnCancelListener(new ClearFlagOnCancelListener3(this))
										.create();
				break;

			case 3:
				progress = new ProgressDialog(this);
				progress.setMessage(getString(R.string.getting_track_info));
				progress.setIndeterminate(true);
				progress.setOnCancelListener(new CancelTaskOnCancelListener3(this));
				dialog = progress;
				break;

				default :
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}

	/**
	 * For id 2 it copies the track info fields into the dialog's views while the dialog is shown.
	 * For id 3 it starts the lookup for pendingTrack with the task type that suits the track.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		if (id == 2)
		{
			if (showingTrackInfo && trackInfoView != null)
			{
				// set title
				TextView trackTitleText = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (trackTitleText != null)
				{
					// A null or empty title shows the no_title string.
					if (trackInfoTitle != null && trackInfoTitle.length() > 0)
						trackTitleText.setText(trackInfoTitle);
					else
						trackTitleText.setText(getString(R.string.no_title));
				}

				// set artist
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
				// Each optional field hides its heading, divider line and text together when empty
				// and shows all three otherwise; album, year, shoutcast and description follow the
				// same pattern.
				if (trackInfoArtist == null || trackInfoArtist.length() <= 0)
				{
					if (artistHeading != null)
						artistHeading.setVisibility(View.GONE);
					if (artistLine != null)
						artistLine.setVisibility(View.GONE);
					if (artistText != null)
						artistText.setVisibility(View.GONE);
				}
				else
				{
					if (artistHeading != null)
						artistHeading.setVisibility(View.VISIBLE);
					if (artistLine != null)
						artistLine.setVisibility(View.VISIBLE);
					if (artistText != null)
					{
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				}

				// set album
				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum == null || trackInfoAlbum.length() <= 0)
				{
					if (albumHeading != null)
						albumHeading.setVisibility(View.GONE);
					if (albumLine != null)
						albumLine.setVisibility(View.GONE);
					if (albumText != null)
						albumText.setVisibility(View.GONE);
				}
				else
				{
					if (albumHeading != null)
						albumHeading.setVisibility(View.VISIBLE);
					if (albumLine != null)
						albumLine.setVisibility(View.VISIBLE);
					if (albumText != null)
					{
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				}

				// set year
				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear == null || trackInfoYear.length() <= 0)
				{
					if (yearHeading != null)
						yearHeading.setVisibility(View.GONE);
					if (yearLine != null)
						yearLine.setVisibility(View.GONE);
					if (yearText != null)
						yearText.setVisibility(View.GONE);
				}
				else
				{
					if (yearHeading != null)
						yearHeading.setVisibility(View.VISIBLE);
					if (yearLine != null)
						yearLine.setVisibility(View.VISIBLE);
					if (yearText != null)
					{
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				}
				
				// set shoutcast
				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast == null || trackInfoShoutcast.length() <= 0)
				{
					if (shoutcastHeading != null)
						shoutcastHeading.setVisibility(View.GONE);
					if (shoutcastLine != null)
						shoutcastLine.setVisibility(View.GONE);
					if (shoutcastText != null)
						shoutcastText.setVisibility(View.GONE);
				}
				else
				{
					if (shoutcastHeading != null)
						shoutcastHeading.setVisibility(View.VISIBLE);
					if (shoutcastLine != null)
						shoutcastLine.setVisibility(View.VISIBLE);
					if (shoutcastText != null)
					{
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				}

				// set description
				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription == null || trackInfoDescription.length() <= 0)
				{
					if (descriptionHeading != null)
						descriptionHeading.setVisibility(View.GONE);
					if (descriptionLine != null)
						descriptionLine.setVisibility(View.GONE);
					if (descriptionText != null)
						descriptionText.setVisibility(View.GONE);
				}
				else
				{
					if (descriptionHeading != null)
						descriptionHeading.setVisibility(View.VISIBLE);
					if (descriptionLine != null)
						descriptionLine.setVisibility(View.VISIBLE);
					if (descriptionText != null)
					{
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						
						// scroll to position
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						// Posted so the scroll runs on a later UI pass, after the description text
						// is set; reached only when a description exists.
						if (scrollView != null)
							scrollView.post(new ScrollToPositionRunnable5(this, scrollView));
					}
				}
			}
		}
		else if (id == 3)
		{
			AudioItem audioItem = pendingTrack;
			if (audioItem != null)
			{
				// Streams are looked up by URI with StreamInfoTask. Assets are opened from the
				// app's assets and read with MetadataExtractTask, and other files go by URI to
				// TrackInfoLoader. Each task is stored in trackInfoTask so onDestroy can cancel
				// it.
				if (audioItem.getTrackType().isStream())
				{
					pendingTrack = audioItem;
					StreamInfoCallback3 callback = new StreamInfoCallback3(this, audioItem);
					StreamInfoTask streamTask = new StreamInfoTask(callback);
					trackInfoTask = streamTask;
					streamTask.execute(new String[] {audioItem.getUri()});
				}
				else
				{
					pendingTrack = audioItem;
					TrackInfoCallback4 callback = new TrackInfoCallback4(this, audioItem);
		
					if (audioItem.isAsset())
					{
						MetadataExtractTask extractTask = new MetadataExtractTask(callback);
						trackInfoTask = extractTask;
						try
						{
							String fileName = audioItem.getUri();
							String folder = playlist != null ? playlist.getFolder() : null;
							// Asset names are relative to the playlist folder when one is set:
							// folder music and file a.mp3 open music/a.mp3.
							if (folder != null && !"".equals(folder))
								fileName = folder + "/" + fileName;
							AssetFileDescriptor fd = getAssets().openFd(fileName);
							extractTask.execute(new AssetFileDescriptor[] {fd});
						}
						catch (IOException e)
						{
							// An unreadable asset clears the lookup state and posts
							// ShowTrackInfoRunnable3 for the item instead of running a task.
							e.printStackTrace();
							trackInfoTask = null;
							pendingTrack = null;
							if (handler != null)
								handler.post(new ShowTrackInfoRunnable3(this, audioItem));
						}
					}
					else
					{
						TrackInfoLoader infoLoader = new TrackInfoLoader(callback);
						trackInfoTask = infoLoader;
						infoLoader.execute(new String[] {audioItem.getUri()});
					}
				}
			}
			else if (handler != null)
			{
				// Without a pending track, only TrackInfoErrorToastRunnable is posted.
				handler.post(new TrackInfoErrorToastRunnable(this));
			}
		}
		else
		{
			super.onPrepareDialog(id, dialog);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Asks SetRingtoneService to use a playlist track as ringtone, notification or alarm sound, by
	 * type 1, 2 or 4. External storage must be mounted and the track must not be a stream, and
	 * each refusal is shown as a long toast. The result comes back to SetRingtoneReceiver.
	 */
	private void setRingtone(final int position, final int type)
	{
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state))
		{
			Toast.makeText(this,
							getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)),
							Toast.LENGTH_LONG).show();
		}
		else
		{
			if (playlist != null)
			{
				// An invalid position gives a null track and the could-not-get-item toast.
				AudioItem track = playlist.isValidIndex(position) ? playlist.getItem(position) : null;
				if (track != null)
				{
					if (track.getTrackType().isStream())
					{
						Toast.makeText(this,
							getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)),
							Toast.LENGTH_LONG)
							.show();
					}
					else
					{
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", track);
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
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
	}

	/**
	 * Names a type code for messages. Codes other than 1, 2 and 4 throw, and the context menu
	 * passes only those three.
	 */
	private String ringtoneTypeName(int type)
	{
		String result = null;

		switch (type)
		{
			case 1 :
				result = getString(R.string.ringtone);
				break;

			case 2 :
				result = getString(R.string.notification_sound);
				break;

			case 4 :
				result = getString(R.string.alarm_sound);
				break;

				default :
				throw new IllegalArgumentException("Invalid type: " + type);
		}

		return result;
	}

	/**
	 * Builds the share line for a track: the listening_to string and the title, then artist, album
	 * and year in parentheses joined by commas, then a shareable URI. Example: title T, artist A,
	 * no album and year Y give listening_to T (A, Y). Without a title the URI follows the string
	 * directly, and a null track or empty URI gives an empty string.
	 */
	private String buildShareText(AudioItem track)
	{
		String title = "";
		if (track != null)
		{
			String listeningTo = getString(R.string.listening_to);
			String trackTitle = track.getTitle();
			if (trackTitle != null && trackTitle.length() > 0)
			{
				title = listeningTo + " " + trackTitle;

				String artist = track.getArtist();
				boolean hasArtist = (artist != null && artist.length() > 0);

				String album = track.getAlbum();
				boolean hasAlbum = (album != null && album.length() > 0);

				String year = track.getYear();
				boolean hasYear = (year != null && year.length() > 0);

				if (hasArtist || hasAlbum || hasYear)
				{
					title = title + " (";
					if (hasArtist)
					{
						title = title + artist;
						if (hasAlbum)
							title = title + ", " + album;
						if (hasYear)
							title = title + ", " + year;
					}
					else if (hasAlbum)
					{
						title = title + album;
						if (hasYear)
							title = title + ", " + year;
					}
					else if (hasYear)
					{
						title = title + year;
					}
					title = title + ")";
				}

				if (track.hasShareableUri())
				{
					if (title.length() > 0)
						title = title + " ";
					title = title + track.getUri();
				}
			}
			else
			{
				String trackName = track.getUri();
				if (trackName != null && trackName.length() > 0)
					title = listeningTo + " " + track.getUri();
			}
		}
		return title;
	}

	/**
	 * Routes the playback buttons to service actions and the two indicator boxes to mode changes;
	 * the buttons do nothing while no service is connected.
	 */
	@Override
	public void onClick(View v)
	{
		final int id = v.getId(); 
		if (id == R.id.play)
		{
			// A service with no playlist gets this one first, so play has a list to start from.
			if (audioService != null && audioService.getPlaylist() == null)
			{
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
			}
			if (audioService != null)
				startService(new Intent(audioService.getPlayAction()));
		}
		else if (id == R.id.pause)
		{
			if (audioService != null)
				startService(new Intent(audioService.getPauseAction()));
		}
		else if (id == R.id.prev)
		{
			if (audioService != null)
				startService(new Intent(audioService.getRewindAction()));
		}
		else if (id == R.id.next)
		{
			if (audioService != null)
				startService(new Intent(audioService.getSkipAction()));
		}
		else if (id == R.id.indicator_shuffle_box)
		{
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
				applyPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			else
				applyPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
		}
		else if (id == R.id.indicator_repeat_box)
		{
			// Each tap moves repeat from OFF to ONE_TRACK to ALL_TRACKS and then back to OFF.
			RepeatMode mode = getRepeatMode();
			switch (mode)
			{
				case OFF:
					applyRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
					break;
				case ONE_TRACK:
					applyRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
					break;
				case ALL_TRACKS:
					applyRepeatMode(RepeatMode.OFF, "Repeat is off.");
					break;
			}
		}
	}

	/**
	 * Looks up the seek bar again and fills it, the times and the title from the service. A
	 * position or duration of -1 shows as 0:00, and the progress updater is posted one second
	 * later only while playing. Without a seek bar or a service, only the seekBar field is
	 * refreshed.
	 */
	final void refreshPlaybackUi()
	{
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null && audioService != null)
		{
			if (audioService.hasTrack())
			{
				seekBar.setMax(audioService.getDuration());
				// The title is set only when trackTitleView is unset, as after playTrack or onStop
				// cleared it.
				if (trackTitleView == null)
				{
					trackTitleView = (TextView) findViewById(R.id.track_title);
					trackTitleView.setText(audioService.getNowPlayingText());
				}

				int pos = audioService.getPosition();
				if (pos != -1)
				{
					seekBar.setProgress(pos);
					setCurrentTimeText(TimeFormatter.format(pos));
				}
				else
				{
					seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}

				int dur = audioService.getDuration();
				if (dur != -1)
					setTotalTimeText(TimeFormatter.format(dur));
				else
					setTotalTimeText("0:00");

				if (audioService.isPlaying())
					seekBar.postDelayed(progressUpdater, 1000);
			}
			else
			{
				seekBar.setProgress(0);
			}

			seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener4(this));

			// Playing shows the pause button; paused or stopped shows play.
			setPlayPauseVisible(audioService.isPlaying());
		}
	}

	/**
	 * Posted by refreshPlaybackUi while playing; ProgressUpdateRunnable5 gets this activity.
	 */
	Runnable						progressUpdater			= new ProgressUpdateRunnable5(this);

	/**
	 * true shows only the pause button and false only the play button; both views are looked up on
	 * first use.
	 */
	void setPlayPauseVisible(boolean playerVisible)
	{
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null)
		{
			if (playerVisible)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
		{
			if (playerVisible)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Modes other than SHUFFLE show the shuffle-off icon.
	 */
	void updateShuffleIndicator(PlaylistMode mode)
	{

		ImageView iconShuffle = (ImageView) findViewById(R.id.indicator_shuffle);
		if (iconShuffle != null)
		{
			switch (mode)
			{
				case SEQUENTIAL:
					iconShuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				case SHUFFLE:
					iconShuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				default :
					iconShuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
			}
		}
	}

	/**
	 * Picks the icon for the repeat mode, with the off icon for any other value.
	 */
	void updateRepeatIndicator(RepeatMode mode)
	{
		ImageView iconRepeat = (ImageView) findViewById(R.id.indicator_repeat);
		if (iconRepeat != null)
		{
			switch (mode)
			{
				case OFF:
					iconRepeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				case ONE_TRACK:
					iconRepeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				case ALL_TRACKS:
					iconRepeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
				default :
					iconRepeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
			}
		}
	}

	/**
	 * One Toast is reused, so a new message replaces the shown text rather than creating another
	 * toast; empty messages are skipped.
	 */
	private void showToast(String msg)
	{
		if (msg != null && msg.length() > 0)
		{
			if (toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

			if (toast != null)
			{
				toast.setText(msg);
				toast.show();
			}
		}
	}

	/**
	 * The total time view is looked up on first use; if there is no such view, no text is set.
	 */
	private void setTotalTimeText(String msg)
	{
		if (totalTimeView == null)
			totalTimeView = (TextView) findViewById(R.id.time_total);
		
		if (totalTimeView != null)
			totalTimeView.setText(msg);
	}

	/**
	 * Also used by the audio receiver; the view is found on first use and kept afterwards.
	 */
	void setCurrentTimeText(String msg)
	{
		if (currentTimeView == null)
			currentTimeView = (TextView) findViewById(R.id.time_current);

		if (currentTimeView != null)
			currentTimeView.setText(msg);
	}

	/**
	 * The playback mode handed to the service when it connects; onStart rereads it from the
	 * preferences before binding.
	 */
	static PlaybackMode getAudioDestinationPath()
	{
		return playerType;
	}

	/**
	 * The service is paused when it connects: the current time blinks, as on a Paused broadcast.
	 */
	void updateProgress()
	{
		setPlayPauseVisible(false);
		if (progressTicker != null)
			progressTicker.start();
	}

	/**
	 * Runs on every connect of the audio service: the cache sync starts.
	 */
	void showProgress()
	{
		loaderTask = new CacheStateSyncTask2();
		// The activity is set on the task before execute, so it is in place when the background
		// work starts.
		loaderTask.radio = this;
		loaderTask.execute();
	}

	/**
	 * The cache service is gone: the sync task that reads it is stopped.
	 */
	void refreshListUi()
	{
		if (loaderTask != null)
		{
			loaderTask.cancel(true);
			loaderTask = null;
		}
	}

	/**
	 * Resets the lookup state: no item is waiting for track info.
	 */
	void endTrackInfoLoading()
	{
		pendingTrack = null;
	}

	/**
	 * Drops the finished or cancelled lookup task; the track info fields stay as set.
	 */
	void clearTrackInfoTask()
	{
		trackInfoTask = null;
	}

	/**
	 * Pushes the track info fields into the info dialog's views once it exists. All fields must
	 * be set before this refresh.
	 */
	void prepareTrackInfoDialog()
	{
		// The id 2 branch of onPrepareDialog does not read the dialog argument, so null is passed.
		if (trackInfoView != null)
			onPrepareDialog(2, null);
	}
}
