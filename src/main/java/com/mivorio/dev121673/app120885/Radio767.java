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
import android.text.format.DateUtils;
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

/**
 * Implements OnClickListener for the transport buttons and the shuffle and repeat indicator boxes;
 * onClick dispatches on the clicked view's id.
 */
public class Radio767 extends ListActivity implements View.OnClickListener {

    // Offset from list positions to playlist indexes; decremented when a header view is added.
	private int headerCount = 0;
    /**
     * -1 means not yet resolved; onCreate fills it once from AppInfo.getAppId, and it then selects
     * the theme, the action bar setup and the app name used as fallback share text.
     */
    int dashboardIndex = -1;
    /**
     * When true, setupList adds an ad header view and a layout listener, and showScrollToTop adds
     * an ad footer; when false, the list gets neither.
     */
    boolean useHeaderFooter = true;
	/**
	 * Created on the first showToast call and reused afterwards, with only its text replaced for
	 * each new message.
	 */
	private Toast toast = null;
    /**
     * The ad view currently added below the list; setupList removes it and nulls this field before
     * adding listeners again, so repeated setup never stacks two footers.
     */
    View footerView;
    /**
     * Content view of the track info dialog, inflated in onCreateDialog; while it is null,
     * onPrepareDialog skips filling the info sections and refreshTrackInfo does nothing.
     */
    private View trackInfoView;

    /**
     * Looked up again by updateNowPlaying and cleared in onStop; AudioServiceReceiver ignores
     * position and now-playing text broadcasts while it is null.
     */
    SeekBar seekBar;

    /**
     * Together with bindingStarted this tells onStop whether unbindService must be called, and
     * playTrack binds again when it is false.
     */
    boolean serviceConnected = false;
    private boolean bindingStarted = false;

    /**
     * These four flags decide which context menu entries onCreateContextMenu adds and whether
     * onContextItemSelected acts on them; shareMenuEnabled instead decides whether the options
     * menu keeps its share item.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = false;
    
    /**
     * The cache sync task started by registerCacheCallbacks; onStop and unregisterCacheCallbacks
     * cancel it and drop the reference so at most one runs.
     */
    private Radio767CacheSyncTask loadTask;
    /**
     * The item whose track info is being fetched. It is saved in the bundle under
     * GettingTrackInfo, onPrepareDialog reads it to choose the lookup, and a non-null value makes
     * the playlist loader get a max age of zero.
     */
    AudioItem pendingItem;
    /**
     * The running track info lookup, kept so onDestroy can cancel it and so a finished lookup can
     * be dropped through resetTrackInfoDialog.
     */
    TrackInfoTask infoTask;
    /**
     * Each Started flag marks a background playlist job as under way and blocks onCreate and
     * onStart from starting another. The flags go into the instance bundle; the Id strings saved
     * with them are compared with this class name in onCreate, and a saved id that differs cancels
     * that job.
     */
    boolean playlistLoaderStarted;
	private String playlistLoaderId;
    boolean playlistExpanderStarted;
	private String playlistExpanderId;
    boolean playlistSaverStarted;
	private String playlistSaverId;
    
    /**
     * True while the track info dialog should show its fields; onPrepareDialog fills the dialog
     * only when it is set, and it also makes every loader request use a max age of zero.
     */
    boolean showingTrackInfo;
    /**
     * Text for the track info dialog sections. onPrepareDialog hides a section's heading,
     * separator line and text when its field is null or empty, and all six fields are saved and
     * restored through the bundle.
     */
    String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDetails; 
	/**
	 * List view state taken in onSaveInstanceState or onRestoreInstanceState; onResume applies it
	 * once and clears it.
	 */
	private Parcelable listState;
	/**
	 * Vertical scroll offset of the info dialog's scroll view, captured in onSaveInstanceState
	 * only while the dialog is showing, and defaulting to 0 when restored without one.
	 */
	int trackInfoScrollY;
    /**
     * Created and added to the action bar only on the onCreate path that starts the playlist
     * loader.
     */
    private com.markupartist.android.widget.e refreshAction;
    
    TextView timeCurrentView;
	private TextView totalTimeView;
	/**
	 * Nulling this reference makes updateNowPlaying look up the title view again and write the
	 * service's now-playing text into it; while it is set, updateNowPlaying leaves the title
	 * alone.
	 */
	TextView trackTitleView;
	private ImageButton playButton;
	private ImageButton pauseButton;
    private ImageView albumArtView;
    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;
    private LoadedPlaylistReceiver loadedPlaylistReceiver;
    private ExpandedPlaylistReceiver expandedPlaylistReceiver;
    private SavedPlaylistReceiver savedPlaylistReceiver;
    
    /**
     * Set true in onRetainNonConfigurationInstance and set back to false in every onPause.
     */
    private boolean configChanging;

    /**
     * Built while the activity is constructed on the main thread, so runnables posted to it run on
     * the UI thread.
     */
    private final Handler handler = new Handler();

    /**
     * Refreshed from PodcastPreferences in each onStart and handed out by syncCacheData.
     */
    private PlaybackMode sourceType = PlaybackMode.STREAM;
    boolean downloadEnabled = false;
    /**
     * The activity's own playlist, which can differ from the one the audio service plays. It is
     * set in onCreate on the direct path or by the loader and expander receivers, and it stays
     * null while a load is pending.
     */
    Playlist playlist;

    /**
     * cacheServiceBound and cacheBinding play the same roles for the cache service that
     * serviceConnected and bindingStarted play for playback; onStop unbinds when either is true.
     */
    boolean cacheServiceBound;
    private boolean cacheBinding = false;
    AudioCacheService audioCacheService;
    private ServiceConnection cacheConnection = new Radio767CacheConnection(this);
    
    //State of seek bar progress ticker.
    DelayedAction progressTimer = new DelayedAction(new Radio767BlinkRunnable(this));
    
    /**
     * Posted on the seek bar one second after updateNowPlaying sees the service playing.
     */
    Runnable progressUpdater = new Radio767ProgressRunnable(this);

    //Connection to the audio playback service.
	private ServiceConnection playbackConnection = new Radio767PlayerConnection(this);
	
	/**
	 * Null until the playback connection supplies it and again after onDestroy, so every handler
	 * that uses it checks for null first.
	 */
	AudioService audioService;

