/*
 * Station screen that lists a playlist of tracks, plays them through a bound audio service, and
 * shows transport buttons, progress, repeat and shuffle state, and track details. The playlist is
 * built straight from resource arrays in onCreate, or it comes from loader and expander services
 * whose result broadcasts reach the receiver classes, which write back the playlist and the
 * started flags. A saver service then stores it. onStart binds the services and registers every
 * receiver, and onStop undoes all of it. Repeat and shuffle modes live in a shared preferences
 * file.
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

/**
 * Serves as the click listener for the four transport buttons and the two mode indicator boxes
 * wired in onCreate.
 */
public class Radio671 extends ListActivity implements View.OnClickListener {

	/**
	 * Cache sync task; startCacheSync replaces it, and onStop or onCacheServiceLost cancel it with
	 * interruption and drop the reference.
	 */
	private CacheSyncTask5 backgroundTask;
	private View trackInfoView;
	/**
	 * Scroll offset of the track info dialog. onSaveInstanceState captures it while the dialog
	 * shows, and onRestoreInstanceState brings it back for the description scroll.
	 */
	int trackInfoScrollY;
	/**
	 * Track details shown by onPrepareDialog for dialog 2; each one survives recreation under its
	 * TrackInfo key in the saved state.
	 */
	String trackTitle;
	String trackAlbum;
	String trackArtist;
	String trackYear;
	String trackShoutcast;
	String trackDescription;
	/**
	 * Item whose details dialog 3 is fetching. It is saved as GettingTrackInfo, so after
	 * recreation onCreate treats a pending lookup like an open info dialog and asks the loader for
	 * a fresh playlist with max age 0.
	 */
	AudioItem pendingTrackItem;
	/**
	 * The running lookup, kept so onDestroy can cancel it.
	 */
	TrackInfoTask trackInfoTask;
	/**
	 * Each flag is true while its service works. The receivers clear them on each result, and
	 * onStop clears them when it unregisters. onCreate starts no new load while the loader or
	 * expander flag is set.
	 */
	boolean playlistLoaderStarted;
	boolean playlistExpanderStarted;
	boolean playlistSaverStarted;
	/**
	 * Owner ids saved with the instance state; onCreate cancels a loader or expander whose
	 * restored id is not this class's name.
	 */
	private String playlistLoaderId; 
	private String playlistExpanderId;
	private String playlistSaverId;

	private boolean retainingConfig;
	private Parcelable savedListState;
	private com.markupartist.android.widget.e refreshAction;
	/**
	 * True while the track info dialog is open. It makes the loader's max age 0, so the playlist
	 * is read fresh.
	 */
	boolean showingTrackInfo;
	// Offset between list positions and playlist indices (list header views)
	private int headerOffset;
	/**
	 * The playlist the list shows. The loader and expander receivers replace it wholesale, and
	 * attachPlaylistToService hands it to the service.
	 */
	Playlist playlist;
	CacheStore pendingRequest;
	/**
	 * Footer ad view added by addListFooter; each populateList call removes it again.
	 */
	View footerView;

