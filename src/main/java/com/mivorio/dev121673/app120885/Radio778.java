/*
 * A list screen for one radio playlist. It builds or loads the playlist, shows it through
 * PlaylistAdapter, and drives an AudioService and an AudioCacheService through bound connections
 * and action intents. onCreate either builds the playlist from resource arrays or, when
 * Playlist.needsExpansion says so, starts PlaylistLoader. The loader, expander and saver report
 * back through receivers that onStart registers and onStop unregisters, while the playlistLoading,
 * playlistExpanding and playlistSaving flags mark jobs in flight and survive in the saved state.
 * Menus set shuffle and repeat modes kept in shared preferences and start track-info lookups shown
 * in dialogs 3 and 2. The static helpers at the end are called by the connection, task and
 * listener objects.
 */
package com.mivorio.dev121673.app120885;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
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

public class Radio778 extends ListActivity implements View.OnClickListener
{
	/**
	 * -1 means no tab yet; onCreate replaces it with AppInfo.getAppId, and the value picks the
	 * theme, the action bar tab and the app name used in share text.
	 */
	int selectedTab = -1;
	/**
	 * When true, setupList adds an ad header and a layout listener, and addFooter adds an ad
	 * footer.
	 */
	boolean showListHeader = true;
	/**
	 * Added to list positions to turn them into playlist indexes. Each header added in setupList
	 * lowers it by one. For example, with one ad header it is -1, so tapping row 1 plays playlist
	 * index 0, and the header row gives -1, which onListItemClick ignores.
	 */
	private int listOffset;
	View footerView;
	AudioService audioService;
	boolean bound;
	boolean cacheServiceBound;
	/**
	 * True from the cache bindService call until onStop, so onStop unbinds even when the
	 * connection never arrived.
	 */
	private boolean cacheBinding = false;
	AudioCacheService audioCacheService;
	/**
	 * Static, so it is shared by every instance. onStart rewrites it from the preferences, and
	 * getPlaybackMode hands it to the service connection.
	 */
	private static PlaybackMode playerType = PlaybackMode.STREAM;
	
	private Toast toast = null;
	
	boolean trackInfoFetched = false;
	
	/**
	 * Set when a bind to the audio service has been requested but has not yet connected. It stops
	 * onStart from binding twice and makes onStop unbind a pending request.
	 */
	private boolean bindPending = false;
	
	/**
	 * Each flag is true while its job runs. The matching receiver clears it, onStop clears it on
	 * unregistering, and onSaveInstanceState and onCreate carry it across a restart.
	 */
	boolean playlistLoading, playlistExpanding, playlistSaving;
	private View trackInfoView;
	private boolean ringtoneMenuEnabled = false, notificationMenuEnabled = false,
			alarmMenuEnabled = false, shareMenuEnabled = true, shareOptionEnabled = false;
	/**
	 * Set by onRetainNonConfigurationInstance and cleared in onPause.
	 */
	private boolean retainingConfig;        // True if retaining config to new instance
	private Radio778$AudioServiceReceiver audioServiceReceiver;
	private Radio778$SetRingtoneReceiver setRingtoneReceiver;
	private Radio778$LoadedPlaylistReceiver loadedPlaylistReceiver;
	private Radio778$ExpandedPlaylistReceiver expandedPlaylistReceiver;
	private Radio778$SavedPlaylistReceiver savedPlaylistReceiver;
	private ImageButton playButton, pauseButton;
	private TextView totalTimeView;
	private ImageView albumArtView;
	/**
	 * Loader, expander and saver ids are saved and restored with the flags. onCreate cancels a
	 * restored loader or expander job whose id is not this class name, and the cancel methods set
	 * it to "".
	 */
	private String playlistLoaderId;
	private String playlistExpanderId;
	private String playlistSaverId;
	/**
	 * The list view state from onSaveInstanceState, read back in onRestoreInstanceState and
	 * applied once in onResume, which then drops it.
	 */
	private Parcelable listState;
	CacheStore pendingTask;
	/**
	 * A new task is made on each audio service connect by updatePlaybackControls. It is cancelled
	 * by onStop and by releaseAudioState.
	 */
	private CacheRefreshTask5 playlistTask;      // Currently pending playlist task
	/**
	 * Created during construction on the activity's thread, so runnables posted from
	 * onPrepareDialog run on that thread after the current callback returns.
	 */
	private final Handler handler = new Handler();
	private boolean destroyed = false;
	
	// Track info stuff
	boolean showingTrackInfo;
	/**
	 * The item whose info is being fetched; non-null also means a lookup was in progress, and it
	 * is saved so onCreate can tell after a restart.
	 */
	AudioItem trackInfoItem;
	TrackInfoTask trackInfoTask;

	/**
	 * The last fetched info, saved in and restored from the instance state and shown by
	 * onPrepareDialog for dialog 2, which hides each empty field.
	 */
	String trackInfoTitle, trackInfoAlbum, trackInfoArtist, trackInfoYear,
			trackInfoShoutcast, trackInfoDescription;
	/**
	 * Scroll offset of the info dialog, saved only while the info dialog is showing, and 0 when
	 * the saved state lacks it.
	 */
	int trackInfoScrollY;

	private ServiceConnection playerConnection = new Radio778PlaybackServiceConnection(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection8(this);
	/**
	 * Started when the service pauses and stopped in the other states, so the current time blinks
	 * only while paused.
	 */
	DelayedAction positionUpdater = new DelayedAction(new BlinkRunnable6(this));
	
	SeekBar progressBar;
	TextView currentTimeView;
	Playlist playlist;
	/**
	 * Posted to the seek bar 1000 ms after refreshPlaybackUi when the service is playing.
	 */
	Runnable seekRunnable = new ProgressUpdater3(this);
	private com.markupartist.android.widget.e refreshAction;
	TextView trackTitleView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.audio_list);

		// Get Play and Pause buttons and set listeners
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
		
