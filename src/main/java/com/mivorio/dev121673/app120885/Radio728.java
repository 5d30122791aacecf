/*
 * Radio728 shows a playlist of tracks in a list, plays them through a bound audio service and uses
 * a bound cache service for downloaded copies. When the playlist needs expansion, onCreate starts
 * the PlaylistLoader service. LoadedPlaylistReceiver then either adopts the result or falls back
 * to reloadPlaylist, which runs the PlaylistExpander; ExpandedPlaylistReceiver adopts that result.
 * Either adopted playlist is passed to the audio service, bound to the list and written back
 * through the PlaylistSaver. Otherwise the playlist is built at once from resource arrays. onStart
 * binds both services and registers the receivers, and onStop undoes all of it and clears the
 * worker-started flags. Shuffle and repeat modes and the list scroll position live in shared
 * preferences and are reread whenever they are needed.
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
 * Implements OnClickListener so the play, pause, prev and next buttons and the shuffle and repeat
 * indicator boxes that onCreate registers all arrive in onClick and are told apart by view id.
 */
public class Radio728 extends ListActivity
		implements View.OnClickListener {
	
	/**
	 * Ids passed to showDialog; onCreateDialog builds a dialog for each, and onPrepareDialog fills
	 * or starts work for the two track-info ids each time their dialog is shown.
	 */
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GET_TRACK_INFO = 3;
	
	/**
	 * Context menu group ids. Menu.FIRST is 1, so these run from 1 to 6 and cannot collide with
	 * the literal groups 11 to 19 handled in onContextItemSelected. The item id of each entry
	 * carries the list position instead.
	 */
	private static final int CONTEXT_MENU_RINGTONE = Menu.FIRST;
	private static final int CONTEXT_MENU_NOTIFICATION_SOUND = (CONTEXT_MENU_RINGTONE + 1);
	private static final int CONTEXT_MENU_ALARM_SOUND = (CONTEXT_MENU_NOTIFICATION_SOUND + 1);
	private static final int CONTEXT_MENU_SHARE = (CONTEXT_MENU_ALARM_SOUND + 1);
	private static final int CONTEXT_MENU_STOP = (CONTEXT_MENU_SHARE + 1);
	private static final int CONTEXT_MENU_TRACK_INFO = (CONTEXT_MENU_STOP + 1);

	/**
	 * Path given to every playlist this screen builds, both the one built directly and the empty
	 * source handed to the expander.
	 */
	static final String PLAYLIST_ID = "Radio728/radio_playlist_120885_121673_728";

	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day. It is passed as the loader's maximum age
	 * unless a track-info dialog is showing or a lookup is pending; in that case the age is 0.
	 */
	private static final long CACHE_SYNC_THRESHOLD = (24L * 60L * 60L * 1000L);
	
	/**
	 * Scroll offset of the track-info dialog's scroll view. It is captured in onSaveInstanceState
	 * only while the dialog is showing and is read back with a default of 0.
	 */
	int trackInfoScrollY;
	Playlist playlist;
	CacheStore cacheStore;
	/**
	 * Starts at 0 and drops by one each time bindList adds a header ad. Adding it to a list
	 * position gives the playlist index: with one header it is -1, so list row 1 maps to track 0.
	 */
	private int headerCount;
	/**
	 * Footer ad added by showListHeader; bindList removes it and clears this field so that the
	 * same view is never added twice.
	 */
	View footerView;
	
	SeekBar seekBar;
	private TextView totalTimeView;
	TextView currentTimeView;
	TextView titleView;
	private ImageView albumArtView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	
	/**
	 * Set when the audio service connects and cleared in onDestroy. Most callers check it for
	 * null, because taps and broadcasts can arrive before the connection completes.
	 */
	AudioService audioService;
	private ServiceConnection audioConnection = new AudioServiceConnection8(this);
	private ServiceConnection cacheConnection = new CacheServiceConnection11(this);
	private AudioServiceReceiver audioServiceReceiver;
	private SetRingtoneReceiver ringtoneReceiver;
	private LoadedPlaylistReceiver loadedReceiver;
	private ExpandedPlaylistReceiver expandedReceiver;
	private SavedPlaylistReceiver savedReceiver;
	/**
	 * True only while the cache service connection is up. onStart binds only when it is false, and
	 * onStop resets it together with cacheConnecting.
	 */
	boolean cacheServiceBound;
	AudioCacheService audioCacheService;
	private PlayerCacheSyncTask cacheSyncTask;
	private View trackInfoView;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	AudioItem trackInfoItem;
	TrackInfoTask trackInfoTask;
	/**
	 * These started flags record that a loader, expander or saver request is in flight. They
	 * survive rotation through the saved bundle, are cleared by the matching receiver, and are
	 * also cleared in onStop because no receiver is listening after that.
	 */
	boolean loaderStarted;
	boolean expanderStarted;
	boolean saverStarted;
	/**
	 * Read back from the saved state. When one is set and differs from this class name, onCreate
	 * cancels that worker; the cancel methods set it to an empty string.
	 */
	private String loaderId;
	private String expanderId;
	private String saverId;
	/**
	 * Set true in onRetainNonConfigurationInstance and reset to false in onPause.
	 */
	private boolean retainingConfig;
	/**
	 * Holds the list view's own saved state between onRestoreInstanceState and onResume, which
	 * applies it once and then clears it.
	 */
	private Parcelable listState;
	private com.markupartist.android.widget.e refreshItem;
	/**
	 * True while the track-info dialog is meant to be visible. It forces a zero maximum age on
	 * reloads and gates the filling of the dialog in onPrepareDialog.
	 */
	boolean showingTrackInfo;

	/**
	 * -1 means the app id has not yet been read; onCreate fetches it once and uses it for the
	 * theme, the action bar and the share fallback text.
	 */
	int radioId = -1;
	/**
	 * Gates both the header ad and the footer ad, and the layout listener that bindList installs.
	 */
	boolean showHeaderFooter = true;
	/**
	 * Static, so it is shared by all instances. onStart rereads it from the preferences before
	 * binding so that the connecting service sees the current choice.
	 */
	private static PlaybackMode playbackMode = PlaybackMode.STREAM;
	/**
	 * One Toast reused by showToast so that rapid toggles replace the text rather than queue
	 * several toasts.
	 */
	private Toast toast = null;
	
	/**
	 * The bind flags keep bindService from being called twice while a connection is pending, and
	 * tell onStop that unbindService is needed even before the connection has completed.
	 */
	boolean serviceBound = false;
	private boolean serviceConnecting = false;
	private boolean cacheConnecting = false;
	/**
	 * Feature switches for the long-press menu. An entry is added, and later acted on, only when
	 * its flag is true; with shareOptionEnabled false the options menu drops its share item.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean contextShareEnabled = true;
	private boolean shareOptionEnabled = false;
	boolean pendingFlag = false;
	/**
	 * Created on the thread that constructs the activity, so runnables posted to it run on the UI
	 * thread.
	 */
	private final Handler handler = new Handler();
	private boolean ready = false;
	/**
	 * Repeats the blink of the current time while playback is paused. resumePlaybackUi starts it
	 * on Paused, and stopTimeBlink stops it on the other states.
	 */
	DelayedAction progressDelay = new DelayedAction(new BlinkIndicatorRunnable(this));
	/**
	 * Posted one second ahead by refreshPlaybackState while the service is playing, to advance the
	 * seek bar.
	 */
	Runnable seekUpdateRunnable = new ProgressUpdateRunnable6(this);
	
    /**
     * Connects the controls, applies the theme and restores the worker flags. If no load or
     * expansion is already running, it then either starts the asynchronous loader or builds the
     * playlist from resources and binds it at once.
     */
    @Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.audio_list);

		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		final View prevButton = findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}
		
		final View nextButton = findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}
		
		final View shuffleBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleBox != null) {
			shuffleBox.setOnClickListener(this);
		}

		final View repeatBox = findViewById(R.id.indicator_repeat_box);
		if (repeatBox != null) {
			repeatBox.setOnClickListener(this);
		}
		
		// Reads the app id only once, so a value already set on the instance is kept.
		if (radioId == -1) {
			radioId = AppInfo.getAppId(this);
		}
		
		final int dashboardTheme = MivorioDashboardActivity.getDashboardTheme(this);
		AppInfo.applyTheme(this, radioId, dashboardTheme);
		
		AppInfo.getAppName(this, radioId);
		
		final ListView listView = getListView();
		// Lets a long press on a row open onCreateContextMenu.
		registerForContextMenu(listView);
		
		// Frost the background
		final View backgroundFrosting = findViewById(R.id.background_frosting);
		if (backgroundFrosting != null) {
			// An ARGB color whose alpha 0x7F (127 of 255) lets about half of the background show
			// through the grey.
			backgroundFrosting.setBackgroundColor(0x7F333333);
		}
		
		// Keeps the pending lookup item from the bundle, so that the loader below can be asked for
		// a fresh copy (maximum age 0) while that lookup resumes.
		AudioItem savedTrackInfoItem = null;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			
			trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			savedTrackInfoItem = trackInfoItem;
			
			loaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			expanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			saverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");
			loaderId = savedInstanceState.getString("PlaylistLoaderId");
			expanderId = savedInstanceState.getString("PlaylistExpanderId");
			saverId = savedInstanceState.getString("PlaylistSaverId");
			
			// A saved loader or expander id that names another class marks that worker as not this
			// screen's, so it is cancelled.
			if ((loaderId != null) && (!loaderId.equals(getClass().getName()))) {
				cancelPlaylistLoader();
			}
			if ((expanderId != null) && (!expanderId.equals(getClass().getName()))) {
				cancelPlaylistExpander();
			}
		}

		// After a rotation the restored flags are true when a worker is still running, and its
		// result will reach the receivers registered in onStart; starting another here would
		// duplicate the work.
		if ((!loaderStarted) && (!expanderStarted)) {
			// Chooses between the asynchronous load, for track lists that need expansion, and a
			// direct build from the resource arrays.
			if (Playlist.needsExpansion(this, R.array.Radio728_track_types, R.array.Radio728_track_files)) {
				// Add a refresh action to the action bar
				final ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
				if (actionBar != null) {
					refreshItem = actionBar.i().a(R.drawable.ic_title_refresh_default);
					if (refreshItem != null) {
						refreshItem.a(new RefreshMenuClickListener(this));
						actionBar.a(refreshItem);
					}
				}

				final Intent loadServiceIntent = new Intent(this, PlaylistLoader.class);
				loadServiceIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio728_playlist.json");
				// Example: with no dialog and no pending lookup, the maximum age is 86,400,000 ms;
				// with a pending lookup restored from the bundle, it is 0.
				loadServiceIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", ((showingTrackInfo || (savedTrackInfoItem != null)) ? 0L : CACHE_SYNC_THRESHOLD));
				// The flag is set before the service starts, so a second onCreate or onStart in
				// the meantime sees a load in flight and does not start another.
				loaderStarted = true;
				startService(loadServiceIntent);
			}
			else {
				// The owner is set to this class name, which the receivers compare before adopting
				// a playlist. The modes come from preferences so that the list matches the
				// indicators.
				playlist = new PlaylistBuilder(this).setPath(PLAYLIST_ID)
						.addTracks(this, R.array.Radio728_track_files, R.array.Radio728_track_titles, R.array.Radio728_track_descriptions, R.array.Radio728_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlaylistMode(getPlaylistMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(this.getClass().getName())
						.build();

				bindList(listView);
			}
		}
		
		// Routes the hardware volume keys to the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * Binds the audio service (player type 0) and the cache service and registers the five
	 * receivers, each only if it is not already registered. It then restarts a load whose result
	 * was lost and syncs the controls with the service.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		final ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.b(radioId);
		}
		
		playbackMode = PodcastPreferences.getDefaultPlayMode(this);
		
		// serviceConnecting is set before binding so that a later onStart before the connection
		// completes does not bind a second time.
		if ((!serviceBound) && (!serviceConnecting)) {
			serviceConnecting = true;
			final Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		
		if (!cacheServiceBound) {
			cacheConnecting = true;
			final Intent cacheIntent = new Intent(this, AudioCacheService.class);
			cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(cacheIntent, cacheConnection, Context.BIND_AUTO_CREATE);
		}
		
		// Each receiver is null only after onStop or on first start, so each is registered at most
		// once per visible period.
		if (audioServiceReceiver == null) {
			final IntentFilter intentFilter = new IntentFilter(AudioServiceReceiver.ACTION_STATE_CHANGED);
			intentFilter.addAction(AudioServiceReceiver.ACTION_NOW_PLAYING_TEXT_CHANGED);
			intentFilter.addAction(AudioServiceReceiver.ACTION_POSITION_CHANGED);
			intentFilter.addAction(AudioServiceReceiver.ACTION_TRACK_CHANGED);
			intentFilter.addAction(AudioServiceReceiver.ACTION_ERROR);
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}
		
		if (ringtoneReceiver == null) {
			final IntentFilter intentFilter = new IntentFilter(SetRingtoneReceiver.ACTION_RINGTONE_SET);
			intentFilter.addAction(SetRingtoneReceiver.ACTION_ERROR);
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, intentFilter);
			}
		}
		
		if (loadedReceiver == null) {
			final IntentFilter intentFilter = new IntentFilter(LoadedPlaylistReceiver.ACTION_LOADED);
			intentFilter.addAction(LoadedPlaylistReceiver.ACTION_NOT_LOADED);
			intentFilter.addAction(LoadedPlaylistReceiver.ACTION_ERROR);
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			loadedReceiver = new LoadedPlaylistReceiver(this);
			if (loadedReceiver != null) {
				registerReceiver(loadedReceiver, intentFilter);
			}
			// A load whose result was lost while stopped is started again now that it can be
			// received.
			if ((playlist == null) && (!loaderStarted) && (!expanderStarted)
					&& Playlist.needsExpansion(this, R.array.Radio728_track_types, R.array.Radio728_track_files)) {
				final Intent loadServiceIntent = new Intent(this, PlaylistLoader.class);
				loadServiceIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio728_playlist.json");
				// Uses the current trackInfoItem here, since the bundle copy from onCreate is out
				// of scope.
				loadServiceIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", ((showingTrackInfo || (trackInfoItem != null)) ? 0L : CACHE_SYNC_THRESHOLD));
				loaderStarted = true;
				startService(loadServiceIntent);
			}
		}
		
		if (expandedReceiver == null) {
			final IntentFilter intentFilter = new IntentFilter(ExpandedPlaylistReceiver.ACTION_EXPANDED);
			intentFilter.addAction(ExpandedPlaylistReceiver.ACTION_ERROR);
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			expandedReceiver = new ExpandedPlaylistReceiver(this);
			if (expandedReceiver != null) {
				registerReceiver(expandedReceiver, intentFilter);
			}
		}
		
		if (savedReceiver == null) {
			final IntentFilter intentFilter = new IntentFilter(SavedPlaylistReceiver.ACTION_SAVED);
			intentFilter.addAction(SavedPlaylistReceiver.ACTION_ERROR);
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			savedReceiver = new SavedPlaylistReceiver(this);
			if (savedReceiver != null) {
				registerReceiver(savedReceiver, intentFilter);
			}
		}
		
		// Has an effect only when the audio service is already connected; otherwise it just looks
		// up the seek bar.
		refreshPlaybackState();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Applies the list state saved before a rotation once, after the adapter has been set,
		// then clears it so that a later resume keeps the current scroll.
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Stores the scroll position and player state in preferences, where bindList reads them
		// back on the next bind.
		savePlaylistPosition();
		
		retainingConfig = false;
	}
	
	/**
	 * Undoes everything onStart set up. Clearing the started flags matters: with the receivers
	 * gone, a finishing worker's broadcast is lost, and onStart relies on the cleared flags to
	 * start the load again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		// The sync task reads from the cache service, which is unbound just below, so it is
		// cancelled first.
		if (cacheSyncTask != null) {
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}
		
		// Unbinds even when the connection is only pending, because bindService was already called
		// and must be matched.
		if (serviceBound || serviceConnecting) {
			unbindService(audioConnection);
			serviceBound = false;
			serviceConnecting = false;
		}
		
		if (cacheServiceBound || cacheConnecting) {
			unbindService(cacheConnection);
			cacheServiceBound = false;
			cacheConnecting = false;
		}
		
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		
		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		
		if (loadedReceiver != null) {
			unregisterReceiver(loadedReceiver);
			loadedReceiver = null;
			loaderStarted = false;
		}
		
		if (expandedReceiver != null) {
			unregisterReceiver(expandedReceiver);
			expandedReceiver = null;
			expanderStarted = false;
		}
		
		if (savedReceiver != null) {
			unregisterReceiver(savedReceiver);
			savedReceiver = null;
			saverStarted = false;
		}
		
		// Clearing these forces refreshPlaybackState and playTrack to look the views up again and
		// to rewrite the title on the next start.
		titleView = null;
		seekBar = null;
		
		final ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.c(View.GONE);
		}
		
	}
	
	/**
	 * Cancels any running track-info lookup and drops the service and lookup references, so that
	 * late callbacks find nothing to update. It also clears the album art drawables.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		final AudioService service = audioService;
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;
		audioService = null;
		
		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}
	
	/**
	 * Sends the CANCEL action to the loader service and then stops it; the flag and id are cleared
	 * first so that this screen no longer waits for a result.
	 */
	final void cancelPlaylistLoader() {
		final Intent serviceIntent = new Intent(this, PlaylistLoader.class);
		loaderStarted = false;
		loaderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class));
		stopService(serviceIntent);
	}
	
	/**
	 * Same sequence as cancelPlaylistLoader, aimed at the expander service.
	 */
	final void cancelPlaylistExpander() {
		final Intent serviceIntent = new Intent(this, PlaylistExpander.class);
		expanderStarted = false;
		expanderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class));
		stopService(serviceIntent);
	}
	
	/**
	 * Marks that the activity is being recreated for a configuration change; onPause clears the
	 * mark.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}
	
	/**
	 * Every key written here must match those read in onCreate and onRestoreInstanceState. The
	 * scroll offset is written only while the info dialog is showing and its view exists; the
	 * track fields are written every time.
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		final ListView listView = getListView();
		
		listState = listView.onSaveInstanceState();
		outState.putParcelable("listState", listState);
		
		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && (trackInfoView != null)) {
			final View scrollView = trackInfoView.findViewById(R.id.scrollview);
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
		
		outState.putBoolean("PlaylistLoaderStarted", loaderStarted);
		outState.putBoolean("PlaylistExpanderStarted", expanderStarted);
		outState.putBoolean("PlaylistSaverStarted", saverStarted);
		outState.putString("PlaylistLoaderId", loaderId);
		outState.putString("PlaylistExpanderId", expanderId);
		outState.putString("PlaylistSaverId", saverId);
	}
	
	/**
	 * Runs after onStart. It restores the lookup and info fields, and keeps the list state for
	 * onResume to apply.
	 */
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		listState = savedInstanceState.getParcelable("listState");
		
		trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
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
	 * True only when the cache service is bound, the URI is non-empty and a file exists at the
	 * cache path for that URI; an unbound cache service gives false.
	 */
	static boolean isItemInUse(final Radio728 radio, final String uri) {
		return (radio.audioCacheService != null)
			&& (uri != null)
			&& (uri.length() > 0)
			&& new File(radio.audioCacheService.getPath(uri)).exists();
	}

	// Re-expands the playlist.
	static void reloadPlaylist(final Radio728 radio) {
		final Intent expandIntent = new Intent(radio, PlaylistExpander.class);
		// The source playlist has a path, modes and owner but no tracks added here; the expander
		// receives the resource ids below and fills it.
		final Playlist sourcePlaylist = new PlaylistBuilder(radio)
				.setPath(PLAYLIST_ID)
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlaylistMode(radio.getPlaylistMode())
				.setRepeatMode(radio.getRepeatMode())
				.setOwner(radio.getClass().getName())
				.build();
		
		// Without a source playlist the expansion cannot start, so the current playlist, which may
		// still be null, is bound as it is.
		if (sourcePlaylist != null) {
			expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", sourcePlaylist);
			expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio728_track_files);
			expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio728_track_titles);
			expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio728_track_descriptions);
			expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio728_track_types);
			// Sets the flag and shows the loading dialog; ExpandedPlaylistReceiver dismisses it
			// and clears the flag on both success and error.
			radio.expanderStarted = true;
			radio.startService(expandIntent);
			radio.showDialog(DIALOG_LOADING);
		}
		else {
			Toast.makeText(
				radio,
				"Unable to expand playlist.",
				Toast.LENGTH_LONG).show();
			radio.bindList(radio.getListView());
		}
	}

	// Hands the new playlist to the service, keeping the currently playing track selected.
	private void updateServicePlaylist(final Playlist newPlaylist) {
		// Does nothing unless the service is bound and a new playlist is given. When the service
		// has no playlist, the new one is simply handed over.
		if ((audioService != null) && (newPlaylist != null)) {
			final Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.ensureInitialized();
				// If the service already holds the activity's own playlist, no index mapping is
				// needed; only the player state is copied below.
				if (!servicePlaylist.equals((Object)playlist)) {
					// A service playlist that does not match the new one belongs to other content,
					// so it is left in place and the method returns without replacing it.
					if (!servicePlaylist.matches(newPlaylist)) {
						return;
					}
					// The service's index is kept when it still points at the item the service is
					// playing. Otherwise the playing item is looked up in the new list, first as
					// an item and then by URI. Example: if it sat at 3 and is now at 5, the new
					// list's current index becomes 5.
					int index = servicePlaylist.getCurrentIndex();
					if ((index == -1) || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						final AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							index = newPlaylist.indexOf(currentItem);
							if (index == -1) {
								index = newPlaylist.indexOfUri(currentItem.getUri());
							}
						}
						else {
							index = -1;
						}
					}
					// A miss leaves the index at -1, which is not valid, so the new playlist keeps
					// whatever current index it already had.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// Copies the live player state so that the rows reflect what the service is doing.
				newPlaylist.setPlayerState(audioService.getState());
			}
			// refreshPlaylist follows setPlaylist on every hand-over in this class.
			audioService.setPlaylist(newPlaylist);
			audioService.refreshPlaylist();
		}
	}

	/**
	 * Adds an ad as a list footer when header and footer display is on; the next bindList removes
	 * it again.
	 */
	static void showListHeader(final Radio728 radio) {
		if (radio.showHeaderFooter) {
			radio.footerView = AdLoader.inflateAdView(radio.getLayoutInflater());
			if (radio.footerView != null) {
				radio.getListView().addFooterView(radio.footerView);
			}
		}
	}

	/**
	 * Stops the blink and forces the time visible, so that a blink stopped in its hidden phase
	 * does not leave the time blank.
	 */
	private void stopTimeBlink() {
		if ((progressDelay != null) && (currentTimeView != null)) {
			progressDelay.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Used on Stopped: puts the bar at the start and shows 0:00, looking the seek bar up first if
	 * onStop cleared it.
	 */
	private void resetProgress() {
		if (seekBar == null) {
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTimeText(this, "0:00");
	}

	/**
	 * Starts the paused-state blink of the current time; stopTimeBlink ends it on the other
	 * states.
	 */
	static void resumePlaybackUi(final Radio728 radio) {
		if (radio.progressDelay != null) {
			radio.progressDelay.start();
		}
	}

	/**
	 * Repaints both indicators from the stored preferences, after a new playlist has been adopted.
	 */
	private void updateModeIndicators() {
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	/**
	 * Writes the current playlist through the saver service; SavedPlaylistReceiver clears
	 * saverStarted on success or error.
	 */
	private void savePlaylist() {
		final Intent saveIntent = new Intent(this, PlaylistSaver.class);
		saveIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", playlist);
		saveIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio728_playlist.json");
		saverStarted = true;
		startService(saveIntent);
	}
	
	/**
	 * The header ad is added only before the first adapter is set, since a ListView on older
	 * platforms accepts headers only then. headerCount drops by one for it. Each bind then removes
	 * the old footer, creates or refreshes the adapter and restores the saved scroll.
	 */
	private void bindList(final ListView listView) {
		if (listView != null) {
			if ((listView.getAdapter() == null) && (showHeaderFooter)) {
				final View topAdView = AdLoader.inflateAdView(getLayoutInflater());
				if (topAdView != null) {
					getListView().addHeaderView(topAdView);
					--headerCount;
				}
			}

			// Removing the previous footer keeps the list from collecting one ad footer per bind.
			if (footerView != null) {
				listView.removeFooterView(footerView);
				footerView = null;
			}

			if (showHeaderFooter) {
				final ViewTreeObserver observer = listView.getViewTreeObserver();
				if (observer.isAlive()) {
					// Added on every bind while ads are on; LayoutMeasureListener receives each
					// global layout of the list.
					observer.addOnGlobalLayoutListener(new LayoutMeasureListener(this));
				}
			}
			
			// The first bind creates the adapter; later binds swap the playlist into the existing
			// one, so the list view keeps its adapter.
			if (getListAdapter() == null) {
				final PlaylistAdapter newListAdapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio728);
				setListAdapter(newListAdapter);
			}
			else {
				final PlaylistAdapter playlistAdapter = (PlaylistAdapter)getListAdapter();
				if (playlistAdapter != null) {
					playlistAdapter.setPlaylist(playlist);
				}
			}
			
			final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			if (preferences != null) {
				// These are the values savePlaylistPosition wrote; with none stored, the list
				// opens at row 0 with no offset.
				final int index = preferences.getInt("listIndex", 0);
				final int top = preferences.getInt("listTop", 0);

				getListView().setSelectionFromTop(index, top);
			}
		}
	}

/**
 * Takes a playlist index, already adjusted for headers. It points the playlist at that track,
 * hands the playlist to the service and sends the play action with TRACK_INDEX. If the service is
 * not yet bound, it binds with that intent instead of starting it.
 */
private void playTrack(int position) {
	if (playlist != null) {
		playlist.setCurrentIndex(position);
	}
	
	final AudioItem item = (AudioItem)getListAdapter().getItem(position);
	if (item != null) {
		if (audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refreshPlaylist();
			// Auto-play is turned off before the explicit play request below.
			audioService.setAutoPlay(false);
		}
		
		// When no service is connected, the generic START action is used so that the intent can
		// serve for binding below.
		final Intent playIntent = new Intent((audioService != null) ? audioService.getPlayAction() : "com.mivorio.dev121673.app120885.audio.action.START"); 
		playIntent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
		if (audioService != null) {
			startService(playIntent);
		}
		
		// Clearing titleView makes the next refreshPlaybackState fetch and set the new now-playing
		// text.
		titleView = null;

		if (!serviceBound) {
			serviceConnecting = true;
			bindService(playIntent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		else {
			refreshPlaybackState();
		}
	}
}

	/**
	 * Converts the list position to a playlist index. Example: with one header ad, headerCount is
	 * -1, so tapping list row 1 plays track 0; tapping the header itself gives -1 and is ignored.
	 */
	@Override
	protected void onListItemClick(final ListView list, final View view, final int position, final long id) {
		final int newPosition = (headerCount + position);
		if (newPosition >= 0) {
			playTrack(newPosition);
		}
		
		super.onListItemClick(list, view, position, id);
	}

	/**
	 * Applies the mode to the service and the playlist, repaints the indicator and stores the enum
	 * name under REPEAT_MODE, where getRepeatMode reads it back. The message toast is skipped when
	 * the message is null or empty.
	 */
	private void setRepeatMode(final RepeatMode repeatMode, final String message) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}

		updateRepeatIndicator(repeatMode);
		
		final SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if (preferences != null) {
			final SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}

		if ((message != null) && (message.length() > 0)) {
			showToast(message);
		}
	}

	/**
	 * Shuffling the activity's playlist happens here, on the switch to SHUFFLE. The service's
	 * playlist is shuffled too, unless it already has the activity's order, so that one shuffle is
	 * not followed by a second different one.
	 */
	private void setPlaylistMode(final PlaylistMode playlistMode, final String message) {
		if (playlist != null) {
			playlist.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist servicePlaylist = null;
		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		}
		
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE) {
				if ((playlist == null) || (!servicePlaylist.hasSameOrder(playlist))) {
					servicePlaylist.shuffle();
				}
			}
		}
		
		updateShuffleIndicator(playlistMode);
		
		final SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if (preferences != null) {
			final SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", playlistMode.name());
				editor.commit();
			}
		}

		if ((message != null) && (message.length() > 0)) {
			showToast(message);
		}
	}
	
	/**
	 * With preferences present, the OFF default means a value is always returned from them, so the
	 * fallbacks run only when getSharedPreferences gives null. A stored name that is not a
	 * RepeatMode constant makes valueOf throw.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		final SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if (preferences != null) {
			repeatMode = RepeatMode.valueOf(preferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (repeatMode == null) {
			if (playlist != null) {
				repeatMode = playlist.getRepeatMode();
			}
			else if (audioService != null) {
				repeatMode = audioService.getRepeatMode();
			}
			else {
				repeatMode = RepeatMode.OFF;
			}
		}
		return repeatMode;
	}
	
	/**
	 * Mirrors getRepeatMode: the SEQUENTIAL default answers whenever preferences exist, and an
	 * unknown stored name makes valueOf throw.
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode playlistMode = null;
		final SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if (preferences != null) {
			playlistMode = PlaylistMode.valueOf(preferences.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}
		if (playlistMode == null) {
			if (playlist != null) {
				playlistMode = playlist.getPlaylistMode();
			}
			else if (audioService != null) {
				playlistMode = audioService.getPlaylistMode();
			}
			else {
				playlistMode = PlaylistMode.SEQUENTIAL;
			}
		}
		
		return playlistMode;
	}

	/**
	 * Stores the first visible row and its top edge in pixels. Example: row 5 first visible with
	 * its top 12 px above the list gives listIndex 5 and listTop -12, which bindList passes to
	 * setSelectionFromTop to restore the exact scroll.
	 */
	final void savePlaylistPosition() {
		final int index = getListView().getFirstVisiblePosition();
        
        final View v = getListView().getChildAt(0);
        final int top = (v == null) ? 0 : v.getTop();

        final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null) {
        	final SharedPreferences.Editor editor = preferences.edit();
        	if (editor != null) {
        		editor.putInt("listIndex", index);
        		editor.putInt("listTop", top);
        		// Player state and current track are written only when a playlist exists; the list
        		// position is written regardless.
        		if (playlist != null) {
        			editor.putString("playerState", playlist.getPlayerState().name());
        			editor.putInt("currentTrack", playlist.getCurrentIndex());
        		}
        		editor.commit();
        	}
        }
	}

	/**
	 * The shuffle item offers the opposite of the current mode, so in SEQUENTIAL it reads "shuffle
	 * on". The repeat submenu checks the entry for the stored mode, and any other value checks
	 * Off.
	 */
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		final MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleItem != null) {
			final PlaylistMode playlistMode = getPlaylistMode();
			if (playlistMode == PlaylistMode.SEQUENTIAL) {
				shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_on));
				shuffleItem.setIcon(R.drawable.ic_menu_shuffle);
			}
			else {
				shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_off));
				shuffleItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		}
		
		final MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
		if (repeatItem != null) {
			final SubMenu subMenu = repeatItem.getSubMenu();
			if (subMenu != null) {
				MenuItem repeatModeItem = null;

				final RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
									
				case OFF:
					repeatModeItem = subMenu.findItem(R.id.repeat_mode_off);
					break;
					
				case ONE_TRACK:
					repeatModeItem = subMenu.findItem(R.id.repeat_mode_single);
					break;
					
				case ALL_TRACKS:
					repeatModeItem = subMenu.findItem(R.id.repeat_mode_all);
					break;
					
				default:
					repeatModeItem = subMenu.findItem(R.id.repeat_mode_off);
					break;
				}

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
		
		// Share is removed from the inflated menu whenever the option flag is off.
		if (!shareOptionEnabled) {
			menu.removeItem(R.id.share);
		}
				
		return true;
	}
	
	/**
	 * Shuffle always toggles. The three repeat choices act only once a playlist exists; otherwise
	 * they fall through to the superclass. Share builds its text from the playing track, else the
	 * current list item, else the app name.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handledState = false;
		
		switch (item.getItemId()) {
		
		case R.id.shuffle_mode:
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			}
			else {
				setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
			}
			handledState = true;
			break;

		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, "Repeat is off.");
				handledState = true;
			}
			break;
			
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
				handledState = true;
			}
			break;
			
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
				handledState = true;
			}
			break;
			
		case R.id.share: {
			String message = "";

			// Example: now-playing text "Song" and a shareable URI u give the listening_to string,
			// then " Song u". The no_track placeholder text is not used.
			if ((audioService != null) && audioService.hasTrack()) {
				final String nowPlayingText = audioService.getNowPlayingText();
				if (nowPlayingText != null
						&& nowPlayingText.length() > 0
						&& !nowPlayingText.equals(getString(R.string.no_track))) {
					message = getString(R.string.listening_to) + " " + nowPlayingText; 
				}
				final AudioItem nowPlayingItem = audioService.getCurrentItem();
				if ((nowPlayingItem != null) && nowPlayingItem.hasShareableUri()) {
					if (message.length() > 0) {
						message += " ";
					}
					final String nowPlayingUrl = nowPlayingItem.getUri();
					message += nowPlayingUrl;
				}
			} 
			else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
				message = buildShareText(playlist.getCurrentItem());

			}

			// Falls back to the app name so that the shared text is never empty.
			if (message.length() == 0) {
				final String podcastName = AppInfo.getAppName(this, radioId);
				message = getString(R.string.listening_to) + " " + podcastName;
			}
			
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, message);

			startActivity(Intent.createChooser(intent, getString(R.string.share_using)));

			handledState = true;
		}	break;
			
		case R.id.about:
			showDialog(DIALOG_ABOUT);
			handledState = true;
			break;
			
		case R.id.settings:
			startActivity(new Intent(this, PodcastPreferences.class));
			handledState = true;
			break;
		}
		
		if (!handledState) {
			handledState = super.onOptionsItemSelected(item);
		}
		
		return handledState;
	}
	
	/**
	 * The header adjustment is made only to check and fetch the item; each entry stores the raw
	 * list position as its item id, and onContextItemSelected adds headerCount again. Stop is
	 * added for every valid row; the other actions depend on their flags.
	 */
	@Override
	public void onCreateContextMenu(
		final ContextMenu menu,
		final View v,
		final ContextMenu.ContextMenuInfo menuInfo) {
		
		super.onCreateContextMenu(menu, v, menuInfo);
		
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		final int position = (info.position + headerCount);
		if ((playlist != null) && playlist.isValidIndex(position)) {
			final AudioItem item = playlist.getItem(position);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if (ringtoneEnabled) {
				menu.add(CONTEXT_MENU_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
			}

			if (notificationEnabled) {
				menu.add(CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			
			if (alarmEnabled) {
				menu.add(CONTEXT_MENU_ALARM_SOUND, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}

			if (contextShareEnabled) {
				menu.add(CONTEXT_MENU_SHARE, info.position, 0, R.string.audio_context_menu_share);
			}

			menu.add(CONTEXT_MENU_STOP, info.position, 0, R.string.audio_context_menu_stop);
		}
	}
	
	/**
	 * The group id selects the action and the item id gives the list position, shifted by
	 * headerCount to get the playlist index. Unknown groups return the superclass's answer; every
	 * known group counts as handled even when its guard skips the work.
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		boolean handledState = false;
		
		final int id = item.getItemId();
		if (id != -1) {
			final int position = (headerCount + id);
			
			switch (item.getGroupId()) {

			case CONTEXT_MENU_RINGTONE:
				if (ringtoneEnabled) {
					setRingtone(position, RingtoneManager.TYPE_RINGTONE);
				}
				break;
				
			case CONTEXT_MENU_NOTIFICATION_SOUND:
				if (notificationEnabled) {
					setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
				
			case CONTEXT_MENU_ALARM_SOUND:
				if (alarmEnabled) {
					setRingtone(position, RingtoneManager.TYPE_ALARM);
				}
				break;
				
			case CONTEXT_MENU_SHARE:
				if (contextShareEnabled) {
					// The chooser is started only when the text could be built; missing playlist
					// or item cases end with a toast instead.
					Intent selectedItemIntent = null;
					if (playlist != null) {
						final AudioItem selectedItem = playlist.getItem(position);
						if (selectedItem != null) {
							String message = buildShareText(selectedItem);
							if (message.length() == 0) {
								final String podcastName = AppInfo.getAppName(this, radioId);
								message = getString(R.string.listening_to) + " " + podcastName;
							}

							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, message);
							selectedItemIntent = Intent.createChooser(intent, getString(R.string.share_using));
						}
						else {
							Toast.makeText(
								this,
								R.string.error_could_not_get_selected_item,
								Toast.LENGTH_LONG).show();
						}
					}
					else {
						Toast.makeText(
							this,
							R.string.error_no_attached_playlist,
							Toast.LENGTH_LONG).show();
					}
					if (selectedItemIntent != null) {
						startActivity(selectedItemIntent);
					}
				}
				break;
				
			case CONTEXT_MENU_STOP: {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction());
					startService(intent);
				}
			}	break;

			case CONTEXT_MENU_TRACK_INFO:
				if ((playlist != null)) {
					final AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null) {
						audioItem.getTrackType().isStream();
						// The item is stored before showDialog, because onPrepareDialog for
						// DIALOG_GET_TRACK_INFO reads it to start the lookup.
						trackInfoItem = audioItem;
						showDialog(DIALOG_GET_TRACK_INFO);
					}
				}
				break;
				
			// Group 11 downloads into the cache with auto-play, and group 12 without it. Streams
			// and non-downloadable items are skipped. Without a bound cache service the request
			// goes as a DOWNLOAD intent carrying the URI and the auto-play flag.
			case 11:
				// Download to the cache and play
				if (playlist != null) {
					final AudioItem audioItem = playlist.getItem(position);
					if ((audioItem != null)
						&& audioItem.isDownloadable()
						&& !audioItem.getTrackType().isStream()) {
						
						if (audioCacheService != null) {
							audioCacheService.download(audioItem.getUri(), false, true);
						}
						else {
							final Intent cacheIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
							cacheIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
							cacheIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
							startService(cacheIntent);
						}
					}
				}
				break;

			case 12:
				// Download to the cache without playing
				if (playlist != null) {
					final AudioItem audioItem = playlist.getItem(position);
					if ((audioItem != null) && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
						if (audioCacheService != null) {
							audioCacheService.download(audioItem.getUri(), false, false);
						}
						else {
							final Intent cacheIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
							cacheIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
							cacheIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
							startService(cacheIntent);
						}
					}
				}
				break;

			// Cancelling needs the bound cache service; no intent fallback is used here.
			case 13:
				if ((playlist != null)
					&& (audioCacheService != null)) {
					
					final AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null) {
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;

			// Groups 14 and 15 both play the chosen track through playTrack.
			case 14:
				playTrack(position);
				break;
				
			case 15:
				playTrack(position);
				break;

			// Pause is sent only when this playlist matches the service's and the chosen row is
			// the current track, so that a long press on another row cannot pause unrelated
			// playback.
			case 16:
				if ((audioService != null)
					&& (playlist != null)) {
					boolean condition;
					if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
						condition = true;
					}
					else {
						condition = false;
					}
					if (condition) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getPauseAction()));
					}
				}
				break;

			case 17:
				if ((audioService != null)
					&& (playlist != null)) {
					boolean condition;
					if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
						condition = true;
					}
					else {
						condition = false;
					}
					if (condition) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getStopAction()));
					}
				}
				break;
				
			// For the current track the service seeks to 0 and the cached progress is reset. For
			// any other track only the stored progress is reset, which needs the cache service.
			// The list is redrawn only when something was reset.
			case 18:
				// Rewind the track to its start
				if ((audioService != null)
					&& (playlist != null)) {
					boolean resetDone = false;
					boolean condition;
					if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
						condition = true;
					}
					else {
						condition = false;
					}
					if (condition) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemKey(position), 0);
						}
						resetDone = true;
					}
					else if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getItemKey(position), 0);
						resetDone = true;
					}
					
					if (resetDone) {
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
				
			// Deletes the cached copy through the bound service, or by a DELETE intent when the
			// service is not bound.
			case 19:
				// Delete from the cache
				if ((playlist != null)) {
					final AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCache(audioItem.getUri());
						}
						else {
							final Intent cacheIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
							cacheIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
							startService(cacheIntent);
						}
					}
				}
				break;
			
			default:
				return super.onContextItemSelected(item);
			}
			
			handledState = true;
		}
		
		if (!handledState) {
			handledState = super.onContextItemSelected(item);
		}
		
		return handledState;
	}
	
	/**
	 * Builds each dialog once per id. A NameNotFoundException from the about factory leaves the
	 * about dialog null. Both progress dialogs are indeterminate, with their own cancel listeners.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		
		case DIALOG_ABOUT:
			try {
				dialog = AboutDialogFactory.create(this);
			} 
			catch (PackageManager.NameNotFoundException e) {}
			break;
			
		case DIALOG_LOADING:
			{ 
				final ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.loading));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new PlayerExitOnCancelListener(this));
				dialog = progressDialog;
			}
			break;
			
		case DIALOG_TRACK_INFO:
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.track_info_dialog_title)
				.setView(trackInfoView)
				.setPositiveButton(R.string.ok, new PlayerResetOnClickListener(this))
				.setOnCancelListener(new PlayerResetOnCancelListener(this))
				.create();
			break;
			
		case DIALOG_GET_TRACK_INFO:
			{ 
				final ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new CancelTrackTaskListener(this));
				dialog = progressDialog;
			}
			break;
			
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * For DIALOG_TRACK_INFO it fills the view from the trackInfo fields, showing a section's
	 * heading, line and text only when its field is non-empty and hiding all three otherwise. For
	 * DIALOG_GET_TRACK_INFO it starts the lookup suited to the item.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && trackInfoView != null) {
				final TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleText != null) {
					// An empty or null title shows the no_title string rather than a blank line.
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleText.setText(trackInfoTitle);
					}
					else {
						titleText.setText(getString(R.string.no_title));
					}
				}

				View heading = trackInfoView.findViewById(R.id.artist_heading);
				View line = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (artistText != null) {
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (artistText != null) {
						artistText.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.album_heading);
				line = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (albumText != null) {
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (albumText != null) {
						albumText.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.year_heading);
				line = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (yearText != null) {
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (yearText != null) {
						yearText.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.shoutcast_heading);
				line = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (shoutcastText != null) {
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (shoutcastText != null) {
						shoutcastText.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.description_heading);
				line = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (descriptionText != null) {
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posted so that the scroll runs after the new description text has
							// been laid out.
							scrollView.post(new ScrollToPositionRunnable6(this, scrollView));
						}
					}
				}
				else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (descriptionText != null) {
						descriptionText.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (id == DIALOG_GET_TRACK_INFO) {
			final AudioItem item = trackInfoItem;
			if (item != null) {
				if (item.getTrackType().isStream()) {
					trackInfoItem = item;
					final StreamInfoCallback4 trackInfoCallback = new StreamInfoCallback4(this, item);
					final StreamInfoTask streamInfoTask = new StreamInfoTask(trackInfoCallback);
					trackInfoTask = streamInfoTask;
					streamInfoTask.execute(item.getUri());
				}
				else {
					trackInfoItem = item;
					final TrackInfoCallback5 trackInfoCallback = new TrackInfoCallback5(this, item);
					if (item.isAsset()) {
						final MetadataExtractTask metadataTask = new MetadataExtractTask(trackInfoCallback);
						trackInfoTask = metadataTask;

						try {
							String assetFullPath = item.getUri();
							// The asset path gets the playlist folder as a prefix when one is set.
							// Example: folder "audio" and URI "a.mp3" open "audio/a.mp3".
							final String assetFolder = (playlist != null) ? playlist.getFolder() : null;
							if ((assetFolder != null) && (!"".equals(assetFolder))) {
								assetFullPath = assetFolder + "/" + assetFullPath;
							}
							final AssetFileDescriptor assetDescriptor = getAssets().openFd(assetFullPath);
							metadataTask.execute(assetDescriptor);
						} 
						catch (final IOException e) {
							e.printStackTrace();
							trackInfoTask = null;
							trackInfoItem = null;
							if (handler != null) {
								handler.post(new ShowInfoRunnable(this, item));
							}
						}
					}
					else {
						final TrackInfoLoader trackInfoLoader = new TrackInfoLoader(trackInfoCallback);
						trackInfoTask = trackInfoLoader;
						trackInfoLoader.execute(item.getUri());
					}
				}
			}
			else {
				// With no item to look up, an error toast is posted instead.
				if (handler != null) {
					handler.post(new ShowTrackInfoErrorToastRunnable(this));
				}
			}
		}
		else {
			super.onPrepareDialog(id, dialog);
		}
	}
	
	@Override
	protected void onActivityResult(
		final int requestCode,
		final int resultCode, Intent data){
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Needs mounted external storage, a playlist, a valid index and a non-stream item. The request
	 * goes to SetRingtoneService with the item, the playlist folder and the type, and each failing
	 * check shows its own toast.
	 */
	private void setRingtone(final int position, final int type) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem audioItem = null;
				if (playlist.isValidIndex(position)) {
					audioItem = playlist.getItem(position);
				}
				if (audioItem != null) {
					if (!audioItem.getTrackType().isStream()) {
						final Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", audioItem);
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
					else {
						Toast.makeText(
							Radio728.this,
							getString(R.string.unable_to_set_live_stream,
								getRingtoneTypeName(type)),
							Toast.LENGTH_LONG).show();
					}
				}
				else {
					Toast.makeText(
						this,
						R.string.error_could_not_get_selected_item,
						Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(
					this,
					R.string.error_no_attached_playlist,
					Toast.LENGTH_LONG).show();
			}
		}
		else {
			Toast.makeText(
				Radio728.this,
				 getString(R.string.unable_to_set_no_external_storage,
					 getRingtoneTypeName(type)),
				Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Only the three RingtoneManager types are accepted, and setRingtone is called with no others;
	 * any other value throws IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int type) {
		String typeName = null;
		
		switch (type) {
		
		case (RingtoneManager.TYPE_RINGTONE):
			typeName = getString(R.string.ringtone);
			break;
			
		case (RingtoneManager.TYPE_NOTIFICATION):
			typeName = getString(R.string.notification_sound);
			break;
			
		case (RingtoneManager.TYPE_ALARM):
			typeName = getString(R.string.alarm_sound);
			break;
			
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		
		return typeName;
	}
	
	/**
	 * Example: title "T", album "A", no artist and year "Y" give the listening_to string, then " T
	 * (A, Y)", then " " and the URI if it is shareable. Without a title, only the listening_to
	 * string and the URI are used, and with neither the result is empty for the caller to replace.
	 */
	private String buildShareText(final AudioItem audioItem) {
		String message = "";
		if (audioItem != null) {
			final String inString = getString(R.string.listening_to);
			final String trackInfoTitle = audioItem.getTitle();
			if ((trackInfoTitle != null)
				&& (trackInfoTitle.length() > 0)) {
				
				message = inString + " " + trackInfoTitle;
				
				final String album = audioItem.getAlbum();
				final String artist = audioItem.getArtist();
				final String year = audioItem.getYear();
				final boolean hasAlbum; 
				if ((album != null) && (album.length() > 0)) {
					hasAlbum = true;
				}
				else {
					hasAlbum = false;
				}
				final boolean hasArtist;
				if ((artist != null) && (artist.length() > 0)) {
					hasArtist = true;
				}
				else {
					hasArtist = false;
				}
				final boolean hasYear;
				if ((year != null) && (year.length() > 0)) {
					hasYear = true;
				}
				else {
					hasYear = false;
				} 
				if (hasAlbum || hasArtist || hasYear) {
					message += " (";
					if (hasAlbum) {
						message += album;
						if (hasArtist) {
							message += ", " + artist;
						}
						if (hasYear) {
							message += ", " + year;
						}
					}
					else if (hasArtist) {
						message += artist;
						if (hasYear) {
							message += ", " + year;
						}
					}
					else if (hasYear) {
						message += year;
					}
					message += ")";
				}
				
				if (audioItem.hasShareableUri()) {
					if (message.length() > 0) {
						message += " ";
					}
					message += audioItem.getUri();
				}
			}
			else {
				final String itemUrl = audioItem.getUri();
				if ((itemUrl != null)
					&& (itemUrl.length() > 0)) {
					message = inString + " " + audioItem.getUri();
				}
			}
		}
		
		return message;
	}
	
	/**
	 * Transport buttons act only while the service is bound, and play first hands over this
	 * playlist if the service has none. The indicator boxes work without the service; the repeat
	 * box cycles Off, One track, All tracks, then back to Off.
	 */
	@Override
	public void onClick(View newView) {
		final int viewId = newView.getId();
		if ((viewId == R.id.play) && (audioService != null)) {
			if ((audioService != null)
				&& (audioService.getPlaylist() == null)) {

				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
			}
			startService(new Intent(audioService.getPlayAction()));
		}
		else if ((viewId == R.id.pause) && (audioService != null)) {
			startService(new Intent(audioService.getPauseAction()));
		}
		else if ((viewId == R.id.prev) && (audioService != null)) {
			startService(new Intent(audioService.getRewindAction())); 
		} 
		else if ((viewId == R.id.next) && (audioService != null)) {
			startService(new Intent(audioService.getSkipAction())); 
		} 
		else if (viewId == R.id.indicator_shuffle_box) {
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			}
			else {
				setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
			}
		}
		else if (viewId == R.id.indicator_repeat_box) {
			final RepeatMode repeatMode = getRepeatMode();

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
	
	/**
	 * Looks the seek bar up again on every call and does nothing more without the service. With a
	 * track loaded it sets the bar's maximum and the times, using 0:00 when position or duration
	 * is -1, and schedules the one-second update only while playing. It also reinstalls the seek
	 * listener and the play or pause button.
	 */
	final void refreshPlaybackState() {
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if ((seekBar != null) && (audioService != null)) {
			
			if (audioService.hasTrack()) {
				seekBar.setMax(audioService.getDuration());

				// The title is written only when titleView was cleared, so this call does not
				// overwrite a title set by a broadcast.
				if (titleView == null) {
					titleView = (TextView)findViewById(R.id.track_title);
					titleView.setText(audioService.getNowPlayingText());
				}
		        
				final int currentPosition = audioService.getPosition();
				if (currentPosition != -1) {
					seekBar.setProgress(currentPosition);
					setCurrentTimeText(this, TimeFormatter.format(currentPosition));
				}
				else {
					seekBar.setProgress(0);
					setCurrentTimeText(this, "0:00");
				}
				final int duration = audioService.getDuration();
				if (duration != -1) {
					setTotalTime(TimeFormatter.format(duration));
				}
				else {
					setTotalTime("0:00");
				}
				if (audioService.isPlaying()) {
					seekBar.postDelayed(seekUpdateRunnable, 1000);
				}

			}
			else {
				seekBar.setProgress(0);
			}

			seekBar.setOnSeekBarChangeListener(new Radio728SeekBarChangeListener(this));

	        setPlayingState(audioService.isPlaying());
		}
	}
	
	/**
	 * Exactly one of play and pause is visible: pause while playing, play otherwise.
	 */
	private void setPlayingState(final boolean state) {
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			if (state) {
				playButton.setVisibility(View.GONE);
			}
			else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (state) {
				pauseButton.setVisibility(View.VISIBLE);
			}
			else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Any mode other than SHUFFLE shows the shuffle-off icon.
	 */
	private void updateShuffleIndicator(final PlaylistMode playlistMode) { 
		final ImageView imageView = (ImageView)findViewById(R.id.indicator_shuffle);
		if (imageView != null) {
			switch (playlistMode) {
			case SEQUENTIAL:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
				
			case SHUFFLE:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
				
			default:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}
	
	/**
	 * Any unrecognised repeat mode shows the repeat-off icon.
	 */
	private void updateRepeatIndicator(final RepeatMode repeatMode) {
		final ImageView imageView = (ImageView)findViewById(R.id.indicator_repeat);
		if (imageView != null) {
			switch (repeatMode) {
			case OFF:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
				
			case ONE_TRACK:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
				
			case ALL_TRACKS:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
				
			default:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}
	
	/**
	 * The single Toast is created on first use with empty text; later calls only replace its text
	 * and show it again.
	 */
	private void showToast(final String message) {
		if ((message != null)
			&& (message.length() > 0)) {
			
			if (toast == null) {
				toast = Toast.makeText(this,
					"",
					Toast.LENGTH_SHORT);
			}
			
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}
	
	private void setTotalTime(final String totalTimeString) {
		if (totalTimeView == null) {
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(totalTimeString);
		}
	}
	
	/**
	 * Static so that the receivers and runnables can update the time view; the view is looked up
	 * lazily and missing views are ignored.
	 */
	static void setCurrentTimeText(final Radio728 radio, final String currentTimeString) {
		if (radio.currentTimeView == null) {
			radio.currentTimeView = (TextView)radio.findViewById(R.id.time_current);
		}
		if (radio.currentTimeView != null) {
			radio.currentTimeView.setText(currentTimeString);
		}
	}

	// The playback mode handed to the service when it connects; onStart rereads it from the
	// preferences before binding.
	static PlaybackMode getPlaybackMode() {
		return playbackMode;
	}

	// Runs on every connect of the audio service: the cache sync starts again.
	static void onServiceReady(final Radio728 radio) {
		// An earlier sync task is cancelled first, so only one runs per connection. The new task
		// gets this activity before it executes.
		unbindCacheService(radio);
		radio.cacheSyncTask = new PlayerCacheSyncTask();
		radio.cacheSyncTask.activity = radio;
		radio.cacheSyncTask.execute();
	}

	// The cache service is gone: the sync task that reads it is stopped.
	static void unbindCacheService(final Radio728 radio) {
		if (radio.cacheSyncTask != null) {
			radio.cacheSyncTask.cancel(true);
			radio.cacheSyncTask = null;
		}
	}

	// Resets the lookup state: no item is waiting for track info.
	static void resetTrackInfo(final Radio728 radio) {
		radio.trackInfoItem = null;
	}

	// Drops the finished or cancelled lookup task; the track fields stay as set.
	static void clearTrackInfoTask(final Radio728 radio) {
		radio.trackInfoTask = null;
	}

	// Pushes the track-info fields into the info dialog's views once it exists. All fields must
	// be set before this refresh.
	static void populateTrackInfo(final Radio728 radio) {
		if (radio.trackInfoView != null) {
			radio.onPrepareDialog(DIALOG_TRACK_INFO, null);
		}
	}

	public static class AudioCacheServiceReceiver extends BroadcastReceiver {
		Radio728 radio;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Cache broadcasts need no handling on this screen.
		}
	}

	/**
	 * Turns the audio service broadcasts into screen updates. After every state change the adapter
	 * is notified so that the rows redraw. Position and text updates apply only while seekBar is
	 * set, between a refresh and onStop.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver {
		public static final String ACTION_STATE_CHANGED = "com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED";
		public static final String ACTION_NOW_PLAYING_TEXT_CHANGED = "com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED";
		public static final String ACTION_POSITION_CHANGED = "com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED";
		public static final String ACTION_TRACK_CHANGED = "com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED";
		public static final String ACTION_ERROR = "com.mivorio.dev121673.app120885.broadcast.ERROR";
		
		final Radio728 radio;
		
		public AudioServiceReceiver(final Radio728 radioActivity) {
			radio = radioActivity;
		}
		
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String intentAction = intent.getAction();
			if (ACTION_STATE_CHANGED.equals(intentAction)) {
				final String stateName = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
				intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
				// The STATE extra must be a PlayerState name; a missing or unknown one makes
				// valueOf throw.
				final PlayerState stateChanged = PlayerState.valueOf(stateName);
				switch (stateChanged) {
				
				// Preparing shows the new title and the pause button and resets the bar to 0:00.
				// Paused shows play and starts the time blink; Playing and Stopped stop it.
				case Preparing:
					if (radio.audioService != null) {
						radio.titleView = (TextView)radio.findViewById(R.id.track_title);
						if (radio.titleView != null) {
							radio.titleView.setText(radio.audioService.getNowPlayingText());
						}
					}
					radio.setPlayingState(true);
					radio.stopTimeBlink();
					
					if (radio.seekBar != null) {
						radio.seekBar.setProgress(0);
						setCurrentTimeText(radio, "0:00");
					}
					break;
					
				case Stopped:
					radio.resetProgress();
					radio.setPlayingState(false);
					radio.stopTimeBlink();
					break;

				case Playing:
					radio.refreshPlaybackState();
					radio.setPlayingState(true);
					radio.stopTimeBlink();
					break;
					
				case Paused:
					radio.setPlayingState(false);
					resumePlaybackUi(radio);
					break;
					
				default:
					break;
				}
				
				final BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			else if (ACTION_POSITION_CHANGED.equals(intentAction)) {
				if (radio.seekBar != null) {
					final int pos = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
					radio.seekBar.setProgress(pos);
					setCurrentTimeText(radio, TimeFormatter.format(pos));
				}
			}
			else if (ACTION_NOW_PLAYING_TEXT_CHANGED.equals(intentAction)) {
				if (radio.seekBar != null) {
					// An empty text in the broadcast falls back to the service's text, or to
					// no_track when no service is bound.
					String trackInfoTitle = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
					if ((trackInfoTitle == null) || (trackInfoTitle.length() == 0)) {
						if (radio.audioService != null) {
							trackInfoTitle = radio.audioService.getNowPlayingText();
						}
						else {
							trackInfoTitle = radio.getString(R.string.no_track);
						}
					}

					radio.titleView = (TextView)radio.findViewById(R.id.track_title);
					if (radio.titleView != null) {
						radio.titleView.setText(trackInfoTitle);
					}
				}
			}
			else if (ACTION_ERROR.equals(intentAction)) {
				if (radio.audioService != null) {
					radio.titleView = (TextView)radio.findViewById(R.id.track_title);
					if (radio.titleView != null) {
						radio.titleView.setText(radio.audioService.getNowPlayingText());
					}
				}
			}
		}
	}

	/**
	 * Adopts an expanded playlist only when its owner is this class; any other owner starts the
	 * loader again instead. Both outcomes, and errors, dismiss the loading dialog and clear
	 * expanderStarted.
	 */
	public static class ExpandedPlaylistReceiver extends BroadcastReceiver {
		public static final String ACTION_EXPANDED = "com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED";
		public static final String ACTION_ERROR = "com.mivorio.dev121673.app120885.PlaylistExpander.ERROR";
		
		public static final String ARG_PLAYLIST = "com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST";
		
		final Radio728 radio;
		
		public ExpandedPlaylistReceiver(final Radio728 radioActivity) {
			radio = radioActivity;
		}
		
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String intentAction = intent.getAction();

			if (ACTION_EXPANDED.equals(intentAction)) {
				// Evaluated before radio.playlist is replaced, so it compares the service's
				// playlist with the previous one. The later hand-over happens only if the service
				// had none or had a matching one.
				final boolean playlistMatches = (radio.audioService != null) 
						&& ((radio.audioService.getPlaylist() == null)
						|| radio.audioService.getPlaylist().matches(radio.playlist));
				
				final RepeatMode repeatMode = radio.getRepeatMode();
				final PlaylistMode playlistMode = radio.getPlaylistMode();
				
				final Playlist playlist = (Playlist)intent.getParcelableExtra(ARG_PLAYLIST);
				if (playlist != null) {
					if (radio.getClass().getName().equals(playlist.getOwner())) {
						// The modes come from preferences, overriding those stored in the expanded
						// copy, so that the list agrees with the indicators.
						radio.playlist = playlist;
						radio.playlist.setRepeatMode(repeatMode);
						radio.playlist.setPlaylistMode(playlistMode);
						
						radio.updateServicePlaylist(radio.playlist);
						
						radio.bindList(radio.getListView());

						radio.updateModeIndicators();
						
						// Saving writes the expanded result to the playlist file, where the next
						// load can find it.
						radio.savePlaylist();

						if (playlistMatches) {
							radio.audioService.setPlaylist(radio.playlist);
							radio.audioService.refreshPlaylist();
						}
					}
					else {
						final Intent loadIntent = new Intent(radio,	PlaylistLoader.class);
						loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio728_playlist.json");
						// Asks the loader for a fresh copy (age 0) while the track-info dialog
						// shows; otherwise a copy up to one day old is accepted.
						loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (radio.showingTrackInfo ? 0L : Radio728.CACHE_SYNC_THRESHOLD));
						radio.loaderStarted = true;
						radio.startService(loadIntent);
						radio.removeDialog(Radio728.DIALOG_LOADING);
						radio.expanderStarted = false;
						return;
					}
				}

				radio.removeDialog(Radio728.DIALOG_LOADING);
				radio.expanderStarted = false;
			}
			else if (ACTION_ERROR.equals(intentAction)) {
				radio.removeDialog(Radio728.DIALOG_LOADING);
				radio.expanderStarted = false;
			}
		}
	}

	/**
	 * A loaded playlist owned by this class is adopted as in the expander receiver. One with
	 * another owner, or a NOT_LOADED answer, falls back to reloadPlaylist, which runs the
	 * expander. An error only clears loaderStarted.
	 */
	public static class LoadedPlaylistReceiver extends BroadcastReceiver {
		public static final String ACTION_LOADED = "com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED";
		public static final String ACTION_NOT_LOADED = "com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED";
		public static final String ACTION_ERROR = "com.mivorio.dev121673.app120885.PlaylistLoader.ERROR";
		
		public static final String ARG_PLAYLIST = "com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST";
		
		final Radio728 radio;
		
		public LoadedPlaylistReceiver(final Radio728 radioActivity) {
			radio = radioActivity;
		}
		
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String intentAction = intent.getAction();

			if (ACTION_LOADED.equals(intentAction)) {
				final boolean playlistMatches = (radio.audioService != null) 
						&& ((radio.audioService.getPlaylist() == null)
						|| radio.audioService.getPlaylist().matches(radio.playlist));
				
				final RepeatMode repeatMode = radio.getRepeatMode();
				final PlaylistMode playlistMode = radio.getPlaylistMode();
				
				final Playlist playlist = (Playlist)intent.getParcelableExtra(ARG_PLAYLIST);
				if (playlist != null) {
					if (radio.getClass().getName().equals(playlist.getOwner())) {
						radio.playlist = playlist;
						radio.playlist.setRepeatMode(repeatMode);
						radio.playlist.setPlaylistMode(playlistMode);
						
						radio.updateServicePlaylist(radio.playlist);
						
						radio.bindList(radio.getListView());

						radio.updateModeIndicators();
						
						radio.savePlaylist();

						if (playlistMatches) {
							radio.audioService.setPlaylist(radio.playlist);
							radio.audioService.refreshPlaylist();
						}
					}
					else {
						radio.loaderStarted = false;
						reloadPlaylist(radio);
						return;
					}
				}

				radio.loaderStarted = false;
			}
			else if (ACTION_NOT_LOADED.equals(intentAction)) {
				radio.loaderStarted = false;
				reloadPlaylist(radio);
			}
			else if (ACTION_ERROR.equals(intentAction)) {
				radio.loaderStarted = false;
			}
		}
	}

	/**
	 * Both the saved and the error broadcast just mark the save as finished.
	 */
	public static class SavedPlaylistReceiver extends BroadcastReceiver {
		public static final String ACTION_SAVED = "com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED";
		public static final String ACTION_ERROR = "com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR";
		
		final Radio728 radio;
		
		public SavedPlaylistReceiver(final Radio728 radioActivity) {
			radio = radioActivity;
		}
		
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String intentAction = intent.getAction();

			if (ACTION_SAVED.equals(intentAction)) {
				radio.saverStarted = false;
			}
			else if (ACTION_ERROR.equals(intentAction)) {
				radio.saverStarted = false;
			}
		}
	}

	public static class SetRingtoneReceiver extends BroadcastReceiver {
		public static final String ACTION_RINGTONE_SET = "com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET";
		public static final String ACTION_ERROR = "com.mivorio.dev121673.app120885.SetRingtoneService.ERROR";
		
		final Radio728 radio;
		
		public SetRingtoneReceiver(final Radio728 radioActivity) {
			radio = radioActivity;
		}
		
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String intentAction = intent.getAction();

			if (ACTION_RINGTONE_SET.equals(intentAction)) {
				AudioItem audioTrack = intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
				// The type extra defaults to TYPE_RINGTONE when the broadcast omits it.
				int ringtoneType = intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
				String ringtoneFile = intent.getStringExtra("RINGTONE_FILE");
			}
			else if (ACTION_ERROR.equals(intentAction)) {
			}
		}
	}
}