	/**
	 * Wires the controls, applies the theme, restores job state from the bundle, and then either
	 * starts the playlist loader or builds the playlist directly from resources and fills the
	 * list.
	 */
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.audio_list);
		
		// Each control is optional in the layout, so a listener is attached only to a view that
		// exists.
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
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
		View shuffleView = findViewById(R.id.indicator_shuffle_box);
		if (shuffleView != null)
			shuffleView.setOnClickListener(this);
		View repeatView = findViewById(R.id.indicator_repeat_box);
		if (repeatView != null)
			repeatView.setOnClickListener(this);
        // Resolved only once, so a value already set on this instance is kept.
        if (dashboardIndex == -1) {
            dashboardIndex = AppInfo.getAppId(this);
        }
        // The dashboard theme setting is passed on to AppInfo.applyTheme together with the app
        // index.
        int showTitle = MivorioDashboardActivity.getDashboardTheme(this);
        AppInfo.applyTheme(this, dashboardIndex, showTitle);
        AppInfo.getAppName(this, dashboardIndex);
        ListView list = getListView();
		// Registering for a context menu routes long presses on list rows to onCreateContextMenu.
		registerForContextMenu(list);

        View background = findViewById(R.id.background_frosting);
        // setBackgroundColor reads this value as ARGB, so an alpha of 0x7F lays the grey 0x333333
        // at about half opacity.
        if (background != null)
            background.setBackgroundColor(0x7F333333);

        // True when the bundle held a pending info item or a showing info dialog; it then forces
        // the loader's max age to zero.
        boolean wantsTrackInfo = false;
		if (savedState != null) {
            showingTrackInfo = savedState.getBoolean("ShowingTrackInfo");
			pendingItem = (AudioItem) savedState.getParcelable("GettingTrackInfo");
			wantsTrackInfo = pendingItem != null || showingTrackInfo;
			playlistLoaderStarted = savedState.getBoolean("PlaylistLoaderStarted");
			playlistExpanderStarted = savedState.getBoolean("PlaylistExpanderStarted");
			playlistSaverStarted = savedState.getBoolean("PlaylistSaverStarted");
			playlistLoaderId = savedState.getString("PlaylistLoaderId");
			playlistExpanderId = savedState.getString("PlaylistExpanderId");
			playlistSaverId = savedState.getString("PlaylistSaverId");
			// A non-null saved id that is not this class name counts as another owner's job, and
			// that job is cancelled; a null id, meaning nothing was saved, or a matching id leaves
			// the restored flag as it was.
			if (playlistLoaderId != null && !playlistLoaderId.equals(getClass().getName()))
				cancelPlaylistLoad();
			if (playlistExpanderId != null && !playlistExpanderId.equals(getClass().getName()))
				cancelPlaylistExpand();
		}
		
		// Skipped when the bundle says a load or expansion was already under way, so a second job
		// of the same kind is not started.
		if (!playlistLoaderStarted && !playlistExpanderStarted) {
			// Needing expansion means the playlist must come from the loader or expander services;
			// otherwise it is built synchronously right here.
			if (Playlist.needsExpansion(this, R.array.Radio767_track_types, R.array.Radio767_track_files)) {
				ActionBar bar = (ActionBar) findViewById(R.id.actionbar);
				if (bar != null) {
					refreshAction = bar.i().a(R.drawable.ic_title_refresh_default);
			        if (refreshAction != null) {
			        	refreshAction.a(new Radio767MenuItemClickListener(this));
			            bar.a(refreshAction);
			        }
				}
				Intent intent = new Intent(this, PlaylistLoader.class);
				intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio767_playlist.json");
				// The loader gets DateUtils.DAY_IN_MILLIS, which is 86,400,000 ms, unless track
				// info was showing or pending, in which case it gets 0.
				intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
							(!showingTrackInfo && !wantsTrackInfo ? DateUtils.DAY_IN_MILLIS : 0L));
				// The flag is set before startService so that onStart, which runs next, sees the
				// load as started and does not start another one.
				playlistLoaderStarted = true;
				startService(intent);
			} else {
                // The owner is set to this class name, which the loader and expander receivers
                // compare against to accept a playlist; shuffle and repeat come from the saved
                // preferences.
                playlist = new PlaylistBuilder(this).setPath("Radio767/radio_playlist_120885_121673_767")
						.addTracks(this, R.array.Radio767_track_files, R.array.Radio767_track_titles,
								R.array.Radio767_track_descriptions, R.array.Radio767_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlaylistMode(getPlaylistMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName())
						.build();
				// Only this direct path fills the list in onCreate; on the loader path the
				// receivers call setupList once a playlist arrives.
				setupList(list);
			}
		}

		// Makes the hardware volume keys control the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Binds the playback and cache services, registers the five receivers, restarts the loader
	 * when a load was lost while stopped, and refreshes the now-playing controls.
	 */
	@Override
	protected void onStart() {
		super.onStart();

        ActionBar bar = (ActionBar) findViewById(R.id.actionbar);
        if (bar != null)
            bar.b(dashboardIndex);

    	// Read again on every start, so a changed preference applies the next time the activity
    	// returns.
    	sourceType = PodcastPreferences.getDefaultPlayMode(this);

        // bindingStarted is set before bindService, so a second onStart before the connection
        // arrives does not bind twice, and onStop knows to unbind either way.
        if (!serviceConnected && !bindingStarted) {
			bindingStarted = true;
			// The playback service is bound through an action intent carrying player type 0.
			Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
        	bindService(intent, playbackConnection, BIND_AUTO_CREATE);
        }

        if (!cacheServiceBound) {
			// Marked before the bind call so that onStop unbinds even when the connection callback
			// has not arrived yet.
			cacheBinding = true;
			Intent cacheIntent = new Intent(this, AudioCacheService.class);
			cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
        	bindService(cacheIntent, cacheConnection, BIND_AUTO_CREATE);
        }

	    // Each receiver is nulled in onStop, so every start registers exactly one instance of each
	    // and every stop unregisters it.
	    if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
            // The default category is added to each filter, so the service broadcasts must carry
            // that category to match.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
	    	audioServiceReceiver = new AudioServiceReceiver(this);
		    if (audioServiceReceiver != null)
		    	registerReceiver(audioServiceReceiver, filter);
	    }

	    if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
	    	setRingtoneReceiver = new SetRingtoneReceiver(this);
		    if (setRingtoneReceiver != null)
		    	registerReceiver(setRingtoneReceiver, filter);
	    }

	    if (loadedPlaylistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
	    	loadedPlaylistReceiver = new LoadedPlaylistReceiver(this);
		    if (loadedPlaylistReceiver != null)
		    	registerReceiver(loadedPlaylistReceiver, filter);
	    }

	    if (expandedPlaylistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
	    	expandedPlaylistReceiver = new ExpandedPlaylistReceiver(this);
		    if (expandedPlaylistReceiver != null)
		    	registerReceiver(expandedPlaylistReceiver, filter);
	    }

	    if (savedPlaylistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
	    	savedPlaylistReceiver = new SavedPlaylistReceiver(this);
		    if (savedPlaylistReceiver != null)
		    	registerReceiver(savedPlaylistReceiver, filter);
	    }

	    // A load whose result was missed while stopped is started again when there is still no
	    // playlist.
	    if (playlist == null && !playlistLoaderStarted && !playlistExpanderStarted
	    		&& Playlist.needsExpansion(this, R.array.Radio767_track_types, R.array.Radio767_track_files)) {
			// Same request as onCreate's, except the zero max age now depends on pendingItem
			// rather than on the restored flags.
			Intent intent = new Intent(this, PlaylistLoader.class);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio767_playlist.json");
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
						(!showingTrackInfo && pendingItem == null ? DateUtils.DAY_IN_MILLIS : 0L));
			playlistLoaderStarted = true;
			startService(intent);
	    }

	    // Does nothing until audioService is set, which is the case on the first start because the
	    // connection has not arrived yet.
	    updateNowPlaying();
	}

	@Override
    protected void onResume() {
        super.onResume();

        if (listState != null) {
            // Restore the previously serialized list state data
            getListView().onRestoreInstanceState(listState);
            // Cleared once applied, so a later resume without newly saved state does not jump the
            // list back.
            listState = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Writes the list position, and the playlist's state and current track when a playlist
        // exists, into the activity preferences on every pause.
        savePlaybackState();
        configChanging = false;
    }

	@Override
	protected void onStop() {
	    super.onStop();

	    // The cache sync task is cancelled here because it holds a reference to this activity.
	    if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

        // Only unbind when bound or binding; unbinding an unbound connection throws IllegalArgumentException.
        if (serviceConnected || bindingStarted) {
	    	unbindService(playbackConnection);
            serviceConnected = false;
	    	bindingStarted = false;
        }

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

	    // Once its receiver is gone, a job's result broadcast can no longer arrive, so the
	    // matching Started flag is cleared with it; for the loader this lets onStart start it
	    // again when there is still no playlist.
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
	    
	    // Dropping these references makes updateNowPlaying and the receivers look the views up again
	    // after the next start.
	    trackTitleView = null;
	    seekBar = null;

        ActionBar bar = (ActionBar) findViewById(R.id.actionbar);
        if (bar != null)
            bar.c(View.GONE);
	}

	/**
	 * Cancels any running track info lookup and drops the service reference and the album art
	 * drawables.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

    	AudioService service = audioService;
	 
	    // Cancelling with interruption stops a lookup whose callback would otherwise reach a
	    // destroyed activity.
	    if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}

		pendingItem = null;
	    audioService = null;
    
		// Both drawables are cleared before the view reference is dropped.
		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}
	
	/**
	 * Sends the loader a CANCEL command as a start request and then asks it to stop; the local
	 * flag is cleared and the id emptied, and onCreate treats an empty saved id as another
	 * owner's.
	 */
	final void cancelPlaylistLoad() {
		Intent intent = new Intent(this, PlaylistLoader.class);
		playlistLoaderStarted = false;
		playlistLoaderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this,
				PlaylistLoader.class));
		stopService(intent);
	}
	
	/**
	 * Same sequence as cancelPlaylistLoad, for the expander.
	 */
	final void cancelPlaylistExpand() {
		Intent intent = new Intent(this, PlaylistExpander.class);
		playlistExpanderStarted = false;
		playlistExpanderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this,
				PlaylistExpander.class));
		stopService(intent);
	}
	
    /**
     * Only records that a configuration change is under way; the retained object itself comes from
     * the superclass.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        super.onSaveInstanceState(state);

	    // Save list state
	    listState = getListView().onSaveInstanceState();
    	state.putParcelable("listState", listState);
	    // Stored only when set; on restore a missing key reads back as null, which means no lookup
	    // was pending.
	    if (pendingItem != null)
	    	state.putParcelable("GettingTrackInfo", pendingItem);
        state.putBoolean("ShowingTrackInfo", showingTrackInfo);

	    // The scroll offset is captured only while the info dialog is showing and its view exists;
	    // otherwise TrackInfoScrollY stays absent and restores as 0.
	    if (showingTrackInfo && trackInfoView != null) {
	    	View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
			    trackInfoScrollY = scrollView.getScrollY();
	           	state.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
	    }
		
        state.putString("TrackInfoTitle", trackInfoTitle);
        state.putString("TrackInfoAlbum", trackInfoAlbum);
        state.putString("TrackInfoArtist", trackInfoArtist);
        state.putString("TrackInfoYear", trackInfoYear);
        state.putString("TrackInfoShoutcast", trackInfoShoutcast);
        state.putString("TrackInfoDescription", trackInfoDetails);
        
        // The job flags and owner ids are saved so that onCreate can tell whether a job is already
        // under way or must be cancelled.
        state.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
        state.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
        state.putBoolean("PlaylistSaverStarted", playlistSaverStarted);
        state.putString("PlaylistLoaderId", playlistLoaderId);
        state.putString("PlaylistExpanderId", playlistExpanderId);
        state.putString("PlaylistSaverId", playlistSaverId);
    }

    /**
     * Runs after onStart and sets listState, which onResume then applies. The job flags and ids
     * were already taken from this bundle in onCreate, which may have changed them, so they are
     * not reread here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

		//Get saved list state
	    listState = savedInstanceState.getParcelable("listState");
	    pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
        showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
        trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
        trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
        trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
        trackInfoYear = savedInstanceState.getString("TrackInfoYear");
        trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
        trackInfoDetails = savedInstanceState.getString("TrackInfoDescription");
        trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

    }
    
    /**
     * Attaches the adapter for the current playlist and restores the saved scroll position. It is
     * called from onCreate, startPlayback and both playlist receivers each time a playlist
     * arrives.
     */
    void setupList(ListView list) {
		if (list != null) {
            // A header is added only while no adapter is set, because older ListView versions
            // accept header views only before setAdapter; this also keeps later calls from adding
            // a second header.
            if (list.getAdapter() == null && useHeaderFooter) {
                View header = AdLoader.inflateAdView(getLayoutInflater());
                if (header != null) {
                    getListView().addHeaderView(header);
                    // headerCount becomes -1 with one header, and onListItemClick and the context
                    // menu add it to list positions: list position 1 then maps to playlist index
                    // 0, and the header at position 0 maps to -1.
                    --headerCount;
                }
            }

			// A footer from an earlier setup is removed so that only the one added later through
			// showScrollToTop remains.
			if (footerView != null) {
				list.removeFooterView(footerView);
				footerView = null;
			}
            if (useHeaderFooter) {
                ViewTreeObserver observer = list.getViewTreeObserver();
                // A listener can only be added while the observer is alive; a dead observer would
                // throw.
                if (observer.isAlive()) {
                    observer.addOnGlobalLayoutListener(new Radio767LayoutListener(this));
                }
            }
			// The first call creates the adapter, and later calls only swap its playlist, which
			// keeps the header and the current adapter.
			if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio767));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			
		    // Uses the activity-private preferences that savePlaybackState writes, not the named
		    // file that holds the shuffle and repeat modes.
		    SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		    if (prefs != null) {
			    // Restores what savePlaybackState stored; with nothing saved the list starts at the top
			    // (0, 0).
			    int listIndex = prefs.getInt("listIndex", 0);
			    int listTop = prefs.getInt("listTop", 0);
			    getListView().setSelectionFromTop(listIndex, listTop);
		    }
   		}
    }

    // Adds the ad view below the list.
    void showScrollToTop() {
        if (useHeaderFooter) {
            footerView = AdLoader.inflateAdView(getLayoutInflater());
            if (footerView != null)
                getListView().addFooterView(footerView);
        }
    }

    // Whether the audio cache holds a file for the given uri.
    boolean hasNowPlayingReference(String uri) {
        // Returns false for a missing cache service or for a null or empty uri without touching
        // the file system; otherwise it checks for the file at the cache's path for that uri.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getPath(uri)).exists();
    }

    static boolean isCacheTrackingEnabled() {
        return false;
    }

    /**
     * Refreshes the seek bar range and progress, the time labels, the title and the play/pause
     * buttons from the service, and does nothing while the seek bar view or the service is
     * missing.
     */
    final void updateNowPlaying() {
        // Looked up on every call, which restores the field that onStop cleared.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
    	if (seekBar != null && audioService != null) {
	    	if (audioService.hasTrack()) {
	    		seekBar.setMax(audioService.getDuration());
	    		// The title is written only when the view reference is null, which happens after
	    		// onStop, after playTrack, and on the first call.
	    		if (trackTitleView == null) {
	    		    trackTitleView = (TextView) findViewById(R.id.track_title);	
		    	    trackTitleView.setText(audioService.getNowPlayingText());
	    		}

		    	int posn = audioService.getPosition();
		    	// A position of -1 is shown as 0:00 with empty progress; any other position sets
		    	// the bar and the elapsed text from the same value.
		    	if (posn != -1) {
		    		seekBar.setProgress(posn);
		    		setElapsedTime(TimeFormatter.format(posn));
		    	} else {
		    		seekBar.setProgress(0);
		    		setElapsedTime("0:00");
		    	}
		    	
	    		int total = audioService.getDuration();
		    	// A duration of -1 is likewise shown as 0:00.
		    	if (total != -1)
		    		setTotalTime(TimeFormatter.format(total));
		    	else
		    		setTotalTime("0:00");
		    	
	    		// Schedules progressUpdater 1000 ms later, and only while playing.
	    		if (audioService.isPlaying())
                    seekBar.postDelayed(progressUpdater, 1000l);	    			
	    	} else {
	    		seekBar.setProgress(0);
	    	}
	    	// A fresh listener is installed on every refresh, replacing the previous one.
	    	seekBar.setOnSeekBarChangeListener(new Radio767SeekBarListener(this));

	    	updatePlayPauseButtons(audioService.isPlaying());
    	}
    }

    /**
     * Shows exactly one of the two buttons: pause while playing and play otherwise; each button is
     * looked up lazily and skipped if absent from the layout.
     */
    void updatePlayPauseButtons(boolean playing) {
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
	 * Takes a playlist index, already adjusted by headerCount, makes it the current track, hands
	 * the playlist to the service with auto-play off, and then sends the play command for that
	 * index.
	 */
	private void playTrack(int position) {
        if (playlist != null) {
	    	playlist.setCurrentIndex(position);
        }
		// The adapter is the PlaylistAdapter that setupList set, so it is indexed by playlist
		// position rather than by list position.
		AudioItem item = (AudioItem) getListAdapter().getItem(position);
		if (item != null) {
	        if (audioService != null) {
		    	audioService.setPlaylist(playlist);
		    	audioService.refreshPlaylist();
		    	audioService.setAutoPlay(false);
	        }

	        // Without a service only the playlist's current index changes; nothing is played.
	        if (audioService == null)
	        	return;
	        Intent intent = new Intent(audioService.getPlayAction());
	        intent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
	        startService(intent);

	        // Nulling the title view makes updateNowPlaying set the new title.
	        trackTitleView = null;
	    	// When not yet connected, the play intent doubles as the bind intent; otherwise the
	    	// controls are refreshed right away.
	    	if (!serviceConnected) {
				bindingStarted = true;
	    		bindService(intent, playbackConnection, BIND_AUTO_CREATE);
	    	} else {
	    		updateNowPlaying();
	    	}
		}
	}
	
	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// With one header, headerCount is -1: a tap at list position 3 plays index 2, and a tap on
		// the header gives -1 and is skipped.
		int index = headerCount + position;
		if (index >= 0)
			playTrack(index);

		super.onListItemClick(list, view, position, id);
	}

    /**
     * Applies the mode to the service and to the local playlist, updates the indicator, stores the
     * mode name in the named preferences file, and shows the message when it is not empty.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        if (audioService != null)
    	    audioService.setRepeatMode(mode);
        if (playlist != null)
            playlist.setRepeatMode(mode);

        updateRepeatIndicator(mode);
        
	    SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
	    if (prefs != null) {
	    	SharedPreferences.Editor editor = prefs.edit();
	        if (editor != null) {
		    	editor.putString("REPEAT_MODE", mode.name());
		    	// commit writes synchronously, so a getRepeatMode call right after this reads the
		    	// new value.
		    	editor.commit();
	        }
	    }
	    
	    if (message != null && message.length() > 0)
	    	showToast(message);
    }

    /**
     * Sets the mode on both playlists. In shuffle mode the local playlist is shuffled, and the
     * service's is shuffled only when there is no local playlist or when hasSameOrder reports the
     * two orders differ.
     */
    private void setPlaylistMode(PlaylistMode mode, String message) {
        if (playlist != null) {
            playlist.setPlaylistMode(mode);

            if (mode == PlaylistMode.SHUFFLE)
                playlist.shuffle();
        }

        Playlist oldPlaylist = (audioService != null ? audioService.getPlaylist() : null);

        if (oldPlaylist != null) {
        	oldPlaylist.setPlaylistMode(mode);
        	
        	if (mode == PlaylistMode.SHUFFLE) {
        		if (playlist == null || !oldPlaylist.hasSameOrder(playlist))
        			oldPlaylist.shuffle();
        	}
        }
        
		updateShuffleIndicator(mode);
	    
	    SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
	    if (prefs != null) {
	    	SharedPreferences.Editor editor = prefs.edit();
	    	if (editor != null) {
		    	editor.putString("PLAYLIST_MODE", mode.name());
		    	editor.commit();
	    	}
	    }
	    
	    if (message != null && message.length() > 0)
	    	showToast(message);
    }
    
	/**
	 * Reads the stored mode name from the named preferences, defaulting to OFF when none is
	 * stored; a stored name that matches no constant makes valueOf throw.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;
		
	    SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
	    if (prefs != null) {
	        String value = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
	        mode = RepeatMode.valueOf(value);
	    }
	    
	    // The playlist, then the service, then OFF are consulted only when no preferences object
	    // was returned.
	    if (mode == null) {
	    	if (playlist != null)
	    		mode = playlist.getRepeatMode();
	    	else if (audioService != null)
	    		mode = audioService.getRepeatMode();
	    	else
	    		mode = RepeatMode.OFF;
	    }
	    
	    return mode;
	}
	
    /**
     * Same lookup as getRepeatMode for the shuffle mode, with SEQUENTIAL as the default.
     */
    final PlaylistMode getPlaylistMode() {
		PlaylistMode mode = null;
		
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
	        String value = prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name());
	        mode = PlaylistMode.valueOf(value);
        }
        
	    if (mode == null) {
	    	if (playlist != null)
	    		mode = playlist.getPlaylistMode();
	    	else if (audioService != null)
	    		mode = audioService.getPlaylistMode();
	    	else
	    		mode = PlaylistMode.SEQUENTIAL;
	    }
	    
	    return mode;
	}
	
	/**
	 * Saves the first visible row and the top offset of the first child: if row 12 is first and
	 * its top sits 30 px above the list, listIndex is 12 and listTop is -30, and setupList's
	 * setSelectionFromTop(12, -30) restores the same view.
	 */
	final void savePlaybackState() {
		//
		//Obtain and save listview position.
		//
		int listIndex = getListView().getFirstVisiblePosition();
		View c = getListView().getChildAt(0);
		// An empty list has no child, so the offset defaults to 0.
		int listTop = c == null ? 0 : c.getTop();

	    SharedPreferences prefs = getPreferences(MODE_PRIVATE);
	    if (prefs != null) {
	    	SharedPreferences.Editor editor = prefs.edit();
	    	if (editor != null) {
		        editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listTop);

                // The player state and current index are saved only when a playlist exists.
                if (playlist != null) {
		            editor.putString("playerState", playlist.getPlayerState().name());
		            editor.putInt("currentTrack", playlist.getCurrentIndex());
                }

                editor.commit();
	    	}
	    }
	}

	/**
	 * The shuffle item offers the opposite of the current mode, and the repeat submenu checks the
	 * entry that matches the stored repeat mode.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem shuffle = menu.findItem(R.id.shuffle_mode);
		if (shuffle != null) {
			PlaylistMode mode = getPlaylistMode();
			if (mode == PlaylistMode.SEQUENTIAL) {
				shuffle.setTitle(getString(R.string.audio_options_menu_shuffle_on));
		        shuffle.setIcon(R.drawable.ic_menu_shuffle);
			} else {
				shuffle.setTitle(getString(R.string.audio_options_menu_shuffle_off));
		        shuffle.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		}

		MenuItem repeat = menu.findItem(R.id.repeat_mode);
		if (repeat != null) {
			SubMenu submenu = repeat.getSubMenu();
			if (submenu != null) {
				RepeatMode mode = getRepeatMode();
				// Any repeat mode other than ALL_TRACKS and ONE_TRACK checks the off entry.
				int id = R.id.repeat_mode_off;
				switch (mode) {
				case ALL_TRACKS: 
					id = R.id.repeat_mode_all;
					break;
				case ONE_TRACK:
					id = R.id.repeat_mode_single;
					break;
				default:
					break;
				}
				MenuItem option = submenu.findItem(id);
				if (option != null)
					option.setChecked(true);
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		// With the field as initialized, the share item is removed from the menu.
		if (!shareMenuEnabled)
			menu.removeItem(R.id.share);
		
		return true;
	}

	/**
	 * Items that are not handled here, including the repeat entries when there is no playlist, go
	 * to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

    	switch (item.getItemId()) {
    	case R.id.shuffle_mode:
    		if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
    			setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
    		else
    			setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
    		handled = true;
    		break;
    	case R.id.repeat_mode_off:
    		if (playlist != null) {
    			setRepeatMode(RepeatMode.OFF, "Repeat is off.");
    			handled = true;
    		}
    		break;
    	case R.id.repeat_mode_single:
    		if (playlist != null) {
    			setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
    			handled = true;
    		}
    		break;
    	case R.id.repeat_mode_all:
    		if (playlist != null) {
    			setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
    			handled = true;
    		}
    		break;
    	case R.id.share: {
    		// The share text is built from, in order, the service's now-playing title and
    		// shareable uri, then the local playlist's current item, then the app name.
    		String text = "";
            if (audioService != null && audioService.hasTrack()) {
            	String title = audioService.getNowPlayingText();
	            if (title != null && title.length() > 0) {
	            	// A title equal to the no_track string counts as no title; with a title of X
	            	// and a shareable uri u, the text becomes the listening_to string, then X,
	            	// then u, joined by spaces.
	            	if (!title.equals(getString(R.string.no_track)))
	            		text = getString(R.string.listening_to) + " " + title;
	            }

	            AudioItem currentItem = audioService.getCurrentItem();
	            if (currentItem != null && currentItem.hasShareableUri()) {
	            	if (text.length() > 0)
	            		text += " ";
	            	text += currentItem.getUri();
	            }
            } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            	AudioItem currentItem = playlist.getCurrentItem();
            	text = buildShareText(currentItem);
            }

            // If every source gave empty text, the app name for dashboardIndex is shared.
            if (text.length() == 0) {
                String name = AppInfo.getAppName(this, dashboardIndex);
            	text = getString(R.string.listening_to) + " " + name;
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
			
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

        if (!handled)
        	handled = super.onOptionsItemSelected(item);

        return handled;
	}
	
	/**
	 * Builds the row menu. Items carry the action as the group id (1 to 6) and the raw list
	 * position as the item id, which onContextItemSelected converts back with headerCount.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// With one header, a long press at list position 3 becomes playlist index 2; the header
		// itself gives -1, fails isValidIndex, and gets no menu items.
		int position = info.position + headerCount;

        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem item = playlist.getItem(position);
            if (item != null) {
        		menu.setHeaderTitle(item.getTitle());
        		// The track info entry is added only when the item exists; otherwise the header
        		// shows the generic title.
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

			// The stop entry is added for every valid row regardless of the flags.
			menu.add(5, info.position, 0, R.string.audio_context_menu_stop);
        }
	}

	/**
	 * Dispatches on the group id set in onCreateContextMenu; the item id is converted back to a
	 * playlist index first.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
    	int id = item.getItemId();
    	boolean rval = false;

        // An id of -1 is not a row item and goes straight to the superclass.
        if (id != -1) {
        	int position = id + headerCount;

        	Intent serviceIntent;
        	int group = item.getGroupId();
    		switch (group) {
    		case 1:
    	        //Set as ringtone
    		    if (ringtoneEnabled)
    		    	setRingtone(position, RingtoneManager.TYPE_RINGTONE);
    	    	// The entry is reported as handled even when its flag is off and nothing happens.
    	    	rval = true;
    			break;
    		case 2:
    	        //Set as notification sound
    		    if (notificationEnabled)
    		    	setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
    	    	rval = true;
    			break;
    		case 3:
    	        //Set as alarm sound
    		    if (alarmEnabled)
    		    	setRingtone(position, RingtoneManager.TYPE_ALARM);
    	    	rval = true;
    			break;
    		case 4:
    			//Share track
    	        if (shareEnabled) {
    	            Intent intent = null;
    	    		if (playlist != null) {
    		            AudioItem audioItem = playlist.getItem(position);
    		            if (audioItem != null) {
        	            	String text = buildShareText(audioItem);
    	            	    // A share text that comes out empty falls back to the app name, as in
    	            	    // the options menu.
    	            	    if (text.length() == 0) {
    	                        String name = AppInfo.getAppName(this, dashboardIndex);
    	                    	text = getString(R.string.listening_to) + " " + name;
    	            	    }

                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                            intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
    		            } else {
    			            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
    		            }
    		    	} else {
	    		        Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
    		    	}
					if (intent != null)
						startActivity(intent);
    	        }
    	    	rval = true;
    			break;
    		case 5:
                //Stop playback
                if (audioService != null) {
                    serviceIntent = new Intent(audioService.getStopAction());
                    startService(serviceIntent);
                }
    	    	rval = true;
    			break;
    		case 6:
	    		//Show track info
                if (playlist != null) {
                    AudioItem item2 = playlist.getItem(position);
                    if (item2 != null) {
	                    item2.getTrackType().isStream();
	                    // pendingItem must be set before showDialog, because onPrepareDialog reads
	                    // it to start the lookup.
	                    pendingItem = item2;
        	            showDialog(DIALOG_GETTING_TRACK_INFO);
                    }
                }
    	    	rval = true;
    			break;
    		case 11:
	    		//Download and play track
	            if (playlist != null) {
		            AudioItem item3 = playlist.getItem(position);
		            // Only downloadable items that are not streams are downloaded. Without a bound
		            // cache service, the request goes out as a DOWNLOAD start command whose
		            // AUTOPLAY extra matches the third argument of the direct call.
		            if (item3 != null && item3.isDownloadable() && !item3.getTrackType().isStream()) {
		            	if (audioCacheService != null) {
		            		audioCacheService.download(item3.getUri(), false, true);
		            	} else {
                            Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                            intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", item3.getUri());
                            intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
                            startService(intent);
		            	}
		            }
	            }
    	    	rval = true;
    			break;
    		case 12:
	    		//Download track
	            if (playlist != null) {
		            AudioItem item3 = playlist.getItem(position);
		            if (item3 != null && item3.isDownloadable() && !item3.getTrackType().isStream()) {
		            	if (audioCacheService != null) {
		            		audioCacheService.download(item3.getUri(), false, false);
		            	} else {
                            Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                            intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", item3.getUri());
                            intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
                            startService(intent);
		            	}
		            }
	            }
    	    	rval = true;
    			break;
    		case 13:
    			//Cancel download
	            if (playlist != null) {
	            	// Cancelling needs the bound cache service; without it nothing happens.
	            	if (audioCacheService != null) {
			            AudioItem item3 = playlist.getItem(position);
			            if (item3 != null)
			            	audioCacheService.cancelDownload(item3.getUri());
	            	}
	            }
    	    	rval = true;
    			break;
    		case 14:
	    		//Play track
    			playTrack(position);
    	    	rval = true;
    			break;
    		case 15:
	    		//Play track
    			playTrack(position);
    	    	rval = true;
    			break;
    		case 16:
	    		//Pause playback
	            if (audioService != null && playlist != null) {
	            	// Pause and stop act only when the service plays a playlist matching this one
	            	// and the chosen row is its current track.
	            	if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                        audioService.refreshPlaylist();
		            	audioService.setAutoPlay(false);
                        serviceIntent = new Intent(audioService.getPauseAction());
                        startService(serviceIntent);
	            	}
	            }
    	    	rval = true;
    			break;
    		case 17:
	    		//Stop playback
	            if (audioService != null && playlist != null) {
	            	if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                        audioService.refreshPlaylist();
		            	audioService.setAutoPlay(false);
                        serviceIntent = new Intent(audioService.getStopAction());
                        startService(serviceIntent);
	            	}
	            }
    	    	rval = true;
    			break;
    		case 18:
    			//Restart track (rewind to beginning)
	            if (audioService != null && playlist != null) {
            	    boolean changed = false;
            	    // For the playing track, the service seeks to 0 and the cached progress is
            	    // reset; for any other track, only the cached progress is reset, which needs
            	    // the cache service. Either change redraws the rows.
            	    if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                        audioService.refreshPlaylist();
		            	audioService.setAutoPlay(false);
        				audioService.seekTo(0);
	            		if (audioCacheService != null) {
	            			audioCacheService.setProgress(playlist.getItemKey(position), 0);
	            		}
            		    changed = true;
	            	} else if (audioCacheService != null) {
		            	audioCacheService.setProgress(playlist.getItemKey(position), 0);
	            		changed = true;
	            	}
            		if (changed) {
    	            	ListAdapter la = getListAdapter();
		                if (la != null) {
		                	BaseAdapter ba = (BaseAdapter) la;
		                	ba.notifyDataSetChanged();
		                }
            		}
	            }
    	    	rval = true;
    			break;
    		case 19:
	    		//Delete cached file
	            if (playlist != null) {
		            AudioItem item3 = playlist.getItem(position);
		            if (item3 != null) {
		            	if (audioCacheService != null) {
		            		audioCacheService.deleteCache(item3.getUri());
		            	} else {
        					Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
        					intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", item3.getUri());
        					startService(intent);
		            	}
		            }
	            }
    	    	rval = true;
    			break;
    		default:
    			rval = super.onContextItemSelected(item);
    			break;
    		}
        } else {
        	rval = super.onContextItemSelected(item);
        }

        return rval;
    }

	/**
	 * Dialog ids for showDialog; onCreateDialog builds each dialog once and onPrepareDialog runs
	 * before every showing.
	 */
	static final int DIALOG_ABOUT = 0;
	static final int DIALOG_LOADING_PLAYLIST = 1;
    static final int DIALOG_TRACK_INFO = 2;
    static final int DIALOG_GETTING_TRACK_INFO = 3;
    
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		ProgressDialog progDlg;
		
		switch (id) {
		case DIALOG_ABOUT:
			try {
				// If the package lookup fails, the exception is swallowed and dlg stays null.
				dlg = AboutDialogFactory.create(this);
			} catch (PackageManager.NameNotFoundException e) {
				//ignore
			}
			break;
		case DIALOG_LOADING_PLAYLIST:
			progDlg = new ProgressDialog(this);
			dlg = progDlg;
			progDlg.setMessage(getString(R.string.loading));
			progDlg.setIndeterminate(true);

			dlg.setOnCancelListener(new Radio767CancelListener(this));
			break;
        case DIALOG_TRACK_INFO:
			LayoutInflater inflater = LayoutInflater.from(this);

			// Kept in a field so onPrepareDialog and refreshTrackInfo can fill the same view
			// later.
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

	    	dlg = new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(R.string.ok, new Radio767ClickResetListener(this))
                    .setOnCancelListener(new Radio767CancelResetListener(this))
                    .create();
	    	break;
        case DIALOG_GETTING_TRACK_INFO:
			progDlg = new ProgressDialog(this);
			dlg = progDlg;
			progDlg.setMessage(getString(R.string.getting_track_info));
			progDlg.setIndeterminate(true);

			dlg.setOnCancelListener(new Radio767CancelTask(this));
			break;
		default:
			dlg = super.onCreateDialog(id);
			break;
		}
		
		return dlg;
	}

	/**
	 * For the info dialog this fills each section from the track fields. For the progress dialog
	 * it starts the lookup for pendingItem, choosing a stream lookup, an asset metadata read, or a
	 * loader by uri.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
    	if (id == DIALOG_TRACK_INFO) {
		    // Skipped while no info is showing or before the view exists; the dialog argument is
		    // never read in this branch, which lets refreshTrackInfo pass null.
		    if (showingTrackInfo && trackInfoView != null) {
		    	//Explicitly set each of these, since recycling will require it.
		    	TextView titleView = (TextView) trackInfoView.findViewById(R.id.title_text);
		    	if (titleView != null) {
		    		if (trackInfoTitle != null && trackInfoTitle.length() > 0)
		    			titleView.setText(trackInfoTitle);
		    		else
		    			titleView.setText(getString(R.string.no_title));
		    	}

    			View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
    			View artistLine = trackInfoView.findViewById(R.id.artist_line);
       		    TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
		    	if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
			    	if (artistHeading != null)
			    		artistHeading.setVisibility(View.VISIBLE);
			    	if (artistLine != null)
			    		artistLine.setVisibility(View.VISIBLE);
			    	if (artistText != null) {
			    		artistText.setText(trackInfoArtist);
			    		artistText.setVisibility(View.VISIBLE);
			    	}
		    	} else {
			    	if (artistHeading != null)
			    		artistHeading.setVisibility(View.GONE);
			    	if (artistLine != null)
			    		artistLine.setVisibility(View.GONE);
			    	if (artistText != null)
			    		artistText.setVisibility(View.GONE);
		    	}
		    		
		    	View albumHeading = trackInfoView.findViewById(R.id.album_heading);
		    	View albumLine = trackInfoView.findViewById(R.id.album_line);
		    	TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
		    	if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
			    	if (albumHeading != null)
			    		albumHeading.setVisibility(View.VISIBLE);
			    	if (albumLine != null)
			    		albumLine.setVisibility(View.VISIBLE);
			    	if (albumText != null) {
			    		albumText.setText(trackInfoAlbum);
			    		albumText.setVisibility(View.VISIBLE);
			    	}
		    	} else {
			    	if (albumHeading != null)
			    		albumHeading.setVisibility(View.GONE);
			    	if (albumLine != null)
			    		albumLine.setVisibility(View.GONE);
			    	if (albumText != null) {
			    		albumText.setVisibility(View.GONE);
			    	}
		    	}
		    		
		    	View yearHeading = trackInfoView.findViewById(R.id.year_heading);
		    	View yearLine = trackInfoView.findViewById(R.id.year_line);
		    	TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
		    	if (trackInfoYear != null && trackInfoYear.length() > 0) {
			    	if (yearHeading != null)
			    		yearHeading.setVisibility(View.VISIBLE);
			    	if (yearLine != null)
			    		yearLine.setVisibility(View.VISIBLE);
			    	if (yearText != null) {
			    		yearText.setText(trackInfoYear);
			    		yearText.setVisibility(View.VISIBLE);
			    	}
		    	} else {
			    	if (yearHeading != null)
			    		yearHeading.setVisibility(View.GONE);
			    	if (yearLine != null)
			    		yearLine.setVisibility(View.GONE);
			    	if (yearText != null) {
			    		yearText.setVisibility(View.GONE);
			    	}
		    	}
		    		
		    	View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
		    	View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
		    	TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
		    	if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
			    	if (shoutcastHeading != null)
			    		shoutcastHeading.setVisibility(View.VISIBLE);
			    	if (shoutcastLine != null)
			    		shoutcastLine.setVisibility(View.VISIBLE);
			    	if (shoutcastText != null) {
			    		shoutcastText.setText(trackInfoShoutcast);
			    		shoutcastText.setVisibility(View.VISIBLE);
			    	}
		    	} else {
			    	if (shoutcastHeading != null)
			    		shoutcastHeading.setVisibility(View.GONE);
			    	if (shoutcastLine != null)
			    		shoutcastLine.setVisibility(View.GONE);
			    	if (shoutcastText != null) {
			    		shoutcastText.setVisibility(View.GONE);
			    	}
		    	}
		    		
		    	View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
		    	View descriptionLine = trackInfoView.findViewById(R.id.description_line);
		    	TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
		    	if (trackInfoDetails != null && trackInfoDetails.length() > 0) {
			    	if (descriptionHeading != null)
			    		descriptionHeading.setVisibility(View.VISIBLE);
			    	if (descriptionLine != null)
			    		descriptionLine.setVisibility(View.VISIBLE);
			    	if (descriptionText != null) {
			    		descriptionText.setText(trackInfoDetails);
			    		descriptionText.setVisibility(View.VISIBLE);

    					ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
    					if (scrollView != null) {
                            // The runnable is queued on the scroll view, so it runs after the
                            // description text set just above.
                            scrollView.post(new Radio767ScrollRunnable(this, scrollView));
    					}
			    	}
		    	} else {
			    	if (descriptionHeading != null)
			    		descriptionHeading.setVisibility(View.GONE);
			    	if (descriptionLine != null)
			    		descriptionLine.setVisibility(View.GONE);
			    	if (descriptionText != null) {
			    		descriptionText.setVisibility(View.GONE);
			    	}
		    	}
		    }
    	} else if (id == DIALOG_GETTING_TRACK_INFO) {
    		AudioItem item = pendingItem;
		    if (item != null) {
		    	if (item.getTrackType().isStream()) {
		    		pendingItem = item;
		    		Radio767StreamInfoCallback callback = new Radio767StreamInfoCallback(this, item);
			        StreamInfoTask task = new StreamInfoTask(callback);
			        infoTask = task;
			        task.execute(item.getUri());
		        } else {
	            	pendingItem = item;
	            	Radio767TrackInfoCallback callback = new Radio767TrackInfoCallback(this, item);
	                // Asset items are read through a file descriptor from the app's assets; other
	                // non-stream items are looked up by their uri.
	                if (item.isAsset()) {
			            MetadataExtractTask task = new MetadataExtractTask(callback);
	                    this.infoTask = task;
	                    try {
	                    	String assetPath = item.getUri();
	                    	// With a folder of music and an item uri of a.mp3, the asset opened is
	                    	// music/a.mp3; a null or empty folder leaves the uri as the path.
	                    	String baseFolder = playlist != null ? playlist.getFolder() : null;
	                    	if (baseFolder != null && !"".equals(baseFolder))
	                    		assetPath = baseFolder + "/" + assetPath;
	                        AssetFileDescriptor info = getAssets().openFd(assetPath);
	                        task.execute(info);
						} catch (IOException e) {
							e.printStackTrace();
		    				infoTask = null;
		    				pendingItem = null;
		    				if (handler != null) {
		                        handler.post(new Radio767NoInfoRunnable(this, item));
		    				}
						}
	                } else {
	                    String streamURL = item.getUri();
			            TrackInfoLoader task = new TrackInfoLoader(callback);
			            this.infoTask = task;
	                    task.execute(streamURL);
	                }
		        }
		    } else if (handler != null) {
                handler.post(new Radio767TrackInfoErrorRunnable(this));
		    }
    	} else {
    		super.onPrepareDialog(id, dialog);
    	}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    private void setRingtone(int position, int type) {
        // Asks SetRingtoneService to use the selected track as a ringtone,
        // notification sound or alarm sound.
	    String storageState = Environment.getExternalStorageState();

	    // External storage must be mounted; otherwise only a toast naming the ringtone type is
	    // shown.
	    if (Environment.MEDIA_MOUNTED.equals(storageState)) {
	    	if (playlist != null) {
		    	AudioItem item = null;
	            // An index outside the playlist leaves item null, which leads to the
	            // could-not-get-item toast.
	            if (playlist.isValidIndex(position))
			    	item = playlist.getItem(position);

	        	if (item != null) {
	                //Live streams can't be used.
	                if (item.getTrackType().isStream()) {
	                    Toast.makeText(this,
	                            getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)),
	                            Toast.LENGTH_LONG).show();
	                } else {
	            	    Intent intent = new Intent(this, SetRingtoneService.class);
				    	intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", item);
				    	intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER",
				    			playlist.getFolder());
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
	        Toast.makeText(this,
                    getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps the three RingtoneManager types to display names and throws IllegalArgumentException
     * for any other type; setRingtone is only called with those three.
     */
    private String getRingtoneTypeName(int type) {
    	String name = null;
    	switch (type) {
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
    		throw new IllegalArgumentException("Invalid type: " + type);
    	}
    	return name;
    }
    
    /**
     * Returns an empty string for a null item. With a title it gives the listening_to string and
     * the title, then the non-empty artist, album and year in parentheses, then the uri if
     * shareable; without a title it uses the uri instead, or stays empty.
     */
    private String buildShareText(AudioItem item) {
    	String text = "";

    	if (item != null) {
        	String title = item.getTitle();
            if (title != null && title.length() > 0) {
            	String prefix = getString(R.string.listening_to) + " ";
            	text = prefix + title;
    
            	String csv = "";
            	String csv1 = item.getArtist();
            	boolean b1 = (csv1 != null && csv1.length() > 0);
            	String csv2 = item.getAlbum();
            	boolean b2 = (csv2 != null && csv2.length() > 0);
            	String csv3 = item.getYear();
            	boolean b3 = (csv3 != null && csv3.length() > 0);
            	// Only non-empty parts are joined with commas: with artist A, no album and year Y,
            	// the text gains (A, Y).
            	if (b1 || b2 || b3) {
                	text += " (";
            		
            		if (b1) {
            			csv += csv1;
            			if (b2)
            				csv += ", " + csv2;
            			if (b3)
                			csv += ", " + csv3;
            		} else if (b2) {
            			csv += csv2;
            			if (b3)
                			csv += ", " + csv3;
            		} else if (b3) {
            			csv += csv3;
            		}
            		text += csv;
            		text += ")";
            	}
            	
            	//This is also included in the share text
                if (item.hasShareableUri()) {
    	        	if (text.length() > 0)
    	        		text += " ";
                	text += item.getUri();
                }
            } else {
            	title = item.getUri();
                if (title != null && title.length() > 0) {
                	String prefix = getString(R.string.listening_to) + " ";
                	text = prefix + item.getUri();
                }
            }
    	}
    	
    	return text;
    }
    
    /**
     * Reads both modes from preferences and redraws both indicators.
     */
    void updateIndicators() {
    	updateShuffleIndicator(getPlaylistMode());
    	updateRepeatIndicator(getRepeatMode());
    }

	private void updateShuffleIndicator(PlaylistMode mode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            switch (mode) {
    	    case SEQUENTIAL:
                // Any mode other than SHUFFLE shows the off icon.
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

    private void updateRepeatIndicator(RepeatMode mode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch (mode) {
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
    
    private void showToast(String message) {
    	if (message != null && message.length() > 0) {
    		// The toast is created empty once, and each message replaces its text before it is
    		// shown.
    		if (toast == null)
        		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    		if (toast != null) {
    			toast.setText(message);
    			toast.show();
    		}
    	}
    }

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// The transport buttons need a connected service and do nothing without one, while the
		// shuffle and repeat boxes work without it.
		if (viewId == R.id.play && audioService != null) {
			Intent intent;
	    	// The service receives this playlist only when it has none; a playlist it already has
	    	// is kept.
	    	if (audioService != null && audioService.getPlaylist() == null) {
				audioService.setPlaylist(playlist);
	    		audioService.refreshPlaylist();
	    	}
    		intent = new Intent(audioService.getPlayAction());
	        startService(intent);
		} else if (viewId == R.id.pause && audioService != null) {
			Intent intent = new Intent(audioService.getPauseAction());
	        startService(intent);
		} else if (viewId == R.id.prev && audioService != null) {
			Intent intent = new Intent(audioService.getRewindAction());
	        startService(intent);
		} else if (viewId == R.id.next && audioService != null) {
			Intent intent = new Intent(audioService.getSkipAction());
	        startService(intent);
		} else if (viewId == R.id.indicator_shuffle_box) {
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
				setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			else
				setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
		} else if (viewId == R.id.indicator_repeat_box) {
			// Each tap advances the repeat mode one step: OFF to ONE_TRACK, ONE_TRACK to
			// ALL_TRACKS, and ALL_TRACKS back to OFF.
			RepeatMode mode = getRepeatMode();
			switch (mode) {
			case OFF: 
				setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
				break;
			case ONE_TRACK:
				setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
				break;
			case ALL_TRACKS:
				setRepeatMode(RepeatMode.OFF, "Repeat is off.");
				break;
			default:
				break;
			}
		}
	}
	
	private void setTotalTime(String time) {
		// Both time views are looked up lazily and cached; a layout without them leaves the text
		// unset.
		if (totalTimeView == null)
			totalTimeView = (TextView) findViewById(R.id.time_total);
		if (totalTimeView != null)
			totalTimeView.setText(time);
	}

	void setElapsedTime(String time) {
		if (timeCurrentView == null)
			timeCurrentView = (TextView) findViewById(R.id.time_current);
		if (timeCurrentView != null)
			timeCurrentView.setText(time);
	}

    void stopProgressTicker() {
    	// The ticker is stopped only once the elapsed view is known, and that view is made visible
    	// again.
    	if (progressTimer != null && timeCurrentView != null) {
		    progressTimer.stop();
		    timeCurrentView.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Clears the progress and shows 0:00, looking the seek bar up again if onStop cleared it.
     */
    void resetSeekBar() {
    	if (seekBar == null)
    		seekBar = (SeekBar) findViewById(R.id.seekbar);
    	if (seekBar != null)
    		seekBar.setProgress(0);
    	setElapsedTime("0:00");
    }
    
    /**
     * Started by AudioServiceReceiver when the service reports Paused.
     */
    void startProgressTicker() {
    	if (progressTimer != null)
    		progressTimer.start();
    }

	//Hands the given playlist to the audio service, carrying over the service's current
	//track and state when the service was using a matching playlist.
	void mergePlaylist(Playlist updates) {
		// If the service had no playlist, updates is handed over unchanged. If its playlist equals
		// the activity's, only the player state is copied. A differing playlist that matches
		// updates passes on its current index, and one that does not match ends the method without
		// any handover.
		if (audioService != null && updates != null) {
			Playlist prev = audioService.getPlaylist();
			if (prev != null) {
				Playlist.ensureInitialized();

				if (!prev.equals(playlist)) {
					if (prev.matches(updates)) {
						int index = prev.getCurrentIndex();
						// The index is recomputed when the service's index is -1 or no longer
						// points at the item it is playing: first by item in updates, then by uri,
						// so a track reordered from position 4 to 7 keeps playing at 7.
						if (index == -1 || !AudioItem.isSame(prev.getItem(index), audioService.getCurrentItem())) {
							AudioItem item = audioService.getCurrentItem();
							if (item != null) {
								index = updates.indexOf(item);
								if (index == -1) {
									index = updates.indexOfUri(item.getUri());
								}
							} else {
								// With no current item, the index becomes -1, which fails
								// isValidIndex and leaves the updates index as it was.
								index = -1;
							}
						}
						
						//If there is a valid current index, set the updates index as well.
						if (updates.isValidIndex(index))
							updates.setCurrentIndex(index);
					} else {
						return;
					}
				}
				
				// The service's player state is copied onto the new playlist before the handover.
				updates.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(updates);
			audioService.refreshPlaylist();
		}
	}
	
	/**
	 * Sends the current playlist to PlaylistSaver under the same file name the loader reads;
	 * SavedPlaylistReceiver clears the flag on either success or error.
	 */
	void savePlaylist() {
		Intent intent = new Intent(this, PlaylistSaver.class);
		intent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", playlist);
		intent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio767_playlist.json");
		playlistSaverStarted = true;
        startService(intent);
	}
	
	/**
	 * Builds a playlist with this station's path, modes and owner but no tracks, and asks
	 * PlaylistExpander to fill it from the resource arrays, showing the loading dialog until
	 * ExpandedPlaylistReceiver removes it.
	 */
	void startPlayback() {
		Intent intent = new Intent(this, PlaylistExpander.class);
		Playlist active = new PlaylistBuilder(this).setPath("Radio767/radio_playlist_120885_121673_767")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
		if (active != null) {
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", active);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID",
					R.array.Radio767_track_files);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID",
					R.array.Radio767_track_titles);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID",
					R.array.Radio767_track_descriptions);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID",
					R.array.Radio767_track_types);
			playlistExpanderStarted = true;
	        startService(intent);
			showDialog(DIALOG_LOADING_PLAYLIST);
		} else {
			Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
			setupList(getListView());
		}
	}

	/** The play mode last read from the preferences, handed to the audio service on connect. */
	PlaybackMode syncCacheData() {
		return sourceType;
	}

	/** Milliseconds as the time text the controls show. */
	static String formatTime(int millis) {
		return TimeFormatter.format(millis);
	}

	/** Drops the pending track-info item once its lookup has answered or was cancelled. */
	void clearInfoTask() {
		pendingItem = null;
	}

	/** Drops the finished or cancelled lookup task; the track fields stay as set. */
	void resetTrackInfoDialog() {
		infoTask = null;
	}

	/** Pushes the track fields into the info views, as onPrepareDialog does for the info dialog. */
	void refreshTrackInfo() {
		if (trackInfoView != null) {
			// Passing a null dialog works because the info branch of onPrepareDialog never reads
			// its dialog argument.
			onPrepareDialog(DIALOG_TRACK_INFO, null);
		}
	}

	/** Cache sync starts on every connect. */
	void registerCacheCallbacks() {
		// Cancelling first makes sure only one sync task runs after repeated connects.
		unregisterCacheCallbacks();
		loadTask = new Radio767CacheSyncTask();
		// The activity is set on the task before execute, so the background work can reach it.
		loadTask.radio = this;
		loadTask.execute();
	}

	/** The cache sync stops when the cache service is lost. */
	void unregisterCacheCallbacks() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	public static class AudioCacheServiceReceiver extends BroadcastReceiver {
	    Radio767 activity;

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        Radio767.isCacheTrackingEnabled();
	    }

	}

	public static class AudioServiceReceiver extends BroadcastReceiver {
	    final Radio767 activity;

	    public AudioServiceReceiver(Radio767 activity) {
	        super();
	        this.activity = activity;
	    }

	    /**
	     * Maps service broadcasts onto the controls: state changes update the title, buttons,
	     * ticker and rows, position changes move the seek bar, text changes update the title, and
	     * errors show the service's now-playing text.
	     */
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
	            String stateName = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
	            intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
	            // The state extra must name a PlayerState constant; valueOf throws for any other
	            // name.
	            PlayerState state = PlayerState.valueOf(stateName);
	            switch (state) {
	            // Preparing shows the pause button, stops the ticker and resets the progress
	            // shown, and writes the title only when the service is connected.
	            case Preparing:
	                if (activity.audioService != null) {
	                    activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
	                    if (activity.trackTitleView != null)
	                        activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
	                }
	                activity.updatePlayPauseButtons(true);
	                activity.stopProgressTicker();
	                if (activity.seekBar != null) {
	                    activity.seekBar.setProgress(0);
	                    activity.setElapsedTime("0:00");
	                }
	                break;
	            case Stopped:
	                activity.resetSeekBar();
	                activity.updatePlayPauseButtons(false);
	                activity.stopProgressTicker();
	                break;
	            case Playing:
	                activity.updateNowPlaying();
	                activity.updatePlayPauseButtons(true);
	                activity.stopProgressTicker();
	                break;
	            // Paused is the only state that starts the progress ticker; every other listed
	            // state stops it.
	            case Paused:
	                activity.updatePlayPauseButtons(false);
	                activity.startProgressTicker();
	                break;
	            default:
	                break;
	            }

				//Show state of the current position (could be STOPPED if playlist ended).
	        	ListAdapter la = activity.getListAdapter();
	            if (la != null) {
	            	BaseAdapter ba = (BaseAdapter) la;
	                ba.notifyDataSetChanged();
	            }
	        } else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
		    	// Position updates are applied only while the seek bar reference is set, between
		    	// updateNowPlaying and onStop.
		    	if (activity.seekBar != null) {
					int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
		    		activity.seekBar.setProgress(position);
		    		activity.setElapsedTime(TimeFormatter.format(position));
		    	}
	        } else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
	            // Text changes are also applied only while the seek bar is set. An empty text
	            // falls back to the service's own text, or to the no_track string when there is no
	            // service.
	            if (activity.seekBar != null) {
	            	String title = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
	            	if (title == null || title.length() == 0) {
	                    if (activity.audioService != null) {
	                    	title = activity.audioService.getNowPlayingText();
	                    } else {
	                    	title = activity.getString(R.string.no_track); 
	                    }
	            	}
	                activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
	                if (activity.trackTitleView != null)
	                    activity.trackTitleView.setText(title);
	            }
	        } else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)) {
	            // Nothing to do for track changes.
	        } else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
		    	if (activity.audioService != null) {
		    	    activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);	
		    	    if (activity.trackTitleView != null)
		    	    	activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
		    	}
	        }
	    }
	}

	public static class ExpandedPlaylistReceiver extends BroadcastReceiver {
	    final Radio767 activity;

	    public ExpandedPlaylistReceiver(Radio767 activity) {
	        super();
	        this.activity = activity;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
		    String action = intent.getAction();
	    	if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
	            boolean wasPlaying = false;
		    	// True when the service has no playlist or plays one matching the activity's
		    	// previous playlist; the service then gets the new playlist again after the merge.
		    	if ((activity.audioService != null) && (activity.audioService.getPlaylist() == null || 
	            		activity.audioService.getPlaylist().matches(activity.playlist))) {
	                wasPlaying = true;
		    	}

		    	RepeatMode repeat = activity.getRepeatMode();
	            PlaylistMode shuffle = activity.getPlaylistMode();

	    		Playlist active = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
	    		if (active != null) {
	                // A playlist from another owner is dropped and the loader is started instead,
	                // with a max age of zero while track info is showing and a day otherwise.
	                if (!activity.getClass().getName().equals(active.getOwner())) {
	                	//The expanded playlist belongs to another activity; load this one's instead.
			            Intent loader = new Intent(activity, PlaylistLoader.class);
			            loader.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
			            		"Radio767_playlist.json");
			            loader.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
	                            activity.showingTrackInfo ? 0L : DateUtils.DAY_IN_MILLIS);
			            activity.playlistLoaderStarted = true;
			            activity.startService(loader);
			            activity.removeDialog(Radio767.DIALOG_LOADING_PLAYLIST);
			            activity.playlistExpanderStarted = false;
			            return;
	                }

	                activity.playlist = active;

		            // The stored modes, read before the swap, are applied to the new playlist so
		            // preferences win over whatever the expander produced.
		            activity.playlist.setRepeatMode(repeat);
	                activity.playlist.setPlaylistMode(shuffle);

	                activity.mergePlaylist(activity.playlist);

	                //Setup list here
	                activity.setupList(activity.getListView());

	                activity.updateIndicators();

	        		// Saved right away, so the next load can find this expanded playlist.
	        		activity.savePlaylist();

	        	    if (wasPlaying) {
	        	        activity.audioService.setPlaylist(activity.playlist);
	        	        activity.audioService.refreshPlaylist();
	        	    }
	    		}

	            activity.removeDialog(Radio767.DIALOG_LOADING_PLAYLIST);
	    		activity.playlistExpanderStarted = false;
			} else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
	            activity.removeDialog(Radio767.DIALOG_LOADING_PLAYLIST);
	            activity.playlistExpanderStarted = false;
			}
		}
	}

	/**
	 * Takes the loader's result. A usable saved playlist is installed and re-saved; otherwise the
	 * playlist is built from resources through startPlayback.
	 */
	public static class LoadedPlaylistReceiver extends BroadcastReceiver {
	    final Radio767 activity;

	    public LoadedPlaylistReceiver(Radio767 activity) {
	        super();
	        this.activity = activity;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
		    String action = intent.getAction();
	    	if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
	            boolean wasPlaying = false;
		    	if ((activity.audioService != null) && (activity.audioService.getPlaylist() == null || 
	            		activity.audioService.getPlaylist().matches(activity.playlist))) {
	                wasPlaying = true;
		    	}

		    	RepeatMode repeat = activity.getRepeatMode();
	            PlaylistMode shuffle = activity.getPlaylistMode();

	    		// A null playlist in the loaded broadcast only clears the loader flag.
	    		Playlist loaded = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
	    		if (loaded != null) {
	                // A saved playlist from another owner is ignored, and the playlist is built
	                // again through startPlayback.
	                if (!activity.getClass().getName().equals(loaded.getOwner())) {
	                	//The saved playlist belongs to another activity; build this one's instead.
	                    activity.playlistLoaderStarted = false;
	                    activity.startPlayback();
	                    return;
	                }
	                activity.playlist = loaded;

		            activity.playlist.setRepeatMode(repeat);
	                activity.playlist.setPlaylistMode(shuffle);

	                activity.mergePlaylist(activity.playlist);

	                //Setup list here
	                activity.setupList(activity.getListView());

	                activity.updateIndicators();

	        		activity.savePlaylist();

	        	    if (wasPlaying) {
	        	        activity.audioService.setPlaylist(activity.playlist);
	        	        activity.audioService.refreshPlaylist();
	        	    }
	    		}

	            activity.playlistLoaderStarted = false;
			} else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
	            activity.playlistLoaderStarted = false;
	            activity.startPlayback();
			} else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
	            // An error only clears the flag; with the playlist still null, the next onStart
	            // starts the loader again.
	            activity.playlistLoaderStarted = false;
			}
		}
	}

	public static class SavedPlaylistReceiver extends BroadcastReceiver {
	    final Radio767 activity;

	    public SavedPlaylistReceiver(Radio767 activity) {
	        super();
	        this.activity = activity;
	    }

	    /**
	     * Success and error both clear the saver flag; nothing else changes.
	     */
	    @Override
	    public void onReceive(Context context, Intent intent) {
		    String action = intent.getAction();
	    	if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
	            activity.playlistSaverStarted = false;
			} else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
	            activity.playlistSaverStarted = false;
			}
		}
	}

	public static class SetRingtoneReceiver extends BroadcastReceiver {
	    final Radio767 activity;

	    public SetRingtoneReceiver(Radio767 activity) {
	        super();
	        this.activity = activity;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
	            intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
	            intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE",
	                    RingtoneManager.TYPE_RINGTONE);
	            intent.getStringExtra("RINGTONE_FILE");
	        }
	    }
	}
}
