/*
 * Shows a playlist built from resource arrays of track files, titles, descriptions and types, and
 * drives playback by binding to the audio and audio cache services and sending them intents.
 * onCreate either asks PlaylistLoader for a saved JSON copy or builds the playlist directly; the
 * loader and expander answer through receivers registered in onStart, which install the playlist,
 * sync it into the service and save it through PlaylistSaver. Three started flags mark loader,
 * expander and saver requests still waiting; they survive restarts through the saved bundle and
 * are cleared by the receivers, the cancel methods or onStop. Bindings and receivers live from
 * onStart to onStop, so views cached in fields are looked up again after each restart. Repeat and
 * shuffle modes are kept in shared preferences and pushed to both the local playlist and the
 * service's copy.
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

public class Radio765
	extends ListActivity
	implements View.OnClickListener
{
	/**
	 * Each receiver is created and registered in onStart only while its field is null, and onStop
	 * unregisters it and sets the field back to null, so one set is live per started period.
	 */
	private Radio765$SavedPlaylistReceiver savedPlaylistReceiver;
	private Radio765$ExpandedPlaylistReceiver expandedPlaylistReceiver;
    /**
     * The cache sync started by startCacheSync; it is cancelled and dropped in onStop and before
     * each new start.
     */
    private	CacheSyncTask2 backgroundTask;
    private View trackInfoView;
	/**
	 * Scroll offset of the track info dialog; saved only while that dialog shows and restored with
	 * 0 as the default.
	 */
	int						trackInfoScrollY;
	/**
	 * Track details shown by onPrepareDialog; an empty or null field hides its heading, line and
	 * text, except the title, which shows the no-title string instead.
	 */
	String					trackInfoTitle;
	String					trackInfoAlbum;
	String					trackInfoArtist;
	String					trackInfoYear;
	String					trackInfoShoutcast;
	String					trackInfoDescription;
	/**
	 * Item whose details are being fetched. It is set before the fetch dialog opens, saved under
	 * GettingTrackInfo, and on restart makes onCreate ask for the saved playlist with a maximum
	 * age of 0.
	 */
	AudioItem				trackInfoItem;
	/**
	 * The running detail lookup; onDestroy cancels it and resetTrackInfoView drops it.
	 */
	TrackInfoTask			trackInfoTask;
	/**
	 * True while a loader, expander or saver request has no reply yet. They are saved in the
	 * bundle, read back in onCreate, and cleared by the matching receiver, by the cancel methods
	 * or by onStop.
	 */
	boolean					playlistLoaderStarted;
	boolean					playlistExpanderStarted;
	boolean					playlistSaverStarted;
	/**
	 * When onCreate finds a saved loader or expander id that differs from this class name, it
	 * cancels that request; the cancel methods set the id to an empty string.
	 */
	private String			playlistLoaderId;
	private String			playlistExpanderId;
	private String			playlistSaverId;
	/**
	 * Set to true in onRetainNonConfigurationInstance and back to false in onPause.
	 */
	private boolean			configChanging;
	/**
	 * List scroll state taken in onSaveInstanceState or read from the bundle, applied once in
	 * onResume and then dropped.
	 */
	private Parcelable		listState;
	private com.markupartist.android.widget.e	refreshAction;
	boolean					showingTrackInfo;
	/**
	 * Added to a list position to get a playlist index. It starts at 0 and drops by one for each
	 * header populateList adds, so with one header, row position 1 is playlist index 0.
	 */
	private	int             listOffset;


	/**
	 * The playlist shown in the list; onCreate builds it, or the loader and expander receivers
	 * replace it.
	 */
	Playlist								playlist;
	CacheStore							itemHolder;
	/**
	 * Static, so it is shared by all instances; onStart rereads it from the preferences and
	 * getCurrentIndex returns it.
	 */
	private static PlaybackMode				streamType = PlaybackMode.STREAM;
	private View							footerView;
	/**
	 * onStop sets seekBar and trackTitleView to null, and refreshPlaybackUi, resetProgress and the
	 * service receiver look them up again.
	 */
	SeekBar									seekBar;
	TextView								currentTimeView;
	private TextView						totalTimeView;
	TextView								trackTitleView;
	private ImageView						albumArtView;
	private ImageButton						playButton;
	private ImageButton						pauseButton;
	/**
	 * Set to null in onDestroy; the methods here that call the service test it for null first.
	 */
	AudioService							audioService;
	private Radio765$AudioServiceReceiver	audioServiceReceiver;
	/**
	 * cacheBindPending lets onStop unbind a cache bind that was requested but may not have
	 * connected yet.
	 */
	boolean									cacheServiceBound;
	private boolean							cacheBindPending = false;
	AudioCacheService						audioCacheService;
	private Radio765$SetRingtoneReceiver	setRingtoneReceiver;
	private Radio765$LoadedPlaylistReceiver	loadedPlaylistReceiver;
	/**
	 * -1 means the app id has not been looked up; onCreate fills it from AppInfo only then, and
	 * the action bar, app name and share text use it.
	 */
	int										sourceId = -1;
	/**
	 * When true, populateList adds the view from AdLoader.inflateAdView as a list header plus a
	 * layout listener, and addListFooter adds one as a footer.
	 */
	boolean 								showListHeader = true;

	static final int DIALOG_ABOUT = 0;
	static final int DIALOG_PLAYLIST_LOAD = 1;
	static final int DIALOG_TRACKINFO = 2;
	static final int DIALOG_GETTING_TRACKINFO = 3;

	/**
	 * Context menu group ids: onContextItemSelected picks the action by the item's group id and
	 * reads the list position from its item id.
	 */
	protected static final int CONTEXT_MENU_SET_RINGTONE = 1;
	protected static final int CONTEXT_MENU_SET_NOTIFICATION_SOUND = 2;
	protected static final int CONTEXT_MENU_SET_ALARM_SOUND = 3;
	protected static final int CONTEXT_MENU_SHARE = 4;
	protected static final int CONTEXT_MENU_STOP = 5;
	protected static final int CONTEXT_MENU_TRACKINFO = 6;

	protected static final int CONTEXT_MENU_PLAYNOW = 14;
	protected static final int CONTEXT_MENU_PLAY = 15;
	protected static final int CONTEXT_MENU_PAUSE = 16;
	protected static final int CONTEXT_MENU_STOP_TRACK = 17;
	protected static final int CONTEXT_MENU_RESTART = 18;
	protected static final int CONTEXT_MENU_CACHE_AUTOPLAY = 11;
	protected static final int CONTEXT_MENU_CACHE = 12;
	protected static final int CONTEXT_MENU_CANCEL_CACHE = 13;
	protected static final int CONTEXT_MENU_DELETE_CACHE = 19;

	/**
	 * One toast is reused, so a new message replaces the shown text instead of queueing another
	 * toast.
	 */
	private Toast							toast = null;
	boolean									serviceBound = false;
	private boolean							bindPending = false;
	/**
	 * Each of these flags gates both adding its context menu entry and acting on that entry when
	 * chosen.
	 */
	private boolean							ringtoneEnabled = false;
	private boolean							notificationSoundEnabled = false;
	private boolean							alarmSoundEnabled = false;
	private boolean							shareEnabled = true;
	/**
	 * When false, onCreateOptionsMenu removes the share item from the inflated menu.
	 */
	private boolean							shareAvailable = false;

	boolean									dirty = false;
	/**
	 * Created with the activity on the main thread; it posts the track info runnables after a
	 * failed or missing lookup.
	 */
	private final Handler					handler = new Handler();
	private boolean							pendingSeek = false;

	/**
	 * Both connections get this activity; onStart binds with them and onStop unbinds them.
	 */
	private ServiceConnection				audioConnection = new AudioServiceConnection2(this);
	private ServiceConnection				cacheConnection = new AudioCacheServiceConnection(this);
	
	/**
	 * Blink timer for the current time: the service receiver starts it on Paused and stops it on
	 * Preparing, Stopped and Playing.
	 */
	DelayedAction progressTimer = new DelayedAction(new IndicatorBlinkRunnable(this));
    /**
     * Posted on the seek bar one second after refreshPlaybackUi finds the service playing.
     */
    Runnable progressRunnable = new ProgressUpdater2(this);

	/*****************************************************************************************************************/

	// Cache service broadcasts are currently ignored
	static boolean cacheEventsEnabled()
	{
		return false;
	}

	// Whether the cache service already holds a downloaded copy of the track
	final boolean isKeyInUse(String location)
	{
		// True only when the cache service is set, the location is non-empty, and the file at the
		// cache path for it exists; a null or empty location returns false without asking the
		// service.
		return audioCacheService != null && location != null && location.length() > 0
				&& new File(audioCacheService.getPath(location)).exists();
	}

	// Builds the playlist from the resources and hands it to the expander service
	final void expandPlaylist()
	{
		// The playlist is built with only its path, modes and owner; the expander gets the four
		// resource array ids to fill in the tracks. The owner is this class name, which both
		// playlist receivers compare before accepting a result.
		Intent intent = new Intent(this, PlaylistExpander.class);

		Playlist newPlaylist = new PlaylistBuilder(this).setPath("Radio765/radio_playlist_120885_121673_765")
		        .setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode())
		        .setRepeatMode(getRepeatMode()).setOwner(this.getClass().getName()).build();
		if (newPlaylist != null)
		{
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", newPlaylist);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio765_track_files);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio765_track_titles);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID",
			        R.array.Radio765_track_descriptions);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID",
			        R.array.Radio765_track_types);

			// The expanded receiver clears this flag and removes the loading dialog on success or
			// error, and onStop clears the flag when it drops that receiver.
			playlistExpanderStarted = true;
			startService(intent);

			showDialog(DIALOG_PLAYLIST_LOAD);
		}
		else
		{
			// Without a playlist to expand, the list is still filled with the current playlist
			// field, which may be null.
			Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
			populateList(getListView());
		}
	}

	// Carries the service's current track and state over to the new playlist
	final void syncServicePlaylist(Playlist newPlaylist)
	{
		// Hands newPlaylist to the service and refreshes it; nothing happens while the service or
		// newPlaylist is null. When the service has no playlist yet, it simply takes the new one.
		if (audioService != null && newPlaylist != null)
		{
			Playlist current = audioService.getPlaylist();
			if (current != null)
			{
				Playlist.ensureInitialized();
				// When the service already holds this.playlist, the index step is skipped and only
				// the player state is carried over; a different playlist that does not match
				// newPlaylist stays in the service untouched.
				if (current.equals((Object) playlist) == false)
				{
					if (current.matches(newPlaylist) == false)
					{
						return;
					}

					int index = current.getCurrentIndex();
					// The service's own index is kept only if it still points at the playing item;
					// otherwise that item is looked up in newPlaylist, first as an item and then
					// by URI. For example, index 3 holding another track while the playing one
					// sits at 5 in the new list gives 5, and an index that isValidIndex rejects
					// leaves the new list's index as it was.
					if (index == -1 || AudioItem.isSame(current.getItem(index), audioService.getCurrentItem()) == false)
					{
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null)
						{
							index = newPlaylist.indexOf(currentItem);
							if (index == -1)
							{
								index = newPlaylist.indexOfUri(currentItem.getUri());
							}
						}
						else
						{
							index = -1;
						}
					}

					if (newPlaylist.isValidIndex(index) == true)
					{
						newPlaylist.setCurrentIndex(index);
					}
				}

				newPlaylist.setPlayerState(audioService.getState());
			}

			audioService.setPlaylist(newPlaylist);
			audioService.refreshPlaylist();
		}
	}

	/**
	 * Adds the footer only when showListHeader is set and a view inflates; populateList removes
	 * this footer and clears the field on its next run.
	 */
	final void addListFooter()
	{
		if (showListHeader == true)
		{
			footerView = AdLoader.inflateAdView(getLayoutInflater());
			if (footerView != null)
			{
				getListView().addFooterView(footerView);
			}
		}
	}

	/**
	 * Does nothing until setCurrentTime has looked up currentTimeView; otherwise stops the blink
	 * and leaves the time visible.
	 */
	final void stopTimeBlink()
	{
		if (progressTimer != null && currentTimeView != null)
		{
			progressTimer.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks the seek bar up again if onStop cleared it, then shows zero progress and 0:00.
	 */
	final void resetProgress()
	{
		if (seekBar == null)
		{
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null)
		{
			seekBar.setProgress(0);
		}
		setCurrentTime("0:00");
	}

	final void startTimeBlink()
	{
		if (progressTimer != null)
		{
			progressTimer.start();
		}
	}

	final void updateModeIndicators()
	{
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	// Save the playlist in case we need it again
	final void savePlaylist()
	{
		Intent saveIntent = new Intent(this, PlaylistSaver.class);

		saveIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", playlist);
		// The saver writes to the same file name the loader reads in onCreate and onStart;
		// playlistSaverStarted stays true until the saved receiver hears back.
		saveIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio765_playlist.json");
		playlistSaverStarted = true;
		startService(saveIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        ImageButton button;

		setContentView(R.layout.audio_list);

		// Buttons are cached here and in setPlayPauseVisible, which look them up only while the
		// field is still null.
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

		button = (ImageButton) findViewById(R.id.prev);
		if (button != null)
		{
			button.setOnClickListener(this);
		}
		button = (ImageButton) findViewById(R.id.next);
		if (button != null)
		{
			button.setOnClickListener(this);
		}

		View box = findViewById(R.id.indicator_shuffle_box);
		if (box != null)
		{
			box.setOnClickListener(this);
		}

		box = findViewById(R.id.indicator_repeat_box);
		if (box != null)
		{
			box.setOnClickListener(this);
		}

		if (sourceId == -1)
		{
			sourceId = AppInfo.getAppId(this);
		}

		AppInfo.applyTheme(this, sourceId, MivorioDashboardActivity.getDashboardTheme(this));
		AppInfo.getAppName(this, sourceId);

		final ListView listView = getListView();
		registerForContextMenu(listView);

		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null)
		{
			frosting.setBackgroundColor(0x7f333333);
		}

		// True when the restored state had a lookup in progress or the info dialog open.
		boolean restoringTrackInfo = false;
		// Track info is read here as well as in onRestoreInstanceState, request state only here.
		// That callback runs only after onStart, but the load below needs the state now.
		if (savedInstanceState != null)
		{
			// Without a saved bundle every flag keeps its default false, so a fresh start always
			// reaches the load step below.
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			restoringTrackInfo = (trackInfoItem != null) ? true : showingTrackInfo;

			playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");
			playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
			playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
			playlistSaverId = savedInstanceState.getString("PlaylistSaverId");

			// Requests saved under another class name are cancelled, which also clears their
			// started flags so a new load can begin below.
			if (playlistLoaderId != null && playlistLoaderId.equals(this.getClass().getName()) == false)
			{
				cancelPlaylistLoad();
			}

			if (playlistExpanderId != null && playlistExpanderId.equals(this.getClass().getName()) == false)
			{
				cancelPlaylistExpand();
			}
		}

		// A new request starts only when no restored loader or expander request is still marked as
		// running.
		if (playlistLoaderStarted == false && playlistExpanderStarted == false)
		{
			// First try getting the playlist from a JSON file
			if (Playlist.needsExpansion(this, R.array.Radio765_track_types, R.array.Radio765_track_files) == true)
			{
				ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
				if (actionBar != null)
				{
					refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
					if (refreshAction != null)
					{
						refreshAction.a(new RefreshMenuItemClickListenerAlt(this));
						actionBar.a(refreshAction);
					}
				}

				Intent intent = new Intent(this, PlaylistLoader.class);
				intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio765_playlist.json");

				// 86400000 ms is 24 hours; when track info is showing or being restored, 0 is
				// passed instead.
				long maxAge = (showingTrackInfo == false && restoringTrackInfo == false) ? 86400000L : 0L;
				intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", maxAge);

				playlistLoaderStarted = true;
				startService(intent);
			}
			else
			{
				playlist = new PlaylistBuilder(this).setPath("Radio765/radio_playlist_120885_121673_765").addTracks(this,
				        R.array.Radio765_track_files, R.array.Radio765_track_titles,
				        R.array.Radio765_track_descriptions, R.array.Radio765_track_types).setLoadMode(
				        PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(
				        this.getClass().getName()).build();
				populateList(listView);
			}
		}

		// The volume keys then adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null)
		{
			actionBar.b(sourceId);
		}

		// Reread on each start, so getCurrentIndex returns the preference as it is now.
		streamType = PodcastPreferences.getDefaultPlayMode(this);

		// Bind to the audio service
		if (serviceBound == false && bindPending == false)
		{
			bindPending = true;
			Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}

		// Bind to the audio cache service
		if (cacheServiceBound == false)
		{
			cacheBindPending = true;
			Intent cacheIntent = new Intent(this, AudioCacheService.class);
			cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(cacheIntent, cacheConnection, Context.BIND_AUTO_CREATE);
		}

		if (audioServiceReceiver == null)
		{
			IntentFilter receiverFilter;
	
			receiverFilter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			receiverFilter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			receiverFilter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			receiverFilter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			receiverFilter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			receiverFilter.addCategory(Intent.CATEGORY_DEFAULT);
	
			audioServiceReceiver = new Radio765$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
			{
				registerReceiver(audioServiceReceiver, receiverFilter);
			}
		}

		if (setRingtoneReceiver == null)
		{
			IntentFilter receiverFilter;
	
			receiverFilter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
			receiverFilter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
			receiverFilter.addCategory(Intent.CATEGORY_DEFAULT);
	
			setRingtoneReceiver = new Radio765$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null)
			{
				registerReceiver(setRingtoneReceiver, receiverFilter);
			}
		}

		if (loadedPlaylistReceiver == null)
		{
			IntentFilter receiverFilter;
	
			receiverFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			receiverFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
			receiverFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
			receiverFilter.addCategory(Intent.CATEGORY_DEFAULT);
	
			loadedPlaylistReceiver = new Radio765$LoadedPlaylistReceiver(this);
			if (loadedPlaylistReceiver != null)
			{
				registerReceiver(loadedPlaylistReceiver, receiverFilter);
			}
		}

		if (expandedPlaylistReceiver == null)
		{
			IntentFilter receiverFilter;

			receiverFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			receiverFilter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			receiverFilter.addCategory(Intent.CATEGORY_DEFAULT);

			expandedPlaylistReceiver = new Radio765$ExpandedPlaylistReceiver(this);
			if (expandedPlaylistReceiver != null)
			{
				registerReceiver(expandedPlaylistReceiver, receiverFilter);
			}
		}

		if (savedPlaylistReceiver == null)
		{
			IntentFilter receiverFilter;

			receiverFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
			receiverFilter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
			receiverFilter.addCategory(Intent.CATEGORY_DEFAULT);

			savedPlaylistReceiver = new Radio765$SavedPlaylistReceiver(this);
			if (savedPlaylistReceiver != null)
			{
				registerReceiver(savedPlaylistReceiver, receiverFilter);
			}
		}

		// A load whose result was missed while stopped (onStop clears its flags) starts again.
		if (playlist == null && playlistLoaderStarted == false && playlistExpanderStarted == false
				&& Playlist.needsExpansion(this, R.array.Radio765_track_types, R.array.Radio765_track_files))
		{
			Intent intent = new Intent(this, PlaylistLoader.class);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio765_playlist.json");
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (showingTrackInfo == false && trackInfoItem == null) ? 86400000L : 0L);
			playlistLoaderStarted = true;
			startService(intent);
		}

		// Setup the views
		refreshPlaybackUi();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The saved list state is applied once and then dropped, so a later resume does not jump
		// back to it.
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

		// The list position and the playlist's player state and index are written to preferences
		// on every pause.
		savePosition();
		configChanging = false;
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Stopping cancels the cache sync and drops both bindings and all five receivers that
		// onStart set up.
		if (backgroundTask != null)
		{
			backgroundTask.cancel(true);
			backgroundTask = null;
		}

		if (serviceBound == true || bindPending == true)
		{
			// unbindService is called even when only a bind is pending, since bindService was
			// already called for that connection.
			unbindService(audioConnection);
			serviceBound = false;
			bindPending = false;
		}

		if (cacheServiceBound == true || cacheBindPending == true)
		{
			unbindService(cacheConnection);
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

		if (loadedPlaylistReceiver != null)
		{
			unregisterReceiver(loadedPlaylistReceiver);
			loadedPlaylistReceiver = null;
			// With its receiver gone no reply can arrive here, so the request no longer counts as
			// running.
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

		// These cached views are looked up again after the next start.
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

		// A running lookup is cancelled and the album art drawables are released with the
		// activity.
		if (trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		trackInfoItem = null;
		audioService = null;

		if (albumArtView != null)
		{
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	/**
	 * A CANCEL action goes to the running loader first, then the service is stopped; the flag is
	 * cleared at once rather than by a reply.
	 */
	final void cancelPlaylistLoad()
	{
		Intent intent = new Intent(this, PlaylistLoader.class);

		playlistLoaderStarted = false;
		playlistLoaderId = "";

		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this,
		        PlaylistLoader.class));
		stopService(intent);
	}

	/**
	 * Same steps as cancelPlaylistLoad, aimed at the expander.
	 */
	final void cancelPlaylistExpand()
	{
		Intent intent = new Intent(this, PlaylistExpander.class);

		playlistExpanderStarted = false;
		playlistExpanderId = "";

		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this,
		        PlaylistExpander.class));
		stopService(intent);
	}

	/*******************************************************************************************/

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		configChanging = true;

		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outBundle)
	{
		// Every key except the playlist request keys is read in onRestoreInstanceState. The track
		// info and playlist request keys are read in onCreate, so the names must match there too.
		super.onSaveInstanceState(outBundle);

		// The list state is also kept in the field, so onResume reapplies it even when the
		// activity is not recreated.
		listState = getListView().onSaveInstanceState();
		outBundle.putParcelable("listState", listState);

		if (trackInfoItem != null)
		{
			outBundle.putParcelable("GettingTrackInfo", trackInfoItem);
		}

		outBundle.putBoolean("ShowingTrackInfo", showingTrackInfo);

		// The scroll offset is read from the live dialog view only while it shows; otherwise the
		// key is left out and restore falls back to 0.
		if (showingTrackInfo == true && trackInfoView != null)
		{
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null)
			{
				trackInfoScrollY = scrollView.getScrollY();
				outBundle.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}

		outBundle.putString("TrackInfoTitle", trackInfoTitle);
		outBundle.putString("TrackInfoAlbum", trackInfoAlbum);
		outBundle.putString("TrackInfoArtist", trackInfoArtist);
		outBundle.putString("TrackInfoYear", trackInfoYear);
		outBundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outBundle.putString("TrackInfoDescription", trackInfoDescription);

		outBundle.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
		outBundle.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
		outBundle.putBoolean("PlaylistSaverStarted", playlistSaverStarted);
		outBundle.putString("PlaylistLoaderId", playlistLoaderId);
		outBundle.putString("PlaylistExpanderId", playlistExpanderId);
		outBundle.putString("PlaylistSaverId", playlistSaverId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		listState = savedInstanceState.getParcelable("listState");
		trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
		showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
		trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
		trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
		trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
		trackInfoYear = savedInstanceState.getString("TrackInfoYear");
		trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
		trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
		trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

		// The request flags and ids are not reread: onCreate already took them from this bundle
		// and may have changed them.
	}

	/*********************************************************************************************************/

	final void populateList(ListView listView)
	{
		if (listView != null)
		{
			// Headers go in only before any adapter is set, since older ListView versions reject
			// addHeaderView after setAdapter; each added header lowers listOffset by one.
			if (listView.getAdapter() == null)
			{
				if (showListHeader == true)
				{
					View header = AdLoader.inflateAdView(getLayoutInflater());
					if (header != null)
					{
						getListView().addHeaderView(header);
						listOffset--;
					}
				}
			}

			// Any footer added by addListFooter is removed on each run.
			if (footerView != null)
			{
				listView.removeFooterView(footerView);
				footerView = null;
			}

			if (showListHeader == true)
			{
				// A new layout listener is added on each run while showListHeader is set and the
				// observer is alive.
				ViewTreeObserver listViewTreeObserver = listView.getViewTreeObserver();
				if (listViewTreeObserver.isAlive() == true)
				{
					listViewTreeObserver.addOnGlobalLayoutListener(new ListLayoutListener(this));
				}
			}

			// The first run creates the adapter; later runs swap the playlist into it, which needs
			// the list adapter to be a PlaylistAdapter.
			if (getListAdapter() == null)
			{
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio765));
			}
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(playlist);
				}
			}

			// Restores the row and pixel offset written by savePosition, with 0 and 0 on first
			// use.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null)
			{
				int listIndex = prefs.getInt("listIndex", 0);
				int listTop = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
		}
	}

	private void playTrack(int position)
	{
		AudioItem item;

		// Set the current track so the background service can start here
		if (playlist != null)
		{
			// position is already a playlist index; it becomes current before the service gets the
			// playlist, so playback starts at this track.
			playlist.setCurrentIndex(position);
		}

		// Get the current track
		item = (AudioItem) getListAdapter().getItem(position);
		// Without a connected service only the index changes; with one, the playlist is handed
		// over with autoplay off before the play action is sent.
		if (item != null && audioService != null)
		{
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				audioService.setAutoPlay(false);
			}

			// Start the service here
			Intent intent;

			intent = new Intent(audioService.getPlayAction());
			intent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
			// The track index travels in the play intent as well as in the playlist's current
			// index.
			startService(intent);

			itemHolder = null;
			// If the service is not bound yet, the same play intent is used to bind it; otherwise
			// the controls are refreshed at once.
			if (serviceBound == false)
			{
				bindPending = true;
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			}
			else
			{
				refreshPlaybackUi();
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Example: with one header listOffset is -1, so tapping the header at position 0 gives -1
		// and is ignored, and row 3 plays playlist index 2.
		if ((position + listOffset) >= 0)
		{
			playTrack(position + listOffset);
		}

		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Applies the mode to the service and the local playlist, updates the indicator and saves
	 * REPEAT_MODE, which getRepeatMode reads back; an empty message shows no toast.
	 */
	private void applyRepeatMode(RepeatMode mode, String msg)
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

		// Save the preference
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor edit = prefs.edit();
			if (edit != null)
			{
				edit.putString("REPEAT_MODE", mode.name());
				edit.commit();
			}
		}

		if (msg != null && msg.length() > 0)
		{
			showToast(msg);
		}
	}

	private void applyPlaylistMode(PlaylistMode mode, String msg)
	{
		// The local playlist is shuffled each time SHUFFLE is applied; the saved PLAYLIST_MODE is
		// what getPlaylistMode returns later.
		if (playlist != null)
		{
			playlist.setPlaylistMode(mode);
			if (mode == PlaylistMode.SHUFFLE)
			{
				playlist.shuffle();
			}
		}

		Playlist pl = (audioService != null ? audioService.getPlaylist() : null);
		if (pl != null)
		{
			pl.setPlaylistMode(mode);
			if (mode == PlaylistMode.SHUFFLE)
			{
			    // Only reshuffle the service's playlist when it does not share this playlist's order
			    if (playlist == null || pl.hasSameOrder(playlist) == false)
			    {
			        pl.shuffle();
			    }
			}
		}

		updateShuffleIndicator(mode);

        // Save the preference
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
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
		{
			showToast(msg);
		}
	}

	final RepeatMode getRepeatMode()
	{
		RepeatMode mode = null;
		
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null)
		{		
			// The stored name is read with OFF as default, so the fallbacks below run only when
			// the preferences object is null; valueOf throws on a stored name that names no mode.
			String modeStr = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
			mode = RepeatMode.valueOf(modeStr);
		}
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

    final PlaylistMode getPlaylistMode()
    {
        PlaylistMode mode = null;
        
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null)
        {       
            // Same order as getRepeatMode, with SEQUENTIAL as the default.
            String modeStr = prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name());
            mode = PlaylistMode.valueOf(modeStr);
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

    final void savePosition()
	{
		// Example: if row 4 is first and 12 pixels of it are scrolled off, index 4 and top -12 are
		// saved, which populateList passes to setSelectionFromTop.
		int index = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int top = (view == null ? 0 : view.getTop());

		// Save the index and top position
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor edit = prefs.edit();
			if (edit != null)
			{
				edit.putInt("listIndex", index);
				edit.putInt("listTop", top);

				// Player state and current track are saved only when a playlist exists.
				if (playlist != null)
				{
					edit.putString("playerState", playlist.getPlayerState().name());
					edit.putInt("currentTrack", playlist.getCurrentIndex());
				}
	
				edit.commit();
			}
		}
	}

	/*****************************************************************************************************/

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem menuItem;

		// Shuffle indicator

		menuItem = menu.findItem(R.id.shuffle_mode);
		if (menuItem != null)
		{
			// The title offers the opposite action: in sequential mode the item reads as turning
			// shuffle on.
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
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

		// Repeat indicator

		menuItem = menu.findItem(R.id.repeat_mode);
		if (menuItem != null)
		{
            SubMenu repeatMenu = menuItem.getSubMenu(); 
	        if (repeatMenu != null)
	        {
    	        RepeatMode repeatMode = getRepeatMode();
                int id;

    	        // The repeat submenu checks the entry of the stored mode; any other mode checks
    	        // OFF.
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
                        
                    default:
                        id = R.id.repeat_mode_off;
                        break;
    	        }

    	        menuItem = repeatMenu.findItem(id);
                if (menuItem != null)
                {
                    menuItem.setChecked(true);
                }
	        }
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.audio_list_options_menu, menu);

		if (shareAvailable == false)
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
				// Shuffle toggles by the stored preference, not by the playlist object, the same
				// as the shuffle indicator tap.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
				{
					applyPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
				}
				else
				{
					applyPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
				}

				handled = true;
				break;

			case R.id.repeat_mode_off:
				// Repeat choices act only once a playlist exists; otherwise handled stays false
				// and the superclass gets the item.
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
				// The share text is built in order of preference: the playing track's text plus
				// its shareable URI, then a description of the playlist's current item, then the
				// app name.
				String msg = "";

				if (audioService != null && audioService.hasTrack() == true)
				{
					String track = audioService.getNowPlayingText();
					// The no-track placeholder is not shared as a title.
					if (track != null && track.length() > 0 && track.equals(getString(R.string.no_track)) == false)
					{
						msg = getString(R.string.listening_to) + " " + track;
					}

					AudioItem audioItem = audioService.getCurrentItem();
					if (audioItem != null && audioItem.hasShareableUri() == true)
					{
						if (msg.length() > 0)
						{
							msg += " ";
						}
						msg += audioItem.getUri();
					}
				}
				else if (playlist != null && playlist.getCurrentIndex() != -1)
				{
					AudioItem audioItem = playlist.getCurrentItem();
					msg = describeItem(audioItem);
				}

				if (msg.length() == 0)
				{
					String title = AppInfo.getAppName(this, sourceId);
					msg = getString(R.string.listening_to) + " " + title;
				}

				Intent sendIntent  = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
				startActivity(Intent.createChooser(sendIntent, getString(R.string.share_using)));
				handled = true;
				break;
			}

			case R.id.about:
				showDialog(DIALOG_ABOUT);
				handled = true;
				break;

			case R.id.settings:
				startActivity(new Intent(this, PodcastPreferences.class));
				handled = true;
				break;
		}

		return (handled == false ? super.onOptionsItemSelected(item) : handled);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		AudioItem item;

		super.onCreateContextMenu(menu, v, menuInfo);

		// Get the item
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Each menu item id is set to the list position, not the playlist index, so
		// onContextItemSelected adds listOffset again.
		int aIndex = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(aIndex) == true)
		{
			item = playlist.getItem(aIndex);
			if (item != null)
			{
				menu.setHeaderTitle(item.getTitle());
				// Track info is offered only for a non-null item; the stop entry is added for
				// every valid index.
				menu.add(CONTEXT_MENU_TRACKINFO, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if (ringtoneEnabled == true)
			{
				menu.add(CONTEXT_MENU_SET_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationSoundEnabled == true)
			{
				menu.add(CONTEXT_MENU_SET_NOTIFICATION_SOUND, info.position, 0,
						R.string.audio_context_menu_notification_sound);
			}
			if (alarmSoundEnabled == true)
			{
				menu.add(CONTEXT_MENU_SET_ALARM_SOUND, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled == true)
			{
				menu.add(CONTEXT_MENU_SHARE, info.position, 0, R.string.audio_context_menu_share);
			}
							
			menu.add(CONTEXT_MENU_STOP, info.position, 0, R.string.audio_context_menu_stop);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean handled = false;

		// The item id holds the list position of the selected track
		int position = item.getItemId();
		// An item id of -1 carries no list position and goes straight to the superclass.
		if (position != -1)
		{
			int aIndex = position + listOffset;
			AudioItem audioItem;

			switch (item.getGroupId())
			{
				case CONTEXT_MENU_SET_RINGTONE:
					if (ringtoneEnabled == true)
					{
						setAsRingtone(aIndex, RingtoneManager.TYPE_RINGTONE);
					}
					handled = true;
					break;

				case CONTEXT_MENU_SET_NOTIFICATION_SOUND:
					if (notificationSoundEnabled == true)
					{
						setAsRingtone(aIndex, RingtoneManager.TYPE_NOTIFICATION);
					}
					handled = true;
					break;

				case CONTEXT_MENU_SET_ALARM_SOUND:
					if (alarmSoundEnabled == true)
					{
						setAsRingtone(aIndex, RingtoneManager.TYPE_ALARM);
					}
					handled = true;
					break;

				case CONTEXT_MENU_SHARE:
					if (shareEnabled == true)
					{
						Intent sendIntent = null;

						if (playlist != null)
						{
							audioItem = playlist.getItem(aIndex);
							if (audioItem != null)
							{
								String msg = describeItem(audioItem);
								if (msg.length() == 0)
								{
									String title = AppInfo.getAppName(this, sourceId);
									msg = this.getString(R.string.listening_to) + " " + title;
								}

								Intent shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_TEXT, msg);

								sendIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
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

						if (sendIntent != null)
						{
							startActivity(sendIntent);
						}
					}
					handled = true;
					break;

				case CONTEXT_MENU_CACHE_AUTOPLAY:
					if (playlist != null)
					{
						audioItem = playlist.getItem(aIndex);
						if (audioItem != null && audioItem.isDownloadable() == true)
						{
							// Stream tracks are skipped; the cache service is called directly when
							// set, else a DOWNLOAD intent starts it with the URI and the autoplay
							// choice.
							if (audioItem.getTrackType().isStream() == false)
							{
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
					}
					handled = true;
					break;

				case CONTEXT_MENU_CACHE:
					if (playlist != null)
					{
						audioItem = playlist.getItem(aIndex);
						if (audioItem != null && audioItem.isDownloadable() == true)
						{
							if (audioItem.getTrackType().isStream() == false)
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
					}
					handled = true;
					break;

				case CONTEXT_MENU_CANCEL_CACHE:
					// Cancelling needs the cache service to be set; this case sends no intent.
					if (playlist != null && audioCacheService != null)
					{
						audioItem = playlist.getItem(aIndex);
						if (audioItem != null)
						{
							audioCacheService.cancelDownload(audioItem.getUri());
						}
					}
					handled = true;
					break;

				case CONTEXT_MENU_DELETE_CACHE:
					if (playlist != null)
					{
						audioItem = playlist.getItem(aIndex);
						if (audioItem != null)
						{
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
					handled = true;
					break;

				case CONTEXT_MENU_STOP:
					if (audioService != null)
					{
						// The stop entry sends the service's stop action whichever row was
						// pressed.
						startService(new Intent(audioService.getStopAction()));
					}
					handled = true;
					break;

				case CONTEXT_MENU_TRACKINFO:
					if (playlist != null)
					{
						audioItem = playlist.getItem(aIndex);
						if (audioItem != null)
						{
							audioItem.getTrackType().isStream();
							// The item is stored before the dialog shows because onPrepareDialog
							// starts the lookup from this field.
							trackInfoItem = audioItem;

							showDialog(DIALOG_GETTING_TRACKINFO);
						}
					}
					handled = true;
					break;

				case CONTEXT_MENU_PLAYNOW:
					// Play now and play both go through playTrack with the same index.
					playTrack(aIndex);
					handled = true;
					break;

				case CONTEXT_MENU_PLAY:
					playTrack(aIndex);
					handled = true;
					break;

				case CONTEXT_MENU_PAUSE:
					// Pause and stop act only when this list's playlist matches the service's and
					// the row is the current track.
					if ((audioService != null && playlist != null && playlist.matches(audioService.getPlaylist())
					        && playlist.isCurrentIndex(aIndex) == true))
					{
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getPauseAction()));
					}
					handled = true;
					break;

				case CONTEXT_MENU_STOP_TRACK:
					if ((audioService != null && playlist != null && playlist.matches(audioService.getPlaylist())
					        && playlist.isCurrentIndex(aIndex) == true))
					{
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getStopAction()));
					}
					handled = true;
					break;

				case CONTEXT_MENU_RESTART:
					if (audioService != null && playlist != null)
					{
						// Rewind the track, and the player too when it is the current track
						boolean needPause = (playlist.matches(audioService.getPlaylist())
								&& playlist.isCurrentIndex(aIndex) == true);

						if (needPause == true)
						{
							audioService.refreshPlaylist();
							audioService.setAutoPlay(false);
							audioService.seekTo(0);

							if (audioCacheService != null)
							{
							    audioCacheService.setProgress(playlist.getItemKey(aIndex), 0);
							}
						}
						else
						{
							if (audioCacheService != null)
							{
								audioCacheService.setProgress(playlist.getItemKey(aIndex), 0);
							}
						}

						// The rows are redrawn when the player was rewound or cached progress was
						// reset.
						if (needPause == true || audioCacheService != null)
						{
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null)
							{
								adapter.notifyDataSetChanged();
							}
						}
					}
					handled = true;
					break;

				default:
					return super.onContextItemSelected(item);
			}
		}
		else
		{
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		ProgressDialog progress;

		switch (id)
		{
			case DIALOG_ABOUT:
				try
				{
					dialog = AboutDialogFactory.create(this);
				}
				catch (PackageManager.NameNotFoundException ex) 
				{
				    // Do nothing
				}
				break;

			case DIALOG_PLAYLIST_LOAD:
				progress = new ProgressDialog(this);
				dialog = progress; 
				
				progress.setMessage(getString(R.string.loading));
				progress.setIndeterminate(true);
				progress.setOnCancelListener(new CancelFinishListener(this));
				break;

			case DIALOG_TRACKINFO:
				LayoutInflater inflater = LayoutInflater.from(this);
				// The inflated view is kept in trackInfoView, which onPrepareDialog fills,
				// onSaveInstanceState reads the scroll from, and showTrackInfoContent checks.
				trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.track_info_dialog_title);
				builder.setView(trackInfoView);
				builder.setPositiveButton(R.string.ok, new ClearFlagClickListener(this));
				builder.setOnCancelListener(new DismissFlagListener(this));
				dialog = builder.create();
				break;

			case DIALOG_GETTING_TRACKINFO:
				progress = new ProgressDialog(this);
				dialog = progress;
				progress.setMessage(getString(R.string.getting_track_info));
				progress.setIndeterminate(true);
				progress.setOnCancelListener(new CancelTaskOnCancelListenerAlt(this));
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
		TextView textView;
		ScrollView scrollView;

		if (id == DIALOG_TRACKINFO)
		{
			// Fills the dialog from the track info fields only while showingTrackInfo is set; each
			// optional row's heading, line and text are shown or hidden together.
			if (showingTrackInfo == true && trackInfoView != null)
			{
				textView = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (textView != null)
				{
					if (trackInfoTitle != null && trackInfoTitle.length() > 0)
					{
						textView.setText(trackInfoTitle);
					}
					else
					{
						textView.setText(getString(R.string.no_title));
					}
				}

				View line;
				View heading;

				heading = trackInfoView.findViewById(R.id.artist_heading);
				line = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0)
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
						textView.setText(trackInfoArtist);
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
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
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
						textView.setText(trackInfoAlbum);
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
				if (trackInfoYear != null && trackInfoYear.length() > 0)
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
						textView.setText(trackInfoYear);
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
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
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
						textView.setText(trackInfoShoutcast);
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
				if (trackInfoDescription != null && trackInfoDescription.length() > 0)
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
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);

						scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null)
						{
							// The runnable is posted to the scroll view, so it runs after the new
							// description text is laid out.
							scrollView.post(new PlaylistScrollRunnable(this, scrollView));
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
		else if (id == DIALOG_GETTING_TRACKINFO)
		{
			// Each time the fetch dialog is prepared a new lookup starts for trackInfoItem: a
			// stream goes to StreamInfoTask by URI, an asset to MetadataExtractTask, anything else
			// to TrackInfoLoader.
			AudioItem fromItem = trackInfoItem;

			if (fromItem != null)
			{
				if (fromItem.getTrackType().isStream() == true)
				{
					trackInfoItem = fromItem;

					StreamInfoCallback callback = new StreamInfoCallback(this, fromItem);
					StreamInfoTask sit = new StreamInfoTask(callback);
					trackInfoTask = sit;
					// Every task gets a callback holding this activity and the item, and is kept
					// in trackInfoTask so onDestroy can cancel it.
					sit.execute(fromItem.getUri());
				}
				else
				{
					trackInfoItem = fromItem;

					TrackDetailsCallback callback = new TrackDetailsCallback(this, fromItem);
					if (fromItem.isAsset() == true)
					{
						MetadataExtractTask met = new MetadataExtractTask(callback);
						trackInfoTask = met;

						try
						{
							String loc = fromItem.getUri();

							// Asset paths get the playlist folder as prefix when it is set: folder
							// music and URI a.mp3 give music/a.mp3.
							String folderName = (playlist != null) ? playlist.getFolder() : null;
							if (folderName != null && "".equals(folderName) == false)
							{
								loc = folderName + "/" + loc;
							}

							met.execute(getAssets().openFd(loc));
						}
						catch (IOException ioe)
						{
							// If the asset cannot be opened, the lookup state is cleared and
							// ShowTrackInfoRunnable is posted with the item.
							ioe.printStackTrace();
							trackInfoTask = null;
							trackInfoItem = null;

							if (handler != null)
							{
								handler.post(new ShowTrackInfoRunnable(this, fromItem));
							}
						}
					}
					else
					{
						TrackInfoLoader tl = new TrackInfoLoader(callback);
						trackInfoTask = tl;
						tl.execute(fromItem.getUri());
					}
				}
			}
			else
			{
				// With no item to look up, an error runnable is posted instead.
				if (handler != null)
				{
					handler.post(new TrackInfoErrorRunnable2(this));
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

	private void setAsRingtone(int index, int type)
	{
		// Checks run in order: external storage mounted, playlist present, valid index, not a live
		// stream; each failure shows its own toast.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			if (playlist != null)
			{
				AudioItem item = null;
		
				if (playlist.isValidIndex(index) == true)
				{
					item = playlist.getItem(index);
				}
		
				if (item != null)
				{
					if (item.getTrackType().isStream() == true)
					{
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
					}
					else
					{
						Intent intent = new Intent(this, SetRingtoneService.class);

						// Pass the item and the playlist folder so the service can find the file
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", item);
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
		else
		{
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}

	private String ringtoneTypeName(int type)
	{
		switch (type)
		{
			case RingtoneManager.TYPE_RINGTONE:
				return getString(R.string.ringtone);

			case RingtoneManager.TYPE_NOTIFICATION:
				return getString(R.string.notification_sound);

			case RingtoneManager.TYPE_ALARM:
				return getString(R.string.alarm_sound);
		}

		// Only the three RingtoneManager types used by the context menu are accepted; any other
		// value throws.
		throw new IllegalArgumentException("Invalid type: " + type);
	}

	/**
	 * Builds a share line from the title, then artist, album and year in brackets, then the URI if
	 * shareable. Example: title Song, artist A, no album, year 1999 gives the listening-to text
	 * followed by Song (A, 1999). Without a title only the URI is used, and with neither the
	 * result is empty, which both callers replace with the app name.
	 */
	private String describeItem(AudioItem item)
	{
		String msg = "";
		
		if (item != null)
		{
			String extraDetails;
			String listeningTo = getString(R.string.listening_to);

			String title = item.getTitle();
			if (title != null && title.length() > 0)
			{
				msg = listeningTo + " " + title;

				String temp;

				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();

				boolean gotArtist = (artist != null && artist.length() > 0);
				boolean gotAlbum = (album != null && album.length() > 0);
				boolean gotYear = (year != null && year.length() > 0);

				if (gotArtist == true || gotAlbum == true || gotYear == true)
				{
					temp = msg + " (";

					if (gotArtist == true)
					{
						temp += artist;

						if (gotAlbum == true)
						{
							temp += ", " + album;
						}
						if (gotYear == true)
						{
							temp += ", " + year;
						}
					}
					else if (gotAlbum == true)
					{
						temp += album;

						if (gotYear == true)
						{
							temp += ", " + year;
						}
					}
					else if (gotYear == true)
					{
						temp += year;
					}

					temp += ")";

					msg = temp;
				}

				if (item.hasShareableUri() == true)
				{
					if (msg.length() > 0)
					{
						msg += " ";
					}
					msg += item.getUri();
				}
			}
			else
			{
				extraDetails = item.getUri();
				if (extraDetails != null && extraDetails.length() > 0)
				{
					msg = listeningTo + " " + item.getUri();
				}
			}
		}
				
		return msg;
	}


	/*******************************************************************************************/

	// Handles the player control buttons and the shuffle and repeat indicators
	@Override
	public void onClick(View v)
	{
		int id = v.getId();

		if (id == R.id.play)
		{
			// Play first gives the service this playlist when it has none, so the play action has
			// tracks to start from.
			if (audioService != null && audioService.getPlaylist() == null)
			{
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
			}

			if (audioService != null)
			{
				startService(new Intent(audioService.getPlayAction()));
			}
		}
		else if (id == R.id.pause)
		{
			if (audioService != null)
			{
				startService(new Intent(audioService.getPauseAction()));
			}
		}
		else if (id == R.id.prev)
		{
			if (audioService != null)
			{
				startService(new Intent(audioService.getRewindAction()));
			}
		}
		else if (id == R.id.next)
		{
			if (audioService != null)
			{
				startService(new Intent(audioService.getSkipAction()));
			}
		}
		else if (id == R.id.indicator_shuffle_box)
		{
		    if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
		    {
		        applyPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
		    }
		    else
            {
                applyPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
            }
		}
		else if (id == R.id.indicator_repeat_box)
		{
		    // Each tap moves repeat on one step: OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
		    RepeatMode repeatMode = getRepeatMode();

		    switch (repeatMode)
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

                default:
                    break;
            }
		}
	}

	// Initialize the UI
	final void refreshPlaybackUi()
	{
		// The seek bar is looked up on every call, since onStop clears the field; nothing else
		// happens until both the seek bar and the service exist.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar == null || audioService == null)
		{
			return;
		}

		if (audioService.hasTrack() == true)
		{
			// Setup view states
			seekBar.setMax(audioService.getDuration());

			// Set the track name
			if (trackTitleView == null)
			{
				// Reached only when no title view was cached; after that the service receiver
				// keeps the title current.
				trackTitleView = (TextView) findViewById(R.id.track_title);
				trackTitleView.setText(audioService.getNowPlayingText());
			}

			int progress = audioService.getPosition();
			// A position or duration of -1 shows 0:00 instead.
			if (progress != -1)
			{
				seekBar.setProgress(progress);
				setCurrentTime(TimeFormatter.format(progress));
			}
			else
			{
				seekBar.setProgress(0);
				setCurrentTime("0:00");
			}

			progress = audioService.getDuration();
			if (progress != -1)
			{
				setTotalTime(TimeFormatter.format(progress));
			}
			else
			{
				setTotalTime("0:00");
			}

			// Progress polling is scheduled only while the service is playing.
			if (audioService.isPlaying() == true)
			{
				seekBar.postDelayed(progressRunnable, 1000);
			}
		}
		else
		{
			seekBar.setProgress(0);
		}

		// On seeking change
		seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));

		setPlayPauseVisible(audioService.isPlaying());
	}

	/**
	 * true shows pause and hides play; false does the reverse. Both buttons are looked up lazily,
	 * as in onCreate.
	 */
	final void setPlayPauseVisible(boolean enable)
	{
		if (playButton == null)
		{
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null)
		{
			playButton.setVisibility(enable == true ? View.GONE : View.VISIBLE);
		}

		if (pauseButton == null)
		{
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			pauseButton.setVisibility(enable == true ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Any mode other than SHUFFLE shows the off icon.
	 */
	private void updateShuffleIndicator(PlaylistMode mode)
	{
		ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
		if (indicator != null)
		{
			switch (mode)
			{
				case SEQUENTIAL:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
					
				case SHUFFLE:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;

				default:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
			}
		}
	}

	private void updateRepeatIndicator(RepeatMode mode)
	{
		ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (indicator != null)
		{
			switch (mode)
			{
				case OFF:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;

				case ONE_TRACK:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;

				case ALL_TRACKS:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;

				default:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
			}
		}
	}

	private void showToast(String message)
	{
		if (message != null && message.length() > 0)
		{
			// The toast is created once with empty text and then only has its text replaced.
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

	private void setTotalTime(String timeStr)
	{
		if (totalTimeView == null)
		{
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null)
		{
			totalTimeView.setText(timeStr);
		}
	}

	final void setCurrentTime(String timeStr)
	{
		if (currentTimeView == null)
		{
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null)
		{
			currentTimeView.setText(timeStr);
		}
	}

	/**
	 * The playback mode handed to the service when it connects; onStart rereads it from the
	 * preferences before binding.
	 */
	static PlaybackMode getCurrentIndex()
	{
		return streamType;
	}

	/**
	 * Runs on every connect of the audio service: the cache sync starts again.
	 */
	final void startCacheSync()
	{
		onCacheDisconnected();
		// The task reads the activity through its radio field, which is set before execute.
		backgroundTask = new CacheSyncTask2();
		backgroundTask.radio = this;
		backgroundTask.execute();
	}

	/**
	 * The cache service is gone: the sync task that reads it is stopped.
	 */
	final void onCacheDisconnected()
	{
		if (backgroundTask != null)
		{
			backgroundTask.cancel(true);
			backgroundTask = null;
		}
	}

	/**
	 * Resets the lookup state: no item is waiting for track info.
	 */
	final void resetTrackInfoTask()
	{
		trackInfoItem = null;
	}

	/**
	 * Drops the finished or cancelled lookup task; the track fields stay as set.
	 */
	final void resetTrackInfoView()
	{
		trackInfoTask = null;
	}

	/**
	 * Pushes the track-info fields into the info dialog's views once it exists. All fields must
	 * be set before this refresh.
	 */
	final void showTrackInfoContent()
	{
		if (trackInfoView != null)
		{
			// A null dialog is fine here, since the DIALOG_TRACKINFO branch of onPrepareDialog
			// only uses trackInfoView.
			onPrepareDialog(DIALOG_TRACKINFO, null);
		}
	}
}
