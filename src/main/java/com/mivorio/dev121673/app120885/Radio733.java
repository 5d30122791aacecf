/*
 * Shows a radio playlist as a list screen, binds to the audio and cache services, and drives
 * playback from row taps, the menus and the transport buttons. The list comes from bundled string
 * arrays or, when these need expansion, from PlaylistLoader, then PlaylistExpander if the load
 * misses, then PlaylistSaver. Their broadcasts reach nested receivers that write back into this
 * activity's fields. Receivers are registered in onStart and released in onStop. The
 * playlistLoading, playlistExpanding and playlistSaving flags mark jobs in flight so that a second
 * one is not started. Repeat and shuffle modes live in shared preferences.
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
import android.content.pm.PackageManager.NameNotFoundException;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.io.File;
import java.io.IOException;

public class Radio733 extends ListActivity implements OnClickListener {
/**
 * The list on screen and the one handed to the audio service; it is null until onCreate builds it
 * or a loader or expander receiver installs it.
 */
Playlist playlist;
CacheStore listHolder;
int trackInfoScrollY;
String trackTitle;
String trackAlbum;
String trackArtist;
String trackYear;
String trackShoutcast;
String trackDescription;
private View trackInfoView;
SeekBar seekBar;
TextView currentTimeView;
private TextView totalTimeView;
TextView trackTitleView;
private ImageView albumArtView;
private ImageButton playButton;
private ImageButton pauseButton;
AudioService audioService;
private com.mivorio.dev121673.app120885.Radio733$AudioServiceReceiver audioReceiver;
boolean cacheServiceBound;
AudioCacheService audioCache;
private com.mivorio.dev121673.app120885.Radio733$SetRingtoneReceiver ringtoneReceiver;
private com.mivorio.dev121673.app120885.Radio733$LoadedPlaylistReceiver loadedReceiver;
private com.mivorio.dev121673.app120885.Radio733$ExpandedPlaylistReceiver expandedReceiver;
private com.mivorio.dev121673.app120885.Radio733$SavedPlaylistReceiver savedReceiver;
TrackInfoTask infoLoadTask;
private CacheRefreshFallbackTask trackInfoTask;
/**
 * The item whose info lookup dialog 3 runs; it survives recreation under the GettingTrackInfo key,
 * and while it is set, loads started by onCreate or onStart use a max age of 0.
 */
AudioItem pendingTrack;
/**
 * -1 means not yet resolved; onCreate then asks AppInfo.getAppId for it.
 */
int playerId = -1;
boolean showAdBanner = true; // shows the ad header and footer in the list
View footerView;
/**
 * Static, so every instance shares it; onStart reloads it from PodcastPreferences on each start.
 */
private static PlaybackMode streamType = PlaybackMode.STREAM;
private Toast toast = null;
boolean showingTrackInfo; // used to determine if track info dialog is currently being shown
/**
 * serviceBound marks a live connection and bindPending a bindService call still waiting; onStop
 * unbinds when either is set, so a bind that never connected is still released.
 */
boolean serviceBound = false;
private boolean bindPending = false;
private boolean cacheBindPending = false;
private boolean canSetRingtone = false;
private boolean canSetNotification = false;
private boolean canSetAlarm = false;
private boolean canShare = true;
boolean started = false;
boolean playlistLoading; // used to determine if loading playlist
boolean playlistExpanding; // used to determine if expanding playlist
/**
 * Set by savePlaylist and cleared by SavedPlaylistReceiver or onStop.
 */
boolean playlistSaving;
/**
 * Owner ids restored from saved state; onCreate cancels the load or expansion whose id is present
 * and differs from this class's name.
 */
private String loaderOwner;
private String expanderOwner;
private String saverOwner;
private boolean shareOptionEnabled = false; // Set to true to include "Share" in the options menu.
private boolean changingConfig;
/**
 * List scroll state captured when instance state is saved or restored, and applied once in
 * onResume.
 */
private Parcelable listState;
/**
 * Created on the thread that constructs the activity, so runnables posted from onPrepareDialog run
 * there after it returns.
 */
private final Handler handler = new Handler();

/*******************************************************************************************
 * Activity lifecycle methods
 */

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.audio_list);

	// The play and pause buttons are kept in fields for updatePlayButtons; the other controls only
	// need this activity as their click listener.
	if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);
	if (playButton != null) playButton.setOnClickListener(this);
	if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
	if (pauseButton != null) pauseButton.setOnClickListener(this);
	ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
	if (prevButton != null) prevButton.setOnClickListener(this);
	ImageButton nextButton = (ImageButton) findViewById(R.id.next);
	if (nextButton != null) nextButton.setOnClickListener(this);
	View shuffleClickable = findViewById(R.id.indicator_shuffle_box);
	if (shuffleClickable != null) shuffleClickable.setOnClickListener(this);
	View repeatClickable = findViewById(R.id.indicator_repeat_box);
	if (repeatClickable != null) repeatClickable.setOnClickListener(this);
	if (playerId == -1) playerId = AppInfo.getAppId(this);
	int dashboardEnabled = MivorioDashboardActivity.getDashboardTheme(this);
	AppInfo.applyTheme(this, playerId, dashboardEnabled);	
	AppInfo.getAppName(this, playerId);
	ListView lv = getListView();
	registerForContextMenu(lv);
	
	// "frost" the background image
	View mainBackground = findViewById(R.id.background_frosting);
	if (mainBackground != null) mainBackground.setBackgroundColor(0x7f333333);

	// True when a track-info lookup was pending or its dialog was open before recreation; either
	// one makes the load below use a max age of 0.
	boolean showingTrackInfoNowOrBefore = false;
	Bundle b = savedInstanceState;
	if (b != null) {
		showingTrackInfo = b.getBoolean("ShowingTrackInfo");
		pendingTrack = b.getParcelable("GettingTrackInfo");
		if (pendingTrack != null) showingTrackInfoNowOrBefore = true;
		else showingTrackInfoNowOrBefore = showingTrackInfo;
		playlistLoading = b.getBoolean("PlaylistLoaderStarted");
		playlistExpanding = b.getBoolean("PlaylistExpanderStarted");
		playlistSaving = b.getBoolean("PlaylistSaverStarted");
		loaderOwner = b.getString("PlaylistLoaderId");
		expanderOwner = b.getString("PlaylistExpanderId");
		saverOwner = b.getString("PlaylistSaverId");
		// A job recorded under another owner id is cancelled, which also clears its flag so the
		// block below can start fresh work.
		if (loaderOwner != null && !loaderOwner.equals(getClass().getName())) cancelPlaylistLoad(); 
		if (expanderOwner != null && !expanderOwner.equals(getClass().getName())) cancelPlaylistExpand(); 
	}
	
	// if no playlistLoad or playlistExpand task is happening, populate the list
	if (playlistLoading == false && playlistExpanding == false) {
		// Runs only when no load or expansion is in flight; otherwise the list stays empty until a
		// receiver fills it. Arrays that need expansion go through PlaylistLoader first; otherwise
		// the playlist is built here from the track arrays and shown at once.
		if (Playlist.needsExpansion(this, R.array.Radio733_track_types, R.array.Radio733_track_files)) {
			// get and start playlist loader task
			ActionBar ab = (ActionBar) findViewById(R.id.actionbar);
			if (ab != null) {
			    refreshAction = ab.i().a(R.drawable.ic_title_refresh_default);
			    if (refreshAction != null) {
			        refreshAction.a(new RadioMenuClickListener2(this));
			        ab.a(refreshAction);
			    }
			}
			Intent plIntent = new Intent(Radio733.this, PlaylistLoader.class);
			plIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME","Radio733_playlist.json");
			// 86,400,000 ms normally, 0 when track info is or was showing; a recreation with a
			// pending lookup, for example, sends 0.
			long maxAge = (!showingTrackInfo && !showingTrackInfoNowOrBefore) ? 86400000 : 0; // one day
			plIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",maxAge);
			playlistLoading = true; 
			startService(plIntent);
		} else {
			// The owner is this class's name, which is the value the loader and expander receivers
			// compare a result's owner against.
			playlist = new PlaylistBuilder(this)
				.setPath("Radio733/radio_playlist_120885_121673_733")
				.addTracks(this, R.array.Radio733_track_files, R.array.Radio733_track_titles, R.array.Radio733_track_descriptions, R.array.Radio733_track_types)
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
			populateList(lv);
		}
	}
	// Volume keys adjust the music stream while this screen is in front.
	setVolumeControlStream(AudioManager.STREAM_MUSIC);
}

