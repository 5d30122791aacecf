/*
 * Shows one station's tracks as a list with play, pause, skip, shuffle and repeat controls,
 * driving a bound audio service and a bound cache service. onStart binds both services and
 * registers five receivers; onStop unbinds, unregisters and clears the loader, expander and saver
 * flags. The playlist is either built straight from resource arrays or arrives through the
 * PlaylistLoader, PlaylistExpander and PlaylistSaver services, whose broadcasts the receivers
 * handle before attachToService hands it to the player. Shuffle and repeat modes persist in a
 * shared preferences file, the list scroll position in the activity's own preferences, and context
 * menu group ids select per-track actions.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.io.File;
import java.io.IOException;

public class Radio744 extends ListActivity implements View.OnClickListener {
	/**
	 * -1 means not yet resolved; onCreate replaces it with AppInfo.getAppId.
	 */
	int stationId = -1;
	/**
	 * Controls the ad header and footer views; populateList and addFooter check it.
	 */
	boolean showHeader = true;
	/**
	 * The playlist this activity shows; receivers replace it and attachToService passes it to the
	 * player.
	 */
	Playlist attachedPlaylist;
	AudioService audioService;
	CacheStore pendingTask;
	private Parcelable listState;
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	TrackInfoTask ringtoneTask;
	/**
	 * These three flags are true from a job's startService until its result broadcast; they go
	 * into the saved state, and onStop clears them because the receivers that would see the result
	 * are gone.
	 */
	boolean playlistLoaderStarted;
	boolean playlistExpanderStarted;
	boolean playlistSaverStarted;
	/**
	 * Job ids restored in onCreate; a non-null id other than this class name cancels the job, and
	 * cancelPlaylistLoader and cancelPlaylistExpander set theirs to the empty string.
	 */
	private String playlistLoaderId;
	private String playlistExpanderId;
	private String playlistSaverId;
	/**
	 * Added to a list row position to get a playlist index; it drops by one for each header view
	 * added, so with one header it is -1.
	 */
	private int listOffset;
	private boolean retainingConfig;
	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	private static PlaybackMode streamType = PlaybackMode.STREAM;
	/**
	 * One Toast reused by showMessage, so a new message replaces the text of the one shown rather
	 * than queueing another.
	 */
	private Toast statusToast = null;
	/**
	 * bindingPending covers the time between bindService and the connect, so onStart does not bind
	 * twice.
	 */
	boolean serviceBound = false;
	private boolean bindingPending = false;
	/**
	 * Feature switches for context menu and options menu entries; only shareEnabled starts true.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = false;
	boolean showingTrackInfo;
	boolean trackInfoLoaded = false;
	/**
	 * The item whose track info is being fetched; set by the context menu, restored from saved
	 * state and read when dialog 3 is prepared.
	 */
	AudioItem gettingTrackInfo;
	/**
	 * Created with the activity, so runnables posted to it run on the thread that constructed the
	 * activity.
	 */
	private final Handler uiHandler = new Handler();
	private Radio744$AudioServiceReceiver audioServiceReceiver;
	private Radio744$SetRingtoneReceiver setRingtoneReceiver;
	private Radio744$LoadedPlaylistReceiver loadedPlaylistReceiver;
	private Radio744$ExpandedPlaylistReceiver expandedPlaylistReceiver;
	private Radio744$SavedPlaylistReceiver savedPlaylistReceiver;
	private com.markupartist.android.widget.e refreshAction;
	/**
	 * Bound cache service, or null while unbound; isCached and the download, delete and progress
	 * actions use it directly when set.
	 */
	AudioCacheService audioCacheService;
	private boolean seekStarted = false;
	private View trackInfoView;
	/**
	 * Started on Paused and stopped on Playing, Stopped and Preparing by the audio receiver.
	 */
	DelayedAction progressUpdater;
	SeekBar seekBar;
	/**
	 * Ad footer added by addFooter and removed again by populateList.
	 */
	View footerView;
	private ImageView albumArtView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private TextView timeTotalView;
	/**
	 * Package-private because AudioServiceReceiver makes it visible again.
	 */
	TextView timeCurrentView;
	/**
	 * Cached title view; refreshPlayback sets the title only while this is null, so nulling it
	 * forces the next refresh to rewrite the title.
	 */
	TextView trackTitleView;
	boolean cacheServiceBound;
	private boolean cacheBindingPending = false;
	private ServiceConnection playerConnection;
	private ServiceConnection secondConnection;
	/**
	 * Cache sync task started on each audio service connect; cancelled in onStop and when the
	 * cache service goes away.
	 */
	private CacheRefreshTask10 trackInfoTask;

	/**
	 * Connections and runnables are created once and capture this activity; unbindService needs
	 * the same ServiceConnection objects that bindService received.
	 */
	public Radio744() {
		playerConnection = new Radio744AudioConnection(this);
		secondConnection = new Radio744CacheConnection(this);
		progressUpdater = new DelayedAction(new Radio744BlinkRunnable(this));
		positionRunnable = new ProgressUpdater6(this);
	}

	/**
	 * False while the cache service is unbound or the uri is null or empty; otherwise checks
	 * whether the file at the service's path for that uri exists.
	 */
	boolean isCached(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getPath(uri)).exists();
	}

	void addFooter() {
		// No footer without showHeader; populateList removes any footer added here.
		if (showHeader) {
			footerView = AdLoader.inflateAdView(getLayoutInflater());
			if (footerView != null) {
				getListView().addFooterView(footerView);
			}
		}
	}

	// Hands the playlist to the audio service, keeping the service's current track where possible
	void attachToService(Playlist playlist) {
		// Nothing happens without both a service and a playlist.
		if (audioService != null && playlist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			// A service with no playlist simply takes the new one.
			if (servicePlaylist != null) {
				// ensureInitialized has to run before the comparisons.
				Playlist.ensureInitialized();
				// When the service still plays the current attached playlist, the new playlist's
				// index is kept as it is.
				if (!servicePlaylist.equals(attachedPlaylist)) {
					// A service playing some other, non-matching playlist keeps it: the method
					// returns before handing anything over.
					if (!servicePlaylist.matches(playlist)) {
						return;
					}
					// The service's index is trusted only if its item is the service's current
					// item; otherwise that item is searched in the new playlist, first by identity
					// and then by uri. Example: the service reports index 4 but plays a different
					// item, so indexOf or indexOfUri supplies the position, or -1 when both miss.
					int currentPosition = servicePlaylist.getCurrentIndex();
					if (currentPosition == -1 || !AudioItem.isSame(servicePlaylist.getItem(currentPosition), audioService.getCurrentItem())) {
						AudioItem item = audioService.getCurrentItem();
						if (item != null) {
							currentPosition = playlist.indexOf(item);
							if (currentPosition == -1) {
								currentPosition = playlist.indexOfUri(item.getUri());
							}
						} else {
							currentPosition = -1;
						}
					}
					// -1 or an out-of-range index leaves the new playlist's own current index
					// untouched.
					if (playlist.isValidIndex(currentPosition)) {
						playlist.setCurrentIndex(currentPosition);
					}
				}
				// The player state is copied whenever the service had a playlist, so rows can show
				// it.
				playlist.setPlayerState(audioService.getState());
			}
			// setPlaylist is always followed by refreshPlaylist, here and everywhere else a
			// playlist is handed over.
			audioService.setPlaylist(playlist);
			audioService.refreshPlaylist();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first because every findViewById below depends on it.
		setContentView(R.layout.audio_list);
		playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null)
			playButton.setOnClickListener(this);
		pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);
		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null)
			prevButton.setOnClickListener(this);
		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null)
			nextButton.setOnClickListener(this);
		View shuffleView = (View) findViewById(R.id.indicator_shuffle_box);
		if (null != shuffleView)
			shuffleView.setOnClickListener(this);
		View repeatView = (View) findViewById(R.id.indicator_repeat_box);
		if (null != repeatView)
			repeatView.setOnClickListener(this);
		// Set when a track-info lookup or dialog was live, which forces a zero max age on the
		// loader.
		boolean needPlaylist = false;
		// A stationId already set is kept; only the -1 default is resolved here.
		if (stationId == -1) 
			stationId = AppInfo.getAppId(this);
		AppInfo.applyTheme(this, stationId, MivorioDashboardActivity.getDashboardTheme(this));
		AppInfo.getAppName(this, stationId);
		ListView list = getListView();
		// Registered so long presses open onCreateContextMenu.
		registerForContextMenu(list);
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null)
			frosting.setBackgroundColor(0x7f333333);
		// Saved state restores the track-info status, the job flags and the job ids; the job flags
		// decide below whether a new load starts.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			gettingTrackInfo = savedInstanceState.getParcelable("GettingTrackInfo");
			needPlaylist = gettingTrackInfo != null || showingTrackInfo;
			playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");
			this.playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
			this.playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
			this.playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
			// A job recorded under another id is cancelled; a null id means none was recorded and
			// the job is left alone.
			if (playlistLoaderId != null)
				if (!playlistLoaderId.equals(this.getClass().getName()))
					cancelPlaylistLoader();
			if (playlistExpanderId != null)
				if (!playlistExpanderId.equals(this.getClass().getName()))
					cancelPlaylistExpander();
		}
		// A load or expansion still running from before a recreation is not restarted: its
		// broadcast reaches the receivers registered in onStart.
		if (!playlistLoaderStarted && !playlistExpanderStarted) {
			//No loader or expander is running yet
			if (Playlist.needsExpansion(this, R.array.Radio744_track_types, R.array.Radio744_track_files)) {
				ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
				if (null != actionBar) {
					// The refresh action is only added on the loader path.
					refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
					if (null != refreshAction) {
						refreshAction.a(new Radio744MenuClickListener(this));
						actionBar.a(refreshAction);
					}
				}
				Intent intent = new Intent(this, PlaylistLoader.class);
				intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio744_playlist.json");
				// The saved playlist may be one day old (86400000 ms) unless track info is
				// involved, in which case the max age is 0.
				long maxAge = 0;
				if (!showingTrackInfo && !needPlaylist)
					maxAge = 86400000;
				intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", maxAge);
				playlistLoaderStarted = true;
				startService(intent);
			} else {
				// Built synchronously with all tracks, so the list can be filled right away.
				attachedPlaylist = new PlaylistBuilder(this)
						.setPath("Radio744/radio_playlist_120885_121673_744")
					.addTracks(this, R.array.Radio744_track_files, R.array.Radio744_track_titles, R.array.Radio744_track_descriptions, R.array.Radio744_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlaylistMode(currentPlaylistMode())
						.setRepeatMode(currentRepeatMode())
						.setOwner(this.getClass().getName())
					.build();
				populateList(list);
			}
		}
		// Volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onStart() {
		super.onStart();
		final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.b(stationId);
		}
		streamType = PodcastPreferences.getDefaultPlayMode(this);
		// bindingPending blocks a second bind while the first has not connected yet.
		if (!serviceBound && !bindingPending) {
			bindingPending = true;
			// The player is bound through an implicit action intent carrying player type 0.
			Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
		}
		if (!cacheServiceBound) {
			cacheBindingPending = true;
			Intent cacheIntent = new Intent(this, AudioCacheService.class);
			cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(cacheIntent, secondConnection, Context.BIND_AUTO_CREATE);
		}
		// Each receiver is created only when null; onStop unregisters and nulls it, so every start
		// registers a fresh one and none is registered twice.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio744$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio744$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}
		if (loadedPlaylistReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			loadedPlaylistReceiver = new Radio744$LoadedPlaylistReceiver(this);
			if (loadedPlaylistReceiver != null) {
				registerReceiver(loadedPlaylistReceiver, filter);
			}
		}
		if (expandedPlaylistReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			expandedPlaylistReceiver = new Radio744$ExpandedPlaylistReceiver(this);
			if (expandedPlaylistReceiver != null) {
				registerReceiver(expandedPlaylistReceiver, filter);
			}
		}
		if (savedPlaylistReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			savedPlaylistReceiver = new Radio744$SavedPlaylistReceiver(this);
			if (savedPlaylistReceiver != null) {
				registerReceiver(savedPlaylistReceiver, filter);
			}
		}
		// A load whose result was missed while stopped (onStop clears its flags) starts again.
		if (attachedPlaylist == null && !playlistLoaderStarted && !playlistExpanderStarted
				&& Playlist.needsExpansion(this, R.array.Radio744_track_types, R.array.Radio744_track_files)) {
			Intent intent = new Intent(this, PlaylistLoader.class);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio744_playlist.json");
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
					(showingTrackInfo || gettingTrackInfo != null) ? 0L : 86400000L);
			playlistLoaderStarted = true;
			startService(intent);
		}
		// If audioService is still null, this only looks up the seek bar.
		refreshPlayback();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// listState is set by onSaveInstanceState or onRestoreInstanceState; it is applied once
		// and cleared so later resumes keep the current scroll.
		if (listState != null) {
			ListView list = getListView();
			list.onRestoreInstanceState(listState);
			listState = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The scroll position and player state are written on every pause, before the activity can
		// be stopped.
		savePlaybackPosition();
		retainingConfig = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The cache sync task is cancelled along with the bindings it reads.
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		// Unbinding is also needed while the bind is still pending, since bindService has already
		// registered the connection.
		if (serviceBound || bindingPending) {
			unbindService(playerConnection);
			serviceBound = false;
			bindingPending = false;
		}
		if (cacheServiceBound || cacheBindingPending) {
			unbindService(secondConnection);
			cacheServiceBound = false;
			cacheBindingPending = false;
		}
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		// Clearing a job flag with its receiver lets onStart start the load again, since the
		// result can no longer be received.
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
		// Cached views are dropped; the receivers and refreshPlayback look them up again.
		trackTitleView = null;
		seekBar = null;
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.c(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ringtoneTask holds whichever track-info lookup dialog 3 started; it is cancelled so its
		// callback does not reach a destroyed activity.
		if (ringtoneTask != null) {
			ringtoneTask.cancel(true);
			ringtoneTask = null;
		}
		gettingTrackInfo = null;
		audioService = null;
		// Drawables are detached before the view reference is dropped.
		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	final void cancelPlaylistLoader() {
		// The flag and id are cleared first; the CANCEL action is sent to the loader before
		// stopService is called.
		Intent intent = new Intent(this, PlaylistLoader.class);
		playlistLoaderStarted = false;
		playlistLoaderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class));
		stopService(intent);
	}

	final void cancelPlaylistExpander() {
		// Same steps as cancelPlaylistLoader, for the expander.
		Intent intent = new Intent(this, PlaylistExpander.class);
		playlistExpanderStarted = false;
		playlistExpanderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class));
		stopService(intent);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The list state is also kept in the field so onResume can reapply it when the activity is
		// not recreated.
		listState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable("listState", listState);
		if (gettingTrackInfo != null)
			savedInstanceState.putParcelable("GettingTrackInfo", gettingTrackInfo);
		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is only written while the info dialog is shown; otherwise
		// onRestoreInstanceState reads 0.
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
		// Job flags and ids go into the bundle for onCreate, which reads them before any receiver
		// is registered.
		savedInstanceState.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
		savedInstanceState.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
		savedInstanceState.putBoolean("PlaylistSaverStarted", playlistSaverStarted);
		savedInstanceState.putString("PlaylistLoaderId", playlistLoaderId);
		savedInstanceState.putString("PlaylistExpanderId", playlistExpanderId);
		savedInstanceState.putString("PlaylistSaverId", playlistSaverId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onStart and before onResume, so the list state read here is applied in
		// onResume.
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
		gettingTrackInfo = savedInstanceState.getParcelable("GettingTrackInfo");
		showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
		trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
		trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
		trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
		trackInfoYear = savedInstanceState.getString("TrackInfoYear");
		trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
		trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
		trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
		// The job flags and ids are not reread: onCreate took them and may have changed them.
	}

	void populateList(ListView list) {
		// A null list leaves everything unchanged.
		if (list != null) {
			ListAdapter adapter = list.getAdapter();
			// Headers are only added while the list has no adapter yet, since older Android
			// versions require header views before setAdapter; each one lowers listOffset by one.
			if (adapter == null) {
				if (showHeader) {
					View header = AdLoader.inflateAdView(getLayoutInflater());
					if (header != null) {
						getListView().addHeaderView(header);
						listOffset -= 1;
					}
				}
			}
			// Any footer added by addFooter is removed and the field cleared, so a later call does
			// not remove it twice.
			if (footerView != null) {
				list.removeFooterView(footerView);
				footerView = null;
			}
			if (showHeader) {
				// A layout listener is added on every call while showHeader is set.
				ViewTreeObserver vto = list.getViewTreeObserver();  
				if (vto.isAlive()) {  
					vto.addOnGlobalLayoutListener(new ListHeightListener(this));  
				} 
			}
			// The adapter is created once; later calls only give it the new playlist.
			if (getListAdapter() == null) {
				PlaylistAdapter audioAdapter = new PlaylistAdapter(this, attachedPlaylist, R.layout.audio_list_row_radio744);
				setListAdapter(audioAdapter);
			} else {
				PlaylistAdapter audioAdapter = (PlaylistAdapter) getListAdapter();
				if (audioAdapter != null) {
					audioAdapter.setPlaylist(attachedPlaylist);
				}
			}
			// Restores the first visible row and its pixel offset written by savePlaybackPosition;
			// without saved values the list goes to the top.
			SharedPreferences store = getPreferences(MODE_PRIVATE);
			if (store != null) {
				int listIndex = store.getInt("listIndex", 0);
				int listTop = store.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
		}
	}

	/**
	 * Plays the track at a playlist index, not a list row: the index goes into the attached
	 * playlist, the service gets that playlist with autoplay off, and a play intent carries
	 * TRACK_INDEX.
	 */
	private void playTrackAt(int position) {
		if (attachedPlaylist != null)
			attachedPlaylist.setCurrentIndex(position);
		// getListAdapter returns the PlaylistAdapter itself, not a header wrapper, so a playlist
		// index addresses it directly.
		AudioItem item = (AudioItem) getListAdapter().getItem(position);
		if (item != null && audioService != null) {
			if (audioService != null) {
				audioService.setPlaylist(attachedPlaylist);
				audioService.refreshPlaylist();
				audioService.setAutoPlay(false);
			}
			Intent intent = new Intent(audioService.getPlayAction());
			intent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
			startService(intent);
			// Nulling the title view makes refreshPlayback rewrite the title for the new track.
			trackTitleView = null;
			// When unbound, the play intent itself is used to bind.
			if (!serviceBound) {
				bindingPending = true;
				bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
			} else {
				refreshPlayback();
			}
		}
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// Example: with one header, listOffset is -1, so row 3 plays playlist index 2 and the
		// header row 0 gives -1, which is ignored.
		int trackPosition = position + listOffset;
		if (trackPosition >= 0) {
			playTrackAt(trackPosition);
		}
		super.onListItemClick(list, view, position, id);
	}

	/**
	 * Applies a repeat mode to the service, the attached playlist and the icon, then stores its
	 * enum name under REPEAT_MODE, where currentRepeatMode reads it back; a null or empty
	 * toastText shows no message.
	 */
	private void applyRepeatMode(RepeatMode mode, String toastText) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (attachedPlaylist != null) {
			attachedPlaylist.setRepeatMode(mode);
		}
		updateRepeatIcon(mode);
		SharedPreferences store = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (store != null) {
			SharedPreferences.Editor editor = store.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (toastText != null) {
			if (toastText.length() > 0) {
				showMessage(toastText);
			}
		}
	}

	/**
	 * Sets the mode on the attached playlist and the service's playlist, shuffling for SHUFFLE,
	 * then updates the icon and stores the name under PLAYLIST_MODE.
	 */
	private void applyPlaylistMode(PlaylistMode mode, String toastText) {
		if (attachedPlaylist != null) {
			attachedPlaylist.setPlaylistMode(mode);
			if (mode == PlaylistMode.SHUFFLE)
				attachedPlaylist.shuffle();
		}
		Playlist activePlaylist = null;
		if (audioService != null) {
			activePlaylist = audioService.getPlaylist();
		}
		if (activePlaylist != null) {
			activePlaylist.setPlaylistMode(mode);
			// The service's playlist is reshuffled only when hasSameOrder reports a different
			// order from the attached one, and always when nothing is attached.
			if (mode == PlaylistMode.SHUFFLE) {
				if (attachedPlaylist != null) {
					if (!activePlaylist.hasSameOrder(attachedPlaylist))
						activePlaylist.shuffle();
				} else {
					activePlaylist.shuffle();
				}
			}
		}
		updateShuffleIcon(mode);
		SharedPreferences store = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (store != null) {
			SharedPreferences.Editor editor = store.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		if (toastText != null) {
			if (toastText.length() > 0) {
				showMessage(toastText);
			}
		}
	}

	/**
	 * Reads the stored mode name, defaulting to OFF; valueOf never returns null, so the fallbacks
	 * below only run when no preferences object comes back, and an unknown stored name throws
	 * IllegalArgumentException.
	 */
	final RepeatMode currentRepeatMode() {
		RepeatMode result = null;
		SharedPreferences store = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (store != null) {
			result = RepeatMode.valueOf(store.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (result == null) {
			if (attachedPlaylist != null) {
				result = attachedPlaylist.getRepeatMode();
			} else if (audioService != null) {
				result = audioService.getRepeatMode();
			} else {
				result = RepeatMode.OFF;
			}
		}
		return result;
	}

	/**
	 * Same lookup for the playlist mode, defaulting to SEQUENTIAL.
	 */
	final PlaylistMode currentPlaylistMode() {
		PlaylistMode result = null;
		SharedPreferences store = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (store != null) {
			result = PlaylistMode.valueOf(store.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}
		if (result == null) {
			if (attachedPlaylist != null) {
				result = attachedPlaylist.getPlaylistMode();
			} else if (audioService != null) {
				result = audioService.getPlaylistMode();
			} else {
				result = PlaylistMode.SEQUENTIAL;
			}
		}
		return result;
	}

	final void savePlaybackPosition() {
		// Example: if row 5 is the first visible row and its top is 20 pixels above the list, 5
		// and -20 are stored and populateList restores that exact position.
		int listIndex = getListView().getFirstVisiblePosition();
		View topChild = getListView().getChildAt(0);
		int listTop = topChild == null ? 0 : topChild.getTop();
		SharedPreferences store = getPreferences(MODE_PRIVATE);
		if (store != null) {
			SharedPreferences.Editor editor = store.edit();
			if (editor != null) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
				// Player state and current index are stored only with an attached playlist.
				if (attachedPlaylist != null) {
					editor.putString("playerState", attachedPlaylist.getPlayerState().name());
					editor.putInt("currentTrack", attachedPlaylist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The shuffle item shows the action it would take: while sequential it offers turning
		// shuffle on.
		MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleItem != null) {
			if (currentPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_on));
				shuffleItem.setIcon(R.drawable.ic_menu_shuffle);
			} else {
				shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_off));
				shuffleItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		}
		MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
		if (repeatItem != null) {
			SubMenu repeatSubMenu = repeatItem.getSubMenu();
			if (repeatSubMenu != null) {
				// The repeat submenu checks the entry for the stored mode; OFF is also the
				// starting choice.
				int selectedItem = R.id.repeat_mode_off;
				RepeatMode mode = currentRepeatMode();
				switch (mode) {
					case OFF:
						selectedItem = R.id.repeat_mode_off;
						break;
					case ONE_TRACK:
						selectedItem = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						selectedItem = R.id.repeat_mode_all;
						break;
				}
				MenuItem item = repeatSubMenu.findItem(selectedItem);
				if (item != null)
					item.setChecked(true);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		// Share stays only when shareMenuEnabled is set.
		if (!shareMenuEnabled)
			menu.removeItem(R.id.share);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			case R.id.shuffle_mode:
				if (currentPlaylistMode() == PlaylistMode.SEQUENTIAL)
					applyPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
				else
					applyPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
				result = true;
				break;
			case R.id.repeat_mode_off:
				// Repeat choices need an attached playlist; without one result stays false and the
				// item goes to the superclass.
				if (attachedPlaylist != null){
					applyRepeatMode(RepeatMode.OFF, "Repeat is off.");
					result = true;
				}
				break;
			case R.id.repeat_mode_single:
				if (attachedPlaylist != null) {
					applyRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
					result = true;
				}
				break;
			case R.id.repeat_mode_all:
				if (attachedPlaylist != null) {
					applyRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
					result = true;
				}
				break;
			case R.id.share:
				String shareText = "";
				// Share text comes first from the service's now-playing text and shareable uri,
				// then from the attached playlist's current item, and last from the station name.
				// Example: now playing "Song A" with a shareable uri U gives the listening-to
				// string, then " Song A", then " U".
				if (audioService != null && audioService.hasTrack()) {
					//Check name of currently-playing song
					String audioName = audioService.getNowPlayingText();
					// The no-track placeholder is never shared as a title.
					if (audioName != null && audioName.length() > 0 && !audioName.equals(getString(R.string.no_track)))
						shareText = getString(R.string.listening_to) + " " + audioName;
					//Append the track address for link items
					AudioItem currentItem = audioService.getCurrentItem();
					if (currentItem != null) {
						if (currentItem.hasShareableUri())
							if (shareText.length() > 0)
								shareText += " " + currentItem.getUri();
							else
								shareText = currentItem.getUri();
					}
				} else if (attachedPlaylist != null) {
					// Index -1 means the attached playlist has no current track, leaving the text
					// empty.
					if (attachedPlaylist.getCurrentIndex() != -1) {
						AudioItem playlistItem = attachedPlaylist.getCurrentItem();
						shareText = describeTrack(playlistItem);
					}
				}

				//Add the station name or title if needed
				if (shareText.length() == 0) {
					String stationTitle = AppInfo.getAppName(this, stationId);
					shareText = getString(R.string.listening_to) + " " + stationTitle;
				}

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
				startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
				result = true;
				break;
			case R.id.settings:
				Intent settings = new Intent(this, PodcastPreferences.class);
				startActivity(settings);
				result = true;
				break;
			case R.id.about:
				// About dialog
				showDialog(0);
				result = true;
				break;
		}
		// Unhandled items, and repeat items without a playlist, go to the superclass.
		if (!result)
			result = super.onOptionsItemSelected(item);
		return result;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (attachedPlaylist != null) {
			// The menu item id stores the raw list row, which onContextItemSelected turns into a
			// playlist index with listOffset; the group id names the action.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			//Ensure this is not the header or footer
			int position = info.position + listOffset;
			// Example: with one header, row 0 maps to -1 and isValidIndex rejects it.
			if (attachedPlaylist.isValidIndex(position)) {
				AudioItem item = attachedPlaylist.getItem(position);
				// A valid index with a null item still gets the feature entries, only with a
				// generic title and no track-info entry.
				if (item != null) {
					menu.setHeaderTitle(item.getTitle());
					menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
				} else {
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
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		int location = item.getItemId();
		// Item id -1 is skipped; otherwise the row stored in the id becomes a playlist index.
		if (location != -1) {
			location += listOffset;
			// The group id selects the action
			switch (item.getGroupId()) {
				// Groups 1, 2 and 3 pass ringtone, notification or alarm types to setAsRingtone,
				// each only while its switch is on.
				case 1:
					if (ringtoneEnabled)
						setAsRingtone(location, RingtoneManager.TYPE_RINGTONE);
					break;
				case 6:
					if (attachedPlaylist != null) {
						AudioItem item2 = attachedPlaylist.getItem(location);
						if (item2 != null) {
							item2.getTrackType().isStream();
							// Preparing dialog 3 reads gettingTrackInfo to start the lookup, so it
							// is set before showDialog.
							gettingTrackInfo = item2;
							showDialog(3);
						}
					}
					break;
				case 5:
					if (audioService != null)
						startService(new Intent(audioService.getStopAction()));
					break;
				case 4:
					// The share chooser only starts when an item yielded text; a missing item or
					// playlist shows a toast instead.
					Intent shareIntent = null;
					if (shareEnabled) {
						if (attachedPlaylist != null) {
							AudioItem item2 = attachedPlaylist.getItem(location);
							if (item2 != null) {
								String shareText = describeTrack(item2);

								//Add the station name or title if needed
								if (shareText.length() == 0) {
									String stationTitle = AppInfo.getAppName(this, stationId);
									shareText = getString(R.string.listening_to) + " " + stationTitle;
								}

								Intent temp = new Intent(Intent.ACTION_SEND);
								temp.setType("text/plain");
								temp.putExtra(Intent.EXTRA_TEXT, shareText);
								shareIntent = Intent.createChooser(temp, getString(R.string.share_using));
							} else {
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
						}
						if (shareIntent != null)
							startActivity(shareIntent);
					}
					break;
				case 3:
					if (alarmEnabled)
						setAsRingtone(location, RingtoneManager.TYPE_ALARM);
					break;
				case 2:
					if (notificationEnabled)
						setAsRingtone(location, RingtoneManager.TYPE_NOTIFICATION);
					break;
				case 16:
					// Groups 16 and 17 pause or stop only when the service plays this playlist and
					// the chosen track is its current one.
					if (audioService != null) {
						if (attachedPlaylist != null) {
							boolean needStop = false;
							if (attachedPlaylist.matches(audioService.getPlaylist()))
								needStop = attachedPlaylist.isCurrentIndex(location);
							if (needStop) {
								audioService.refreshPlaylist();
								audioService.setAutoPlay(false);
								Intent intent2 = new Intent(audioService.getPauseAction());
								startService(intent2);
							}
						}
					}
					break;
				case 17:
					if (audioService != null) {
						if (attachedPlaylist != null) {
							boolean needStop = false;
							if (attachedPlaylist.matches(audioService.getPlaylist()))
								needStop = attachedPlaylist.isCurrentIndex(location);
							if (needStop) {
								audioService.refreshPlaylist();
								audioService.setAutoPlay(false);
								Intent intent2 = new Intent(audioService.getStopAction());
								startService(intent2);
							}
						}
					}
					break;
				case 18:
					// Rewinds the track to 0 when it is the one playing, and sets its cached
					// progress to 0 whenever the cache service is bound; the list redraws only
					// when something changed.
					if (audioService != null && attachedPlaylist != null) {
						boolean changed = false;
						boolean needStop = false;
						if (attachedPlaylist.matches(audioService.getPlaylist()))
							needStop = attachedPlaylist.isCurrentIndex(location);
						if (needStop) {
							audioService.refreshPlaylist();
							audioService.setAutoPlay(false);
							audioService.seekTo(0);
							if (audioCacheService != null)
								audioCacheService.setProgress(attachedPlaylist.getItemKey(location), 0);
							changed = true;
						} else if (audioCacheService != null) {
							audioCacheService.setProgress(attachedPlaylist.getItemKey(location), 0);
							changed = true;
						}
						if (changed) {
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}
					}
					break;
				case 19:
					if (attachedPlaylist != null) {
						AudioItem item2 = attachedPlaylist.getItem(location);
						if (item2 != null) {
							// With the cache service bound the cache is deleted directly;
							// otherwise a DELETE intent carrying the uri is sent.
							if (audioCacheService != null) {
								audioCacheService.deleteCache(item2.getUri());
							} else {
								Intent intent2 = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
								intent2.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", item2.getUri());
								startService(intent2);
							}
						}
					}
					break;
				case 14:
					// Groups 14 and 15 both just play the track.
					playTrackAt(location);
					break;
				case 15:
					playTrackAt(location);
					break;
				case 13:
					if (audioCacheService != null && attachedPlaylist != null) {
						AudioItem item2 = attachedPlaylist.getItem(location);
						if (item2 != null) {
							audioCacheService.cancelDownload(item2.getUri());
						}
					}
					break;
				case 12:
					if (attachedPlaylist != null) {
						AudioItem item2 = attachedPlaylist.getItem(location);
						if (item2 != null) {
							// Groups 12 and 11 download without or with autoplay; stream tracks
							// and items that are not downloadable are ignored.
							if (item2.isDownloadable() && !item2.getTrackType().isStream()) {
								if (audioCacheService != null) {
									audioCacheService.download(item2.getUri(), false, false);
								} else {
									Intent intent2 = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
									intent2.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", item2.getUri());
									intent2.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
									startService(intent2);
								}
							}
						}
					}
					break;
				case 11:
					if (attachedPlaylist != null) {
						AudioItem item2 = attachedPlaylist.getItem(location);
						if (item2 != null) {
							if (item2.isDownloadable() && !item2.getTrackType().isStream()) {
								if (audioCacheService != null) {
									audioCacheService.download(item2.getUri(), false, true);
								} else {
									Intent intent2 = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
									intent2.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", item2.getUri());
									intent2.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
									startService(intent2);
								}
							}
						}
					}
					break;
				default:
					// Unknown groups go straight to the superclass; every handled group returns
					// true even if it did nothing.
					return super.onContextItemSelected(item);
			}
			result = true;
		}
		if (!result)
			result = super.onContextItemSelected(item);
		return result;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog;
		Dialog result = null;
		// Ids: 0 about, 1 playlist expansion progress, 2 track info, 3 track-info lookup progress.
		switch (id) {
			case 0: // About
				try {
					// If the package info is missing, result stays null.
					result = AboutDialogFactory.create(this);
				} catch (PackageManager.NameNotFoundException e) {
				}
				break;
			case 1: // Expanding playlist
				dialog = new ProgressDialog(this);
				result = dialog;
				dialog.setMessage(getString(R.string.loading));
				dialog.setIndeterminate(true);
				dialog.setOnCancelListener(new CancelFinishListener4(this));
				break;
			case 2: // Track info
		        LayoutInflater inflater = LayoutInflater.from(this);	
		        // The inflated view is kept in trackInfoView so onPrepareDialog and
		        // refreshTrackInfo can fill it later.
		        trackInfoView = inflater.inflate(R.layout.audio_track_info, null); 
				result = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(R.string.ok, new ClickResetListener(this)).setOnCancelListener(new CancelResetListener(this))
					.create();	
				break;
			case 3: // Getting track info
				dialog = new ProgressDialog(this);
				result = dialog;
				dialog.setMessage(getString(R.string.getting_track_info));
				dialog.setIndeterminate(true);
				dialog.setOnCancelListener(new Radio744TaskCancelListener(this));
				break;
			default:
				result = super.onCreateDialog(id);
		}
		return result;
	}

	@Override
	protected void onPrepareDialog(int id, final Dialog dialog) {
		switch (id) {
			case 2:
				// Fields are only filled while showingTrackInfo is set and the view exists; the
				// dialog parameter is not used here, which is why refreshTrackInfo can pass null.
				if (showingTrackInfo && trackInfoView != null) {
					TextView titleView = (TextView) trackInfoView.findViewById(R.id.title_text);
					if (titleView != null) {
						if (trackInfoTitle != null && trackInfoTitle.length() > 0)
							titleView.setText(trackInfoTitle);
						else
							titleView.setText(getString(R.string.no_title));
					}
					// Artist, album, year, shoutcast and description sections each show their
					// heading, divider and text only for a non-empty value and hide all three
					// otherwise.
					View artistHeader = trackInfoView.findViewById(R.id.artist_heading);
					View artistDivider = (View) trackInfoView.findViewById(R.id.artist_line);
					TextView artistView = (TextView) trackInfoView.findViewById(R.id.artist_text);
					if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
						if (artistHeader != null)
							artistHeader.setVisibility(View.VISIBLE);
						if (artistDivider != null)
							artistDivider.setVisibility(View.VISIBLE);
						if (artistView != null) {
							artistView.setText(trackInfoArtist);
							artistView.setVisibility(View.VISIBLE);
						}
					} else {
						if (artistHeader != null)
							artistHeader.setVisibility(View.GONE);
						if (artistDivider != null)
							artistDivider.setVisibility(View.GONE);
						if (artistView != null)
							artistView.setVisibility(View.GONE);
					}
					View albumHeader = trackInfoView.findViewById(R.id.album_heading);
					View albumDivider = (View) trackInfoView.findViewById(R.id.album_line);
					TextView albumView = (TextView) trackInfoView.findViewById(R.id.album_text);
					if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
						if (albumHeader != null)
							albumHeader.setVisibility(View.VISIBLE);
						if (albumDivider != null)
							albumDivider.setVisibility(View.VISIBLE);
						if (albumView != null) {
							albumView.setText(trackInfoAlbum);
							albumView.setVisibility(View.VISIBLE);
						}
					} else {
						if (albumHeader != null)
							albumHeader.setVisibility(View.GONE);
						if (albumDivider != null)
							albumDivider.setVisibility(View.GONE);
						if (albumView != null)
							albumView.setVisibility(View.GONE);
					}
					View yearHeader = trackInfoView.findViewById(R.id.year_heading);
					View yearDivider = (View) trackInfoView.findViewById(R.id.year_line);
					TextView yearView = (TextView) trackInfoView.findViewById(R.id.year_text);
					if (trackInfoYear != null && trackInfoYear.length() > 0) {
						if (yearHeader != null)
							yearHeader.setVisibility(View.VISIBLE);
						if (yearDivider != null)
							yearDivider.setVisibility(View.VISIBLE);
						if (yearView != null) {
							yearView.setText(trackInfoYear);
							yearView.setVisibility(View.VISIBLE);
						}
					} else {
						if (yearHeader != null)
							yearHeader.setVisibility(View.GONE);
						if (yearDivider != null)
							yearDivider.setVisibility(View.GONE);
						if (yearView != null)
							yearView.setVisibility(View.GONE);
					}
					View shoutcastHeader = trackInfoView.findViewById(R.id.shoutcast_heading);
					View shoutcastDivider = (View) trackInfoView.findViewById(R.id.shoutcast_line);
					TextView shoutcastView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
					if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
						if (shoutcastHeader != null)
							shoutcastHeader.setVisibility(View.VISIBLE);
						if (shoutcastDivider != null)
							shoutcastDivider.setVisibility(View.VISIBLE);
						if (shoutcastView != null) {
							shoutcastView.setText(trackInfoShoutcast);
							shoutcastView.setVisibility(View.VISIBLE);
						}
					} else {
						if (shoutcastHeader != null)
							shoutcastHeader.setVisibility(View.GONE);
						if (shoutcastDivider != null)
							shoutcastDivider.setVisibility(View.GONE);
						if (shoutcastView != null)
							shoutcastView.setVisibility(View.GONE);
					}
					View descriptionHeader = trackInfoView.findViewById(R.id.description_heading);
					View descriptionDivider = (View) trackInfoView.findViewById(R.id.description_line);
					TextView descriptionView = (TextView) trackInfoView.findViewById(R.id.description_text);
					if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
						if (descriptionHeader != null)
							descriptionHeader.setVisibility(View.VISIBLE);
						if (descriptionDivider != null)
							descriptionDivider.setVisibility(View.VISIBLE);
						if (descriptionView != null) {
							descriptionView.setText(trackInfoDescription);
							descriptionView.setVisibility(View.VISIBLE);
							final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null) {
								// The scroll runnable is posted, so it runs on the UI thread after
								// this method returns.
								scrollView.post(new Radio744ScrollRunnable(this, scrollView));
							}
						}
					} else {
						if (descriptionHeader != null)
							descriptionHeader.setVisibility(View.GONE);
						if (descriptionDivider != null)
							descriptionDivider.setVisibility(View.GONE);
						if (descriptionView != null)
							descriptionView.setVisibility(View.GONE);
					}
				}
				break;
			case 3:
				// Chooses the lookup by item kind: streams use StreamInfoTask on the uri, assets
				// MetadataExtractTask on an asset file descriptor, anything else TrackInfoLoader
				// on the uri; each task is kept in ringtoneTask so onDestroy can cancel it.
				AudioItem item = gettingTrackInfo;
				if (item != null) {
					if (item.getTrackType().isStream()) {
						gettingTrackInfo = item;
						StatsDialogCallback callback = new StatsDialogCallback(this, item);
						StreamInfoTask task = new StreamInfoTask(callback);
						ringtoneTask = task;
						task.execute(item.getUri());
					} else {
						gettingTrackInfo = item;
						TrackInfoDialogCallback callback = new TrackInfoDialogCallback(this, item);
						if (item.isAsset()) {
							MetadataExtractTask task = new MetadataExtractTask(callback);
							ringtoneTask = task;
							try {
								String trackFile = item.getUri();
								// Example: folder "music" and uri "a.mp3" open the asset
								// "music/a.mp3"; a null or empty folder uses the uri alone.
								String folder = attachedPlaylist != null ? attachedPlaylist.getFolder() : null;
								if (folder != null && !"".equals(folder))
									trackFile = folder + "/" + trackFile;
								task.execute(getAssets().openFd(trackFile));
							} catch (IOException e) {
								e.printStackTrace();
								ringtoneTask = null;
								gettingTrackInfo = null;
								if (uiHandler != null)
									uiHandler.post(new ShowItemInfoRunnable(this, item));
							}
						} else {
							TrackInfoLoader task = new TrackInfoLoader(callback);
							ringtoneTask = task;
							task.execute(item.getUri());
						}
					}
				} else {
					// With no pending item the error runnable is posted instead.
					if (uiHandler != null)
						uiHandler.post(new TrackInfoErrorRunnable9(this));
				}
				break;
			default:
				super.onPrepareDialog(id, dialog);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends a non-stream playlist item, the playlist folder and the ringtone type to
	 * SetRingtoneService, whose result SetRingtoneReceiver gets. Missing external storage, a
	 * missing playlist, an invalid index or a stream each show a toast instead.
	 */
	private void setAsRingtone(int location, int type) {
		String externalStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
			if (attachedPlaylist != null) {
				AudioItem item = null;
				if (attachedPlaylist.isValidIndex(location))
					item = attachedPlaylist.getItem(location);
				if (item != null) {
					if (item.getTrackType().isStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeLabel(type)), Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", attachedPlaylist.getFolder());
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeLabel(type)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Labels the three RingtoneManager types used in this class; any other value throws
	 * IllegalArgumentException.
	 */
	private String ringtoneTypeLabel(int type) {
		String result;
		switch (type) {
			case RingtoneManager.TYPE_ALARM:
				result = getString(R.string.alarm_sound);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				result = getString(R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_RINGTONE:
				result = getString(R.string.ringtone);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}
		return result;
	}

	/**
	 * Builds share text as the listening-to string plus title, then artist, album and year in
	 * parentheses, then a shareable uri. Example: title T, artist A, no album, year Y gives the
	 * listening-to string followed by "T (A, Y)". Without a title it uses the uri, and a null item
	 * or empty uri gives the empty string.
	 */
	private String describeTrack(AudioItem item) {
		String shareText = "";
		if (item != null) {
			String listeningTo = getString(R.string.listening_to);	
			String audioName = item.getTitle();
			if (audioName != null && audioName.length() > 0) {
				shareText = listeningTo + " " + audioName;
				//Add other details as needed
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				if (hasArtist || hasAlbum || hasYear) {
					shareText += " (";
					if (hasArtist) {
						shareText += artist;
						if (hasAlbum)
							shareText += ", " + album;
						if (hasYear)
							shareText += ", " + year;
					} else if (hasAlbum) {
						shareText += album;
						if (hasYear)
							shareText += ", " + year;
					} else if (hasYear) {
						shareText += year;
					}
					shareText += ")";
				}
				if (item.hasShareableUri()) {
					if (shareText.length() > 0)
						shareText += " " + item.getUri();
					else
						shareText = item.getUri();
				}
			} else {
				//Use the track address if there is no title
				String filename = item.getUri();
				if (filename != null && filename.length() > 0) {
					shareText = listeningTo + " " + item.getUri();
				}
			}
		}
		return shareText;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.play:
				// Play hands the attached playlist to the service only when the service has none.
				if (audioService != null){
					if (audioService.getPlaylist() == null) {
						audioService.setPlaylist(attachedPlaylist);
						audioService.refreshPlaylist();
					}
					Intent playIntent = new Intent(audioService.getPlayAction());
					startService(playIntent);
				}
				break;
			case R.id.pause:
				if (audioService != null) {
					Intent pauseIntent = new Intent(audioService.getPauseAction());
					startService(pauseIntent);
				}
				break;
			case R.id.prev:
				if (audioService != null) {
					Intent prevIntent = new Intent(audioService.getRewindAction());
					startService(prevIntent);
				}
				break;
			case R.id.next:
				if (audioService != null) {
					Intent nextIntent = new Intent(audioService.getSkipAction());
					startService(nextIntent);
				}
				break;
			case R.id.indicator_shuffle_box:
				if (currentPlaylistMode() == PlaylistMode.SEQUENTIAL)
					applyPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
				else
					applyPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
				break;
			case R.id.indicator_repeat_box:
				// Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
				final RepeatMode repeatMode = currentRepeatMode();
				switch (repeatMode) {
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
				break;
		}
	}

	/**
	 * Syncs the seek bar, times, title and buttons with the service; without a seek bar or a
	 * service it does nothing after the lookup.
	 */
	final void refreshPlayback() {
		// Looked up on every call since onStop nulls it.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null && audioService != null) {
			if (audioService.hasTrack()) {
				seekBar.setMax(audioService.getDuration());
				if (trackTitleView == null) {
					trackTitleView = (TextView) findViewById(R.id.track_title);
					trackTitleView.setText(audioService.getNowPlayingText());
				}
				final int currentPosition = audioService.getPosition();
				// A position of -1 shows 0:00.
				if (currentPosition != -1) {
					seekBar.setProgress(currentPosition);
					setCurrentTimeText(TimeFormatter.format(currentPosition));
				} else {
					seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}
				final int totalTime = audioService.getDuration();
				if (totalTime != -1)
					setTotalTimeText(TimeFormatter.format(totalTime));
				else
					setTotalTimeText("0:00");
				// The position runnable is posted after 1000 ms only while playing.
				if (audioService.isPlaying()) {
					seekBar.postDelayed(positionRunnable, 1000);
				}
			} else {
				seekBar.setProgress(0);
			}
			// A new seek bar listener is set on each refresh, replacing the previous one.
			seekBar.setOnSeekBarChangeListener(new Radio744SeekBarListener(this));

			updatePlayButtons(audioService.isPlaying());
		}
	}

	/**
	 * Built in the constructor and posted by refreshPlayback.
	 */
	Runnable positionRunnable;

	/**
	 * Shows one of the play and pause buttons and hides the other, looking each up lazily when
	 * onCreate did not find it.
	 */
	void updatePlayButtons(boolean playing) {
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null) {
			if (playing)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null) {
			if (playing)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Any mode other than SHUFFLE shows the shuffle-off icon.
	 */
	void updateShuffleIcon(PlaylistMode mode) {
		ImageView indicatorView = (ImageView) findViewById(R.id.indicator_shuffle);
		if (indicatorView != null) {
			switch (mode) {
				case SEQUENTIAL:
					indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				case SHUFFLE:
					indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				default:
					indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
			}
		}
	}

	/**
	 * Unknown modes show the repeat-off icon.
	 */
	void updateRepeatIcon(RepeatMode mode) {
		ImageView indicatorView = (ImageView) findViewById(R.id.indicator_repeat);
		if (indicatorView != null) {
			switch (mode) {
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
					break;
			}
		}
	}

	private void showMessage(String message) {
		if (message != null) {
			if (message.length() > 0) {
				if (statusToast == null) {
					statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
				}
				if (statusToast != null) {
					statusToast.setText(message);
					statusToast.show();
				}
			}
		}
	}

	/**
	 * Both time setters look their view up once and cache it, doing nothing when the layout lacks
	 * it.
	 */
	private void setTotalTimeText(String timeText) {
		if (timeTotalView == null)
			timeTotalView = (TextView) findViewById(R.id.time_total);
		if (timeTotalView != null) {
			timeTotalView.setText(timeText);
		}
	}

	final void setCurrentTimeText(String timeText) {
		if (timeCurrentView == null)
			timeCurrentView = (TextView) findViewById(R.id.time_current);
		if (timeCurrentView != null) {
			timeCurrentView.setText(timeText);
		}
	}

	/**
	 * The playback mode handed to the service when it connects; onStart rereads it from the
	 * preferences before binding.
	 */
	static PlaybackMode getTag() {
		return streamType;
	}

	/**
	 * The service is paused when it connects: the play button shows and the time blinks, as on a
	 * Paused broadcast.
	 */
	void pausedOrAwaiting() {
		updatePlayButtons(false);
		if (progressUpdater != null) {
			progressUpdater.start();
		}
	}

	/**
	 * Runs on every connect of the audio service: the cache sync starts.
	 */
	void updateUiFromService() {
		// Each connect creates a new task and the field keeps only the latest, which onStop and
		// stopSyncingCacheWithPlaylist cancel.
		trackInfoTask = new CacheRefreshTask10();
		trackInfoTask.activity = this;
		trackInfoTask.execute();
	}

	/**
	 * The cache service is gone: the sync task that reads it is stopped.
	 */
	void stopSyncingCacheWithPlaylist() {
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
	}

	/**
	 * The refresh action: the expander rebuilds the playlist from the track resources, as
	 * LoadedPlaylistReceiver does. Dialog 1 stays up until ExpandedPlaylistReceiver removes it.
	 */
	void showPopupMenu() {
		Intent expanderIntent = new Intent(this, PlaylistExpander.class);
		Playlist emptyPlaylist = new PlaylistBuilder(this)
				.setPath("Radio744/radio_playlist_120885_121673_744")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlaylistMode(currentPlaylistMode())
				.setRepeatMode(currentRepeatMode())
				.setOwner(getClass().getName())
				.build();
		expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", emptyPlaylist);
		expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio744_track_files);
		expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio744_track_titles);
		expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio744_track_descriptions);
		expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio744_track_types);
		// The flag is saved in the instance state and cleared by ExpandedPlaylistReceiver or
		// onStop.
		playlistExpanderStarted = true;
		startService(expanderIntent);
		showDialog(1);
	}

	/**
	 * Resets the lookup state: no item is waiting for track info.
	 */
	static void resetTrackInfo(Radio744 activity) {
		activity.gettingTrackInfo = null;
	}

	/**
	 * Drops the finished or cancelled lookup task; the track fields stay as set.
	 */
	static void prepareTrackInfo(Radio744 activity) {
		activity.ringtoneTask = null;
	}

	/**
	 * Pushes the track-info fields into the info dialog's views once it exists. All fields must
	 * be set before this refresh.
	 */
	static void refreshTrackInfo(Radio744 activity) {
		if (activity.trackInfoView != null) {
			// The dialog argument is not used for id 2, so null is passed.
			activity.onPrepareDialog(2, null);
		}
	}
}
