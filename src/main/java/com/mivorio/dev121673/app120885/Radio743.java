/*
 * Shows a playlist of tracks in a list and drives a bound AudioService from buttons, menus and
 * dialogs. onCreate builds the playlist from array resources or, when Playlist.needsExpansion asks
 * for it, starts PlaylistLoader; the receiver classes handle that chain's broadcasts, including
 * expansion and saving, by writing into this activity's package-private fields and started flags.
 * onStart binds the audio and cache services and registers the receivers, and onStop undoes both
 * and clears the flags. Shuffle and repeat choices are kept in shared preferences and applied to
 * both the local playlist and the service's copy.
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
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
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

import java.io.File;
import java.io.IOException;

/**
 * Handles clicks on the play, pause, previous and next buttons and on the two indicator frames,
 * all wired to this listener in onCreate.
 */
public class Radio743 extends ListActivity implements View.OnClickListener
{
	/**
	 * Dialog ids for showDialog and removeDialog, switched on in onCreateDialog and
	 * onPrepareDialog; the playlist receivers also remove STATUS_DIALOG.
	 */
	static final int ABOUT_DIALOG = 0;
	static final int STATUS_DIALOG = 1;
	static final int TRACK_INFO_DIALOG = 2;
	static final int PROGRESS_DIALOG = 3;

	/**
	 * Context-menu group ids; onContextItemSelected switches on the group, while each item's id
	 * carries the clicked list position.
	 */
	private static final int MENU_GROUP_SET_RINGTONE = 1;
	private static final int MENU_GROUP_SET_NOTIFICATION_SOUND = 2;
	private static final int MENU_GROUP_SET_ALARM_SOUND = 3;
	private static final int MENU_GROUP_SHARE = 4;
	private static final int MENU_GROUP_STOP = 5;
	private static final int MENU_GROUP_SHOW_TRACK_INFO = 6;
	private static final int MENU_GROUP_SAVE_FOR_OFFLINE_AND_PLAY = 11;
	private static final int MENU_GROUP_SAVE_FOR_OFFLINE = 12;
	private static final int MENU_GROUP_CANCEL_DOWNLOAD = 13;
	private static final int MENU_GROUP_PLAY = 14;
	private static final int MENU_GROUP_RESUME = 15;
	private static final int MENU_GROUP_PAUSE = 16;
	private static final int MENU_GROUP_STOP_CURRENT = 17;
	private static final int MENU_GROUP_CLEAR_BOOKMARK = 18;
	private static final int MENU_GROUP_DELETE_DOWNLOAD = 19;

	/**
	 * Keys in the AudioActivity shared preferences read by getPlaylistMode and getRepeatMode;
	 * PREF_PLAYER_STATE goes into the activity's own preferences in saveListPosition.
	 */
	private static final String PREF_PLAYLIST_MODE = "PLAYLIST_MODE";
	private static final String PREF_REPEAT_MODE = "REPEAT_MODE";
	private static final String PREF_PLAYER_STATE = "playerState";

	/**
	 * List scroll state captured on save or restore, applied once in onResume and then dropped.
	 */
	private Parcelable listState;

	/**
	 * Package-private views and services are written directly by the receiver classes; onStop
	 * nulls trackTitleText and seekBar, so their users look them up again by id.
	 */
	TextView trackTitleText;
	TextView currentTimeText;
	private TextView totalTimeText;
	SeekBar seekBar;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageView albumArtView;
	/**
	 * The list this screen shows; null until built in onCreate or adopted by a playlist receiver.
	 */
	Playlist playlist;
	AudioService audioService;
	AudioCacheService audioCacheService;
	CacheStore trackInfoLoader;
	/**
	 * Bound and binding flags gate bindService in onStart; onStop unbinds when either is set and
	 * clears both.
	 */
	boolean audioServiceBound = false;
	private boolean audioServiceBinding = false;
	private Radio743CacheSyncTask cacheSyncTask;
	private com.markupartist.android.widget.e refreshAction;
	/**
	 * True while the matching background job runs: set just before startService and cleared by its
	 * result receiver, by stopPlaylistLoader or stopPlaylistExpander, or by onStop. They are saved
	 * with the instance and read back in onCreate.
	 */
	boolean playlistLoaderStarted;
	boolean playlistExpanderStarted;
	boolean playlistSaverStarted;
	/**
	 * Saved with the instance; onCreate cancels the loader or expander when its saved id is
	 * non-null and differs from this class name.
	 */
	private String playlistLoaderId;
	private String playlistExpanderId;
	private String playlistSaverId;

	/**
	 * Each receiver lives from onStart to onStop; a null field means it is not registered.
	 */
	private Radio743$SetRingtoneReceiver setRingtoneReceiver;
	private Radio743$AudioServiceReceiver audioServiceReceiver;
	private Radio743$LoadedPlaylistReceiver loadedPlaylistReceiver;
	private Radio743$ExpandedPlaylistReceiver expandedPlaylistReceiver;
	private Radio743$SavedPlaylistReceiver savedPlaylistReceiver;
	
	/**
	 * Static, so shared by all instances of this class; onStart rereads it from PodcastPreferences
	 * before binding.
	 */
	private static PlaybackMode playlistSourceType = PlaybackMode.STREAM;
	TrackInfoTask trackInfoTask;
	private Toast statusToast = null;
	/**
	 * Set true in onRetainNonConfigurationInstance and false in onPause.
	 */
	private boolean retainingInstance;
	boolean cacheServiceBound;
	private boolean cacheServiceBinding = false;
	/**
	 * Track info dialog state; the strings and scroll offset are saved and restored with the
	 * instance so a recreated dialog shows the same text.
	 */
	boolean showingTrackInfo;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	/**
	 * The item whose info is being fetched; onCreate treats a non-null value like an open info
	 * dialog and asks the loader for a zero max age.
	 */
	AudioItem trackInfoItem;
	private View trackInfoView;
	/**
	 * Context-menu switches; with the values set here, a row's menu gets track info, share and
	 * stop entries only.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationSoundEnabled = false;
	private boolean alarmSoundEnabled = false;
	private boolean shareEnabled = true;
	/**
	 * While false, onCreateOptionsMenu removes the share item.
	 */
	private boolean showShareMenu = false;

	/**
	 * Added to list positions to get playlist indexes; it drops by one for each ad header added,
	 * e.g. with one header, list position 1 maps to index 0.
	 */
	private int listOffset;
	/**
	 * Enables the ad header, the ad footer and the layout listener in updateListAdapter.
	 */
	boolean showHeader = true;
	View footerView;

	/**
	 * Posts the info-dialog runnables from onPrepareDialog so they run after that call returns.
	 */
	private final Handler handler = new Handler();
	private boolean ringtoneBusy = false;
	/**
	 * -1 until onCreate asks AppInfo for this app's id; used for the theme, the app name and the
	 * action bar.
	 */
	int sourceIndex = -1;
	boolean blinkOn = false;

	/**
	 * The connections and runnables below take this activity and call back into its
	 * package-private members.
	 */
	private ServiceConnection audioServiceConnection = new Radio743AudioConnection(this);

	/**
	 * This connection is the one onStart binds to AudioCacheService.
	 */
	private ServiceConnection ringtoneServiceConnection = new Radio743CacheConnection(this);