private com.markupartist.android.widget.e refreshAction;

@Override
protected void onStart() {
	super.onStart();
	ActionBar ab = (ActionBar) findViewById(R.id.actionbar);
	if (ab != null) ab.b(playerId);
	
	// Reread on every start so that a setting changed while the screen was stopped is picked up.
	streamType = PodcastPreferences.getDefaultPlayMode(this);
	// Binding is skipped while a connection is live or pending, so repeated starts don't stack
	// bindings; onStop clears both flags.
	if (!serviceBound && !bindPending) {
		bindPending = true;
		Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
		intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
		bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
	}
	// The cache bind is guarded by cacheServiceBound alone; onStop unbinds when either that flag
	// or cacheBindPending is set.
	if (!cacheServiceBound) {
		cacheBindPending = true;
		Intent cacheIntent = new Intent(this, AudioCacheService.class);
		cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
		bindService(cacheIntent, cacheConnection, Context.BIND_AUTO_CREATE);
	}
	// Each receiver is created and registered only while its field is null, and onStop unregisters
	// it and nulls the field, so every start pairs with one stop.
	if (audioReceiver == null) {
		IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
		intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
		intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
		intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
		intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		audioReceiver = new com.mivorio.dev121673.app120885.Radio733$AudioServiceReceiver(this);
		if (audioReceiver != null) registerReceiver(audioReceiver, intentFilter);
	}
	if (ringtoneReceiver == null) {
		IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
		intentFilter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		ringtoneReceiver = new com.mivorio.dev121673.app120885.Radio733$SetRingtoneReceiver(this);
		if (ringtoneReceiver != null) registerReceiver(ringtoneReceiver, intentFilter);
	}
	if (loadedReceiver == null) {
		IntentFilter iFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
		iFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
		iFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
		iFilter.addCategory(Intent.CATEGORY_DEFAULT);
		loadedReceiver = new com.mivorio.dev121673.app120885.Radio733$LoadedPlaylistReceiver(this);
		if (loadedReceiver != null) registerReceiver(loadedReceiver, iFilter);
		// A load whose result was lost while stopped is started again now that it can be received.
		if (playlist == null && !playlistLoading && !playlistExpanding
				&& Playlist.needsExpansion(this, R.array.Radio733_track_types, R.array.Radio733_track_files)) {
			Intent plIntent = new Intent(Radio733.this, PlaylistLoader.class);
			plIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME","Radio733_playlist.json");
			// Same age rule as in onCreate, with pendingTrack standing in for the saved-state
			// check.
			long maxAge = (!showingTrackInfo && pendingTrack == null) ? 86400000 : 0; // one day
			plIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",maxAge);
			playlistLoading = true;
			startService(plIntent);
		}
	}
	if (expandedReceiver == null) {
		IntentFilter iFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
		iFilter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
		iFilter.addCategory(Intent.CATEGORY_DEFAULT);
		expandedReceiver = new com.mivorio.dev121673.app120885.Radio733$ExpandedPlaylistReceiver(this);
		if (expandedReceiver != null) registerReceiver(expandedReceiver, iFilter);
	}
	if (savedReceiver == null) {
		IntentFilter iFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
		iFilter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
		iFilter.addCategory(Intent.CATEGORY_DEFAULT);
		savedReceiver = new com.mivorio.dev121673.app120885.Radio733$SavedPlaylistReceiver(this);
		if (savedReceiver != null) registerReceiver(savedReceiver, iFilter);
	}
	// Refreshes the seek bar, times and buttons from the service; while audioService is null, only
	// the seek bar is looked up.
	updateNowPlaying();
}

@Override
protected void onResume() {
	super.onResume();
	// The saved scroll is applied once and then dropped, so a later resume keeps the user's
	// current scroll.
	if (listState != null) {
		getListView().onRestoreInstanceState(listState);
		listState = null;
	}
}

@Override
protected void onPause() {
	super.onPause();
	// Writes the first visible row and its offset, which populateList restores the next time it
	// runs.
	savePosition();
	changingConfig = false;
}

@Override
protected void onStop() {
	super.onStop();
	// The cache refresh task is cancelled; startCacheRefresh creates a new one later.
	if (trackInfoTask != null) {
		trackInfoTask.cancel(true);
		trackInfoTask = null;
	}
	if (serviceBound || bindPending) {
		unbindService(audioConnection);
		serviceBound = false;
		bindPending = false;
	}
	if (cacheServiceBound || cacheBindPending) {
		unbindService(cacheConnection);
		cacheServiceBound = false;
		cacheBindPending = false;
	}
	if (audioReceiver != null) {
		unregisterReceiver(audioReceiver);
		audioReceiver = null;
	}
	if (ringtoneReceiver != null) {
		unregisterReceiver(ringtoneReceiver);
		ringtoneReceiver = null;
	}
	// Results broadcast while a receiver is unregistered are lost, so each job flag is cleared
	// along with its receiver; onStart then restarts a load if the playlist is still null.
	if (loadedReceiver != null) {
		unregisterReceiver(loadedReceiver);
		loadedReceiver = null;
		playlistLoading = false;
	}
	if (expandedReceiver != null) {
		unregisterReceiver(expandedReceiver);
		expandedReceiver = null;
		playlistExpanding = false;
	}
	if (savedReceiver != null) {
		unregisterReceiver(savedReceiver);
		savedReceiver = null;
		playlistSaving = false;
	}
	// Nulling these makes updateNowPlaying and the receivers look the views up again on the next
	// start.
	trackTitleView = null;
	seekBar = null;
	ActionBar ab = (ActionBar) findViewById(R.id.actionbar);
	if (ab != null) ab.c(ActionBar.GONE);
}