		// Get Prev & Next buttons and set listeners
		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}
		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}
		
		// Listen to taps on shuffle and repeat indicators
		View shuffleBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleBox != null) {
			shuffleBox.setOnClickListener(this);
		}
		View repeatBox = findViewById(R.id.indicator_repeat_box);
		if (repeatBox != null) {
			repeatBox.setOnClickListener(this);
		}
		
		// Keeps a tab already chosen; only the -1 marker is replaced.
		if (selectedTab==-1) {
			selectedTab = AppInfo.getAppId(this);
		}
        AppInfo.applyTheme(this, selectedTab, MivorioDashboardActivity.getDashboardTheme(this));
        AppInfo.getAppName(this, selectedTab);

        ListView listView = getListView();
		// Long presses on list rows now reach onCreateContextMenu and onContextItemSelected.
		registerForContextMenu(listView);
		
		// Set background frosting to a semi-transparent grey
		View background = findViewById(R.id.background_frosting);
		if (background != null) {
			background.setBackgroundColor(0x7F333333);
		}
		
		boolean refresh = false;
		if (savedInstanceState!=null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			// A lookup that was in progress or an info dialog that was open forces a fresh
			// playlist load below (max age 0).
			refresh = trackInfoItem!=null || showingTrackInfo;
			playlistLoading = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanding = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			playlistSaving = savedInstanceState.getBoolean("PlaylistSaverStarted");
			playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
			playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
			playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
			// A loader or expander job recorded under another owner is cancelled, which also
			// clears its flag, so the check below starts a new one.
			if (playlistLoaderId != null && ! playlistLoaderId.equals(getClass().getName())) {
				cancelPlaylistLoad();
			}
			if (playlistExpanderId != null && ! playlistExpanderId.equals(getClass().getName())) {
				cancelPlaylistExpand();
			}
		}
		
		// A load or expansion restored as running is left alone: its result arrives at the
		// receivers that onStart registers.
		if (!playlistLoading && !playlistExpanding) {
			if (Playlist.needsExpansion(this, R.array.Radio778_track_types, R.array.Radio778_track_files)) {
  				ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
  				if (actionBar != null) {
  					refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
  					if (refreshAction != null) {
  						refreshAction.a(new Radio778MenuItemListener(this));
  						actionBar.a(refreshAction);
  					}
  				}

				// Start playlist loader, with a maximum playlist age of 24 hours
				Intent intent = new Intent(this, PlaylistLoader.class);
				intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio778_playlist.json");
				intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
						showingTrackInfo || refresh ? 0L : 24 * 60 * 60 * 1000L);
				// Set before startService so onStart's retry check sees a load in flight and does
				// not start a second one.
				playlistLoading = true;
				startService(intent);
			}
			else {
				// Just build a normal playlist and attach it
				playlist = new PlaylistBuilder(this)
						.setPath("Radio778/radio_playlist_120885_121673_778")
						.addTracks(this, R.array.Radio778_track_files, R.array.Radio778_track_titles, R.array.Radio778_track_descriptions, R.array.Radio778_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlaylistMode(getPlaylistMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName())
						.build();
		
				// The directly built playlist goes into the list at once; no service job or
				// receiver is needed on this path.
				setupList(listView);
			}
		}

		// Volume keys now change the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if( actionBar!=null ) {
			actionBar.b(selectedTab);
		}
		
		// Read on every start so a change made in the settings screen applies to the next service
		// connection.
		playerType = PodcastPreferences.getDefaultPlayMode(this);
		
		// Bind to the audio service if not bound or binding yet
		if (!bound && !bindPending) {
			bindPending = true;
			
			// Create intent to start playback service
			Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);

			// Connect service
			bindService(intent, playerConnection, BIND_AUTO_CREATE);		
		}
		
		// Bind to the audio cache service beside the audio service
		if (!cacheServiceBound) {
			// The cache service is bound beside the audio service; onStop unbinds it when either
			// this flag or cacheServiceBound is set.
			cacheBinding = true;
			Intent cacheIntent = new Intent(this, AudioCacheService.class);
			cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(cacheIntent, cacheConnection, BIND_AUTO_CREATE);
		}
		
		// Each receiver is registered only while its field is null. onStop unregisters and nulls
		// it, so each start and stop pair registers it exactly once.
		if( audioServiceReceiver==null ) {
			IntentFilter f = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			f.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			f.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			f.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			f.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			f.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new Radio778$AudioServiceReceiver(this);
			if (audioServiceReceiver!=null)
				registerReceiver(audioServiceReceiver, f);
		}

		if( setRingtoneReceiver==null ) {
			IntentFilter f = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
			f.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
			f.addCategory(Intent.CATEGORY_DEFAULT);

			setRingtoneReceiver = new Radio778$SetRingtoneReceiver(this);
			if (setRingtoneReceiver!=null)
				registerReceiver(setRingtoneReceiver, f);
		}

		// Loader broadcasts for found, not found and failed results go to LoadedPlaylistReceiver,
		// which may hand over to the expander.
		if( loadedPlaylistReceiver==null ) {
			IntentFilter f = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			f.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
			f.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
			f.addCategory(Intent.CATEGORY_DEFAULT);

			loadedPlaylistReceiver = new Radio778$LoadedPlaylistReceiver(this);
			if (loadedPlaylistReceiver!=null)
				registerReceiver(loadedPlaylistReceiver, f);
		}

		if( expandedPlaylistReceiver==null ) {
			IntentFilter f = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			f.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			f.addCategory(Intent.CATEGORY_DEFAULT);

			expandedPlaylistReceiver = new Radio778$ExpandedPlaylistReceiver(this);
			if (expandedPlaylistReceiver!=null)
				registerReceiver(expandedPlaylistReceiver, f);
		}

		if( savedPlaylistReceiver==null ) {
			IntentFilter f = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
			f.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
			f.addCategory(Intent.CATEGORY_DEFAULT);

			savedPlaylistReceiver = new Radio778$SavedPlaylistReceiver(this);
			if (savedPlaylistReceiver!=null)
				registerReceiver(savedPlaylistReceiver, f);
		}

		// A load whose result was lost while stopped is started again now that it can be received.
		if (playlist==null && !playlistLoading && !playlistExpanding
				&& Playlist.needsExpansion(this, R.array.Radio778_track_types, R.array.Radio778_track_files)) {
			// Same request as in onCreate, but the age is 0 when a lookup item or info dialog is
			// pending.
			Intent intent = new Intent(this, PlaylistLoader.class);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio778_playlist.json");
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
					showingTrackInfo || trackInfoItem!=null ? 0L : 24 * 60 * 60 * 1000L);
			playlistLoading = true;
			startService(intent);
		}

		// Does nothing until the audio service has connected; after that it syncs the seek bar,
		// times, title and buttons.
		refreshPlaybackUi();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The list state is applied once and then dropped, so later resumes keep the current
		// scroll.
		if( listState!=null ) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Writes the list scroll, player state and current track to the private preferences that
		// setupList reads back.
		savePlaybackPosition();
		
		// Reset retaining config flag so if config changes early it will be set properly
		retainingConfig = false;
		
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		// If playlist task active, stop it
		if (playlistTask != null) {
			playlistTask.cancel(true);
			playlistTask = null;
		}
		
		// Unbind service to allow it to shutdown if appropriate
		if (bound || bindPending) {
			unbindService(playerConnection);
			bound = false;
			bindPending = false;
		}

		// Unbind from the audio cache service
		if (cacheServiceBound || cacheBinding) {
			unbindService(cacheConnection);
			cacheServiceBound = false;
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

		// Clearing the flag matters: a loader result sent after unregistering is lost, and
		// onStart's retry only runs when no load is marked as running and the playlist is null.
		if (loadedPlaylistReceiver != null) {
			unregisterReceiver(loadedPlaylistReceiver);
			loadedPlaylistReceiver = null;
			playlistLoading = false;
		}

		if (expandedPlaylistReceiver != null) {
			unregisterReceiver(expandedPlaylistReceiver);
			expandedPlaylistReceiver = null;
			playlistExpanding = false;
		}

		if (savedPlaylistReceiver != null) {
			unregisterReceiver(savedPlaylistReceiver);
			savedPlaylistReceiver = null;
			playlistSaving = false;
		}
		
		// Nulled so the receivers and refreshPlaybackUi look the views up again after the next
		// start.
		trackTitleView = null;
		progressBar = null;
		
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if( actionBar!=null ) {
			actionBar.c(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		AudioService audioService = this.audioService;
		
		// A running track-info lookup is cancelled so its callback has no lookup to finish.
		if (trackInfoTask!=null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;
		this.audioService = null;

		// Releases the album art images along with the view reference.
		if( albumArtView!=null ) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}
	
	/**
	 * Sends the CANCEL action to the loader through startService and then stops the service. The
	 * flag is cleared and the id set to "" so later checks treat no load as running.
	 */
	final void cancelPlaylistLoad() {
		Intent intent = new Intent(this, PlaylistLoader.class);
		playlistLoading = false;
		playlistLoaderId = "";
		Intent cancelIntent = new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class);
		startService(cancelIntent);
		stopService(intent);
	}		
	
	/**
	 * Same steps as cancelPlaylistLoad, for the expander.
	 */
	final void cancelPlaylistExpand() {
		Intent intent = new Intent(this, PlaylistExpander.class);
		playlistExpanding = false;
		playlistExpanderId = "";
		Intent cancelIntent = new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class);
		startService(cancelIntent);
		stopService(intent);
	}


	@Override
	public Object onRetainNonConfigurationInstance()
    {
		// Marks that the instance is being rebuilt for a configuration change; onPause resets it.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
    }

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// Save current position of list
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if( trackInfoItem!=null )
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is saved only while the info dialog is showing and its view exists;
		// otherwise the restored value is 0.
		if (showingTrackInfo && trackInfoView!=null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView!=null) {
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
		// These keys are reread in onCreate, not in onRestoreInstanceState.
		outState.putBoolean("PlaylistLoaderStarted", playlistLoading);
		outState.putBoolean("PlaylistExpanderStarted", playlistExpanding);
		outState.putBoolean("PlaylistSaverStarted", playlistSaving);
		outState.putString("PlaylistLoaderId", playlistLoaderId);
		outState.putString("PlaylistExpanderId", playlistExpanderId);
		outState.putString("PlaylistSaverId", playlistSaverId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Reads the track info strings, the list state and the scroll offset (0 if absent). The job
		// flags and ids are not reread: onCreate already took them and may have changed them.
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
		
	}
	
	// True if the given item has a cached file on disk
	boolean isCached(String uri) {
		// False for a null or empty uri or while the cache service is not bound; otherwise true
		// when the cache path that service gives for the uri exists as a file.
		return audioCacheService!=null && uri!=null && uri.length()>0
				&& new File(audioCacheService.getPath(uri)).exists();
	}
	
	void addFooter() {
		// The footer is kept in footerView, so the next setupList call can remove it again.
		if (showListHeader) {
			footerView = AdLoader.inflateAdView(getLayoutInflater());
			if (footerView!=null) {
				getListView().addFooterView(footerView);
			}
		}
	}
	
	void setupList(ListView listView) {
		if( listView!=null ) {
			// The header is added only before an adapter is set, because ListView takes header
			// views only before setAdapter on older Android versions. The first call therefore
			// adds one header and lowers listOffset by one.
			if (listView.getAdapter()==null && showListHeader) {
				
				// Get an ad view we can add to the top of the list
				View adView = AdLoader.inflateAdView(getLayoutInflater());
				if (adView!=null) {
					getListView().addHeaderView(adView);
					listOffset--;
				}
			}

			// Any footer added by addFooter is removed each time the list is set up.
			if (footerView!=null) {
				listView.removeFooterView(footerView);
				footerView = null;
			}

			// Listen for layout events
			if (showListHeader) {
				ViewTreeObserver observer = listView.getViewTreeObserver();
				if(observer.isAlive()) {
					// A new layout listener is added on every call while showListHeader is true.
					observer.addOnGlobalLayoutListener(new ListLayoutListener4(this));
				}
			}
			
			// The first call creates the adapter; later calls keep it and only swap in the current
			// playlist.
			if (getListAdapter()==null)
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio778));
			else
			{
				PlaylistAdapter ad = (PlaylistAdapter) getListAdapter();
				if (ad!=null)
					ad.setPlaylist(playlist);
			}

			// Restore list position
			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			if (preferences!=null) {
				int listIndex = preferences.getInt("listIndex", 0);
				int listTop = preferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
		}
	}
	
	// Hands a new playlist to the service, keeping track of the item it is currently on
	void updateServicePlaylist(Playlist newPlaylist) {
		if (audioService!=null && newPlaylist!=null) {
			final Playlist existingPlaylist = audioService.getPlaylist(); 
			if (existingPlaylist!=null) {
				// When the service already holds the activity's playlist, only the player state is
				// copied; the index matching below runs only for a different list.
				Playlist.ensureInitialized();
				if (!existingPlaylist.equals(playlist)) {
					
					// Only track the current item if the service playlist matches the new one
					if (!existingPlaylist.matches(newPlaylist)) {
						// A service playlist that does not match the new one is left in place: the
						// service keeps its own list and nothing is handed over.
						return;
					}
					
					// Do we already have current index?
					int i = existingPlaylist.getCurrentIndex();
					// The existing index is reused only when it points at the item the service is
					// playing; -1 or a different item means a new search.
					boolean notSameTrack = i==-1 || !AudioItem.isSame(
							existingPlaylist.getItem(i), audioService.getCurrentItem());
					
					// ...and is it correct?
					if (notSameTrack) {
						final AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem!=null) {
							// Match by item first, then by uri. For example, if the playing item
							// sits at index 3 in the old list and its uri is at index 5 in the new
							// one, the new list's current index becomes 5.
							i = newPlaylist.indexOf(currentItem);
							if (i==-1) {
								i = newPlaylist.indexOfUri(currentItem.getUri());
							}
						}
						else {
							i = -1;
						}
					}
					
					// If we found current track position in new list, move to it
					if (newPlaylist.isValidIndex(i)) {
						newPlaylist.setCurrentIndex(i);
					}
				}
				
				// The new list takes over the service's player state, so its rows show the right
				// state.
				newPlaylist.setPlayerState(audioService.getState());
			}
			
			// Update current play list in service
			audioService.setPlaylist(newPlaylist);
			audioService.refreshPlaylist();
		}
	}
	
	void savePlaylist() {
		// Writes to the same file name the loader reads; playlistSaving stays true until
		// SavedPlaylistReceiver gets a saved or error broadcast.
		Intent intent = new Intent(this, PlaylistSaver.class);
		intent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", playlist);
		intent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio778_playlist.json");
		playlistSaving = true;
		startService(intent);
	}
	
	/**
	 * pos is a playlist index with listOffset already applied; it becomes both the playlist's
	 * current index and the TRACK_INDEX extra.
	 */
	private void playTrack(int pos) {
		
		// Update current track in the playlist
		if (playlist!=null) {
			playlist.setCurrentIndex(pos);
		}
		
		AudioItem item = (AudioItem) getListAdapter().getItem(pos);
		if( item!=null ) {

			// The service playlist is replaced and autoplay turned off before the play request is sent.
			if( audioService!=null ) {
				// The service gets the activity's playlist with autoplay off before the play
				// request is sent, so the index refers to this list.
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				audioService.setAutoPlay(false);
			}
			
			// Create intent to start playback service
			Intent intent = audioService!=null ? new Intent(audioService.getPlayAction())
					: new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			intent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", pos);

			// Start service
			startService(intent);
			// Nulling the title view makes refreshPlaybackUi look it up and write the new
			// now-playing text, since it only sets the title when the field is null.
			trackTitleView = null;
			if (!bound) {
				bindPending = true;
				bindService(intent, playerConnection, BIND_AUTO_CREATE);
			}
			else {
				refreshPlaybackUi();
			}
		}
	}


	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Negative results come from header rows (for example, position 0 with offset -1) and are
		// ignored.
		final int offsetPos = (listOffset + position);
		if (offsetPos>=0) {
			playTrack(offsetPos);
		}
		super.onListItemClick(l, v, position, id);
	}
	
	/**
	 * The preference written here is what getRepeatMode reads, so it decides the mode shown in
	 * menus and indicators. The service and the playlist get the mode first.
	 */
	private void applyRepeatMode(RepeatMode e, String message) {
		if (audioService!=null) {
			audioService.setRepeatMode(e);
		}
		if (playlist!=null) {
			playlist.setRepeatMode(e);
		}
		updateRepeatIndicator(e);
		// Save repeat mode as preference
		final SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", 0);
		if (preferences!=null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor!=null) {
				editor.putString("REPEAT_MODE", e.name());
				editor.commit();
			}
		}
		if (message!=null && message.length()>0) {
			showToast(message);
		}
	}
	
	private void applyPlaylistMode(PlaylistMode e, String message) {
		if (playlist!=null) {
			playlist.setPlaylistMode(e);
			if (e==PlaylistMode.SHUFFLE) {
				// Shuffling happens when the mode is applied, not on each play.
				playlist.shuffle();
			}
		}
		// Set the service playlist mode too
		Playlist servicePlaylist = audioService!=null ? audioService.getPlaylist() : null;
		if (servicePlaylist!=null) {
			servicePlaylist.setPlaylistMode(e);
			// The service list is shuffled only when it is absent from or ordered differently from
			// the activity's list. If both are the same list, which was just shuffled, it is not
			// reshuffled.
			if (e==PlaylistMode.SHUFFLE && (playlist==null || !servicePlaylist.hasSameOrder(playlist))) {
				servicePlaylist.shuffle();
			}
		}
		// Adjust our indicator
		updatePlaylistIndicator(e);
		// Save playlist mode as preference
		final SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", 0);
		if (preferences!=null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor!=null) {
				editor.putString("PLAYLIST_MODE", e.name());
				editor.commit();
			}
		}
		if (message!=null && message.length()>0) {
			showToast(message);
		}
	}
	
	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;
		final SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", 0);
		if (preferences!=null) {
			// OFF is the default when no mode is saved. valueOf never returns null; it throws
			// IllegalArgumentException for an unknown name. The fallbacks below therefore run only
			// when getSharedPreferences returns null.
			final String name = preferences.getString("REPEAT_MODE", RepeatMode.OFF.name());
			mode = RepeatMode.valueOf(name);
		}
		if (mode==null) {
			if (playlist!=null) {
				mode = playlist.getRepeatMode();
			}
			else if (audioService!=null) {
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
		final SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", 0);
		if (preferences!=null) {
			// SEQUENTIAL is the default; as in getRepeatMode, the fallbacks apply only without a
			// preferences object.
			final String name = preferences.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name());
			mode = PlaylistMode.valueOf(name);
		}
		if (mode==null) {
			if (playlist!=null) {
				mode = playlist.getPlaylistMode();
			}
			else if (audioService!=null) {
				mode = audioService.getPlaylistMode();
			}
			else {
				mode = PlaylistMode.SEQUENTIAL;
			}
		}
		return mode;
	}
	
	final void savePlaybackPosition() {
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		// Saves the first visible row and its pixel offset. For example, row 4 scrolled 20 px up
		// is stored as 4 and -20, and setSelectionFromTop(4, -20) in setupList puts it back.
		int top = (v == null) ? 0 : v.getTop();
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		if (preferences!=null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor!=null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				
				if (playlist!=null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					// currentTrack may be -1 when the playlist has no current item.
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

    @Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		
		MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleItem!=null) {
			// The shuffle item shows the action it would take: "shuffle on" while sequential,
			// "shuffle off" otherwise.
			if (getPlaylistMode()==PlaylistMode.SEQUENTIAL) {
				shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_on));
				shuffleItem.setIcon(R.drawable.ic_menu_shuffle);
			}
			else {
				shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_off));
				shuffleItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		}
		
		MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
		if (repeatItem!=null) {
			SubMenu subMenu = repeatItem.getSubMenu();
			if (subMenu!=null) {
				RepeatMode mode = getRepeatMode();
				// Defaults to the OFF item; the switch picks the checked item for the current
				// mode.
				int itemId = R.id.repeat_mode_off;
				switch (mode) {
				case OFF:
					itemId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					itemId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					itemId = R.id.repeat_mode_all;
					break;
				}
				MenuItem selectedItem = subMenu.findItem(itemId);
				if (selectedItem!=null) {
					selectedItem.setChecked(true);
				}
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		
		// Share stays in the menu only when shareOptionEnabled is set.
		if (!shareOptionEnabled) {
			menu.removeItem(R.id.share);
		}

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean handled = false;
		
		switch( item.getItemId() ) {
		case R.id.shuffle_mode:
			if (getPlaylistMode()==PlaylistMode.SEQUENTIAL) {
				applyPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			}
			else {
				applyPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
			}
			handled = true;
			break;
		case R.id.repeat_mode_off:
			// Repeat choices are handled only with a playlist; without one they go to the
			// superclass.
			if (playlist!=null) {
				applyRepeatMode(RepeatMode.OFF, "Repeat is off.");
				handled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist!=null) {
				applyRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
				handled = true;
			}
			break;
		case R.id.repeat_mode_all:			
			if (playlist!=null) {
				applyRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
				handled = true;
			}
			break;
		// Share text order: the service's now-playing text (unless it equals the no_track string)
		// plus a shareable uri; else the current playlist item via buildShareText; else the
		// listening_to string and the app name.
		case R.id.share:
			String shareText = "";
			
			// See if we're currently playing
			if (audioService!=null && audioService.hasTrack()) {
				
				// Use the now playing text if there is one
				String nowPlayingText = audioService.getNowPlayingText();
				if (nowPlayingText!=null && nowPlayingText.length()>0 && !nowPlayingText.equals(getString(R.string.no_track))) {
					shareText = getString(R.string.listening_to) + " " + nowPlayingText;
				}

				// Append the item's address if it should be shared
				AudioItem item2 = audioService.getCurrentItem();
				if (item2!=null && item2.hasShareableUri()) {
					if (shareText.length()>0) {
						shareText += " ";
					}
					shareText += item2.getUri();
				}
			}
			else if (playlist!=null && playlist.getCurrentIndex()!=-1) {
				shareText = buildShareText(playlist.getCurrentItem());
			}

			// Default if still nothing
			if (shareText.length()==0) {
				String tabName = AppInfo.getAppName(this, selectedTab);
				shareText = getString(R.string.listening_to) + " " + tabName;
			}

			// Prepare the intent
			final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
			startActivity(Intent.createChooser(sendIntent, getString(R.string.share_using)));
			handled = true;
			break;
		case R.id.about:
			// Dialog 0 is the about dialog from onCreateDialog.
			showDialog(0);
			handled = true;
			break;
		case R.id.settings:
			Intent i = new Intent(this, PodcastPreferences.class);
			startActivity(i);
			handled = true;
			break;
		}
		
		if( !handled )
			handled = super.onOptionsItemSelected(item);

		return handled;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The menu item id carries the raw list position and the group id the action;
		// onContextItemSelected adds listOffset again to find the playlist index.
		final int offsetPos = (listOffset + adapterInfo.position);

		// Find the item we're dealing with
		if (playlist!=null && playlist.isValidIndex(offsetPos)) {
			AudioItem item = playlist.getItem(offsetPos);
			if( item!=null ) {
				menu.setHeaderTitle(item.getTitle());
				
				// Add option to see track info
				menu.add(6, adapterInfo.position, 0, R.string.audio_context_menu_track_info);

			}
			else {
				// No track chosen, just use a generic title
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if( ringtoneMenuEnabled ) {
				menu.add(1, adapterInfo.position, 0, R.string.audio_context_menu_ringtone);
			}
	
			if( notificationMenuEnabled ) {
				menu.add(2, adapterInfo.position, 0, R.string.audio_context_menu_notification_sound);
			}
			
			if( alarmMenuEnabled ) {
				menu.add(3, adapterInfo.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			
			if( shareMenuEnabled ) {
				menu.add(4, adapterInfo.position, 0, R.string.audio_context_menu_share);
			}
			
			// Group 5, stop, is offered for every valid row.
			menu.add(5, adapterInfo.position, 0, R.string.audio_context_menu_stop);
		}
		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;

		int pos = item.getItemId();
		// Items with id -1 carry no list position and go straight to the superclass.
		if( pos!=-1 ) {
			final int offsetPos = ( pos + listOffset );
			switch (item.getGroupId()) {
			case 1:
				if( ringtoneMenuEnabled )
					setAsRingtone(offsetPos, RingtoneManager.TYPE_RINGTONE);
				break;
			case 2:
				if( notificationMenuEnabled )
					setAsRingtone(offsetPos, RingtoneManager.TYPE_NOTIFICATION);
				break;
			case 3:
				if( alarmMenuEnabled )
					setAsRingtone(offsetPos, RingtoneManager.TYPE_ALARM);
				break;
			case 4:
				if( shareMenuEnabled ) {
					Intent shareIntent = null;

					// Find the item we're dealing with
					if (playlist!=null) {
						AudioItem theItem = playlist.getItem(offsetPos);
						if( theItem!=null ) {
							String shareText = buildShareText(theItem);
						
							// If still nothing
							if (shareText.length()==0) {
								String tabName = AppInfo.getAppName(this, selectedTab);
								shareText = getString(R.string.listening_to) + " " + tabName;
							}

							// Prepare the intent
							final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
							sendIntent.setType("text/plain");
							sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
							shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
						}
						else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					}
					else {
						Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			case 5:
				if (audioService!=null) {
					Intent intent = new Intent(audioService.getStopAction());
					startService(intent);
				}
				break;
			case 6:
				// Track info
				if (playlist!=null) {
					AudioItem aItem = playlist.getItem(offsetPos);
					if (aItem!=null) {
						aItem.getTrackType().isStream();
						trackInfoItem = aItem;
						// Showing dialog 3 runs onPrepareDialog, which starts the lookup for
						// trackInfoItem.
						showDialog(3);
					}
				}
				break;
			case 11:
				if (playlist!=null) {
					AudioItem item2 = playlist.getItem(offsetPos);
					// Only downloadable items that are not streams are fetched. Group 11 asks for
					// autoplay after the download, and group 12 does not.
					if( item2!=null && item2.isDownloadable() ) {
						if( item2.getTrackType().isStream() )
							break;	                			        
						if (audioCacheService!=null) {
							audioCacheService.download(item2.getUri(), false, true);
						}
						else {
							// With no bound cache service the download is requested by intent,
							// with the uri and the autoplay choice as extras.
							Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
							intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", item2.getUri());
							intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}
				break;
			case 12:
				if (playlist!=null) {
					AudioItem item2 = playlist.getItem(offsetPos);
					if( item2!=null && item2.isDownloadable() ) {
						if( item2.getTrackType().isStream() )
							break;	                			        
						if (audioCacheService!=null) {
							audioCacheService.download(item2.getUri(), false, false);
						}
						else {
							Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
							intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", item2.getUri());
							intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				break;
			case 13:
				// A download can be cancelled only through the bound cache service.
				if (playlist!=null && audioCacheService!=null) {
					AudioItem item2 = playlist.getItem(offsetPos);
					if (item2!=null) {
						audioCacheService.cancelDownload(item2.getUri());
					}
				}
				break;
			case 14:
				playTrack(offsetPos);
				break;
			case 15:
				playTrack(offsetPos);
				break;
			case 16:
				// Pause (group 16) and stop (group 17) act only when the row is the current item
				// of the playlist the service holds.
				if( audioService!=null && playlist!=null && playlist.matches(audioService.getPlaylist()) &&
						playlist.isCurrentIndex(offsetPos) ) {
					audioService.refreshPlaylist();
					audioService.setAutoPlay(false);
					Intent intent = new Intent(audioService.getPauseAction());
					startService(intent);
				}
				break;
			case 17:
				if( audioService!=null && playlist!=null && playlist.matches(audioService.getPlaylist()) &&
						playlist.isCurrentIndex(offsetPos) ) {
					audioService.refreshPlaylist();
					audioService.setAutoPlay(false);
					Intent intent = new Intent(audioService.getStopAction());
					startService(intent);
				}
				break;
			case 18:
				if( audioService!=null && playlist!=null ) {
					boolean changed = false;
					// For the current item the service seeks to 0 and the saved progress is reset.
					// For any other item only the saved progress is reset, which needs the cache
					// service. The list is redrawn when either happened.
					if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(offsetPos)) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						if (audioCacheService!=null) {
							audioCacheService.setProgress(playlist.getItemKey(offsetPos), 0);
						}
						changed = true;
					}
					else if (audioCacheService!=null) {
						audioCacheService.setProgress(playlist.getItemKey(offsetPos), 0);
						changed = true;
					}
					if (changed) {
						BaseAdapter baseAdapter = (BaseAdapter) getListAdapter();
						if (baseAdapter!=null) {
							baseAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 19:
				// Delete
				if (playlist!=null) {
					// Deletes the item's cached file, through the bound service or by a DELETE
					// intent when unbound.
					AudioItem item2 = playlist.getItem(offsetPos);
					if (item2!=null) {
						if (audioCacheService!=null) {
							audioCacheService.deleteCache(item2.getUri());
						}
						else {
							Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
							intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", item2.getUri());
							startService(intent);
						}
					}
				}
				break;
			default:
				handled = super.onContextItemSelected(item);
				break;
			}
		}
		else {
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		ProgressDialog progressDialog = null;
		
		switch( id ) {
		case 0:
			try {
				dialog = AboutDialogFactory.create(this);
			} catch (PackageManager.NameNotFoundException e) {
			}
			break;
		case 1:
			// Dialog 1 is the loading dialog shown during playlist expansion; its cancel listener
			// is a CancelFinishListener2.
			progressDialog = new ProgressDialog(Radio778.this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new CancelFinishListener2(this));
			break;
		case 2:
			// The inflated view is kept, because onPrepareDialog, onSaveInstanceState and
			// refreshTrackInfo all reach into it.
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.track_info_dialog_title)
			.setView(trackInfoView)
			.setPositiveButton(R.string.ok, new ClickFlagListener(this))
			.setOnCancelListener(new CancelFlagListener(this))
			.create();
			break;
		case 3:
			// Dialog 3 waits for a lookup, and its cancel listener is a
			// Radio778SearchCancelListener.
			progressDialog = new ProgressDialog(Radio778.this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new Radio778SearchCancelListener(this));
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
		if( id==2 ) {
			// Dialog 2 is filled only while showingTrackInfo is set. Each field shows its heading,
			// line and text when non-empty and hides all three otherwise; the title falls back to
			// the no_title string.
			if (showingTrackInfo && trackInfoView!=null) {

				// Title
				TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (textView!=null) {
					if (trackInfoTitle!=null && trackInfoTitle.length()>0)
						textView.setText(trackInfoTitle);
					else
						textView.setText(getString(R.string.no_title));
				}
	
				// Artist
				View heading = trackInfoView.findViewById(R.id.artist_heading);
				View line = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist!=null && trackInfoArtist.length()>0) {
					if (heading!=null)
						heading.setVisibility(View.VISIBLE);
					if (line!=null)
						line.setVisibility(View.VISIBLE);
					if (textView!=null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (heading!=null)
						heading.setVisibility(View.GONE);
					if (line!=null)
						line.setVisibility(View.GONE);
					if (textView!=null)
						textView.setVisibility(View.GONE);
				}
				
				// Album
				heading = trackInfoView.findViewById(R.id.album_heading);
				line = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum!=null && trackInfoAlbum.length()>0) {
					if (heading!=null)
						heading.setVisibility(View.VISIBLE);
					if (line!=null)
						line.setVisibility(View.VISIBLE);
					if (textView!=null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (heading!=null)
						heading.setVisibility(View.GONE);
					if (line!=null)
						line.setVisibility(View.GONE);
					if (textView!=null)
						textView.setVisibility(View.GONE);
				}
				
				// Year
				heading = trackInfoView.findViewById(R.id.year_heading);
				line = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear!=null && trackInfoYear.length()>0) {
					if (heading!=null)
						heading.setVisibility(View.VISIBLE);
					if (line!=null)
						line.setVisibility(View.VISIBLE);
					if (textView!=null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (heading!=null)
						heading.setVisibility(View.GONE);
					if (line!=null)
						line.setVisibility(View.GONE);
					if (textView!=null)
						textView.setVisibility(View.GONE);
				}
				
				// Shoutcast
				heading = trackInfoView.findViewById(R.id.shoutcast_heading);
				line = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast!=null && trackInfoShoutcast.length()>0) {
					if (heading!=null)
						heading.setVisibility(View.VISIBLE);
					if (line!=null)
						line.setVisibility(View.VISIBLE);
					if (textView!=null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (heading!=null)
						heading.setVisibility(View.GONE);
					if (line!=null)
						line.setVisibility(View.GONE);
					if (textView!=null)
						textView.setVisibility(View.GONE);
				}
				
				// Description
				heading = trackInfoView.findViewById(R.id.description_heading);
				line = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription!=null && trackInfoDescription.length()>0) {
					if (heading!=null)
						heading.setVisibility(View.VISIBLE);
					if (line!=null)
						line.setVisibility(View.VISIBLE);
					if (textView!=null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);

						// Try and scroll info into view
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView!=null) {
							
							// Must scroll within scrollview posted runnable after updating text.
							scrollView.post(new Radio778ScrollToPositionRunnable(this, scrollView));
						}
					}
				}
				else {
					if (heading!=null)
						heading.setVisibility(View.GONE);
					if (line!=null)
						line.setVisibility(View.GONE);
					if (textView!=null)
						textView.setVisibility(View.GONE);
				}
			}
		}
		else if( id==3 ) {
			if (trackInfoItem!=null ) {
				// The lookup starts each time dialog 3 is shown. Streams are queried by uri, asset
				// items have their metadata read from the asset file, and other items go to
				// TrackInfoLoader by uri.
				boolean isLiveStream = trackInfoItem.getTrackType().isStream();
				if( isLiveStream ) {
					// See what info is available in stream
					AudioItem item = trackInfoItem;
					trackInfoItem = item;
					StreamInfoCallback2 streamCallback = new StreamInfoCallback2(this, item);
					StreamInfoTask task = new StreamInfoTask(streamCallback);
					trackInfoTask = task;
					task.execute(item.getUri());
				}
				else {
					// Extract file metadata
					AudioItem item = trackInfoItem;
					trackInfoItem = item;
					TrackDetailsCallback2 infoCallback = new TrackDetailsCallback2(this, item);
					if (item.isAsset()) {
						MetadataExtractTask metadataExtractTask = new MetadataExtractTask(infoCallback);
						trackInfoTask = metadataExtractTask;
						
			            try {
			            	String fileName = item.getUri();
			            	String folder = playlist!=null ? playlist.getFolder() : null;
			            	// The playlist folder is put in front of the asset name. For example,
			            	// folder "f" and uri "a.mp3" open "f/a.mp3"; a null or empty folder
			            	// uses the uri alone.
			            	if (folder!=null && !"".equals(folder)) {
				            	fileName = folder + "/" + fileName;
			            	}
			                metadataExtractTask.execute(getAssets().openFd(fileName));
			            } catch (IOException e) {
			                e.printStackTrace();
			    			// When the asset cannot be opened, the lookup state is cleared and the
			    			// info dialog is posted to run after this callback returns.
			    			trackInfoTask = null;
			    			trackInfoItem = null;
			    			if( handler!=null ) {
			    				// Display popup text dialog
			    				handler.post(new ShowInfoDialogRunnable(this, item));
			    			}
			            }
					}
					else {
						TrackInfoLoader trackInfoLoader = new TrackInfoLoader(infoCallback);
						trackInfoTask = trackInfoLoader;
						trackInfoLoader.execute(item.getUri());
					}
				}
			}
			else {
				// Display popup text dialog
				if( handler!=null ) {
					// Without an item to look up, an error runnable is posted instead.
					handler.post(new InfoErrorRunnable(this));
				}
			}
		}
		else {
			super.onPrepareDialog(id, dialog);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setAsRingtone(int position, final int ringtoneType) {

		// Make sure we have access to external storage
		if( android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()) ) {

			AudioItem item = null;
			if (playlist!=null) {
				if (playlist.isValidIndex(position)) {
					item = playlist.getItem(position);
				}
				if (item!=null) {
					// Live streams cannot become ringtones; only stored tracks are sent to
					// SetRingtoneService with the item, folder and type, and its result goes to
					// SetRingtoneReceiver.
					if (item.getTrackType().isStream()) {
						// Sorry, we can't set live stream as ringtone
						Toast.makeText(
								Radio778.this,
								getString(R.string.unable_to_set_live_stream, ringtoneTypeName(ringtoneType)),
								Toast.LENGTH_LONG).show();
					}
					else {
						Intent intent = new Intent(Radio778.this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(intent);
					}
				}
				else {
					Toast.makeText(Radio778.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(Radio778.this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else {
			Toast.makeText(
					Radio778.this,
					getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(ringtoneType)),
					Toast.LENGTH_LONG).show();
			
		}
	}

	private String ringtoneTypeName(final int type) {
		String typeName = null;
		// Only the three RingtoneManager types have names; any other type throws
		// IllegalArgumentException, and the callers here pass only those three.
		switch (type) {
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

	private String buildShareText(final AudioItem item) {
		String shareText = "";
		
		// A null item gives "", so callers fall back to the app-name text.
		if (item==null)
			return shareText;
			
		String listeningTo = getString(R.string.listening_to);
		String title = item.getTitle();
		if (title!=null && title.length()>0) {
			shareText = listeningTo + " " + title;
			
			// Additional info in brackets
			String artistName = item.getArtist();
			boolean hasArtist = artistName!=null && artistName.length()>0;
			String albumName = item.getAlbum();
			boolean hasAlbum = albumName!=null && albumName.length()>0;
			String albumYear = item.getYear();
			boolean hasYear = albumYear!=null && albumYear.length()>0;
			// Builds the bracket from whichever details are non-empty, joined by ", ". For
			// example, artist "A", no album and year "1999" give " (A, 1999)"; with none of the
			// three no bracket is added.
			if (hasArtist || hasAlbum || hasYear) {
				shareText += " (";
				if (hasArtist) {
					shareText += artistName;
					if (hasAlbum) {
						shareText += ", " + albumName;
					}
					if (hasYear) {
						shareText += ", " + albumYear;
					}						
				}
				else if (hasAlbum) {
					shareText += albumName;
					if (hasYear) {
						shareText += ", " + albumYear;
					}						
				}
				else if (hasYear) {
					shareText += albumYear;
				}
				shareText += ")";
			}

			if (item.hasShareableUri()) {
				// Append the item's address
				if (shareText.length()>0) {
					shareText += " ";
				}
				shareText += item.getUri();
			}
		}
		else {
			// Without a title the uri is used instead, and "" is returned when the uri is empty
			// too.
			title = item.getUri();
			if (title!=null && title.length()>0) {
				shareText = listeningTo + " " + item.getUri();
			}
		}

		return shareText;
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId()==R.id.play) {
			if (audioService!=null) {
				// Play attaches the activity's playlist only when the service has none, so a list
				// the service already holds is kept.
				if (audioService.getPlaylist()==null) {
					audioService.setPlaylist(playlist);
					audioService.refreshPlaylist();
				}
				Intent intent = new Intent(audioService.getPlayAction());
				startService(intent);
			}
		}
		else if (view.getId()==R.id.pause) {
			if (audioService!=null) {
				Intent intent = new Intent(audioService.getPauseAction());
				startService(intent);
			}
		}
		else if (view.getId()==R.id.prev) {
			if (audioService!=null) {
				Intent intent = new Intent(audioService.getRewindAction());
				startService(intent);
			}
		}
		else if (view.getId()==R.id.next) {
			if (audioService!=null) {
				Intent intent = new Intent(audioService.getSkipAction());
				startService(intent);
			}
		}
		else if (view.getId()==R.id.indicator_shuffle_box) {
			if (getPlaylistMode()==PlaylistMode.SEQUENTIAL) {
				applyPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			}
			else {
				applyPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
			}
		}
		else if (view.getId()==R.id.indicator_repeat_box) {
			RepeatMode mode = getRepeatMode();
			// Each tap moves one step through the cycle OFF, ONE_TRACK, ALL_TRACKS and back to
			// OFF.
			switch (mode) {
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
	
	final void refreshPlaybackUi() {
		// The bar is looked up again on each call, since onStop nulls it.
		progressBar = (SeekBar) findViewById(R.id.seekbar);
		if (progressBar!=null && audioService!=null) {
			boolean nowPlaying = audioService.hasTrack();
			if( nowPlaying ) {
				// The bar's max is the duration, so POSITION_CHANGED values map straight onto it.
				progressBar.setMax(audioService.getDuration());

				// The title is written only when the field is null, which is after onStop or
				// playTrack.
				if( trackTitleView==null ) {
					trackTitleView = (TextView) findViewById(R.id.track_title);
					trackTitleView.setText(audioService.getNowPlayingText());
				}
				
				// Restore current playback position
				final int currentPosition = audioService.getPosition();
				// -1 means no known position and shows 0:00; likewise a duration of -1 shows 0:00.
				if (currentPosition!=-1) {
	    			progressBar.setProgress(currentPosition);
	    			setCurrentTime(TimeFormatter.format(currentPosition));
				}
				else {
	    			progressBar.setProgress(0);
	    			setCurrentTime("0:00");
				}

				final int duration = audioService.getDuration();
				if (duration!=-1) {
					setTotalTime(TimeFormatter.format(duration));
				}
				else {
					setTotalTime("0:00");
				}

				// seekRunnable is posted 1000 ms later, and only while the service is playing.
				if(audioService.isPlaying())
					progressBar.postDelayed(seekRunnable, 1000);
			}
			else {
				progressBar.setProgress(0);
			}

			// A new listener is set on each refresh and replaces the previous one.
			progressBar.setOnSeekBarChangeListener(new Radio778SeekBarListener(this));
			
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	void updatePlayPauseButtons(boolean isNowPlaying)
	{
		if( playButton==null ) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if( playButton!=null ) {
			// Exactly one of the two buttons is visible when both exist: pause while playing, play
			// otherwise.
			if( isNowPlaying )
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}
		if( pauseButton==null ) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if( pauseButton!=null ) {
			if( isNowPlaying )
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
		}
	}
	
	void updatePlaylistIndicator(final PlaylistMode e) {
		ImageView indicatorImage = (ImageView) findViewById(R.id.indicator_shuffle);
		if (indicatorImage!=null) {
			// Any mode other than SHUFFLE shows the shuffle-off image.
			switch (e) {
			case SEQUENTIAL:
				indicatorImage.setImageDrawable(
						getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				indicatorImage.setImageDrawable(
						getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				indicatorImage.setImageDrawable(
						getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
			}
		}
	}

	void updateRepeatIndicator(final RepeatMode e) {
		ImageView indicatorImage = (ImageView) findViewById(R.id.indicator_repeat);
		if (indicatorImage!=null) {
			// Any other mode falls back to the repeat-off image.
			switch (e) {
			case OFF:
				indicatorImage.setImageDrawable(
						getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				indicatorImage.setImageDrawable(
						getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				indicatorImage.setImageDrawable(
						getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			default:
				indicatorImage.setImageDrawable(
						getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
			}
		}
	}
	
	// Shim to make calling from runnables easier
	private void showToast(final String message) {
		if (message!=null && message.length()>0) {
			// One Toast is reused, so rapid taps replace its text instead of queueing new toasts.
			if (toast==null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast!=null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	private void setTotalTime(final String totalTime) {
		// The view is looked up once and then cached; setCurrentTime does the same.
		if (totalTimeView==null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView!=null) {
			totalTimeView.setText(totalTime);
		}
	}

	void setCurrentTime(final String currentTime) {
		if (currentTimeView==null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView!=null) {
			currentTimeView.setText(currentTime);
		}
	}

	/**
	 * The playback mode handed to the service when it connects; onStart rereads it from the
	 * preferences before binding.
	 */
	static PlaybackMode getPlaybackMode() {
		return playerType;
	}

	/**
	 * The service is paused when it connects: the current time blinks, as on a Paused broadcast.
	 */
	static void resumePlaybackUi(Radio778 activity) {
		activity.updatePlayPauseButtons(false);
		if (activity.positionUpdater!=null) {
			activity.positionUpdater.start();
		}
	}

	/**
	 * Runs on every connect of the audio service: the cache sync starts.
	 */
	static void updatePlaybackControls(Radio778 activity) {
		activity.playlistTask = new CacheRefreshTask5();
		// The task reads its radio field, so it is set before execute.
		activity.playlistTask.radio = activity;
		activity.playlistTask.execute();
	}

	/**
	 * The cache service is gone: the sync task that reads it is stopped.
	 */
	static void releaseAudioState(Radio778 activity) {
		if (activity.playlistTask!=null) {
			activity.playlistTask.cancel(true);
			activity.playlistTask = null;
		}
	}

	/**
	 * Expands the playlist again from the resource arrays, as LoadedPlaylistReceiver does when
	 * no saved playlist is usable; dialog 1 shows until ExpandedPlaylistReceiver removes it.
	 */
	static void refreshMenu(Radio778 activity) {
		final Playlist newList = new PlaylistBuilder(activity)
			.setPath("Radio778/radio_playlist_120885_121673_778")
			.setLoadMode(PlaylistLoadMode.AUTOMATIC)
			.setPlaylistMode(activity.getPlaylistMode())
			.setRepeatMode(activity.getRepeatMode())
			.setOwner(activity.getClass().getName())
			.build();
		// Dialog 1 stays up and playlistExpanding stays true until ExpandedPlaylistReceiver gets
		// an expanded or error broadcast.
		Intent expandIntent = new Intent(activity, PlaylistExpander.class);
		expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", newList);
		expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio778_track_files);
		expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio778_track_titles);
		expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio778_track_descriptions);
		expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio778_track_types);
		activity.playlistExpanding = true;
		activity.startService(expandIntent);
		activity.showDialog(1);
	}

	/**
	 * Resets the lookup state: no item is waiting for track info.
	 */
	static void resetTrackInfo(Radio778 activity) {
		activity.trackInfoItem = null;
	}

	/**
	 * Drops the finished or cancelled lookup task; the track fields stay as set.
	 */
	static void clearTrackInfoFlags(Radio778 activity) {
		activity.trackInfoTask = null;
	}

	/**
	 * Pushes the track-info fields into the info dialog's views once it exists. All fields must
	 * be set before this refresh.
	 */
	static void refreshTrackInfo(Radio778 activity) {
		if (activity.trackInfoView!=null) {
			// The dialog argument may be null because the branch for id 2 never reads it; it only
			// fills trackInfoView when showingTrackInfo is set.
			activity.onPrepareDialog(2, null);
		}
	}

}
