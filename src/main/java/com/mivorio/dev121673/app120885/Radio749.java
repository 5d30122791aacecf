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
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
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
 * Lists the radio tracks and controls their playback through the audio service.
 */
public class Radio749
    extends ListActivity
    implements View.OnClickListener {
    /// <summary>
    /// Binds to the audio service used for audio playback. 
    /// </summary>
    private ServiceConnection audioServiceConnection = new Radio749PlaybackConnection(this);
    /// Binds to the audio cache service.
    private ServiceConnection cacheServiceConnection = new Radio749CacheConnection(this);
    /// Blinks the current time while playback is paused.
    DelayedAction positionTimer = new DelayedAction(new BlinkRunnable13(this));
    /// Updates the UI with the current playback position.
    Runnable positionUpdater = new ProgressUpdateRunnable12(this);
    // Theme to use
    int themeId = -1;
    /// Should we show the header?
    boolean showHeader = true;
    /// The saved state of the list.
    private Parcelable savedListState;
    /// The displayed playlist.
    Playlist playlist;
    /// Plays audio references in a playlist.
    AudioService audioService;
    /// Receives status changes from the audio service.
    private AudioServiceReceiver audioServiceReceiver;
    
    boolean cacheServiceBound;
    /**
     * Every use checks for null. Download and delete then go through intents instead.
     */
    AudioCacheService audioCacheService;

    /// <summary>
    /// Receives reports of a completed ringtone-setting operation.
    /// </summary>
    private SetRingtoneReceiver setRingtoneReceiver;
    
    /// <summary>
    /// Receives reports of a completed load-playlist operation.
    /// </summary>
    private LoadedPlaylistReceiver loadedPlaylistReceiver;
    
    /// <summary>
    /// Receives reports of a completed expand-playlist operation.
    /// </summary>
    private ExpandedPlaylistReceiver expandedPlaylistReceiver;

    /// <summary>
    /// Receives reports of a completed save-playlist operation.
    /// </summary>
    private SavedPlaylistReceiver savedPlaylistReceiver;
    
    /**
     * Set true by onRetainNonConfigurationInstance and cleared in onPause.
     */
    private boolean pausedByUser;
    private boolean destroyed = false;
    CacheStore pendingCache;
    
    /// Background task cancelled when the activity stops.
    private Radio749CacheSyncTask loaderTask;
    
    /// Which type of player to use.
    private static PlaybackMode playerType = PlaybackMode.STREAM;

    /// The footer of the displayed list.
    View footerView;

    /// The progress bar for the current playback position.
    SeekBar seekBar;

    /// UI for displaying the current playback position.
    TextView currentTimeView;

    /// UI for displaying the total time of the current track.
    private TextView totalTimeView;

    /// The name of the track being played.
    TextView trackTitleView;

    /// The display view for the album art.
    private ImageView albumArtView;
    
    /// The play button.
    private ImageButton playButton;
    
    /// The pause button.
    private ImageButton pauseButton;
    
    /// The view shown in the track-info display dialog.
    private View trackInfoView;

    /// The vertical position of the track info display.
    int trackInfoScrollY;
    
    /// The title of the track being described in the track info display.
    String trackInfoTitle;
    
    /// The album title of the track being described in the track info display.
    String trackInfoAlbum;
    
    /// The artist of the track being described in the track info display.
    String trackInfoArtist;
    
    /// The release year of the track being described in the track info display.
    String trackInfoYear;

    /// The server for the track being described in the track info display.
    String trackInfoShoutcast;
    
    /// The description of the track being described in the track info display.
    String trackInfoDescription;
    
    boolean trackInfoRequested = false;
    
    /// Item to display track info for
    AudioItem trackInfoItem;
    
    /// Task for getting track info.
    TrackInfoTask trackInfoTask;
    
    /// Whether the track info display is visible.
    boolean showingTrackInfo;
    
    /// Toast view for showing results of command requests to the user.
    private Toast toast = null;

    /// Connected to the service.
    boolean serviceBound = false;

    /// Connecting to the service.
    private boolean serviceConnecting = false;

    /// Connecting to the cache service.
    private boolean cacheConnecting = false;

    /// <summary>
    /// Offset between list positions and playlist track indexes.
    /// </summary>
    private int headerOffset;

    /// <summary>
    /// Refresh playlist button on action bar
    /// </summary>
    private com.markupartist.android.widget.e actionBarRefresh;
    
    /// <summary>
    /// Posts work to the main thread.
    /// </summary>
    private final Handler handler = new Handler();
    
    /// Context menu enablers.
    private boolean ringtoneMenuEnabled = false;
    /**
     * shareMenuEnabled controls the per-track context entry. shareEnabled controls the options
     * menu Share item.
     */
    private boolean notificationMenuEnabled = false;
    private boolean alarmMenuEnabled = false;
    private boolean shareMenuEnabled = true;
    private boolean shareEnabled = false;
    
    /// Whether we are loading the playlist.
    boolean playlistLoaderStarted;
    /**
     * Class name of the activity that started the loader. It is restored from saved state and
     * compared against this class in onCreate.
     */
    private String playlistLoaderId;
    
    /// Whether we are expanding the playlist
    boolean playlistExpanderStarted;
    private String playlistExpanderId; 
    
    /// Whether we are saving the playlist
    boolean playlistSaverStarted;
    private String playlistSaverId;
    
    /// <summary>
    /// Initializes the display of the activity.
    /// </summary>
    /// <param name="savedInstanceState">Saved state from the last time
    /// the activity was run. Null if the activity has not been run before.</param>
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Call base implementation.
        super.onCreate(savedInstanceState);

        // Display the layout.
        setContentView(R.layout.audio_list);
        
        // The buttons may already be cached by setPlayPauseVisible. Otherwise they are looked up
        // here.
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
        ImageButton button = (ImageButton)findViewById(R.id.prev);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (ImageButton)findViewById(R.id.next);
        if (button != null) {
            button.setOnClickListener(this);
        }
        View view = findViewById(R.id.indicator_shuffle_box);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = findViewById(R.id.indicator_repeat_box);
        if (view != null) {
            view.setOnClickListener(this);
        }
        
        // Set the theme
        if (themeId == -1) {
            // -1 means no theme has been chosen yet, so it is read from AppInfo only once.
            themeId = AppInfo.getAppId(this);
        }
        AppInfo.applyTheme(this, themeId, MivorioDashboardActivity.getDashboardTheme(this));
        AppInfo.getAppName(this, themeId);
        
        // Create context menu.
        ListView listView = getListView();
        // The context menu is attached to the whole list. onCreateContextMenu filters out header
        // rows by index.
        registerForContextMenu(listView);

        // Set the background color.
        view = findViewById(R.id.background_frosting);
        if (view != null) {
            // ARGB 0x7F333333 is dark gray at about half opacity.
            view.setBackgroundColor(0x7F333333);
        }
        
        boolean haveTrackInfo = false;
        
        if (savedInstanceState != null) {
            
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            
            // Get saved track information
            trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
            // A restored info item means a request was in progress. It also forces a fresh
            // playlist load below.
            if (trackInfoItem != null) {
                haveTrackInfo = true;
            }
            
            playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
            playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
            playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");
            
            playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
            playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
            playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
            
            // Clean up background services.
            if (playlistLoaderId != null && !playlistLoaderId.equals(this.getClass().getName())) {
                // The saved id holds the class name of the activity that started the loader. A
                // different name means the running loader was started for another activity, so it
                // is cancelled and this activity builds its own list.
                cancelPlaylistLoader();
            }
            if (playlistExpanderId != null && !playlistExpanderId.equals(this.getClass().getName())) {
                cancelPlaylistExpander();
            }
        }

        // Only build the list if no background service is already working on it.
        if (!playlistLoaderStarted && !playlistExpanderStarted) {

            // If the playlist has to be loaded or expanded, do it in the background.
            if (Playlist.needsExpansion(this,
                R.array.Radio749_track_types,
                R.array.Radio749_track_files)) {

                // The refresh button is added only for playlists built in the background.
                ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
                if (actionBar != null) {
                    actionBarRefresh = actionBar.i().a(R.drawable.ic_title_refresh_default);
                    if (actionBarRefresh != null) {
                        actionBarRefresh.a(new Radio749MenuClickListener(this));
                        actionBar.a(actionBarRefresh);
                    }
                }
                
                // Load the playlist in the background.
                Intent intent = new Intent(this, PlaylistLoader.class);
                intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio749_playlist.json");
                // A max age of 86400000 ms is 24 hours. Zero is passed while the track info dialog
                // is showing or a track info request was restored from saved state.
                intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (showingTrackInfo||haveTrackInfo) ? 0L : 86400000L);
                // Set before startService so a state save that happens before the loader reports
                // back still records the loader as running.
                playlistLoaderStarted = true;
                startService(intent);

            } else {

                // Build a new playlist.
                playlist = new PlaylistBuilder(this)
                .setPath("Radio749/radio_playlist_120885_121673_749")
                .addTracks(this, R.array.Radio749_track_files, R.array.Radio749_track_titles, R.array.Radio749_track_descriptions, R.array.Radio749_track_types)
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(this.getClass().getName())
                .build();

                // Display the track list.
                updateListView(listView);
            }
        }

        // Make the volume keys control the media volume.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /// <summary>
    /// Binds to the audio service and hooks up event receivers.
    /// </summary>
    @Override
    protected void onStart() {
        
        // Call base implementation.
        super.onStart();
        
        // Set the theme
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        // Applies the theme to the action bar on every start.
        if (actionBar != null) {
            actionBar.b(themeId);
        }
        
        // Get the preferred player type.
        playerType = PodcastPreferences.getDefaultPlayMode(this);
        
        // Create the service if it doesn't exist.
        if (!serviceBound && !serviceConnecting) {
            // Set before bindService so a second onStart before the connection callback does not
            // bind twice. onStop clears it together with serviceBound.
            serviceConnecting = true;

            // Create the intent that refers to the service used
            // to play the track.
            Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
            intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }

        // Bind the cache service if it isn't bound.
        if (!cacheServiceBound) {
            cacheConnecting = true;
            Intent cacheIntent = new Intent(this, AudioCacheService.class);
            cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
            bindService(cacheIntent, cacheServiceConnection, Context.BIND_AUTO_CREATE);
        }

        // Create a receiver for the audio service if it doesn't exist.
        if (audioServiceReceiver == null) {
            
            // Create the intent that listens for broadcasts.
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
            // One receiver handles all five service broadcasts. It is registered here and
            // unregistered in onStop.
            intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            
            // Create the object receiving updates from the service.
            audioServiceReceiver = new AudioServiceReceiver();
            
            // Register the receiver.
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, intentFilter);
            }
        }

        // Create the intent that listens for the ringtone having been set.
        if (setRingtoneReceiver == null) {
            
            // Create the intent filter for receiving ringtone-set reports.
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            
            // Create the broadcast receiver for ringtone-set reports.
            setRingtoneReceiver = new SetRingtoneReceiver();
            
            // Register the broadcast receiver.
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, intentFilter);
            }
        }
        
        // Create the intent that listens for the playlist having been loaded.
        if (loadedPlaylistReceiver == null) {
            
            // Create the intent filter for receiving loaded-playlist reports.
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            
            // Create the broadcast receiver for loaded-playlist reports.
            loadedPlaylistReceiver = new LoadedPlaylistReceiver();
            
            // Register the broadcast receiver.
            if (loadedPlaylistReceiver != null) {
                registerReceiver(loadedPlaylistReceiver, intentFilter);
            }

            // A load whose result was missed while stopped is started again now that it can be
            // received.
            if (playlist == null && !playlistLoaderStarted && !playlistExpanderStarted
                    && Playlist.needsExpansion(this, R.array.Radio749_track_types, R.array.Radio749_track_files)) {
                Intent loadIntent = new Intent(this, PlaylistLoader.class);
                loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio749_playlist.json");
                loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (showingTrackInfo || trackInfoItem != null) ? 0L : 86400000L);
                playlistLoaderStarted = true;
                startService(loadIntent);
            }
        }

        // Create the intent that listens for the playlist having been expanded.
        if (expandedPlaylistReceiver == null) {
            
            // Create the intent filter for receiving expanded-playlist reports.
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            
            // Create the broadcast receiver for expanded-playlist reports.
            expandedPlaylistReceiver = new ExpandedPlaylistReceiver();
            
            // Register the broadcast receiver.
            if (expandedPlaylistReceiver != null) {
                registerReceiver(expandedPlaylistReceiver, intentFilter);
            }
        }
        
        // Create the intent that listens for the playlist having been saved.
        if (savedPlaylistReceiver == null) {
            
            // Create the intent filter for receiving saved-playlist reports.
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            
            // Create the broadcast receiver for saved-playlist reports.
            savedPlaylistReceiver = new SavedPlaylistReceiver();
            
            // Register the broadcast receiver.
            if (savedPlaylistReceiver != null) {
                registerReceiver(savedPlaylistReceiver, intentFilter);
            }
        }
        
        // Update audio controls
        updatePlaybackUi();
    }

    /// <summary>
    /// Restores the previously saved displayed position.
    /// </summary>
    @Override
    protected void onResume() {
        
        // Call base implementation.
        super.onResume();

        // Restore the previous scroll position.
        if (savedListState != null) {
            // The state is used once and then cleared, so a later resume does not jump back to it.
            getListView().onRestoreInstanceState(savedListState);
            savedListState = null;
        }
    }
    
    /// <summary>
    /// Called when controls lose the focus.
    /// </summary>
    @Override
    protected void onPause() {
        
        // Call base implementation.
        super.onPause();
        
        // Save the scroll position.
        savePlaybackPosition();
        
        // Clear this flag for the next resume.
        pausedByUser = false;
    }

    /// <summary>
    /// Unhooks event receivers and unbinds the audio service.
    /// </summary>
    @Override
    protected void onStop() {
        // Call base implementation.
        super.onStop();
        
        // Cancel any remaining asynchronous task.
        if (loaderTask != null) {
            // cancel(true) may interrupt the task's worker thread. The field is cleared so a later
            // stop does not cancel it twice.
            loaderTask.cancel(true);
            loaderTask = null;
        }
        
        // Disconnect from the audio service, also while a bind is still pending.
        if (serviceBound || serviceConnecting) {
            // The service is bound only between onStart and onStop. onStart binds again because
            // both flags are cleared here.
            unbindService(audioServiceConnection);
            serviceBound = false;
            serviceConnecting = false;
        }

        // Disconnect from the cache service, also while a bind is still pending.
        if (cacheServiceBound || cacheConnecting) {
            unbindService(cacheServiceConnection);
            cacheServiceBound = false;
            cacheConnecting = false;
        }
        
        // Unhook the receivers.
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        
        if (loadedPlaylistReceiver != null) {
            unregisterReceiver(loadedPlaylistReceiver);
            loadedPlaylistReceiver = null;
            // The completion broadcast cannot be received once the receiver is gone, so the
            // Started flag is cleared with it. Otherwise a later onCreate would wait for a report
            // that never comes.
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

        // Cleared so updatePlaybackUi looks these views up again after a restart.
        trackTitleView = null;
        seekBar = null;
        
        // Hide the action bar refresh button.
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        if (actionBar != null) {
            // Hides the action bar refresh button while the activity is stopped.
            actionBar.c(View.GONE);
        }
    }
    
    /// <summary>
    /// Last-minute resource reclamation.
    /// </summary>
    @Override
    protected void onDestroy() {
        
        // Call base implementation.
        super.onDestroy();
        
        AudioService audioService = this.audioService;
        
        // Cancel any remaining asynchronous task.
        if (trackInfoTask != null) {
            // Cancelled here so the info task's callback is not left holding the destroyed
            // activity.
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        
        trackInfoItem = null;
        this.audioService = null;
        
        if (albumArtView != null) {
            // Drops the drawables so the view no longer references the album art.
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }
    
    /// <summary>
    /// Cancels the Playlist Loader.
    /// </summary>
    final void cancelPlaylistLoader() {

        // Get an intent to refer to the Playlist Loader service.
        Intent intent = new Intent(this, PlaylistLoader.class);
        
        // Reset all playlist loading state.
        playlistLoaderStarted = false;
        playlistLoaderId = "";

        // Stop the service normally.
        startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this , PlaylistLoader.class));
        // The CANCEL action is sent first so the running service sees it, then stopService ends
        // the service. Both flags are reset before either call.
        stopService(intent);
    }

    /// <summary>
    /// Cancels the Playlist Expander.
    /// </summary>
    final void cancelPlaylistExpander() {

        // Get an intent to refer to the Playlist Expander service.
        Intent intent = new Intent(this, PlaylistExpander.class);
        
        // Reset all playlist expanding state.
        playlistExpanderStarted = false;
        playlistExpanderId = "";

        // Stop the service normally.
        startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this , PlaylistExpander.class));
        stopService(intent);
    }

    /// <summary>
    /// Allows the state of the activity to be saved without disturbing
    /// the playing audio.
    /// </summary>
    /// <returns>An object containing everything needed to restore the state.</returns>
    @Override
    public Object onRetainNonConfigurationInstance() {
        
        // Marks a configuration change. onPause clears the flag on every pause.
        pausedByUser = true;
        
        return super.onRetainNonConfigurationInstance();
    }

    /// <summary>
    /// Allows the activity to be restarted.
    /// </summary>
    /// <param name="bundle">A bundle containing everything needed to restore the state.</param>
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        
        // Call base implementation.
        super.onSaveInstanceState(bundle);
        
        // Also kept in the field, so onResume restores the scroll position after this activity is
        // recreated.
        savedListState = getListView().onSaveInstanceState();
        bundle.putParcelable("listState", savedListState);
        
        if (trackInfoItem != null) {
            bundle.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        
        bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
        
        // The dialog scroll position is saved only while the dialog is showing.
        // onRestoreInstanceState reads 0 when the key is absent.
        if (showingTrackInfo && trackInfoView != null) {
            View view = trackInfoView.findViewById(R.id.scrollview);
            if (view != null) {
                trackInfoScrollY = view.getScrollY();
                bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        
        // Info strings are saved even when null. getString then returns null on restore.
        bundle.putString("TrackInfoTitle", trackInfoTitle);
        bundle.putString("TrackInfoAlbum", trackInfoAlbum);
        bundle.putString("TrackInfoArtist", trackInfoArtist);
        bundle.putString("TrackInfoYear", trackInfoYear);
        bundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", trackInfoDescription);
        
        // These flags and ids are read in onCreate, before onRestoreInstanceState runs, to decide
        // whether to start a loader. onCreate may change them, so they are not read again later.
        bundle.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
        bundle.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
        bundle.putBoolean("PlaylistSaverStarted", playlistSaverStarted);
        
        bundle.putString("PlaylistLoaderId", playlistLoaderId);
        bundle.putString("PlaylistExpanderId", playlistExpanderId);
        bundle.putString("PlaylistSaverId", playlistSaverId);
    }
    
    /// <summary>
    /// Restores the state of the activity.
    /// </summary>
    /// <param name="bundle">A bundle containing everything needed to restore the state.</param>
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        
        // Call base implementation.
        super.onRestoreInstanceState(bundle);
        
        // Save the scroll position.
        savedListState = bundle.getParcelable("listState");

        // Get the track being retreived infomration about, if any.
        trackInfoItem = (AudioItem)bundle.getParcelable("GettingTrackInfo");
        
        // Get whether we are showing thetrack info.
        showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
        
        // Get track info.
        trackInfoTitle = bundle.getString("TrackInfoTitle");
        trackInfoAlbum = bundle.getString("TrackInfoAlbum");
        trackInfoArtist = bundle.getString("TrackInfoArtist");
        trackInfoYear = bundle.getString("TrackInfoYear");
        trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
        trackInfoDescription = bundle.getString("TrackInfoDescription");
        
        // Get the dialog scroll position.
        trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
        
        // The job flags and ids were already taken from this bundle in onCreate, which may have
        // changed them, so they are not reread here.
    }
    
    /// <summary>
    /// Displays the playlist in the list view.
    /// </summary>
    private void updateListView(ListView view) {
        if (view != null) {
            
            // If this is the first time, add the header.
            if (view.getAdapter() == null && showHeader) {
                // The header is added only while the list has no adapter yet. ListView accepts
                // headers before setAdapter only on older platform versions.
                View headerView = AdLoader.inflateAdView(this.getLayoutInflater());
                if (headerView != null) {
                    getListView().addHeaderView(headerView);
                    // Each header added moves list positions one past track indexes. With one ad
                    // header the offset is -1, so list position 1 maps to track 0 and the header
                    // row at position 0 maps to -1. The header is added only while the list has no
                    // adapter, so this runs once per list.
                    headerOffset --;
                }
            }
            
            // Hide footer
            if (footerView != null) {
                // Any footer is removed on every update, so repeated calls never stack footers.
                view.removeFooterView(footerView);
                footerView = null;
            }
            
            // Listen for the layout of the list.
            if (showHeader) {
                // A new layout listener is added on each call while headers are shown.
                final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.addOnGlobalLayoutListener(new ListItemHeightLayoutListener(this));
                }
            }
            
            // The first call creates the adapter. Later calls swap the playlist into the existing
            // adapter so the list keeps its header and scroll state.
            if (getListAdapter() == null) {

                // Bind an adapter to populate the tracks list.
                setListAdapter(
                    new PlaylistAdapter(
                        this,
                        playlist,
                        R.layout.audio_list_row_radio749
                    )
                );
            } else {
                // Update the playlist in the adapter.
                PlaylistAdapter playlistAdapter = (PlaylistAdapter)getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(playlist);
                }
            }

            // Get the last-saved scroll position.
            SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
            if (preferences != null) {
                
                // Keys written by savePlaybackPosition. Both default to 0, which is the top of the
                // list.
                int lastIndex = preferences.getInt("listIndex", 0);
                int lastTop = preferences.getInt("listTop", 0);
                
                // Scroll the list to the saved position.
                getListView().setSelectionFromTop(lastIndex, lastTop);
            }
        }
    }
    
    /// <summary>
    /// Adds the footer view to the list if headers are shown.
    /// </summary>
    void addFooterView() {
        if (showHeader) {
            footerView = AdLoader.inflateAdView(getLayoutInflater());
            if (footerView != null) {
                getListView().addFooterView(footerView);
            }
        }
    }
    
    /// <summary>
    /// Returns whether the given track has been saved by the audio cache service.
    /// </summary>
    boolean isCached(String uri) {
        // An empty or null URI counts as not cached. The file check needs the cache service to be
        // connected.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getPath(uri)).exists();
    }
    
    /// <summary>
    /// Always false; the cache service receiver does not act on broadcasts.
    /// </summary>
    private static boolean isCacheReceiverEnabled() {
        // Keeps AudioCacheServiceReceiver from acting on broadcasts.
        return false;
    }
    
    /// <summary>
    /// Starts the Playlist Expander on the playlist built from the resource arrays.
    /// </summary>
    void expandPlaylist() {
        Intent expanderIntent = new Intent(this, PlaylistExpander.class);
        
        // Build the pared-down version of the playlist that starts the process.
        Playlist expandingPlaylist = new PlaylistBuilder(this)
            .setPath("Radio749/radio_playlist_120885_121673_749")
            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
            .setPlaylistMode(getPlaylistMode())
            .setRepeatMode(getRepeatMode())
            .setOwner(getClass().getName())
            .build();
        
        // The playlist built here has no tracks. The resource array ids below let the expander
        // service add them.
        if (expandingPlaylist != null) {
            // Set up the intent for the service, using the reduced playlist.
            expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", expandingPlaylist);
            expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio749_track_files);
            expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio749_track_titles);
            expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio749_track_descriptions);
            expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio749_track_types);
            
            // Get the expander service to expand the list in the background.
            playlistExpanderStarted = true;
            // Set before startService so saved state records the expander as running.
            startService(expanderIntent);
            
            // Dialog 1 stays up until the expander receiver calls removeDialog(1).
            showDialog(1);
        } else {
            // Without a playlist, the list is shown from whatever playlist is already held.
            Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();

            // Display the current list.
            updateListView(getListView());
        }
    }
    
    /// <summary>
    /// Hands the new playlist to the audio service, keeping the current track if the service
    /// was playing the same playlist.
    /// </summary>
    private void updateServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            // syncShuffle runs before the comparisons so both playlists share one shuffle pattern
            // and their current indexes refer to the same order.
            if (servicePlaylist != null) {
                // Shuffle both playlists to the same pattern.
                Playlist.ensureInitialized();
                // When the service already holds the displayed playlist, the current track is kept
                // and only the player state is copied. A different playlist that is not the same
                // list as the new one leaves the service unchanged.
                if (!servicePlaylist.equals(playlist)) {
                    if (!servicePlaylist.matches(newPlaylist)) {
                        return;
                    }
                    // Find the track being played by the service.
                    int index = servicePlaylist.getCurrentIndex();
                    // The service's own index is used only if it points at the item the service
                    // reports as current. Otherwise the item is looked up in the new list by
                    // identity and then by URI. -1 means it was not found.
                    if (index == -1 ||
                        !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    
                    // Move the new playlist to the same track.
                    if (newPlaylist.isValidIndex(index)) {
                        // Applied only for a valid index, so a track that is missing from the new
                        // list leaves the new playlist's own current index in place.
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                
                // Keep the playback state of the old playlist.
                newPlaylist.setPlayerState(audioService.getState());
            }
            
            // Switch the playlist.
            audioService.setPlaylist(newPlaylist);
            // refreshPlaylist follows setPlaylist so the service picks up the swapped list.
            audioService.refreshPlaylist();
        }
    }
    
    /// <summary>
    /// Saves the playlist in the background.
    /// </summary>
    private void savePlaylist() {
        Intent intent = new Intent(this, PlaylistSaver.class);
        intent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", playlist);
        // Same file name the loader reads, so the next launch loads this saved copy.
        intent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio749_playlist.json");
        // Cleared by SavedPlaylistReceiver when the save succeeds or fails.
        playlistSaverStarted = true;
        startService(intent);
    }
    
    /// <summary>
    /// Shows the shuffle and repeat modes.
    /// </summary>
    private void updateIndicators() {
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }
    
    /// <summary>
    /// Stops blinking the current time and shows it.
    /// </summary>
    private void stopBlinking() {
        // Stopping the blink always leaves the time visible, so it never freezes hidden.
        if (positionTimer != null && currentTimeView != null) {
            positionTimer.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }
    
    /// <summary>
    /// Starts blinking the current time.
    /// </summary>
    void startBlinking() {
        if (positionTimer != null) {
            positionTimer.start();
        }
    }
    
    /// <summary>
    /// The playback mode handed to the service when it connects. onStart rereads it from the
    /// preferences before binding.
    /// </summary>
    static PlaybackMode getSavedPosition() {
        return playerType;
    }

    /// <summary>
    /// Ends the track info lookup: the pending item and the task reference are cleared.
    /// </summary>
    static void clearTrackInfoTask(Radio749 radio) {
        radio.trackInfoItem = null;
        radio.trackInfoTask = null;
    }

    /// <summary>
    /// Scrolls the next track info dialog back to the top.
    /// </summary>
    static void resetTrackInfoScroll(Radio749 radio) {
        radio.trackInfoScrollY = 0;
    }

    /// <summary>
    /// Pushes the track info strings into the info views, as onPrepareDialog does for dialog 2.
    /// </summary>
    static void updateTrackInfoViews(Radio749 radio) {
        if (radio.trackInfoView != null) {
            radio.onPrepareDialog(2, null);
        }
    }

    /// <summary>
    /// Runs on every connect of the audio service: the cache sync starts again.
    /// </summary>
    static void updateUiAfterConnect(Radio749 radio) {
        clearCacheService(radio);
        radio.loaderTask = new Radio749CacheSyncTask();
        radio.loaderTask.radio = radio;
        radio.loaderTask.execute();
    }

    /// <summary>
    /// Runs when the cache service is lost: the cache sync stops.
    /// </summary>
    static void clearCacheService(Radio749 radio) {
        if (radio.loaderTask != null) {
            radio.loaderTask.cancel(true);
            radio.loaderTask = null;
        }
    }

    /// <summary>
    /// Clears the playback progress display.
    /// </summary>
    private void resetProgress() {
        // The seek bar may have been cleared in onStop, so it is looked up again.
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        // Resets the time text even when the seek bar is missing.
        setCurrentTime("0:00");
    }
    
    /// <summary>
    /// Play the specified track.
    /// </summary>
    /// <param name="trackIndex">The track to play.</param>
    private void playTrack(int trackIndex) {
        // Set the playlist.
        if (playlist != null) {
            // getItem below is indexed by track index, the same index set on the playlist here.
            playlist.setCurrentIndex(trackIndex);
        }

        // Get the selected item.
        AudioItem selectedItem = (AudioItem)getListAdapter().getItem(trackIndex);
        // A null item returns before the service or the playlist is touched.
        if (selectedItem == null) {
            return;
        }
        
        // Refer to the service used to play the song.
        if (audioService != null) {
            
            // Set the playlist for the service.
            audioService.setPlaylist(playlist);
            
            audioService.refreshPlaylist();
            
            // Cleared so the start request plays the chosen track from the beginning.
            audioService.setAutoPlay(false);
        }
        
        // Get the appropriate player to start or resume.
        Intent intent = new Intent(audioService != null ? audioService.getPlayAction() : "com.mivorio.dev121673.app120885.audio.action.START");
        
        // Mark the track to be played.
        intent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", trackIndex);
        
        // Start playing or resume playing the selected track.
        if (audioService != null) {
            startService(intent);
        }
        
        // Look up the track title view again on the next update.
        trackTitleView = null;
        
        // Wire up status updates.
        if (!serviceBound) {
            
            // If attempting to connect to the service, don't try again.
            serviceConnecting = true;
            
            // The play intent is also used to bind, so the service is started and bound with the
            // same action.
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            
        } else {
            // Otherwise update the display.
            updatePlaybackUi();
        }
    }

    /// <summary>
    /// Plays the selected song.
    /// </summary>
    /// <param name="l">The list containing the click event.</param>
    /// <param name="v">The view that was clicked.</param>
    /// <param name="position">The position of the clicked item in the list.</param>
    /// <param name="id">A id to use to identify the list row clicked.</param>
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // If the position isn't off the top of the list, play the item.
        int trackIndex = position + headerOffset;
        // A negative track index means the header row was tapped, so nothing is played.
        if (trackIndex >= 0) {
            playTrack(trackIndex);
        }
        
        // Let the base implementation handle the event too.
        super.onListItemClick(l, v, position, id);
    }
    
    /// <summary>
    /// Changes the repeat mode.
    /// </summary>
    /// <param name="repeatMode">The new value for the repeat mode.</param>
    /// <param name="toastText">The text to display via toast if a change was made.</param>
    private void setRepeatMode(RepeatMode repeatMode, String toastText) {
        
        // Set the mode on the sevice.
        if (audioService != null) {
            // The service and the displayed playlist are updated together so their repeat modes
            // stay the same.
            audioService.setRepeatMode(repeatMode);
        }
        
        // Set the mode on the playlist.
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        
        // Set the indicator.
        updateRepeatIndicator(repeatMode);
        
        // Persist preference.
        SharedPreferences sharedPreferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                // commit writes synchronously, so a getRepeatMode call right after this sees the
                // new value.
                editor.commit();
            }
        }
        
        // Show the text as a toast if any.
        if (toastText != null && toastText.length() > 0) {
            // Null or empty text shows no toast.
            showToast(toastText);
        }
    }

    /// <summary>
    /// Changes the shuffle mode mode.
    /// </summary>
    /// <param name="playlistMode">The new value for the shuffle mode.</param>
    /// <param name="toastText">The text to display via toast if a change was made.</param>
    private void setPlaylistMode(PlaylistMode playlistMode, String toastText) {
        
        // Set the mode on the playlist.
        if (playlist != null) {
            playlist.setPlaylistMode(playlistMode);
            
            // If turning shuffling on, generate the shuffle list.
            if (playlistMode == PlaylistMode.SHUFFLE) {
                playlist.shuffle();
            }
        }
        
        // Set the mode on the sevice.
        Playlist servicePlaylist = null;
        if (audioService != null) {
            servicePlaylist = audioService.getPlaylist();
        }
        if (servicePlaylist != null) {
            servicePlaylist.setPlaylistMode(playlistMode);
            // If turning shuffling on, generate the shuffle list.
            if (playlistMode == PlaylistMode.SHUFFLE) {
                // The service playlist is reshuffled only when its order differs from the
                // displayed playlist. A shared playlist then keeps the shuffle order the list
                // shows.
                if (playlist == null ||
                    !servicePlaylist.hasSameOrder(playlist)) {
                    servicePlaylist.shuffle();
                }
            }
        }
        
        // Set the indicator.
        updateShuffleIndicator(playlistMode);
        
        // Persist the preference.
        SharedPreferences sharedPreferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", playlistMode.name());
                editor.commit();
            }
        }
        
        // Show the text as a toast if any.
        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }
    }
    
    /// <summary>
    /// Returns the repeat mode.
    /// </summary>
    /// <returns>The repeat mode.</returns>
    final RepeatMode getRepeatMode() {
        
        // Default return value.
        RepeatMode repeatMode = null;
        
        // If one is available, use the saved repeat mode value.
        SharedPreferences sharedPreferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            String repeatModeName = sharedPreferences.getString("REPEAT_MODE", RepeatMode.OFF.name());
            // Enum.valueOf throws IllegalArgumentException for a stored name that matches no
            // constant. A missing key falls back to OFF here, before the null checks below.
            repeatMode = RepeatMode.valueOf(repeatModeName);
        }
        
        // If the repeat mode has not been specified, get it from the playlist.
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.getRepeatMode();
            }
            // If the repeat mode has not been specified, get it from the service.
            else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            }
            // otherwise just use the default.
            else {
                repeatMode = RepeatMode.OFF;
            }
        }
        
        return repeatMode;
    }
    
    /// <summary>
    /// Returns the shuffle mode.
    /// </summary>
    /// <returns>The shuffle mode.</returns>
    final PlaylistMode getPlaylistMode() {
        
        // Default return value.
        PlaylistMode playlistMode = null;
        
        // If one is available, use the saved shuffle mode value.
        SharedPreferences sharedPreferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            String playlistModeName = sharedPreferences.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name());
            // A stored name that matches no constant makes valueOf throw. A missing key gives
            // SEQUENTIAL.
            playlistMode = PlaylistMode.valueOf(playlistModeName);
        }
        
        // If the shuffle mode has not been specified, get it from the playlist.
        if (playlistMode == null) {
            if (playlist != null) {
                playlistMode = playlist.getPlaylistMode();
            }
            // If the shuffle mode has not been specified, get it from the service.
            else if (audioService != null) {
                playlistMode = audioService.getPlaylistMode();
            }
            // otherwise just use the default.
            else {
                playlistMode = PlaylistMode.SEQUENTIAL;
            }
        }
        
        return playlistMode;
    }
    
    /// <summary>
    /// Persists the list position and the playlist's playback state.
    /// </summary>
    final void savePlaybackPosition() {
        
        // Save the scroll position.
        int index = getListView().getFirstVisiblePosition();
        // getChildAt(0) is null when the list has no rows, so the offset falls back to 0.
        View visibleView = getListView().getChildAt(0);
        int top = visibleView == null ? 0 : visibleView.getTop();
        
        // Start the editor for the playback preferences.
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        // Writes the current track and the player state alongside the scroll position.
        if (preferences != null) {
            
            // Save the scroll position.
            SharedPreferences.Editor editor = preferences.edit();
            // getPreferences is private to this activity. The shuffle and repeat modes use the
            // shared "AudioActivity" file instead.
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                
                // If a playlist is available, persist the player state and track index.
                if (playlist != null) {
                    // The player state is stored by enum name.
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }

                // Persist all the updates.
                editor.commit();                
            }
        }
    }
    
    /// <summary>
    /// Ensures the options menu reflects the appropriate value.
    /// </summary>
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        
        // Handle shuffle mode. Show the tap-to-turn-off command when shuffling is on.
        MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
        if (menuItem != null) {
            // The menu shows the action a tap would take. In sequential mode the item offers to
            // turn shuffle on.
            if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                menuItem.setTitle(getString(R.string.audio_options_menu_shuffle_on));
                menuItem.setIcon(R.drawable.ic_menu_shuffle);
            } else {
                menuItem.setTitle(getString(R.string.audio_options_menu_shuffle_off));
                menuItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
            }
        }

        // Handle repeat mode. Check the menu as needed.
        int newItemId = R.id.repeat_mode_off;
        menuItem = menu.findItem(R.id.repeat_mode);
        if (menuItem != null) {
            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null) {
                RepeatMode repeatMode = getRepeatMode();
                // OFF, and any mode without a case, checks the repeat-off item.
                switch (repeatMode) {
                case ONE_TRACK:
                    newItemId = R.id.repeat_mode_single;
                    break;
                case ALL_TRACKS:
                    newItemId = R.id.repeat_mode_all;
                    break;
                default:
                    break;
                }
                menuItem = subMenu.findItem(newItemId);
                if (menuItem != null) {
                    menuItem.setChecked(true);
                }
            }
        }
        
        return super.onPrepareOptionsMenu(menu);
    }

    /// <summary>
    /// Creates the options menu.
    /// </summary>
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        // Use the XML file to build the options menu.
        getMenuInflater().inflate(R.menu.audio_list_options_menu, menu);
        
        // Remove the share command if not enabled.
        if (!shareEnabled) {
            // shareEnabled governs only this options menu item. The per-track Share entry uses
            // shareMenuEnabled.
            menu.removeItem(R.id.share);
        }
            
        // Display the menu.
        return true;
    }

    /// <summary>
    /// Handles an options menu selection.
    /// </summary>
    /// <param name="item">The item that was selected.</param>
    /// <returns>true if the menu was handled, else false.</returns>
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items not handled here are passed to the base class, including repeat items tapped while
        // no playlist is loaded.
        boolean handled = false;
        
        switch (item.getItemId()) {
            
            // Handle the About option.
            case R.id.about:
                // Dialog 0 is the About dialog.
                showDialog(0);
                handled = true;
                break;
            
            // Handle the settings option
            case R.id.settings:
                startActivity(new Intent(this, PodcastPreferences.class));
                handled = true;
                break;
                
            // Handle the Share option.
            case R.id.share: {
                // Create a caption.
                String caption = "";
                
                // If connected to the service, display the track name.
                if (audioService != null && audioService.hasTrack()) {
                    
                    String trackName = audioService.getNowPlayingText();
                    // The caption is left empty if the service reports the no_track string as the
                    // name.
                    if (trackName != null && trackName.length() > 0 && !trackName.equals(getString(R.string.no_track))) {
                        caption = getString(R.string.listening_to) + " " + trackName;
                    }
                    
                    AudioItem currentItem = audioService.getCurrentItem();
                    // Remote items append their URI. A remote item with no name gives a caption
                    // that is just the URI.
                    if (currentItem != null && currentItem.hasShareableUri()) {
                        if (caption.length() > 0) {
                            caption += " ";
                        }
                        caption += currentItem.getUri();
                    }
                    
                } else {
                    // If a playlist is available, describe its current track.
                    if (playlist != null && playlist.getCurrentIndex() != -1) {
                        caption = describeTrack(playlist.getCurrentItem());
                    }
                }
                
                // If we don't have a caption, create one based on app name.
                if (caption.length() == 0) {
                    // A caption that is still empty falls back to the app name, so the shared text
                    // always has content.
                    String appName = AppInfo.getAppName(this, themeId);
                    caption = getString(R.string.listening_to) + " " + appName;
                }
                
                // Create an intent specifying the caption to share.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, caption);
                
                // Display a selection chooser.
                startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
                handled = true;
            }
            break;
                
            // Handle the Repeat Off option.
            case R.id.repeat_mode_off:
                // The repeat items act only when a playlist is loaded. Otherwise they fall through
                // to the base class.
                if (playlist != null) {
                    
                    // Repeat is off/no repeat.
                    setRepeatMode(RepeatMode.OFF, "Repeat is off.");
                    
                    // Handled it.
                    handled = true;
                }
                break;

            // Handle the Repeat This Track Only option.
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    
                    // Repeat the current song.
                    setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
                    
                    // Handled it.
                    handled = true;
                }
                break;

            // Handle the Repeat All option.
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    
                    // Repeat all songs.
                    setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
                    
                    // Handled it.
                    handled = true;
                }
                break;

            // Handle the Shuffle option.
            case R.id.shuffle_mode:
                
                // Shuffle the playlist.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    // Toggles on the stored mode, not on the playlist's own mode.
                    setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
                }
                
                // Handled it.
                handled = true;
                break;

            default:
                break;
        }
        
        // Pass on what was not handled.
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        
        return handled;
    }
    
    /// <summary>
    /// Creates the context menu.
    /// </summary>
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Display the base menu as well.
        super.onCreateContextMenu(menu, v, menuInfo);
        
        // Determine the position in the array of the item clicked.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        
        // Adjust for the list header if any.
        int itemIndex = info.position + headerOffset;
        
        // If there is an attached playlist, use it to display context menu items.
        if (playlist != null &&
            playlist.isValidIndex(itemIndex)) {

            // Set the title bar.
            AudioItem item = playlist.getItem(itemIndex);
            // An item that cannot be read gets a generic title and no Track Info entry.
            if (item == null) {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            } else {
                menu.setHeaderTitle(item.getTitle());
                // Context menu items use the group id as the command and the raw list position as
                // the item id. onContextItemSelected adds headerOffset back to turn that position
                // into a track index.
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            }
            
            // Make menu items according to which have been selected for use.
            if (ringtoneMenuEnabled) {
                // Each optional entry appears only when its flag is set. Stop is always added for
                // a valid track.
                menu.add(1, info.position, 0 , R.string.audio_context_menu_ringtone);
            }
            if (notificationMenuEnabled) {
                menu.add(2, info.position, 0 , R.string.audio_context_menu_notification_sound);
            }
            if (alarmMenuEnabled) {
                menu.add(3, info.position, 0 , R.string.audio_context_menu_alarm_sound);
            }
            if (shareMenuEnabled) {
                menu.add(4, info.position, 0 , R.string.audio_context_menu_share);
            }
            
            // Stop is offered on every valid row, whatever track is playing.
            menu.add(5, info.position, 0 , R.string.audio_context_menu_stop);
        }
    }

    /// <summary>
    /// Handles a context menu selection.
    /// </summary>
    /// <param name="item">The item that was selected.</param>
    /// <returns>true if the menu was handled, else false.</returns>
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        
        boolean handled = false;        
        boolean done = false;
        
        // Get the item that was clicked on.
        int index = item.getItemId();

        // If the arg is available, finish handling the event.
        if (index != -1) {
            // Determine the position in the array of the item clicked.
            index += headerOffset;
            
            // Group ids 1 to 6 match the entries added in onCreateContextMenu. Changing a number
            // in one place without the other sends a menu tap to the wrong action.
            int groupId = item.getGroupId();
            switch (groupId) {
            
            case 1: // Ringtone
                // Set as ringtone
                if (ringtoneMenuEnabled) {
                    setRingtone(index,RingtoneManager.TYPE_RINGTONE);
                }
                break;
                
            case 2: // Notification sound
                // Set as notification sound.
                if (notificationMenuEnabled) {
                    setRingtone(index,RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case 3: // Alarm sound
                // Set as alarm sound.
                if (alarmMenuEnabled) {
                    setRingtone(index,RingtoneManager.TYPE_ALARM);
                }
                break;
            case 4: {// Share.
                Intent intent = null;
                
                if (shareMenuEnabled) {
                    // If a playlist is available, describe the selected track.
                    if (playlist != null) {
                        // Shares the selected row's description, not the current track's.
                        AudioItem position = playlist.getItem(index);
                        if (position != null) {
                            String text = describeTrack(position);
                            // describeTrack returns an empty string for an item with neither a
                            // title nor a URI.
                            if (text.length() == 0) {
                                String appName = AppInfo.getAppName(this, themeId);
                                text = getString(R.string.listening_to) + " " + appName;
                            }
                            
                            // Create an intent specifying the caption to share.
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, text);

                            // Display a selection chooser.
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();                        
                    }
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
            break;
                
            case 5: // Stop
                // If one is playing, stop.
                if (audioService != null) {
                    Intent stopIntent = new Intent(audioService.getStopAction());
                    // Stops whatever the service is playing, whichever row was chosen.
                    startService(stopIntent);
                }
                break;
                
            case 6: // Info
                if (playlist != null) {
                    // Save the item to display track info for.
                    AudioItem infoItem = playlist.getItem(index);
                    if (infoItem != null) {
                        infoItem.getTrackType().isStream();
                        trackInfoItem = infoItem;
                        showDialog(3);
                    }
                }
                break;
                
            case 11: // Download now.
                if (playlist != null) {
                    AudioItem currentItem = playlist.getItem(index);
                    if (currentItem != null) {
                        // Streams and items that cannot be downloaded are skipped without a
                        // message.
                        if (currentItem.isDownloadable() &&
                            !currentItem.getTrackType().isStream()) {
                            // If available, use the service to schedule download.
                            if (audioCacheService != null) {
                                // The last argument asks for playback when done. It is true here
                                // for Download now and false in the background case below.
                                audioCacheService.download(currentItem.getUri(),false,true);
                            }
                            // otherwise start the service to download.
                            else {
                                // When the cache service is not bound, the same request goes out
                                // as a DOWNLOAD intent with the autoplay flag as an extra.
                                Intent downloadIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                                downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI",currentItem.getUri());
                                downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY",true);
                                startService(downloadIntent);
                            }
                        }
                    }
                }
                break;

            case 12: // Download in background
                if (playlist != null) {
                    AudioItem currentItem = playlist.getItem(index);
                    if (currentItem != null) {
                        if (currentItem.isDownloadable() &&
                            !currentItem.getTrackType().isStream()) {
                            // If available, use the cached local service to schedule the download.
                            if (audioCacheService != null) {
                                audioCacheService.download(currentItem.getUri(),false,false);
                            }
                            // otherwise start the service to download.
                            else {
                                Intent downloadIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                                downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI",currentItem.getUri());
                                downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY",false);
                                startService(downloadIntent);
                            }
                        }
                    }
                }
                break;

            case 13: // Cancel download
                if (playlist != null && audioCacheService != null) {
                    AudioItem currentItem = playlist.getItem(index);
                    if (currentItem != null) {
                        audioCacheService.cancelDownload(currentItem.getUri());
                    }
                }
                break;
                
            case 14: // Play now
                playTrack(index);
                break;
                
            case 15: // Play now cached
                playTrack(index);
                break;
                
            case 16: // Pause
                if (audioService != null && playlist != null) {
                    // See if they are the same.
                    boolean isPlaying = playlist.matches(audioService.getPlaylist());
                    // Pause acts only when the selected row is the current track of the playlist
                    // the service holds.
                    if (isPlaying) {
                        // See if the selected item is the current one.
                        isPlaying = playlist.isCurrentIndex(index);
                    }
                    // Pausing clears resuming first, the same as when starting a track.
                    if (isPlaying) {
                        // Pause.
                        audioService.refreshPlaylist();
                        audioService.setAutoPlay(false);
                        Intent stopIntent2 = new Intent(audioService.getPauseAction());
                        startService(stopIntent2);
                    }
                }
                break;
                
            case 17: // Stop the selected track
                if (audioService != null && playlist != null) {
                    // See if they are the same.
                    boolean isPlaying = playlist.matches(audioService.getPlaylist());
                    if (isPlaying) {
                        // See if the selected item is the current one.
                        isPlaying = playlist.isCurrentIndex(index);
                    }
                    // Stop applies only to the current track of the same playlist.
                    if (isPlaying) {
                        // Stop.
                        audioService.refreshPlaylist();
                        audioService.setAutoPlay(false);
                        Intent stopIntent3 = new Intent(audioService.getStopAction());
                        startService(stopIntent3);
                    }
                }
                break;
                
            case 18: // Reset playback position.
                if (audioService != null && playlist != null) {
                    // See if they are the same.
                    boolean isPlaying = playlist.matches(audioService.getPlaylist());
                    if (isPlaying) {
                        // See if the selected item is the current one.
                        isPlaying = playlist.isCurrentIndex(index);
                    }
                    if (isPlaying) {
                        audioService.refreshPlaylist();
                        audioService.setAutoPlay(false);
                        // Seeks to 0 and clears the stored progress for the current track. For
                        // another track only the stored progress is cleared, and only when the
                        // cache service is bound.
                        audioService.seekTo(0);
                        if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemKey(index), 0);
                        }
                        done = true;
                    } else {
                        // Set the progress but don't issue notifications.
                        if (audioCacheService != null) {
                            // Clears the stored progress without seeking, since the track is not
                            // playing.
                            audioCacheService.setProgress(playlist.getItemKey(index), 0);
                            done = true;
                        }
                    }
                    
                    // The list is redrawn only when a progress value was reset, so the row's
                    // progress display updates.
                    if (done) {
                        BaseAdapter playlistAdapter = (BaseAdapter)getListAdapter();
                        if (playlistAdapter != null) {
                            playlistAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
                
            case 19: // Delete
                if (playlist != null) {
                    AudioItem cacheItem = playlist.getItem(index);
                    if (cacheItem != null) {
                        // Delete.
                        if (audioCacheService != null) {
                            // When the cache service is not bound, deletion goes out as a DELETE
                            // intent.
                            audioCacheService.deleteCache(cacheItem.getUri());
                        } else {
                            Intent deleteIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
                            deleteIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI",cacheItem.getUri());
                            startService(deleteIntent);
                        }
                    }
                }
                break;
                
            default:
                // Unknown groups return the base result right away and skip the handled flag
                // below.
                return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
        
            // Pass on the event.
            handled = super.onContextItemSelected(item);
        }
        
        // Return whether the context menu selection was handled.
        return handled;
    }

    /// <summary>
    /// Creates the activity's dialogs.
    /// </summary>
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        
        switch (id) {
        // Dialog ids: 0 About, 1 waiting for the Playlist Expander, 2 track info, 3 getting track
        // info. expandPlaylist, onOptionsItemSelected, the context menu and the expander receiver
        // use these numbers.
        case 0: // About dialog.
            // A NameNotFoundException leaves the dialog null.
            try {
                dialog = AboutDialogFactory.create(this);
            } catch (PackageManager.NameNotFoundException e) {
            }
            break;
                
        case 1: // Progress dialog waiting for Playlist Expander
            // Create a progress dialog for waiting for the playlist.
            ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setIndeterminate(true);
            // Cancelling the expander wait goes to ExitOnCancelListener5.
            progressDialog.setOnCancelListener(new ExitOnCancelListener5(this));
        break;
            
        case 2:  // Track Info dialog.
            // Create a dialog showing the track info.
            
            trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
            
            // Build the dialog.
            dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.track_info_dialog_title)
                .setView(trackInfoView)
                .setPositiveButton(R.string.ok, new Radio749ClearFlagClickListener(this))
                .setOnCancelListener(new Radio749ClearFlagCancelListener(this))
                .create();
            break;
            
        case 3: // Get Track Info dialog   
            // Create a progress dialog for waiting for the track info.
            ProgressDialog trackInfoDialog = new ProgressDialog(this);
            dialog = trackInfoDialog;
            trackInfoDialog.setMessage(getString(R.string.getting_track_info));
            trackInfoDialog.setIndeterminate(true);
            // Each id is created once by showDialog. onPrepareDialog runs on every show, which is
            // where the info request for id 3 starts.
            trackInfoDialog.setOnCancelListener(new Radio749CancelListener(this));
        break;
            
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        
        // Return the dialog to display.
        return dialog;
    }
    
    /// <summary>
    /// Fills in the track info dialog, or starts getting the track info.
    /// </summary>
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Dialog 2 is filled from the stored track info fields only while showingTrackInfo is set.
        if (id == 2) {
            
            // Display info if given, or an unknown message if no information is availble.
            if (showingTrackInfo &&
                trackInfoView != null) {
                
                // Set the title.
                TextView titleTextView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleTextView != null) {
                    // A null or empty title shows the no_title string. The other fields hide their
                    // heading, divider and text instead.
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleTextView.setText(trackInfoTitle);
                    } else {
                        titleTextView.setText(getString(R.string.no_title));
                    }
                }

                // Set the Artist.
                View artistHeadingView = trackInfoView.findViewById(R.id.artist_heading);
                View artistLineView = trackInfoView.findViewById(R.id.artist_line);
                TextView artistTextView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistHeadingView != null) {
                        artistHeadingView.setVisibility(View.VISIBLE);
                    }
                    if (artistLineView != null) {
                        artistLineView.setVisibility(View.VISIBLE);
                    }
                    if (artistTextView != null) {
                        artistTextView.setText(trackInfoArtist);
                        artistTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeadingView != null) {
                        artistHeadingView.setVisibility(View.GONE);
                    }
                    if (artistLineView != null) {
                        artistLineView.setVisibility(View.GONE);
                    }
                    if (artistTextView != null) {
                        artistTextView.setVisibility(View.GONE);
                    }
                }
                
                // Set the Album.
                View albumHeadingView = trackInfoView.findViewById(R.id.album_heading);
                View albumLineView = trackInfoView.findViewById(R.id.album_line);
                TextView albumTextView = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumHeadingView != null) {
                        albumHeadingView.setVisibility(View.VISIBLE);
                    }
                    if (albumLineView != null) {
                        albumLineView.setVisibility(View.VISIBLE);
                    }
                    if (albumTextView != null) {
                        albumTextView.setText(trackInfoAlbum);
                        albumTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeadingView != null) {
                        albumHeadingView.setVisibility(View.GONE);
                    }
                    if (albumLineView != null) {
                        albumLineView.setVisibility(View.GONE);
                    }
                    if (albumTextView != null) {
                        albumTextView.setVisibility(View.GONE);
                    }
                }
                
                // Set the Year.
                View yearHeadingView = trackInfoView.findViewById(R.id.year_heading);
                View yearLineView = trackInfoView.findViewById(R.id.year_line);
                TextView yearTextView = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearHeadingView != null) {
                        yearHeadingView.setVisibility(View.VISIBLE);
                    }
                    if (yearLineView != null) {
                        yearLineView.setVisibility(View.VISIBLE);
                    }
                    if (yearTextView != null) {
                        yearTextView.setText(trackInfoYear);
                        yearTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeadingView != null) {
                        yearHeadingView.setVisibility(View.GONE);
                    }
                    if (yearLineView != null) {
                        yearLineView.setVisibility(View.GONE);
                    }
                    if (yearTextView != null) {
                        yearTextView.setVisibility(View.GONE);
                    }
                }
                
                // Set the Shoutcast server.
                View shoutcastHeadingView = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLineView = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastTextView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeadingView != null) {
                        shoutcastHeadingView.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLineView != null) {
                        shoutcastLineView.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastTextView != null) {
                        shoutcastTextView.setText(trackInfoShoutcast);
                        shoutcastTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeadingView != null) {
                        shoutcastHeadingView.setVisibility(View.GONE);
                    }
                    if (shoutcastLineView != null) {
                        shoutcastLineView.setVisibility(View.GONE);
                    }
                    if (shoutcastTextView != null) {
                        shoutcastTextView.setVisibility(View.GONE);
                    }
                }

                // Set the Description.
                View descriptionHeadingView = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLineView = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionTextView = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionHeadingView != null) {
                        descriptionHeadingView.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLineView != null) {
                        descriptionLineView.setVisibility(View.VISIBLE);
                    }
                    if (descriptionTextView != null) {
                        descriptionTextView.setText(trackInfoDescription);
                        descriptionTextView.setVisibility(View.VISIBLE);
                        
                        ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Posted so it runs after the scroll view has laid out the new
                            // description text.
                            scrollView.post(new Radio749ScrollRunnable(this, scrollView));
                        }
                    }
                } else {
                    if (descriptionHeadingView != null) {
                        descriptionHeadingView.setVisibility(View.GONE);
                    }
                    if (descriptionLineView != null) {
                        descriptionLineView.setVisibility(View.GONE);
                    }
                    if (descriptionTextView != null) {
                        descriptionTextView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            // Handle the Get Track Info dialog.
            final AudioItem infoItem = trackInfoItem;
            // A null item means nothing was queued. The runnable is then posted so it runs after
            // the dialog has been shown.
            if (infoItem != null) {
                
                // Get the information on a different thread.
                if (infoItem.getTrackType().isStream()) {
                    // Callback receiving the stream info.
                    StreamInfoCallback8 streamInfoCaller = new StreamInfoCallback8(this, infoItem);
                    
                    // Get info on the stream.
                    trackInfoItem = infoItem;
                    // Streams are queried by URI. Files are read as assets or through
                    // TrackInfoLoader.
                    StreamInfoTask streamInfoTask = new StreamInfoTask(streamInfoCaller);
                    trackInfoTask = streamInfoTask;
                    streamInfoTask.execute(infoItem.getUri());
                } else {
                    // Callback receiving the track info.
                    TrackInfoCallback11 trackInfoCaller = new TrackInfoCallback11(this, infoItem);
                    
                    // Get info on a track file.
                    trackInfoItem = infoItem;
                    // Asset items open a file descriptor and pass it to MetadataExtractTask.
                    if (infoItem.isAsset()) {
                        MetadataExtractTask metadataExtractTask = new MetadataExtractTask(trackInfoCaller);
                        trackInfoTask = metadataExtractTask;
                        try {
                            String assetName = infoItem.getUri();
                            String path = playlist != null ? playlist.getFolder() : null;
                            // Asset names are relative to the playlist folder. "song.mp3" in
                            // folder "F" opens "F/song.mp3".
                            if (path != null && !"".equals(path)) {
                                assetName = path + "/" + assetName;
                            }
                            metadataExtractTask.execute(getAssets().openFd(assetName));
                        } catch (IOException e) {
                            e.printStackTrace();
                            trackInfoTask = null;
                            trackInfoItem = null;
                            // On an open failure the task and item are cleared, and the result is
                            // still delivered through the handler on the main thread.
                            if (handler != null) {
                                // Make sure the callback is executed on the thread that created the handler.
                                handler.post(new ShowTrackInfoRunnable7(this, infoItem));
                            }
                        }
                    } else {
                        // Items that are neither streams nor assets are read from their URI by
                        // TrackInfoLoader.
                        TrackInfoLoader trackInfoLoader = new TrackInfoLoader(trackInfoCaller);
                        trackInfoTask = trackInfoLoader;
                        trackInfoLoader.execute(infoItem.getUri());
                    }
                }
            } else { // If none, close immediately.
                // Posted so it runs after onPrepareDialog returns and the dialog is showing.
                if (handler != null) {
                    // Make sure the callback is executed on the thread that created the handler.
                    handler.post(new UnableToGetInfoRunnable2(this));
                }
            }
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /// <summary>
    /// Sets the specified track as the specified type of ringtone.
    /// </summary>
    /// <param name="position">The index of the track to be set.</param>
    /// <param name="type">The type of ringtone to set, usually RingtoneManager.TYPE_RINGTONE.</param>
    private void setRingtone(int position, int type) {
        // Make sure there is an external storage area to save to.
        String state =  Environment.getExternalStorageState();
        // Ringtones are only set when external storage is mounted. Otherwise a toast names the
        // ringtone type.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Get the selected item.
            AudioItem audioItem = null;
            if (playlist != null) {
                if (playlist.isValidIndex(position)) {
                    audioItem = playlist.getItem(position);
                }
                if (audioItem != null) {
                    // A live stream cannot be saved as a file, so it is refused with a toast.
                    if (audioItem.getTrackType().isStream()) {
                        // Inform the user it is not possible to do this.
                        Toast.makeText(
                            this,
                            getString(R.string.unable_to_set_live_stream,ringtoneTypeName(type)),
                            Toast.LENGTH_LONG
                        ).show();
                    } else {
                        // Run the service.
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        // The folder is passed because asset item URIs are relative to it.
                        intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", audioItem);
                        intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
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
            Toast.makeText(
                    this,
                    getString(R.string.unable_to_set_no_external_storage,ringtoneTypeName(type)),
                    Toast.LENGTH_LONG
                ).show();
        }
    }

    /**
     * Returns the display name of a ringtone type.
     * 
     * @param type The RingtoneManager.TYPE value to create a name for.
     */
    private String ringtoneTypeName(int type) {
    	String name;
    	
    	switch (type) {
    		case RingtoneManager.TYPE_ALARM:
    			name = getString(R.string.alarm_sound);
    			break;
    		
    		case RingtoneManager.TYPE_NOTIFICATION:
    			name = getString(R.string.notification_sound);
    			break;
    			
    		case RingtoneManager.TYPE_RINGTONE:
    			name = getString(R.string.ringtone);
    			break;

    		default:
    			// The three callers pass only TYPE_ALARM, TYPE_NOTIFICATION or TYPE_RINGTONE. Any
    			// other value throws.
    			throw new IllegalArgumentException("Invalid type: " + type);
    	}
    	
    	return name;
    }

    private String describeTrack(AudioItem item) {
        String description = "";
        
        // Format the information and share.
        if (item != null) {
            String listeningTo = getString(R.string.listening_to);
            String title = item.getTitle();
            // Title "T", artist "A" and year "Y" give "<listening_to> T (A, Y)". Missing fields
            // drop out along with their comma, and the parentheses are left out when all three are
            // empty.
            if (title != null && title.length() > 0) {
                description = listeningTo + " " + title;

                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
            
                boolean hasArtist = (artist != null && artist.length() > 0);
                boolean hasAlbum = (album != null && album.length() > 0);
                boolean hasYear = (year != null && year.length() > 0);
                
                if (hasArtist || hasAlbum || hasYear) {
                    description += " (";
                    if (hasArtist) {
                        description += artist;
                        if (hasAlbum) {
                            description += ", " + album;
                        }
                        if (hasYear) {
                            description += ", " + year;
                        }
                    } else if (hasAlbum) {
                        description += album;
                        if (hasYear) {
                            description += ", " + year;
                        }
                    } else if (hasYear) {
                        description += year;
                    }
                    description += ")";
                }

                // Remote items append their URI after the description.
                if (item.hasShareableUri()) {
                    if (description.length() > 0) {
                        description += " ";
                    }
                    description += item.getUri();
                }
            } else {
                // With no title, the URI is used instead. With neither a title nor a URI the
                // result is the empty string.
                String path = item.getUri();
                if (path != null && path.length() > 0) {
                    description = listeningTo + " " + item.getUri();                    
                }
            }
        }
        
        return description;
    }

    /**
     * Reacts to media control button clicks.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        
        // The player buttons send intents named by the bound service. A playlist is given to the
        // service first if it has none.
        if (id == R.id.play && audioService != null) {
            // If not yet set the playlist, do so.
            if (audioService != null &&
                audioService.getPlaylist() == null) {
                
                // Set the playlist for the service.
                audioService.setPlaylist(playlist);
                
                audioService.refreshPlaylist();
            }
            
            // Get the appropriate player to start or resume.
            Intent playIntent = new Intent(audioService.getPlayAction());

            // Start playing or resume playing the selected track.
            startService(playIntent);
            
        } else if (id == R.id.pause && audioService != null) {
            // Get the appropriate player to pause.
            Intent pauseIntent = new Intent(audioService.getPauseAction());
            
            startService(pauseIntent);
            
        } else if (id == R.id.prev && audioService != null) {
            // Get the appropriate player to go to the previous track.
            Intent prevIntent = new Intent(audioService.getRewindAction());

            startService(prevIntent);

        } else if (id == R.id.next && audioService != null) {
            // Get the appropriate player to go to the next track.
            Intent nextIntent = new Intent(audioService.getSkipAction());
            
            startService(nextIntent);
        } else if (id == R.id.indicator_shuffle_box) {
            // Shuffle the playlist.
            if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
            } else {
                setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
            }
        } else if (id == R.id.indicator_repeat_box) {
            RepeatMode repeatMode = getRepeatMode();
            // Each tap moves to the next mode: OFF to ONE_TRACK, ONE_TRACK to ALL_TRACKS,
            // ALL_TRACKS back to OFF.
            switch (repeatMode) {
                case OFF:
                    // No repeating, repeat the current song.
                    setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
                    break;
                case ONE_TRACK:
                    // Repeating one song, repeat all songs.
                    setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
                    break;
                case ALL_TRACKS:
                    // Repeating all tracks, stop.
                    setRepeatMode(RepeatMode.OFF, "Repeat is off.");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Updates the SeekBar with the playing track and progress though it.
     */
    final void updatePlaybackUi() {
        
        // Associate the seek bar with its view.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        
        // If available, use it to find information about the current sound and playback progress.
        if (seekBar != null &&
            audioService != null) {
            
            // If the service has a track, reproduce the current state on the UI.
            if (audioService.hasTrack()) {
                
                // Initialize the scale of the bar.
                seekBar.setMax(audioService.getDuration());
                
                // Show the track title.
                if (trackTitleView == null) {
                    // The title is read only when the view is not cached. playTrack and onStop
                    // clear the field to force a fresh title.
                    trackTitleView = (TextView) findViewById(R.id.track_title);
                    trackTitleView.setText(audioService.getNowPlayingText());
                }
                
                // Initialize the position display.
                int duration = audioService.getPosition();
                // -1 from the service means there is no position, which is shown as 0:00. A
                // position of 65000 shows as whatever TimeFormatter gives for 65000.
                if (duration != -1) {
                    seekBar.setProgress(duration);
                    setCurrentTime(TimeFormatter.format(duration));
                } else {
                    seekBar.setProgress(0);
                    setCurrentTime("0:00");
                }

                // Initialize the duration display.
                duration = audioService.getDuration();
                if (duration != -1) {
                    setTotalTime(TimeFormatter.format(duration));
                } else {
                    setTotalTime("0:00");
                }

                // If playing, schedule the next position update.
                if (audioService.isPlaying()) {
                    // Position updates are polled once a second only while playing. A paused or
                    // stopped player does not reschedule.
                    seekBar.postDelayed(positionUpdater, 1000);
                }
                
            } else { // If the player is not active, clear the seek bar.
                seekBar.setProgress(0);
            }
            
            // Attach a listener to the UI to allow the user to seek.
            seekBar.setOnSeekBarChangeListener(new Radio749SeekListener(this));
            
            // Decides whether play or pause is shown, on every call where both the seek bar and
            // the service exist.
            setPlayPauseVisible(audioService.isPlaying());
        }
    }
    
    /**
     * Sets the visibility of the play/pause buttons. Only the visible one is useful
     * at any given time.
     * 
     * @param isPlaying Whether the track is being played, which hides the play button.
     * 
     */
    private void setPlayPauseVisible(boolean isPlaying) {
        
        // Show the play button if not playing.
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            if (isPlaying) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        
        // Show the pause button if playing.
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (isPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    private void updateShuffleIndicator(PlaylistMode playlistMode) {
        
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            switch (playlistMode) {
            case SHUFFLE:
                shuffleIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                break;
            case SEQUENTIAL:
                shuffleIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            default:
                shuffleIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            }
        }
    }

    private void updateRepeatIndicator(RepeatMode repeatMode) {
        
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            switch (repeatMode) {
            case OFF:
                repeatIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            case ONE_TRACK:
                repeatIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                break;
            case ALL_TRACKS:
                repeatIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                break;
            default:
                repeatIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            }
        }
    }

    /// <summary>
    /// Sets the specified text in the toast view.
    /// </summary>
    /// <param name="text">The text to set.</param>
    private void showToast(String text) {
        if (text != null &&
            text.length() > 0) {
            // One Toast is reused, so quick taps replace its text rather than queue several
            // toasts.
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(text);
                toast.show();
            }
        }
    }
    
    /// <summary>
    /// Sets the total playing time to the specified text.
    /// </summary>
    /// <param name="text">The text to set.</param>
    private void setTotalTime(String text) {
        // Make sure the display view is cached.
        if (totalTimeView == null) {
            // The view is looked up on first use and kept. onStop does not clear it.
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        // Set the text on the view if available.
        if (totalTimeView != null) {
            totalTimeView.setText(text);
        }
    }

    /// <summary>
    /// Sets the current playing time to the specified text.
    /// </summary>
    /// <param name="text">The text to set.</param>
    void setCurrentTime(String text) {
        // Make sure the display view is cached.
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        // Set the text on the view if available.
        if (currentTimeView != null) {
            currentTimeView.setText(text);
        }
    }

    /// <summary>
    /// Receives status information from the AudioCacheService.
    /// </summary>
    public static class AudioCacheServiceReceiver
        extends BroadcastReceiver {
        
        /// The activity being serviced.
        Radio749 radio;
        
        /**
         * The body only calls isCacheReceiverEnabled, which always returns false.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cache broadcasts are not acted on.
            isCacheReceiverEnabled();
        }
    }

    /**
     * Receives status information from the AudioService.
     */
    public class AudioServiceReceiver
        extends BroadcastReceiver {

        ///  <summary>
        /// Updates the UI with the latest state information from the audio service.
        ///  </summary>
        ///  <param name="context">App context.</param>
        ///  <param name="intent">Message intent with state information.</param>
        @Override
        public void onReceive(Context context, Intent intent) {
            
            final String action = intent.getAction();
            
            if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
                
                // Get the player state.
                String playerStateName = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");

                // Get the player type.
                intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE",0);
                
                // valueOf throws if the state extra is missing or names no PlayerState constant.
                final PlayerState playerState = PlayerState.valueOf(playerStateName);
                switch (playerState) {
                case Preparing:
                    // Get the latest audio service status information.
                    if (audioService != null) {
                        
                        // Set the initial track name.
                        trackTitleView = (TextView) findViewById(R.id.track_title);
                        if (trackTitleView != null) {
                            trackTitleView.setText(audioService.getNowPlayingText());
                        }
                    }
                    // Preparing shows the pause button, so the user can pause before playback
                    // starts.
                    setPlayPauseVisible(true);
                    stopBlinking();
                    
                    // Update the UI correctly.
                    if (seekBar != null) {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    break;
                    
                case Stopped:
                    // Clear any remaining playing time.
                    resetProgress();
                    
                    // Show the play button.
                    setPlayPauseVisible(false);
                    stopBlinking();
                    break;
                    
                case Playing:
                    // Update the UI correctly.
                    updatePlaybackUi();
                    setPlayPauseVisible(true);
                    stopBlinking();
                    break;
                    
                // A paused track blinks the current time until a Preparing, Playing or Stopped
                // state arrives.
                case Paused:
                    setPlayPauseVisible(false);
                    startBlinking();
                    break;
                    
                default:
                    break;
                }

                /// Redraw the playlist to inform the user which song is playing.
                BaseAdapter playlistAdapter = (BaseAdapter)getListAdapter();
                // The adapter is redrawn after every state change so the row of the playing track
                // updates.
                if (playlistAdapter != null) {
                    playlistAdapter.notifyDataSetChanged();
                }
            }
            
            // Otherwise if playback position has changed, show the new position.
            else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
                
                // Update the playback progress.
                if (seekBar != null) {
                    
                    // Show the progress.
                    int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION",0);
                    // A missing extra reads as position 0.
                    seekBar.setProgress(position);
                    setCurrentTime(TimeFormatter.format(position));
                }
            }
            
            // Otherwise if now playing text has changed, show the new text.
            else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                
                if (seekBar != null) {

                    // Get the text.
                    String text = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
                    
                    // If we have no text, use something.
                    if (text == null || text.length() == 0) {
                        // An empty now-playing text falls back to the service track name. When no
                        // service is bound it uses the no_track string.
                        if (audioService != null) {
                            text = audioService.getNowPlayingText();
                        } else {
                            text = getString(R.string.no_track);
                        }
                    }
                    
                    // Set the text.
                    trackTitleView = (TextView) findViewById(R.id.track_title);
                    if (trackTitleView != null) {
                        trackTitleView.setText(text);
                    }
                }
            }
            
            // Track changes need no update here.
            else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)) {
            }
            
            // For errors, show the service's track name again.
            else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
                
                if (audioService != null) {
                    trackTitleView = (TextView) findViewById(R.id.track_title);
                    if (trackTitleView != null) {
                        trackTitleView.setText(audioService.getNowPlayingText());
                    }
                }
            }
        }
    }

    /**
     * Receives reports from the Playlist Expander.
     */
    public class ExpandedPlaylistReceiver
        extends BroadcastReceiver {
            
        /**
         * Resets the display to the expanded playlist.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            
            if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
                
                // If sharing the current playlist, remember to reset the service back to that.
                boolean sharingPlaylist = audioService != null &&
                    (audioService.getPlaylist() == null || audioService.getPlaylist().matches(playlist));
                
                // Save the repeat and shuffle settings.
                RepeatMode repeatMode = getRepeatMode();
                // Both modes are read from preferences before the playlist is replaced. The new
                // playlist then takes the user's current choices rather than the ones saved in the
                // file.
                PlaylistMode shuffleMode = getPlaylistMode();
            	
            	// If there is a result, display it.
                Playlist loadedPlaylist = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
                
                // sharingPlaylist is computed against the old playlist before this assignment.
                // Computing it afterwards would compare the service with the new list instead.
                if (loadedPlaylist != null) {
                    
                    // If the playlist belongs to another activity, load ours instead.
                    if (!Radio749.this.getClass().getName().equals(loadedPlaylist.getOwner())) {
                    	// Load the playlist in the background.
                    	Intent loaderIntent = new Intent(Radio749.this, PlaylistLoader.class);
                        loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio749_playlist.json");
                        loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", showingTrackInfo ? 0L : 86400000L);
                        playlistLoaderStarted = true;
                        startService(loaderIntent);
                        // The expansion is over, so its dialog and flag are cleared here. The
                        // loader's result is handled by LoadedPlaylistReceiver.
                        removeDialog(1);
                        playlistExpanderStarted = false;
                        return;
                    }
                    
                    // Get the new playlist.
                    playlist = loadedPlaylist;
                    
                    // Set view repeat mode.
                    playlist.setRepeatMode(repeatMode);
                    
                    // Set view shuffle mode.
                    playlist.setPlaylistMode(shuffleMode);
                    
                    // Set up the service with the new playlist.
                    updateServicePlaylist(playlist);
                	
            		// Display the playlist.
                    updateListView(getListView());
                    
                    // Display the shuffle and repeat state.
                    updateIndicators();
                    
                    // Save the expanded playlist.
                    savePlaylist();
                    
                    // Reset the attached service to point to the changed playlist
                    // if they were shared.
                    if (sharingPlaylist) {
                    	// Runs after updateServicePlaylist, so a service that held no playlist or
                    	// the same list ends up on the new object even when updateServicePlaylist
                    	// kept its old one.
                    	audioService.setPlaylist(playlist);
                    	audioService.refreshPlaylist();
                    }
                }
                // Clean up a dialog, if one exists.
                removeDialog(1);

                // Cleared on success. The owner-mismatch path above clears it before returning.
                playlistExpanderStarted = false;

            }
    		else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
                // Clean up a dialog, if one exists.
                removeDialog(1);
                
                // A failed expansion also dismisses the dialog and clears the flag.
                playlistExpanderStarted = false;
            }
        }
    }

    /**
     * Receives reports from the Playlist Loader.
     */
    public class LoadedPlaylistReceiver
        extends BroadcastReceiver {
            
        /**
         * Updates the track list from the loaded playlist.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            
            if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
                
                // If sharing the current playlist, remember to reset the service back to that.
                boolean sharingPlaylist = audioService != null &&
                    (audioService.getPlaylist() == null || audioService.getPlaylist().matches(playlist));
                
                // Save the repeat and shuffle settings.
                RepeatMode repeatMode = getRepeatMode();
                PlaylistMode shuffleMode = getPlaylistMode();
            	
            	// If there is a result, display it.
                Playlist loadedPlaylist = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
                
                if (loadedPlaylist != null) {
                    
                    // If this playlist came from another activity, instead expand
                    // the playlist from the resource arrays for this activity.
                    if (!Radio749.this.getClass().getName().equals(loadedPlaylist.getOwner())) {
                        // The load is over; the expander's broadcast then continues the work.
                        playlistLoaderStarted = false;
                        expandPlaylist();
                    	return;
                    }
                    
                    // Get the new playlist.
                    playlist = loadedPlaylist;
                    
                    // Set view repeat mode.
                    playlist.setRepeatMode(repeatMode);
                    
                    // Set view shuffle mode.
                    playlist.setPlaylistMode(shuffleMode);
                    
                    // Set up the service with the new playlist.
                    updateServicePlaylist(playlist);
                	
            		// Display the playlist.
                    updateListView(getListView());
                    
                    // Display the shuffle and repeat state.
                    updateIndicators();
                    
                    // Save the loaded playlist.
                    savePlaylist();
                    
                    // Reset the attached service to point to the changed playlist
                    // if they were shared.
                    if (sharingPlaylist) {
                    	audioService.setPlaylist(playlist);
                    	audioService.refreshPlaylist();
                    }
                }
                
                playlistLoaderStarted = false;

            }
    		else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
    		    
    		    // Cleared before expandPlaylist so the loader and expander flags are never both
    		    // left set by this path.
    		    playlistLoaderStarted = false;

    		    // Expand the playlist from the resource arrays.
    		    expandPlaylist();
            }
            else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
                
                // A loader error only clears the flag. The list keeps whatever it showed before.
                playlistLoaderStarted = false;
            }
        }
    }

    /**
     * Receives reports from the Playlist Saver.
     */
    public class SavedPlaylistReceiver
        extends BroadcastReceiver {
            
        /**
         * Waits for the playlist save to complete.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            
            if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
                
                // Only the flag changes. Neither outcome is shown to the user.
                playlistSaverStarted = false;
            } else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
                playlistSaverStarted = false;
            }
        }
    }

    /**
     * Receives reports from the SetRingtoneService.
     */
    public class SetRingtoneReceiver
        extends BroadcastReceiver {
            
        /**
         * Reads the report of a ringtone having been set.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            
            if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
                // The report's extras are read without being acted on.
                intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
                intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
                intent.getStringExtra("RINGTONE_FILE");
            } else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action)) {
                // Errors are not reported.
            }
        }
    }
}