@Override
protected void onDestroy() {
	super.onDestroy();
	AudioService as = audioService;
	// The lookup task started for dialog 3 is cancelled, and the pending item and the service
	// reference are dropped; the album art view's drawables are cleared before its reference is
	// released.
	if (infoLoadTask != null) {
		infoLoadTask.cancel(true);
		infoLoadTask = null;
	}
	pendingTrack = null;
	audioService = null;
	if (albumArtView != null) {
		albumArtView.setImageDrawable(null);
		albumArtView.setBackgroundDrawable(null);
		albumArtView = null;
	}
}

/**
 * Clears the flag and owner id first, then sends PlaylistLoader an explicit CANCEL start request
 * followed by stopService; plIntent names only the component, which is what stopService matches
 * on.
 */
final void cancelPlaylistLoad() {
	Intent plIntent = new Intent(Radio733.this, PlaylistLoader.class);
	playlistLoading = false;
	loaderOwner = "";
	Intent cancelIntent = new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL");
	cancelIntent.setClass(this, PlaylistLoader.class); 
	startService(cancelIntent);	
	stopService(plIntent);
}

/**
 * Same steps as cancelPlaylistLoad, addressed to PlaylistExpander.
 */
final void cancelPlaylistExpand() {
	Intent plIntent = new Intent(Radio733.this, PlaylistExpander.class);
	playlistExpanding = false;
	expanderOwner = "";
	Intent cancelIntent = new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL");
	cancelIntent.setClass(this, PlaylistExpander.class); 
	startService(cancelIntent);	
	stopService(plIntent);
}

@Override
public Object onRetainNonConfigurationInstance() {
	changingConfig = true;
	return super.onRetainNonConfigurationInstance();
}

@Override
public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	
	// The list scroll is also kept in the field, so onResume can apply it even when the activity
	// is not recreated.
	listState = getListView().onSaveInstanceState();
	outState.putParcelable("listState", listState);
	// Stored only when set; a missing key restores as null.
	if (pendingTrack != null) outState.putParcelable("GettingTrackInfo", pendingTrack);
	outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
	// The dialog's scroll offset is saved only while the dialog is open; onRestoreInstanceState
	// reads 0 when it is absent.
	if (showingTrackInfo && trackInfoView != null) {
		View scrollView = trackInfoView.findViewById(R.id.scrollview);
		if (scrollView != null) {
			trackInfoScrollY = scrollView.getScrollY();
			outState.putInt("TrackInfoScrollY", trackInfoScrollY);
		}
	}
	outState.putString("TrackInfoTitle", trackTitle);
	outState.putString("TrackInfoAlbum", trackAlbum);
	outState.putString("TrackInfoArtist", trackArtist);
	outState.putString("TrackInfoYear", trackYear);
	outState.putString("TrackInfoShoutcast", trackShoutcast);
	outState.putString("TrackInfoDescription", trackDescription);
	// Job flags and owner ids are read back by onCreate, which uses them to avoid starting a
	// second load or expansion and to cancel jobs of another owner.
	outState.putBoolean("PlaylistLoaderStarted", playlistLoading);
	outState.putBoolean("PlaylistExpanderStarted", playlistExpanding);
	outState.putBoolean("PlaylistSaverStarted", playlistSaving);
	outState.putString("PlaylistLoaderId", loaderOwner);
	outState.putString("PlaylistExpanderId", expanderOwner);
	outState.putString("PlaylistSaverId", saverOwner);
}

@Override
protected void onRestoreInstanceState(Bundle savedInstanceState) {
	super.onRestoreInstanceState(savedInstanceState);
	// Runs after onStart, so these values replace the ones onCreate read. The job flags and ids
	// are not reread, because onCreate may have changed them. listState is applied later, in
	// onResume.
	listState = savedInstanceState.getParcelable("listState");
	pendingTrack = savedInstanceState.getParcelable("GettingTrackInfo");
	showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
	trackTitle = savedInstanceState.getString("TrackInfoTitle");
	trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
	trackArtist = savedInstanceState.getString("TrackInfoArtist");
	trackYear = savedInstanceState.getString("TrackInfoYear");
	trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
	trackDescription = savedInstanceState.getString("TrackInfoDescription");
	trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY",0);
}

/*******************************************************************************************
 * End activity lifecycle methods.
 * Begin instance methods
 */

private int headerOffset;

/**
 * Attaches or refreshes the adapter for the current playlist, adds the ad views and restores the
 * scroll position savePosition stored; a null list view does nothing.
 */
void populateList(ListView lv) {
	if (lv != null) {
		// setup ad header
		if (lv.getAdapter() == null) {
			// Headers are added only while no adapter is set, which limits them to the first call.
			if (showAdBanner) {
				View headerLayout = AdLoader.inflateAdView(getLayoutInflater());
				if (headerLayout != null) {
					getListView().addHeaderView(headerLayout);
					// Adding headerOffset to a list position gives a playlist index. With one
					// header it is -1, so row 1 maps to index 0 and the header row to -1.
					headerOffset--;
				}
			}
		}
		// Any footer added by addAdFooter is removed and footerView is cleared, so a later
		// addAdFooter call adds a fresh one.
		if (footerView != null) {
			lv.removeFooterView(footerView);
			footerView = null;
		}
		if (showAdBanner) {
			ViewTreeObserver vto = lv.getViewTreeObserver();
			if (vto.isAlive()) {
				vto.addOnGlobalLayoutListener(new ListLayoutListener6(this));
			}
		}
		// The adapter is created once; later calls only swap in the new playlist.
		if (getListAdapter() == null) setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio733));
		else {
			PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
			if (adapter != null) adapter.setPlaylist(playlist);
		}
		SharedPreferences p = getPreferences(MODE_PRIVATE);
		if (p != null) {
			// Defaults of 0 and 0 put the first row at the top.
			int listIndex = p.getInt("listIndex", 0);
			int listTop = p.getInt("listTop", 0);
			getListView().setSelectionFromTop(listIndex, listTop); 
		}
	}
}

/**
 * The playback mode read in onStart, handed to the service when it connects.
 */
static PlaybackMode getPlaybackRequest() {
	return streamType;
}

/**
 * Drops the pending track-info item once its lookup has answered or was cancelled.
 */
static void resetTrackInfo(Radio733 r) {
	r.pendingTrack = null;
}

/**
 * Drops the finished or cancelled lookup task; the track fields stay as set.
 */
static void updateInfoLoadingState(Radio733 r) {
	r.infoLoadTask = null;
}

/**
 * Pushes the track fields into the info views, as onPrepareDialog does for dialog 2.
 */
static void updateTrackInfoViews(Radio733 r) {
	if (r.trackInfoView != null) r.onPrepareDialog(2, null);
}

/**
 * Runs when the cache service is lost: the cache refresh stops.
 */
static void resetCacheState(Radio733 r) {
	if (r.trackInfoTask != null) {
		r.trackInfoTask.cancel(true);
		r.trackInfoTask = null;
	}
}

/**
 * Runs on every audio service connect: the cache refresh starts again.
 */
void startCacheRefresh() {
	resetCacheState(this);
	trackInfoTask = new CacheRefreshFallbackTask();
	trackInfoTask.radio = this;
	trackInfoTask.execute();
}

/**
 * Keeps the inflated footer in footerView so populateList can remove it; nothing is added when the
 * ad banner is off or inflation returns null.
 */
