/*
 * Runs the Radio741 station screen. It shows a playlist in a ListView, binds to the audio and
 * audio-cache services, and mirrors their state in the seek bar, time labels, play/pause buttons
 * and shuffle/repeat indicators. The playlist is built from resource arrays, or, when
 * Playlist.needsExpansion says so, obtained through a PlaylistLoader/PlaylistExpander round trip.
 * Those results come back through the Radio741$ receivers, which write into this activity's
 * package-visible fields. Bindings and receivers live from onStart to onStop; job flags survive
 * recreation via the saved-state bundle, and stored repeat/shuffle modes win over the playlist's.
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

public class Radio741 extends ListActivity implements View.OnClickListener {

	/**
	 * Theme and app id; -1 means not read yet, and onCreate then fills it from AppInfo.getAppId.
	 */
	int barStyle = -1;
	/**
	 * When true, bindListView adds an ad header and a layout listener, and updateListLayout adds
	 * an ad footer.
	 */
	boolean showHeader = true;
	
	/**
	 * This is static, so every instance shares it. onStart overwrites it from the preferences, and
	 * getStartPosition returns it.
	 */
	private static PlaybackMode playerType = PlaybackMode.STREAM;

	boolean loadingFlag = false;

	private Toast statusToast = null;

	/**
	 * onStart binds the audio service only when both serviceBound and serviceConnecting are false;
	 * onStop unbinds when either is true.
	 */
	boolean serviceBound = false;
	private boolean serviceConnecting = false;
	/**
	 * Set while the cache bind is pending, so that onStop still unbinds a connection that never
	 * became ready.
	 */
	private boolean cacheConnecting = false;

	/**
	 * These flags decide which context menu entries are added and whether the matching action
	 * runs; only sharing starts enabled.
	 */
	private boolean ringtoneMenuEnabled = false;
	private boolean notificationMenuEnabled = false;
	private boolean alarmMenuEnabled = false;
	private boolean shareMenuEnabled = true;
	/**
	 * While false, onCreateOptionsMenu removes the share item.
	 */
	private boolean shareEnabled = false;
	
	/**
	 * Package-visible so the receivers can reach it. onDestroy sets it to null, and callers here
	 * check it for null before use.
	 */
	AudioService audioService;
	
	private Radio741$AudioServiceReceiver audioReceiver;

	/**
	 * onStart binds the cache service while this is false, and onStop resets it after unbinding.
	 */
	boolean cacheReady;
	AudioCacheService audioCache;
	
	private Radio741$SetRingtoneReceiver ringtoneReceiver;
	
	private Radio741$LoadedPlaylistReceiver loadedPlaylistReceiver;
	private Radio741$ExpandedPlaylistReceiver expandedPlaylistReceiver;
	private Radio741$SavedPlaylistReceiver savedPlaylistReceiver;
	/**
	 * Cache-state refresh task started by onPlayerConnected and cancelled by handleCacheDisconnect
	 * and onStop.
	 */
	private CacheStateRefreshTask loadTask;
	/**
	 * Body of dialog 2. onPrepareDialog fills its fields, and onSaveInstanceState reads its scroll
	 * position.
	 */
	private View trackInfoView;
	/**
	 * Scroll offset of dialog 2's scroll view, saved only while it is showing and restored with a
	 * default of 0.
	 */
	int trackInfoScrollY;
	/**
	 * The values shown in dialog 2, saved and restored across recreation under the TrackInfo keys.
	 */
	String trackTitle;
	String trackAlbum;
	String trackArtist;
	String trackYear;
	String trackShoutcast;
	String trackDescription;
	/**
	 * The item whose info dialog 3 should fetch. It is saved under GettingTrackInfo, and while it
	 * is set, playlist loads request a fresh file.
	 */
	AudioItem pendingTrackItem;
	TrackInfoTask trackInfoTask;
	/**
	 * Each flag is set when its loader, expander or saver service is started. It is cleared by the
	 * matching receiver, by the cancel methods, or by onStop.
	 */
	boolean playlistLoading;
	boolean playlistExpanding;
	boolean playlistSaving;
	/**
	 * Restored from the saved state. onCreate cancels a load or expansion whose id is neither null
	 * nor this class name, and the cancel methods reset the id to an empty string.
	 */
	private String playlistLoaderId;
	private String playlistExpanderId;
	private String playlistSaverId;
	/**
	 * True between onRetainNonConfigurationInstance and the next onPause.
	 */
	private boolean configChanging;
	/**
	 * List scroll state captured on save or restore and applied once in onResume.
	 */
	private Parcelable listState;
	/**
	 * Action-bar refresh button, added only when the playlist needs expansion.
	 */
	private com.markupartist.android.widget.e refreshAction;
	
	/**
	 * Posts the track-info fallback runnables from onPrepareDialog.
	 */
	private final Handler uiHandler = new Handler();
	
	private boolean pendingUpdate = false;

	boolean showingTrackInfo;
	/**
	 * Zero or negative. bindListView subtracts one for each header it adds, so adding headerCount
	 * to a list position gives the playlist index.
	 */
	private int headerCount;
	
	Playlist playlist;
	
	CacheStore trackTitleRequest;

	/**
	 * The ad view added by updateListLayout; bindListView removes it and clears this field.
	 */
	View footerView;
	/**
	 * Package-visible for the receivers. onStop nulls it, and refreshPlaybackState or
	 * resetProgress looks it up again.
	 */
	SeekBar progressBar;
	TextView currentTimeView;
	private TextView totalTimeView;
	/**
	 * A cached title view, nulled by onStop and playTrack so that the next update looks it up
	 * afresh.
	 */
	TextView trackTitleView;


	private ImageView albumArtView;
	private ImageButton playButton;
	private ImageButton pauseButton;

	/**
	 * Builds the screen. It wires the click listeners, applies the theme and restores the job
	 * flags. Then it either starts a playlist load or builds the playlist from resources and binds
	 * it. When a restored load or expansion is still marked as running, no playlist work is done
	 * here, and that job's receiver supplies the playlist instead.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

	    // A button missing from the layout is skipped rather than causing a failure.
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
	    		
	    ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
	    if (prevButton != null) {
	    	prevButton.setOnClickListener(this);
	    }
	    		
	    ImageButton nextButton = (ImageButton)findViewById(R.id.next);
	    if (nextButton != null) {
	    	nextButton.setOnClickListener(this);
	    }		
	    
	    View shuffleBox = findViewById(R.id.indicator_shuffle_box);
	    if (shuffleBox != null) {
	    	shuffleBox.setOnClickListener(this);
	    }
	    		
	    View repeatBox = findViewById(R.id.indicator_repeat_box);
	    if (repeatBox != null) {
	    	repeatBox.setOnClickListener(this);
	    }		
	    		
        // Read only once; a value already set is kept.
        if (barStyle == -1) {
        	barStyle = AppInfo.getAppId(this);
        }
        
		AppInfo.applyTheme(this, barStyle, MivorioDashboardActivity.getDashboardTheme(this));
		AppInfo.getAppName(this, barStyle);

		// The list view was created when setContentView was called, as it is the root view
		final ListView listView = getListView();
		
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(listView);
		
		View backView = findViewById(R.id.background_frosting);
		if (backView != null) {
			backView.setBackgroundColor(0x7F333333);
		}
		
		// Runs only on recreation. The job flags and ids come back, so a job started before the
		// restart is not started a second time.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			
			pendingTrackItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			
			playlistLoading = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanding = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			playlistSaving = savedInstanceState.getBoolean("PlaylistSaverStarted");

			playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
			playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
			playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
			
			// A non-null id that differs from this class name cancels that job and clears its flag
			// and id. A null id leaves the job running.
			if (playlistLoaderId != null && !playlistLoaderId.equals(getClass().getName())) {
				// The wrong activity started changing the playlist - stop it
				cancelPlaylistLoad();
			}
			if (playlistExpanderId != null && !playlistExpanderId.equals(getClass().getName())) {
				// The wrong activity started changing the playlist - stop it
				cancelPlaylistExpand();
			}
		}
		
		// When both flags are false, no job is pending, so the playlist has to be set up here.
		if (!playlistLoading && !playlistExpanding) {
			if (Playlist.needsExpansion(this, R.array.Radio741_track_types, R.array.Radio741_track_files)) {

				ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
				if (actionBar != null) {
					// The refresh action is added only on this path, where the playlist comes from
					// the loader.
					refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
					if (refreshAction != null) {
						refreshAction.a(new ShowMenuItemListener2(this));
						actionBar.a(refreshAction);
					}
				}
				
				Intent loadIntent = new Intent(this, PlaylistLoader.class);
				loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio741_playlist.json");
				// The maximum age is zero when track info is showing or pending, which forces a
				// fresh load. Otherwise a file up to 86,400,000 ms (one day) old is accepted.
				loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", showingTrackInfo || pendingTrackItem != null ? 0L : 86400000L);
				playlistLoading = true;
				startService(loadIntent);
			}
			else {
				// Without expansion, the playlist is built straight from the resource arrays. Its
				// owner is set to this class name, so the receivers accept it.
				playlist = new PlaylistBuilder(this)
				.setPath("Radio741/radio_playlist_120885_121673_741")
				.addTracks(this,
						R.array.Radio741_track_files,
						R.array.Radio741_track_titles,
						R.array.Radio741_track_descriptions,
						R.array.Radio741_track_types)
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();

				bindListView(listView);

			}
		}
		
		// Control the volume from anywhere in this activity
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Reacquires what onStop released. It binds the audio and cache services, registers the five
	 * receivers, restarts a missed playlist load and redraws the playback controls. The bindings,
	 * the receivers and the load are each guarded by a flag or null field.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.b(barStyle);
		}

		// Refreshed on every start, so a change made in PodcastPreferences is picked up when
		// returning to this screen.
		playerType = PodcastPreferences.getDefaultPlayMode(this);

		if (!serviceBound && !serviceConnecting) {
			// Set before bindService, so a second onStart before the connection arrives does not
			// bind again.
			serviceConnecting = true;
			
			Intent serviceIntent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			serviceIntent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			bindService(serviceIntent, audioConnection, Context.BIND_AUTO_CREATE);
		}

		if (!cacheReady) {
			// Marks the pending bind so onStop unbinds it even if the cache never reports ready.
			cacheConnecting = true;
			Intent cacheIntent = new Intent(this, AudioCacheService.class);
			cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(cacheIntent, cacheConnection, Context.BIND_AUTO_CREATE);
		}
		
		// Each receiver is created and registered only while its field is null. onStop unregisters
		// it and nulls it, so receivers are live only from onStart to onStop.
		if (audioReceiver == null) {
			IntentFilter audioFilter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			audioFilter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			audioFilter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			audioFilter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			audioFilter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			audioFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Radio741$AudioServiceReceiver(this);
			if (audioReceiver != null) {
				registerReceiver(audioReceiver, audioFilter);
			}
		}
		
		if (ringtoneReceiver == null) {
			IntentFilter audioFilter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
			audioFilter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
			audioFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio741$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, audioFilter);
			}
		}

		if (loadedPlaylistReceiver == null) {
			IntentFilter loadFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			loadFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
			loadFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
			loadFilter.addCategory(Intent.CATEGORY_DEFAULT);
			loadedPlaylistReceiver = new Radio741$LoadedPlaylistReceiver(this);
			if (loadedPlaylistReceiver != null) {
				registerReceiver(loadedPlaylistReceiver, loadFilter);
			}
		}
		
		if (expandedPlaylistReceiver == null) {
			IntentFilter expandFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			expandFilter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			expandFilter.addCategory(Intent.CATEGORY_DEFAULT);
			expandedPlaylistReceiver = new Radio741$ExpandedPlaylistReceiver(this);
			if (expandedPlaylistReceiver != null) {
				registerReceiver(expandedPlaylistReceiver, expandFilter);
			}
		}

		if (savedPlaylistReceiver == null) {
			IntentFilter saveFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
			saveFilter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
			saveFilter.addCategory(Intent.CATEGORY_DEFAULT);
			savedPlaylistReceiver = new Radio741$SavedPlaylistReceiver(this);
			if (savedPlaylistReceiver != null) {
				registerReceiver(savedPlaylistReceiver, saveFilter);
			}
		}

		// A load whose result was missed while stopped (onStop clears its flags) starts again.
		if (playlist == null && !playlistLoading && !playlistExpanding
				&& Playlist.needsExpansion(this, R.array.Radio741_track_types, R.array.Radio741_track_files)) {
			// The same request as in onCreate, with the same rule of a zero or one-day maximum
			// age.
			Intent loadIntent = new Intent(this, PlaylistLoader.class);
			loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio741_playlist.json");
			loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", showingTrackInfo || pendingTrackItem != null ? 0L : 86400000L);
			playlistLoading = true;
			startService(loadIntent);
		}

		// Redraws the seek bar, times, title and buttons from the service; only the bar lookup
		// happens while audioService is null.
		refreshPlaybackState();
	}

	/**
	 * Applies the list scroll state captured by onSaveInstanceState or onRestoreInstanceState
	 * once, then drops it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Restore previous list view position
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
	}

	/**
	 * Each time the screen leaves the foreground, stores the list position and player state in the
	 * preferences, then clears configChanging.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		savePosition();
		
		configChanging = false;
	}

	/**
	 * Releases what onStart acquired. It cancels the cache refresh task, unbinds both services,
	 * unregisters the five receivers and drops cached views. Unregistering the playlist receivers
	 * also clears their job flags, because results broadcast while stopped are not received.
	 * onStart then restarts a load if the playlist is still missing.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		
		// Either flag means a bind call was made, so there is a connection for unbindService to
		// release.
		if (serviceBound || serviceConnecting) {
			unbindService(audioConnection);
			serviceBound = false;
			serviceConnecting = false;
		}

		if (cacheReady || cacheConnecting) {
			unbindService(cacheConnection);
			cacheReady = false;
			cacheConnecting = false;
		}
		
		if (audioReceiver != null) {
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}

		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		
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
		
		// Both are looked up again later: progressBar by refreshPlaybackState or resetProgress,
		// and trackTitleView by refreshPlaybackState or the audio receiver.
		trackTitleView = null;
		progressBar = null;
		
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.c(View.GONE);
		}
	}

	/**
	 * Cancels a running track-info lookup and drops the pending item, the service reference and
	 * the album-art drawables, so this instance no longer refers to them once destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		final AudioService audioService = this.audioService;
			
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingTrackItem = null;

		this.audioService = null;
		
		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	/**
	 * Ends a playlist load: clears the flag and id, starts PlaylistLoader with the CANCEL action,
	 * then stops that service. onCreate calls it when a restored load belongs to another class.
	 */
	final void cancelPlaylistLoad() {
		Intent loadIntent = new Intent(this, PlaylistLoader.class);
		playlistLoading = false;
		playlistLoaderId = "";
		Intent cancelIntent = new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class);
		startService(cancelIntent);
		stopService(loadIntent);
	}

	/**
	 * Does the same as cancelPlaylistLoad, for PlaylistExpander.
	 */
	final void cancelPlaylistExpand() {
		Intent expandIntent = new Intent(this, PlaylistExpander.class);
		playlistExpanding = false;
		playlistExpanderId = "";
		Intent cancelIntent = new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class);
		startService(cancelIntent);
		stopService(expandIntent);
	}
	
	/**
	 * Marks a configuration-change restart; onPause clears the flag again.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Writes the list scroll state, the track-info fields, the dialog scroll offset, and the three
	 * job flags with their ids, so onCreate and onRestoreInstanceState can resume them after
	 * recreation. The list state is also kept in listState, which onResume applies.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		
		// Written only when set; on restore, a missing key reads back as null.
		if (pendingTrackItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingTrackItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The offset is stored only while dialog 2 is open; the restore reads it with a default of
		// 0.
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView != null ? scrollView.getScrollY() : 0;
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackTitle);
		outState.putString("TrackInfoAlbum", trackAlbum);
		outState.putString("TrackInfoArtist", trackArtist);
		outState.putString("TrackInfoYear", trackYear);
		outState.putString("TrackInfoShoutcast", trackShoutcast);
		outState.putString("TrackInfoDescription", trackDescription);

		outState.putBoolean("PlaylistLoaderStarted", playlistLoading);
		outState.putBoolean("PlaylistExpanderStarted", playlistExpanding);
		outState.putBoolean("PlaylistSaverStarted", playlistSaving);
		outState.putString("PlaylistLoaderId", playlistLoaderId);
		outState.putString("PlaylistExpanderId", playlistExpanderId);
		outState.putString("PlaylistSaverId", playlistSaverId);
	}
	
	/**
	 * Runs after onStart and reloads the list state and the track-info fields; listState is then
	 * applied in onResume.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		listState = savedInstanceState.getParcelable("listState");

		pendingTrackItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");

		showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
		
		trackTitle = savedInstanceState.getString("TrackInfoTitle");
		trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
		trackArtist = savedInstanceState.getString("TrackInfoArtist");
		trackYear = savedInstanceState.getString("TrackInfoYear");
		trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
		trackDescription = savedInstanceState.getString("TrackInfoDescription");

		trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

		// The job flags and ids are not reread: onCreate took them and may have changed them.
	}

	/** Returns true if the track at the given uri is in the audio cache */
	boolean isCached(String uri) {
		// False when no cache is bound or the uri is null or empty. Otherwise the cache maps the
		// uri to a file path, and the existence of that file decides the result.
		return audioCache != null && uri != null && uri.length() > 0
				&& new File(audioCache.getPath(uri)).exists();
	}

	/** Starts expanding the resource playlist into a full playlist */
	void expandPlaylist() {
		// Builds a base playlist with path, modes and this class as owner, but without tracks
		// added. It then hands that playlist and the four resource array ids to PlaylistExpander,
		// and shows dialog 1 until the expanded-playlist receiver closes it.
		Intent expandIntent = new Intent(this, PlaylistExpander.class);
		Playlist basePlaylist = new PlaylistBuilder(this)
				.setPath("Radio741/radio_playlist_120885_121673_741")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
		if (basePlaylist != null) {
			expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", basePlaylist);
			expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio741_track_files);
			expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio741_track_titles);
			expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio741_track_descriptions);
			expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio741_track_types);
			playlistExpanding = true;
			startService(expandIntent);
			showDialog(1);
		}
		else {
			// If build returns null, the list is bound to whatever the playlist field already
			// holds, which may be null.
			Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
			bindListView(getListView());
		}
	}

	/** Keeps the playlist used by the service in sync with the given playlist */
	void syncServicePlaylist(Playlist newPlaylist) {
		// Hands newPlaylist to the service, carrying over the service's current track index and
		// player state. When the service holds a different playlist that does not match
		// newPlaylist, the method returns and the service keeps its own list.
		if (audioService != null && newPlaylist != null) {
			Playlist activePlaylist = audioService.getPlaylist();
			if (activePlaylist != null) {
				Playlist.ensureInitialized();
				// When the service already holds this activity's playlist, the index copy is
				// skipped and only the player state is set.
				if (!activePlaylist.equals((Object)playlist)) {
					if (!activePlaylist.matches(newPlaylist)) {
						return;
					}
					// The service's index is trusted only if it points at the item the service
					// reports as current. Otherwise, the playing item is searched for in
					// newPlaylist, first as an item and then by its uri.
					int currentId = activePlaylist.getCurrentIndex();
					if (currentId == -1 || !AudioItem.isSame(activePlaylist.getItem(currentId), audioService.getCurrentItem())) {
						AudioItem currentPlaying = audioService.getCurrentItem();
						if (currentPlaying != null) {
							currentId = newPlaylist.indexOf(currentPlaying);
							if (currentId == -1) {
								currentId = newPlaylist.indexOfUri(currentPlaying.getUri());
							}
						}
						else {
							currentId = -1;
						}
					}
					// If isValidIndex rejects the result, for example -1 when the item was not
					// found, newPlaylist keeps its own index. If the item is found at 3, the index
					// becomes 3.
					if (newPlaylist.isValidIndex(currentId)) {
						newPlaylist.setCurrentIndex(currentId);
					}
				}
				newPlaylist.setPlayerState(audioService.getState());
			}
			// Update the version that the service uses
			audioService.setPlaylist(newPlaylist);
			audioService.refreshPlaylist();
		}
	}

	/** Adds the footer view to the list if headers are shown */
	void updateListLayout() {
		// Adds an ad footer only when showHeader is set and inflateAdView returns a view;
		// bindListView removes it again.
		if (showHeader) {
			footerView = AdLoader.inflateAdView(getLayoutInflater());
			if (footerView != null) {
				getListView().addFooterView(footerView);
			}
		}
	}

	void stopTimeBlink() {
		// Stops progressTimer and makes the current-time view visible again. Nothing happens until
		// setCurrentTime has looked that view up.
		if (progressTimer != null && currentTimeView != null) {
			progressTimer.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	void resetProgress() {
		// Zeroes the seek bar and sets the time label to 0:00, looking the bar up first if onStop
		// cleared it.
		if (progressBar == null) {
			progressBar = (SeekBar)findViewById(R.id.seekbar);
		}
		if (progressBar != null) {
			progressBar.setProgress(0);
		}
		setCurrentTime("0:00");
	}

	void startTimeBlink() {
		// Starts progressTimer; the audio receiver calls this on Paused.
		if (progressTimer != null) {
			progressTimer.start();
		}
	}

	void updateModeIndicators() {
		// Both modes come from getPlaylistMode and getRepeatMode, which read the preferences
		// first.
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	/** Saves the current playlist */
	void savePlaylist() {
		// Sends the current playlist to PlaylistSaver under the same file name the loader reads.
		// playlistSaving stays set until the saved-playlist receiver answers.
		Intent saveIntent = new Intent(this, PlaylistSaver.class);
		saveIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", playlist);
		saveIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio741_playlist.json");
		playlistSaving = true;
		startService(saveIntent);
	}
	
	/** 
	 * Bind the view to the playlist
	 * @param listView 
	 */
	void bindListView(ListView listView) {
		// Attaches the playlist to the list. It adds an ad header on the first bind, drops any ad
		// footer and watches the layout pass. It then creates or updates the PlaylistAdapter and
		// restores the scroll position saved by savePosition.
		if (listView != null) {
			if (listView.getAdapter() == null && showHeader) {
				// Add a header view at the top
				View headerView = AdLoader.inflateAdView(getLayoutInflater());
				if (headerView != null) {
					getListView().addHeaderView(headerView);
					// Each added header lowers headerCount by one. For example, one header makes
					// it -1, so list position 1 maps to playlist index 0.
					headerCount--;
				}
			}
	    	
	    	if (footerView != null) {
	    		listView.removeFooterView(footerView);
	    		footerView = null;
	    	}
	    	
			if (showHeader) {
				// Listen for the list's layout pass
				ViewTreeObserver vto = listView.getViewTreeObserver();
				// The isAlive check is needed because addOnGlobalLayoutListener throws on an
				// observer that is no longer alive.
				if (vto.isAlive()) {
					vto.addOnGlobalLayoutListener(new ListHeightLayoutListener3(this));
				}
			}
			
			// The first call creates the adapter. Later calls swap the new playlist into the same
			// adapter, so the list keeps its adapter instance.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(
						this, 
						playlist,
						R.layout.audio_list_row_radio741));
			}
			else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
	
			// Uses the row and pixel offset stored in onPause; on a first run both are 0, which
			// scrolls to the top.
			SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
			if (settings != null) {
				int index = settings.getInt("listIndex", 0);
				int top = settings.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}
		}
	}

	/**
	 * Makes position the current index, hands the playlist to the service, and starts the
	 * service's play action with that index as TRACK_INDEX. It does this only when the adapter has
	 * an item at that position and a service is available.
	 */
	private void playTrack(int position) {
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}
	
		AudioItem item = (AudioItem)getListAdapter().getItem(position);
		if (item != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				audioService.setAutoPlay(false);
				Intent playIntent = new Intent(audioService.getPlayAction());
				playIntent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
				startService(playIntent);
				// Dropping the cached view makes refreshPlaybackState look it up again and set the
				// new title.
				trackTitleView = null;
				// When the service is unbound, the play intent also serves as the bind intent;
				// otherwise the controls are redrawn at once.
				if (!serviceBound) {
					serviceConnecting = true;
					Intent bindIntent = playIntent;
					bindService(bindIntent, audioConnection, Context.BIND_AUTO_CREATE);
				}
				else {
					refreshPlaybackState();
				}
			}
		}
	}
	
	/**
	 * Converts the list position to a playlist index by adding headerCount, which is zero or
	 * negative. With one header, tapping the header gives -1, which is ignored, and position 2
	 * plays track 1.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int trackIndex = headerCount + position;
		
		if (trackIndex >= 0) {
			playTrack(trackIndex);
		}
		
		super.onListItemClick(l, v, position, id);
	}	

	/**
	 * Applies a repeat mode to the service and the local playlist, updates the indicator, stores
	 * the mode name and shows the optional toast. The stored name is what getRepeatMode returns
	 * from then on, including after a restart.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String toastString) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		
		updateRepeatIndicator(repeatMode);

		// Remember what mode to use for the playlist
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor prefsEditor = preferences.edit();
			if (prefsEditor != null) {
				prefsEditor.putString("REPEAT_MODE", repeatMode.name());
				// commit writes synchronously, so the new mode is stored before the toast shows.
				prefsEditor.commit();
			}
		}
		
		if (toastString != null && toastString.length() > 0) {
			showToast(toastString);
		}
	}
	
	/**
	 * Applies shuffle or sequential order to the local playlist and to the service's playlist. It
	 * then updates the indicator and stores the mode for getPlaylistMode. Switching to SHUFFLE
	 * reshuffles the local list, but the service's list is shuffled separately only when it does
	 * not already follow the local order.
	 */
	private void setPlaylistMode(PlaylistMode playlistMode, String toastString) {
		if (playlist != null) {
			playlist.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE) {
				playlist.shuffle();
			}
		}
		Playlist activePlaylist = null;
		if (audioService != null) {
			activePlaylist = audioService.getPlaylist();
		}
		if (activePlaylist != null) {
			activePlaylist.setPlaylistMode(playlistMode);
			// When hasSameOrder reports that the service list already follows the local order, it
			// is left alone, which keeps the two lists aligned.
			if (playlistMode == PlaylistMode.SHUFFLE
					&& (playlist == null || !activePlaylist.hasSameOrder(playlist))) {
				activePlaylist.shuffle();
			}
		}
		
		updateShuffleIndicator(playlistMode);

		// Remember what mode to use for the playlist
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor prefsEditor = preferences.edit();
			if (prefsEditor != null) {
				prefsEditor.putString("PLAYLIST_MODE", playlistMode.name());
				prefsEditor.commit();
			}
		}
		
		if (toastString != null && toastString.length() > 0) {
			showToast(toastString);
		}
	}
	
	/**
	 * Returns the stored repeat mode, or OFF when none is stored. valueOf throws
	 * IllegalArgumentException if the stored string names no constant. The fallbacks to the
	 * playlist, the service and OFF apply only when getSharedPreferences returns null.
	 */
	final RepeatMode getRepeatMode() {

		RepeatMode repeatMode = null;
		
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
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
	 * Performs the same lookup as getRepeatMode, for the PLAYLIST_MODE key, defaulting to
	 * SEQUENTIAL.
	 */
	final PlaylistMode getPlaylistMode() {

		PlaylistMode playlistMode = null;
		
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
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
	 * Records the first visible row and its pixel offset, which bindListView passes to
	 * setSelectionFromTop. It also records the player state and current index when a playlist
	 * exists. These go into this activity's own preferences, not the shared AudioActivity file.
	 */
	final void savePosition() {
		// Remember the list position and the playing track
		int currentPos = getListView().getFirstVisiblePosition();
		View trackAtTop = getListView().getChildAt(0);
		// This is the top of the first child: zero or negative when that row is partly scrolled
		// off, and 0 when the list has no rows.
		int trackOffset = trackAtTop == null ? 0 : trackAtTop.getTop();
		
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor prefsEditor = preferences.edit();
			if (prefsEditor != null) {
				prefsEditor.putInt("listIndex", currentPos);
				prefsEditor.putInt("listTop", trackOffset);
				if (playlist != null) {
					prefsEditor.putString("playerState", playlist.getPlayerState().name());
					prefsEditor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				prefsEditor.commit();
			}
		}
	}
	
	/**
	 * Runs before each display of the menu, so the shuffle item's title and icon and the checked
	 * repeat entry follow the stored modes.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleItem != null) {
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_on));
				shuffleItem.setIcon(R.drawable.ic_menu_shuffle);
			}
			else {
				shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_off));
				shuffleItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		}

		MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
		if (repeatItem != null) {
			SubMenu repeatMenu = repeatItem.getSubMenu();
			if (repeatMenu != null) {
				RepeatMode repeatMode = getRepeatMode();
				// Preset to OFF, so a mode outside the three cases still checks an entry.
				int menuId = R.id.repeat_mode_off;
				switch (repeatMode) {
					case OFF: {
						menuId = R.id.repeat_mode_off;
						break;
					}
					case ONE_TRACK: {
						menuId = R.id.repeat_mode_single;
						break;
					}
					case ALL_TRACKS: {
						menuId = R.id.repeat_mode_all;
						break;
					}
				}
				MenuItem repeatSubItem = repeatMenu.findItem(menuId);
				if (repeatSubItem != null) {
					repeatSubItem.setChecked(true);
				}
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Inflates the options menu and removes share while shareEnabled has its initial value, false.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		
		if (!shareEnabled) {
			menu.removeItem(R.id.share);
		}
		return true;
	}

	/**
	 * Handles shuffle toggling, the three repeat choices, sharing, the about dialog and settings;
	 * anything unhandled goes to the superclass. The repeat choices count as handled only when a
	 * playlist exists.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	    boolean handled = false;
	    
		switch (item.getItemId()) {
			case R.id.shuffle_mode: {

				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
				}
				else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
				}
				handled = true;
			    break;
			}

			case R.id.repeat_mode_off: {
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, "Repeat is off.");
					handled = true;
				}
			    break;
			}

			case R.id.repeat_mode_single: {
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
					handled = true;
				}
			    break;
			}

			case R.id.repeat_mode_all: {
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
					handled = true;
				}
			    break;
			}

			case R.id.share: {
				
				// Share text is chosen in this order: the service's now-playing text plus a
				// shareable uri, then a description of the playlist's current item, then
				// listening_to plus the app name. For example, a service track titled X with no
				// shareable uri gives listening_to followed by X.
				String message = "";
				if (audioService != null && audioService.hasTrack()) {
					String trackName = audioService.getNowPlayingText();
					// The no_track placeholder is excluded, so it is not shared as a title.
					if (trackName != null && trackName.length() > 0 && !trackName.equals(getString(R.string.no_track))) {
						message = getString(R.string.listening_to) + " " + trackName;
					}
					AudioItem item2 = audioService.getCurrentItem();
					if (item2 != null && item2.hasShareableUri()) {
						if (message.length() > 0) {
							message = message + " ";
						}
						message = message + item2.getUri();
					}
				}
				else if (playlist != null && playlist.getCurrentIndex() != -1) {
					message = describeTrack(playlist.getCurrentItem());
				}
				if (message.length() == 0) {
					String appName = AppInfo.getAppName(this, barStyle);
					message = getString(R.string.listening_to) + " " + appName;
				}
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, message);
				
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
				
				Intent prefsIntent = new Intent(this, PodcastPreferences.class);
				startActivity(prefsIntent);
			    handled = true;
				break;
			}

	    	default:
	    		break;
	    }

	    if (!handled) {
	    	handled = super.onOptionsItemSelected(item);
	    }

	    return handled;
	}
	
	/**
	 * Builds the long-press menu for a row. Each entry uses the row's list position as item id and
	 * the action as group id: 6 track info, 1 to 3 ringtone, notification and alarm, 4 share, 5
	 * stop. Positions that map to no playlist index, such as an ad header, get no entries.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		
		// Uses the same header adjustment as onListItemClick, so with one header info.position 1
		// is playlist index 0.
		int position = info.position + headerCount;
		
		if (playlist != null && playlist.isValidIndex(position)) {
			
			AudioItem item = playlist.getItem(position);
			if (item != null) {
				String title = item.getTitle();
				menu.setHeaderTitle(title);
				
				// Track info is offered only when the item exists; the remaining entries are added
				// either way.
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if (ringtoneMenuEnabled) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationMenuEnabled) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmMenuEnabled) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareMenuEnabled) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
			
			menu.add(5, info.position, 0, R.string.audio_context_menu_stop);
		}
	}

	/**
	 * Dispatches a context menu choice by group id, after converting the item id back to a
	 * playlist index. Groups 1 to 6 match onCreateContextMenu; the others handle downloads,
	 * playback and cache actions on the item at that index. Every recognised group reports
	 * handled, even when its action was skipped.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

	    boolean handled = false;
	    
	    int itemIndex = item.getItemId();
	    // An item id of -1 bypasses every case and is passed to the superclass.
	    if (itemIndex != -1) {
	    	itemIndex += headerCount;
		
	    	Intent ringtoneIntent;
			
	    	switch (item.getGroupId()) {
	    		case 1: {
	    			if (ringtoneMenuEnabled) {
						setRingtone(itemIndex, RingtoneManager.TYPE_RINGTONE);
	    			}
	    			
				    handled = true;
		    		break;
	    		}
	    		case 2: {
	    			if (notificationMenuEnabled) {
						setRingtone(itemIndex, RingtoneManager.TYPE_NOTIFICATION);
	    			}
	    			
				    handled = true;
		    		break;
	    		}
	    		case 3: {
	    			if (alarmMenuEnabled) {
						setRingtone(itemIndex, RingtoneManager.TYPE_ALARM);
	    			}
	    			
				    handled = true;
		    		break;
	    		}
	    		case 4: {
	    			if (shareMenuEnabled) {
	    				
	    				// Only the chosen item's description is shared; when that description is
	    				// empty, the app-name text is used instead.
	    				Intent shareIntent = null;

	    				if (playlist != null) {
	    					AudioItem audioItem = playlist.getItem(itemIndex);
	    					if (audioItem != null) {
	        					String message = describeTrack(audioItem);
	        					if (message.length() == 0) {
	        						String appName = AppInfo.getAppName(this, barStyle);
	        						message = getString(R.string.listening_to) + " " + appName;
	        					}
	        					shareIntent = new Intent(Intent.ACTION_SEND);
	        					shareIntent.setType("text/plain");
	        					shareIntent.putExtra(Intent.EXTRA_TEXT, message);
	        					
	        					shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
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
	    			
				    handled = true;
		    		break;
	    		}
	    		case 5: {
	    			
					if (audioService != null) {
						// Stop applies to whatever the service is playing, not to the chosen row.
						ringtoneIntent = new Intent(audioService.getStopAction());
						startService(ringtoneIntent);
					}
				    
				    handled = true;
		    		break;
	    		}
	    		case 6: {
	    			
    				if (playlist != null) {
		    			AudioItem audioItem = playlist.getItem(itemIndex);
		    			if (audioItem != null) {
		    				audioItem.getTrackType().isStream();
		    				// onPrepareDialog reads pendingTrackItem when dialog 3 shows and
		    				// starts the lookup for it.
		    				pendingTrackItem = audioItem;
		    				showDialog(3);
		    			}
    				}
				    
				    handled = true;
		    		break;
	    		}
	    		case 11: {
	    			
    				if (playlist != null) {
		    			AudioItem audioItem = playlist.getItem(itemIndex);
		    			// Only downloadable, non-stream items are downloaded. A bound cache is
		    			// called directly; without one, a DOWNLOAD intent is started with the uri
		    			// and autoplay set to true. Group 12 does the same with autoplay set to
		    			// false.
		    			if (audioItem != null && audioItem.isDownloadable()) {
		    				if (!audioItem.getTrackType().isStream()) {
		    					if (audioCache != null) {
		    						audioCache.download(audioItem.getUri(), false, true);
		    					}
		    					else {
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
	    		}
	    		case 12: {
	    			
    				if (playlist != null) {
		    			AudioItem audioItem = playlist.getItem(itemIndex);
		    			if (audioItem != null && audioItem.isDownloadable()) {
		    				if (!audioItem.getTrackType().isStream()) {
		    					if (audioCache != null) {
		    						audioCache.download(audioItem.getUri(), false, false);
		    					}
		    					else {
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
	    		}
	    		case 13: {
	    			
    				// Cancelling needs the bound cache; without it, nothing happens.
    				if (playlist != null && audioCache != null) {
		    			AudioItem audioItem = playlist.getItem(itemIndex);
		    			if (audioItem != null) {
		    				audioCache.cancelDownload(audioItem.getUri());
		    			}
    				}
				    
				    handled = true;
		    		break;
	    		}
	    		case 14: {
	    			
    				// Groups 14 and 15 both play the item at the index.
    				playTrack(itemIndex);
				    
				    handled = true;
		    		break;
	    		}
	    		case 15: {
	    			
    				playTrack(itemIndex);
				    
				    handled = true;
		    		break;
	    		}
	    		case 16: {
	    			
					// Pause (16) and stop (17) act only when this playlist matches the service's
					// and the chosen index is the current one, so a menu on another row does not
					// touch the playing track.
					boolean isActive = false;
					if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist())) {
						isActive = playlist.isCurrentIndex(itemIndex);
					}
					if (isActive && audioService != null) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						
						ringtoneIntent = new Intent(audioService.getPauseAction());
						startService(ringtoneIntent);
					}
				    
				    handled = true;
		    		break;
	    		}
	    		case 17: {
					
					boolean isActive = false;
					if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist())) {
						isActive = playlist.isCurrentIndex(itemIndex);
					}
					if (isActive && audioService != null) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						
						ringtoneIntent = new Intent(audioService.getStopAction());
						startService(ringtoneIntent);
					}

					handled = true;
		    		break;
	    		}
	    		case 18: {
	    			
					if (audioService != null && playlist != null) {
						// For the playing item, rewinding seeks the service to 0 and clears its
						// stored cache progress. For any other item, only the stored progress is
						// cleared, which needs the cache. The list is redrawn when progress
						// changed.
						boolean isActive = playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(itemIndex);
						boolean cacheChanged = false;
						if (isActive) {
							audioService.refreshPlaylist();
							audioService.setAutoPlay(false);
							
							audioService.seekTo(0);
							if (audioCache != null) {
								audioCache.setProgress(playlist.getItemKey(itemIndex), 0);
							}
							cacheChanged = true;
						}
						else if (audioCache != null) {
							audioCache.setProgress(playlist.getItemKey(itemIndex), 0);
							cacheChanged = true;
						}
						if (cacheChanged) {
							BaseAdapter adapter = (BaseAdapter)getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}

					handled = true;
		    		break;
	    		}
	    		case 19: {
	    			
    				if (playlist != null) {
		    			AudioItem audioItem = playlist.getItem(itemIndex);
		    			if (audioItem != null) {
		    				// Deletion goes through the bound cache, or through a DELETE intent
		    				// carrying the uri when no cache is bound.
		    				if (audioCache != null) {
		    					audioCache.deleteCache(audioItem.getUri());
		    				}
		    				else {
		    					Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
								intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
								startService(intent);
		    				}

		    			}
    				}
				    
				    handled = true;
		    		break;
	    		}
	    	}
	    }
	    
	    if (!handled) {
	    	handled = super.onContextItemSelected(item);
	    }

	    return handled;
	}
	
	/**
	 * Creates dialogs by id: 0 about, 1 indeterminate loading progress, 2 the track-info view with
	 * an OK button, and 3 track-info progress whose cancel goes to CancelDownloadListener2. The
	 * content of 2 and the lookup for 3 are set up in onPrepareDialog on each show.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id)	{
	    	case 0: {
	    		try {
		    		dialog = AboutDialogFactory.create(this);
	    		}
	    		catch (PackageManager.NameNotFoundException e) {
	    		}
	    		break;
	    	}
			
			case 1: {
	    		ProgressDialog progressDialog = new ProgressDialog(this);
	    		dialog = progressDialog;

				progressDialog.setMessage(getString(R.string.loading));
	            progressDialog.setIndeterminate(true);
	            progressDialog.setOnCancelListener(new StopOnCancelListener(this));
				break;
			}
			
	    	case 2: {

	    		LayoutInflater factory = LayoutInflater.from(this);
	    		
				// Kept in trackInfoView so that onPrepareDialog and onSaveInstanceState can reach
				// its fields and scroll view.
				trackInfoView = factory.inflate(R.layout.audio_track_info, null);
	    		
	    		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		    		.setTitle(R.string.track_info_dialog_title)
		    		.setView(trackInfoView)
		    		.setPositiveButton(R.string.ok, new DismissFlagOnClickListener(this))
		    		.setOnCancelListener(new DismissFlagOnCancelListener(this));
	    		
	    		dialog = builder.create();
				break;
			}
	    	
			case 3: {
	    		ProgressDialog progressDialog = new ProgressDialog(this);
	    		dialog = progressDialog;

	    		progressDialog.setMessage(getString(R.string.getting_track_info));
	            progressDialog.setIndeterminate(true);
	            progressDialog.setOnCancelListener(new CancelDownloadListener2(this));
				break;
			}
	    	
			default: {
	    		dialog = super.onCreateDialog(id);
	    		break;
	    	}
    	}
		
		return dialog;
	}
	
	/**
	 * For dialog 2, copies the track fields into the info view and hides the heading, line and
	 * text of each empty field. For dialog 3, starts the lookup for pendingTrackItem: stream info
	 * for streams, metadata extraction for asset files, and TrackInfoLoader otherwise. Each lookup
	 * reports to a callback that holds this activity and the item.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == 2) {
			// Nothing is filled unless showingTrackInfo is set; the dialog then shows whatever the
			// view last held.
			if (showingTrackInfo && trackInfoView != null) {
			
				TextView textView = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (textView != null) {
					// An empty or null title shows the no_title string instead of hiding the row.
					if (trackTitle != null && trackTitle.length() > 0) {
						textView.setText(trackTitle);
					}
					else {
						textView.setText(getString(R.string.no_title));
					}
				}
				View headingView = trackInfoView.findViewById(R.id.artist_heading);
				View lineView = trackInfoView.findViewById(R.id.artist_line);
				// Artist, album, year, shoutcast and description all follow one pattern: a
				// non-empty value makes the row visible and sets its text, and otherwise the
				// heading, line and text are set to GONE.
				if (trackArtist != null && trackArtist.length() > 0) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
					if (textView != null) {
						textView.setText(trackArtist);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (headingView != null) {
						headingView.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				headingView = trackInfoView.findViewById(R.id.album_heading);
				lineView = trackInfoView.findViewById(R.id.album_line);
				if (trackAlbum != null && trackAlbum.length() > 0) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					textView = (TextView)trackInfoView.findViewById(R.id.album_text);
					if (textView != null) {
						textView.setText(trackAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (headingView != null) {
						headingView.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					textView = (TextView)trackInfoView.findViewById(R.id.album_text);
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				headingView = trackInfoView.findViewById(R.id.year_heading);
				lineView = trackInfoView.findViewById(R.id.year_line);
				if (trackYear != null && trackYear.length() > 0) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					textView = (TextView)trackInfoView.findViewById(R.id.year_text);
					if (textView != null) {
						textView.setText(trackYear);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (headingView != null) {
						headingView.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					textView = (TextView)trackInfoView.findViewById(R.id.year_text);
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
				lineView = trackInfoView.findViewById(R.id.shoutcast_line);
				if (trackShoutcast != null && trackShoutcast.length() > 0) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
					if (textView != null) {
						textView.setText(trackShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (headingView != null) {
						headingView.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				headingView = trackInfoView.findViewById(R.id.description_heading);
				lineView = trackInfoView.findViewById(R.id.description_line);
				if (trackDescription != null && trackDescription.length() > 0) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					textView = (TextView)trackInfoView.findViewById(R.id.description_text);
					if (textView != null) {
						textView.setText(trackDescription);
						textView.setVisibility(View.VISIBLE);
						
						ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// The scroll restore is posted, so it runs after this method returns
							// and the new description text has been set.
							scrollView.post(new ScrollToPositionRunnable23(this, scrollView));
						}
					}
                }
				else {
					if (headingView != null) {
						headingView.setVisibility(View.GONE);
					}
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
					textView = (TextView)trackInfoView.findViewById(R.id.description_text);
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (id == 3) {
			AudioItem audioItem = pendingTrackItem;
			if (audioItem != null) {
				if (audioItem.getTrackType().isStream()) {
					pendingTrackItem = audioItem;

					StreamInfoCallback7 callback = new StreamInfoCallback7(this, audioItem);
									
					StreamInfoTask streamTask = new StreamInfoTask(callback);
					// The running task is kept so onDestroy can cancel it.
					trackInfoTask = streamTask;
					streamTask.execute(new String[] { audioItem.getUri() });
		
				}
				else {
					
					pendingTrackItem = audioItem;
					
					TrackInfoCallback9 callback = new TrackInfoCallback9(this, audioItem);
					
					if (audioItem.isAsset()) {
						MetadataExtractTask metadataTask = new MetadataExtractTask(callback);
						trackInfoTask = metadataTask;
						try {
							String uri = audioItem.getUri();
							// Asset paths are taken relative to the playlist folder when one is
							// set: folder music with uri a.mp3 opens music/a.mp3.
							String audioFolder = playlist != null ? playlist.getFolder() : null;
							if (audioFolder != null && !"".equals(audioFolder)) {			
								uri = audioFolder + "/" + uri;
							}
							
							AssetFileDescriptor afd = getAssets().openFd(uri);
							
							metadataTask.execute(new AssetFileDescriptor[] { afd });
						} catch (IOException e) {
							e.printStackTrace();
							trackInfoTask = null;
							pendingTrackItem = null;
							if (uiHandler != null) {
								uiHandler.post(new ShowItemInfoTask(this, audioItem));
							}
						}
					}
					else {
						TrackInfoLoader loader = new TrackInfoLoader(callback);
						trackInfoTask = loader;
						loader.execute(new String[] { audioItem.getUri() });
					}
				}
			}
			else {
				// With no pending item, TrackInfoErrorTask3 is posted instead of starting a
				// lookup.
				if (uiHandler != null) {
					uiHandler.post(new TrackInfoErrorTask3(this));
				}
			}
		}
		else {
			super.onPrepareDialog(id, dialog);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** Sets the track at the given position as ringtone, notification or alarm sound */
	private void setRingtone(int position, int ringtoneType) {
		// Requires mounted external storage and a playlist item at a valid index. Stream items are
		// refused with a toast naming the ringtone type. Other items go to SetRingtoneService
		// together with the playlist folder.
		String sdState = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(sdState)) {			
			if (playlist != null) {
				AudioItem audioItem = null;
    			if (playlist.isValidIndex(position)) {
	    			audioItem = playlist.getItem(position);
    			}
				if (audioItem != null) {
					if (audioItem.getTrackType().isStream()) {
						Toast.makeText(this, 
								getString(R.string.unable_to_set_live_stream, ringtoneTypeName(ringtoneType)), 
								Toast.LENGTH_LONG).show();
					}
					else {
						Intent ringtoneIntent = new Intent(this, SetRingtoneService.class);
						ringtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", audioItem);
						ringtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						ringtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(ringtoneIntent);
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
			Toast.makeText(this, 
					getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(ringtoneType)), 
					Toast.LENGTH_LONG).show();
	    }
	}
	
	/**
	 * Maps a RingtoneManager type to its display string. Any other value throws
	 * IllegalArgumentException, and the callers here pass only the three constants.
	 */
	private String ringtoneTypeName(int ringtoneType) {
		String typeName;
		switch (ringtoneType) {
			case RingtoneManager.TYPE_RINGTONE: {
				typeName = getString(R.string.ringtone);
				break;
			}
			case RingtoneManager.TYPE_NOTIFICATION: {
				typeName = getString(R.string.notification_sound);
				break;
			}
			case RingtoneManager.TYPE_ALARM: {
				typeName = getString(R.string.alarm_sound);
				break;
			}
			default: {
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
			}
		}
		return typeName;
	}

	/**
	 * Builds share text for an item. With a title, it gives listening_to and the title, then in
	 * parentheses whichever of artist, album and year are non-empty, joined by commas, then the
	 * uri if it is shareable. For example, title T, artist A and year Y give listening_to T (A,
	 * Y). Without a title, the uri is used; with neither, or for null, the result is an empty
	 * string.
	 */
	private String describeTrack(AudioItem audioItem) {
		String message = "";
		if (audioItem != null) {
			String listeningTo = getString(R.string.listening_to);
			String trackTitle = audioItem.getTitle();
			if (trackTitle != null && trackTitle.length() > 0) {
				message = listeningTo + " " + trackTitle;
				String trackArtist = audioItem.getArtist();
				String trackAlbum = audioItem.getAlbum();
				String trackYear = audioItem.getYear();
				boolean hasArtist = trackArtist != null && trackArtist.length() > 0;
				boolean hasAlbum = trackAlbum != null && trackAlbum.length() > 0;
				boolean hasYear = trackYear != null && trackYear.length() > 0;
				if (hasArtist || hasAlbum || hasYear) {
					message = message + " (";
					if (hasArtist) {
						message = message + trackArtist;
						if (hasAlbum) {
							message = message + ", " + trackAlbum;
						}
						if (hasYear) {
							message = message + ", " + trackYear;
						}
					}
					else if (hasAlbum) {
						message = message + trackAlbum;
						if (hasYear) {
							message = message + ", " + trackYear;
						}
					}
					else if (hasYear) {
						message = message + trackYear;
					}
					message = message + ")";
				}
				if (audioItem.hasShareableUri()) {
					if (message.length() > 0) {
						message = message + " ";
					}
					message = message + audioItem.getUri();
				}
			}
			else {
				String trackPath = audioItem.getUri();
				if (trackPath != null && trackPath.length() > 0) {
					message = listeningTo + " " + audioItem.getUri();
				}
			}
		}
		return message;
	}

	/**
	 * Handles the transport buttons and indicator boxes. Play first hands the local playlist to
	 * the service, but only when the service has none, and pause, previous and next need a
	 * service. The shuffle box toggles between SEQUENTIAL and SHUFFLE, and the repeat box cycles
	 * OFF, ONE_TRACK, ALL_TRACKS, then back to OFF.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.play) {
			if (audioService != null && audioService.getPlaylist() == null) {
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
			}
			if (audioService != null) {
				startService(new Intent(audioService.getPlayAction()));
			}
		}
		else if (id == R.id.pause && audioService != null) {
			startService(new Intent(audioService.getPauseAction()));
		}
		else if (id == R.id.prev && audioService != null) {
			startService(new Intent(audioService.getRewindAction()));
		}
		else if (id == R.id.next && audioService != null) {
			startService(new Intent(audioService.getSkipAction()));
		}
		else if (id == R.id.indicator_shuffle_box) {
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			}
			else {
				setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
			}
		}
		else if (id == R.id.indicator_repeat_box) {
			RepeatMode repeatMode = getRepeatMode();
			switch (repeatMode) {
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
	 * Looks up the seek bar again and syncs it with the service: maximum and position, current and
	 * total time labels, the title when it is not cached, and the play/pause buttons. While
	 * playing, it schedules progressUpdater. Without both the bar and a service, only the lookup
	 * happens.
	 */
	final void refreshPlaybackState() {
		progressBar = (SeekBar)findViewById(R.id.seekbar);
		if (progressBar != null && audioService != null) {
			int maxProgress = 0;
			if (audioService.hasTrack()) {
				maxProgress = audioService.getDuration();
				progressBar.setMax(maxProgress);
				
				if (trackTitleView == null) {
					trackTitleView = (TextView)findViewById(R.id.track_title);
					trackTitleView.setText(audioService.getNowPlayingText());
				}
				
				int currentPos = audioService.getPosition();
				// A position of -1 from the service shows as progress 0 and 0:00.
				if (currentPos != -1) {
					progressBar.setProgress(currentPos);
					setCurrentTime(TimeFormatter.format(currentPos));
				}
				else {
					progressBar.setProgress(0);
					setCurrentTime("0:00");
				}
				
				int totalTime = audioService.getDuration();
				if (totalTime != -1) {
					setTotalTime(TimeFormatter.format(totalTime));
				}
				else {
					setTotalTime("0:00");
				}
				
				if (audioService.isPlaying()) {
					// progressUpdater is posted on the bar with a delay of 1000 ms.
					progressBar.postDelayed(progressUpdater, 1000);
				}
			}
			else {
				progressBar.setProgress(0);
			}
			// Each refresh installs a new listener object in place of the previous one.
			progressBar.setOnSeekBarChangeListener(new SeekBarProgressListener22(this));
			updatePlayButtons(audioService.isPlaying());
		}
	}

	/**
	 * Started by startTimeBlink on pause and stopped by stopTimeBlink, which also shows the time
	 * view again.
	 */
	DelayedAction progressTimer = new DelayedAction(new BlinkRunnable22(this));
	
	/**
	 * Posted by refreshPlaybackState one second ahead while playing.
	 */
	Runnable progressUpdater = new PlaybackProgressTask(this);

	/**
	 * Shows exactly one of the two buttons: pause while playing, play otherwise. Views are looked
	 * up lazily, and missing ones are skipped.
	 */
	void updatePlayButtons(boolean isPlaying) {
	    if (playButton == null) {
	    	playButton = (ImageButton)findViewById(R.id.play);
	    }
	    if (playButton != null) {
	    	if (isPlaying) {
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
	    	if (isPlaying) {
	    		pauseButton.setVisibility(View.VISIBLE);
	    	}
	    	else {
	    		pauseButton.setVisibility(View.GONE);
	    	}
	    }
	}

	/** Connection to the AudioService */
	private ServiceConnection audioConnection = new PlayerServiceConnection22(this);
	
	/**
	 * Shows the shuffle-on drawable only for SHUFFLE; SEQUENTIAL and any other value show
	 * shuffle-off.
	 */
	private void updateShuffleIndicator(PlaylistMode mode) {
		ImageView shuffleView = (ImageView)findViewById(R.id.indicator_shuffle);
		if (shuffleView != null) {
			switch (mode) {
			case SEQUENTIAL: {
				shuffleView.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
				}
			case SHUFFLE: {
				shuffleView.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
				}
			default: {
				shuffleView.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
				}
			}
		}
	}
	
	/**
	 * Picks the repeat drawable for OFF, ONE_TRACK or ALL_TRACKS; any other value shows
	 * repeat-off.
	 */
	private void updateRepeatIndicator(RepeatMode mode) {
		ImageView repeatView = (ImageView)findViewById(R.id.indicator_repeat);
		if (repeatView != null) {
			switch (mode) {
			case OFF: {
				repeatView.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
				}
			case ONE_TRACK: {
				repeatView.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
				}
			case ALL_TRACKS: {
				repeatView.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
				}
			default: {
				repeatView.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
				}
			}
		}
	}

	/** Connection to the AudioCacheService */
	private ServiceConnection cacheConnection = new CacheServiceConnection23(this);

	
	/**
	 * Reuses a single Toast and updates its text, so a new message replaces the shown one instead
	 * of queueing another. Empty or null messages are ignored.
	 */
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			if (statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (statusToast != null) {
				statusToast.setText(message);
				statusToast.show();
			}
		}
	}

	/**
	 * Looks up the total-time view once and caches it; the update is skipped when the layout lacks
	 * that view.
	 */
	private void setTotalTime(String formattedTime) {
		if (totalTimeView == null) {
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(formattedTime);
		}
	}

	/**
	 * Package-visible for the receivers. The view it caches is the same one stopTimeBlink needs.
	 */
	void setCurrentTime(String formattedTime) {
		if (currentTimeView == null) {
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(formattedTime);
		}
	}

	/** The playback mode handed to the service on connect, as read in onStart */
	static PlaybackMode getStartPosition() {
		return playerType;
	}

	/** Drops the pending track-info item once its lookup has answered or was cancelled */
	void dismissProgressDialog() {
		// Clearing it also keeps the item out of the saved state and out of the zero-age decision
		// for playlist loads.
		pendingTrackItem = null;
	}

	/** Drops the finished or cancelled lookup task; the track fields stay as set */
	void clearTrackInfo() {
		// After this, onDestroy has no lookup to cancel.
		trackInfoTask = null;
	}

	/** Pushes the track fields into the info views, as onPrepareDialog does for dialog 2 */
	void refreshTrackInfo() {
		// Passes null as the dialog because the id-2 branch only uses trackInfoView, and nothing
		// runs before onCreateDialog has inflated that view.
		if (trackInfoView != null) {
			onPrepareDialog(2, null);
		}
	}

	/** Cache sync starts on every connect */
	static void onPlayerConnected(Radio741 radio) {
		// Any previous refresh task is cancelled first, so at most one runs. The new task is given
		// this activity through its radio field before execute.
		handleCacheDisconnect(radio);
		radio.loadTask = new CacheStateRefreshTask();
		radio.loadTask.radio = radio;
		radio.loadTask.execute();
	}

	/** The cache sync stops when the cache service is lost */
	static void handleCacheDisconnect(Radio741 radio) {
		// Does nothing when no task exists; otherwise cancels the task with interruption and
		// clears the field.
		if (radio.loadTask != null) {
			radio.loadTask.cancel(true);
			radio.loadTask = null;
		}
	}
}