	/**
	 * onStop nulls the seek bar and the title view, so refreshPlaybackUi and the receivers look
	 * them up again after a restart.
	 */
	SeekBar seekBar;
	TextView currentTimeView;
	private TextView totalTimeView;
	TextView trackTitleView;
	private ImageView albumArtView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private Toast toast = null;
	/**
	 * serviceBound is set by the connection object. bindingPending marks a bind in flight so
	 * onStart does not bind twice, and onStop unbinds in either state.
	 */
	boolean serviceBound = false;
	private boolean bindingPending = false;
	private boolean cacheBindingPending = false;
	AudioService audioService;
	private Radio671$AudioServiceReceiver audioReceiver;
	/**
	 * False, and the cache service null, until the cache connection completes; cache actions then
	 * fall back to sending intents.
	 */
	boolean cacheServiceBound;
	AudioCacheService audioCacheService;
	private Radio671$SetRingtoneReceiver ringtoneReceiver;
	private Radio671$LoadedPlaylistReceiver loadedReceiver;
	private Radio671$ExpandedPlaylistReceiver expandedReceiver;
	private Radio671$SavedPlaylistReceiver savedReceiver;
	/**
	 * Stays -1 until onCreate resolves the app id through AppInfo.
	 */
	int stationId = -1;
	/**
	 * Turns on the header and footer ad views in the list and the layout listener in populateList.
	 */
	boolean listHeaderEnabled = true;
	/**
	 * Static, so all instances share it. It is refreshed from preferences in each onStart and read
	 * through getPlaybackMode.
	 */
	private static PlaybackMode sourceType = PlaybackMode.STREAM;
	/**
	 * Switches for the context menu entries; of these only contextShareEnabled starts true. The
	 * options menu's share item is removed while shareMenuEnabled is false.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean contextShareEnabled = true;
	private boolean shareMenuEnabled = false;
	boolean autoStart = false;
	/**
	 * Posts track info results and errors to run on the main thread.
	 */
	private final Handler handler = new Handler();
	private boolean playbackReady = false;
	private ServiceConnection audioConnection = new AudioServiceConnection7(this);
	private ServiceConnection cacheConnection = new CacheServiceConnection10(this);
	/**
	 * Blinks the elapsed time while paused; startTimeBlink starts it and stopTimeBlink stops it.
	 */
	DelayedAction progressTimer = new DelayedAction(new BlinkTask(this));
	/**
	 * refreshPlaybackUi posts this one second ahead while the service is playing.
	 */
	Runnable seekUpdater = new ProgressUpdater4(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		// updatePlayPauseButtons may have cached the buttons already, so they are looked up only
		// when missing.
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
		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}
		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}
		View shuffleIndicator = findViewById(R.id.indicator_shuffle_box);
		if (shuffleIndicator != null) {
			shuffleIndicator.setOnClickListener(this);
		}
		View repeatIndicator = findViewById(R.id.indicator_repeat_box);
		if (repeatIndicator != null) {
			repeatIndicator.setOnClickListener(this);
		}
		// The station id is resolved once; a value other than -1 is kept.
		if (this.stationId == -1) {
			this.stationId = AppInfo.getAppId(this);
		}
		AppInfo.applyTheme(this, stationId, MivorioDashboardActivity.getDashboardTheme(this));
		AppInfo.getAppName(this, stationId);
		ListView listView = getListView();
		// Long-pressing a row opens the track menu built in onCreateContextMenu.
		registerForContextMenu(listView);
		boolean trackInfo = false;
		// Flags and ids are restored before deciding whether to load, so a load that survived
		// recreation is not started twice.
		if (savedInstanceState != null) {
			trackInfo = showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingTrackItem = savedInstanceState.getParcelable("GettingTrackInfo");
			// A pending lookup counts as showing track info when the loader's max age is chosen.
			if (pendingTrackItem != null) {
				trackInfo = true;
			}
			playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");
			playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
			playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
			playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
			// Cancelling a loader or expander started for another owner also clears its flag, so a
			// new load can start below.
			if (playlistLoaderId != null && !playlistLoaderId.equals(this.getClass().getName())) {
				cancelPlaylistLoader();
			}
			if (playlistExpanderId != null && !playlistExpanderId.equals(this.getClass().getName())) {
				cancelPlaylistExpander();
			}
		}
		
		if (playlistLoaderStarted || playlistExpanderStarted) {
			// Loading or expanding the playlist, do nothing.
		} else if (Playlist.needsExpansion(this, R.array.Radio671_track_types, R.array.Radio671_track_files)) {
			// When the resources need expansion, a refresh action goes onto the action bar and the
			// loader is asked for the saved playlist first. Its receiver falls back to the
			// expander.
			final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
			if (actionBar != null) {
				refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
				if (refreshAction != null) {
					refreshAction.a(new OptionsMenuListener(this));
					actionBar.a(refreshAction);
				}
			}
			Intent intent = new Intent(Radio671.this, PlaylistLoader.class);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio671_playlist.json");
			// The max age is 0 while track info is open or pending, and one day otherwise.
			long maxAgeMillis = (showingTrackInfo || trackInfo) ? 0 : 24 * 60 * 60 * 1000;
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", maxAgeMillis);
			// The flag is set before startService, so onStart's restart check sees the load as
			// running.
			playlistLoaderStarted = true;
			startService(intent);
		} else {
			// When no expansion is needed, the playlist is built at once from the resource arrays
			// with the stored modes and this class as owner, then shown.
			playlist = new PlaylistBuilder(this).setPath("Radio671/radio_playlist_120885_121673_671")
					.addTracks(this, R.array.Radio671_track_files, R.array.Radio671_track_titles, 
					      R.array.Radio671_track_descriptions, R.array.Radio671_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC)
					.setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(this.getClass().getName()).build();
			populateList(listView);
		}
		super.setVolumeControlStream(AudioManager.STREAM_MUSIC); // Audio volume buttons will work
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.b(this.stationId);
		}
		// sourceType is a static field written through this; every instance sees the latest
		// default play mode.
		this.sourceType = PodcastPreferences.getDefaultPlayMode(this);
		// bindingPending blocks a second bind request while the first is still in flight.
		if (!serviceBound && !bindingPending) {
			bindingPending = true;
			Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			Radio671.this.bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		// cacheBindingPending is set with the bind, so onStop unbinds even if the connection never
		// completed.
		if (!cacheServiceBound) {
			cacheBindingPending = true;
			Intent cacheIntent = new Intent(this, AudioCacheService.class);
			cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(cacheIntent, cacheConnection, Context.BIND_AUTO_CREATE);
		}
		// Each receiver is created and registered only while its field is null. onStop unregisters
		// and nulls them, which keeps registrations paired across start and stop cycles.
		if (this.audioReceiver == null) {
			final IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.audioReceiver = new Radio671$AudioServiceReceiver(this);
			if (this.audioReceiver != null) {
				registerReceiver(this.audioReceiver, filter);
			}
		}
		if (this.ringtoneReceiver == null) {
			final IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.ringtoneReceiver = new Radio671$SetRingtoneReceiver(this);
			if (this.ringtoneReceiver != null) {
				registerReceiver(this.ringtoneReceiver, filter);
			}
		}
		if (this.loadedReceiver == null) {
			final IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.loadedReceiver = new Radio671$LoadedPlaylistReceiver(this);
			if (this.loadedReceiver != null) {
				registerReceiver(this.loadedReceiver, filter);
			}
			// A load whose result was lost while stopped is started again now that it can be
			// received.
			if (this.playlist == null && !this.playlistLoaderStarted && !this.playlistExpanderStarted
					&& Playlist.needsExpansion(this, R.array.Radio671_track_types, R.array.Radio671_track_files)) {
				Intent intent = new Intent(this, PlaylistLoader.class);
				intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio671_playlist.json");
				intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
						(showingTrackInfo || pendingTrackItem != null) ? 0L : 24 * 60 * 60 * 1000L);
				this.playlistLoaderStarted = true;
				startService(intent);
			}
		}
		if (this.expandedReceiver == null) {
			final IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.expandedReceiver = new Radio671$ExpandedPlaylistReceiver(this);
			if (this.expandedReceiver != null) {
				registerReceiver(this.expandedReceiver, filter);
			}
		}
		if (this.savedReceiver == null) {
			final IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.savedReceiver = new Radio671$SavedPlaylistReceiver(this);
			if (this.savedReceiver != null) {
				registerReceiver(this.savedReceiver, filter);
			}
		}
		// Pulls the current state from the service if it is already bound; otherwise only the seek
		// bar is looked up.
		refreshPlaybackUi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A list state saved by onSaveInstanceState or restored from the bundle is applied once
		// and then dropped, so later resumes keep the user's scroll.
		if (this.savedListState != null) {
			getListView().onRestoreInstanceState(savedListState);
			savedListState = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Writes the list position and player state to preferences; populateList reads the
		// position back.
		savePosition();
		this.retainingConfig = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The cache sync task is cancelled here because the cache service is about to be unbound.
		if (this.backgroundTask != null) {
			this.backgroundTask.cancel(true);
			this.backgroundTask = null;
		}
		// Unbind when bound or still binding. Clearing bindingPending as well lets the next onStart
		// bind again.
		if (this.serviceBound || this.bindingPending) {
			unbindService(audioConnection);
			serviceBound = false;
			bindingPending = false;
		}
		if (this.cacheServiceBound || this.cacheBindingPending) {
			unbindService(cacheConnection);
			cacheServiceBound = false;
			cacheBindingPending = false;
		}
		if (this.audioReceiver != null) {
			unregisterReceiver(this.audioReceiver);
			this.audioReceiver = null;
		}
		if (this.ringtoneReceiver != null) {
			unregisterReceiver(this.ringtoneReceiver);
			this.ringtoneReceiver = null;
		}
		// Once a receiver is unregistered, a pending load, expansion or save cannot report back,
		// so its flag is cleared too; onStart restarts a lost load.
		if (this.loadedReceiver != null) {
			unregisterReceiver(this.loadedReceiver);
			this.loadedReceiver = null;
			this.playlistLoaderStarted = false;
		}
		if (this.expandedReceiver != null) {
			unregisterReceiver(this.expandedReceiver);
			this.expandedReceiver = null;
			this.playlistExpanderStarted = false;
		}
		if (this.savedReceiver != null) {
			unregisterReceiver(this.savedReceiver);
			this.savedReceiver = null;
			this.playlistSaverStarted = false;
		}
		// The views are dropped so the next refreshPlaybackUi and the receiver callbacks fetch
		// them fresh.
		this.trackTitleView = null;
		this.seekBar = null;
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.c(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AudioService service = audioService;
		// Cancels a running track info lookup and releases the service and the album art
		// drawables, so the destroyed activity keeps no reference to them.
		if (this.trackInfoTask != null) {
			this.trackInfoTask.cancel(true);
			this.trackInfoTask = null;
		}
		this.pendingTrackItem = null;
		this.audioService = null;
		if (this.albumArtView != null) {
			this.albumArtView.setImageDrawable(null);
			this.albumArtView.setBackgroundDrawable(null);
			this.albumArtView = null;
		}
	}

	/**
	 * Clears the loader flag and owner id, sends the loader an explicit CANCEL action intent, and
	 * then stops the service.
	 */
	final void cancelPlaylistLoader() {
		Intent explicitIntent = new Intent(this, PlaylistLoader.class);
		this.playlistLoaderStarted = false;
		this.playlistLoaderId = "";
		Intent cancel = new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class);
		startService(cancel);
		stopService(explicitIntent);
	}

	/**
	 * Does the same as cancelPlaylistLoader, for the expander service.
	 */
	final void cancelPlaylistExpander() {
		Intent explicitIntent = new Intent(this, PlaylistExpander.class);
		this.playlistExpanderStarted = false;
		this.playlistExpanderId = "";
		Intent cancel = new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class);
		startService(cancel);
		stopService(explicitIntent);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Marks a configuration change in progress; onPause clears the mark.
		this.retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list state is also kept in the field, so onResume restores it when the activity is
		// not recreated.
		this.savedListState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", this.savedListState);
		if (this.pendingTrackItem != null) {
			outState.putParcelable("GettingTrackInfo", this.pendingTrackItem);
		}
		outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
		// The dialog's scroll position is saved only while the dialog shows and its scroll view
		// exists.
		if (this.showingTrackInfo && this.trackInfoView != null) {
			View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				this.trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", this.trackTitle);
		outState.putString("TrackInfoAlbum", this.trackAlbum);
		outState.putString("TrackInfoArtist", this.trackArtist);
		outState.putString("TrackInfoYear", this.trackYear);
		outState.putString("TrackInfoShoutcast", this.trackShoutcast);
		outState.putString("TrackInfoDescription", this.trackDescription);
		outState.putBoolean("PlaylistLoaderStarted", this.playlistLoaderStarted);
		outState.putBoolean("PlaylistExpanderStarted", this.playlistExpanderStarted);
		outState.putBoolean("PlaylistSaverStarted", this.playlistSaverStarted);
		outState.putString("PlaylistLoaderId", this.playlistLoaderId);
		outState.putString("PlaylistExpanderId", this.playlistExpanderId);
		outState.putString("PlaylistSaverId", this.playlistSaverId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the fields that onResume and onPrepareDialog read; the started flags and ids
		// are restored earlier, in onCreate.
		this.savedListState = savedInstanceState.getParcelable("listState");
		this.pendingTrackItem = savedInstanceState.getParcelable("GettingTrackInfo");
		this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
		this.trackTitle = savedInstanceState.getString("TrackInfoTitle");
		this.trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
		this.trackArtist = savedInstanceState.getString("TrackInfoArtist");
		this.trackYear = savedInstanceState.getString("TrackInfoYear");
		this.trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
		this.trackDescription = savedInstanceState.getString("TrackInfoDescription");
		this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
	}

	/**
	 * Shows the current playlist in the list. A header ad is added only while no adapter exists,
	 * and each header lowers headerOffset by one. For example, a header at position 0 gives an
	 * offset of -1, so row 3 is track 2. The footer is then removed, a layout listener attached,
	 * the adapter created or pointed at the playlist, and the scroll position saved by
	 * savePosition restored.
	 */
	void populateList(ListView listView) {
		if (listView != null) {
			// Headers must be added before setListAdapter on ListView, so this check runs only
			// while the adapter is still null.
			if ((listView.getAdapter() == null) && this.listHeaderEnabled) {
				View listHeader = AdLoader.inflateAdView(getLayoutInflater());
				if (listHeader != null) {
					getListView().addHeaderView(listHeader);
					headerOffset--;
				}
			}

			if (this.footerView != null) {
				listView.removeFooterView(this.footerView);
				this.footerView = null;
			}

			if (this.listHeaderEnabled) {
				ViewTreeObserver vto = listView.getViewTreeObserver();
				if (vto.isAlive()) {
					vto.addOnGlobalLayoutListener(new LayoutListener2(this));
				}
			}

			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_radio671));
			} else {
				PlaylistAdapter playlistAdapter = (PlaylistAdapter) getListAdapter();
				if (playlistAdapter != null) {
					playlistAdapter.setPlaylist(this.playlist);
				}
			}

			// Defaults of 0 and 0 put the list at its top on first run.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				final int listIndex = prefs.getInt("listIndex", 0);
				final int listTop = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
		}
	}

	/**
	 * Plays a playlist index that headerOffset has already adjusted. With a service bound, the
	 * service first gets the activity's playlist with autoplay off, then a play intent carrying
	 * the index. Without a service the play intent is not started but used for binding, which
	 * creates the service.
	 */
	private void playTrack(int trackIndex) {
		if (this.playlist != null) {
			this.playlist.setCurrentIndex(trackIndex);
		}
		// The adapter is indexed by playlist position, because getListAdapter returns the adapter
		// set in populateList, without the header and footer views.
		AudioItem audioItem = (AudioItem) getListAdapter().getItem(trackIndex);
		if (audioItem != null) {
			if (audioService != null) {
				this.audioService.setPlaylist(this.playlist);
				this.audioService.refreshPlaylist();
				this.audioService.setAutoPlay(false);
			}
			Intent playIntent = new Intent(this.audioService != null ? this.audioService.getPlayAction()
					: "com.mivorio.dev121673.app120885.audio.action.START");
			playIntent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", trackIndex);
			if (this.audioService != null) {
				Radio671.this.startService(playIntent);
			}
			// Nulled so refreshPlaybackUi reads the new track's title.
			this.trackTitleView = null;
			// If not bound yet, it binds; otherwise the views refresh at once.
			if (!serviceBound) {
				bindingPending = true;
				Radio671.this.bindService(playIntent, audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				refreshPlaybackUi();
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// With one header the offset is -1. Tapping the header (position 0) gives -1 and is
		// ignored, while position 1 plays track 0.
		int trackIndex = position + this.headerOffset;
		if (trackIndex >= 0) {
			playTrack(trackIndex);
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Applies a repeat mode to the service and the playlist and updates the indicator. It stores
	 * the name under REPEAT_MODE, which getRepeatMode reads, and toasts the description when it is
	 * non-empty.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String description) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (this.playlist != null) {
			this.playlist.setRepeatMode(repeatMode);
		}
		updateRepeatIndicator(repeatMode);
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		if (description != null && description.length() > 0) {
			showToast(description);
		}
	}

	/**
	 * Applies a play order to the activity's playlist, shuffling it for SHUFFLE, and then to the
	 * service's playlist. The mode is stored under PLAYLIST_MODE for getPlaylistMode.
	 */
	private void setPlaylistMode(PlaylistMode playlistMode, String description) {
		Playlist backupPlaylist = null;
		if (this.playlist != null) {
			this.playlist.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE) {
				this.playlist.shuffle();
			}
		}
		if (audioService != null) {
			backupPlaylist = audioService.getPlaylist();
		}
		if (backupPlaylist != null) {
			backupPlaylist.setPlaylistMode(playlistMode);
			// The service's playlist is shuffled only when its order differs from the activity's.
			// When it is the same list, or already in the same order, it keeps the order just
			// produced.
			if (playlistMode == PlaylistMode.SHUFFLE 
					&& (this.playlist == null || !backupPlaylist.hasSameOrder(this.playlist))) {
				backupPlaylist.shuffle();
			}
		}
		updateShuffleIndicator(playlistMode);
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", playlistMode.name());
				editor.commit();
			}
		}
		if (description != null && description.length() > 0) {
			showToast(description);
		}
	}

	/**
	 * Reads REPEAT_MODE and defaults to OFF when it is unset. The playlist, then the service, then
	 * OFF are used only when preferences yield nothing. RepeatMode.valueOf throws
	 * IllegalArgumentException for a stored name that is not a constant.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (repeatMode == null) {
			if (this.playlist != null) {
				repeatMode = this.playlist.getRepeatMode();
			} else if (this.audioService != null) {
				repeatMode = this.audioService.getRepeatMode();
			} else {
				repeatMode = RepeatMode.OFF;
			}
		}
		return repeatMode;
	}

	/**
	 * Reads PLAYLIST_MODE the same way as getRepeatMode, with SEQUENTIAL as the default and the
	 * playlist, then the service, as fallbacks.
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode playlistMode = null;
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			playlistMode = PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}
		if (playlistMode == null) {
			if (this.playlist != null) {
				playlistMode = this.playlist.getPlaylistMode();
			} else if (this.audioService != null) {
				playlistMode = this.audioService.getPlaylistMode();
			} else {
				playlistMode = PlaylistMode.SEQUENTIAL;
			}
		}
		return playlistMode;
	}

	/**
	 * Saves the first visible row and its top offset in pixels. For example, row 5 scrolled 12 px
	 * up gives listIndex 5 and listTop -12, which setSelectionFromTop restores. With a playlist,
	 * the player state name and the current index are stored too.
	 */
	final void savePosition() {
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();

		// Store the list position and the last played track
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (this.playlist != null) {
					editor.putString("playerState", this.playlist.getPlayerState().name());
					editor.putInt("currentTrack", this.playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleItem != null) {
			// The shuffle item offers the opposite of the current mode.
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_on));
				shuffleItem.setIcon(R.drawable.ic_menu_shuffle);
			} else {
				shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_off));
				shuffleItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		}
		MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
		if (repeatModeItem != null) {
			SubMenu repeatMode = repeatModeItem.getSubMenu();
			if (repeatMode != null) {
				// One repeat submenu item is checked, matching the stored mode, with OFF as the
				// starting choice.
				int checkedItem = R.id.repeat_mode_off;
				RepeatMode repeat = getRepeatMode();
				switch (repeat) {
					case OFF: {
						checkedItem = R.id.repeat_mode_off;
						break;
					}
					case ONE_TRACK: {
						checkedItem = R.id.repeat_mode_single;
						break;
					}
					case ALL_TRACKS: {
						checkedItem = R.id.repeat_mode_all;
						break;
					}
				}
				MenuItem repeatItem = repeatMode.findItem(checkedItem);
				if (repeatItem != null) {
					repeatItem.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		// The share entry stays only when shareMenuEnabled is set.
		if (!this.shareMenuEnabled) {
			menu.removeItem(R.id.share);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			// Toggles between SEQUENTIAL and SHUFFLE through setPlaylistMode, as the indicator box
			// does.
			case R.id.shuffle_mode: {
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
				}
				handled = true;
				break;
			}
			// Repeat choices are left to super when no playlist is loaded.
			case R.id.repeat_mode_off: {
				if (this.playlist != null) {
					setRepeatMode(RepeatMode.OFF, "Repeat is off.");
					handled = true;
				}
				break;
			}
			case R.id.repeat_mode_single: {
				if (this.playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
					handled = true;
				}
				break;
			}
			case R.id.repeat_mode_all: {
				if (this.playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
					handled = true;
				}
				break;
			}
			// Share text prefers the service's now-playing text plus a shareable URI. Next comes
			// the playlist's current item through describeTrack, and last the station name.
			case R.id.share: {
				String body = "";
				if (audioService != null && audioService.hasTrack()) {
					String track = this.audioService.getNowPlayingText();
					if (track != null && track.length() > 0 
							&& !track.equals(getString(R.string.no_track))) {
						body = getString(R.string.listening_to) + " " + track;
					}
					AudioItem audio = this.audioService.getCurrentItem();
					if (audio != null && audio.hasShareableUri()) {
						if (body.length() > 0) {
							body += " ";
						}
						body += audio.getUri();
					}
				} else if (playlist != null && playlist.getCurrentIndex() != -1) {
					body = describeTrack(playlist.getCurrentItem());
				}
				if (body.length() == 0) {
					String stationName = AppInfo.getAppName(this, this.stationId);
					body = getString(R.string.listening_to) + " " + stationName;
				}
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
				startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
				handled = true;
				break;
			}
			case R.id.about: {
				showDialog(0);
				handled = true;
				break;
			}
			case R.id.settings: {
				Intent pref = new Intent(this, PodcastPreferences.class);
				startActivity(pref);
				handled = true;
				break;
			}
		}
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		// Menu items take the raw list position as item id and the action as group id;
		// onContextItemSelected adds headerOffset back.
		AdapterView.AdapterContextMenuInfo contextInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int pos = 0;
		pos = contextInfo.position + this.headerOffset;

		// Header and footer rows give invalid indices and get no menu.
		if (this.playlist != null && this.playlist.isValidIndex(pos)) {
			AudioItem audioItem = this.playlist.getItem(pos);
			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
				// Group 6 opens the track info lookup; only rows with an item get it.
				menu.add(6, contextInfo.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if (this.ringtoneEnabled) {
				menu.add(1, contextInfo.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (this.notificationEnabled) {
				menu.add(2, contextInfo.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (this.alarmEnabled) {
				menu.add(3, contextInfo.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (this.contextShareEnabled) {
				menu.add(4, contextInfo.position, 0, R.string.audio_context_menu_share);
			}
			// The stop entry is added for every valid row.
			menu.add(5, contextInfo.position, 0, R.string.audio_context_menu_stop);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the list position, and -1 goes straight to super.
		int index = item.getItemId();
		boolean handled =false;
		if (index != -1) {
			// For example, position 3 with one header becomes playlist index 2.
			index += this.headerOffset;
			switch (item.getGroupId()) {
				// Groups 1 to 3 check their switch again and pass the index and the matching
				// RingtoneManager type to setRingtone.
				case 1: {
					if (this.ringtoneEnabled) {
						setRingtone(index, RingtoneManager.TYPE_RINGTONE);
					}
					break;
				}
				case 2: {
					if (this.notificationEnabled) {
						setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
					}
					break;
				}
				case 3: {
					if (this.alarmEnabled) {
						setRingtone(index, RingtoneManager.TYPE_ALARM);
					}
					break;
				}
				// Builds share text with describeTrack and falls back to the station name; a
				// missing playlist or item shows a toast instead.
				case 4: {
					if (this.contextShareEnabled) {
						Intent shareIntent = null;
						if (this.playlist != null) {
							AudioItem audioItem = this.playlist.getItem(index);
							if (audioItem != null) {
								String body = describeTrack(audioItem);
								if (body.length() == 0) {
									String stationName = AppInfo.getAppName(this, this.stationId);
									body = getString(R.string.listening_to) + " " + stationName;
								}
								shareIntent = new Intent(android.content.Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							} else {
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
						}
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;
				}
				// Stops playback through the service's stop action whatever row was pressed.
				case 5: {
					if (audioService != null) {
						Intent stopIntent = new Intent(audioService.getStopAction());
						startService(stopIntent);
					}
					break;
				}
				// Stores the item and opens dialog 3, whose onPrepareDialog starts the lookup.
				case 6: {
					if (this.playlist != null) {
						AudioItem audioItem = this.playlist.getItem(index);
						if (audioItem != null) {
							audioItem.getTrackType().isStream();
							this.pendingTrackItem = audioItem;
							showDialog(3);
						}
					}
					break;
				}
				// Groups 11 and 12 download a downloadable, non-stream item, with autoplay true or
				// false. With the cache service bound it is called directly; otherwise a DOWNLOAD
				// intent carries the URI and the autoplay flag.
				case 11: {
					if (this.playlist != null) {
						AudioItem audioItem = this.playlist.getItem(index);
						if (audioItem != null 
								&& audioItem.isDownloadable() 
								&& !audioItem.getTrackType().isStream()) {
							if (audioCacheService != null) {
								audioCacheService.download(audioItem.getUri(), false, true); 
							} else {
								Intent downloadIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
								downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
								downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
								startService(downloadIntent);
							}
						} 
					}
					break;
				}
				case 12: {
					if (this.playlist != null) {
						AudioItem audioItem = this.playlist.getItem(index);
						if (audioItem != null 
								&& audioItem.isDownloadable() 
								&& !audioItem.getTrackType().isStream()) {
							if (audioCacheService != null) {
								audioCacheService.download(audioItem.getUri(), false, false); 
							} else {
								Intent downloadIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
								downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
								downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
								startService(downloadIntent);
							}
						} 
					}
					break;
				}
				// Cancelling a download needs the bound cache service; without it nothing happens.
				case 13: {
					if (this.playlist != null && this.audioCacheService != null) {
						AudioItem audioItem = this.playlist.getItem(index);
						if (audioItem != null) {
							this.audioCacheService.cancelDownload(audioItem.getUri()); 
						}
					}
					break;
				}
				// Groups 14 and 15 both play the row's track.
				case 14: {
					playTrack(index);
					break;
				}
				case 15: {
					playTrack(index);
					break;
				}
				// Pause and stop act only when the service holds this playlist and the index is
				// its current track, so long-pressing another row leaves playback alone.
				case 16: {
					if (audioService != null && playlist != null) {
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
							audioService.refreshPlaylist();
							audioService.setAutoPlay(false);
							Intent pauseIntent = new Intent(audioService.getPauseAction());
							startService(pauseIntent);
						}
					}
					break;
				}
				case 17: {
					if (audioService != null && playlist != null) {
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
							audioService.refreshPlaylist();
							audioService.setAutoPlay(false);
							Intent stopIntent = new Intent(audioService.getStopAction());
							startService(stopIntent);
						}
					}
					break;
				}
				// Rewinds a track's stored progress to 0. The playing track is also sought to 0,
				// and any track gets the cache reset when the cache service is bound. The list is
				// redrawn only if something changed.
				case 18: {
					boolean repaint = false;
					if (audioService != null && playlist != null) {
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
							audioService.refreshPlaylist();
							audioService.setAutoPlay(false);
							audioService.seekTo(0);
							if (audioCacheService != null) {
								audioCacheService.setProgress(this.playlist.getItemKey(index), 0);
							}
							repaint = true; 
						} else if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemKey(index), 0);
							repaint = true; 
						}
						if (repaint) {
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
				}
				// Deletes the cached file, directly or through a DELETE intent when the cache
				// service is not bound.
				case 19: {
					if (this.playlist != null) {
						AudioItem audioItem = this.playlist.getItem(index);
						if (audioItem != null) {
							if (audioCacheService != null) {
								audioCacheService.deleteCache(audioItem.getUri());
							} else {
								Intent deleteIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
								deleteIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
								startService(deleteIntent);
							}
						}
					}
					break;
				}
				default: {
					// Unknown groups return super's answer directly and skip handled = true.
					return super.onContextItemSelected(item);
				}
			}
			handled = true;
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Dialog ids: 0 is about, 1 is loading while the expander runs, 2 is track info, 3 is
		// progress while track info is fetched. The activity creates each once and reuses it until
		// removeDialog, and onPrepareDialog fills in 2 and starts the work for 3.
		switch (id) {
			case 0: {
				try {
					dialog = AboutDialogFactory.create(this);
				} catch (PackageManager.NameNotFoundException e) {
					// Without package info no about dialog is shown
				}
				break;
			}
			case 1: {
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = (Dialog) progressDialog;
				progressDialog.setMessage(getString(R.string.loading));
				progressDialog.setIndeterminate(true);
				// The cancel listener decides what cancelling the loading dialog does.
				progressDialog.setOnCancelListener(new ExitOnCancelListener3(this));
				break;
			}
			case 2: {
				// The inflated view is kept in trackInfoView so onPrepareDialog,
				// onSaveInstanceState and updateTrackInfoViews can reach its children.
				this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.track_info_dialog_title)
						.setView(this.trackInfoView)
						.setPositiveButton(R.string.ok, new ResetDialogOnClickListener(this))
						.setOnCancelListener(new ResetDialogOnCancelListener(this))
						.create();
				break;
			}
			case 3: {
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = (Dialog) progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new DialogCancelListener(this));
				break;
			}
			default: {
				dialog = super.onCreateDialog(id);
			}
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		// Runs only while showingTrackInfo is set and the view exists. Each field section
		// (heading, line and text) is shown when its field is non-empty and hidden otherwise, and
		// the title falls back to no_title.
		if (id == 2) {
			if (this.showingTrackInfo && this.trackInfoView != null) {
				TextView titleText = (TextView) this.trackInfoView.findViewById(R.id.title_text);
				if (titleText != null) {
					if (this.trackTitle != null && this.trackTitle.length() > 0) {
						titleText.setText(this.trackTitle);
					} else {
						titleText.setText(getString(R.string.no_title));
					}
				}
				View artistDivider = this.trackInfoView.findViewById(R.id.artist_heading);
				View artistHLine = this.trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
				if (this.trackArtist != null && this.trackArtist.length() > 0) {
					if (artistDivider != null) {
						artistDivider.setVisibility(View.VISIBLE);
					}
					if (artistHLine != null) {
						artistHLine.setVisibility(View.VISIBLE);
					}
					if (artistText != null) {
						artistText.setText(this.trackArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistDivider != null) {
						artistDivider.setVisibility(View.GONE);
					}
					if (artistHLine != null) {
						artistHLine.setVisibility(View.GONE);
					}
					if (artistText != null) {
						artistText.setVisibility(View.GONE);
					}
				}
				View albumDivider = this.trackInfoView.findViewById(R.id.album_heading);
				View albumHLine = this.trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView) this.trackInfoView.findViewById(R.id.album_text);
				if (this.trackAlbum != null && this.trackAlbum.length() > 0) {
					if (albumDivider != null) {
						albumDivider.setVisibility(View.VISIBLE);
					}
					if (albumHLine != null) {
						albumHLine.setVisibility(View.VISIBLE);
					}
					if (albumText != null) {
						albumText.setText(this.trackAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumDivider != null) {
						albumDivider.setVisibility(View.GONE);
					}
					if (albumHLine != null) {
						albumHLine.setVisibility(View.GONE);
					}
					if (albumText != null) {
						albumText.setVisibility(View.GONE);
					}
				}
				View yearDivider = this.trackInfoView.findViewById(R.id.year_heading);
				View yearHLine = this.trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView) this.trackInfoView.findViewById(R.id.year_text);
				if (this.trackYear != null && this.trackYear.length() > 0) {
					if (yearDivider != null) {
						yearDivider.setVisibility(View.VISIBLE);
					}
					if (yearHLine != null) {
						yearHLine.setVisibility(View.VISIBLE);
					}
					if (yearText != null) {
						yearText.setText(this.trackYear);
						yearText.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearDivider != null) {
						yearDivider.setVisibility(View.GONE);
					}
					if (yearHLine != null) {
						yearHLine.setVisibility(View.GONE);
					}
					if (yearText != null) {
						yearText.setVisibility(View.GONE);
					}
				}
				View shoutcastDivider = this.trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastHLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
				if (this.trackShoutcast != null && this.trackShoutcast.length() > 0) {
					if (shoutcastDivider != null) {
						shoutcastDivider.setVisibility(View.VISIBLE);
					}
					if (shoutcastHLine != null) {
						shoutcastHLine.setVisibility(View.VISIBLE);
					}
					if (shoutcastText != null) {
						shoutcastText.setText(this.trackShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastDivider != null) {
						shoutcastDivider.setVisibility(View.GONE);
					}
					if (shoutcastHLine != null) {
						shoutcastHLine.setVisibility(View.GONE);
					}
					if (shoutcastText != null) {
						shoutcastText.setVisibility(View.GONE);
					}
				}
				View descriptionDivider = this.trackInfoView.findViewById(R.id.description_heading);
				View descriptionHLine = this.trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView) this.trackInfoView.findViewById(R.id.description_text);
				if (this.trackDescription != null && this.trackDescription.length() > 0) {
					if (descriptionDivider != null) {
						descriptionDivider.setVisibility(View.VISIBLE);
					}
					if (descriptionHLine != null) {
						descriptionHLine.setVisibility(View.VISIBLE);
					}
					if (descriptionText != null) {
						descriptionText.setText(this.trackDescription);
						descriptionText.setVisibility(View.VISIBLE);
						final ScrollView scrollView = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posted to the scroll view's queue, so it runs after the current
							// layout pass.
							scrollView.post(new ScrollToPositionTask2(this, scrollView)); 
						}
					}
				} else {
					if (descriptionDivider != null) {
						descriptionDivider.setVisibility(View.GONE);
					}
					if (descriptionHLine != null) {
						descriptionHLine.setVisibility(View.GONE);
					}
					if (descriptionText != null) {
						descriptionText.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == 3) {
			// Dialog 3 starts one of three lookups: stream info for streams, metadata extraction
			// from an asset file descriptor for assets, or a loader for other URIs. Each stores
			// itself in trackInfoTask.
			AudioItem audioItem = this.pendingTrackItem;
			if (audioItem != null) {
				if (audioItem.getTrackType().isStream()) {
					this.pendingTrackItem = audioItem;
					StatsCallback callback = new StatsCallback(this, audioItem);
					StreamInfoTask task = new StreamInfoTask(callback);
					this.trackInfoTask = task;
					task.execute(audioItem.getUri());
				} else {
					this.pendingTrackItem = audioItem;
					MetadataCallback2 callback = new MetadataCallback2(this, audioItem);
					if (audioItem.isAsset()) {
						MetadataExtractTask task = new MetadataExtractTask(callback);
						this.trackInfoTask = task;
						try {
							String filename = audioItem.getUri();
							// For example, folder music and URI a.mp3 open music/a.mp3 from
							// assets; with no folder or an empty one, the URI is used as is.
							String baseFolder = this.playlist != null ? this.playlist.getFolder() : null;
							if (baseFolder != null && !"".equals(baseFolder)) {
								filename = baseFolder + "/" + filename;
							}
							AssetFileDescriptor assetDescriptor = getAssets().openFd(filename);
							task.execute(assetDescriptor);
						} catch (IOException e) {
							// If the asset cannot be opened, the lookup state is cleared and the
							// show task is posted with the item.
							e.printStackTrace();
							this.trackInfoTask = null;
							this.pendingTrackItem = null;
							if (this.handler != null) {
								this.handler.post(new ShowInfoTask(this, audioItem)); 
							}
						}
					} else {
						TrackInfoLoader loader = new TrackInfoLoader(callback);
						this.trackInfoTask = loader;
						loader.execute(audioItem.getUri());
					}
				}
			} else if (this.handler != null) {
				// With no pending item, the error runnable is posted instead.
				this.handler.post(new ShowTrackInfoErrorRunnable(this));
			}
		} else {
			super.onPrepareDialog(id, dialog);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Checks in order that external storage is mounted, a playlist exists, the index is valid and
	 * the item is not a stream, showing a toast named after the ringtone type for each failure. On
	 * success it starts SetRingtoneService with the item, the folder and the type, and the
	 * ringtone receiver gets the result.
	 */
	private void setRingtone(int position, int type) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (this.playlist != null) {
				AudioItem audioItem = null;
				boolean validPosition = this.playlist.isValidIndex(position);
				if (validPosition) {
					audioItem = this.playlist.getItem(position);
				}
				if (audioItem != null) {
					boolean liveItem = audioItem.getTrackType().isStream();
					if (liveItem) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(Radio671.this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", audioItem);
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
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
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Maps the three RingtoneManager types to labels; any other type throws
	 * IllegalArgumentException, so callers pass only those three.
	 */
	private String ringtoneTypeName(int type) {
		String answer = "";
		switch (type) {
			case RingtoneManager.TYPE_RINGTONE: {
				answer = getString(R.string.ringtone);
				break;
			}
			case RingtoneManager.TYPE_NOTIFICATION: {
				answer = getString(R.string.notification_sound);
				break;
			}
			case RingtoneManager.TYPE_ALARM: {
				answer = getString(R.string.alarm_sound);
				break;
			}
			default: {
				throw new IllegalArgumentException("Invalid type: " + type);
			}
		}
		return answer;
	}

	/**
	 * Builds share text: the listening-to label and the title, then whichever of artist, album and
	 * year exist, in parentheses with commas, then the URI if shareable. For example, title Song,
	 * artist A, no album and year 1999 give the label plus " Song (A, 1999)". Without a title the
	 * URI alone follows the label. A null item, or one with neither title nor URI, gives an empty
	 * string, which callers replace with the station name.
	 */
	private String describeTrack(AudioItem item) {
		String answer = "";
		if (item != null) {
			String song = getString(R.string.listening_to);
			String title = item.getTitle();
			if (title != null && title.length() > 0) {
				answer = song + " " + title;
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = (artist != null && artist.length() > 0);
				boolean hasAlbum = (album != null && album.length() > 0);
				boolean hasYear = (year != null && year.length() > 0);
				if (hasArtist || hasAlbum || hasYear) {
					answer += " (";
					if (hasArtist) {
						answer += artist;
						if (hasAlbum) {
							answer += ", " + album;
						}
						if (hasYear) {
							answer += ", " + year;
						}
					} else if (hasAlbum) {
						answer += album;
						if (hasYear) {
							answer += ", " + year;
						}
					} else if (hasYear) {
						answer += year;
					}
					answer += ")";
				}
				if (item.hasShareableUri()) {
					if (answer.length() > 0) {
						answer += " ";
					}
					answer += item.getUri();
				}
			} else {
				String uri = item.getUri();
				if (uri != null && uri.length() > 0) {
					answer = song + " " + item.getUri();
				}
			}
		}
		return answer;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Transport buttons do nothing until the service is bound, which also keeps the action
		// lookups below from running on null.
		if (audioService == null && (viewId == R.id.play || viewId == R.id.pause
				|| viewId == R.id.prev || viewId == R.id.next)) {
			return;
		}
		if (viewId == R.id.play) {
			// The service gets the activity's playlist only when it has none, so play resumes the
			// service's list and does not replace it.
			if (audioService != null && audioService.getPlaylist() == null) {
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
			}
			Intent playIntent = new Intent(audioService.getPlayAction());
			Radio671.this.startService(playIntent);
		} else if (viewId == R.id.pause) {
			Intent pauseIntent = new Intent(audioService.getPauseAction());
			Radio671.this.startService(pauseIntent);
		} else if (viewId == R.id.prev) {
			Intent previousIntent = new Intent(audioService.getRewindAction());
			Radio671.this.startService(previousIntent);
		} else if (viewId == R.id.next) {
			Intent nextIntent = new Intent(audioService.getSkipAction());
			Radio671.this.startService(nextIntent);
		} else if (viewId == R.id.indicator_shuffle_box) {
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			} else {
				setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
			}
		} else if (viewId == R.id.indicator_repeat_box) {
			// The indicator cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
			RepeatMode repeat = getRepeatMode();
			switch (repeat) {
				case OFF: {
					setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
					break;
				}
				case ONE_TRACK: {
					setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
					break;
				}
				case ALL_TRACKS: {
					setRepeatMode(RepeatMode.OFF, "Repeat is off.");
					break;
				}
			}
		}
	}

	/**
	 * Syncs the seek bar, the times, the title and the play and pause buttons with the service.
	 * Until the service is bound it only looks up the seek bar.
	 */
	final void refreshPlaybackUi() {
		this.seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (this.seekBar != null && audioService != null) {
			if (audioService.hasTrack()) {
				this.seekBar.setMax(audioService.getDuration());
				// The title is set only when the view is not held; playTrack and onStop null it to
				// force a refresh.
				if (this.trackTitleView == null) {
					this.trackTitleView = (TextView) findViewById(R.id.track_title);
					this.trackTitleView.setText(audioService.getNowPlayingText());
				}
				int progress = audioService.getPosition();
				// A position of -1 means unknown, shown as 0:00; the duration check below treats
				// -1 the same way.
				if (progress != -1) {
					this.seekBar.setProgress(progress);
					String posString = TimeFormatter.format(progress);
					setCurrentTime(posString);
				} else {
					this.seekBar.setProgress(0);
					setCurrentTime("0:00");
				}
				int duration = audioService.getDuration();
				if (duration != -1) {
					String durString = TimeFormatter.format(duration);
					setTotalTime(durString);
				} else {
					setTotalTime("0:00");
				}
				// The updater is scheduled one second ahead only while playing.
				if (audioService.isPlaying()) {
					this.seekBar.postDelayed(seekUpdater, 1000);
				}
			} else {
				this.seekBar.setProgress(0);
			}

			this.seekBar.setOnSeekBarChangeListener(new SeekBarListener4(this));
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	/**
	 * Exactly one of play and pause is visible: pause when showPause is true (preparing or
	 * playing), play otherwise.
	 */
	void updatePlayPauseButtons(final boolean showPause) {
		if (this.playButton == null) {
			this.playButton = (ImageButton) findViewById(R.id.play);
		}
		if (this.playButton != null) {
			if (showPause) {
				this.playButton.setVisibility(View.GONE);
			} else {
				this.playButton.setVisibility(View.VISIBLE);
			}
		}
		if (this.pauseButton == null) {
			this.pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (this.pauseButton != null) {
			if (showPause) {
				this.pauseButton.setVisibility(View.VISIBLE);
			} else {
				this.pauseButton.setVisibility(View.GONE);
			}
		}
	}

	void updateShuffleIndicator(PlaylistMode playlistMode) {
		ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null) {
			switch (playlistMode) {
				case SEQUENTIAL: {
					shuffleIndicator.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_indicator_shuffle_off));
					break;
				}
				case SHUFFLE: {
					shuffleIndicator.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_indicator_shuffle_on));
					break;
				}
				// Modes other than the two listed show the off icon.
				default: {
					shuffleIndicator.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_indicator_shuffle_off));
					break;
				}
			}
		}
	}

	void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null) {
			switch (repeatMode) {
				case OFF: {
					repeatIndicator.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_indicator_repeat_off));
					break;
				}
				case ONE_TRACK: {
					repeatIndicator.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_indicator_repeat_one));
					break;
				}
				case ALL_TRACKS: {
					repeatIndicator.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_indicator_repeat_all));
					break;
				}
				default: {
					repeatIndicator.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_indicator_repeat_off));
					break;
				}
			}
		}
	}

	/**
	 * One toast is reused with its text replaced, so quick mode changes update a single message.
	 */
	private void showToast(String description) {
		if (description != null && description.length() > 0) {
			if (this.toast == null) {
				this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (this.toast != null) {
				this.toast.setText(description);
				this.toast.show();
			}
		}
	}

	private void setTotalTime(String durationText) {
		// The total time view is looked up once and then cached, like the current time view.
		if (this.totalTimeView == null) {
			this.totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (this.totalTimeView != null) {
			this.totalTimeView.setText(durationText);
		}
	}
	
	void setCurrentTime(String elapsedText) {
		if (this.currentTimeView == null) {
			this.currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (this.currentTimeView != null) {
			this.currentTimeView.setText(elapsedText);
		}
	}

	/**
	 * The playback mode read in onStart, handed to the service when it connects.
	 */
	static PlaybackMode getPlaybackMode() {
		return sourceType;
	}

	/**
	 * Drops the pending track-info item once its lookup has answered or was cancelled.
	 */
	void resetTrackInfo() {
		this.pendingTrackItem = null;
	}

	/**
	 * Drops the finished or cancelled lookup task; the track fields stay as set.
	 */
	void clearTrackInfoTask() {
		this.trackInfoTask = null;
	}

	/**
	 * Pushes the track fields into the info views, as onPrepareDialog does for dialog 2.
	 */
	void updateTrackInfoViews() {
		if (this.trackInfoView != null) {
			onPrepareDialog(2, null);
		}
	}

	/**
	 * Runs when the cache service is lost: the cache sync stops.
	 */
	void onCacheServiceLost() {
		if (this.backgroundTask != null) {
			this.backgroundTask.cancel(true);
			this.backgroundTask = null;
		}
	}

	/**
	 * Runs on every audio service connect: the cache sync starts again.
	 */
	void startCacheSync() {
		// Any previous task is cancelled first, so only one sync runs.
		onCacheServiceLost();
		this.backgroundTask = new CacheSyncTask5();
		this.backgroundTask.activity = this;
		this.backgroundTask.execute();
	}

	/**
	 * Constant false, so callers see downloads as disabled.
	 */
	static boolean downloadsEnabled() {
		return false;
	}

	/**
	 * True only with a bound cache service, a non-empty URI and an existing file at the path the
	 * service gives for it.
	 */
	boolean isCached(String uri) {
		return this.audioCacheService != null && uri != null && uri.length() > 0
				&& new File(this.audioCacheService.getPath(uri)).exists();
	}

	// Starts expanding the bundled track list into a full playlist
	void startPlaylistExpander() {
		Intent intent = new Intent(this, PlaylistExpander.class);
		// The playlist carries only its path, modes and owner; the resource array ids let the
		// expander fill in the tracks. The loading dialog (id 1) stays up until the expanded
		// receiver removes it.
		Playlist expandable = new PlaylistBuilder(this).setPath("Radio671/radio_playlist_120885_121673_671")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode())
				.setRepeatMode(getRepeatMode()).setOwner(this.getClass().getName()).build();
		if (expandable != null) {
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", expandable);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio671_track_files);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio671_track_titles);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio671_track_descriptions);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio671_track_types);
			this.playlistExpanderStarted = true;
			startService(intent);
			showDialog(1);
		} else {
			// If the playlist could not be built, the list is populated with whatever playlist is
			// present.
			Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
			populateList(getListView());
		}
	}

	// Hands the new playlist to the service, keeping the track that is currently playing
	void attachPlaylistToService(Playlist newPlaylist) {
		// Without a service or a new playlist nothing happens. If the service has no playlist, it
		// simply takes the new one.
		if (this.audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = this.audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.ensureInitialized();
				// When the service already holds the activity's current playlist, no index search
				// is needed. A different service list that does not match the new one is left
				// untouched, and the method returns.
				if (!servicePlaylist.equals(this.playlist)) {
					if (!servicePlaylist.matches(newPlaylist)) {
						return;
					}
					int trackIndex = servicePlaylist.getCurrentIndex();
					// The service's index is trusted only if it points at the item the service is
					// playing. Otherwise that item is searched in the new playlist, first as an
					// object and then by URI. For example, if the service plays URI x at index 4
					// and the new list has x at 2, the new index is 2.
					if (trackIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(trackIndex), this.audioService.getCurrentItem())) {
						AudioItem currentItem = this.audioService.getCurrentItem();
						if (currentItem != null) {
							trackIndex = newPlaylist.indexOf(currentItem);
							if (trackIndex == -1) {
								trackIndex = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							trackIndex = -1;
						}
					}
					if (newPlaylist.isValidIndex(trackIndex)) {
						newPlaylist.setCurrentIndex(trackIndex);
					}
				}
				// The service's player state is copied so the list shows the track as playing or
				// paused.
				newPlaylist.setPlayerState(this.audioService.getState());
			}
			this.audioService.setPlaylist(newPlaylist);
			this.audioService.refreshPlaylist();
		}
	}

	void addListFooter() {
		// The footer ad appears only when header ads are enabled; populateList removes it on its
		// next call.
		if (this.listHeaderEnabled) {
			this.footerView = AdLoader.inflateAdView(getLayoutInflater());
			if (this.footerView != null) {
				getListView().addFooterView(this.footerView);
			}
		}
	}

	void stopTimeBlink() {
		// Runs only when the time view has been looked up, leaving the elapsed time visible once
		// the blink stops.
		if (this.progressTimer != null && this.currentTimeView != null) {
			this.progressTimer.stop();
			this.currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	void resetProgress() {
		// The seek bar is looked up if onStop cleared it, and the elapsed time resets even without
		// a seek bar.
		if (this.seekBar == null) {
			this.seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (this.seekBar != null) {
			this.seekBar.setProgress(0);
		}
		setCurrentTime("0:00");
	}

	void startTimeBlink() {
		if (this.progressTimer != null) {
			this.progressTimer.start();
		}
	}

	void updateModeIndicators() {
		// The indicators follow the stored preference values, not the playlist's own.
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	void startPlaylistSaver() {
		// Saves the current playlist under the same file name the loader reads, so the next start
		// can load it. SavedPlaylistReceiver or onStop clears the flag.
		Intent intent = new Intent(this, PlaylistSaver.class);
		intent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", this.playlist);
		intent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio671_playlist.json");
		this.playlistSaverStarted = true;
		startService(intent);
	}
	
}