void addAdFooter() {
	if (showAdBanner) {
		footerView = AdLoader.inflateAdView(getLayoutInflater());
		if (footerView != null) getListView().addFooterView(footerView);
	}
}

/**
 * True only when the cache service is bound, the uri is non-empty, and a file exists at the path
 * the cache reports for that uri.
 */
boolean isCached(String uri) {
	return audioCache != null && uri != null && uri.length() > 0 && new File(audioCache.getPath(uri)).exists();
}

/**
 * Builds a playlist with the same path, modes and owner, without the addTracks step onCreate uses,
 * and sends it to PlaylistExpander with the four track array ids. playlistExpanding and loading
 * dialog 1 stay up until ExpandedPlaylistReceiver gets a result or an error.
 */
void expandPlaylist() {
	Intent intent = new Intent(this, PlaylistExpander.class);
	Playlist unexpanded = new PlaylistBuilder(this)
		.setPath("Radio733/radio_playlist_120885_121673_733")
		.setLoadMode(PlaylistLoadMode.AUTOMATIC)
		.setPlaylistMode(getPlaylistMode())
		.setRepeatMode(getRepeatMode())
		.setOwner(getClass().getName())
		.build();
	if (unexpanded != null) {
		intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", unexpanded);
		intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio733_track_files);
		intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio733_track_titles);
		intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio733_track_descriptions);
		intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio733_track_types);
		playlistExpanding = true;
		startService(intent);
		showDialog(1);
	} else {
		// If the builder yields nothing, the current list, possibly null, is shown instead.
		Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
		populateList(getListView());
	}
}

// hands a newly loaded playlist to the service, keeping the service's current track if it is in it
void applyPlaylist(Playlist newPlaylist) {
	if (audioService != null && newPlaylist != null) {
		Playlist servicePlaylist = audioService.getPlaylist();
		if (servicePlaylist != null) {
			Playlist.ensureInitialized();
			// The index mapping runs only when the service holds a list other than the activity's
			// playlist; a service list that doesn't match the new one is left in place and nothing
			// is handed over.
			if (!servicePlaylist.equals(playlist)) {
				if (!servicePlaylist.matches(newPlaylist)) return;
				// The service's index is kept when its item is the service's current item.
				// Otherwise the current item is searched for in the new list, first as an item,
				// then by URI. For example, if index 3 holds some other item and the current item
				// is found at 5, the result is 5.
				int index = servicePlaylist.getCurrentIndex();
				if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
					AudioItem current = audioService.getCurrentItem();
					if (current != null) {
						index = newPlaylist.indexOf(current);
						if (index == -1) index = newPlaylist.indexOfUri(current.getUri());
					} else {
						index = -1;
					}
				}
				// An index of -1 or out of range leaves the new list's own current index
				// unchanged.
				if (newPlaylist.isValidIndex(index)) newPlaylist.setCurrentIndex(index);
			}
			// Runs whenever the service already has a list, including one equal to the activity's
			// playlist.
			newPlaylist.setPlayerState(audioService.getState());
		}
		audioService.setPlaylist(newPlaylist);
		audioService.refreshPlaylist();
	}
}

/**
 * Sends the playlist to PlaylistSaver under the same file name the loader reads, so the next load
 * can find it; playlistSaving stays true until SavedPlaylistReceiver hears back or onStop runs.
 */
void savePlaylist() {
	Intent intent = new Intent(this, PlaylistSaver.class);
	intent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", playlist);
	intent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio733_playlist.json");
	playlistSaving = true;
	startService(intent);
}

/**
 * Position is a playlist index, already adjusted by headerOffset. The playlist goes to the service
 * with autoplay off, then the service's play action is started with that index. With no service,
 * only the local current index changes.
 */
private void playTrack(int position) {
	if (playlist != null) playlist.setCurrentIndex(position);
	AudioItem ai = (AudioItem) getListAdapter().getItem(position);
	if (ai != null) {
		if (audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refreshPlaylist();
			audioService.setAutoPlay(false);
		}
		if (audioService == null) return;
		Intent i = new Intent(audioService.getPlayAction());
		i.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
		startService(i);
		// Cleared so that updateNowPlaying looks the title view up again and writes the new
		// track's text.
		trackTitleView = null;
		// The play intent is also used to bind when no connection exists; otherwise the screen is
		// refreshed at once.
		if (!serviceBound) {
			bindPending = true;
			bindService(i, audioConnection, Context.BIND_AUTO_CREATE);
		} else {
			updateNowPlaying();
		}
	}
}

@Override
protected void onListItemClick(ListView l, View v, int position, long id) {
	// Header rows map to negative indices and are ignored; with one header, tapping position 2
	// plays index 1.
	int adjPosition = position + headerOffset;
	if (adjPosition >= 0) playTrack(adjPosition);

	super.onListItemClick(l, v, position, id);
}

/**
 * Applies the mode to the service and the local playlist, updates the indicator and commits the
 * mode to the preferences file getRepeatMode reads, so the choice outlives the activity.
 */
private void setRepeatMode(RepeatMode repeatMode, String toastText) {
	if (audioService != null) audioService.setRepeatMode(repeatMode);
	if (playlist != null) playlist.setRepeatMode(repeatMode);
	updateRepeatIndicator(repeatMode);
	SharedPreferences p = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity",MODE_PRIVATE);
	if (p != null) {
		Editor e = p.edit();
		if (e != null) {
			e.putString("REPEAT_MODE",repeatMode.name());
			e.commit();
		}
	}
	if (toastText != null && toastText.length() > 0) showToast(toastText);
}

private void setPlaylistMode(PlaylistMode playlistMode, String toastText) {
	if (playlist != null) {
		playlist.setPlaylistMode(playlistMode);
		if (playlistMode == PlaylistMode.SHUFFLE) playlist.shuffle();
	}
	Playlist sp = null;
	if (audioService != null) sp = audioService.getPlaylist();
	if (sp != null) {
		sp.setPlaylistMode(playlistMode);
		// The service's list is shuffled as well, unless hasSameOrder finds it already in the
		// local list's order; with no local list it is always shuffled.
		if (playlistMode == PlaylistMode.SHUFFLE) {
			if (playlist != null)  {
				if (!sp.hasSameOrder(playlist)) sp.shuffle();
			} else {
				sp.shuffle();
			}
		}
	}
	updatePlaylistIndicator(playlistMode);
	SharedPreferences p = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity",MODE_PRIVATE);
	if (p != null) {
		Editor e = p.edit();
		if (e != null) {
			e.putString("PLAYLIST_MODE",playlistMode.name());
			e.commit();
		}
	}
	if (toastText != null && toastText.length() > 0) showToast(toastText);
}

/**
 * Preferences win. valueOf either returns a constant or throws, so the playlist, service and OFF
 * fallbacks are reached only when getSharedPreferences returns null. A stored name that isn't a
 * RepeatMode constant throws IllegalArgumentException.
 */
