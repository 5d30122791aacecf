/*
 * Shows a radio playlist as a list screen with play, pause, previous, next, shuffle and repeat
 * controls, backed by a bound audio service and a bound audio cache service. onCreate either
 * builds the playlist straight from resource arrays or starts PlaylistLoader. The receivers
 * registered in onStart then take the loaded, expanded and saved results and call back into
 * populateList and updateServicePlaylist. Playback commands go to the service as intents, and its
 * broadcasts drive the seek bar, time texts and buttons through updateNowPlaying and
 * updatePlayPauseButtons. Repeat and shuffle choices are kept in shared preferences, while the
 * list position and track info dialog survive recreation through the saved instance state.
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
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.io.File;
import java.io.IOException;

public class Radio770 extends ListActivity implements OnClickListener {
	
	/**
	 * Ids for showDialog and onCreateDialog. DIALOG_LOADING_ID is package-visible because the
	 * playlist receivers show and remove the loading dialog.
	 */
	private final static int DIALOG_ABOUT_ID = 0;
	final static int DIALOG_LOADING_ID = 1;
	private final static int DIALOG_TRACK_INFO_ID = 2;
	private final static int DIALOG_GETTING_TRACK_INFO_ID = 3;
	
	/**
	 * Repeat and shuffle preferences live in this named preferences file. The list scroll position
	 * and player state go to the activity's own getPreferences file instead.
	 */
	private final static String AUDIO_PREFS_NAME = "com.mivorio.dev121673.app120885.AudioActivity";
	private final static String REPEAT_MODE_PREF = "REPEAT_MODE";
	private final static String PLAYLIST_MODE_PREF = "PLAYLIST_MODE";
	
	/**
	 * The same file name is handed to PlaylistLoader and PlaylistSaver, so a saved playlist is
	 * read back from where it was written.
	 */
	final static String PLAYLIST_FILENAME = "Radio770_playlist.json";
	
	/**
	 * Bundle key for the item whose track info is being fetched. A non-null value on restore makes
	 * onCreate treat the info dialog as pending.
	 */
	private final static String GETTING_TRACK_INFO_KEY = "GettingTrackInfo";
	
	/**
	 * The cache sync task that refreshAfterConnect starts. It is cancelled on stop and when the
	 * cache service is lost, so at most one runs.
	 */
	private CacheSyncTask3 loadTask;
	
	/**
	 * -1 means not yet resolved. onCreate fills it from AppInfo once, and it is later used for the
	 * theme, the action bar and the app name in share text.
	 */
	int dashboardId = -1;
	
	boolean showFooter = true;
	/**
	 * Offset added to list positions to get track indexes. It drops by one for each ad header that
	 * populateList adds.
	 */
	private int headerCount;	
	
	/**
	 * Together with serviceBinding, this decides whether onStart binds and whether onStop unbinds.
	 * serviceBinding stops a second bind while one is still pending.
	 */
	boolean serviceConnected = false;
	private boolean serviceBinding = false;
	
	private boolean mediaReceiverRegistered = false;
	
	Playlist playlist;
	OnStatusListener cacheListener;
	
	/**
	 * List scroll state, captured in onSaveInstanceState or read back in onRestoreInstanceState.
	 * onResume applies it once and then drops it.
	 */
	private Parcelable listState;
	private com.markupartist.android.widget.e refreshAction;
	boolean refreshPending = false;
	
	/**
	 * Main-thread handler that onPrepareDialog uses to post the info error and item info
	 * runnables.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Static so that getStartIndex can read it without an instance. onStart refreshes it from
	 * PodcastPreferences each time.
	 */
	private static PlaybackMode playerType = PlaybackMode.STREAM;
	/**
	 * Set by the service connection object. It is null until bound and after onDestroy, so every
	 * user checks it first.
	 */
	AudioService audioService;
	
	private ServiceConnection audioServiceConnection = new Radio770AudioServiceConnection(this);
	private Radio770$AudioServiceReceiver audioServiceReceiver;
	SeekBar seekBar;
	TextView currentTimeView;
	private TextView totalTimeView;
	TextView trackTitleView;
	private ImageView albumArtView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	
	/**
	 * cacheReady and cacheBinding play the same role for the cache service binding as the two
	 * audio service flags.
	 */
	boolean cacheReady;
	private boolean cacheBinding = false;
	AudioCacheService audioCacheService;
	private ServiceConnection cacheServiceConnection = new Radio770CacheServiceConnection(this);
		
	/**
	 * The service receiver starts this timer while playback is paused and stops it in the Playing,
	 * Stopped and Preparing states.
	 */
	DelayedAction progressTimer = new DelayedAction(new Radio770BlinkRunnable(this));
	/**
	 * updateNowPlaying posts this on the seek bar one second later when the service is playing.
	 */
	Runnable progressRunnable = new Radio770ProgressRunnable(this);
	
	/**
	 * The ad footer currently attached to the list. populateList removes it before rebinding.
	 */
	View footerView;
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.audio_list);
		
		// Buttons are looked up only when not already cached, the same lazy lookup that
		// updatePlayPauseButtons uses.
		if(playButton == null) {  
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if(playButton != null) {
			playButton.setOnClickListener(this);
		}
		if(pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if(pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
		if(prevButton != null) {
			prevButton.setOnClickListener(this);
		}
		ImageButton nextButton = (ImageButton)findViewById(R.id.next);
		if(nextButton != null) {
			nextButton.setOnClickListener(this);
		}
		View shuffleBox = findViewById(R.id.indicator_shuffle_box);
		if(shuffleBox != null) {
			shuffleBox.setOnClickListener(this);
		}
		View repeatBox = findViewById(R.id.indicator_repeat_box);
		if(repeatBox != null) {
			repeatBox.setOnClickListener(this);
		}
		
		if(dashboardId == -1) {
			
			dashboardId = AppInfo.getAppId(this);
		}
		
		AppInfo.applyTheme(this, dashboardId, MivorioDashboardActivity.getDashboardTheme(this));
		AppInfo.getAppName(this, dashboardId);
		
		final ListView listView = getListView();
		registerForContextMenu(listView);
		
		
		View backgroundView = findViewById(R.id.background_frosting);
		if(backgroundView != null) {
			
			backgroundView.setBackgroundColor(0x7f333333);
		}
		
		// True when the info dialog was open, or a track info lookup was pending, when the state
		// was saved. It only affects the loader's max age.
		boolean showTrackInfo = false;
		if (savedInstanceState != null) {
			// Restore value of members from saved state
			
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			showTrackInfo = showingTrackInfo;

			trackInfoItem = (AudioItem)savedInstanceState.getParcelable(GETTING_TRACK_INFO_KEY);
			if(trackInfoItem != null) {
				
				showTrackInfo = true;
			}
			
			playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");

			playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
			playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
			playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
			
			// A saved loader or expander id naming a different class means that job was not for
			// this screen. It is cancelled, which also clears its flag before the check below.
			if(playlistLoaderId != null && !playlistLoaderId.equals(getClass().getName())) {
				
				cancelPlaylistLoader();
			}
			
			if(playlistExpanderId != null && !playlistExpanderId.equals(getClass().getName())) {
				
				cancelPlaylistExpander();
			}
			
		}
		
		// A load or expansion still running from before recreation will deliver its result to the
		// receivers, so nothing new is started. Otherwise the playlist is either loaded through
		// PlaylistLoader, when it needs expansion, or built in place from the resource arrays.
		if(!playlistLoaderStarted && !playlistExpanderStarted) {

			if(Playlist.needsExpansion(this, R.array.Radio770_track_types, R.array.Radio770_track_files)) {
				
				ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
				if(actionBar != null) {
					
					refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
					if(refreshAction != null) {
						
						refreshAction.a(new Radio770MenuClickListener(this));
						actionBar.a(refreshAction);
					}
				}
				
				// Fire off an intent to start the service
				Intent service = new Intent(this, PlaylistLoader.class);
				service.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", PLAYLIST_FILENAME);
				// The max age is 86400000 ms (one day), unless track info was showing or pending,
				// in which case 0 is passed.
				service.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", ((!showingTrackInfo && !showTrackInfo) ? 86400000L : 0L));
				
				// The flag is set before the service starts so that onStart, which runs next, does
				// not start a second loader.
				playlistLoaderStarted = true;
				
				startService(service);
			}
			else {
			
				// The built playlist is owned by this class name, which the receivers later
				// compare against the owner of a loaded or expanded playlist.
				playlist = new PlaylistBuilder(this).setPath("Radio770/radio_playlist_120885_121673_770").addTracks(this, R.array.Radio770_track_files, R.array.Radio770_track_titles, R.array.Radio770_track_descriptions, R.array.Radio770_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
				
				populateList(listView);
			}
		}
		
		// Volume up/down sets the media volume regardless of which app is currently playing
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if(actionBar != null) {
			
			actionBar.b(dashboardId);
		}
		
		// Determine the preferred play mode
		playerType = PodcastPreferences.getDefaultPlayMode(this);
		
		
		// Start audio service
		if(!serviceConnected && !serviceBinding) {
			
			serviceBinding = true;
			Intent service = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			service.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			bindService(service, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
		
		// Start audio cache service
		if(!cacheReady) {
			
			cacheBinding = true;
			Intent cacheService = new Intent(this, AudioCacheService.class);
			cacheService.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(cacheService, cacheServiceConnection, Context.BIND_AUTO_CREATE);
		}
		
		// Each receiver is registered only when its field is null, and onStop unregisters and
		// nulls it, so registration and unregistration stay paired across start and stop.
		if(audioServiceReceiver == null) {
			
			IntentFilter audioFilter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			audioFilter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			audioFilter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			audioFilter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			audioFilter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			audioFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio770$AudioServiceReceiver(this);
			if(audioServiceReceiver != null) {
				
				registerReceiver(audioServiceReceiver, audioFilter);
			}
		}
		
		if(setRingtoneReceiver == null) {
			
			IntentFilter ringtoneFilter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
			ringtoneFilter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
			ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio770$SetRingtoneReceiver(this);
			if(setRingtoneReceiver != null) {
				
				registerReceiver(setRingtoneReceiver, ringtoneFilter);
			}
		}
		
		if(loadedPlaylistReceiver == null) {
			
			IntentFilter loadedFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			loadedFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
			loadedFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
			loadedFilter.addCategory(Intent.CATEGORY_DEFAULT);
			loadedPlaylistReceiver = new Radio770$LoadedPlaylistReceiver(this);
			if(loadedPlaylistReceiver != null) {
				
				registerReceiver(loadedPlaylistReceiver, loadedFilter);
			}
		}
		
		if(expandedPlaylistReceiver == null) {
			
			IntentFilter expandedFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			expandedFilter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			expandedFilter.addCategory(Intent.CATEGORY_DEFAULT);
			expandedPlaylistReceiver = new Radio770$ExpandedPlaylistReceiver(this);
			if(expandedPlaylistReceiver != null) {
				
				registerReceiver(expandedPlaylistReceiver, expandedFilter);
			}
		}
		
		if(savedPlaylistReceiver == null) {
			
			IntentFilter savedFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
			savedFilter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
			savedFilter.addCategory(Intent.CATEGORY_DEFAULT);
			savedPlaylistReceiver = new Radio770$SavedPlaylistReceiver(this);
			if(savedPlaylistReceiver != null) {
				
				registerReceiver(savedPlaylistReceiver, savedFilter);
			}
		}
		
		// A load whose result was missed while stopped is started again
		if(playlist == null && !playlistLoaderStarted && !playlistExpanderStarted && Playlist.needsExpansion(this, R.array.Radio770_track_types, R.array.Radio770_track_files)) {
			
			// Uses the same max age rule as onCreate, with a pending trackInfoItem in place of the
			// restored flag.
			Intent service = new Intent(this, PlaylistLoader.class);
			service.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", PLAYLIST_FILENAME);
			service.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", ((!showingTrackInfo && trackInfoItem == null) ? 86400000L : 0L));
			
			playlistLoaderStarted = true;
			
			startService(service);
		}
		
		// Fills the seek bar, times, title and buttons if the service is already bound; otherwise
		// it has no effect.
		updateNowPlaying();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Applied once and then cleared, so a later resume does not scroll the list back to the
		// old state.
		if(listState != null) {
			
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		// The first visible row, its top offset and the player state are written on every pause;
		// populateList reads the row and offset back.
		savePosition();
		retaining = false;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Stops the cache sync that starts on connect.
		if(loadTask != null) {
			
			loadTask.cancel(true);
			loadTask = null;
		}

		
		// Unbinding also covers a bind that is still pending. Both flags are cleared so that
		// onStart binds again.
		if(serviceConnected || serviceBinding) {
			
			unbindService(audioServiceConnection);
			serviceConnected = false;
			serviceBinding = false;
		}
		
		if(cacheReady || cacheBinding) {
			
			unbindService(cacheServiceConnection);
			cacheReady = false;
			cacheBinding = false;
		}
		
		if(audioServiceReceiver != null) {
			
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		
		if(setRingtoneReceiver != null) {
			
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		
		// Because the started flags are cleared along with their receivers, a result sent while
		// stopped is lost. onStart then starts a new load if no playlist was set.
		if(loadedPlaylistReceiver != null) {
			
			unregisterReceiver(loadedPlaylistReceiver);
			loadedPlaylistReceiver = null;
			playlistLoaderStarted = false;
		}
		
		if(expandedPlaylistReceiver != null) {
			
			unregisterReceiver(expandedPlaylistReceiver);
			expandedPlaylistReceiver = null;
			playlistExpanderStarted = false;
		}
		
		if(savedPlaylistReceiver != null) {
			
			unregisterReceiver(savedPlaylistReceiver);
			savedPlaylistReceiver = null;
			playlistSaverStarted = false;
		}
		
		// Nulled so that the next use looks these views up again.
		trackTitleView = null;
		seekBar = null;
		
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if(actionBar != null) {
			
			actionBar.c(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		AudioService audioService = this.audioService;
		
		
		if(trackInfoTask != null) {
			
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;
		
		
		this.audioService = null;
		
		if(albumArtView != null) {
			
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}
	
	
	/**
	 * Each flag is true from the start of its service until its receiver gets a result or onStop
	 * clears it. The flags are saved in the instance state so a recreated activity does not start
	 * the same job twice.
	 */
	boolean playlistLoaderStarted;
	boolean playlistExpanderStarted;
	boolean playlistSaverStarted;
	
	/**
	 * Ids read back from the saved state. onCreate cancels a loader or expander whose id names
	 * another class.
	 */
	private String playlistLoaderId;
	private String playlistExpanderId;
	private String playlistSaverId;
	
	private Radio770$LoadedPlaylistReceiver loadedPlaylistReceiver;
	private Radio770$ExpandedPlaylistReceiver expandedPlaylistReceiver;
	private Radio770$SavedPlaylistReceiver savedPlaylistReceiver;

	
	/**
	 * Clears the flag so a new load may start, then sends the loader its CANCEL action before
	 * asking for the service to be stopped.
	 */
	final void cancelPlaylistLoader() {
		
		Intent service = new Intent(this, PlaylistLoader.class);
		playlistLoaderStarted = false;
		playlistLoaderId = "";
		Intent message = new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class);
		startService(message);
		stopService(service);
	}
	
	/**
	 * Works the same way as cancelPlaylistLoader, for the expander.
	 */
	final void cancelPlaylistExpander() {
		
		Intent service = new Intent(this, PlaylistExpander.class);
		playlistExpanderStarted = false;
		playlistExpanderId = "";
		Intent message = new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class);
		startService(message);
		stopService(service);
	}

	private boolean retaining;
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		
		retaining = true;
		
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		
		// The list state is also kept in the field, so onResume can apply it if the activity
		// returns without being recreated.
		listState = getListView().onSaveInstanceState();
		state.putParcelable("listState", listState);
		
		if(trackInfoItem != null) {
			
			state.putParcelable(GETTING_TRACK_INFO_KEY, trackInfoItem);
		}
		
		state.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is written only while the info dialog is showing. Otherwise the key is
		// absent and onRestoreInstanceState reads 0.
		if(showingTrackInfo && trackInfoView != null) {
			
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if(scrollView != null) {
				
				trackInfoScrollY = scrollView.getScrollY();
				state.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		state.putString("TrackInfoTitle", trackTitle);
		state.putString("TrackInfoAlbum", trackAlbum);
		state.putString("TrackInfoArtist", trackArtist);
		state.putString("TrackInfoYear", trackYear);
		state.putString("TrackInfoShoutcast", trackShoutcast);
		state.putString("TrackInfoDescription", trackDescription);
		
		// Started flags and ids go into the bundle so that onCreate can tell a running job apart
		// from one meant for another class.
		state.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
		state.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
		state.putBoolean("PlaylistSaverStarted", playlistSaverStarted);
		
		state.putString("PlaylistLoaderId", playlistLoaderId);
		state.putString("PlaylistExpanderId", playlistExpanderId);
		state.putString("PlaylistSaverId", playlistSaverId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		
		// This runs after onStart, so the list state waits for onResume. The track info fields
		// feed onPrepareDialog when the info dialog is shown again.
		listState = state.getParcelable("listState");
		
		trackInfoItem = (AudioItem)state.getParcelable(GETTING_TRACK_INFO_KEY);
		showingTrackInfo = state.getBoolean("ShowingTrackInfo");
		
		trackTitle = state.getString("TrackInfoTitle");
		trackAlbum = state.getString("TrackInfoAlbum");
		trackArtist = state.getString("TrackInfoArtist");
		trackYear = state.getString("TrackInfoYear");
		trackShoutcast = state.getString("TrackInfoShoutcast");
		trackDescription = state.getString("TrackInfoDescription");
		
		trackInfoScrollY = state.getInt("TrackInfoScrollY", 0);
	}
	

	void populateList(ListView listView) {
		
		if(listView != null) {
			// The ad header is added only when footers are enabled and no adapter is attached yet.
			// Each header added lowers headerCount by one.
			if(listView.getAdapter() == null && showFooter) {
				
				View adView = AdLoader.inflateAdView(getLayoutInflater());
				if(adView != null) {
					
					getListView().addHeaderView(adView);
					headerCount--;
				}
			}
			
			// Any previous footer is removed so that rebinding never stacks a second one.
			if(footerView != null) {
				
				listView.removeFooterView(footerView);
				footerView = null;
			}
			
			if(showFooter) {
				
				// A layout listener is added only while the tree observer is alive, since adding
				// one to an observer that is no longer alive throws.
				ViewTreeObserver vto = listView.getViewTreeObserver();
				if(vto.isAlive()) {
					
					vto.addOnGlobalLayoutListener(new Radio770ListSizeListener(this));
				}
			}
			
			// The first call creates the adapter over the current playlist; later calls swap the
			// playlist into the existing adapter.
			if(getListAdapter() == null) {
				
				PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio770);
				setListAdapter(adapter);
			}
			else {
				
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if(adapter != null) {
					
					adapter.setPlaylist(playlist);
				}
			}
			
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			if(prefs != null) {
				
				// Restores the scroll position from savePosition's values, defaulting to row 0 at
				// offset 0.
				int firstVisible = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				
				getListView().setSelectionFromTop(firstVisible, top);
			}
		}
	}
	
	// Adds the footer view to the list if footers are enabled
	void addFooter() {
		
		if(showFooter) {
			
			footerView = AdLoader.inflateAdView(getLayoutInflater());
			if(footerView != null) {
				
				getListView().addFooterView(footerView);
			}
		}
	}
	
	boolean isTrackCached(String url) {
		
		// True only when the cache service is bound, the URL is non-empty and a file exists at the
		// cache path the service maps that URL to.
		return audioCacheService != null && url != null && url.length() > 0 && new File(audioCacheService.getPath(url)).exists();
	}
	
	// Hands the new playlist to the audio service, keeping the currently playing track selected
	void updateServicePlaylist(Playlist newPlaylist) {
		
		if(audioService != null && newPlaylist != null) {
			
			// When the service holds no playlist, the new one is handed over directly, without
			// syncing the index or state.
			Playlist servicePlaylist = audioService.getPlaylist();
			if(servicePlaylist != null) {
				
				Playlist.ensureInitialized();
				
				// If the service's playlist differs from the activity's current one, the service
				// takes the new list only when its own list matches it. Otherwise the method
				// returns and the service keeps its playlist.
				if(!servicePlaylist.equals((Object)playlist)) {
					
					if(!servicePlaylist.matches(newPlaylist)) {
						
						return;
					}
					
					// Check if the currently playing track is correct
					int playIndex = servicePlaylist.getCurrentIndex();
					// The service's index is trusted only when it points at the item the service
					// is playing. Otherwise the playing item is looked up in the new list, first
					// by signature and then by URI. -1 means it was not found.
					if(playIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(playIndex), audioService.getCurrentItem())) {

						AudioItem playItem = audioService.getCurrentItem();
						if(playItem != null) {
							
							playIndex = newPlaylist.indexOf(playItem);
							
							// If we didn't find a match using the signature of the track, try the url
							if(playIndex == -1) {
								
								playIndex = newPlaylist.indexOfUri(playItem.getUri());
							}
						}
						else {
							
							playIndex = -1;
						}
					}
					
					// An index of -1, or one out of range, leaves the new list's current index
					// unchanged.
					if(newPlaylist.isValidIndex(playIndex)) {
						
						// Tell the playlist to position to this item
						newPlaylist.setCurrentIndex(playIndex);
					}
				}
				
				// The new list takes the service's player state, which savePosition later stores.
				newPlaylist.setPlayerState(audioService.getState());
			}
			
			audioService.setPlaylist(newPlaylist);
			audioService.refreshPlaylist();
		}
	}
	
	
	/**
	 * Makes position the current index, gives the service the playlist and starts playback of that
	 * index by intent. position is a playlist index; callers have already adjusted it for headers.
	 */
	private void playTrack(int position) {
		
		
		if(playlist != null) {
			
			playlist.setCurrentIndex(position);
		}
		
		// The adapter item is fetched only to confirm that a track exists at position.
		AudioItem currentItem = (AudioItem)getListAdapter().getItem(position);
		if(currentItem != null) {
			
			if(audioService != null) {
				
				audioService.setPlaylist(playlist);
				
				
				audioService.refreshPlaylist();
				audioService.setAutoPlay(false);
			}
			
			// Without a bound service, only the playlist index changes.
			if(audioService == null) {
				
				return;
			}
			
			// Fire off an intent to start playback
			Intent service = new Intent(audioService.getPlayAction());
			service.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
			startService(service);
		
			
			// Nulling the title view makes updateNowPlaying look it up again and set the new
			// track's text.
			trackTitleView = null;
			
			// When not connected, the same play intent is also used to bind, and the binding flag
			// is set so that onStop unbinds it.
			if(!serviceConnected) {
				
				serviceBinding = true;
				bindService(service, audioServiceConnection, Context.BIND_AUTO_CREATE);
			}
			else {
				
				updateNowPlaying();
			}
		}
	}


	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		
		// Converts a list position to a track index. With one ad header, headerCount is -1, so
		// position 1 plays track 0, while the header at position 0 gives -1 and is ignored.
		int trackIndex = position + headerCount;
		
		if(trackIndex >= 0) {
		
			playTrack(trackIndex);
		}
		
		
		super.onListItemClick(listView, view, position, id);
	}
	
	/**
	 * Applies the mode to the service and the local playlist, updates the indicator, and stores
	 * the mode name for getRepeatMode. A toast is shown only when a message is given.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String toastMessage) {
		
		if(audioService != null) {

			audioService.setRepeatMode(repeatMode);
		}
		
		if(playlist != null) {
			
			playlist.setRepeatMode(repeatMode);
		}
		
		updateRepeatIndicator(repeatMode);
		
		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if(prefs != null) {
			
			Editor prefsEditor = prefs.edit();
			if(prefsEditor != null) {
				
				prefsEditor.putString(REPEAT_MODE_PREF, repeatMode.name());
				// commit writes the change before returning.
				prefsEditor.commit();
			}
		}
		
		if(toastMessage != null && toastMessage.length() > 0) {
			
			showToast(toastMessage);
		}
	}
	
	private void setPlaylistMode(PlaylistMode playlistMode, String toastMessage) {
		
		if(playlist != null) {
			
			playlist.setPlaylistMode(playlistMode);

			// The local list is shuffled every time SHUFFLE is chosen. Switching back to
			// SEQUENTIAL only sets the mode here.
			if(playlistMode == PlaylistMode.SHUFFLE) {
				
				playlist.shuffle();
			}
		}
		
		Playlist servicePlaylist = null;
		if(audioService != null) {

			servicePlaylist = audioService.getPlaylist();
		}
		
		if(servicePlaylist != null) {

			servicePlaylist.setPlaylistMode(playlistMode);

			if(playlistMode == PlaylistMode.SHUFFLE) {
				
				// The service list is shuffled only when its order differs from the local list's.
				// When there is no local list, it is always shuffled.
				boolean firstShuffle = playlist != null ? !servicePlaylist.hasSameOrder(playlist) : true;
				
				if(firstShuffle) {
					
					servicePlaylist.shuffle();
				}
			}
		}
		
		updateShuffleIndicator(playlistMode);
		
		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if(prefs != null) {
			
			Editor prefsEditor = prefs.edit();
			if(prefsEditor != null) {
				
				prefsEditor.putString(PLAYLIST_MODE_PREF, playlistMode.name());
				prefsEditor.commit();
			}
		}
		
		if(toastMessage != null && toastMessage.length() > 0) {
			
			showToast(toastMessage);
		}
	}
	
	final RepeatMode getRepeatMode() {
		
		RepeatMode mode = null;
		
		
		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if(prefs != null) {
			
			// valueOf throws on a stored name that is not a RepeatMode constant and never returns
			// null. So the fallback below, to the playlist, the service or OFF, runs only when
			// getSharedPreferences returns null.
			mode = RepeatMode.valueOf(prefs.getString(REPEAT_MODE_PREF, RepeatMode.OFF.name()));
		}
		
		
		if(mode == null) {
			
			if(playlist != null) {
				
				mode = playlist.getRepeatMode();
			}
			else if(audioService != null) {
				
				mode = audioService.getRepeatMode();
			}
			else {
				
				mode = RepeatMode.OFF;
			}
		}
		
		return mode;
	}
	
	final PlaylistMode getPlaylistMode() {
		
		PlaylistMode mode = null;
		
		
		SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS_NAME, MODE_PRIVATE);
		if(prefs != null) {
			
			// Follows the same rules as getRepeatMode, with SEQUENTIAL as the default.
			mode = PlaylistMode.valueOf(prefs.getString(PLAYLIST_MODE_PREF, PlaylistMode.SEQUENTIAL.name()));
		}
		
		if(mode == null) {
			
			if(playlist != null) {
				
				mode = playlist.getPlaylistMode();
			}
			else if(audioService != null) {
				
				mode = audioService.getPlaylistMode();
			}
			else {
				
				mode = PlaylistMode.SEQUENTIAL;
			}
		}
		
		return mode;
	}
	
	
	
	/**
	 * Stores the first visible row and the pixel offset of its top, which is 0 when the list has
	 * no children. The playlist's player state and current index are stored too when a playlist
	 * exists.
	 */
	final void savePosition() {
		
		int index = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int top = (view == null ? 0 : view.getTop());
		
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		if(prefs != null) {
			
			SharedPreferences.Editor editor = prefs.edit();
			if(editor != null) {
				
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if(playlist != null) {
					
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				
				editor.commit();
			}
		}
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// Set the icons/titles of the option menu items
		MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
		if(shuffleItem != null) {
			
			// The item offers the opposite of the current mode: shuffle on when sequential,
			// shuffle off otherwise.
			if(getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				
				shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_on));
				shuffleItem.setIcon(R.drawable.ic_menu_shuffle);
			}
			else {
				
				shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_off));
				shuffleItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		}
		
		MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
		if(repeatItem != null) {
			
			SubMenu repeatMenu = repeatItem.getSubMenu();
			if(repeatMenu != null) {
				
			
				// Check the current repeat mode
				int menuItemId = R.id.repeat_mode_off;
				
				RepeatMode repeatMode = getRepeatMode();
				
				switch(repeatMode) {
				
				case OFF:
					menuItemId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					menuItemId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					menuItemId = R.id.repeat_mode_all;
				}
				
				MenuItem repeatModeItem = repeatMenu.findItem(menuItemId);
				if(repeatModeItem != null) {
					
					repeatModeItem.setChecked(true);
				}
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		
		// shareMenuEnabled starts false, and while it stays false every newly created menu has the
		// share item removed.
		if(!shareMenuEnabled) {
			
			menu.removeItem(R.id.share);
		}
		return true;
	}
	
	private boolean shareMenuEnabled = false;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch(item.getItemId()) {
		case R.id.shuffle_mode:
			
			
			if(getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				
				
				setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			}
			else {
				
				
				setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
			}
			
			
			handled = true;
			break;
		case R.id.repeat_mode_off:
			// Repeat choices do nothing without a playlist and fall through to the superclass.
			if(playlist != null) {
				
				setRepeatMode(RepeatMode.OFF, "Repeat is off.");
				handled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if(playlist != null) {
				
				setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
				handled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if(playlist != null) {
				
				setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
				handled = true;
			}
			break;
		case R.id.share:
			
			
			String songInfo = "";
			

			int trackIndex = -1;
			
			// Share text prefers the service's track: its now-playing text unless that is empty or
			// the no_track string, plus the item's URI when shareable. For example, text "Song"
			// and a shareable URI give the listening_to string, "Song" and the URI, separated by
			// spaces.
			if(audioService != null && audioService.hasTrack()) {
				
				
				String nowPlayingText = audioService.getNowPlayingText();
				if(nowPlayingText != null && nowPlayingText.length() > 0 && !nowPlayingText.equals(getString(R.string.no_track))) {
					
					songInfo = getString(R.string.listening_to) + " " + nowPlayingText;
				}
				

				AudioItem nowPlayingItem = audioService.getCurrentItem();
				if(nowPlayingItem != null && nowPlayingItem.hasShareableUri()) {
					
					if(songInfo.length() > 0) {
						
						songInfo += " ";
					}
					songInfo += nowPlayingItem.getUri();
				}
			}
			else if(playlist != null) {
				
				// Without a service track, the playlist's current item is described instead.
				trackIndex = playlist.getCurrentIndex();
				if(trackIndex != -1) {
					
					songInfo = describeTrack(playlist.getCurrentItem());
				}
			}
			
			// With nothing to describe, the text names the app instead.
			if(songInfo.length() == 0) {
				
				String appName = AppInfo.getAppName(this, dashboardId);
				songInfo = getString(R.string.listening_to) + " " + appName;
			}

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			
			
			shareIntent.putExtra(Intent.EXTRA_TEXT, songInfo);
			
			startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
			
			
			handled = true;
			break;
		case R.id.about:
			
			showDialog(DIALOG_ABOUT_ID);
			handled = true;
			break;
		case R.id.settings:
			
			Intent settingsIntent = new Intent(this, PodcastPreferences.class);
			startActivity(settingsIntent);
			
			handled = true;
			break;
		}
		
		return !handled ? super.onOptionsItemSelected(item) : true;
	}
	
	
	/**
	 * These flags decide which context menu entries are added and which selections take effect.
	 */
	private boolean canSetRingtone = false;
	private boolean canSetNotificationSound = false;
	private boolean canSetAlarmSound = false;
	private boolean canShareTrack = true;
	

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
		
		super.onCreateContextMenu(menu, view, menuInfo);
		
		AdapterContextMenuInfo info = (AdapterContextMenuInfo)menuInfo;
		
		// Menu items carry the raw adapter position as their id, and their group says the action.
		// The header offset is applied here for the lookup and again in onContextItemSelected.
		int position = info.position + headerCount;
		
		if(playlist != null && playlist.isValidIndex(position)) {

			AudioItem item = playlist.getItem(position);
			if(item != null) {
				menu.setHeaderTitle(item.getTitle());
				
				// Group numbers 1 to 6 must match the cases in onContextItemSelected.
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			
			if(canSetRingtone) {
				
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if(canSetNotificationSound) {
				
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if(canSetAlarmSound) {
				
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if(canShareTrack) {
				
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
			
			menu.add(5, info.position, 0, R.string.audio_context_menu_stop);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		boolean handled = false;
		
		
		// The item id is the raw list position set in onCreateContextMenu. A value of -1 goes to
		// the superclass.
		int position = item.getItemId();
		
		AudioItem audioItem;
		
		if(position != -1) {
			
			position += headerCount;
			
			
			switch(item.getGroupId()) {
			
			case 1:
				if(canSetRingtone) {
					
					setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
				}
	
				// Counted as handled even when the ability flag is off, so the superclass never
				// sees the selection.
				handled = true;
				break;
			case 2:
				if(canSetNotificationSound) {
					
					setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
				}
				handled = true;
				break;
			case 3:
				if(canSetAlarmSound) {
					
					setAsRingtone(position, RingtoneManager.TYPE_ALARM);
				}
				
				handled = true;
				break;
			case 4:
				if(canShareTrack) {
					
					Intent intent = null;
					
					
					if(playlist != null) {
						
						audioItem = playlist.getItem(position);
						
						if(audioItem != null) {
							
							String songInfo = describeTrack(audioItem);
							
							if(songInfo.length() == 0) {
								
								String appName = AppInfo.getAppName(this, dashboardId);
								songInfo = getString(R.string.listening_to) + " " + appName;
							}
							
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							
							
							shareIntent.putExtra(Intent.EXTRA_TEXT, songInfo);
						
							intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						}
						else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					}
					else {
						
						Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
					}
					
					if(intent != null) {
						
						startActivity(intent);
					}
				}
				
				
				handled = true;
				break;
				
			case 5:
				
				// Fire off an intent to stop playback
				if(audioService != null) {
					
					Intent service = new Intent(audioService.getStopAction());
					startService(service);
				}
				
				
				handled = true;
				break;
			case 6:
				
				if(playlist != null) {
					
					audioItem = playlist.getItem(position);
					if(audioItem != null) {
						
						audioItem.getTrackType().isStream();
						
						// The item is stored for onPrepareDialog, which picks and starts the
						// lookup task when the progress dialog is shown.
						trackInfoItem = audioItem;
						showDialog(DIALOG_GETTING_TRACK_INFO_ID);
					}
				}
				
				handled = true;
				break;
				
			case 11: // Cache & Play
				
				
				if(playlist != null) {
					
					audioItem = playlist.getItem(position);
					// Only downloadable, non-stream items are cached. With the cache service
					// unbound, the request goes out as a DOWNLOAD intent instead.
					if(audioItem != null && audioItem.isDownloadable()) {
						
						
						if(!audioItem.getTrackType().isStream()) {
							
							if(audioCacheService != null) {
								
								// Cache and start playback when cached
								audioCacheService.download(audioItem.getUri(), false, true);
							}
							else {
								
								Intent cacheIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
								cacheIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
								cacheIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
								
								startService(cacheIntent);
							}
						}
					}
				}
				
				handled = true;
				break;

			case 12: // Download
				
				
				if(playlist != null) {
					
					audioItem = playlist.getItem(position);
					if(audioItem != null && audioItem.isDownloadable()) {
						
						
						if(!audioItem.getTrackType().isStream()) {
							
							if(audioCacheService != null) {
								
								// Just cache
								audioCacheService.download(audioItem.getUri(), false, false);
							}
							else {
								
								Intent cacheIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
								cacheIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
								cacheIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
								
								startService(cacheIntent);
							}
						}
					}
				}
				
				handled = true;
				break;

			case 13: // Cancel caching
				
				
				if(playlist != null) {
					
					if(audioCacheService != null) {
						
						audioItem = playlist.getItem(position);
						if(audioItem != null) {
							
							audioCacheService.cancelDownload(audioItem.getUri());
						}
					}
				}
				
				handled = true;
				break;
				
			case 14:
				
				
				playTrack(position);
				
				handled = true;
				break;
				
			case 15:
				
				playTrack(position);
				
				handled = true;
				break;
				
			case 16:
				
				
				boolean advance = false;
				
				// Pauses only when the activity's playlist matches the service's and position is
				// its current track.
				if(audioService != null && playlist != null) {
					
					// Get the service playlist
					Playlist servicePlaylist = audioService.getPlaylist();
					if(playlist.matches(servicePlaylist)) {
						
						
						if(playlist.isCurrentIndex(position)) {
							
							advance = true;
						}
					}
				}
				
				if(audioService != null && advance) {
					
					
					audioService.refreshPlaylist();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getPauseAction()));
				}
				
				handled = true;
				break;
				
			case 17:
				
				if(audioService != null && playlist != null) {
					
					// Get the service playlist
					Playlist servicePlaylist = audioService.getPlaylist();
					
					boolean end = false;
					
					if(playlist.matches(servicePlaylist)) {
						
						
						if(playlist.isCurrentIndex(position)) {
							
							end = true;
						}
					}
					
					// If this is the currently playing track, we have to end playback
					if(end) {
						
						
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getStopAction()));
					}
				}
				
				
				handled = true;
				break;
				
			case 18:
				
				
				boolean changed = false;
				
				if(audioService != null && playlist != null) {
					
					// Get the service playlist
					Playlist servicePlaylist = audioService.getPlaylist();

					// For the current track, the service seeks to 0 and the cache progress is
					// reset. For any other track, only the cache progress is reset, and only when
					// the cache service is bound. The rows are redrawn only after a change.
					if(playlist.matches(servicePlaylist) && playlist.isCurrentIndex(position)) {
						
						// Make sure the service is prepared with the current track
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						
						// Reset the music service to position 0 of the current track
						audioService.seekTo(0);
						
						// Notify the cache service that the program state has changed
						if(audioCacheService != null) {
							
							audioCacheService.setProgress(playlist.getItemKey(position), 0);
						}
						
						changed = true;
					}
					else if(audioCacheService != null) {
						
						// Notify the cache service that program state has changed
						audioCacheService.setProgress(playlist.getItemKey(position), 0);
						
						changed = true;
					}
				
					if(changed) {
						
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if(adapter != null) {
							
							adapter.notifyDataSetChanged();
						}
					}
				}
				
				
				handled = true;
				break;
			
			case 19: // Delete from cache
				
				
				if(playlist != null) {
					
					audioItem = playlist.getItem(position);
					if(audioItem != null) {
						
						if(audioCacheService != null) {
							
							// Delete from cache
							audioCacheService.deleteCache(audioItem.getUri());
						}
						else {
							
							Intent cacheIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
							cacheIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
							
							startService(cacheIntent);
						}
					}
				}
				
				handled = true;
				break;
				
			default:
				// Unknown groups go to the superclass.
				return super.onContextItemSelected(item);
			}
		}
		else {
			
			return super.onContextItemSelected(item);
		}
		
		return handled;
	}
	
	
	private View trackInfoView;

	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog d = null;
		
		// Create different views of the dialog depending on what the application is currently doing
		switch(id) {
		
		case DIALOG_ABOUT_ID:
			
			try {
				
				// On NameNotFoundException, d stays null and no dialog is returned for the about
				// id.
				d = AboutDialogFactory.create(this);
			} catch (NameNotFoundException e) {
				
			}
			
			break;
			
		case DIALOG_LOADING_ID:
			
			ProgressDialog loadingDialog = new ProgressDialog(this);
			d = loadingDialog;
			
			loadingDialog.setMessage(getString(R.string.loading));
			loadingDialog.setIndeterminate(true);
			loadingDialog.setOnCancelListener(new Radio770CancelExitListener(this));
			
			break;
			
		case DIALOG_TRACK_INFO_ID:
			
			
			LayoutInflater inflater = LayoutInflater.from(this);
			// The inflated view is kept so that onPrepareDialog and onSaveInstanceState can reach
			// its text fields and scroll view.
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.track_info_dialog_title);
			builder.setView(trackInfoView);
			builder.setPositiveButton(R.string.ok, new Radio770ClickFlagListener(this));
			builder.setOnCancelListener(new Radio770CancelFlagListener(this));
			
			d = builder.create();
			break;
			
		case DIALOG_GETTING_TRACK_INFO_ID:
			
			
			ProgressDialog progressDialog = new ProgressDialog(this);
			d = progressDialog;
			
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new Radio770CancelTaskListener(this));
			
			break;
			
		default:
			
			d = super.onCreateDialog(id);
			break;
		}
		
		return d;
	}
	
	/**
	 * True while the info dialog is showing. It is saved and restored together with the text
	 * fields below.
	 */
	boolean showingTrackInfo;
	
	/**
	 * Track info texts shown by onPrepareDialog. A null or empty value hides that section.
	 */
	String trackTitle;
	String trackAlbum;
	String trackArtist;
	String trackYear;
	String trackShoutcast;
	String trackDescription;
	
	/**
	 * Scroll offset of the info dialog's scroll view, kept across recreation.
	 */
	int trackInfoScrollY;
	
	/**
	 * The item whose info is being fetched. It is set before the getting-info dialog is shown and
	 * cleared by clearTrackInfo.
	 */
	AudioItem trackInfoItem;
	
	TrackInfoTask trackInfoTask;
	
	
	@Override
	protected void onPrepareDialog(int id, Dialog d) {
		
		
		// Update the content of the dialog depending on what the application is currently doing
		if(id == DIALOG_TRACK_INFO_ID) {
			
			// Nothing is filled in until showingTrackInfo is set.
			if(showingTrackInfo && trackInfoView != null) {
				
				TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
				if(titleText != null) {
					
					// An empty title shows the no_title string instead of hiding the title.
					if(trackTitle != null && trackTitle.length() > 0) {
						
						titleText.setText(trackTitle);
					}
					else {
						titleText.setText(getString(R.string.no_title));
					}
				}
				
				View headerText = trackInfoView.findViewById(R.id.artist_heading);
				View detailText = trackInfoView.findViewById(R.id.artist_line);
				TextView trackText = (TextView)trackInfoView.findViewById(R.id.artist_text);
				// Each optional field shows its heading, line and text together or hides all
				// three. The same pattern repeats for album, year, shoutcast and description.
				if(trackArtist != null && trackArtist.length() > 0) {
					
					if(headerText != null) {
						
						headerText.setVisibility(View.VISIBLE);
					}
					if(detailText != null) {
						
						detailText.setVisibility(View.VISIBLE);
					}
					if(trackText != null) {
						
						trackText.setText(trackArtist);
						trackText.setVisibility(View.VISIBLE);
					}
				}
				else {
					if(headerText != null) {
						
						headerText.setVisibility(View.GONE);
					}
					if(detailText != null) {
						
						detailText.setVisibility(View.GONE);
					}
					if(trackText != null) {
						
						trackText.setVisibility(View.GONE);
					}
				}
				
				headerText = trackInfoView.findViewById(R.id.album_heading);
				detailText = trackInfoView.findViewById(R.id.album_line);
				trackText = (TextView)trackInfoView.findViewById(R.id.album_text);
				if(trackAlbum != null && trackAlbum.length() > 0) {
					
					if(headerText != null) {
						
						headerText.setVisibility(View.VISIBLE);
					}
					if(detailText != null) {
						
						detailText.setVisibility(View.VISIBLE);
					}
					if(trackText != null) {
						
						trackText.setText(trackAlbum);
						trackText.setVisibility(View.VISIBLE);
					}
				}
				else {
					if(headerText != null) {
						
						headerText.setVisibility(View.GONE);
					}
					if(detailText != null) {
						
						detailText.setVisibility(View.GONE);
					}
					if(trackText != null) {
						
						trackText.setVisibility(View.GONE);
					}
				}
				
				headerText = trackInfoView.findViewById(R.id.year_heading);
				detailText = trackInfoView.findViewById(R.id.year_line);
				trackText = (TextView)trackInfoView.findViewById(R.id.year_text);
				if(trackYear != null && trackYear.length() > 0) {
					
					if(headerText != null) {
						
						headerText.setVisibility(View.VISIBLE);
					}
					if(detailText != null) {
						
						detailText.setVisibility(View.VISIBLE);
					}
					if(trackText != null) {
						
						trackText.setText(trackYear);
						trackText.setVisibility(View.VISIBLE);
					}
				}
				else {
					if(headerText != null) {
						
						headerText.setVisibility(View.GONE);
					}
					if(detailText != null) {
						
						detailText.setVisibility(View.GONE);
					}
					if(trackText != null) {
						
						trackText.setVisibility(View.GONE);
					}
				}
				
				headerText = trackInfoView.findViewById(R.id.shoutcast_heading);
				detailText = trackInfoView.findViewById(R.id.shoutcast_line);
				trackText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if(trackShoutcast != null && trackShoutcast.length() > 0) {
					
					if(headerText != null) {
						
						headerText.setVisibility(View.VISIBLE);
					}
					if(detailText != null) {
						
						detailText.setVisibility(View.VISIBLE);
					}
					if(trackText != null) {
						
						trackText.setText(trackShoutcast);
						trackText.setVisibility(View.VISIBLE);
					}
				}
				else {
					if(headerText != null) {
						
						headerText.setVisibility(View.GONE);
					}
					if(detailText != null) {
						
						detailText.setVisibility(View.GONE);
					}
					if(trackText != null) {
						
						trackText.setVisibility(View.GONE);
					}
				}
				
				headerText = trackInfoView.findViewById(R.id.description_heading);
				detailText = trackInfoView.findViewById(R.id.description_line);
				trackText = (TextView)trackInfoView.findViewById(R.id.description_text);
				if(trackDescription != null && trackDescription.length() > 0) {
					
					if(headerText != null) {
						
						headerText.setVisibility(View.VISIBLE);
					}
					if(detailText != null) {
						
						detailText.setVisibility(View.VISIBLE);
					}
					if(trackText != null) {
						
						trackText.setText(trackDescription);
						trackText.setVisibility(View.VISIBLE);
						
						ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if(scrollView != null) {
							
							// Posted to run later on the UI thread, after the view is laid out
							// with the new text.
							scrollView.post(new Radio770ScrollRunnable(this, scrollView));
						}
					}
				}
				else {
					if(headerText != null) {
						
						headerText.setVisibility(View.GONE);
					}
					if(detailText != null) {
						
						detailText.setVisibility(View.GONE);
					}
					if(trackText != null) {
						
						trackText.setVisibility(View.GONE);
					}
				}
			}
		}
		else if(id == DIALOG_GETTING_TRACK_INFO_ID) {
			
			// The lookup task depends on the item kind. Streams use StreamInfoTask on the URI,
			// assets use MetadataExtractTask on the asset's file descriptor, and other items use
			// TrackInfoLoader on the URI. The task is stored so that onDestroy can cancel it.
			AudioItem infoItem = trackInfoItem;
			if(infoItem != null) {
				
				if(infoItem.getTrackType().isStream()) {
					
					trackInfoItem = infoItem;
					
					
					StreamInfoTask newTask = new StreamInfoTask(new Radio770StreamInfoHandler(this, infoItem));
					trackInfoTask = newTask;
					newTask.execute(infoItem.getUri());
				}
				else {
				
					trackInfoItem = infoItem;
					
					
					Radio770TrackInfoHandler infoHandler = new Radio770TrackInfoHandler(this, infoItem);
					if(infoItem.isAsset()) {
						
						MetadataExtractTask newTask = new MetadataExtractTask(infoHandler);
						trackInfoTask = newTask;
						try {
							
							String infoFileName = infoItem.getUri();
							
							String basePath = (playlist != null) ? playlist.getFolder() : null;
							
							// Asset paths are relative to the playlist folder: folder "music" and
							// URI "a.mp3" give "music/a.mp3". A null or empty folder leaves the
							// URI as it is.
							if(basePath != null && !"".equals(basePath)) {
								
								infoFileName = basePath + "/" + infoFileName;
							}
							
							newTask.execute(getAssets().openFd(infoFileName));
						} catch (IOException e) {
							
							// When the asset cannot be opened, the task and item are dropped and
							// the item info runnable is posted instead.
							e.printStackTrace();
							
							trackInfoTask = null;
							trackInfoItem = null;
	
							if(handler != null) {
	
								handler.post(new Radio770ItemInfoRunnable(this, infoItem));
							}
						}
					}
					else {
						
						TrackInfoLoader newTask = new TrackInfoLoader(infoHandler);
						trackInfoTask = newTask;
						newTask.execute(infoItem.getUri());
					}
				}
			}
			else {
				
				// Post a runnable to the message loop to show the track info error dialog
				if(handler != null) {
					
					handler.post(new Radio770InfoErrorRunnable(this));
				}
			}
		}
		else {
			
			super.onPrepareDialog(id, d);
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	private Radio770$SetRingtoneReceiver setRingtoneReceiver;
	

	/**
	 * Hands a non-stream track to SetRingtoneService along with its folder and type. Each refusal
	 * is shown as a long toast: no mounted external storage, no playlist, an invalid position or a
	 * live stream. The storage and stream messages name the type.
	 */
	private void setAsRingtone(int position, int type) {
		
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			
			if(playlist != null) {
				
				AudioItem item = null;
				
				if(playlist.isValidIndex(position)) {
					
					item = playlist.getItem(position);
				}
				
				if(item != null) {
					
					if(item.getTrackType().isStream()) {

						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
					} else {

						Intent service = new Intent(this, SetRingtoneService.class);
						service.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", item);
						service.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						service.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", type);
						startService(service);
					}
				}
				else {

					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else {

				Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else {
			
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Maps the three RingtoneManager types used by the context menu to display names. Any other
	 * value throws IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int type) {
		
		String typeName;
		switch(type) {
		
		case RingtoneManager.TYPE_RINGTONE:
			typeName = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			typeName = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			typeName = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return typeName;
	}
	
	/**
	 * Builds the share text for one item: the listening_to string and the title, then a bracketed,
	 * comma-separated list of whichever of artist, album and year are non-empty, then the URI when
	 * shareable. For example, title "T", artist "A", no album and year "1999" give listening_to
	 * followed by "T (A, 1999)". Without a title the result is listening_to and the URI. It is
	 * empty when there is neither or the item is null.
	 */
	private String describeTrack(AudioItem item) {
		
		String district = "";
		
		
		if(item != null) {
			
			
			String listening = getString(R.string.listening_to);
			String title = item.getTitle();
			
			if(title != null && title.length() > 0) {
				
				district = listening + " " + title;
				
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				
				if(hasArtist || hasAlbum || hasYear) {
					
					district += " (";
					
					if(hasArtist) {
						
						district += artist;
						
						if(hasAlbum) {
							
							district += ", " + album;
						}
						if(hasYear) {
							
							district += ", " + year;
						}
					}
					else if(hasAlbum) {
						
						district += album;
						
						if(hasYear) {
							
							district += ", " + year;
						}
					}
					else if(hasYear) {
						
						district += year;
					}
					
					district += ")";
				}
				
				if(item.hasShareableUri()) {
					
					if(district.length() > 0) {
						
						district += " ";
					}
					district += item.getUri();
				}
			}
			else {
				
				String url = item.getUri();
				if(url != null && url.length() > 0) {
					
					district = listening + " " + item.getUri();
				}
			}
		}
		
		return district;
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		// Transport buttons do nothing while the service is unbound, which lets the branches below
		// call audioService without checks.
		if(audioService == null && (id == R.id.play || id == R.id.pause || id == R.id.prev || id == R.id.next)) {
			
			return;
		}
		
		if(id == R.id.play) {
			
			// Fire off an intent to start playback
			if(audioService != null && audioService.getPlaylist() == null) {
				
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
			}
			Intent service = new Intent(audioService.getPlayAction());
			startService(service);
		}
		else if(id == R.id.pause) {
			
			// Fire off an intent to pause playback
			Intent service = new Intent(audioService.getPauseAction());
			startService(service);
		}
		else if(id == R.id.prev) {
			
			Intent service = new Intent(audioService.getRewindAction());
			startService(service);
		}
		else if(id == R.id.next) {
			
			Intent service = new Intent(audioService.getSkipAction());
			startService(service);
		}
		else if(id == R.id.indicator_shuffle_box) {

			if(getPlaylistMode() == PlaylistMode.SEQUENTIAL) {


				setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			}
			else {


				setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
			}
		}
		else if(id == R.id.indicator_repeat_box) {
			
			// Repeat cycles from OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
			RepeatMode repeatMode = getRepeatMode();
			
			switch(repeatMode) {
			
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
	 * Refreshes the seek bar, times, title and play/pause buttons from the bound service. It does
	 * nothing without a seek bar or a service.
	 */
	final void updateNowPlaying() {
		
		// The seek bar is looked up on every call, which restores the field after onStop nulls it.
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if(seekBar != null && audioService != null) {
			
			if(audioService.hasTrack()) {
				
				// The seek bar's range is the track duration, so positions from the service map
				// straight onto its progress.
				seekBar.setMax(audioService.getDuration());
				// The title is set only when the view is not cached; playTrack and onStop null it
				// to force this.
				if(trackTitleView == null) {
					
					trackTitleView = (TextView)findViewById(R.id.track_title);
					trackTitleView.setText(audioService.getNowPlayingText());
				}

				int progress = audioService.getPosition();
				// -1 from the service means there is no position, and 0:00 is shown. The duration
				// follows the same rule.
				if(progress != -1) {
					
					seekBar.setProgress(progress);
					setCurrentTimeText(TimeFormatter.format(progress));
				}
				else {
					
					seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}
				
				int duration = audioService.getDuration();
				if(duration != -1) {
					
					setTotalTimeText(TimeFormatter.format(duration));
				}
				else {
					
					setTotalTimeText("0:00");
				}

				if(audioService.isPlaying()) {
					
					// The progress runnable is posted 1000 ms later, and only while playing.
					seekBar.postDelayed(progressRunnable, 1000);
				}
			}
			else {
				
				seekBar.setProgress(0);
			}
			
			// A new seek listener is set on every refresh.
			seekBar.setOnSeekBarChangeListener(new Radio770SeekBarListener(this));
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}
	
	/**
	 * Exactly one of the two buttons is visible: pause while playing, play otherwise. A button
	 * that is missing is skipped.
	 */
	void updatePlayPauseButtons(boolean playing) {
		
		if(playButton == null) {  
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if(playButton != null) {
			
			if(playing) {
				
				playButton.setVisibility(View.GONE);
			}
			else {
				
				playButton.setVisibility(View.VISIBLE);
			}
		}
		
		if(pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if(pauseButton != null) {

			if(playing) {
				
				pauseButton.setVisibility(View.VISIBLE);
			}
			else {
				
				pauseButton.setVisibility(View.GONE);
			}
		}
	}
	
	void updateShuffleIndicator(PlaylistMode shuffleMode) {
		
		ImageView shuffleIndicator = (ImageView)findViewById(R.id.indicator_shuffle);
		if(shuffleIndicator != null) {
			
			// Any mode other than SHUFFLE shows the off icon.
			switch(shuffleMode) {
			
			case SEQUENTIAL:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}
	
	void updateRepeatIndicator(RepeatMode repeatMode) {
		
		ImageView repeatIndicator = (ImageView)findViewById(R.id.indicator_repeat);
		if(repeatIndicator != null) {
			
			// An unlisted mode shows the same icon as OFF.
			switch(repeatMode) {
			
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
	
	private Toast statusToast = null;
	
	
	private void showToast(String message) {
		
		if(message != null && message.length() > 0) {
			
			// One Toast is created and then reused, so each message resets and reshows that single
			// toast.
			if(statusToast == null) {
				
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if(statusToast != null) {
				
				statusToast.setText(message);
				statusToast.show();
			}
		}
	}
	
	private void setTotalTimeText(String timeText) {
		
		// The view is looked up lazily and cached. If it is missing, the text is simply not set.
		if(totalTimeView == null) {
			
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		if(totalTimeView != null) {
			
			totalTimeView.setText(timeText);
		}
	}
	
	void setCurrentTimeText(String timeText) {
		
		// Uses the same lazy lookup. Unlike seekBar and trackTitleView, currentTimeView stays
		// cached across onStop.
		if(currentTimeView == null) {
			
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if(currentTimeView != null) {
			
			currentTimeView.setText(timeText);
		}
	}
	
	// The play mode last read from the preferences, handed to the audio service on connect
	static PlaybackMode getStartIndex() {
		
		return playerType;
	}
	
	// Drops the pending track info item once its lookup has answered or was cancelled
	static void clearTrackInfo(Radio770 radio) {
		
		radio.trackInfoItem = null;
	}
	
	// Drops the finished or cancelled lookup task; the track fields stay as set
	static void clearInfoDialog(Radio770 radio) {
		
		radio.trackInfoTask = null;
	}
	
	// Pushes the track fields into the info views, as onPrepareDialog does for the info dialog
	static void updateInfoItem(Radio770 radio) {
		
		if(radio.trackInfoView != null) {
			
			// Reuses the info branch of onPrepareDialog, which ignores its dialog argument, so
			// null is passed.
			radio.onPrepareDialog(DIALOG_TRACK_INFO_ID, null);
		}
	}
	
	// A paused service shows the play button and blinks the current time
	static void refreshPlaybackState(Radio770 radio) {
		
		radio.updatePlayPauseButtons(false);
		if(radio.progressTimer != null) {
			
			radio.progressTimer.start();
		}
	}
	
	// Cache sync starts on every connect
	static void refreshAfterConnect(Radio770 radio) {
		
		// Cancelling first keeps a reconnect from leaving an earlier sync running alongside the
		// new one.
		resetCacheState(radio);
		radio.loadTask = new CacheSyncTask3();
		radio.loadTask.radio = radio;
		radio.loadTask.execute();
	}
	
	// The cache sync stops when the cache service is lost
	static void resetCacheState(Radio770 radio) {
		
		if(radio.loadTask != null) {
			
			radio.loadTask.cancel(true);
			radio.loadTask = null;
		}
	}
	
	// Rebuilds the playlist from the resource arrays through the playlist expander
	static void reloadPlaylist(Radio770 radio) {
		
		Intent service = new Intent(radio, PlaylistExpander.class);
		Playlist newPlaylist = new PlaylistBuilder(radio).setPath("Radio770/radio_playlist_120885_121673_770").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(radio.getPlaylistMode()).setRepeatMode(radio.getRepeatMode()).setOwner(radio.getClass().getName()).build();
		service.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", newPlaylist);
		service.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio770_track_files);
		service.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio770_track_titles);
		service.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio770_track_descriptions);
		service.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio770_track_types);
		// The flag and loading dialog are set the same way as when the loader finds no playlist.
		// The expanded-playlist receiver clears the flag and removes the dialog.
		radio.playlistExpanderStarted = true;
		radio.startService(service);
		radio.showDialog(DIALOG_LOADING_ID);
	}
}