	/**
	 * Started on a Paused broadcast and in pausedOrAwaiting, stopped by the audio receiver on
	 * Preparing, Playing and Stopped.
	 */
	DelayedAction playbackTimer = new DelayedAction(new Radio743BlinkRunnable(this));
	
	/**
	 * Posted by refreshPlaybackUi one second after a refresh while the service is playing.
	 */
	Runnable seekUpdater = new Radio743ProgressRunnable(this);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		// The buttons are cached in fields, reused by updatePlayPauseButtons, and all route clicks
		// to onClick.
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null)
			playButton.setOnClickListener(this);
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);
		final ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null)
			prevButton.setOnClickListener(this);
		final ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null)
			nextButton.setOnClickListener(this);
		
		final View shuffleIndicatorFrame = findViewById(R.id.indicator_shuffle_box);
		if (shuffleIndicatorFrame != null)
			shuffleIndicatorFrame.setOnClickListener(this);
		final View repeatIndicatorFrame = findViewById(R.id.indicator_repeat_box);
		if (repeatIndicatorFrame != null)
			repeatIndicatorFrame.setOnClickListener(this);

		// Keeps an id already set; only the -1 starting value triggers a lookup.
		if (sourceIndex == -1)
			sourceIndex = AppInfo.getAppId(this);

		AppInfo.applyTheme(this, sourceIndex, MivorioDashboardActivity.getDashboardTheme(this));
		AppInfo.getAppName(this, sourceIndex);
		
		ListView listView = getListView();

		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(listView);

		View frostingView = findViewById(R.id.background_frosting);
		if (frostingView != null)
			frostingView.setBackgroundColor(0x7F333333);

		boolean processingTrackInfo = false;
		
		// Job flags come back from the bundle so a job still running across recreation is not
		// started a second time below.
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			// A pending lookup or an open info dialog counts as processing, which forces a zero
			// max age for the loader below.
			processingTrackInfo = (trackInfoItem != null) || showingTrackInfo;

			playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");
			playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
			playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
			playlistSaverId = savedInstanceState.getString("PlaylistSaverId");

			// A saved id that is non-null and not this class name marks the job as not this
			// screen's, so it is cancelled and its flag cleared.
			if ((playlistLoaderId != null) && !(playlistLoaderId.equals(this.getClass().getName())))
				stopPlaylistLoader();
			if ((playlistExpanderId != null) && !(playlistExpanderId.equals(this.getClass().getName())))
				stopPlaylistExpander();
		}

		// Skipped while a job from before recreation still runs, since its receiver will deliver
		// the playlist.
		if (!playlistLoaderStarted && !playlistExpanderStarted)
		{
			// Playlists that need expansion go through the loader, whose receiver may then start
			// the expander; otherwise the tracks are built right here from the four arrays.
			if (Playlist.needsExpansion(this, R.array.Radio743_track_types, R.array.Radio743_track_files))
			{
				// Add the refresh button to the title bar.
				final com.markupartist.android.widget.ActionBar actionBar = (com.markupartist.android.widget.ActionBar) findViewById(R.id.actionbar);
				if (actionBar != null)
				{
					refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
					if (refreshAction != null)
					{
						refreshAction.a(new Radio743MenuClickListener(this));
						actionBar.a(refreshAction);
					}
				}
				
				final Intent intent = new Intent(this, PlaylistLoader.class);
				intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio743_playlist.json");
				// Zero max age while track info is involved, else one day: 24 * 60 * 60 * 1000 =
				// 86400000 ms.
				intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (showingTrackInfo || processingTrackInfo) ? 0L : 24L * 60L * 60L * 1000L);
				playlistLoaderStarted = true;
				startService(intent);
			}
			else
			{
				// The owner is this class name, which the playlist receivers compare against
				// before adopting a playlist.
				playlist = new PlaylistBuilder(this).setPath("Radio743/radio_playlist_120885_121673_743")
					.addTracks(this, R.array.Radio743_track_files, R.array.Radio743_track_titles, R.array.Radio743_track_descriptions, R.array.Radio743_track_types)
					.setLoadMode(PlaylistLoadMode.AUTOMATIC)
					.setPlaylistMode(getPlaylistMode())
					.setRepeatMode(getRepeatMode())
					.setOwner(this.getClass().getName())
					.build();
					
				updateListAdapter(listView);
			}
		}
		
		// Volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		final com.markupartist.android.widget.ActionBar actionBar = (com.markupartist.android.widget.ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null)
			actionBar.b(sourceIndex);

		// Reread on each start so a change made in settings applies to the next bind.
		playlistSourceType = PodcastPreferences.getDefaultPlayMode(this);

		if (!audioServiceBound)
		{
			// Only one audio bind request is outstanding at a time; onStop clears the flag so the
			// next start binds again.
			if (!audioServiceBinding)
			{
				audioServiceBinding = true;
				final Intent audioServiceIntent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
				audioServiceIntent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
				bindService(audioServiceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
			}
		}

		// The cache service is bound with its own connection; the bound and binding flags tell
		// onStop to unbind it.
		if (!cacheServiceBound)
		{
			cacheServiceBinding = true;
			final Intent cacheServiceIntent = new Intent(this, AudioCacheService.class);
			cacheServiceIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(cacheServiceIntent, ringtoneServiceConnection, Context.BIND_AUTO_CREATE);
		}

		// Registration happens only while the field is null, which onStop restores, so each start
		// registers each receiver once.
		if (audioServiceReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			// registerAppReceiver registers this filter unexported from API 33 on.
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio743$AudioServiceReceiver(this);

			if (audioServiceReceiver != null)
			{
				registerAppReceiver(audioServiceReceiver, filter);
			}
		}
		
		if (setRingtoneReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio743$SetRingtoneReceiver(this);

			if (setRingtoneReceiver != null)
			{
				registerAppReceiver(setRingtoneReceiver, filter);
			}
		}

		if (loadedPlaylistReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			loadedPlaylistReceiver = new Radio743$LoadedPlaylistReceiver(this);
			
			if (loadedPlaylistReceiver != null)
				registerAppReceiver(loadedPlaylistReceiver, filter);
		}

		if (expandedPlaylistReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			expandedPlaylistReceiver = new Radio743$ExpandedPlaylistReceiver(this);
			
			if (expandedPlaylistReceiver != null)
				registerAppReceiver(expandedPlaylistReceiver, filter);
		}

		if (savedPlaylistReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			savedPlaylistReceiver = new Radio743$SavedPlaylistReceiver(this);
			
			if (savedPlaylistReceiver != null)
				registerAppReceiver(savedPlaylistReceiver, filter);
		}

		// A load whose result was missed while stopped (onStop clears its flags) starts again.
		if ((playlist == null) && !playlistLoaderStarted && !playlistExpanderStarted
			&& Playlist.needsExpansion(this, R.array.Radio743_track_types, R.array.Radio743_track_files))
		{
			final Intent intent = new Intent(this, PlaylistLoader.class);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio743_playlist.json");
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (showingTrackInfo || (trackInfoItem != null)) ? 0L : 24L * 60L * 60L * 1000L);
			playlistLoaderStarted = true;
			startService(intent);
		}

		// Pulls position, duration and title from the service if it is already bound; otherwise
		// only the seek bar is fetched.
		refreshPlaybackUi();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Applied once and cleared so later resumes do not jump back to an old scroll position.
		if (listState != null)
		{
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Saves scroll position, player state and current index to the activity preferences;
		// updateListAdapter reads the position back.
		saveListPosition();
		
		retainingInstance = false;
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// The sync task is cancelled before the services it works with are unbound.
		if (cacheSyncTask != null)
		{
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}

		// Also unbinds a pending binding. Clears the binding flag too, so the next onStart binds
		// again.
		if (audioServiceBound || audioServiceBinding)
		{
			unbindService(audioServiceConnection);
			audioServiceBound = false;
			audioServiceBinding = false;
		}

		if (cacheServiceBound || cacheServiceBinding)
		{
			unbindService(ringtoneServiceConnection);
			cacheServiceBound = false;
			cacheServiceBinding = false;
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

		// Each job flag is cleared with its receiver, since no receiver is left to clear it when
		// the result arrives.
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
		
		// Views the receivers write to are dropped here; refreshPlaybackUi and the receivers look
		// them up again by id.
		trackTitleText = null;
		seekBar = null;
		
		final com.markupartist.android.widget.ActionBar actionBar = (com.markupartist.android.widget.ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null)
			actionBar.c(View.GONE);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		final AudioService tempService = audioService;
		
		// Cancels any running track-info lookup and forgets the pending item.
		if (trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;

		// Only the reference is dropped here; unbinding already happened in onStop.
		audioService = null;
		
		if (albumArtView != null)
		{
			// Detaches both drawables so the view no longer holds them.
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}
	
	/**
	 * Clears the flag and sets the id to an empty string first, then sends the loader's CANCEL
	 * action and stops the service.
	 */
	final void stopPlaylistLoader()
	{
		Intent intent = new Intent(this, PlaylistLoader.class);
		playlistLoaderStarted = false;
		playlistLoaderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class));
		stopService(intent);
	}

	/**
	 * Same steps as stopPlaylistLoader, for the expander.
	 */
	final void stopPlaylistExpander()
	{
		Intent intent = new Intent(this, PlaylistExpander.class);
		playlistExpanderStarted = false;
		playlistExpanderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class));
		stopService(intent);
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		// From API 33 the export flag is passed; RECEIVER_NOT_EXPORTED accepts only broadcasts
		// sent from within this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(receiver, filter);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Only marks the flag; nothing is retained beyond what the superclass returns.
		retainingInstance = true;
		
		return(super.onRetainNonConfigurationInstance());
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		// Also kept in the field, so onResume applies it if the activity resumes without being
		// recreated.
		listState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable("listState", listState);

		// Stored only when non-null; onCreate and onRestoreInstanceState read a missing key as
		// null.
		if (trackInfoItem != null)
			savedInstanceState.putParcelable("GettingTrackInfo", trackInfoItem);

		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		
		if (showingTrackInfo)
		{
			if (trackInfoView != null)
			{
				final View view = trackInfoView;
				final View trackInfoScroller = view.findViewById(R.id.scrollview);
				if (trackInfoScroller != null)
				{
					// The scroll offset is saved only while the dialog view exists; otherwise the
					// key is absent and the restore falls back to 0.
					trackInfoScrollY = trackInfoScroller.getScrollY();
					savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
				}
			}
		}
		
		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
		
		// Flags and ids are read back in onCreate, before onStart could start a duplicate job.
		savedInstanceState.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
		savedInstanceState.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
		savedInstanceState.putBoolean("PlaylistSaverStarted", playlistSaverStarted);
		savedInstanceState.putString("PlaylistLoaderId", playlistLoaderId);
		savedInstanceState.putString("PlaylistExpanderId", playlistExpanderId);
		savedInstanceState.putString("PlaylistSaverId", playlistSaverId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// This runs after onStart. The job flags and ids were already taken from this bundle in
		// onCreate, which may have changed them, so they are not reread here.
		super.onRestoreInstanceState(savedInstanceState);

		listState = savedInstanceState.getParcelable("listState");
		trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
		showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
		trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
		trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
		trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
		trackInfoYear = savedInstanceState.getString("TrackInfoYear");
		trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
		trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
		trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
	}

	// Whether the cache service holds a local copy of the given track.
	boolean isDownloaded(String audioUri)
	{
		// False while the cache service is unbound or the uri is null or empty; otherwise it
		// checks for a file at the path the cache service gives for that uri.
		return (audioCacheService != null) && (audioUri != null) && (audioUri.length() > 0)
			&& new File(audioCacheService.getPath(audioUri)).exists();
	}

	void addAdFooterView()
	{
		// Only while ads are enabled; the next updateListAdapter call removes this footer.
		if (showHeader)
		{
			footerView = AdLoader.inflateAdView(getLayoutInflater());
			if (footerView != null)
				getListView().addFooterView(footerView);
		}
	}

	// Hands the prepared playlist to the audio service, keeping the track that is currently playing.
	void syncServicePlaylist(Playlist preparedPlaylist)
	{
		// Nothing happens while unbound or without a list. If the service already plays a playlist
		// that is not this screen's one, the new list is taken only when it matches, and the
		// current track's index is carried over to it.
		if ((audioService != null) && (preparedPlaylist != null))
		{
			Playlist currentPlaylist = audioService.getPlaylist();

			if (currentPlaylist != null)
			{
				Playlist.ensureInitialized();

				// When the service holds this screen's playlist object (by equals), the index step
				// is skipped and only the player state is copied.
				if (!currentPlaylist.equals(playlist))
				{
					// A service playlist from another source is left playing: the method returns
					// before setPlaylist.
					if (!currentPlaylist.matches(preparedPlaylist))
						return;

					// Starts from the service list's own index, kept only while it still points at
					// the item the service reports as current.
					int currentPlayingPosition = currentPlaylist.getCurrentIndex();
					if ((currentPlayingPosition == (-1))
						|| !AudioItem.isSame(
							currentPlaylist.getItem(currentPlayingPosition),
							audioService.getCurrentItem()))
					{
						AudioItem audioItem = audioService.getCurrentItem();
						if (audioItem != null)
						{
							// Fallback search, by item and then by uri: e.g. with the service
							// index at -1 and the current item at position 5 of the prepared list,
							// the index becomes 5.
							currentPlayingPosition = preparedPlaylist.indexOf(audioItem);
							if (currentPlayingPosition == (-1))
								currentPlayingPosition = preparedPlaylist.indexOfUri(audioItem.getUri());
						}
						else
							currentPlayingPosition = -1;
					}
					
					// An index the prepared list does not accept leaves its current index as it
					// was.
					if (preparedPlaylist.isValidIndex(currentPlayingPosition))
						preparedPlaylist.setCurrentIndex(currentPlayingPosition);
				}
					
				// The new list takes over the service's play state before the service receives it.
				preparedPlaylist.setPlayerState(audioService.getState());
			}

			// Reached when the service had no playlist, or one that equals this screen's playlist
			// or matches the prepared one.
			audioService.setPlaylist(preparedPlaylist);
			audioService.refreshPlaylist();
		}
	}

	void updateListAdapter(ListView listView)
	{
		if (listView != null)
		{
			// The ad header is added only before the first adapter is set, and each one lowers
			// listOffset so list positions still map to playlist indexes.
			if ((listView.getAdapter() == null) && showHeader)
			{
				final LayoutInflater layoutInflater = getLayoutInflater();
				final View adView = AdLoader.inflateAdView(layoutInflater);
				if (adView != null)
				{
					getListView().addHeaderView(adView);
					listOffset--;
				}
			}
			
			// Any footer from addAdFooterView is removed on each call.
			if (footerView != null)
			{
				listView.removeFooterView(footerView);
				footerView = null;
			}

			// A fresh layout listener is attached on every call while ads are enabled.
			if (showHeader)
			{
				final ViewTreeObserver observer = listView.getViewTreeObserver();
				if (observer.isAlive())
					observer.addOnGlobalLayoutListener(new Radio743LayoutListener(this));
			}

			// The first call creates the adapter; later calls hand the existing one the current
			// playlist, which may be null.
			if (getListAdapter() == null)
			{
				PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio743);
				setListAdapter(adapter);
			}
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null)
					adapter.setPlaylist(playlist);
			}

			final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			if (preferences != null)
			{
				// Restores the scroll position saved by saveListPosition; with nothing saved the
				// list starts at the top, index 0 and offset 0.
				final int listIndex = preferences.getInt("listIndex", 0);
				final int listTop = preferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
		}
	}

	/**
	 * Takes a playlist index, already shifted by listOffset: marks it current, gives the service
	 * the list with auto-play off, then sends the play action with TRACK_INDEX. The item is read
	 * from the adapter at that same index.
	 */
	private void playTrackAt(int position)
	{
		if (playlist != null)
			playlist.setCurrentIndex(position);
		AudioItem audioItem = (AudioItem) getListAdapter().getItem(position);
		if ((audioItem != null) && (audioService != null))
		{
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				audioService.setAutoPlay(false);
			}

			Intent playTrackServiceIntent = new Intent(audioService.getPlayAction());
			playTrackServiceIntent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
			startService(playTrackServiceIntent);

			// Cleared so refreshPlaybackUi looks the title up again and writes the new track's
			// text.
			trackTitleText = null;

			// When not bound, binding with the play intent connects to the service; otherwise the
			// screen refreshes at once.
			if (!audioServiceBound)
			{
				audioServiceBinding = true;
				bindService(playTrackServiceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
			}
			else
				refreshPlaybackUi();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// List positions count header rows; adding the negative listOffset gives playlist indexes,
		// e.g. with one header, position 0 (the ad) gives -1 and is ignored, position 1 gives 0.
		int actualPosition = position + listOffset;

		if (actualPosition >= 0)
			playTrackAt(actualPosition);

		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Applies the mode to the service and the local playlist, updates the indicator, stores the
	 * name for getRepeatMode, then shows the message when one is given.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String alertMessage)
	{
		if (audioService != null)
			audioService.setRepeatMode(repeatMode);
		if (playlist != null)
			playlist.setRepeatMode(repeatMode);

		updateRepeatIndicator(repeatMode);

		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				editor.putString(PREF_REPEAT_MODE, repeatMode.name());
				editor.commit();
			}
		}

		// Display info message.
		if ((alertMessage != null) && (alertMessage.length() > 0))
			showToast(alertMessage);
	}

	/**
	 * Sets the mode on the local playlist and the service's playlist, shuffling where needed, then
	 * updates the indicator and stores the name for getPlaylistMode.
	 */
	private void setPlaylistMode(PlaylistMode playlistMode, String alertMessage)
	{
		if (playlist != null)
		{
			playlist.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE)
				playlist.shuffle();
		}

		Playlist sourcePlaylist = (audioService != null) ? audioService.getPlaylist() : null;
		if (sourcePlaylist != null)
		{
			sourcePlaylist.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE)
			{
				// Make sure the source Playlist shuffle matches.
				boolean shuffleResetNeeded = (playlist != null) ? !sourcePlaylist.hasSameOrder(playlist) : true;
				if (shuffleResetNeeded)
					sourcePlaylist.shuffle();
			}
		}

		updateShuffleIndicator(playlistMode);

		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				editor.putString(PREF_PLAYLIST_MODE, playlistMode.name());
				editor.commit();
			}
		}

		// Display info message.
		if ((alertMessage != null) && (alertMessage.length() > 0))
			showToast(alertMessage);
	}

	/**
	 * The stored preference decides, defaulting to OFF when nothing is stored; a stored name that
	 * is not a RepeatMode constant makes valueOf throw.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode repeatMode = null;

		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (preferences != null)
		{
			repeatMode = RepeatMode.valueOf(preferences.getString(PREF_REPEAT_MODE, RepeatMode.OFF.name()));
		}

		if (repeatMode == null)
		{
			if (playlist != null)
				repeatMode = playlist.getRepeatMode();
			else if (audioService != null)
				repeatMode = audioService.getRepeatMode();
			else
				repeatMode = RepeatMode.OFF;
		}

		return repeatMode;
	}

	/**
	 * The stored preference decides, defaulting to SEQUENTIAL when nothing is stored; a stored
	 * name that is not a PlaylistMode constant makes valueOf throw.
	 */
	final PlaylistMode getPlaylistMode()
	{
		PlaylistMode playlistMode = null;

		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (preferences != null)
		{
			playlistMode = PlaylistMode.valueOf(preferences.getString(PREF_PLAYLIST_MODE,
				PlaylistMode.SEQUENTIAL.name()));
		}

		if (playlistMode == null)
		{
			if (playlist != null)
				playlistMode = playlist.getPlaylistMode();
			else if (audioService != null)
				playlistMode = audioService.getPlaylistMode();
			else
				playlistMode = PlaylistMode.SEQUENTIAL;
		}

		return playlistMode;
	}

	final void saveListPosition()
	{
		// Index and pixel offset of the first visible row, e.g. a row scrolled 20 px above the top
		// gives listTop -20, which setSelectionFromTop restores.
		final int listIndex = getListView().getFirstVisiblePosition();
		final View containedView = getListView().getChildAt(0);
		final int listTop = (containedView == null) ? 0 : containedView.getTop();
		
		final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		if (preferences != null)
		{
			final SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);

				if (playlist != null)
				{
					// With a playlist, its player state and current index are also recorded under
					// playerState and currentTrack.
					editor.putString(PREF_PLAYER_STATE, playlist.getPlayerState().name());
					
					final int currentTrack = playlist.getCurrentIndex();
					editor.putInt("currentTrack", currentTrack);
				}

				editor.commit();
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem shuffleModeItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleModeItem != null)
		{
			PlaylistMode playlistMode = getPlaylistMode();
			// The item offers the opposite of the current mode: SEQUENTIAL shows the shuffle-on
			// title, any other mode the shuffle-off title.
			if (playlistMode == PlaylistMode.SEQUENTIAL)
			{
				shuffleModeItem.setTitle(getString(R.string.audio_options_menu_shuffle_on));
				shuffleModeItem.setIcon(R.drawable.ic_menu_shuffle);
			}
			else
			{
				shuffleModeItem.setTitle(getString(R.string.audio_options_menu_shuffle_off));
				shuffleModeItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		}

		MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
		if (repeatModeItem != null)
		{
			SubMenu repeatModeSubItem = repeatModeItem.getSubMenu();
			if (repeatModeSubItem != null)
			{
				int repeatModeSubItemToCheck = R.id.repeat_mode_off;

				RepeatMode repeatMode = getRepeatMode();
				// The sub-item for the stored repeat mode gets the check; OFF and any other value
				// both check repeat_mode_off.
				switch (repeatMode)
				{
					case OFF :
					default :
						repeatModeSubItemToCheck = R.id.repeat_mode_off;
					break;

					case ALL_TRACKS :
						repeatModeSubItemToCheck = R.id.repeat_mode_all;
					break;

					case ONE_TRACK :
						repeatModeSubItemToCheck = R.id.repeat_mode_single;
					break;
				}

				MenuItem modeSubItemToCheck = repeatModeSubItem.findItem(repeatModeSubItemToCheck);
				if (modeSubItemToCheck != null)
					modeSubItemToCheck.setChecked(true);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		// Share is removed unless showShareMenu is set.
		if (!showShareMenu)
			menu.removeItem(R.id.share);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;

		switch (item.getItemId())
		{
			case R.id.shuffle_mode :
			{
				PlaylistMode playlistMode = getPlaylistMode();
				if (playlistMode == PlaylistMode.SEQUENTIAL)
					setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
				else
					setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
				handled = true;
			}
			break;

			// Repeat changes from the menu need a playlist; the repeat indicator in onClick does
			// not check for one.
			case R.id.repeat_mode_off :
			{
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.OFF, "Repeat is off.");
					handled = true;
				}
			}
			break;

			case R.id.repeat_mode_single :
			{
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
					handled = true;
				}
			}
			break;

			case R.id.repeat_mode_all :
			{
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
					handled = true;
				}
			}
			break;

			case R.id.share :
			{
				// With a service track: the listening_to text plus the now-playing text, unless
				// that is the no_track text, plus the URI when shareable. Otherwise the local
				// current item goes through buildShareText. If still empty, the app name is used,
				// e.g. no service track and index -1 gives listening_to plus the app name.
				String shareText = "";
				if ((audioService != null) && audioService.hasTrack())
				{
					String playlistName = audioService.getNowPlayingText();
					if ((playlistName != null) && (playlistName.length() > 0)
						&& !playlistName.equals(getString(R.string.no_track)))
					{
						shareText = getString(R.string.listening_to) + " " + playlistName;
					}
					AudioItem trackInfo = audioService.getCurrentItem();
					if ((trackInfo != null) && trackInfo.hasShareableUri())
					{
						if (shareText.length() > 0)
							shareText += " ";
						shareText += trackInfo.getUri();
					}
				}
				else if ((playlist != null) && (playlist.getCurrentIndex() != (-1)))
					shareText = buildShareText(playlist.getCurrentItem());

				if (shareText.length() == 0)
				{
					String sourceName = AppInfo.getAppName(this, sourceIndex);
					shareText = getString(R.string.listening_to) + " " + sourceName;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, shareText);
				startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
				handled = true;
			}
			break;

			case R.id.about :
			{
				showDialog(ABOUT_DIALOG);
				handled = true;
			}
			break;

			case R.id.settings :
			{
				startActivity(new Intent(this, PodcastPreferences.class));
				handled = true;
			}
			break;
		}

		// Unhandled items, including repeat items while there is no playlist, go to the
		// superclass.
		return handled ? true : super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		// Each entry's id stores the raw list position; onContextItemSelected adds listOffset
		// later.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		int actualPosition = info.position + listOffset;

		// Header rows and a missing playlist add no entries.
		if ((playlist != null) && playlist.isValidIndex(actualPosition))
		{
			AudioItem item = playlist.getItem(actualPosition);
			if (item != null)
			{
				menu.setHeaderTitle(item.getTitle());

				menu.add(MENU_GROUP_SHOW_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else
				menu.setHeaderTitle(R.string.audio_context_menu_title);

			if (ringtoneEnabled)
				menu.add(MENU_GROUP_SET_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
			if (notificationSoundEnabled)
				menu.add(MENU_GROUP_SET_NOTIFICATION_SOUND, info.position, 0,
					R.string.audio_context_menu_notification_sound);
			if (alarmSoundEnabled)
				menu.add(MENU_GROUP_SET_ALARM_SOUND, info.position, 0, R.string.audio_context_menu_alarm_sound);
			if (shareEnabled)
				menu.add(MENU_GROUP_SHARE, info.position, 0, R.string.audio_context_menu_share);
			menu.add(MENU_GROUP_STOP, info.position, 0, R.string.audio_context_menu_stop);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean handled = false;
		int index = item.getItemId();

		// An id of -1 is skipped; otherwise the list position is shifted by listOffset into a
		// playlist index before the group decides the action.
		if (index != -1)
		{
			index += listOffset;
			handled = true;

			switch (item.getGroupId())
			{
				case MENU_GROUP_SET_RINGTONE :
				{
					if (ringtoneEnabled)
						setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;

				case MENU_GROUP_SET_NOTIFICATION_SOUND :
				{
					if (notificationSoundEnabled)
						setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;

				case MENU_GROUP_SET_ALARM_SOUND :
				{
					if (alarmSoundEnabled)
						setAsRingtone(index, RingtoneManager.TYPE_ALARM);
				}
				break;

				case MENU_GROUP_SHARE :
				{
					if (shareEnabled)
					{
						Intent intent;
						if (playlist != null)
						{
							AudioItem audioItem = playlist.getItem(index);
							if (audioItem != null)
							{
								String shareText = buildShareText(audioItem);
								if (shareText.length() == 0)
								{
									String sourceName = AppInfo.getAppName(this, sourceIndex);
									shareText = getString(R.string.listening_to) + " " + sourceName;
								}
								Intent rawIntent = new Intent(Intent.ACTION_SEND);
								rawIntent.setType("text/plain");
								rawIntent.putExtra(Intent.EXTRA_TEXT, shareText);
								intent = Intent.createChooser(rawIntent, getString(R.string.share_using));
							}
							else
							{
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
									.show();
								intent = null;
							}
						}
						else
						{
							Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
							intent = null;
						}

						if (intent != null)
							startActivity(intent);
					}
				}
				break;

				case MENU_GROUP_STOP :
				{
					if (audioService != null)
					{
						Intent intent = new Intent(audioService.getStopAction());
						startService(intent);
					}
				}
				break;

				case MENU_GROUP_SHOW_TRACK_INFO :
				{
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null)
						{
							audioItem.getTrackType().isStream();
							trackInfoItem = audioItem;
							// The lookup itself starts in onPrepareDialog for PROGRESS_DIALOG,
							// which reads trackInfoItem.
							showDialog(PROGRESS_DIALOG);
						}
					}
				}
				break;

				case MENU_GROUP_SAVE_FOR_OFFLINE_AND_PLAY :
				{
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(index);
						// Only downloadable, non-stream items; the bound cache service is called
						// directly, otherwise a DOWNLOAD intent with AUTOPLAY true is sent.
						if ((audioItem != null) && audioItem.isDownloadable() && !audioItem.getTrackType().isStream())
						{
							if (audioCacheService != null)
								audioCacheService.download(audioItem.getUri(), false, true);
							else
							{
								final Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
								intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
								intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
								startService(intent);
							}
						}
					}
				}
				break;

				case MENU_GROUP_SAVE_FOR_OFFLINE :
				{
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(index);
						// As above, but nothing plays after the download: AUTOPLAY is false.
						if ((audioItem != null) && audioItem.isDownloadable() && !audioItem.getTrackType().isStream())
						{
							if (audioCacheService != null)
								audioCacheService.download(audioItem.getUri(), false, false);
							else
							{
								final Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
								intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
								intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
								startService(intent);
							}
						}
					}
				}
				break;

				case MENU_GROUP_CANCEL_DOWNLOAD :
				{
					if ((playlist != null) && (audioCacheService != null))
					{
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null)
							audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;

				case MENU_GROUP_PLAY :
				{
					// Play one song.
					playTrackAt(index);
				}
				break;

				case MENU_GROUP_RESUME :
				{
					playTrackAt(index);
				}
				break;

				case MENU_GROUP_PAUSE :
				{
					// Applies only when the service plays this playlist and the index is its
					// current track.
					if ((audioService != null) && (playlist != null)
						&& playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
					{
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						Intent intent = new Intent(audioService.getPauseAction());
						startService(intent);
					}
				}
				break;

				case MENU_GROUP_STOP_CURRENT :
				{
					if ((audioService != null) && (playlist != null)
						&& playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
					{
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						Intent intent = new Intent(audioService.getStopAction());
						startService(intent);
					}
				}
				break;

				case MENU_GROUP_CLEAR_BOOKMARK :
				{
					if ((audioService != null) && (playlist != null))
					{
						boolean bookmarkCleared = false;

						// Clearing the playing track also seeks the player to 0; any other track
						// only has its stored progress reset, which needs the cache service.
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
						{
							audioService.refreshPlaylist();
							audioService.setAutoPlay(false);
							audioService.seekTo(0);
							if (audioCacheService != null)
								audioCacheService.setProgress(playlist.getItemKey(index), 0);
							bookmarkCleared = true;
						}
						else if (audioCacheService != null)
						{
							audioCacheService.setProgress(playlist.getItemKey(index), 0);
							bookmarkCleared = true;
						}

						if (bookmarkCleared)
						{
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							// Rows redraw so the cleared progress shows.
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}
					}
				}
				break;

				case MENU_GROUP_DELETE_DOWNLOAD :
				{
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null)
						{
							if (audioCacheService != null)
								audioCacheService.deleteCache(audioItem.getUri());
							else
							{
								final Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
								intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
								startService(intent);
							}
						}
					}
				}
				break;

				default :
				{
					// Unknown groups fall through to the superclass.
					handled = false;
				}
				break;
			}
		}
		return handled ? true : super.onContextItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		switch (id)
		{
			case ABOUT_DIALOG :
			{
				try
				{
					// A NameNotFoundException leaves dialog null.
					dialog = AboutDialogFactory.create(this);
				}
				catch (PackageManager.NameNotFoundException e)
				{
				}
			}
			break;

			case STATUS_DIALOG :
			{
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;

				progressDialog.setMessage(getString(R.string.loading));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new FinishOnCancelListener8(this));
			}
			break;

			case TRACK_INFO_DIALOG :
			{
				LayoutInflater inflater = LayoutInflater.from(this);
				// The inflated view is kept in trackInfoView so onPrepareDialog,
				// onSaveInstanceState and startTrackInfoDownloader can reach it.
				trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				dialog = builder.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(R.string.ok, new DismissFlagClickListener(this))
					.setOnCancelListener(new DismissFlagCancelListener(this))
					.create();
			}
			break;

			// The prepare step for this dialog starts the lookup; cancelling goes to
			// Radio743TaskCancelListener.
			case PROGRESS_DIALOG :
			{
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;

				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new Radio743TaskCancelListener(this));
			}
			break;
			
			default :
			{
				dialog = super.onCreateDialog(id);
			}
			break;
		}

		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		// The dialog argument is passed on only to the superclass, for other ids.
		if (id == TRACK_INFO_DIALOG)
		{
			// Each section's heading, rule and text are shown together when the value is non-empty
			// and all hidden otherwise; the title alone falls back to no_title instead of hiding.
			if (showingTrackInfo)
			{
				if (trackInfoView != null)
				{
					View view = trackInfoView;
					TextView textView = null;

					if (view != null)
					{
						textView = (TextView) view.findViewById(R.id.title_text);
						if (textView != null)
						{
							if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0))
								textView.setText(trackInfoTitle);
							else
								textView.setText(getString(R.string.no_title));
						}

						View heading = (View) view.findViewById(R.id.artist_heading);
						View line = (View) view.findViewById(R.id.artist_line);
						textView = (TextView) view.findViewById(R.id.artist_text);

						if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0))
						{
							if (heading != null)
								heading.setVisibility(View.VISIBLE);
							if (line != null)
								line.setVisibility(View.VISIBLE);
							if (textView != null)
							{
								textView.setText(trackInfoArtist);
								textView.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							if (heading != null)
								heading.setVisibility(View.GONE);
							if (line != null)
								line.setVisibility(View.GONE);
							if (textView != null)
								textView.setVisibility(View.GONE);
						}

						heading = (View) view.findViewById(R.id.album_heading);
						line = (View) view.findViewById(R.id.album_line);
						textView = (TextView) view.findViewById(R.id.album_text);

						if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0))
						{
							if (heading != null)
								heading.setVisibility(View.VISIBLE);
							if (line != null)
								line.setVisibility(View.VISIBLE);
							if (textView != null)
							{
								textView.setText(trackInfoAlbum);
								textView.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							if (heading != null)
								heading.setVisibility(View.GONE);
							if (line != null)
								line.setVisibility(View.GONE);
							if (textView != null)
								textView.setVisibility(View.GONE);
						}

						heading = (View) view.findViewById(R.id.year_heading);
						line = (View) view.findViewById(R.id.year_line);
						textView = (TextView) view.findViewById(R.id.year_text);

						if ((trackInfoYear != null) && (trackInfoYear.length() > 0))
						{
							if (heading != null)
								heading.setVisibility(View.VISIBLE);
							if (line != null)
								line.setVisibility(View.VISIBLE);
							if (textView != null)
							{
								textView.setText(trackInfoYear);
								textView.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							if (heading != null)
								heading.setVisibility(View.GONE);
							if (line != null)
								line.setVisibility(View.GONE);
							if (textView != null)
								textView.setVisibility(View.GONE);
						}

						heading = (View) view.findViewById(R.id.shoutcast_heading);
						line = (View) view.findViewById(R.id.shoutcast_line);
						textView = (TextView) view.findViewById(R.id.shoutcast_text);

						if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0))
						{
							if (heading != null)
								heading.setVisibility(View.VISIBLE);
							if (line != null)
								line.setVisibility(View.VISIBLE);
							if (textView != null)
							{
								textView.setText(trackInfoShoutcast);
								textView.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							if (heading != null)
								heading.setVisibility(View.GONE);
							if (line != null)
								line.setVisibility(View.GONE);
							if (textView != null)
								textView.setVisibility(View.GONE);
						}

						heading = (View) view.findViewById(R.id.description_heading);
						line = (View) view.findViewById(R.id.description_line);
						textView = (TextView) view.findViewById(R.id.description_text);

						if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0))
						{
							if (heading != null)
								heading.setVisibility(View.VISIBLE);
							if (line != null)
								line.setVisibility(View.VISIBLE);
							if (textView != null)
							{
								textView.setText(trackInfoDescription);
								textView.setVisibility(View.VISIBLE);

								ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
								// Posted so it runs after the new text has been laid out.
								if (scrollView != null)
									scrollView.post(new Radio743ScrollRunnable(this, scrollView));
							}
						}
						else
						{
							if (heading != null)
								heading.setVisibility(View.GONE);
							if (line != null)
								line.setVisibility(View.GONE);
							if (textView != null)
								textView.setVisibility(View.GONE);
						}
					}
				}
			}
		}
		else if (id == PROGRESS_DIALOG)
		{
			// Streams use StreamInfoTask on the URI, assets MetadataExtractTask on an asset file
			// descriptor, other tracks TrackInfoLoader on the URI; each task is kept in
			// trackInfoTask so onDestroy can cancel it.
			final AudioItem tempTrackInfoItem = trackInfoItem;
			if (tempTrackInfoItem != null)
			{
				final AudioItem audioItemTemp = tempTrackInfoItem;

				if (audioItemTemp.getTrackType().isStream())
				{
					trackInfoItem = audioItemTemp;
					final StreamInfoTask task = new StreamInfoTask(new StreamStatusDialogListener(this,
						audioItemTemp));
					trackInfoTask = task;
					task.execute(audioItemTemp.getUri());
				}
				else
				{
					trackInfoItem = audioItemTemp;
					final TrackInfoDialogListener listener = new TrackInfoDialogListener(this, audioItemTemp);
					if (audioItemTemp.isAsset())
					{
						final MetadataExtractTask task = new MetadataExtractTask(listener);
						trackInfoTask = task;
						try
						{
							String audioItemUri = audioItemTemp.getUri();
							
							String audioFolder = (playlist != null) ? playlist.getFolder() : null;
							// Asset paths are relative to the playlist folder when one is set,
							// e.g. folder a and uri b.mp3 open a/b.mp3.
							if ((audioFolder != null) && !"".equals(audioFolder))
								audioItemUri = audioFolder + "/" + audioItemUri;
							
							task.execute(getAssets().openFd(audioItemUri));
						}
						catch (IOException e)
						{
							// If the asset cannot be opened, the task and pending item are cleared
							// and ShowInfoDialogRunnable2 is posted to run after this call
							// returns.
							e.printStackTrace();
							
							trackInfoTask = null;
							trackInfoItem = null;
							
							if (handler != null)
								handler.post(new ShowInfoDialogRunnable2(this, audioItemTemp)); 
						}
					}
					else
					{
						final TrackInfoLoader task = new TrackInfoLoader(listener);
						trackInfoTask = task;
						task.execute(audioItemTemp.getUri());
					}
				}
			}
			else if (handler != null)
				handler.post(new UnableToGetInfoRunnable(this));
		}
		else
			super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checks mounted external storage, a playlist, a valid index and a non-stream track, toasting
	 * the reason at the first failure; only then starts SetRingtoneService with the item, the
	 * playlist folder and the type.
	 */
	private void setAsRingtone(int index, int ringtoneType)
	{
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			if (playlist != null)
			{
				AudioItem audioItem = (playlist.isValidIndex(index)) ? playlist.getItem(index) : null;

				if (audioItem != null)
				{
					if (audioItem.getTrackType().isStream())
						Toast.makeText(
							this,
							getString(R.string.unable_to_set_live_stream,
								ringtoneTypeName(ringtoneType)),
							Toast.LENGTH_LONG).show();
					else
					{
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", audioItem);
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(intent);
					}
				}
				else
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			}
			else
				Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
		}
		else
			Toast.makeText(
				this,
				getString(R.string.unable_to_set_no_external_storage,
					ringtoneTypeName(ringtoneType)),
				Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Gives the display name for the three RingtoneManager types used in the toasts; any other
	 * value throws IllegalArgumentException.
	 */
	private String ringtoneTypeName(int ringtoneType)
	{
		String name;

		switch (ringtoneType)
		{
			case RingtoneManager.TYPE_RINGTONE :
			{
				name = getString(R.string.ringtone);
			}
			break;

			case RingtoneManager.TYPE_NOTIFICATION :
			{
				name = getString(R.string.notification_sound);
			}
			break;

			case RingtoneManager.TYPE_ALARM :
			{
				name = getString(R.string.alarm_sound);
			}
			break;

			default :
			{
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
			}
		}

		return name;
	}

	/**
	 * Builds listening_to, the title, then artist, album and year in parentheses with empty parts
	 * left out, then the URI when shareable. E.g. title T, album A, year Y and no artist give
	 * "listening_to T (A, Y)". Without a title it falls back to listening_to plus the URI, and to
	 * an empty string with neither.
	 */
	private String buildShareText(AudioItem audioItem)
	{
		String shareText = "";
		
		if (audioItem != null)
		{
			String listeningToText = getString(R.string.listening_to);
			String trackTitle = audioItem.getTitle();
			
			if ((trackTitle != null) && (trackTitle.length() > 0))
			{
				shareText = listeningToText + " " + trackTitle;
					
				// These locals shadow the trackInfo fields of the same names; the fields are not
				// changed.
				String trackInfoArtist = audioItem.getArtist();
				String trackInfoAlbum = audioItem.getAlbum();
				String trackInfoYear = audioItem.getYear();
				boolean haveArtist = ((trackInfoArtist != null) && (trackInfoArtist.length() > 0));
				boolean haveAlbum = ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0));
				boolean haveYear = ((trackInfoYear != null) && (trackInfoYear.length() > 0));
				
				if (haveArtist || haveAlbum || haveYear)
				{
					shareText += " (";
					
					if (haveArtist)
					{
						shareText += trackInfoArtist;
						
						if (haveAlbum)
							shareText += ", " + trackInfoAlbum;
						if (haveYear)
							shareText += ", " + trackInfoYear;
					}
					else
					{
						if (haveAlbum)
						{
							shareText += trackInfoAlbum;
							
							if (haveYear)
								shareText += ", " + trackInfoYear;
						}
						else
						{
							if (haveYear)
								shareText += trackInfoYear;
						}
					}
					
					shareText += ")";
				}
				
				if (audioItem.hasShareableUri())
				{
					if (shareText.length() > 0)
						shareText += " ";
					shareText += audioItem.getUri(); 
				}
			}
			else
			{
				String resourceUri = audioItem.getUri();
				if ((resourceUri != null) && (resourceUri.length() > 0))
					shareText = listeningToText + " " + audioItem.getUri();
			}
		}
		
		return shareText;
	}

	@Override
	public void onClick(View view)
	{
		final int id = view.getId();
		
		if ((id == R.id.play) && (audioService != null))
		{
			// Play first hands the service this playlist when it has none, so the play action has
			// tracks to play.
			if ((audioService != null) && (audioService.getPlaylist() == null))
			{
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
			}
			
			Intent intent = new Intent(audioService.getPlayAction());
			startService(intent);
		}
		else if ((id == R.id.pause) && (audioService != null))
		{
			Intent intent = new Intent(audioService.getPauseAction());
			startService(intent);
		}
		else if ((id == R.id.prev) && (audioService != null))
		{
			Intent intent = new Intent(audioService.getRewindAction());
			startService(intent);
		}
		else if ((id == R.id.next) && (audioService != null))
		{
			Intent intent = new Intent(audioService.getSkipAction());
			startService(intent);
		}
		else if (id == R.id.indicator_shuffle_box)
		{
			PlaylistMode playlistMode = getPlaylistMode();
			if (playlistMode == PlaylistMode.SEQUENTIAL)
				setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			else
				setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
		}
		else if (id == R.id.indicator_repeat_box)
		{
			RepeatMode repeatMode = getRepeatMode();
			// The repeat indicator cycles OFF, ONE_TRACK, ALL_TRACKS, then back to OFF.
			switch (repeatMode)
			{
				case OFF :
				{
					setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
				}
				break;

				case ONE_TRACK :
				{
					setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
				}
				break;

				case ALL_TRACKS :
				{
					setRepeatMode(RepeatMode.OFF, "Repeat is off.");
				}
				break;
				
				default :
				break;
			}
		}
	}

	/**
	 * Refetches the seek bar on every call. With a bound service and a track, sets the maximum to
	 * the duration, progress and current time to the position (0:00 when -1), total time to the
	 * duration (0:00 when -1), and posts seekUpdater after 1000 ms while playing. Without a track
	 * the bar goes to 0.
	 */
	final void refreshPlaybackUi()
	{
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if ((seekBar != null) && (audioService != null))
		{
			boolean playing = audioService.hasTrack();
			if (playing)
			{
				seekBar.setMax(audioService.getDuration());
				// The title is written only when the field was cleared, e.g. by onStop or
				// playTrackAt.
				if (trackTitleText == null)
				{
					trackTitleText = (TextView) findViewById(R.id.track_title);
					trackTitleText.setText(audioService.getNowPlayingText());
				}
				
				int position = audioService.getPosition();
				if (position != (-1))
				{
					seekBar.setProgress(position);
					setCurrentTimeText(TimeFormatter.format(position));
				}
				else
				{
					seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}
				
				int duration = audioService.getDuration();
				if (duration != (-1))
					setTotalTimeText(TimeFormatter.format(duration));
				else
					setTotalTimeText("0:00");
				
				if (audioService.isPlaying())
					seekBar.postDelayed(seekUpdater, 1000);
			}
			else
				seekBar.setProgress(0);
			
			// A new listener replaces the old one on each refresh.
			seekBar.setOnSeekBarChangeListener(new Radio743SeekBarListener(this));
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	void updatePlayPauseButtons(boolean playing)
	{
		// One of the two buttons is visible at a time: pause while playing, play otherwise.
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null)
			playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
	}
	
	void updateShuffleIndicator(PlaylistMode playlistMode)
	{
		ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null)
		{
			// Any mode other than SHUFFLE shows the off icon.
			switch (playlistMode)
			{
				case SEQUENTIAL :
					shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;

				case SHUFFLE :
					shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;

				default :
					shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
			}
		}
	}
	
	void updateRepeatIndicator(RepeatMode repeatMode)
	{
		ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null)
		{
			// Any mode outside the three listed shows the off icon.
			switch (repeatMode)
			{
				case OFF :
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;

				case ONE_TRACK :
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;

				case ALL_TRACKS :
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;

				default :
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
			}
		}
	}

	private void showToast(String text)
	{
		if ((text != null) && (text.length() > 0))
		{
			// A single Toast is kept and reused, with its text replaced for each message.
			if (statusToast == null)
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (statusToast != null)
			{
				statusToast.setText(text);
				statusToast.show();
			}
		}
	}
	
	private void setTotalTimeText(String totalTime)
	{
		// The view is cached on first use; nothing happens when the layout lacks it.
		if (totalTimeText == null)
			totalTimeText = (TextView) findViewById(R.id.time_total);
		if (totalTimeText != null)
			totalTimeText.setText(totalTime);
	}

	void setCurrentTimeText(String currentTime)
	{
		// The view is cached on first use; nothing happens when the layout lacks it.
		if (currentTimeText == null)
			currentTimeText = (TextView) findViewById(R.id.time_current);
		if (currentTimeText != null)
			currentTimeText.setText(currentTime);
	}

	/**
	 * The playback mode handed to the service when it connects; onStart rereads it from the
	 * preferences before binding.
	 */
	static PlaybackMode getTag()
	{
		return playlistSourceType;
	}

	/**
	 * The service is paused when it connects: the play button shows and the time blinks, as on a
	 * Paused broadcast.
	 */
	void pausedOrAwaiting()
	{
		updatePlayPauseButtons(false);
		if (playbackTimer != null)
			playbackTimer.start();
	}

	/**
	 * Runs on every connect of the audio service: the cache sync starts.
	 */
	void updateUiFromService()
	{
		// A new task replaces the field on each call, with this activity set on it before execute.
		cacheSyncTask = new Radio743CacheSyncTask();
		cacheSyncTask.radio = this;
		cacheSyncTask.execute();
	}

	/**
	 * The cache service is gone: the sync task that reads it is stopped.
	 */
	void stopSyncingCacheWithPlaylist()
	{
		if (cacheSyncTask != null)
		{
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}
	}

	/**
	 * The refresh action: the expander rebuilds the playlist from the track resources, as
	 * LoadedPlaylistReceiver does, and the status dialog stays up until ExpandedPlaylistReceiver
	 * removes it.
	 */
	void showPopupMenu()
	{
		final Intent expanderIntent = new Intent(this, PlaylistExpander.class);
		Playlist basePlaylist = new PlaylistBuilder(this).setPath("Radio743/radio_playlist_120885_121673_743")
			.setLoadMode(PlaylistLoadMode.AUTOMATIC)
			.setPlaylistMode(getPlaylistMode())
			.setRepeatMode(getRepeatMode())
			.setOwner(getClass().getName())
			.build();
		expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", basePlaylist);
		expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio743_track_files);
		expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio743_track_titles);
		expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio743_track_descriptions);
		expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio743_track_types);

		// The flag keeps onStart from starting the loader while this expansion runs.
		playlistExpanderStarted = true;
		startService(expanderIntent);
		showDialog(STATUS_DIALOG);
	}

	/**
	 * Drops the finished or cancelled lookup task; the track fields stay as set.
	 */
	void clearTrackInfoTask()
	{
		trackInfoTask = null;
	}

	/**
	 * Ends the pending request: no item is waiting for track info any more.
	 */
	void endTrackInfoRequest()
	{
		trackInfoItem = null;
	}

	/**
	 * Pushes the track-info fields into the info dialog's views once it exists. All fields must
	 * be set before this refresh.
	 */
	void startTrackInfoDownloader()
	{
		// Does nothing until the info dialog has been created; the null dialog argument is not
		// used for this id.
		if (trackInfoView != null)
			onPrepareDialog(TRACK_INFO_DIALOG, null);
	}
}