final RepeatMode getRepeatMode() {
	SharedPreferences p = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity",MODE_PRIVATE);
	RepeatMode repeatMode = null;
	if (p != null) repeatMode = RepeatMode.valueOf(p.getString("REPEAT_MODE",RepeatMode.OFF.name()));
	if (repeatMode == null) {
		if (playlist != null) repeatMode = playlist.getRepeatMode();
		else if (audioService != null) repeatMode = audioService.getRepeatMode();
		else repeatMode = RepeatMode.OFF;
	}
	return repeatMode;
}

/**
 * Same lookup as getRepeatMode, under PLAYLIST_MODE with SEQUENTIAL as the default.
 */
final PlaylistMode getPlaylistMode() {
	SharedPreferences p = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity",MODE_PRIVATE);
	PlaylistMode playlistMode = null;
	if (p != null) playlistMode = PlaylistMode.valueOf(p.getString("PLAYLIST_MODE",PlaylistMode.SEQUENTIAL.name()));
	if (playlistMode == null) {
		if (playlist != null) playlistMode = playlist.getPlaylistMode();
		else if (audioService != null) playlistMode = audioService.getPlaylistMode();
		else playlistMode = PlaylistMode.SEQUENTIAL;
	}
	return playlistMode;
}

/**
 * Stores the first visible row and its pixel top. For example, row 4 drawn 12 pixels above the
 * list top saves 4 and -12, which setSelectionFromTop reproduces. The player state and current
 * track are also stored when a playlist exists.
 */
final void savePosition() {
	int index = getListView().getFirstVisiblePosition();
	View v = getListView().getChildAt(0);
	int top = (v == null) ? 0 : v.getTop();
	SharedPreferences p = getPreferences(MODE_PRIVATE);
	if (p != null) {
		Editor e = p.edit();
		if (e != null) {
			e.putInt("listIndex", index);
			e.putInt("listTop", top);
			if (playlist != null) {
				e.putString("playerState",playlist.getPlayerState().name());
				e.putInt("currentTrack",playlist.getCurrentIndex());
			}
			e.commit();
		}
	}
}

@Override
public boolean onPrepareOptionsMenu(Menu menu) {
	MenuItem item = menu.findItem(R.id.shuffle_mode);
	if (item != null) {
		// The shuffle item offers the opposite of the current mode: turn on from SEQUENTIAL, turn
		// off from anything else.
		if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
			item.setTitle(getString(R.string.audio_options_menu_shuffle_on));
			item.setIcon(R.drawable.ic_menu_shuffle);
		} else {
			item.setTitle(getString(R.string.audio_options_menu_shuffle_off));
			item.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		}
	}
	item = menu.findItem(R.id.repeat_mode);
	if (item != null) {
		SubMenu menuItems = item.getSubMenu();
		if (menuItems != null) {
			// Checks the submenu entry for the stored repeat mode, with off as the default.
			RepeatMode mode = getRepeatMode();
			int checkId = R.id.repeat_mode_off;
			switch (mode) {
			case OFF:
				checkId = R.id.repeat_mode_off;
				break;
			case ONE_TRACK:
				checkId = R.id.repeat_mode_single;
				break;
			case ALL_TRACKS:
				checkId = R.id.repeat_mode_all;
				break;
			}
			item = menuItems.findItem(checkId);
			if (item != null) item.setChecked(true);
		}
	}
	return super.onPrepareOptionsMenu(menu);
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.audio_list_options_menu, menu);
	// Share is removed while shareOptionEnabled is false.
	if (!shareOptionEnabled) {
		menu.removeItem(R.id.share);
	}
	return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// Handle item selection
	boolean processed = false;
	switch (item.getItemId()) {
	case R.id.shuffle_mode:
		if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
		else setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
		processed = true;
		break;
	case R.id.repeat_mode_off:
		// Repeat choices need a playlist; without one they are not processed and go to the
		// superclass.
		if (playlist != null) {
			setRepeatMode(RepeatMode.OFF,"Repeat is off.");
			processed = true;
		}
		break;

	case R.id.repeat_mode_single:
		if (playlist != null) {
			setRepeatMode(RepeatMode.ONE_TRACK,"Repeating current song.");
			processed = true;
		}
		break;

	case R.id.repeat_mode_all:
		if (playlist != null) {
			setRepeatMode(RepeatMode.ALL_TRACKS,"Repeating all songs.");
			processed = true;
		}
		break;

	case R.id.share:
		Intent shareIntent = null;
		String text = "";
		// The share text prefers the service's now-playing text, unless that is the no_track
		// string, followed by the item's URI when it is shareable. Otherwise the local current
		// track is described. An empty result falls back to listening_to plus the app name.
		if (audioService != null && audioService.hasTrack()) {
			String nowPlaying = audioService.getNowPlayingText();
			if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track))) {
				text = getString(R.string.listening_to) + " " + nowPlaying;
			}
			AudioItem ai = audioService.getCurrentItem();
			if (ai != null) {
				if (ai.hasShareableUri()) {
					if (text.length() > 0) text += " ";
					text += ai.getUri();
				}
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) text = describeTrack(playlist.getCurrentItem());
		if (text.length() == 0) {
			String appName = AppInfo.getAppName(this, playerId);
			text = getString(R.string.listening_to) + " " + appName;
		}
		shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
		processed = true;
		break;

	case R.id.about:
		showDialog(0);
		processed = true;
		break;

	case R.id.settings:
		startActivity(new Intent(this, PodcastPreferences.class));
		processed = true;
		break;

	}
	if (!processed) return super.onOptionsItemSelected(item);
	return processed;
}

@Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
	super.onCreateContextMenu(menu, v, menuInfo);
	AdapterContextMenuInfo mi = (AdapterContextMenuInfo) menuInfo;
	// mi.position counts header rows, so headerOffset turns it into a playlist index; the raw
	// position becomes each item's id, and onContextItemSelected adds the offset again.
	int index = mi.position + headerOffset;
	if (playlist != null && playlist.isValidIndex(index)) {
		AudioItem ai = playlist.getItem(index);
		if (ai != null) {
			menu.setHeaderTitle(ai.getTitle());
			// The group id selects the action: 6 track info, 1 to 3 ringtone, notification and
			// alarm, 4 share, 5 stop.
			menu.add(6, mi.position, 0, R.string.audio_context_menu_track_info);         
		} else {
			menu.setHeaderTitle(R.string.audio_context_menu_title);
		}
		if (canSetRingtone) menu.add(1, mi.position, 0, R.string.audio_context_menu_ringtone);         
		if (canSetNotification) menu.add(2, mi.position, 0, R.string.audio_context_menu_notification_sound);         
		if (canSetAlarm) menu.add(3, mi.position, 0, R.string.audio_context_menu_alarm_sound);         
		if (canShare) menu.add(4, mi.position, 0, R.string.audio_context_menu_share);         
		menu.add(5, mi.position, 0, R.string.audio_context_menu_stop);
	}
}

