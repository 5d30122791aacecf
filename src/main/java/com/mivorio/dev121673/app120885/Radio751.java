/*
 * Shows a radio playlist in a list and drives the bound AudioService and AudioCacheService from
 * it. onCreate either builds the playlist from resource arrays or starts PlaylistLoader, whose
 * result may in turn start PlaylistExpander. Those results, plus audio, save and ringtone
 * broadcasts, arrive through receivers that onStart registers and onStop removes; the receivers
 * write straight into this class's package-private fields such as playlist, seekBar and the job
 * flags. Buttons and menu items become service calls or intents. Repeat and shuffle modes persist
 * in a shared preferences file and list scroll in the activity's own preferences, while a
 * track-info dialog is filled by background lookup tasks.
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

public class Radio751 extends ListActivity
	implements View.OnClickListener
{
	/**
	 * Each receiver field is non-null while its receiver is registered: onStart creates and
	 * registers it only when the field is null, and onStop unregisters it and sets it back to
	 * null.
	 */
	private Radio751$ExpandedPlaylistReceiver expandedPlaylistReceiver;

	private Radio751$SavedPlaylistReceiver savedPlaylistReceiver;

	/**
	 * Started by onAudioServiceBound; onStop and clearCacheState cancel it and drop the reference.
	 */
	private RefreshPlaybackStatesTask playlistTask;

	/**
	 * Inflated only when dialog 2 is created; refreshInfoView and onSaveInstanceState skip their
	 * work while it is null.
	 */
	private View trackInfoView;

	/**
	 * Scroll offset of the info dialog's scroll view, saved as TrackInfoScrollY only while the
	 * dialog shows, and restored with 0 as the default.
	 */
	int trackInfoScrollY;

	/**
	 * The track strings fill dialog 2: onPrepareDialog hides the rows of any that are null or
	 * empty, and shows no_title for a missing title.
	 */
	String trackTitle;

	String trackAlbum;

	String trackArtist;

	String trackYear;

	String trackShoutcast;

	String trackDescription;

	/**
	 * Saved across recreation. While it is true, onPrepareDialog fills dialog 2, and a playlist
	 * load started in onCreate or onStart gets a maximum age of 0.
	 */
	boolean showingTrackInfo;

	/**
	 * Item whose details are being fetched. It is set before showDialog(3), read by
	 * onPrepareDialog, saved as GettingTrackInfo, and cleared on a failed asset open, in onDestroy
	 * or by clearTrackInfo.
	 */
	AudioItem trackInfoItem;
	
	/**
	 * Running lookup task, kept so onDestroy can cancel it.
	 */
	TrackInfoTask trackInfoTask;

	/**
	 * Job flags. Each is set just before its service is started and cleared when its receiver gets
	 * a result, by the cancel methods, or in onStop together with unregistering that receiver,
	 * since results sent after that would not arrive.
	 */
	boolean playlistLoaderStarted;

	boolean playlistExpanderStarted;
	
	boolean playlistSaverStarted;

	/**
	 * Job ids come only from saved state. onCreate cancels a loader or expander whose id is set
	 * and differs from this class's name, and the cancel methods reset the id.
	 */
	private String playlistLoaderId;

	private String playlistExpanderId;
	
	private String playlistSaverId;

	private boolean retainingConfig;

	/**
	 * List view state taken in onSaveInstanceState or onRestoreInstanceState, applied once by
	 * onResume and then cleared.
	 */
	private Parcelable listState;

	private com.markupartist.android.widget.e refreshAction;

	/**
	 * Offset added to list positions to get playlist indices. It starts at 0 and refreshList
	 * lowers it by one when it adds an ad header, so with one header it is -1.
	 */
	private int headerCount;

	/**
	 * -1 means not resolved yet. onCreate fills it from AppInfo.getAppId and passes it to the
	 * theme, action bar and app-name lookups.
	 */
	int themeIndex = -1;

	/** Whether to show the header */
	boolean showHeader = true;

	/**
	 * The activity's own playlist. It is null until built in onCreate or delivered by the loader
	 * or expander receivers, which replace it outright.
	 */
	Playlist playlist;

	CacheStore trackInfoCache;

	/**
	 * Static, so shared by all instances; onStart rereads it from PodcastPreferences on each
	 * start.
	 */
	private static PlaybackMode streamType = PlaybackMode.STREAM;

	/**
	 * One Toast reused by showToast, so a new message replaces the text of the previous one.
	 */
	private Toast toast = null;

	private Radio751$AudioServiceReceiver audioServiceReceiver;

	private Radio751$SetRingtoneReceiver setRingtoneReceiver;

	private Radio751$LoadedPlaylistReceiver loadedPlaylistReceiver;

	/**
	 * serviceBinding is set when bindService is called and cleared in onStop. Together with
	 * serviceBound it keeps onStart from binding twice and tells onStop whether to unbind.
	 */
	boolean serviceBound = false;

	private boolean serviceBinding = false;

	View footerView;

	/**
	 * seekBar and trackTitleView are cleared in onStop. The receivers treat a null seekBar as the
	 * playback UI not being bound, and bindPlaybackUi looks both views up again.
	 */
	SeekBar seekBar;

	TextView currentTimeView;

	private TextView totalTimeView;

	TextView trackTitleView;

	private ImageView artImage;

	private ImageButton playButton;

	private ImageButton pauseButton;

	/**
	 * Cleared in onDestroy; each use in this class and its receivers checks it for null first.
	 */
	AudioService audioService;

	/**
	 * When this is null, download and delete requests fall back to starting the cache service with
	 * an intent, cancelling a download does nothing, and isCached returns false.
	 */
	AudioCacheService audioCacheService;

	boolean cacheServiceBound;

	private boolean cacheServiceBinding = false;

	/** The context menu item: Set as ringtone */
	private boolean ringtoneEnabled = false;

	/** The context menu item: Set as notification sound */
	private boolean notificationEnabled = false;

	/** The context menu item: Set as alarm sound */
	private boolean alarmEnabled = false;

	/** The context menu item: Share */
	private boolean shareEnabled = true;

	/** The options menu item: Share */
	private boolean shareMenuEnabled = false;

	boolean blinkOn = false;

	/**
	 * Created on the thread that constructs the activity, so runnables posted to it run on the UI
	 * thread.
	 */
	private final Handler handler = new Handler();

	private boolean pendingCommand = false;

	/**
	 * Created once per instance; the same objects must be passed to unbindService in onStop as
	 * were passed to bindService.
	 */
	private ServiceConnection audioConnection = new AudioServiceConnection751(this);

	private ServiceConnection cacheConnection = new CacheServiceConnection751(this);

	/**
	 * progressTimer is started in the Paused state and stopped by showTimeAndStopTicker;
	 * seekRunnable is posted one second after bindPlaybackUi when playback is running.
	 */
	DelayedAction progressTimer;

	Runnable seekRunnable;

	public Radio751()
	{
		super();
		// Both are made in the constructor, so they exist before onCreate and before any broadcast
		// arrives.
		progressTimer = new DelayedAction(new BlinkRunnable751(this));
		seekRunnable = new ProgressUpdateRunnable751(this);
	}

	static boolean isCacheEnabled()
	{
		return false;
	}

	/**
	 * True only with a bound cache service, a non-empty URI and an existing file at the path the
	 * service gives for that URI.
	 */
	boolean isCached(String uri)
	{
		return audioCacheService != null && uri != null && uri.length() > 0
			&& new File(audioCacheService.getPath(uri)).exists();
	}

	void expandPlaylist()
	{
		// The playlist sent carries path, load mode, modes and owner; the track data goes as four
		// resource array ids for the expander to use.
		Intent expanderIntent = new Intent(this, PlaylistExpander.class);
		// The owner is this class's name, which ExpandedPlaylistReceiver compares against before
		// accepting the result.
		Playlist expandPlaylist = new PlaylistBuilder(this).setPath("Radio751/radio_playlist_120885_121673_751").
			setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).
			setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
		if (expandPlaylist != null)
		{
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", expandPlaylist);
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID",
				R.array.Radio751_track_files);
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID",
				R.array.Radio751_track_titles);
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID",
				R.array.Radio751_track_descriptions);
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID",
				R.array.Radio751_track_types);
			// The flag is set and dialog 1 shown when the job starts; ExpandedPlaylistReceiver
			// removes the dialog and clears the flag.
			playlistExpanderStarted = true;
			startService(expanderIntent);
			showDialog(1);
		}
		else
		{
			// With no playlist built, the list is redrawn with the current playlist, which may be
			// null.
			Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
			refreshList(getListView());
		}
	}

	/** Hands the new playlist to the audio service, keeping the current track where possible. */
	void updatePlaylist(Playlist newPlaylist)
	{
		// Needs both a bound service and a new list. When the service has no list, the new one is
		// handed over as it is; otherwise the branches below settle the current index and copy the
		// player state first.
		if (audioService != null && newPlaylist != null)
		{
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null)
			{
				Playlist.ensureInitialized();
				// If the service already holds the activity's current playlist, the index is left
				// alone and only the state is copied. Otherwise, if the service's list does not
				// match the new one, the method returns and the service keeps its list.
				if (servicePlaylist.equals(playlist) == false)
				{
					if (servicePlaylist.matches(newPlaylist) == false)
					{
						return;
					}
					int index = servicePlaylist.getCurrentIndex();
					// Example: the service's index is 4 but item 4 is not the playing item. The
					// playing item is then looked up in the new list, first as an item and then by
					// URI, giving -1 if it is absent or nothing is playing.
					if (index == -1 || AudioItem.isSame(servicePlaylist.getItem(index),
						audioService.getCurrentItem()) == false)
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
					// An invalid index, such as -1, leaves the new list's current index as it was.
					if (newPlaylist.isValidIndex(index))
					{
						newPlaylist.setCurrentIndex(index);
					}
				}
				// The service's player state is copied so the new list reports the same state.
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refreshPlaylist();
		}
	}

	/**
	 * The footer ad is added only while showHeader is set; refreshList removes this footer again
	 * when it runs.
	 */
	void addFooter()
	{
		if (showHeader)
		{
			footerView = AdLoader.inflateAdView(getLayoutInflater());
			if (footerView != null)
			{
				getListView().addFooterView(footerView);
			}
		}
	}

	void showTimeAndStopTicker()
	{
		// Acts only when the time view has been looked up; otherwise the ticker is left running.
		if (progressTimer != null && currentTimeView != null)
		{
			progressTimer.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	void resetSeekBar()
	{
		// Unlike the Preparing branch of the audio receiver, this looks the seek bar up when it is
		// not cached.
		if (seekBar == null)
		{
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		if (seekBar != null)
		{
			seekBar.setProgress(0);
		}
		setCurrentTime("0:00");
	}

	void startProgressTicker()
	{
		if (progressTimer != null)
		{
			progressTimer.start();
		}
	}

	/**
	 * The icons follow the stored modes, the same values the receivers reapply to a newly
	 * delivered list.
	 */
	void updateIndicators()
	{
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	void startPlaylistSave()
	{
		// Writes to the same file name the loader reads. The flag stays set until
		// SavedPlaylistReceiver sees a result.
		Intent saverIntent = new Intent(this, PlaylistSaver.class);
		saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", playlist);
		saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio751_playlist.json");
		playlistSaverStarted = true;
		startService(saverIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		// Play and pause buttons are cached in fields; updatePlayPauseButtons looks them up again
		// while they are still null.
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

		View view = findViewById(R.id.indicator_shuffle_box);
		if (view != null)
		{
			view.setOnClickListener(this);
		}

		view = findViewById(R.id.indicator_repeat_box);
		if (view != null)
		{
			view.setOnClickListener(this);
		}

		// themeIndex is resolved once per instance, then the theme is applied together with the
		// dashboard theme.
		if (themeIndex == -1)
		{
			themeIndex = AppInfo.getAppId(this);
		}

		AppInfo.applyTheme(this, themeIndex, MivorioDashboardActivity.getDashboardTheme(this));

		AppInfo.getAppName(this, themeIndex);

		ListView listView = getListView();
		// Registering the list for context menus routes long presses on rows to
		// onCreateContextMenu.
		registerForContextMenu(listView);

		view = findViewById(R.id.background_frosting);
		if (view != null)
		{
			// ARGB colour: alpha 0x7F, about half opacity, over grey 0x333333.
			view.setBackgroundColor(0x7F333333);
		}

		// Set when saved state holds a pending track-info item; like showingTrackInfo, it makes
		// the load below use a maximum age of 0.
		boolean wasShowingInfo = false;

		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			if (trackInfoItem != null)
			{
				wasShowingInfo = true;
			}
			playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");
			playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
			playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
			playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
			// A saved job whose id is set and names another class is cancelled rather than waited
			// for.
			if (playlistLoaderId != null && playlistLoaderId.equals(getClass().getName()) == false)
			{
				cancelPlaylistLoad();
			}
			if (playlistExpanderId != null && playlistExpanderId.equals(getClass().getName()) == false)
			{
				cancelPlaylistExpand();
			}
		}

		// A job still flagged from saved state is not started again; its result is awaited through
		// the receivers registered in onStart.
		if (playlistLoaderStarted == false && playlistExpanderStarted == false)
		{
			// needsExpansion picks the source. True sends the work to PlaylistLoader, whose
			// receiver may fall back to expansion; false builds the list here from the four
			// resource arrays.
			boolean starting = Playlist.needsExpansion(this, R.array.Radio751_track_types,
				R.array.Radio751_track_files);
			if (starting)
			{
				ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
				if (actionBar != null)
				{
					refreshAction = actionBar.i().
						a(R.drawable.ic_title_refresh_default);
					if (refreshAction != null)
					{
						refreshAction.a(new MenuItemClickListener751(this));
						actionBar.a(refreshAction);
					}
				}
				Intent loaderIntent = new Intent(this, PlaylistLoader.class);
				loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio751_playlist.json");
				// 24L*60*60*1000 is 86,400,000 ms, one day; the age drops to 0 while track info is
				// showing or pending.
				loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (showingTrackInfo || wasShowingInfo)? 0L:24L*60*60*1000);
				playlistLoaderStarted = true;
				startService(loaderIntent);
			}
			else
			{
				playlist = new PlaylistBuilder(this).setPath("Radio751/radio_playlist_120885_121673_751").addTracks(this,
					R.array.Radio751_track_files,
					R.array.Radio751_track_titles,
					R.array.Radio751_track_descriptions,
					R.array.Radio751_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).
					setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).
					build();
				// The synchronous branch shows the list at once; the loader branch shows it when a
				// receiver calls refreshList.
				refreshList(listView);
			}
		}

		// The volume keys then adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null)
		{
			actionBar.b(themeIndex);
		}
		streamType = PodcastPreferences.getDefaultPlayMode(this);
		// Binds only when neither bound nor already binding, so repeated starts do not stack
		// bindings; the service is found by its action, with player type 0.
		if (!serviceBound && !serviceBinding)
		{
			serviceBinding = true;
			Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		// The cache service is bound beside the audio service.
		if (!cacheServiceBound)
		{
			cacheServiceBinding = true;
			Intent cacheIntent = new Intent(this, AudioCacheService.class);
			cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(cacheIntent, cacheConnection, Context.BIND_AUTO_CREATE);
		}
		// Each receiver is created and registered only when its field is null, which holds on the
		// first start and after onStop has cleared it.
		if (audioServiceReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new Radio751$AudioServiceReceiver(this);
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

			setRingtoneReceiver = new Radio751$SetRingtoneReceiver(this);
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

			loadedPlaylistReceiver = new Radio751$LoadedPlaylistReceiver(this);
			if (loadedPlaylistReceiver != null)
			{
				registerReceiver(loadedPlaylistReceiver, filter);
			}
			// A load whose result was missed while stopped is started again now that it can be
			// received.
			if (playlist == null && playlistLoaderStarted == false && playlistExpanderStarted == false
				&& Playlist.needsExpansion(this, R.array.Radio751_track_types, R.array.Radio751_track_files))
			{
				// Reached only with no playlist, no loader or expander in flight, and a source
				// that needs expansion, the same test onCreate uses before starting the loader.
				Intent loaderIntent = new Intent(this, PlaylistLoader.class);
				loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio751_playlist.json");
				loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (showingTrackInfo || trackInfoItem != null)? 0L:24L*60*60*1000);
				playlistLoaderStarted = true;
				startService(loaderIntent);
			}
		}
		if (expandedPlaylistReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			expandedPlaylistReceiver = new Radio751$ExpandedPlaylistReceiver(this);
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

			savedPlaylistReceiver = new Radio751$SavedPlaylistReceiver(this);
			if (savedPlaylistReceiver != null)
			{
				registerReceiver(savedPlaylistReceiver, filter);
			}
		}
		// After a restart, audioService still holds the reference kept through onStop, so the UI
		// is filled at once. On a first start it is still null, and the call only looks up the
		// seek bar.
		bindPlaybackUi();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The saved list state is applied once and then cleared, so a later resume without new
		// saved state keeps the current scroll.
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
		// Scroll position and player state are written on each pause; refreshList reads the
		// position back.
		saveListPosition();
		retainingConfig = false;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Teardown mirrors onStart: the task is cancelled, both services are unbound, and each
		// receiver is unregistered.
		if (playlistTask != null)
		{
			playlistTask.cancel(true);
			playlistTask = null;
		}
		if (serviceBound || serviceBinding)
		{
			unbindService(audioConnection);
			serviceBound = false;
			serviceBinding = false;
		}
		if (cacheServiceBound || cacheServiceBinding)
		{
			unbindService(cacheConnection);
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
		if (loadedPlaylistReceiver != null)
		{
			unregisterReceiver(loadedPlaylistReceiver);
			loadedPlaylistReceiver = null;
			// Clearing the job flag together with its receiver lets onStart start a missed load
			// again, since its check requires the flag to be false.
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
		// The cached views are dropped so bindPlaybackUi and the audio receiver look them up
		// again.
		trackTitleView = null;
		seekBar = null;
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null)
		{
			actionBar.c(View.GONE);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		AudioService audioService = this.audioService;
		if (trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;
		this.audioService = null;
		// The art image's drawables are removed so the view keeps no image after destroy.
		if (artImage != null)
		{
			artImage.setImageDrawable(null);
			artImage.setBackgroundDrawable(null);
			artImage = null;
		}
	}

	final void cancelPlaylistLoad()
	{
		// The flag and id are reset first. Then a CANCEL action is sent to the loader before the
		// plain stop request; cancelPlaylistExpand follows the same order.
		Intent loaderIntent = new Intent(this, PlaylistLoader.class);
		playlistLoaderStarted = false;
		playlistLoaderId = "";
		Intent cancelLoadIntent = new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null,
			this, PlaylistLoader.class);
		startService(cancelLoadIntent);
		stopService(loaderIntent);
	}

	final void cancelPlaylistExpand()
	{
		Intent expanderIntent = new Intent(this, PlaylistExpander.class);
		playlistExpanderStarted = false;
		playlistExpanderId = "";
		Intent cancelExpandIntent = new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL",
			null, this, PlaylistExpander.class);

		startService(cancelExpandIntent);
		stopService(expanderIntent);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// This is called when the instance is being replaced for a configuration change; onPause
		// resets the flag.
		retainingConfig = true;

		return super.onRetainNonConfigurationInstance();
	}

    @Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The list state is also kept in the field, so onResume of this same instance reapplies
		// it.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		// GettingTrackInfo is written only when a lookup is pending; onCreate treats its presence
		// as track info being shown.
		if (trackInfoItem != null)
		{
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is captured only while the dialog shows and its scroll view exists.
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
		// The job flags and ids let onCreate decide whether to wait for a job, cancel it or start
		// a new one.
		outState.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
		outState.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
		outState.putBoolean("PlaylistSaverStarted", playlistSaverStarted);
		outState.putString("PlaylistLoaderId", playlistLoaderId);
		outState.putString("PlaylistExpanderId", playlistExpanderId);
		outState.putString("PlaylistSaverId", playlistSaverId);
	}

    /**
     * Mirrors the keys written in onSaveInstanceState, except the job flags and ids, which onCreate
     * already took from the same bundle and may have changed. The scroll offset defaults to 0 when
     * the dialog was not showing.
     */
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
		trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
		showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
		trackTitle = savedInstanceState.getString("TrackInfoTitle");
		trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
		trackArtist = savedInstanceState.getString("TrackInfoArtist");
		trackYear = savedInstanceState.getString("TrackInfoYear");
		trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
		trackDescription = savedInstanceState.getString("TrackInfoDescription");
		trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
	}

	void refreshList(ListView listView)
	{
		if (listView != null)
		{
			// Headers are added only before the first adapter is set, since older ListView
			// versions reject header views once setAdapter has run.
			if (listView.getAdapter() == null && showHeader)
			{
				View adView = AdLoader.inflateAdView(getLayoutInflater());
				if (adView != null)
				{
					getListView().addHeaderView(adView);
					// Each added header lowers headerCount by one; with the header at row 0, row 1
					// maps to playlist index 0.
					headerCount -= 1;
				}
			}

			// Any footer added by addFooter is removed on each refresh.
			if (footerView != null)
			{
				listView.removeFooterView(footerView);
				footerView = null;
			}

			if (showHeader)
			{
				ViewTreeObserver vto = listView.getViewTreeObserver();
				if (vto.isAlive())
				{
					vto.addOnGlobalLayoutListener(new ListLayoutListener751(this));
				}
			}

			// The adapter is created once; later refreshes swap the current playlist into it, and
			// it must be a PlaylistAdapter for the cast to hold.
			if (getListAdapter() == null)
			{
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio751));
			}
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(playlist);
				}
			}
			// Restores the position saveListPosition stored; with none stored, 0 and 0 put the
			// first row at the top.
			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			if (preferences != null)
			{
				int listIndex = preferences.getInt("listIndex", 0);
				int listTop = preferences.getInt("listTop", 0);
	            getListView().setSelectionFromTop(listIndex, listTop);
			}
		}
	}

	/**
	 * Takes a playlist index that has already been shifted by headerCount. The current index is
	 * set on the activity list before the service receives that list, and the play intent also
	 * carries the index.
	 */
	private void playTrack(int position)
	{
		if (playlist != null)
		{
			playlist.setCurrentIndex(position);
		}
		// A null adapter item skips playback, although the current index above has already
		// changed.
		AudioItem item = (AudioItem)getListAdapter().getItem(position);
		if (item != null)
		{
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				audioService.setAutoPlay(false);
			}
			if (audioService == null)
			{
				return;
			}
			Intent intent = new Intent(audioService.getPlayAction());
			intent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
			startService(intent);
			// trackTitleView is cleared so bindPlaybackUi looks it up and writes the new title.
			trackTitleView = null;
			// A play before the service is bound also binds with the same intent.
			if (!serviceBound)
			{
				serviceBinding = true;
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			}
			else
			{
				bindPlaybackUi();
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Example with one ad header: headerCount is -1, so row 0 gives -1 and is ignored, while
		// row 3 plays playlist index 2.
		int trackPosition = position + headerCount;
		if (trackPosition >= 0)
		{
			playTrack(trackPosition);
		}

		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Applies the mode to the service, the activity list and the indicator, then stores its enum
	 * name under REPEAT_MODE in the shared AudioActivity preference file that getRepeatMode reads;
	 * commit writes synchronously.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String display)
	{
		if (audioService != null)
		{
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null)
		{
			playlist.setRepeatMode(repeatMode);
		}
		updateRepeatIndicator(repeatMode);
		SharedPreferences preferences = getSharedPreferences(
			"com.mivorio.dev121673.app120885.AudioActivity", 0);
		if (preferences != null)
		{
			SharedPreferences.Editor defaultValue = preferences.edit();
			if (defaultValue != null)
			{
				defaultValue.putString("REPEAT_MODE", repeatMode.name());
				defaultValue.commit();
			}
		}
		// A null or empty display text updates without a toast.
		if (display != null && display.length() > 0)
		{
			showToast(display);
		}
	}

	/**
	 * The activity list is shuffled first. The service's list is shuffled only when its order
	 * differs from the activity list's, so a service already holding the same ordering is not
	 * reshuffled out of step.
	 */
	private void setPlaylistMode(PlaylistMode playlistMode, String display)
	{
		if (playlist != null)
		{
			playlist.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE)
			{
				playlist.shuffle();
			}
		}
		Playlist playerPlaylistPlaylist = null;
		if (audioService != null)
		{
			playerPlaylistPlaylist = audioService.getPlaylist();
		}
		if (playerPlaylistPlaylist != null)
		{
			playerPlaylistPlaylist.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE)
			{
				if (playlist != null)
				{
					if (playerPlaylistPlaylist.hasSameOrder(playlist) == false)
					{
						playerPlaylistPlaylist.shuffle();
					}
				}
				else
				{
					// Without an activity list, the service's list is shuffled on its own.
					playerPlaylistPlaylist.shuffle();
				}
			}
		}
		updateShuffleIndicator(playlistMode);
		SharedPreferences preferences = getSharedPreferences(
			"com.mivorio.dev121673.app120885.AudioActivity", 0);
		if (preferences != null)
		{
			SharedPreferences.Editor defaultValue = preferences.edit();
			if (defaultValue != null)
			{
				defaultValue.putString("PLAYLIST_MODE", playlistMode.name());
				defaultValue.commit();
			}
		}
		if (display != null && display.length() > 0)
		{
			showToast(display);
		}
	}

	/**
	 * The stored preference comes first; the playlist, then the service, then OFF are the
	 * fallbacks.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode repeatMode = null;
		SharedPreferences preferences = getSharedPreferences(
			"com.mivorio.dev121673.app120885.AudioActivity", 0);

		if (preferences != null)
		{
			// The stored name defaults to OFF; a name that is not in RepeatMode makes valueOf
			// throw IllegalArgumentException.
			repeatMode = RepeatMode.valueOf(preferences.getString("REPEAT_MODE",
				RepeatMode.OFF.name()));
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

	final PlaylistMode getPlaylistMode()
	{
		PlaylistMode playlistMode = null;
		SharedPreferences preferences = getSharedPreferences(
			"com.mivorio.dev121673.app120885.AudioActivity", 0);

		if (preferences != null)
		{
			// Same pattern as getRepeatMode, with SEQUENTIAL as the default for PLAYLIST_MODE.
			playlistMode = PlaylistMode.valueOf(preferences.getString("PLAYLIST_MODE",
				PlaylistMode.SEQUENTIAL.name()));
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

	final void saveListPosition()
	{
		// Example: row 5 is first visible with its top scrolled 20 px above the list. This stores
		// 5 and -20, and setSelectionFromTop(5, -20) in refreshList restores that offset.
		int listIndex = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int listTop = v == null? 0:v.getTop();
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);

		if (preferences != null)
		{
			SharedPreferences.Editor defaultValue = preferences.edit();

			if (defaultValue != null)
			{
				defaultValue.putInt("listIndex", listIndex);
				defaultValue.putInt("listTop", listTop);
				// Player state and current index go to the same activity preferences, but only
				// when a playlist exists.
				if (playlist != null)
				{
					defaultValue.putString("playerState", playlist.getPlayerState().name());
					defaultValue.putInt("currentTrack", playlist.getCurrentIndex());
				}
				defaultValue.commit();
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem shuffle = menu.findItem(R.id.shuffle_mode);
		// The shuffle item offers the opposite of the current mode: "on" while sequential, "off"
		// otherwise.
		if (shuffle != null)
		{
			PlaylistMode playlistMode = getPlaylistMode();

			if (playlistMode == PlaylistMode.SEQUENTIAL)
			{
				shuffle.setTitle(getString(R.string.audio_options_menu_shuffle_on));
				shuffle.setIcon(R.drawable.ic_menu_shuffle);
			}
			else
			{
				shuffle.setTitle(getString(R.string.audio_options_menu_shuffle_off));
				shuffle.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		}
		MenuItem repeat = menu.findItem(R.id.repeat_mode);
		if (repeat != null)
		{
			SubMenu subMenu = repeat.getSubMenu();
			if (subMenu != null)
			{
				RepeatMode repeatMode = getRepeatMode();
				// OFF, and any mode not listed, checks the off item.
				int itemId = R.id.repeat_mode_off;
				switch (repeatMode)
				{
					case ONE_TRACK:
						itemId = R.id.repeat_mode_single;
						break;

					case ALL_TRACKS:
						itemId = R.id.repeat_mode_all;
						break;

					default:
						break;
				}
				MenuItem repeatMode_X = subMenu.findItem(itemId);
				if (repeatMode_X != null)
				{
					repeatMode_X.setChecked(true);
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
		// The share item stays only while shareMenuEnabled is true.
		if (shareMenuEnabled == false)
		{
			menu.removeItem(R.id.share);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean whatItem = false;

		switch (item.getItemId())
		{
			case R.id.shuffle_mode:
			{
				PlaylistMode playlistMode = getPlaylistMode();
				if (playlistMode == PlaylistMode.SEQUENTIAL)
				{
					setPlaylistMode(PlaylistMode.SHUFFLE,
						"Shuffle is on.");
				}
				else
				{
					setPlaylistMode(PlaylistMode.SEQUENTIAL,
						"Shuffle is off.");
				}
				whatItem = true;
			}
				break;

			case R.id.repeat_mode_off:
			{
				// Repeat choices act only with a playlist; without one, whatItem stays false and
				// the item goes to the superclass.
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.OFF, "Repeat is off.");
					whatItem = true;
				}
			}
				break;

			case R.id.repeat_mode_single:
			{
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ONE_TRACK,
						"Repeating current song.");
					whatItem = true;
				}
			}
				break;

			case R.id.repeat_mode_all:
			{
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ALL_TRACKS,
						"Repeating all songs.");
					whatItem = true;
				}
			}
				break;

			case R.id.share:
			{
				// Share text in order of preference: the service's now-playing text plus its
				// shareable URI, then the activity list's current item through buildShareText,
				// then the app name.
				String shareMsg = "";
				if (audioService != null && audioService.hasTrack())
				{
					String nowPlaying = audioService.getNowPlayingText();
					// Text equal to the no_track string is not shared.
					if (nowPlaying != null && nowPlaying.length() > 0 &&
						nowPlaying.equals(getString(R.string.no_track))
						== false)
					{
						shareMsg = getString(R.string.listening_to) + " " +
							nowPlaying;
					}
					AudioItem audioItem = audioService.getCurrentItem();
					if (audioItem != null && audioItem.hasShareableUri())
					{
						if (shareMsg.length() > 0)
						{
							shareMsg += " ";
						}
						shareMsg += audioItem.getUri();
					}
				}
				else
				{
					if (playlist != null && playlist.getCurrentIndex() != -1)
					{
						AudioItem audioItem = playlist.getCurrentItem();
						shareMsg = buildShareText(audioItem);
					}
				}
				// An empty result, for example with no service track and no current playlist
				// index, falls back to the listening_to text and the app name.
				if (shareMsg.length() == 0)
				{
					String dataName = AppInfo.getAppName(this, themeIndex);
					shareMsg = getString(R.string.listening_to) + " " +
						dataName;
				}
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					shareMsg);
				startActivity(Intent.createChooser(shareIntent,
					getString(R.string.share_using)));
				whatItem = true;
			}
				break;

			case R.id.about:
				showDialog(0);
				whatItem = true;
				break;

			case R.id.settings:
				Intent intent = new Intent(this,
					PodcastPreferences.class);

				startActivity(intent);
				whatItem = true;
				break;
		}

		return whatItem? true:super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
		ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		// The cast holds because the menu comes from the list registered in onCreate.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int pos = info.position;
		// Adding headerCount turns the row position into a playlist index, as in onListItemClick.
		pos += headerCount;
		if (playlist != null && playlist.isValidIndex(pos))
		{
			AudioItem audioItem = playlist.getItem(pos);
			if (audioItem != null)
			{
				menu.setHeaderTitle(audioItem.getTitle());
				// Each item's group id names its action (6 info, 1 ringtone, 2 notification, 3
				// alarm, 4 share, 5 stop). Its item id carries the raw row position, which
				// onContextItemSelected shifts again.
				menu.add(6, info.position,
					0, R.string.audio_context_menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled)
			{
				menu.add(1, info.position,
					0, R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled)
			{
				menu.add(2, info.position,
					0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled)
			{
				menu.add(3, info.position,
					0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled)
			{
				menu.add(4, info.position,
					0, R.string.audio_context_menu_share);
			}
			menu.add(5, info.position,
				0, R.string.audio_context_menu_stop);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean retVal = false;

		// The item id is the raw row position set in onCreateContextMenu; -1 skips all handling.
		int pos = item.getItemId();

		if (pos != -1)
		{
			pos += headerCount;
			switch (item.getGroupId())
			{
				// set as ringtone
				case 1:
					if (ringtoneEnabled)
					{
						setAsRingtone(pos, RingtoneManager.TYPE_RINGTONE);
					}
					break;

				// set as notification sound
				case 2:
					if (notificationEnabled)
					{
						setAsRingtone(pos, RingtoneManager.TYPE_NOTIFICATION);
					}
					break;

				// set as alarm sound
				case 3:
					if (alarmEnabled)
					{
						setAsRingtone(pos, RingtoneManager.TYPE_ALARM);
					}
					break;

				// share
				case 4:
				{
					// Share builds its text from the item through buildShareText, falling back to
					// the app name, and shows a toast when the item or the playlist is missing.
					if (shareEnabled)
					{
						Intent shareIntent = null;
						if (playlist != null)
						{
							AudioItem audioItem = playlist.getItem(pos);
							if (audioItem != null)
							{
								String shareMsg = buildShareText(audioItem);

								if (shareMsg.length() == 0)
								{
									String dataName = AppInfo.getAppName(this, themeIndex);
									shareMsg = getString(R.string.listening_to) + " " + dataName;
								}

								shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
									shareMsg);
								shareIntent = Intent.createChooser(shareIntent,
									getString(R.string.share_using));
							}
							else
							{
								Toast.makeText(this, R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast.makeText(this, R.string.error_no_attached_playlist,
								Toast.LENGTH_LONG).show();
						}
						if (shareIntent != null)
						{
							startActivity(shareIntent);
						}
					}
					break;
				}

				// track info
				case 6:
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(pos);
						if (audioItem != null)
						{
							audioItem.getTrackType().isStream();
							trackInfoItem = audioItem;
							// trackInfoItem is set before showDialog(3) because onPrepareDialog
							// reads it to choose the lookup task.
							showDialog(3);
						}
					}
					break;

				// stop
				case 5:
				{
					if (audioService != null)
					{
						Intent stopIntent = new Intent(audioService.getStopAction());
						startService(stopIntent);
					}
				}
					break;

				case 14:
					playTrack(pos);
					break;

				case 15:
					playTrack(pos);
					break;

				// pause
				case 16:
				{
					// Pause acts only when the activity list matches the service's and the chosen
					// row is its current track.
					if (audioService != null && playlist != null)
					{
						boolean matches = playlist.matches(audioService.getPlaylist());
						if (matches)
						{
							matches = playlist.isCurrentIndex(pos);
						}
						if (matches)
						{
							audioService.refreshPlaylist();
							audioService.setAutoPlay(false);

							Intent pauseIntent = new Intent(audioService.getPauseAction());
							startService(pauseIntent);
						}
					}

					break;
				}

				// stop the current track
				case 17:
				{
					// Same check as pause, followed by a stop intent.
					if (audioService != null && playlist != null)
					{
						boolean matches = playlist.matches(audioService.getPlaylist());
						if (matches)
						{
							matches = playlist.isCurrentIndex(pos);
						}
						if (matches)
						{
							audioService.refreshPlaylist();
							audioService.setAutoPlay(false);

							Intent previousIntent = new Intent(audioService.getStopAction());
							startService(previousIntent);
						}
					}

					break;
				}

				// rewind to the start
				case 18:
				{
					// On the current track, rewind seeks the service to 0 and zeroes the cached
					// progress. On another track only the cached progress is zeroed, which needs
					// the cache service. Either change redraws the list.
					if (audioService != null && playlist != null)
					{
						boolean changed = false;
						boolean matches = playlist.matches(audioService.getPlaylist());
						if (matches)
						{
							matches = playlist.isCurrentIndex(pos);
						}
						if (matches)
						{
							audioService.refreshPlaylist();
							audioService.setAutoPlay(false);
							audioService.seekTo(0);
							if (audioCacheService != null)
							{
								audioCacheService.setProgress(playlist.getItemKey(pos), 0);
							}
							changed = true;
						}
						else if (audioCacheService != null)
						{
							audioCacheService.setProgress(playlist.getItemKey(pos), 0);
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
				}

				// download and play
				case 11:
				{
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(pos);

						// Only downloadable items that are not streams qualify. With no bound
						// cache service, a DOWNLOAD intent carries the URI and the autoplay flag,
						// which is true here and false for group 12.
						if (audioItem != null && audioItem.isDownloadable()
							&& audioItem.getTrackType().isStream() == false)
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

				// download
				case 12:
				{
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(pos);

						if (audioItem != null && audioItem.isDownloadable()
							&& audioItem.getTrackType().isStream() == false)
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

				// cancel download
				case 13:
				{
					// Cancelling needs the bound cache service; there is no intent fallback.
					if (playlist != null && audioCacheService != null)
					{
						AudioItem audioItem = playlist.getItem(pos);
						if (audioItem != null)
						{
							audioCacheService.cancelDownload(audioItem.getUri());
						}
					}
				}
					break;

				// delete the cached file
				case 19:
				{
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(pos);

						if (audioItem != null)
						{
							// As with downloads, deletion falls back to a DELETE intent when the
							// cache service is not bound.
							if (audioCacheService != null)
							{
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
				}
					break;

				default:
					// Unknown groups go straight to the superclass.
					return super.onContextItemSelected(item);
			}
			// Every handled group counts as consumed, even when its guards skipped the action.
			retVal = true;
		}

		return retVal? retVal:super.onContextItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog builder = null;

		// Dialog ids: 0 about, 1 loading while the expander runs, 2 track info, 3 progress while
		// the lookup runs.
		switch (id)
		{
			case 0:
				try
				{
					// A NameNotFoundException from the factory leaves builder null.
					builder = AboutDialogFactory.create(this);
				}
				catch (PackageManager.NameNotFoundException e)
				{
				}
				break;

			case 1:
			{
				ProgressDialog dialog = new ProgressDialog(this);
				builder = dialog;
				dialog.setMessage(getString(R.string.loading));
				dialog.setIndeterminate(true);
				dialog.setOnCancelListener(new FinishOnCancelListener9(this));
				break;
			}

			case 2:
				LayoutInflater inflater = LayoutInflater.from(this);
				// trackInfoView is kept so onPrepareDialog(2), refreshInfoView and
				// onSaveInstanceState can reach its views.
				trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
				builder = new AlertDialog.Builder(this).
					setTitle(R.string.track_info_dialog_title).
					setView(trackInfoView).
					setPositiveButton(R.string.ok, new ResetPlayingOnClickListener(this)).
					setOnCancelListener(new ResetPlayingOnCancelListener(this)).create();
				break;

			case 3:
			{
				ProgressDialog progressDialog = new ProgressDialog(this);
				builder = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new CancelTaskListener751(this));
				break;
			}

			default:
				builder = super.onCreateDialog(id);
		}

		return builder;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch (id)
		{
			case 2:
				// Dialog 2 is filled only while showingTrackInfo is set and the view exists. The
				// dialog argument is not read, which lets refreshInfoView pass null.
				if (showingTrackInfo && trackInfoView != null)
				{
					View titleView;
					TextView textView = (TextView)trackInfoView.findViewById(R.id.title_text);
					if (textView != null)
					{
						// An empty title shows no_title; each field below instead hides its
						// heading, line and text when it is empty.
						if (trackTitle != null && trackTitle.length() > 0)
						{
							textView.setText(trackTitle);
						}
						else
						{
							textView.setText(getString(R.string.no_title));
						}
					}
					View headingView = trackInfoView.findViewById(R.id.artist_heading);
					titleView = trackInfoView.findViewById(R.id.artist_line);
					textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
					if (trackArtist != null && trackArtist.length() > 0)
					{
						if (headingView != null)
						{
							headingView.setVisibility(View.VISIBLE);
						}
						if (titleView != null)
						{
							titleView.setVisibility(View.VISIBLE);
						}
						if (textView != null)
						{
							textView.setText(trackArtist);
							textView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (headingView != null)
						{
							headingView.setVisibility(View.GONE);
						}
						if (titleView != null)
						{
							titleView.setVisibility(View.GONE);
						}
						if (textView != null)
						{
							textView.setVisibility(View.GONE);
						}
					}
					headingView = trackInfoView.findViewById(R.id.album_heading);
					titleView = trackInfoView.findViewById(R.id.album_line);
					textView = (TextView)trackInfoView.findViewById(R.id.album_text);
					if (trackAlbum != null && trackAlbum.length() > 0)
					{
						if (headingView != null)
						{
							headingView.setVisibility(View.VISIBLE);
						}
						if (titleView != null)
						{
							titleView.setVisibility(View.VISIBLE);
						}
						if (textView != null)
						{
							textView.setText(trackAlbum);
							textView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (headingView != null)
						{
							headingView.setVisibility(View.GONE);
						}
						if (titleView != null)
						{
							titleView.setVisibility(View.GONE);
						}
						if (textView != null)
						{
							textView.setVisibility(View.GONE);
						}
					}
					headingView = trackInfoView.findViewById(R.id.year_heading);
					titleView = trackInfoView.findViewById(R.id.year_line);
					textView = (TextView)trackInfoView.findViewById(R.id.year_text);
					if (trackYear != null && trackYear.length() > 0)
					{
						if (headingView != null)
						{
							headingView.setVisibility(View.VISIBLE);
						}
						if (titleView != null)
						{
							titleView.setVisibility(View.VISIBLE);
						}
						if (textView != null)
						{
							textView.setText(trackYear);
							textView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (headingView != null)
						{
							headingView.setVisibility(View.GONE);
						}
						if (titleView != null)
						{
							titleView.setVisibility(View.GONE);
						}
						if (textView != null)
						{
							textView.setVisibility(View.GONE);
						}
					}
					headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
					titleView = trackInfoView.findViewById(R.id.shoutcast_line);
					textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
					if (trackShoutcast != null && trackShoutcast.length() > 0)
					{
						if (headingView != null)
						{
							headingView.setVisibility(View.VISIBLE);
						}
						if (titleView != null)
						{
							titleView.setVisibility(View.VISIBLE);
						}
						if (textView != null)
						{
							textView.setText(trackShoutcast);
							textView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (headingView != null)
						{
							headingView.setVisibility(View.GONE);
						}
						if (titleView != null)
						{
							titleView.setVisibility(View.GONE);
						}
						if (textView != null)
						{
							textView.setVisibility(View.GONE);
						}
					}
					headingView = trackInfoView.findViewById(R.id.description_heading);
					titleView = trackInfoView.findViewById(R.id.description_line);
					textView = (TextView)trackInfoView.findViewById(R.id.description_text);
					if (trackDescription != null && trackDescription.length() > 0)
					{
						if (headingView != null)
						{
							headingView.setVisibility(View.VISIBLE);
						}
						if (titleView != null)
						{
							titleView.setVisibility(View.VISIBLE);
						}
						if (textView != null)
						{
							textView.setText(trackDescription);
							textView.setVisibility(View.VISIBLE);
							ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null)
							{
								// Posted so the scroll runs after this method returns and the new
								// text is in place.
								scrollView.post(new ScrollRunnable751(this,
		scrollView));
							}
						}
					}
					else
					{
						if (headingView != null)
						{
							headingView.setVisibility(View.GONE);
						}
						if (titleView != null)
						{
							titleView.setVisibility(View.GONE);
						}
						if (textView != null)
						{
							textView.setVisibility(View.GONE);
						}
					}
				}
				break;

			case 3:
			{
				// Chooses the lookup by item type: streams go to StreamInfoTask, asset files to
				// MetadataExtractTask, and everything else to TrackInfoLoader. Each task is stored
				// in trackInfoTask so it can be cancelled.
				AudioItem audioItem = trackInfoItem;
				if (audioItem != null)
				{
					if (audioItem.getTrackType().isStream())
					{
						trackInfoItem = audioItem;
						StatsCallbackHandler751 callback = new StatsCallbackHandler751(this, audioItem);
						StreamInfoTask statsTask = new StreamInfoTask(callback);
						trackInfoTask = statsTask;
						statsTask.execute(audioItem.getUri());
					}
					else
					{
						trackInfoItem = audioItem;
						TrackDetailsCallbackHandler751 callback = new TrackDetailsCallbackHandler751(this, audioItem);
						if (audioItem.isAsset())
						{
							MetadataExtractTask trackTask = new MetadataExtractTask(callback);
							trackInfoTask = trackTask;
							try
							{
								String uri = audioItem.getUri();
								// Example: folder music and URI a.mp3 open music/a.mp3 from the
								// assets; a null or empty folder uses the URI as it is.
								String assetFolder = playlist != null ? playlist.getFolder() : null;
								if (assetFolder != null && assetFolder.equals("") == false)
								{
									uri = assetFolder + "/" + uri;
								}
								AssetFileDescriptor afd = getAssets().openFd(uri);
								trackTask.execute(afd);
							}
							catch (IOException e)
							{
								// On a failed open, the task and item are dropped and
								// TrackInfoRunnable751 is posted, so it runs after dialog
								// preparation ends.
								e.printStackTrace();
								trackInfoTask = null;
								trackInfoItem = null;
								if (handler != null)
								{
									handler.post(new TrackInfoRunnable751(this,
										audioItem));
								}
							}
						}
						else
						{
							TrackInfoLoader trackInfoTask = new TrackInfoLoader(callback);
							this.trackInfoTask = trackInfoTask;
							trackInfoTask.execute(audioItem.getUri());
						}
					}
				}
				else
				{
					// With no pending item, TrackInfoErrorRunnable751 is posted instead of
					// starting a task.
					if (handler != null)
					{
						handler.post(new TrackInfoErrorRunnable751(this));
					}
				}
				break;
			}

			default:
				super.onPrepareDialog(id, dialog);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void setAsRingtone(int position, int ringtoneType)
	{
		// Checks in order: external storage mounted, playlist present, valid index, not a stream.
		// Each failure shows a toast; the storage and stream toasts name the ringtone type.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			if (playlist != null)
			{
				AudioItem audioItem = (playlist.isValidIndex(position) ? playlist.getItem(position):null);

				if (audioItem != null)
				{
					if (audioItem.getTrackType().isStream() == false)
					{
						// The result comes back through SetRingtoneReceiver.
						Intent setIntent = new Intent(this, SetRingtoneService.class);
						setIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", audioItem);
						setIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						setIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(setIntent);
					}
					else
					{
						Toast.makeText(this, getString(
							R.string.unable_to_set_live_stream ,
							ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_could_not_get_selected_item,
						Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_no_attached_playlist,
					Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(this, getString(
				R.string.unable_to_set_no_external_storage ,
				ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
		}
	}

	private String ringtoneTypeName(int ringtoneType)
	{
		String typeName = "";

		// Only the three RingtoneManager types used by the context menu are mapped; any other
		// value throws IllegalArgumentException.
		switch (ringtoneType)
		{
			case RingtoneManager.TYPE_RINGTONE: typeName = getString(R.string
				.ringtone); break;

			case RingtoneManager.TYPE_NOTIFICATION: typeName = getString(R
				.string.notification_sound); break;

			case RingtoneManager.TYPE_ALARM: typeName = getString(R.string
				.alarm_sound); break;

			default: throw new IllegalArgumentException("Invalid type: " +
				ringtoneType);
		}

		return typeName;
	}

	private String buildShareText(AudioItem audioItem)
	{
		String retVal = "";
		// Example: title T, artist A, no album and year Y give the listening_to text followed by T
		// (A, Y), plus a space and the URI when the item's URI is shareable.
		if (audioItem != null)
		{
			String listening = getString(R.string.listening_to);
			String title = audioItem.getTitle();
			if (title != null && title.length() > 0)
			{
				retVal = listening + " " + title;
				String artist = audioItem.getArtist();
				String album = audioItem.getAlbum();
				String year = audioItem.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				if (hasArtist || hasAlbum || hasYear)
				{
					retVal += " (";
					if (hasArtist)
					{
						retVal += artist;
						if (hasAlbum)
						{
							retVal += ", " + album;
						}
						if (hasYear)
						{
							retVal += ", " + year;
						}
					}
					else if (hasAlbum)
					{
						retVal += album;
						if (hasYear)
						{
							retVal += ", " + year;
						}
					}
					else if (hasYear)
					{
						retVal += year;
					}
					retVal += ")";
				}
				if (audioItem.hasShareableUri())
				{
					if (retVal.length() > 0)
					{
						retVal += " ";
					}
					retVal += audioItem.getUri();
				}
			}
			else
			{
				// Without a title the URI is used; an empty URI leaves the result empty, so
				// callers fall back to the app name.
				String uri = audioItem.getUri();
				if (uri != null && uri.length() > 0)
				{
					retVal = listening + " " + audioItem.getUri();
				}
			}
		}
		return retVal;
	}

	@Override
	public void onClick(View view)
	{
		int viewId = view.getId();

		if (viewId == R.id.play)
		{
			if (audioService != null)
			{
				// The activity list goes to the service only when the service has none, so a list
				// the service already holds is kept.
				if (audioService.getPlaylist() == null)
				{
					audioService.setPlaylist(playlist);
					audioService.refreshPlaylist();
				}
				startService(new Intent(audioService.getPlayAction()));
			}
		}
		else if (viewId == R.id.pause)
		{
			if (audioService != null)
			{
				startService(new Intent(audioService.getPauseAction()));
			}
		}
		else if (viewId == R.id.prev)
		{
			if (audioService != null)
			{
				startService(new Intent(audioService.getRewindAction()));
			}
		}
		else if (viewId == R.id.next)
		{
			if (audioService != null)
			{
				startService(new Intent(audioService.getSkipAction()));
			}
		}
		else if (viewId == R.id.indicator_shuffle_box)
		{
			PlaylistMode playlistMode = getPlaylistMode();
			if (playlistMode == PlaylistMode.SEQUENTIAL)
			{
				setPlaylistMode(
					PlaylistMode.SHUFFLE,
					"Shuffle is on.");
			}
			else
			{
				setPlaylistMode(
					PlaylistMode.SEQUENTIAL,
					"Shuffle is off.");
			}
		}
		else if (viewId == R.id.indicator_repeat_box)
		{
			RepeatMode repeatMode = getRepeatMode();
			// The repeat box cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
			switch (repeatMode)
			{
				case OFF:
				{
					setRepeatMode(RepeatMode.ONE_TRACK,
						"Repeating current song.");
					break;
				}

				case ONE_TRACK:
				{
					setRepeatMode(RepeatMode.ALL_TRACKS,
						"Repeating all songs.");
					break;
				}

				case ALL_TRACKS:
				{
					setRepeatMode(RepeatMode.OFF,
						"Repeat is off.");
					break;
				}
			}
		}
	}

	final void bindPlaybackUi()
	{
		// Needs both the seek bar and a bound service; the seek bar lookup happens either way.
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null && audioService != null)
		{
			boolean playing = audioService.hasTrack();
			if (playing)
			{
				// The maximum is the duration, so positions from the service map straight onto the
				// bar.
				seekBar.setMax(audioService.getDuration());
				// The title is written only when the view was not cached, that is after onStop or
				// playTrack cleared it.
				if (trackTitleView == null)
				{
					trackTitleView = (TextView)findViewById(R.id.track_title);
					trackTitleView.setText(audioService.getNowPlayingText());
				}
				int progress = audioService.getPosition();
				// A position of -1 resets the bar and label to 0:00; a duration of -1 does the
				// same for the total.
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
				int duration = audioService.getDuration();
				if (duration != -1)
				{
					setTotalTime(TimeFormatter.format(duration));
				}
				else
				{
					setTotalTime("0:00");
				}
				if (audioService.isPlaying())
				{
					// The progress runnable starts one second later, and only while the service is
					// playing.
					seekBar.postDelayed(seekRunnable, 1000);
				}
			}
			else
			{
				seekBar.setProgress(0);
			}
			// A new listener is installed on each call.
			seekBar.setOnSeekBarChangeListener(new SeekBarListener751(this));
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	void updatePlayPauseButtons(boolean playing)
	{
		// Exactly one of play and pause ends up visible when both buttons exist: pause while
		// playing, play otherwise.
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

	private void updateShuffleIndicator(PlaylistMode shuffleMode)
	{
		ImageView view = (ImageView)findViewById(R.id.indicator_shuffle);
		if (view != null)
		{
			// Any mode other than SHUFFLE shows the off icon.
			switch (shuffleMode)
			{
				case SEQUENTIAL:
					view.setImageDrawable(getResources().
						getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;

				case SHUFFLE:
					view.setImageDrawable(getResources().
						getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;

				default:
					view.setImageDrawable(getResources().
						getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
			}
		}
	}

	private void updateRepeatIndicator(RepeatMode repeatMode)
	{
		ImageView view = (ImageView)findViewById(R.id.indicator_repeat);
		if (view != null)
		{
			switch (repeatMode)
			{
				case OFF:
					view.setImageDrawable(getResources().
						getDrawable(R.drawable.ic_indicator_repeat_off));
					break;

				case ONE_TRACK:
					view.setImageDrawable(getResources().
						getDrawable(R.drawable.ic_indicator_repeat_one));
					break;

				case ALL_TRACKS:
					view.setImageDrawable(getResources().
						getDrawable(R.drawable.ic_indicator_repeat_all));
					break;

				default:
					view.setImageDrawable(getResources().
						getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
			}
		}
	}

	private void showToast(String msg)
	{
		if (msg != null && msg.length() > 0)
		{
			if (toast == null)
			{
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null)
			{
				toast.setText(msg);
				toast.show();
			}
		}
	}

	private void setTotalTime(String timeString)
	{
		// Both time setters look up their view lazily and cache it; a missing view makes the call
		// a no-op.
		if (totalTimeView == null)
		{
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		if (totalTimeView != null)
		{
			totalTimeView.setText(timeString);
		}
	}

	void setCurrentTime(String timeString)
	{
		if (currentTimeView == null)
		{
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView != null)
		{
			currentTimeView.setText(timeString);
		}
	}

	/**
	 * The playback mode handed to the audio service when it connects; onStart rereads it from
	 * the preferences before binding.
	 */
	static PlaybackMode getPlaylist()
	{
		return streamType;
	}

	/**
	 * Runs on every connect of the audio service: the cache states are brought in line.
	 */
	static void onAudioServiceBound(Radio751 radio)
	{
		// A new task is started on each call; onStop and clearCacheState cancel it.
		radio.playlistTask = new RefreshPlaybackStatesTask();
		// The activity is assigned before execute so the task sees it from its first step.
		radio.playlistTask.activity = radio;
		radio.playlistTask.execute();
	}

	/**
	 * The cache service is gone: the task that reads it is stopped.
	 */
	static void clearCacheState(Radio751 radio)
	{
		if (radio.playlistTask != null)
		{
			radio.playlistTask.cancel(true);
			radio.playlistTask = null;
		}
	}

	/**
	 * Ends the pending request: no item is waiting for track info any more.
	 */
	static void clearTrackInfo(Radio751 radio)
	{
		radio.trackInfoItem = null;
	}

	/**
	 * Drops the finished or cancelled lookup task; the track fields stay as set.
	 */
	static void prepareInfoDialog(Radio751 radio)
	{
		radio.trackInfoTask = null;
	}

	/**
	 * Pushes the track info fields into the info dialog's views once it exists. All fields must
	 * be set before this refresh.
	 */
	static void refreshInfoView(Radio751 radio)
	{
		if (radio.trackInfoView != null)
		{
			// Reuses the dialog 2 fill logic, which still requires showingTrackInfo to be true.
			radio.onPrepareDialog(2, null);
		}
	}
}
