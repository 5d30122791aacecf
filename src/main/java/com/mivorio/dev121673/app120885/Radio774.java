/*
 * A list screen that shows a playlist built from resource arrays, plays its tracks through a bound
 * AudioService and offers cache, ringtone, share and track-info actions. onCreate either builds
 * the playlist straight from the arrays or, when expansion is needed, starts PlaylistLoader. The
 * loader, expander and saver report back through receivers registered in onStart, which set the
 * playlist field and call populateList and setPlaylist. onStart binds the audio and cache services
 * and registers every receiver, and onStop undoes each step and clears the started flags whose
 * results can no longer arrive. Shuffle and repeat modes live in shared preferences and are pushed
 * to both the local playlist and the service's playlist.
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

public class Radio774 extends ListActivity implements View.OnClickListener {
	/**
	 * Ids passed to showDialog and removeDialog; onCreateDialog and onPrepareDialog switch on
	 * them. DIALOG_PROGRESS is package-visible because the playlist receivers show and remove it.
	 */
	private static final int DIALOG_ABOUT = 0;
	static final int DIALOG_PROGRESS = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;

	/**
	 * Context menu group ids. onCreateContextMenu stores the list position as the item id, and
	 * onContextItemSelected switches on the group id.
	 */
	private static final int CONTEXT_MENU_RINGTONE = 1;
	private static final int CONTEXT_MENU_NOTIFICATION = 2;
	private static final int CONTEXT_MENU_ALARM = 3;
	private static final int CONTEXT_MENU_SHARE = 4;
	private static final int CONTEXT_MENU_STOP = 5;
	private static final int CONTEXT_MENU_GET_TRACK_INFO = 6;

	/**
	 * More group ids that onContextItemSelected handles in the same switch, so they must not equal
	 * any CONTEXT_MENU value.
	 */
	private static final int OPTIONS_CACHE_DOWNLOAD_AND_PLAY = 11;
	private static final int OPTIONS_CACHE_DOWNLOAD = 12;
	private static final int OPTIONS_CACHE_CANCEL_DOWNLOAD = 13;
	private static final int OPTIONS_PLAY_FROM_MEMORY = 14;
	private static final int OPTIONS_PLAY_FROM_STORAGE = 15;
	private static final int OPTIONS_PAUSE = 16;
	private static final int OPTIONS_STOP = 17;
	private static final int OPTIONS_REWIND = 18;
	private static final int OPTIONS_CACHE_DELETE = 19;

	/**
	 * Delay in milliseconds before refreshNowPlaying's posted positionRunnable runs.
	 */
	private static final int REFRESH_DELAY_MILLIS = 1000;

	/**
	 * -1 means unset; onCreate then fills it from AppInfo.getAppId, and the value is later passed
	 * to the action bar and AppInfo.getAppName.
	 */
	int themeId = -1;
	/**
	 * Gates the AdLoader header and footer and the layout listener in populateList and
	 * addFooterView.
	 */
	boolean showHeader = true;

	/**
	 * Static, so every instance shares it. onStart refreshes it from PodcastPreferences and
	 * getDefaultPlaylistMode returns it.
	 */
	private static PlaybackMode playerType = PlaybackMode.STREAM;

	Playlist playlist;
	AudioService audioService;
	/**
	 * onStop unbinds when serviceBound or bindRequested is set. bindRequested keeps onStart from
	 * binding a second time before the connection reports.
	 */
	boolean serviceBound = false;
	private boolean bindRequested = false;
	/**
	 * These flags decide which entries onCreateContextMenu adds, and each handler checks its flag
	 * again. Only shareEnabled starts true; shareMenuEnabled removes the share item from the
	 * options menu.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = false;
	SeekBar seekBar;
	TextView trackTitleView;
	boolean refreshPending = false;
	private boolean destroyed = false;
	private Toast statusToast = null;
	private final Handler handler = new Handler();
	/**
	 * The cache binding uses the same scheme: cacheBinding lets onStop unbind even before the
	 * connection has set cacheBound.
	 */
	boolean cacheBound;
	private boolean cacheBinding = false;
	AudioCacheService audioCacheService;

	/**
	 * The connection objects are fields because unbindService must receive the same instance that
	 * bindService got.
	 */
	Runnable positionRunnable = new ProgressUpdateRunnable4(this);
	private ServiceConnection audioConnection = new AudioServiceConnection5(this);
	private ServiceConnection cacheConnection = new CacheServiceConnection7(this);
	private Radio774$AudioServiceReceiver audioServiceReceiver;

	private Radio774$SetRingtoneReceiver setRingtoneReceiver;

	View footerView;
	private Radio774$LoadedPlaylistReceiver loadedPlaylistReceiver;
	TextView currentTimeView;
	private TextView totalTimeView;
	private ImageView albumArtView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private View trackInfoView;
	/**
	 * showingTrackInfo and trackInfoItem survive recreation through the saved bundle. A non-null
	 * trackInfoItem means a lookup is pending, which also makes the loader ignore its stored file.
	 */
	boolean showingTrackInfo;
	TrackInfoTask trackInfoTask;
	AudioItem trackInfoItem;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Read from the dialog's scroll view in onSaveInstanceState and restored in
	 * onRestoreInstanceState, with 0 as the default.
	 */
	int trackInfoScrollY;
	/**
	 * Each playlist started flag is true while a loader, expander or saver result is awaited. The
	 * matching receiver clears it, and onStop clears it too, because an unregistered receiver
	 * cannot.
	 */
	boolean playlistLoaderStarted;
	private Radio774$ExpandedPlaylistReceiver expandedPlaylistReceiver;
	boolean playlistExpanderStarted;
	private Radio774$SavedPlaylistReceiver savedPlaylistReceiver;
	boolean playlistSaverStarted;
	/**
	 * Restored in onCreate; a loader or expander id that is non-null and differs from this class
	 * name cancels that service.
	 */
	private String playlistLoaderId;
	private String playlistExpanderId;
	private String playlistSaverId;
	private CacheStateSyncTask playlistTask;
	CacheStore pendingTask;
	private boolean configChanging;
	/**
	 * Captured in onSaveInstanceState or read in onRestoreInstanceState, then applied once by
	 * onResume.
	 */
	private Parcelable listState;
	/**
	 * 0 with no header. populateList decrements it for the header it adds, so with one header list
	 * position 1 gives track 1 + (-1) = 0.
	 */
	private int headerOffset;
	/**
	 * AudioServiceReceiver starts this updater in the Paused state and stops it in the other
	 * states.
	 */
	DelayedAction positionUpdater = new DelayedAction(new BlinkVisibilityRunnable(this));
	private com.markupartist.android.widget.e refreshAction;

	/**
	 * Called by AudioCacheServiceReceiver on each broadcast it gets.
	 */
	static boolean isCacheEnabled() {
		return false;
	}

	/**
	 * The play mode last read from PodcastPreferences, handed to the audio service on connect.
	 */
	static PlaybackMode getDefaultPlaylistMode() {
		return playerType;
	}

	/**
	 * Runs on every connect of the audio service: starts a cache sync pass.
	 */
	static void finishConnecting(final Radio774 radio) {
		// The task reaches the activity through its radio field. onStop and handleCacheDisconnect
		// cancel it through playlistTask.
		radio.playlistTask = new CacheStateSyncTask();
		radio.playlistTask.radio = radio;
		radio.playlistTask.execute();
	}

	/**
	 * The cache service is gone: its sync pass is stopped.
	 */
	static void handleCacheDisconnect(final Radio774 radio) {
		if (radio.playlistTask != null) {
			radio.playlistTask.cancel(true);
			radio.playlistTask = null;
		}
	}

	/**
	 * The service was found paused: play is offered and the current time blinks.
	 */
	static void resumePlayback(final Radio774 radio) {
		radio.updatePlayPauseButtons(false);
		if (radio.positionUpdater != null) {
			radio.positionUpdater.start();
		}
	}

	/**
	 * Rebuilds the playlist from the track resources through PlaylistExpander, showing the
	 * progress dialog meanwhile.
	 */
	static void updateAfterSave(final Radio774 radio) {
		// The PLAYLIST extra is built with path, modes and owner but no tracks. PlaylistExpander
		// gets the four resource ids to fill it, and ExpandedPlaylistReceiver later removes the
		// dialog and clears the flag.
		Intent expandIntent = new Intent(radio, PlaylistExpander.class);
		expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST",
				new PlaylistBuilder(radio)
					.setPath("Radio774/radio_playlist_120885_121673_774")
					.setLoadMode(PlaylistLoadMode.AUTOMATIC)
					.setPlaylistMode(radio.getPlaylistMode()).setRepeatMode(radio.getRepeatMode())
					.setOwner(radio.getClass().getName())
					.build());
		expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio774_track_files);
		expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio774_track_titles);
		expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio774_track_descriptions);
		expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio774_track_types);
		radio.playlistExpanderStarted = true;
		radio.startService(expandIntent);
		radio.showDialog(DIALOG_PROGRESS);
	}

	/**
	 * Forgets the track whose info is being looked up.
	 */
	static void clearTrackInfoTask(final Radio774 radio) {
		radio.trackInfoItem = null;
	}

	/**
	 * Drops the finished or cancelled track info task; the track fields stay as they are.
	 */
	static void resetTrackInfoState(final Radio774 radio) {
		radio.trackInfoTask = null;
	}

	/**
	 * Pushes the track fields into the track info views, as onPrepareDialog does for dialog 2.
	 */
	static void prepareTrackInfoView(final Radio774 radio) {
		radio.onPrepareDialog(DIALOG_TRACK_INFO, null);
	}

	/**
	 * True only with the cache service bound, a non-empty URI, and an existing file at the path
	 * the cache service gives for that URI.
	 */
	boolean isTrackCached(final String uri) {
		return (audioCacheService != null) && (uri != null) && (uri.length() > 0)
				&& new File(audioCacheService.getPath(uri)).exists();
	}

	/**
	 * Hands the playlist to the audio service, keeping the service's current
	 * track selected when the service already plays a matching playlist.
	 */
	void setPlaylist(final Playlist newPlaylist) {
		// Nothing happens without a bound service or a playlist to give it.
		if ((audioService != null) && (newPlaylist != null)) {
			final Playlist servicePlaylist = audioService.getPlaylist();
			// A service with no playlist gets the new one as it is, with no index or state copied.
			if (servicePlaylist != null) {
				Playlist.ensureInitialized();
				// When the service holds a playlist equal to the activity's current one, index
				// syncing is skipped and only the player state is copied.
				if (!servicePlaylist.equals(playlist)) {
					if (!servicePlaylist.matches(newPlaylist)) {
						// A service playlist unrelated to the new one is left in place, and the
						// new playlist is not handed over.
						return;
					}
					// The service index is reused when its item is still the service's current
					// item. Otherwise the current item is looked up in the new playlist, first
					// with indexOf and then by URI. For example, an index of -1 with the current
					// item's URI at position 2 of the new playlist gives 2.
					int index = servicePlaylist.getCurrentIndex();
					if ((index == -1)
							|| !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						final AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							index = newPlaylist.indexOf(currentItem);
							if (index == -1) {
								index = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							index = -1;
						}
					}
					// An index of -1 or one out of range leaves the new playlist's own current
					// index.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// Copying the state lets the list rows show whether the service is playing or
				// paused.
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refreshPlaylist();
		}
	}

	/**
	 * Adds an AdLoader view only while headers are enabled. populateList removes it again.
	 */
	void addFooterView() {
		// addFooterView adds a new ad view on each call while headers are on. footerView keeps
		// only the latest one, which is the one populateList removes.
		if (showHeader) {
			footerView = AdLoader.inflateAdView(getLayoutInflater());
			if (footerView != null) {
				getListView().addFooterView(footerView);
			}
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		// The buttons are cached in fields so updatePlayPauseButtons can toggle them without
		// searching again. Every clickable view here routes to onClick.
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}

		final ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}
		final ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}

		final View indicatorShuffleBox = findViewById(R.id.indicator_shuffle_box);
		if (indicatorShuffleBox != null) {
			indicatorShuffleBox.setOnClickListener(this);
		}
		final View indicatorRepeatBox = findViewById(R.id.indicator_repeat_box);
		if (indicatorRepeatBox != null) {
			indicatorRepeatBox.setOnClickListener(this);
		}

		// themeId is looked up only once; an instance with a themeId already set keeps it.
		if (themeId == -1) {
			themeId = AppInfo.getAppId(this);
		}

		AppInfo.applyTheme(this, themeId,
				MivorioDashboardActivity.getDashboardTheme(this));
		AppInfo.getAppName(this, themeId);

		final ListView listView = getListView();
		// A long press on a row then opens onCreateContextMenu.
		registerForContextMenu(listView);

		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			frosting.setBackgroundColor(0x7f333333);
		}

		// The started flags and service ids come back here, before the load decision below, so
		// work already in flight is not started twice.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");
			playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
			playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
			playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
			// Cancelling a loader or expander saved under another class name also clears its
			// started flag, so the check below may start a fresh load for this activity.
			if ((playlistLoaderId != null) && !playlistLoaderId.equals(getClass().getName())) {
				cancelPlaylistLoader();
			}
			if ((playlistExpanderId != null) && !playlistExpanderId.equals(getClass().getName())) {
				cancelPlaylistExpander();
			}
		}

		// Nothing is started while a load or expansion from before recreation is still awaited,
		// because its receiver will set the playlist.
		if (!playlistLoaderStarted && !playlistExpanderStarted) {
			if (Playlist.needsExpansion(this, R.array.Radio774_track_types,
					R.array.Radio774_track_files)) {
				final ActionBar actionBar =
					(ActionBar) findViewById(R.id.actionbar);
				if (actionBar != null) {
					// refreshAction is set up only on the expansion path, and only when the action
					// bar and the returned object exist.
					refreshAction =
						actionBar.i().a(R.drawable.ic_title_refresh_default);
					if (refreshAction != null) {
						refreshAction.a(new OptionsMenuClickListener(this));
						actionBar.a(refreshAction);
					}
				}

				Intent intent = new Intent(this, PlaylistLoader.class);
				intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio774_playlist.json");
				// Max age 0 makes the loader reject its stored file while track info is shown or
				// pending. Otherwise a file up to 86400000 ms, that is 24 hours, old is accepted.
				intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", showingTrackInfo || (trackInfoItem != null)
					? 0L
					: 86400000L);
				playlistLoaderStarted = true;
				startService(intent);
			} else {
				// Without expansion the playlist is built at once with tracks from the four
				// resource arrays, and the list is shown straight away.
				playlist =
					new PlaylistBuilder(this)
						.setPath("Radio774/radio_playlist_120885_121673_774")
					.addTracks(this, R.array.Radio774_track_files,
							R.array.Radio774_track_titles,
							R.array.Radio774_track_descriptions,
							R.array.Radio774_track_types)
					.setLoadMode(PlaylistLoadMode.AUTOMATIC)
					.setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode())
					.setOwner(getClass().getName())
					.build();

				populateList(listView);
			}
		}

		// The volume keys then change the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onStart() {
		super.onStart();

		final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.b(themeId);
		}

		// Read on every start, so a change made in PodcastPreferences applies when the user
		// returns.
		playerType = PodcastPreferences.getDefaultPlayMode(this);

		if (!serviceBound) {
			// bindRequested is set before bindService, so a second onStart before onStop will not
			// bind again.
			if (!bindRequested) {
				bindRequested = true;
				Intent service = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
				service.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
				bindService(service, audioConnection, Context.BIND_AUTO_CREATE);
			}
		}

		if (!cacheBound) {
			// cacheBinding is set before binding so onStop unbinds even when the connection never
			// reported.
			cacheBinding = true;
			Intent cacheService = new Intent(this, AudioCacheService.class);
			cacheService.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(cacheService, cacheConnection, Context.BIND_AUTO_CREATE);
		}


		// Each receiver is created and registered only while its field is null. onStop unregisters
		// and nulls each one, so each start and stop pair registers it once.
		if (audioServiceReceiver == null) {
			final IntentFilter audioServiceFilter =
					new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			audioServiceFilter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			audioServiceFilter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			audioServiceFilter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			audioServiceFilter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			audioServiceFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio774$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, audioServiceFilter);
			}
		}

		if (setRingtoneReceiver == null) {
			final IntentFilter setRingtoneFilter =
					new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
			setRingtoneFilter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
			setRingtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio774$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, setRingtoneFilter);
			}
		}

		if (loadedPlaylistReceiver == null) {
			IntentFilter loadedPlaylistFilter =
				new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			loadedPlaylistFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
			loadedPlaylistFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
			loadedPlaylistFilter.addCategory(Intent.CATEGORY_DEFAULT);
			loadedPlaylistReceiver = new Radio774$LoadedPlaylistReceiver(this);
			if (loadedPlaylistReceiver != null) {
				registerReceiver(loadedPlaylistReceiver, loadedPlaylistFilter);
			}
		}

		if (expandedPlaylistReceiver == null) {
			IntentFilter expandedPlaylistFilter =
				new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			expandedPlaylistFilter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			expandedPlaylistFilter.addCategory(Intent.CATEGORY_DEFAULT);
			expandedPlaylistReceiver = new Radio774$ExpandedPlaylistReceiver(this);
			if (expandedPlaylistReceiver != null) {
				registerReceiver(expandedPlaylistReceiver, expandedPlaylistFilter);
			}
		}

		if (savedPlaylistReceiver == null) {
			IntentFilter savedPlaylistFilter =
				new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
			savedPlaylistFilter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
			savedPlaylistFilter.addCategory(Intent.CATEGORY_DEFAULT);
			savedPlaylistReceiver = new Radio774$SavedPlaylistReceiver(this);
			if (savedPlaylistReceiver != null) {
				registerReceiver(savedPlaylistReceiver, savedPlaylistFilter);
			}
		}

		// A load whose result was lost while stopped is started again now that it can be
		// received.
		if ((playlist == null) && !playlistLoaderStarted && !playlistExpanderStarted
				&& Playlist.needsExpansion(this, R.array.Radio774_track_types, R.array.Radio774_track_files)) {
			Intent intent = new Intent(this, PlaylistLoader.class);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio774_playlist.json");
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", showingTrackInfo || (trackInfoItem != null)
				? 0L
				: 86400000L);
			playlistLoaderStarted = true;
			startService(intent);
		}

		// refreshNowPlaying returns without changes while the service is not yet connected.
		refreshNowPlaying();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The saved list state is applied once and then dropped, so a later resume keeps the
		// user's current scroll.
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// saveListPosition writes the preferences that populateList reads to restore the scroll
		// position.
		saveListPosition();

		// onRetainNonConfigurationInstance sets this flag again on a configuration change.
		configChanging = false;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// The sync task is cancelled with interruption, and the field is cleared so
		// handleCacheDisconnect does not cancel it a second time.
		if (playlistTask != null) {
			playlistTask.cancel(true);
			playlistTask = null;
		}

		// Both bind flags are reset, so the next onStart binds afresh.
		if (serviceBound || bindRequested) {
			unbindService(audioConnection);
			serviceBound = false;
			bindRequested = false;
		}

		if (cacheBound || cacheBinding) {
			unbindService(cacheConnection);
			cacheBound = false;
			cacheBinding = false;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

		// The started flags are cleared with their receivers, because a result broadcast while
		// unregistered would never clear them. onStart restarts the load when the playlist is
		// still null.
		if (loadedPlaylistReceiver != null) {
			unregisterReceiver(loadedPlaylistReceiver);
			loadedPlaylistReceiver = null;
			playlistLoaderStarted = false;
		}

		if (expandedPlaylistReceiver != null) {
			unregisterReceiver(expandedPlaylistReceiver);
			expandedPlaylistReceiver = null;
			playlistExpanderStarted = false;
		}

		if (savedPlaylistReceiver != null) {
			unregisterReceiver(savedPlaylistReceiver);
			savedPlaylistReceiver = null;
			playlistSaverStarted = false;
		}

		// These views are dropped here; the receivers and refreshNowPlaying look them up again
		// after a restart.
		trackTitleView = null;
		seekBar = null;

		final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.c(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		final AudioService audioService = this.audioService;
		// Any running track info lookup is cancelled, and the pending item, the service reference
		// and the album art drawables are cleared.
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;
		this.audioService = null;

		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	final void cancelPlaylistLoader() {
		// The started flag and id are cleared first. The service then gets the CANCEL action
		// followed by stopService.
		Intent stopIntent = new Intent(this, PlaylistLoader.class);
		playlistLoaderStarted = false;
		playlistLoaderId = "";
		Intent intent =
			new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null,
					this, PlaylistLoader.class);
		startService(intent);
		stopService(stopIntent);
	}

	final void cancelPlaylistExpander() {
		// The same cancel sequence as cancelPlaylistLoader, aimed at PlaylistExpander.
		Intent stopIntent = new Intent(this, PlaylistExpander.class);
		playlistExpanderStarted = false;
		playlistExpanderId = "";
		Intent intent =
			new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null,
					this, PlaylistExpander.class);
		startService(intent);
		stopService(stopIntent);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The flag marks the instance as torn down for a configuration change; onPause resets it.
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// listState is kept in the field as well as in the bundle, so onResume can restore it if
		// this instance resumes.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		// The pending track info item is stored only when it is set, so the restored value is null
		// otherwise.
		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll position is read only while the track info dialog is up and inflated.
		if (showingTrackInfo && (trackInfoView != null)) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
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
		// The started flags and ids go with the bundle, so onCreate can tell that work is in
		// flight or cancel work saved under another class name.
		outState.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
		outState.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
		outState.putBoolean("PlaylistSaverStarted", playlistSaverStarted);
		outState.putString("PlaylistLoaderId", playlistLoaderId);
		outState.putString("PlaylistExpanderId", playlistExpanderId);
		outState.putString("PlaylistSaverId", playlistSaverId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Values read here override those read in onCreate. The playlist started flags and ids are
		// not reread: onCreate already took them from this bundle and may have changed them.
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
	}

	void populateList(final ListView listView) {
		if (listView != null) {
			// The header is added only while no adapter is set. The adapter is set further down,
			// so only the first call adds it.
			if ((listView.getAdapter() == null) && showHeader) {
				final View headerView = AdLoader.inflateAdView(getLayoutInflater());
				if (headerView != null) {
					getListView().addHeaderView(headerView);
					// Each added header shifts track indexes by one; see headerOffset.
					headerOffset--;
				}
			}

			// A footer from addFooterView is removed whenever the list is repopulated.
			if (footerView != null) {
				listView.removeFooterView(footerView);
				footerView = null;
			}

			if (showHeader) {
				final ViewTreeObserver observer = listView.getViewTreeObserver();
				if (observer.isAlive()) {
					// A new layout listener is added on each call while headers are on, if the
					// observer is still alive.
					observer.addOnGlobalLayoutListener(new ListHeightLayoutListener2(this));
				}
			}

			// The first call creates the adapter with this screen's row layout, and later calls
			// only swap in the current playlist.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist,
								R.layout.audio_list_row_radio774));
			} else {
				final PlaylistAdapter playlistAdapter = (PlaylistAdapter) getListAdapter();
				if (playlistAdapter != null) {
					playlistAdapter.setPlaylist(playlist);
				}
			}

			final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				// The position saved by saveListPosition is restored; with nothing saved, 0 and 0
				// put the first row at the top.
				final int index = prefs.getInt("listIndex", 0);
				final int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}
		}
	}

	private void playTrack(int trackIndex) {
		if (playlist != null) {
			// The index is set before the playlist is handed to the service, so the service
			// receives it with this track current.
			playlist.setCurrentIndex(trackIndex);
		}
		// getListAdapter must already be set, which populateList does; the item is read at the
		// track index.
		final AudioItem audioItem = (AudioItem) getListAdapter().getItem(trackIndex);
		if (audioItem != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				// Auto-play is turned off before the start intent, and TRACK_INDEX then tells the
				// service which track to play.
				audioService.setAutoPlay(false);
			}
			final Intent playStartIntent = new Intent(audioService != null
					? audioService.getPlayAction()
					: "com.mivorio.dev121673.app120885.audio.action.START");
			playStartIntent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", trackIndex);
			startService(playStartIntent);
			// Clearing the title view makes refreshNowPlaying look it up again and set the new
			// title.
			trackTitleView = null;

			// When no service is bound yet, the start intent also binds it. Once connected it is
			// the service that refreshes the screen.
			if (!serviceBound) {
				bindRequested = true;
				bindService(playStartIntent, audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				refreshNowPlaying();
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// With one header, tapping list position 0 (the header) gives -1 + 0 = -1 and is ignored,
		// while position 3 plays track 2.
		final int trackIndex = headerOffset + position;
		if (trackIndex >= 0) {
			playTrack(trackIndex);
		}
		super.onListItemClick(l, v, position, id);
	}

	private void setRepeatMode(final RepeatMode repeatMode,
			final String message) {
		// The mode goes to the service, the local playlist, the indicator and the preferences that
		// getRepeatMode reads; the toast is shown last.
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		updateRepeatIndicator(repeatMode);
		final SharedPreferences prefs =
				getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		if ((message != null) && (message.length() > 0)) {
			showToast(message);
		}
	}

	private void setPlaylistMode(final PlaylistMode playlistMode,
			final String message) {
		// Turning shuffle on reshuffles the local playlist each time; turning it off only changes
		// the mode.
		if (playlist != null) {
			playlist.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist audioServicePlaylist = null;
		if (audioService != null) {
			audioServicePlaylist = audioService.getPlaylist();
		}
		if (audioServicePlaylist != null) {
			audioServicePlaylist.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE) {
				// If no playlist loaded or the loaded playlist does not pass
				// the various equality tests with the playlist loaded by the
				// service, go through the reshuffling of the service playlist.
				if ((playlist == null) || !audioServicePlaylist.hasSameOrder(playlist)) {
					audioServicePlaylist.shuffle();
				}
			}
		}
		updateShuffleIndicator(playlistMode);

		// The preference file name must match the one getPlaylistMode reads.
		final SharedPreferences prefs =
				getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", playlistMode.name());
				editor.commit();
			}
		}

		if ((message != null) && (message.length() > 0)) {
			showToast(message);
		}
	}

	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;

		// The stored preference wins. Its default is OFF, and valueOf throws if the stored name is
		// no RepeatMode constant.
		final SharedPreferences prefs =
				getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			repeatMode =
					RepeatMode.valueOf(prefs.getString("REPEAT_MODE",
							RepeatMode.OFF.name()));
		}
		// The fallback chain runs only when the preferences are null: the local playlist first,
		// then the service, then OFF.
		if (repeatMode == null) {
			if (playlist != null) {
				repeatMode = playlist.getRepeatMode();
			} else if (audioService != null) {
				repeatMode = audioService.getRepeatMode();
			} else {
				repeatMode = RepeatMode.OFF;
			}
		}

		return repeatMode;
	}

	final PlaylistMode getPlaylistMode() {
		PlaylistMode playMode = null;

		// The same scheme as getRepeatMode, with SEQUENTIAL as the default.
		final SharedPreferences prefs =
				getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			playMode =
					PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE",
							PlaylistMode.SEQUENTIAL.name()));
		}
		if (playMode == null) {
			if (playlist != null) {
				playMode = playlist.getPlaylistMode();
			} else if (audioService != null) {
				playMode = audioService.getPlaylistMode();
			} else {
				playMode = PlaylistMode.SEQUENTIAL;
			}
		}

		return playMode;
	}

	final void saveListPosition() {
		// The first visible row's index and its top pixel offset are kept, for example index 5 and
		// -20 when that row is partly scrolled off. An empty list saves a top of 0.
		final int index = getListView().getFirstVisiblePosition();
		final View topItem = getListView().getChildAt(0);
		final int top = topItem == null ? 0 : topItem.getTop();
		final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				// The player state and current track are stored too, but only when a playlist
				// exists.
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		final MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleItem != null) {
			// The title shows the change a tap would make: it offers shuffle on while the mode is
			// sequential.
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_on));
				shuffleItem.setIcon(R.drawable.ic_menu_shuffle);
			} else {
				shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_off));
				shuffleItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		}

		final MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
		if (repeatItem != null) {
			final SubMenu repeatMenu = repeatItem.getSubMenu();
			if (repeatMenu != null) {
				final RepeatMode repeatMode = getRepeatMode();
				// Defaults to the off entry, so a RepeatMode outside the three cases checks off.
				int id = R.id.repeat_mode_off;
				switch (repeatMode) {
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
					break;
				}
				final MenuItem repeatModeItem = repeatMenu.findItem(id);
				if (repeatModeItem != null) {
					repeatModeItem.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.audio_list_options_menu, menu);

		// The share item stays out of the options menu unless shareMenuEnabled is set.
		if (!shareMenuEnabled) {
			menu.removeItem(R.id.share);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.shuffle_mode:
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			} else {
				setPlaylistMode(PlaylistMode.SEQUENTIAL,
						"Shuffle is off.");
			}
			handled = true;
			break;
		case R.id.repeat_mode_off:
			// The repeat entries act only with a playlist; without one they stay unhandled and go
			// to super.
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, "Repeat is off.");
				handled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK,
						"Repeating current song.");
				handled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS,
						"Repeating all songs.");
				handled = true;
			}
			break;
		case R.id.share: {
			String text = "";

			// With a service track, the text is built from its now-playing text plus the track's
			// URI when that can be shared. Otherwise it comes from the playlist's current item.
			if ((audioService != null) && audioService.hasTrack()) {
				String nowPlaying = audioService.getNowPlayingText();
				// The no_track placeholder is left out of the shared text.
				if ((nowPlaying != null) && (nowPlaying.length() > 0) && !nowPlaying.equals(getString(R.string.no_track))) {
					text = getString(R.string.listening_to) + " " + nowPlaying;
				}
				final AudioItem audioItem = audioService.getCurrentItem();
				if ((audioItem != null) && audioItem.hasShareableUri()) {
					if (text.length() > 0) {
						text += " ";
					}
					text += audioItem.getUri();
				}
			} else {
				if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
					text = buildShareText(playlist.getCurrentItem());
				}
			}

			// Last ditch attempt.
			if (text.length() == 0) {
				final String theme = AppInfo.getAppName(this, themeId);
				text = getString(R.string.listening_to) + " " + theme;
			}

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text);

			startActivity(Intent.createChooser(intent,
					getString(R.string.share_using)));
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
		default:
			break;
		}
		// Unhandled items fall through to the superclass.
		return !handled ? super.onOptionsItemSelected(item) : handled;
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v,
			final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		final AdapterView.AdapterContextMenuInfo adapterMenuInfo =
				(AdapterView.AdapterContextMenuInfo) menuInfo;

		// Only a valid track gets a menu. With one header, a long press on the header gives -1,
		// and no entries are added.
		final int trackIndex = adapterMenuInfo.position + headerOffset;
		if ((playlist != null) && playlist.isValidIndex(trackIndex)) {
			final AudioItem audioItem = playlist.getItem(trackIndex);
			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
				// The item id is the raw list position, not the track index; onContextItemSelected
				// adds headerOffset back.
				menu.add(CONTEXT_MENU_GET_TRACK_INFO, adapterMenuInfo.position, 0,
						R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled) {
				menu.add(CONTEXT_MENU_RINGTONE, adapterMenuInfo.position, 0,
						R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) {
				menu.add(CONTEXT_MENU_NOTIFICATION, adapterMenuInfo.position, 0,
						R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(CONTEXT_MENU_ALARM, adapterMenuInfo.position, 0,
						R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(CONTEXT_MENU_SHARE, adapterMenuInfo.position, 0,
						R.string.audio_context_menu_share);
			}
			menu.add(CONTEXT_MENU_STOP, adapterMenuInfo.position, 0,
					R.string.audio_context_menu_stop);
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		boolean handled = false;

		int menuPosition = item.getItemId();
		// An item id of -1 has no list position, so it goes straight to the superclass.
		if (menuPosition != -1) {
			final int trackIndex = headerOffset + menuPosition;
			switch (item.getGroupId()) {
			case CONTEXT_MENU_RINGTONE:
				if (ringtoneEnabled) {
					// Each ringtone kind checks its enabled flag again before setRingtone runs.
					setRingtone(trackIndex, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case CONTEXT_MENU_NOTIFICATION:
				if (notificationEnabled) {
					setRingtone(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case CONTEXT_MENU_ALARM:
				if (alarmEnabled) {
					setRingtone(trackIndex, RingtoneManager.TYPE_ALARM);
				}
				break;
			case CONTEXT_MENU_SHARE:
				if (shareEnabled) {
					Intent intent = null;
					if (playlist != null) {
						final AudioItem audioItem = playlist.getItem(trackIndex);
						if (audioItem != null) {
							// Share text for a chosen row comes from buildShareText, with the app
							// name as the final fallback.
							String text = buildShareText(audioItem);

							// Last ditch attempt.
							if (text.length() == 0) {
								final String theme =
										AppInfo.getAppName(this, themeId);
								text =
										getString(R.string.listening_to) + " " + theme;
							}

							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, text);

							intent =
									Intent.createChooser(intent,
											getString(R.string.share_using));
						} else {
							Toast.makeText(this,
									R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this,
								R.string.error_no_attached_playlist,
								Toast.LENGTH_LONG).show();
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;
			case CONTEXT_MENU_STOP:
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction()));
				}
				break;
			case CONTEXT_MENU_GET_TRACK_INFO:
				if (playlist != null) {
					final AudioItem audioItem = playlist.getItem(trackIndex);
					if (audioItem != null) {
						audioItem.getTrackType().isStream();
						// The item is stored for onPrepareDialog, which starts the lookup when the
						// progress dialog is shown.
						trackInfoItem = audioItem;
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;
			case OPTIONS_CACHE_DOWNLOAD_AND_PLAY:
				if (playlist != null) {
					final AudioItem audioItem = playlist.getItem(trackIndex);
					if (audioItem != null) {
						// Streams and non-downloadable items are skipped. A bound cache service
						// downloads directly; otherwise a DOWNLOAD intent with AUTOPLAY true
						// starts the cache service.
						if (!audioItem.isDownloadable()
								|| audioItem.getTrackType().isStream()) {
							break;
						}
						if (audioCacheService != null) {
							audioCacheService.download(audioItem.getUri(), false, true);
						} else {
							final Intent cacheIntent =
									new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
							cacheIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI",
									audioItem.getUri());
							cacheIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
							startService(cacheIntent);
						}
					}
				}
				break;
			case OPTIONS_CACHE_DOWNLOAD:
				if (playlist != null) {
					final AudioItem audioItem = playlist.getItem(trackIndex);
					if (audioItem != null) {
						if (!audioItem.isDownloadable()
							|| audioItem.getTrackType().isStream()) {
							break;
						}
						if (audioCacheService != null) {
							// The same as download-and-play, but with autoplay false in both
							// routes.
							audioCacheService.download(audioItem.getUri(), false, false);
						} else {
							final Intent cacheIntent =
								new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
							cacheIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI",
									audioItem.getUri());
							cacheIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
							startService(cacheIntent);
						}
					}
				}
				break;
			case OPTIONS_CACHE_CANCEL_DOWNLOAD:
				// Cancelling needs the bound cache service; there is no intent fallback.
				if ((playlist == null) || (audioCacheService == null)) {
					break;
				}
				final AudioItem audioItem = playlist.getItem(trackIndex);
				if (audioItem == null) {
					break;
				}
				audioCacheService.cancelDownload(audioItem.getUri());
				break;
			case OPTIONS_PLAY_FROM_MEMORY:
				playTrack(trackIndex);
				break;
			case OPTIONS_PLAY_FROM_STORAGE:
				playTrack(trackIndex);
				break;
			case OPTIONS_PAUSE:
				if (audioService != null) {
					// Pause and stop act only when this playlist matches the service's and the row
					// is its current track.
					if ((playlist != null)
							&& (playlist.matches(audioService.getPlaylist()))
							&& playlist.isCurrentIndex(trackIndex)) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getPauseAction()));
					}
				}
				break;
			case OPTIONS_STOP:
				if (audioService != null) {
					if ((playlist != null)
							&& (playlist.matches(audioService.getPlaylist()))
							&& playlist.isCurrentIndex(trackIndex)) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getStopAction()));
					}
				}
				break;
			case OPTIONS_REWIND:
				if ((audioService != null) && (playlist != null)) {
					boolean updateView = false;
					// For the service's current track the playback seeks to 0 and the stored cache
					// progress is reset. For any other track only the stored progress is reset,
					// and only when the cache service is bound.
					if ((playlist.matches(audioService.getPlaylist()))
							&& playlist.isCurrentIndex(trackIndex)) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemKey(trackIndex), 0);
						}
						updateView = true;
					} else if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getItemKey(trackIndex), 0);
						updateView = true;
					}
					// The rows are redrawn so the reset progress shows.
					if (updateView) {
						final BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case OPTIONS_CACHE_DELETE:
				if (playlist != null) {
					final AudioItem audioItem2 = playlist.getItem(trackIndex);
					if (audioItem2 != null) {
						// Deletion uses the bound cache service, or else a DELETE intent that
						// carries the item's URI.
						if (audioCacheService != null) {
							audioCacheService.deleteCache(audioItem2.getUri());
						} else {
							final Intent cacheIntent =
									new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
							cacheIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI",
									audioItem2.getUri());
							startService(cacheIntent);
						}
					}
				}
				break;

			default:
				// Unknown groups return the superclass result directly, without setting handled.
				return super.onContextItemSelected(item);
			}
			handled = true;
		} else {
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_ABOUT:
			{
				try {
					// A NameNotFoundException leaves the dialog null.
					dialog = AboutDialogFactory.create(this);
				} catch (PackageManager.NameNotFoundException e) {
				}
			}
			break;
		case DIALOG_PROGRESS:
			{
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.loading));
				progressDialog.setIndeterminate(true);
				// The cancel listener is attached so that cancelling the progress dialog is
				// handled by this activity.
				progressDialog.setOnCancelListener(new FinishOnCancelListener5(this));
			}
			break;
		case DIALOG_TRACK_INFO:
			{
				LayoutInflater factory = LayoutInflater.from(this);
				// The inflated view is kept in a field because onPrepareDialog fills it and
				// onSaveInstanceState reads its scroll position.
				trackInfoView = factory.inflate(R.layout.audio_track_info, null);

				dialog =
					new AlertDialog.Builder(this)
						.setTitle(R.string.track_info_dialog_title)
						.setView(trackInfoView)
						.setPositiveButton(R.string.ok, new ResetFlagOnClickListener3(this))
					.setOnCancelListener(new ResetFlagOnCancelListener3(this))
					.create();
			}
			break;
		case DIALOG_GETTING_TRACK_INFO:
			{
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new ProgressDialogCancelListener(this));
			}
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == DIALOG_TRACK_INFO) {
			// Only a shown dialog with its view inflated is filled. prepareTrackInfoView passes a
			// null dialog, which this branch never uses.
			if (!showingTrackInfo || (trackInfoView == null)) {
				return;
			}

			TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
			if (textView != null) {
				// An empty or missing title shows the no_title string.
				if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
					textView.setText(trackInfoTitle);
				} else {
					textView.setText(getString(R.string.no_title));
				}
			}

			View headingView = trackInfoView.findViewById(R.id.artist_heading);
			View lineView = trackInfoView.findViewById(R.id.artist_line);
			textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
			// Each optional field shows its heading, line and text only when it is non-empty;
			// otherwise all three are GONE, so no empty section remains.
			if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
				if (headingView != null) {
					headingView.setVisibility(View.VISIBLE);
				}
				if (lineView != null) {
					lineView.setVisibility(View.VISIBLE);
				}
				if (textView != null) {
					textView.setText(trackInfoArtist);
					textView.setVisibility(View.VISIBLE);
				}
			} else {
				if (headingView != null) {
					headingView.setVisibility(View.GONE);
				}
				if (lineView != null) {
					lineView.setVisibility(View.GONE);
				}
				if (textView != null) {
					textView.setVisibility(View.GONE);
				}
			}

			headingView = trackInfoView.findViewById(R.id.album_heading);
			lineView = trackInfoView.findViewById(R.id.album_line);
			textView = (TextView) trackInfoView.findViewById(R.id.album_text);
			if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
				if (headingView != null) {
					headingView.setVisibility(View.VISIBLE);
				}
				if (lineView != null) {
					lineView.setVisibility(View.VISIBLE);
				}
				if (textView != null) {
					textView.setText(trackInfoAlbum);
					textView.setVisibility(View.VISIBLE);
				}
			} else {
				if (headingView != null) {
					headingView.setVisibility(View.GONE);
				}
				if (lineView != null) {
					lineView.setVisibility(View.GONE);
				}
				if (textView != null) {
					textView.setVisibility(View.GONE);
				}
			}

			headingView = trackInfoView.findViewById(R.id.year_heading);
			lineView = trackInfoView.findViewById(R.id.year_line);
			textView = (TextView) trackInfoView.findViewById(R.id.year_text);
			if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
				if (headingView != null) {
					headingView.setVisibility(View.VISIBLE);
				}
				if (lineView != null) {
					lineView.setVisibility(View.VISIBLE);
				}
				if (textView != null) {
					textView.setText(trackInfoYear);
					textView.setVisibility(View.VISIBLE);
				}
			} else {
				if (headingView != null) {
					headingView.setVisibility(View.GONE);
				}
				if (lineView != null) {
					lineView.setVisibility(View.GONE);
				}
				if (textView != null) {
					textView.setVisibility(View.GONE);
				}
			}

			headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
			lineView = trackInfoView.findViewById(R.id.shoutcast_line);
			textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
			if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
				if (headingView != null) {
					headingView.setVisibility(View.VISIBLE);
				}
				if (lineView != null) {
					lineView.setVisibility(View.VISIBLE);
				}
				if (textView != null) {
					textView.setText(trackInfoShoutcast);
					textView.setVisibility(View.VISIBLE);
				}
			} else {
				if (headingView != null) {
					headingView.setVisibility(View.GONE);
				}
				if (lineView != null) {
					lineView.setVisibility(View.GONE);
				}
				if (textView != null) {
					textView.setVisibility(View.GONE);
				}
			}

			headingView = trackInfoView.findViewById(R.id.description_heading);
			lineView = trackInfoView.findViewById(R.id.description_line);
			textView = (TextView) trackInfoView.findViewById(R.id.description_text);
			if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
				if (headingView != null) {
					headingView.setVisibility(View.VISIBLE);
				}
				if (lineView != null) {
					lineView.setVisibility(View.VISIBLE);
				}
				if (textView != null) {
					textView.setText(trackInfoDescription);
					textView.setVisibility(View.VISIBLE);
					ScrollView scrollView =
						(ScrollView) trackInfoView.findViewById(R.id.scrollview);
					if (scrollView != null) {
						// The scroll runnable is posted, so it runs after this preparation returns
						// rather than during it.
						scrollView.post(new ScrollToPositionRunnable4(this, scrollView));
					}
				}
			} else {
				if (headingView != null) {
					headingView.setVisibility(View.GONE);
				}
				if (lineView != null) {
					lineView.setVisibility(View.GONE);
				}
				if (textView != null) {
					textView.setVisibility(View.GONE);
				}
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			AudioItem audioItem = trackInfoItem;
			if (audioItem != null) {
				// Streams get StreamInfoTask, assets get MetadataExtractTask on an opened file
				// descriptor, and any other item gets TrackInfoLoader on its URI. The running task
				// is stored in trackInfoTask in each case.
				if (audioItem.getTrackType().isStream()) {
					trackInfoItem = audioItem;
					TrackInfoCallback3 callback = new TrackInfoCallback3(this, audioItem);
					StreamInfoTask async = new StreamInfoTask(callback);
					trackInfoTask = async;
					async.execute(audioItem.getUri());
				} else {
					trackInfoItem = audioItem;
					TrackInfoResultCallback2 callback =
						new TrackInfoResultCallback2(this, audioItem);
					if (audioItem.isAsset()) {
						MetadataExtractTask asyncTask = new MetadataExtractTask(callback);
						trackInfoTask = asyncTask;
						try {
							String fileName = audioItem.getUri();
							String folderName = (playlist != null) ? playlist.getFolder() : null;
							// The asset path is prefixed with the playlist folder, so folder
							// "music" and URI "a.mp3" give "music/a.mp3".
							if ((folderName != null) && !"".equals(folderName)) {
								fileName = folderName + "/" + fileName;
							}
							final AssetFileDescriptor assetFd = getAssets().openFd(fileName);
							asyncTask.execute(assetFd);
						} catch (IOException e) {
							// If the asset cannot be opened, the task and item are cleared and a
							// TrackInfoDialogRunnable is posted for the item.
							e.printStackTrace();
							trackInfoTask = null;
							trackInfoItem = null;
							if (handler != null) {
								handler.post(new TrackInfoDialogRunnable(this, audioItem));
							}
						}
					} else {
						TrackInfoLoader asyncTask = new TrackInfoLoader(callback);
						trackInfoTask = asyncTask;
						asyncTask.execute(audioItem.getUri());
					}
				}
			} else {
				// With no item to look up, the error runnable is posted to the handler instead of
				// being run inside onPrepareDialog.
				if (handler != null) {
					handler.post(new TrackInfoErrorRunnable4(this));
				}
			}
		} else {
			super.onPrepareDialog(id, dialog);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setRingtone(final int trackIndex, final int type) {
		// External storage must be mounted; otherwise a toast names the ringtone kind from
		// getRingtoneTypeName.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				final boolean havePlaylistEntity =
					playlist.isValidIndex(trackIndex);
				final AudioItem audioItem =
					havePlaylistEntity
						? playlist.getItem(trackIndex)
						: null;
				if (audioItem != null) {
					// Make sure we're not trying to set a live stream.
					if (audioItem.getTrackType().isStream()) {
						String action = getRingtoneTypeName(type);
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, action), Toast.LENGTH_LONG).show();
					} else {
						// SetRingtoneService gets the item, the playlist folder and the ringtone
						// type; SetRingtoneReceiver gets its result.
						final Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
						setRingtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", audioItem);
						setRingtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						setRingtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", type);
						startService(setRingtoneIntent);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			String action = getRingtoneTypeName(type);
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, action), Toast.LENGTH_LONG).show();
		}
	}

	private String getRingtoneTypeName(final int type) {
		String action;

		switch (type) {
		case RingtoneManager.TYPE_ALARM:
			action = getString(R.string.alarm_sound);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			action = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_RINGTONE:
			action = getString(R.string.ringtone);
			break;
		default:
			// Only the three RingtoneManager types are accepted. setRingtone is called with those
			// three, so the throw is not reached from this class.
			throw new IllegalArgumentException("Invalid type: " + type);
		}

		return action;
	}

	private String buildShareText(final AudioItem audioItem) {
		String text = "";

		// With a title the result is the listening_to string plus the title, then album, artist
		// and year in that order in parentheses, then the URI when it can be shared. For example
		// title "Song", album "A" and year "1999" give "<listening_to> Song (A, 1999)".
		if (audioItem != null) {
			String shareText = getString(R.string.listening_to);
			String title = audioItem.getTitle();
			if ((title != null) && (title.length() > 0)) {
				text = shareText + " " + title;
				String album = audioItem.getAlbum();
				String artist = audioItem.getArtist();
				String date = audioItem.getYear();

				boolean haveAlbum = ((album != null) && (album.length() > 0));
				boolean haveArtist = ((artist != null) && (artist.length() > 0));
				boolean haveDate = ((date != null) && (date.length() > 0));
				if (haveAlbum || haveArtist || haveDate) {
					text += " (";
					if (haveAlbum) {
						text += album;
						if (haveArtist) {
							text += ", " + artist;
						}
						if (haveDate) {
							text += ", " + date;
						}
					} else if (haveArtist) {
						text += artist;
						if (haveDate) {
							text += ", " + date;
						}
					} else if (haveDate) {
						text += date;
					}
					text += ")";
				}

				if (audioItem.hasShareableUri()) {
					if (text.length() > 0) {
						text += " ";
					}
					text += audioItem.getUri();
				}
			} else {
				// Without a title the URI alone is used, and an empty URI gives the empty result
				// that the callers replace with the app name.
				String url = audioItem.getUri();
				if ((url != null) && (url.length() > 0)) {
					text = shareText + " " + audioItem.getUri();
				}
			}
		}

		return text;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.play) {
            if (audioService != null) {
                Playlist servicePlaylist = audioService.getPlaylist();
                // The service gets the activity's playlist only when it has none, so a playlist
                // already playing is kept.
                if (servicePlaylist == null) {
                    audioService.setPlaylist(playlist);
                    audioService.refreshPlaylist();
                }
                startService(new Intent(audioService.getPlayAction()));
            }
        } else if (view.getId() == R.id.pause) {
            if (audioService != null) {
                startService(new Intent(audioService.getPauseAction()));
            }
        } else if (view.getId() == R.id.prev) {
			if (audioService != null) {
				startService(new Intent(audioService.getRewindAction()));
			}
		} else if (view.getId() == R.id.next) {
			if (audioService != null) {
				startService(new Intent(audioService.getSkipAction()));
			}
		} else if (view.getId() == R.id.indicator_shuffle_box){
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			} else {
				setPlaylistMode(PlaylistMode.SEQUENTIAL,
                    "Shuffle is off.");
			}
		} else if (view.getId() == R.id.indicator_repeat_box) {
			final RepeatMode repeatMode = getRepeatMode();
			// Each tap cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with no playlist check
			// unlike the options menu.
			switch (repeatMode) {
			case OFF:
				setRepeatMode(RepeatMode.ONE_TRACK,
						"Repeating current song.");
				break;
			case ONE_TRACK:
				setRepeatMode(RepeatMode.ALL_TRACKS,
						"Repeating all songs.");
				break;
			case ALL_TRACKS:
				setRepeatMode(RepeatMode.OFF, "Repeat is off.");
				break;
			default:
				break;
			}
		}
	}

	final void refreshNowPlaying() {
		// The seek bar is looked up on every call, because onStop clears the field.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if ((seekBar != null) && (audioService != null)) {
			if (audioService.hasTrack()) {
				seekBar.setMax(audioService.getDuration());
				// The title is set only when the view was not cached, which is why callers clear
				// trackTitleView to force an update.
				if (trackTitleView == null) {
					trackTitleView = ((TextView) findViewById(R.id.track_title));
					trackTitleView.setText(audioService.getNowPlayingText());
				}

				final int currentPosition = audioService.getPosition();
				// A position of -1 shows as 0:00 with the bar at 0; the duration shows in the same
				// way below.
				if (currentPosition != -1) {
					seekBar.setProgress(currentPosition);
					setCurrentTime(TimeFormatter.format(currentPosition));
				} else {
					seekBar.setProgress(0);
					setCurrentTime("0:00");
				}

				final int trackDuration = audioService.getDuration();
				if (trackDuration != -1) {
					setTotalTime(TimeFormatter.format(trackDuration));
				} else {
					setTotalTime("0:00");
				}

				// The periodic position update is scheduled only while playing.
				if (audioService.isPlaying()) {
					seekBar.postDelayed(positionRunnable, REFRESH_DELAY_MILLIS);
				}
			} else {
				seekBar.setProgress(0);
			}
			// The seek listener is installed again on each refresh, and the buttons follow the
			// service's playing state.
			seekBar.setOnSeekBarChangeListener(new SeekBarProgressListener(this));

			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	void updatePlayPauseButtons(boolean playing) {
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			// Exactly one of play and pause is visible: pause while playing, play otherwise.
			playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
		}
	}

	void updateShuffleIndicator(final PlaylistMode playlistMode) {
		final ImageView shuffle = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffle != null) {
			switch (playlistMode) {
			case SEQUENTIAL:
				shuffle.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffle.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_on));
				break;
			// Any mode other than SHUFFLE shows the off icon.
			default:
				shuffle.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	void updateRepeatIndicator(final RepeatMode repeatMode) {
		final ImageView repeat = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeat != null) {
			switch (repeatMode) {
			case OFF:
				repeat.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeat.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeat.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_all));
				break;
			// Any other mode shows the repeat-off icon.
			default:
				repeat.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	private void showToast(final String message) {
		if ((message != null) && (message.length() > 0)) {
			// One Toast is created lazily and reused, and each call replaces its text before
			// showing it.
			if (statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (statusToast != null) {
				statusToast.setText(message);
				statusToast.show();
			}
		}
	}

	private void setTotalTime(final String total) {
		// The view is looked up once and then cached, unlike seekBar and trackTitleView, which
		// onStop clears.
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(total);
		}
	}

	void setCurrentTime(final String current) {
		// The field is shared with AudioServiceReceiver, which changes this view's visibility.
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(current);
		}
	}
}