@Override public boolean onContextItemSelected(MenuItem item) {
	boolean processed = true;
	int groupId = item.getGroupId();
	int itemId = item.getItemId();
	// An item id of -1 carries no list position, so the item goes straight to the superclass.
	if (itemId != -1) {
		int index = itemId + headerOffset;
		switch (groupId) {
		// Deletes the item's cached file through the bound cache, or through a DELETE intent to
		// the cache service when it is not bound.
		case 19:
			if (playlist != null) {
				AudioItem ai = playlist.getItem(index);
				if (ai != null) {
					if (audioCache != null) {
						audioCache.deleteCache(ai.getUri());
					} else {
						Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
						intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", ai.getUri());
						startService(intent);
					}
				}
			}
			break;
		case 18:
			if (audioService != null && playlist != null) {
				boolean updateNeeded = false;
				// Counts as the current track only when the local list matches the service's list
				// and the index is its current one.
				boolean currentTrack = (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index));
				// The current track is rewound to 0 and its stored progress zeroed when the cache
				// is bound; other tracks only have their stored progress zeroed, which needs the
				// bound cache. Either change redraws the list.
				if (currentTrack) {
					audioService.refreshPlaylist();
					audioService.setAutoPlay(false);
					audioService.seekTo(0);
					if (audioCache != null) audioCache.setProgress(playlist.getItemKey(index),0);
					updateNeeded = true;
				} else if (audioCache != null) {
					audioCache.setProgress(playlist.getItemKey(index),0);
					updateNeeded = true;
				}
				if (updateNeeded) {
					ListAdapter adapter = (ListAdapter) getListAdapter();
					if (adapter != null) {
						BaseAdapter ba = (BaseAdapter) adapter;
						ba.notifyDataSetChanged();
					}
				}
			}
			break;
		// Groups 17 and 16 stop or pause playback, but only when the item is the service's current
		// track.
		case 17:
			if (audioService != null && playlist != null) {
				boolean currentTrack = (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index));
				if (currentTrack) {
					audioService.refreshPlaylist();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getStopAction()));
				}
			}
			break;
		case 16:
			if (audioService != null && playlist != null) {
				boolean currentTrack = (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index));
				if (currentTrack) {
					audioService.refreshPlaylist();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getPauseAction()));
				}
			}
			break;
		case 15:
			playTrack(index);
			break;
		case 14:
			playTrack(index);
			break;
		case 1: // ringtone
			if (canSetRingtone) {
				setRingtone(index, RingtoneManager.TYPE_RINGTONE);
			}
			break;
		case 2: // notification sound
			if (canSetNotification) {
				setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
			}
			break;
		case 3: // alarm sound
			if (canSetAlarm) {
				setRingtone(index, RingtoneManager.TYPE_ALARM);
			}
			break;
		case 4: // share
			if (canShare) {
				Intent intent = null;
				if (playlist != null) {
					AudioItem ai = playlist.getItem(index);
					if (ai != null) {
						String text = describeTrack(ai);
						if (text.length() == 0) {
							String appName = AppInfo.getAppName(this, playerId);
							text = getString(R.string.listening_to) + " " + appName;
						}
						intent = new Intent(android.content.Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
						intent = Intent.createChooser(intent, getString(R.string.share_using));
					} else {
						Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
				}
				if (intent != null) startActivity(intent);
			}
			break;
		case 5: // stop
			if (audioService != null) startService(new Intent(audioService.getStopAction()));
			break;
		case 6: // get track info
			if (playlist != null) {
				AudioItem ai = playlist.getItem(index);
				if (ai != null) {
					ai.getTrackType().isStream();
					// When dialog 3 is shown, onPrepareDialog reads pendingTrack to start the
					// lookup.
					pendingTrack = ai;
					showDialog(3);
				}
			}
			break;
		// Streams are never queued; a downloadable file goes to the bound cache, or to a DOWNLOAD
		// intent, with autoplay true here and false in group 12.
		case 11: // play when downloaded and add to cache queue
			if (playlist != null) {
				AudioItem ai = playlist.getItem(index);
				if (ai != null && ai.isDownloadable()) {
					if (!ai.getTrackType().isStream()) {
						if (audioCache != null) {
							audioCache.download(ai.getUri(),false, true);
						} else {
							Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
							intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", ai.getUri());
							intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}
			}
			break;
		case 12: // add to cache queue
			if (playlist != null) {
				AudioItem ai = playlist.getItem(index);
				if (ai != null && ai.isDownloadable()) {
					if (!ai.getTrackType().isStream()) {
						if (audioCache != null) {
							audioCache.download(ai.getUri(), false, false);
						} else {
							Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
							intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", ai.getUri());
							intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
			}
			break;
		// Cancelling needs the bound cache; there is no intent fallback.
		case 13:
			if (playlist != null && audioCache != null) {
				AudioItem ai = playlist.getItem(index);
				if (ai != null) audioCache.cancelDownload(ai.getUri());
			}
			break;
		default:
			processed = false;
			break;
		}
	} else {
		processed = false;
	}
	if (!processed) return super.onContextItemSelected(item);
	return processed;
}

@Override
protected Dialog onCreateDialog(int id) {
	Dialog dialog = null;
	switch (id) {
	// If the about dialog can't be built, dialog stays null.
	case 0: // about dialog
		try {
			dialog = AboutDialogFactory.create(this);
		} catch (NameNotFoundException e) {
		}
		break;
	case 1: // "loading" dialog
		dialog = new ProgressDialog(Radio733.this);
		((ProgressDialog)dialog).setMessage(getString(R.string.loading));
		((ProgressDialog)dialog).setIndeterminate(true);
		((ProgressDialog)dialog).setOnCancelListener(new FinishOnCancelListener6(this));
		break;
	case 2: // track info dialog
		LayoutInflater factory = LayoutInflater.from(this);
		// The inflated view is kept in trackInfoView so that onPrepareDialog can fill it and
		// onSaveInstanceState can read its scroll offset.
		trackInfoView = factory.inflate(R.layout.audio_track_info, null);
		dialog = new AlertDialog.Builder(this)
		.setTitle(R.string.track_info_dialog_title)
		.setView(trackInfoView)
		.setPositiveButton(R.string.ok, new ResetFlagOnClickListener4(this))
		.setOnCancelListener(new ResetFlagOnCancelListener4(this))
		.create();
		break;
	case 3: // get track info
		dialog = new ProgressDialog(this);
		((ProgressDialog)dialog).setMessage(getString(R.string.getting_track_info));
		((ProgressDialog)dialog).setIndeterminate(true);
		((ProgressDialog)dialog).setOnCancelListener(new CancelTaskOnCancelListener4(this));
		break;
	default:
		dialog = super.onCreateDialog(id);
		break;
	}
	return dialog;
}

@Override
// set dialog text right before showing
protected void onPrepareDialog(int id, Dialog dialog) {
	if (id == 2) { // copy track info into dialog
		// Fills the dialog only while showingTrackInfo is set and the view exists. A missing title
		// shows no_title; artist, album, year, shoutcast and description each show their heading,
		// line and text when non-empty, and hide all three otherwise.
		if (showingTrackInfo && trackInfoView != null) {
			TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
			if (titleText != null) {
				if (trackTitle != null && trackTitle.length() > 0) titleText.setText(trackTitle);
				else titleText.setText(getString(R.string.no_title));
			}
			View heading = trackInfoView.findViewById(R.id.artist_heading);
			View lineAfter = trackInfoView.findViewById(R.id.artist_line);
			TextView text = (TextView) trackInfoView.findViewById(R.id.artist_text);
			if (trackArtist != null && trackArtist.length() > 0) {
				if (heading != null) heading.setVisibility(View.VISIBLE);
				if (lineAfter != null) lineAfter.setVisibility(View.VISIBLE);
				if (text != null) {
					text.setText(trackArtist);
					text.setVisibility(View.VISIBLE);
				}
			} else {
				if (heading != null) heading.setVisibility(View.GONE);
				if (lineAfter != null) lineAfter.setVisibility(View.GONE);
				if (text != null) text.setVisibility(View.GONE);
			}
			heading = trackInfoView.findViewById(R.id.album_heading);
			lineAfter = trackInfoView.findViewById(R.id.album_line);
			text = (TextView) trackInfoView.findViewById(R.id.album_text);
			if (trackAlbum != null && trackAlbum.length() > 0) {
				if (heading != null) heading.setVisibility(View.VISIBLE);
				if (lineAfter != null) lineAfter.setVisibility(View.VISIBLE);
				if (text != null) {
					text.setText(trackAlbum);
					text.setVisibility(View.VISIBLE);
				}
			} else {
				if (heading != null) heading.setVisibility(View.GONE);
				if (lineAfter != null) lineAfter.setVisibility(View.GONE);
				if (text != null) text.setVisibility(View.GONE);
			}
			heading = trackInfoView.findViewById(R.id.year_heading);
			lineAfter = trackInfoView.findViewById(R.id.year_line);
			text = (TextView) trackInfoView.findViewById(R.id.year_text);
			if (trackYear != null && trackYear.length() > 0) {
				if (heading != null) heading.setVisibility(View.VISIBLE);
				if (lineAfter != null) lineAfter.setVisibility(View.VISIBLE);
				if (text != null) {
					text.setText(trackYear);
					text.setVisibility(View.VISIBLE);
				}
			} else {
				if (heading != null) heading.setVisibility(View.GONE);
				if (lineAfter != null) lineAfter.setVisibility(View.GONE);
				if (text != null) text.setVisibility(View.GONE);
			}
			heading = trackInfoView.findViewById(R.id.shoutcast_heading);
			lineAfter = trackInfoView.findViewById(R.id.shoutcast_line);
			text = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
			if (trackShoutcast != null && trackShoutcast.length() > 0) {
				if (heading != null) heading.setVisibility(View.VISIBLE);
				if (lineAfter != null) lineAfter.setVisibility(View.VISIBLE);
				if (text != null) {
					text.setText(trackShoutcast);
					text.setVisibility(View.VISIBLE);
				}
			} else {
				if (heading != null) heading.setVisibility(View.GONE);
				if (lineAfter != null) lineAfter.setVisibility(View.GONE);
				if (text != null) text.setVisibility(View.GONE);
			}
			heading = trackInfoView.findViewById(R.id.description_heading);
			lineAfter = trackInfoView.findViewById(R.id.description_line);
			text = (TextView) trackInfoView.findViewById(R.id.description_text);
			if (trackDescription != null && trackDescription.length() > 0) {
				if (heading != null) heading.setVisibility(View.VISIBLE);
				if (lineAfter != null) lineAfter.setVisibility(View.VISIBLE);
				if (text != null) {
					text.setText(trackDescription);
					text.setVisibility(View.VISIBLE);

					ScrollView sv = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
					if (sv != null) {
						// Posted to the scroll view's queue, so it runs after onPrepareDialog
						// returns.
						sv.post(new ScrollToPositionRunnable7(this, sv));
					}
				}
			} else {
				if (heading != null) heading.setVisibility(View.GONE);
				if (lineAfter != null) lineAfter.setVisibility(View.GONE);
				if (text != null) text.setVisibility(View.GONE);
			}
		}
	} else if (id == 3) {
		// Starts the lookup for pendingTrack by type: streams use StreamInfoTask on the URI,
		// assets use MetadataExtractTask on an asset descriptor, and other files use
		// TrackInfoLoader on the URI. Each task is kept in infoLoadTask so onDestroy can cancel
		// it.
		final AudioItem ai = pendingTrack;
		if (ai != null) {
			if (ai.getTrackType().isStream()) { 
				pendingTrack = ai;
				TrackInfoCallback7 callback = new TrackInfoCallback7(this, ai);
				StreamInfoTask task = new StreamInfoTask(callback);
				infoLoadTask = task;
				task.execute(ai.getUri());
			} else {
				pendingTrack = ai;
				TrackMetadataCallback callback = new TrackMetadataCallback(this, ai);
				if (ai.isAsset()) {
					MetadataExtractTask task = new MetadataExtractTask(callback);
					infoLoadTask = task;
					try {
						String path = ai.getUri();
						String folder = playlist != null ? playlist.getFolder() : null;
						// The playlist folder prefixes the asset path: folder music and URI a.mp3
						// open music/a.mp3, while a null or empty folder leaves the URI as it is.
						if (folder != null && !"".equals(folder)) path = folder + "/" + path;
						AssetFileDescriptor fd = getAssets().openFd(path);
						task.execute(fd);
					} catch (IOException e) {
						// the asset could not be opened
						e.printStackTrace();
						// When the asset can't be opened, the unstarted task and the pending item
						// are dropped and ShowTrackInfoRunnable4 is posted for the item.
						infoLoadTask = null;
						pendingTrack = null;
						if (handler != null) handler.post(new ShowTrackInfoRunnable4(this, ai));
					}
				} else {
					TrackInfoLoader task = new TrackInfoLoader(callback);
					infoLoadTask = task;
					task.execute(ai.getUri());
				}
			}
		} else if (handler != null) {
			// With no pending item, TrackInfoErrorRunnable6 is posted instead.
			handler.post(new TrackInfoErrorRunnable6(this));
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
 * Position is a playlist index. Requires mounted external storage and a non-stream item;
 * SetRingtoneService gets the item, the playlist folder and the type, and SetRingtoneReceiver
 * listens for its broadcasts.
 */
private void setRingtone(int position, int ringtoneType) {
	String state = Environment.getExternalStorageState();
	if (Environment.MEDIA_MOUNTED.equals(state)) {
		if (playlist != null) {
			AudioItem ai = null;
			if (playlist.isValidIndex(position)) ai = playlist.getItem(position);
			if (ai != null) {
				if (ai.getTrackType().isStream()) { 
					String error = getString(R.string.unable_to_set_live_stream,getRingtoneTypeName(ringtoneType));
					Toast.makeText(this, error, Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(this, SetRingtoneService.class);
					intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", ai);
					intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
					intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
					startService(intent);
				}
			} else {
				Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
		}
	} else {
		String error = getString(R.string.unable_to_set_no_external_storage,getRingtoneTypeName(ringtoneType));
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}
}

/**
 * Only TYPE_RINGTONE, TYPE_NOTIFICATION and TYPE_ALARM have names; any other value throws
 * IllegalArgumentException.
 */
private String getRingtoneTypeName(int ringtoneType) {
	String name;
	switch (ringtoneType) {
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
		throw new IllegalArgumentException("Invalid type: " + ringtoneType);
	}
	return name;
}

/**
 * Builds share text from listening_to and the title, then up to three details in brackets, then a
 * shareable URI. With year 1999, no album and an artist set, the bracket reads (1999, artist). An
 * item with no title gives listening_to plus its URI, and one with neither gives an empty string.
 */
private String describeTrack(AudioItem ai) {
	String text = "";
	if (ai != null) {
		String listeningTo = getString(R.string.listening_to);
		String s = ai.getTitle();
		if (s != null && s.length() > 0) {
			text = listeningTo + " " + s;
			String title = ai.getYear();
			String album = ai.getAlbum();
			String artist = ai.getArtist();
			
			boolean titleFound = title != null && title.length() > 0;
			boolean albumFound = album != null && album.length() > 0;
			boolean artistFound = artist != null && artist.length() > 0;
			if (titleFound || albumFound || artistFound) {
				text += " (";
				if (titleFound) {
					text += title;
					if (albumFound) text += ", " + album;
					if (artistFound) text += ", " + artist;
				} else if (albumFound) {
					text += album;
					if (artistFound) text += ", " + artist;
				} else if (artistFound) {
					text += artist;
				}
				text += ")";
			}
			if (ai.hasShareableUri()) {
				if (text.length() > 0) text += " ";
				text += ai.getUri();
			}
		} else {
			s = ai.getUri();
			if (s != null && s.length() > 0) text = (listeningTo + " " + ai.getUri());
		}
	}
	return text;
}

@Override
public void onClick(View v) {
	int id = v.getId();
	if (id == R.id.play) {
		if (audioService != null) {
			// The service gets the local playlist only when it has none, so a list it is already
			// playing is kept.
			if (audioService.getPlaylist() == null) {
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
			}
			startService(new Intent(audioService.getPlayAction()));
		}
	} else if (id == R.id.pause) {
		if (audioService != null) startService(new Intent(audioService.getPauseAction()));
	} else if (id == R.id.prev) {
		if (audioService != null) startService(new Intent(audioService.getRewindAction()));
	} else if (id == R.id.next) {
		if (audioService != null) startService(new Intent(audioService.getSkipAction()));
	} else if (id == R.id.indicator_shuffle_box) {
		if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
		else setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
	} else if (id == R.id.indicator_repeat_box) {
		// The repeat indicator cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
		RepeatMode repeatMode = getRepeatMode();
		switch (repeatMode) {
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

final void updateNowPlaying() {
	// The seek bar is always looked up again because onStop sets it to null.
	seekBar = (SeekBar) findViewById(R.id.seekbar);
	if (seekBar != null && audioService != null) {
		if (audioService.hasTrack()) {
			seekBar.setMax(audioService.getDuration());
			// The title is written only when trackTitleView is null, which playTrack and onStop
			// arrange.
			if (trackTitleView == null) {
				trackTitleView = (TextView) findViewById(R.id.track_title);
				trackTitleView.setText(audioService.getNowPlayingText());
			}
			int i = audioService.getPosition();
			// A position of -1 shows 0:00, and a duration of -1 does the same for the total time.
			if (i != -1) {
				seekBar.setProgress(i);
				setCurrentTime(TimeFormatter.format(i));
			} else {
				seekBar.setProgress(0);
				setCurrentTime("0:00");
			}
			i = audioService.getDuration();
			if (i != -1) setTotalTime(TimeFormatter.format(i));
			else setTotalTime("0:00");
			// seekUpdater is posted here, 1000 ms later, only while playing.
			if (audioService.isPlaying()) {
				seekBar.postDelayed(seekUpdater, 1000);
			}
		} else {
			seekBar.setProgress(0);
		}
		// A new PlaybackSeekBarListener replaces the previous one on each call.
		seekBar.setOnSeekBarChangeListener(new PlaybackSeekBarListener(this));
		updatePlayButtons(audioService.isPlaying());
	}
}

/**
 * Shows pause and hides play while playing, and the reverse otherwise; a missing button is looked
 * up again on each call until found.
 */
void updatePlayButtons(boolean playing) {
	if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);
	if (playButton != null) {
		if (playing) playButton.setVisibility(View.GONE);
		else playButton.setVisibility(View.VISIBLE);
	}
	if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
	if (pauseButton != null) {
		if (playing) pauseButton.setVisibility(View.VISIBLE);
		else pauseButton.setVisibility(View.GONE);
	}
}

/**
 * Any mode other than SHUFFLE shows the shuffle-off icon.
 */
void updatePlaylistIndicator(PlaylistMode playlistMode) {
	ImageView shuffle = (ImageView) findViewById(R.id.indicator_shuffle);
	if (shuffle != null) {
		switch (playlistMode) {
		case SEQUENTIAL:
			shuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
			break;
		case SHUFFLE:
			shuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
			break;
		default:
			shuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
			break;
		}
	}	
}

/**
 * Any unlisted mode shows the repeat-off icon.
 */
void updateRepeatIndicator(RepeatMode repeatMode) {
	ImageView repeat = (ImageView) findViewById(R.id.indicator_repeat);
	if (repeat != null) {
		switch (repeatMode) {
		case OFF:
			repeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
			break;
		case ONE_TRACK:
			repeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
			break;
		case ALL_TRACKS:
			repeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
			break;
		default:
			repeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
			break;
		}
	}
}

/**
 * Started by AudioServiceReceiver on pause and stopped on play, prepare and stop.
 */
DelayedAction timeUpdater = new DelayedAction(new BlinkRunnable9(this));

/**
 * Does nothing until setCurrentTime has found currentTimeView; stopping also leaves that view
 * visible.
 */
void stopTimeUpdater() {
	if (timeUpdater != null && currentTimeView != null) {
		timeUpdater.stop();
		currentTimeView.setVisibility(View.VISIBLE);
	}
}

void startTimeUpdater() {
	if (timeUpdater != null) {
		timeUpdater.start();
	}	
}

/**
 * Posted by updateNowPlaying while playing.
 */
Runnable seekUpdater = new ProgressUpdateRunnable8(this);

/**
 * Looks the seek bar up again if onStop cleared it, then shows position 0 and 0:00.
 */
void resetSeekBar() {
	if (seekBar == null) seekBar = (SeekBar) findViewById(R.id.seekbar);
	if (seekBar != null) seekBar.setProgress(0);
	setCurrentTime("0:00");
}

/**
 * One Toast object is reused, with its text replaced on each call; null or empty text shows
 * nothing.
 */
private void showToast(String text) {
	if (text != null && text.length() > 0) {
		if (toast == null) toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		if (toast != null) {
			toast.setText(text);
			toast.show();
		}
	}
}

/**
 * bindService and unbindService must receive the same connection object, so each connection is
 * held for the activity's lifetime.
 */
private ServiceConnection audioConnection = new AudioServiceConnection10(this);

private ServiceConnection cacheConnection = new CacheServiceConnection13(this);

/**
 * Text views are looked up lazily and cached; a layout without them ignores the text.
 */
private void setTotalTime(String text) {
	if (totalTimeView == null) {
		totalTimeView = (TextView) findViewById(R.id.time_total);
	}
	if (totalTimeView != null) {
		totalTimeView.setText(text);
	}
}

void setCurrentTime(String text) {
	if (currentTimeView == null) {
		currentTimeView = (TextView) findViewById(R.id.time_current);
	}
	if (currentTimeView != null) {
		currentTimeView.setText(text);
	}
}

}
