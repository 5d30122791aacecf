/*
 * Activity that lists a radio playlist and drives playback through a bound audio service and a
 * bound cache service. onCreate either builds the playlist straight from resource arrays or starts
 * PlaylistLoader, whose result may lead on to PlaylistExpander. Five receivers registered in
 * onStart feed job results and player events back into the fields here, and onStop unbinds the
 * services and unregisters those receivers. Repeat and shuffle modes live in a shared preferences
 * file and are pushed into both the local playlist and the service's. The list can carry an ad
 * header row, so list positions are shifted by headerOffset before they index the playlist.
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
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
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

public class Radio746 
    extends ListActivity
    implements View.OnClickListener {

    /**
     * Ids passed to showDialog, which onCreateDialog and onPrepareDialog switch on.
     * PROGRESS_DIALOG covers a playlist expansion, LOADING_DIALOG a track info lookup, and
     * LOADED_DIALOG shows that lookup's result.
     */
    static final int ABOUT_DIALOG    = 0;
    static final int PROGRESS_DIALOG = 1;
    static final int LOADED_DIALOG   = 2;
    static final int LOADING_DIALOG  = 3;

    /**
     * -1 means unset. onCreate replaces it with AppInfo.getAppId, and the value then feeds
     * theming, the action bar and the app name used as fallback share text.
     */
    int listId = -1;
    /**
     * When true, setupList adds an ad header and a layout listener, and addFooter adds an ad
     * footer; when false, neither is added.
     */
    boolean showHeader = true;
    /**
     * Item whose track info is being fetched. The context menu sets it and onPrepareDialog reads
     * it for LOADING_DIALOG; it is saved as GettingTrackInfo and cleared by resetTrackInfoState or
     * onDestroy.
     */
    AudioItem pendingTrackItem;
    /**
     * Replaced in onStart from PodcastPreferences before the audio service is bound;
     * getPlaylistFileName returns it.
     */
    private PlaybackMode sourceType = PlaybackMode.STREAM;
    private Toast toast = null;
    /**
     * serviceConnected and serviceConnecting together stop onStart and playTrack from binding a
     * second time while a bind is in flight. onStop clears both after unbinding a connected or
     * pending service.
     */
    boolean serviceConnected = false;
    private boolean serviceConnecting = false;
    /**
     * These flags gate the ringtone, notification, alarm and share context entries. Both
     * onCreateContextMenu and onContextItemSelected check them, so an entry is neither offered nor
     * acted on while its flag is off.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = false;
    boolean trackInfoPending = false;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * onPrepareDialog run on that thread's queue.
     */
    private final Handler handler = new Handler();
    private boolean stateSaved = false;
    /**
     * The same connection objects are passed to bindService, in onStart and playTrack, and to
     * unbindService in onStop; unbinding needs the instance that was bound.
     */
    private ServiceConnection audioConnection = new PlayerServiceConnection4( this );
    private ServiceConnection cacheConnection = new PlayerCacheServiceConnection( this );
    /**
     * Nulled in onDestroy. Player actions throughout this class check it for null before use, and
     * most do nothing without it.
     */
    AudioService audioService;
    /**
     * Cache sync task. updateAfterConnect cancels any old one before starting another, and onStop
     * cancels it with interruption.
     */
    private RadioPlayerCacheSyncTask loaderTask;
    /**
     * Inflated in onCreateDialog for LOADED_DIALOG and reused by onPrepareDialog and
     * onSaveInstanceState.
     */
    private View trackInfoView;
    /**
     * Scroll offset of the info dialog, captured in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    int trackInfoScrollY;
    /**
     * Set while the info dialog is meant to show. It forces a max age of zero on playlist loads,
     * gates onPrepareDialog's filling of the info view, and is saved across recreation.
     */
    boolean showingTrackInfo;
    /**
     * List scroll state captured in onSaveInstanceState and applied once in onResume, then
     * cleared.
     */
    private Parcelable listState;
    private com.markupartist.android.widget.e refreshAction;
    /**
     * Track info strings shown by onPrepareDialog. A null or empty value hides that row's heading,
     * divider and text, except for the title, which falls back to the no_title string.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoDescription;
    String trackInfoShoutcast;
    /**
     * Running info lookup. It is cancelled in onDestroy and dropped by detachInfoListener.
     */
    TrackInfoTask infoTask;
    AudioCacheService audioCacheService;
    /**
     * cacheServiceBound and cacheConnecting play the same role for the cache service that
     * serviceConnected and serviceConnecting play for the audio service; onStop unbinds when
     * either is set.
     */
    boolean cacheServiceBound;
    private boolean cacheConnecting = false;
    /**
     * Started when playback pauses and stopped by stopTicker. progressUpdater is posted from
     * updatePlayerUi while the service is playing.
     */
    DelayedAction progressTicker = new DelayedAction( new BlinkRunnable12( this ) );
    Runnable progressUpdater = new ProgressUpdateRunnable11( this );
    /**
     * Ad footer view added by addFooter. setupList removes it and sets the field to null.
     */
    View footerView;
    /**
     * Each receiver is created and registered in onStart only while its field is null, and is
     * unregistered and nulled in onStop, so none is registered twice at a time.
     */
    private Radio746$ExpandedPlaylistReceiver expandedReceiver;
    private Radio746$SavedPlaylistReceiver savedReceiver;
    private Radio746$SetRingtoneReceiver setRingtoneReceiver;
    private Radio746$AudioServiceReceiver audioServiceReceiver;
    private Radio746$LoadedPlaylistReceiver loadedPlaylistReceiver;

    /**
     * The preferences come first: applyRepeatMode writes REPEAT_MODE there, and OFF's name is the
     * default. valueOf throws if the stored name matches no constant. The chain of playlist, then
     * service, then OFF runs only when no value came from the preferences.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences prefs= getSharedPreferences( "com.mivorio.dev121673.app120885.AudioActivity", 0 );
        if ( null != prefs ) {
            repeatMode = RepeatMode.valueOf( prefs.getString( "REPEAT_MODE", RepeatMode.OFF.name() ) );
        }
        if ( null == repeatMode ) {
            if ( null != playlist ) {
                repeatMode = playlist.getRepeatMode();
            } else if ( null != audioService ) {
                repeatMode = audioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    /**
     * Same lookup as getRepeatMode, for PLAYLIST_MODE, which applyPlaylistMode writes; SEQUENTIAL
     * is the default and the final fallback.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode playlistMode = null;
        SharedPreferences prefs= getSharedPreferences( "com.mivorio.dev121673.app120885.AudioActivity", 0 );
        if ( null != prefs ) {
            playlistMode = PlaylistMode.valueOf( prefs.getString( "PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name() ) );
        }
        if ( null == playlistMode ) {
            if ( null != playlist ) {
                playlistMode = playlist.getPlaylistMode();
            } else if ( null != audioService ) {
                playlistMode = audioService.getPlaylistMode();
            } else {
                playlistMode = PlaylistMode.SEQUENTIAL;
            }
        }
        return playlistMode;
    }

    /**
     * Raised when a PlaylistLoader, PlaylistExpander or PlaylistSaver job starts. Each is cleared
     * by its receiver, by the cancel methods, or in onStop when that receiver is unregistered; all
     * three are saved and restored with the instance state.
     */
    boolean playlistLoading;
    boolean playlistExpanding;
    boolean playlistSaving;
    /**
     * Job ids read back from the saved state. onCreate cancels a load or expansion whose id is
     * non-null and differs from this class name; the cancel methods set the id to an empty string.
     */
    private String playlistLoaderId;
    private String playlistExpanderId;
    private String playlistSaverId;
    /**
     * Set in onRetainNonConfigurationInstance and cleared again in onPause.
     */
    private boolean retainingConfig;

    /**
     * Zero or negative. setupList subtracts one for each ad header it adds, so adding this to a
     * list row gives the playlist index. Example: with one header, row 1 maps to track 0.
     */
    private int headerOffset;
    /**
     * Current playlist. It is built in onCreate or adopted from a loader or expander broadcast,
     * and other methods here null-check it before use.
     */
    Playlist playlist;
    CacheStore pendingCallback;
    /**
     * seekBar and trackTitleView are nulled in onStop and looked up again on demand by
     * updatePlayerUi, the receivers and resetSeekBar.
     */
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    TextView trackTitleView;
    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.audio_list );

        // Handle click events                                                                                            
        if ( null == playButton ) {
            playButton = (ImageButton) findViewById( R.id.play );
        }
        if ( null != playButton ) {
            playButton.setOnClickListener( this );
        }
        if ( null == pauseButton ) {
            pauseButton = (ImageButton) findViewById( R.id.pause );
        }
        if ( null != pauseButton ) {
            pauseButton.setOnClickListener( this );
        }
        ImageButton prevButton = (ImageButton) findViewById( R.id.prev );
        if ( null != prevButton ) {
            prevButton.setOnClickListener( this );
        }
        ImageButton nextButton = (ImageButton) findViewById( R.id.next );
        if ( null != nextButton ) {
            nextButton.setOnClickListener( this );
        }
        View shuffleButton = findViewById( R.id.indicator_shuffle_box );
        if ( null != shuffleButton ) {
            shuffleButton.setOnClickListener( this );
        }
        View repeatButton = findViewById( R.id.indicator_repeat_box );
        if ( null != repeatButton ) {
            repeatButton.setOnClickListener( this );
        }

        // Report activity creation through AppInfo                                                                       
        if ( -1 == listId ) {
            listId= AppInfo.getAppId( this );
        }
        int dashboardId = MivorioDashboardActivity.getDashboardTheme( this );
        AppInfo.applyTheme( this, listId, dashboardId );
        AppInfo.getAppName( this, listId );

        // Setup list and context menu                                                                                    
        ListView listView = getListView();
        // Long presses on list rows open the menu built in onCreateContextMenu.
        registerForContextMenu( listView );

        // Set background color as frosting                                                                               
        View backgroundFrosting = findViewById( R.id.background_frosting );
        if ( null != backgroundFrosting ) {
            backgroundFrosting.setBackgroundColor( 0x7f333333 );
        }

        // Load playlist in a background service if not already loading or expanding                                      
        boolean gettingTrackInfo = false;
        // Job flags and ids are restored first, so the decision below can tell a job still in
        // flight from a fresh start.
        if ( null != savedInstanceState ) {
            showingTrackInfo = savedInstanceState.getBoolean( "ShowingTrackInfo" );
            pendingTrackItem = savedInstanceState.getParcelable( "GettingTrackInfo" );
            // A saved pending item means a lookup was under way; otherwise info is wanted only if
            // the dialog was showing. In either case the loader is asked below for data of any age
            // zero.
            if ( null != pendingTrackItem ) {
                gettingTrackInfo = true;
            } else {
                gettingTrackInfo = showingTrackInfo;
            }
            playlistLoading = savedInstanceState.getBoolean( "PlaylistLoaderStarted" );
            playlistExpanding = savedInstanceState.getBoolean( "PlaylistExpanderStarted" );
            playlistSaving = savedInstanceState.getBoolean( "PlaylistSaverStarted" );
            playlistLoaderId = savedInstanceState.getString( "PlaylistLoaderId" );
            playlistExpanderId = savedInstanceState.getString( "PlaylistExpanderId" );
            playlistSaverId = savedInstanceState.getString( "PlaylistSaverId" );
            // A saved job id that differs from this class name is cancelled. A null id, or this
            // class name, leaves the job running.
            String cleanId = getClass().getName();
            if ( null != playlistLoaderId
                 && !playlistLoaderId.equals( cleanId )
                    )
            {
                cancelPlaylistLoad();
            }
            if ( null != playlistExpanderId
                 && !playlistExpanderId.equals( cleanId ) ) {

                cancelPlaylistExpand();
            }
        }
        // A job still in flight will deliver the playlist through its receiver, so nothing is
        // started again.
        if ( playlistLoading
             || playlistExpanding ) {

            // Already loading or expanding                                                            
        } else {

            // When needsExpansion reports true for these arrays, the playlist comes through
            // PlaylistLoader and possibly PlaylistExpander. When it reports false, the playlist is
            // built here from the arrays, with no background job.
            boolean available =
                Playlist.needsExpansion( this,
                                      R.array.Radio746_track_types,
                                      R.array.Radio746_track_files );
            if ( available ) {

                // Setup refresh action                                                                                       
                ActionBar actionBar = (ActionBar) findViewById( R.id.actionbar );
                // The refresh action is added only on the background-load path; its clicks go to
                // RadioPlayerMenuListener.
                if ( null != actionBar ) {
                    refreshAction = actionBar.i().a( R.drawable.ic_title_refresh_default );
                    if ( null != refreshAction ) {
                        refreshAction.a( new RadioPlayerMenuListener( this ) );
                        actionBar.a( refreshAction );
                    }
                }

                Intent intent = new Intent( this, PlaylistLoader.class );
                intent.putExtra( "com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
                                 "Radio746_playlist.json" );

                // Refresh if more than 24 hours old or track info is wanted                                              
                long age = 86400000L;
                if ( showingTrackInfo
                     || gettingTrackInfo ) {

                    age = 0L;
                }
                intent.putExtra( "com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                                 age );
                // Raised before startService, so a recreation or a later onStart during the load
                // does not start a second one.
                playlistLoading = true;
                startService( intent );
            } else {
                // Simple resource file, load directly                                                                    
                playlist =
                    new PlaylistBuilder( this )
                    .setPath( "Radio746/radio_playlist_120885_121673_746" )
                    .addTracks( this,
                                   R.array.Radio746_track_files,
                                   R.array.Radio746_track_titles,
                                   R.array.Radio746_track_descriptions,
                                   R.array.Radio746_track_types )
                    .setLoadMode( PlaylistLoadMode.AUTOMATIC )
                    .setPlaylistMode( getPlaylistMode() )
                    .setRepeatMode( getRepeatMode() )
                    .setOwner( getClass().getName() )
                    .build();
                setupList( listView );
            }
        }

        // Volume keys control the music stream                                                                           
        this.setVolumeControlStream( AudioManager.STREAM_MUSIC );
    }

    @Override
    protected void onStart() {
        super.onStart();

        ActionBar actionBar = (ActionBar) findViewById( R.id.actionbar );
        if ( null != actionBar ) {
            int dashboardId = listId;
            actionBar.b( dashboardId );
        }

        // Reread on every start, so a preference change is picked up before the service connects.
        sourceType = PodcastPreferences.getDefaultPlayMode( this );
        // Both flags are checked, so a bind still pending from playTrack is not doubled.
        if ( !serviceConnected && !serviceConnecting ) {
            serviceConnecting = true;
            // The audio service is bound through an implicit action intent with PLAYER_TYPE 0;
            // playTrack falls back to the same action.
            Intent intent= new Intent( "com.mivorio.dev121673.app120885.audio.action.START" );
            intent.putExtra( "com.mivorio.dev121673.app120885.extra.PLAYER_TYPE",
                             0 );
            bindService( intent, audioConnection, BIND_AUTO_CREATE );
        }
        if ( !cacheServiceBound ) {
            // Raised before binding. onStop unbinds when either cache flag is set, so a bind still
            // in flight is released too.
            cacheConnecting = true;
            Intent cacheIntent= new Intent( this, AudioCacheService.class );
            cacheIntent.setAction( "com.mivorio.dev121673.app120885.AudioCache.action.START" );
            bindService( cacheIntent, cacheConnection, BIND_AUTO_CREATE );
        }
        // onStop nulls this field after unregistering, so a stop and restart registers a fresh
        // receiver exactly once.
        if ( null == audioServiceReceiver ) {
            // Subscribe to messages from AudioService                                                               
            IntentFilter filter = new IntentFilter( "com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED" );
            filter.addAction( "com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED" );
            filter.addAction( "com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED" );
            filter.addAction( "com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED" );
            filter.addAction( "com.mivorio.dev121673.app120885.broadcast.ERROR" );
            filter.addCategory( Intent.CATEGORY_DEFAULT );
            audioServiceReceiver = new Radio746$AudioServiceReceiver( this );
            if ( null != audioServiceReceiver ) {
                registerAppReceiver( audioServiceReceiver, filter );
            }
        }
        if ( null == setRingtoneReceiver ) {
            // Subscribe to messages from SetRingtoneService                                                         
            IntentFilter filter = new IntentFilter( "com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET" );
            filter.addAction( "com.mivorio.dev121673.app120885.SetRingtoneService.ERROR" );
            filter.addCategory( Intent.CATEGORY_DEFAULT );
            setRingtoneReceiver = new Radio746$SetRingtoneReceiver( this );
            if ( null != setRingtoneReceiver ) {
                registerAppReceiver( setRingtoneReceiver, filter );
            }
        }
        if ( null == loadedPlaylistReceiver ) {
            // Subscribe to messages from PlaylistLoader                                                             
            IntentFilter filter = new IntentFilter( "com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED" );
            filter.addAction( "com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED" );
            filter.addAction( "com.mivorio.dev121673.app120885.PlaylistLoader.ERROR" );
            filter.addCategory( Intent.CATEGORY_DEFAULT );
            loadedPlaylistReceiver = new Radio746$LoadedPlaylistReceiver( this );
            if ( null != loadedPlaylistReceiver ) {
                registerAppReceiver( loadedPlaylistReceiver, filter );
            }
            // A load whose result was missed while stopped is started again now that it can be
            // received.
            if ( null == playlist
                 && !playlistLoading
                 && !playlistExpanding
                 && Playlist.needsExpansion( this,
                                             R.array.Radio746_track_types,
                                             R.array.Radio746_track_files ) ) {
                Intent intent = new Intent( this, PlaylistLoader.class );
                intent.putExtra( "com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
                                 "Radio746_playlist.json" );
                // Max age is zero when info is showing or pending and one day otherwise, the same
                // rule onCreate uses.
                intent.putExtra( "com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                                 ( showingTrackInfo || null != pendingTrackItem ) ? 0L : 86400000L );
                playlistLoading = true;
                startService( intent );
            }
        }
        if ( null == expandedReceiver ) {
            // Subscribe to messages from PlaylistExpander                                                           
            IntentFilter filter = new IntentFilter( "com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED" );
            filter.addAction( "com.mivorio.dev121673.app120885.PlaylistExpander.ERROR" );
            filter.addCategory( Intent.CATEGORY_DEFAULT );
            expandedReceiver = new Radio746$ExpandedPlaylistReceiver( this );
            if ( null != expandedReceiver ) {
                registerAppReceiver( expandedReceiver, filter );
            }
        }
        if ( null == savedReceiver ) {
            // Subscribe to messages from PlaylistSaver                                                              
            IntentFilter filter = new IntentFilter( "com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED" );
            filter.addAction( "com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR" );
            filter.addCategory( Intent.CATEGORY_DEFAULT );
            savedReceiver = new Radio746$SavedPlaylistReceiver( this );
            if ( null != savedReceiver ) {
                registerAppReceiver( savedReceiver, filter );
            }
        }

        // Runs last, so the seek bar, times and buttons match a service that may already be bound.
        // With no service, it does nothing beyond finding the seek bar.
        updatePlayerUi();
    }

    // Receives broadcasts sent from within this app only
    private void registerAppReceiver( BroadcastReceiver receiver, IntentFilter filter ) {
        // The flags argument to registerReceiver exists from TIRAMISU on; older platforms take the
        // two-argument form.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
            registerReceiver( receiver, filter, Context.RECEIVER_NOT_EXPORTED );
        } else {
            registerReceiver( receiver, filter );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Restore list scroll position from before rotation (if any)                                                     
        if ( null != listState ) {
            // Cleared after one use, so a later resume without a recreation does not jump back to
            // an old position.
            getListView().onRestoreInstanceState( listState );
            listState = null;
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();

        // Keep list position and playlist state                                                                          
        savePlaybackPosition();

        // Cleared here, so the flag stays true only between onRetainNonConfigurationInstance and
        // the next pause.
        retainingConfig = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancelled with interruption; updateAfterConnect starts a new one on the next connect.
        if ( null != loaderTask ) {
            loaderTask.cancel( true );
            loaderTask = null;
        }

        // Stop listening to Audio service                                                                                
        if ( serviceConnected || serviceConnecting ) {
            // Unbinds when connected or when a bind is still in flight.
            unbindService( audioConnection );
            serviceConnected = false;
            serviceConnecting = false;
        }
        // Handled the same way as the audio connection: unbind if bound or still binding, then
        // clear both flags.
        if ( cacheServiceBound || cacheConnecting ) {
            unbindService( cacheConnection );
            cacheServiceBound = false;
            cacheConnecting = false;
        }

        // Unregister service receivers                                                                                   
        if ( null != audioServiceReceiver ) {
            unregisterReceiver( audioServiceReceiver );
            audioServiceReceiver = null;
        }
        if ( null != setRingtoneReceiver ) {
            unregisterReceiver( setRingtoneReceiver );
            setRingtoneReceiver = null;
        }
        // The job flags are cleared together with their receivers, because any result sent while
        // stopped would be lost. onStart then restarts a load if no playlist arrived.
        if ( null != loadedPlaylistReceiver ) {
            unregisterReceiver( loadedPlaylistReceiver );
            loadedPlaylistReceiver = null;
            playlistLoading = false;
        }
        if ( null != expandedReceiver ) {
            unregisterReceiver( expandedReceiver );
            expandedReceiver = null;
            playlistExpanding = false;
        }
        if ( null != savedReceiver ) {
            unregisterReceiver( savedReceiver );
            savedReceiver = null;
            playlistSaving = false;
        }
        // Nulled so the next updatePlayerUi, or the next state broadcast, looks these views up
        // again.
        trackTitleView = null;
        seekBar = null;

        ActionBar actionBar = (ActionBar) findViewById( R.id.actionbar );
        if ( null != actionBar ) {
            actionBar.c( View.GONE );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        AudioService service= audioService;

        // Cancels a lookup still running, so it does not keep working after the activity is gone.
        if ( null != infoTask ) {
            infoTask.cancel( true );
            infoTask = null;
        }
        
        pendingTrackItem = null;

        audioService= null;

        // Reset image to free up memory                                                                                  
        if ( null != albumArtView ) {
            albumArtView.setImageDrawable( null );
            albumArtView.setBackgroundDrawable( null );
            albumArtView = null;
        }
    }

    /**
     * Clears the flag and id, sends the CANCEL action to PlaylistLoader, then stops the service.
     * The empty id differs from this class name, so if it is saved and restored, onCreate cancels
     * again.
     */
    final void cancelPlaylistLoad() {
        Intent intent = new Intent( this,
                                    PlaylistLoader.class );
        playlistLoading = false;
        playlistLoaderId = "";
        startService( new Intent( "com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null,
                                  this, PlaylistLoader.class ) ); 
        stopService( intent );
    }

    /**
     * The same sequence as cancelPlaylistLoad, for PlaylistExpander.
     */
    final void cancelPlaylistExpand() {
        Intent intent = new Intent( this, PlaylistExpander.class );
        playlistExpanding = false;
        playlistExpanderId = "";
        startService( new Intent( "com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL",
                                  null,
                                  this, 
                                  PlaylistExpander.class ) );
        stopService( intent );
    }

    @Override
    public Object onRetainNonConfigurationInstance () {
        // Marks that a configuration change is retaining state; the superclass result is returned
        // unchanged.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );

        // The list state also stays in the field, so onResume can restore it even when the
        // activity is not recreated.
        listState= getListView().onSaveInstanceState();
        outState.putParcelable( "listState", listState );

        if ( null != pendingTrackItem ) {
            outState.putParcelable( "GettingTrackInfo",
                                    pendingTrackItem );
        }
        outState.putBoolean( "ShowingTrackInfo",
                             showingTrackInfo );
        // The scroll offset is read only while the info view exists and is showing. Otherwise no
        // key is written, and onRestoreInstanceState falls back to 0.
        if ( showingTrackInfo
             && null != trackInfoView ) {

            View scrollview = trackInfoView.findViewById( R.id.scrollview );
            if ( null != scrollview ) {
                trackInfoScrollY = scrollview.getScrollY();
                outState.putInt( "TrackInfoScrollY", trackInfoScrollY );
            }
        }
        outState.putString( "TrackInfoTitle", trackInfoTitle );
        outState.putString( "TrackInfoAlbum", trackInfoAlbum );
        outState.putString( "TrackInfoArtist", trackInfoArtist );
        outState.putString( "TrackInfoYear", trackInfoYear );
        outState.putString( "TrackInfoShoutcast", trackInfoShoutcast );
        outState.putString( "TrackInfoDescription", trackInfoDescription );
        // Job flags and ids are stored for onCreate, which reads them from the bundle before
        // onRestoreInstanceState runs.
        outState.putBoolean( "PlaylistLoaderStarted", playlistLoading );
        outState.putBoolean( "PlaylistExpanderStarted", playlistExpanding );
        outState.putBoolean( "PlaylistSaverStarted", playlistSaving );
        outState.putString( "PlaylistLoaderId", playlistLoaderId );
        outState.putString( "PlaylistExpanderId", playlistExpanderId );
        outState.putString( "PlaylistSaverId", playlistSaverId );
    }

    /**
     * Reads back the keys written by onSaveInstanceState. TrackInfoScrollY falls back to 0 when
     * the dialog was not showing. The job flags and ids were already taken from this bundle in
     * onCreate, which may have changed them, so they are not reread here.
     */
    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState ) {
        super.onRestoreInstanceState( savedInstanceState );

        listState = savedInstanceState.getParcelable( "listState" );
        pendingTrackItem = savedInstanceState.getParcelable( "GettingTrackInfo" );

        showingTrackInfo = savedInstanceState.getBoolean( "ShowingTrackInfo" );
        trackInfoTitle = savedInstanceState.getString( "TrackInfoTitle" );
        trackInfoAlbum = savedInstanceState.getString( "TrackInfoAlbum" );
        trackInfoArtist = savedInstanceState.getString( "TrackInfoArtist" );
        trackInfoYear = savedInstanceState.getString( "TrackInfoYear" );
        trackInfoShoutcast = savedInstanceState.getString( "TrackInfoShoutcast" );
        trackInfoDescription = savedInstanceState.getString( "TrackInfoDescription" );
        trackInfoScrollY = savedInstanceState.getInt( "TrackInfoScrollY", 0 );
    }

    static boolean isCacheUpdateEnabled() {
        return false;
    }

    /**
     * Returns true only when the cache service is bound, the URL is non-empty, and a file exists
     * at the path the service gives for that URL. It checks the disk on each call.
     */
    boolean isCached( String url ) {
        return null != audioCacheService
               && null != url
               && 0 < url.length()
               && new File( audioCacheService.getPath( url ) ).exists();
    }

    void addFooter() {
        // The footer is added only while ads are enabled, and only if AdLoader returns a view.
        if ( showHeader ) {
            footerView = AdLoader.inflateAdView( getLayoutInflater() );
            if ( null != footerView ) {
                getListView().addFooterView( footerView );
            }
        }
    }

    /**
     * Binds the list to the current playlist. It adds an ad header the first time, drops any
     * footer, creates or updates the PlaylistAdapter, and restores the saved scroll position. It
     * runs again whenever a new playlist is adopted.
     */
    void setupList( ListView listView ) {
        if ( null != listView ) {            
            // Headers must be added before an adapter is set, which is why this runs only while
            // getAdapter is null. Each added header lowers headerOffset by one.
            if ( null == listView.getAdapter()
                 && showHeader
                    ) {
                
                View adView = AdLoader.inflateAdView( getLayoutInflater() );
                if ( null != adView ) {                        
                    getListView().addHeaderView( adView );
                    --headerOffset;
                }
            }

            // Any footer from addFooter is taken off on every rebind.
            if ( null != footerView ) {
                listView.removeFooterView( footerView );
                footerView= null;
            }
            
            if ( showHeader ) {
                ViewTreeObserver observer = listView.getViewTreeObserver();
                if ( observer.isAlive() ) {
                    // A new PlayerLayoutListener is registered on each call while showHeader is
                    // true.
                    observer.addOnGlobalLayoutListener( new PlayerLayoutListener( this ) );
                }
            }

            if ( null == getListAdapter() ) {
                setListAdapter( new PlaylistAdapter( this, 
                                                     playlist,
                                                     R.layout.audio_list_row_radio746 ) );
            } else {
                // Later calls keep the existing adapter and swap its playlist, so header rows
                // added earlier stay in place.
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if ( null != adapter ) {
                    adapter.setPlaylist( playlist );
                }
            }
            
            // Restore the saved list position (if any)                                                                   
            SharedPreferences prefs= getPreferences( Context.MODE_PRIVATE );
            if ( null != prefs ) {
                // listIndex and listTop come from savePlaybackPosition as raw list rows, header
                // included. Both default to 0 when nothing was saved.
                int newPos= prefs.getInt( "listIndex", 0 );
                int top= prefs.getInt( "listTop", 0 ); // Top of first visible row                                       
                getListView().setSelectionFromTop( newPos, top );
            }
        }
    }
    
    /**
     * Starts PlaylistExpander with an empty playlist that carries path, modes and this class as
     * owner, plus the four resource array ids to build the list from.
     * Radio746$ExpandedPlaylistReceiver handles the result and dismisses the progress dialog shown
     * here.
     */
    void expandPlaylist() {
        Intent intent = new Intent( this,
                                    PlaylistExpander.class );
        Playlist expanderPlaylist
            = new PlaylistBuilder( this )
            .setPath( "Radio746/radio_playlist_120885_121673_746" )
            .setLoadMode( PlaylistLoadMode.AUTOMATIC )
            .setPlaylistMode( getPlaylistMode() )
            .setRepeatMode( getRepeatMode() )
            .setOwner( getClass().getName() )
            .build();
        
        if ( null != expanderPlaylist ) {
            intent.putExtra( "com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", expanderPlaylist );
            intent.putExtra( "com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID",
                             R.array.Radio746_track_files );
            intent.putExtra( "com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID",
                             R.array.Radio746_track_titles );
            intent.putExtra( "com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID",
                             R.array.Radio746_track_descriptions );
            intent.putExtra( "com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID",
                             R.array.Radio746_track_types );
            playlistExpanding = true;
            startService( intent );
            showDialog( PROGRESS_DIALOG );
        } else {
            Toast.makeText( this,
                            "Unable to expand playlist.",
                            Toast.LENGTH_LONG )
                .show();
            setupList( getListView() );
        }
    }
    
    /**
     * Without a bound service or a new playlist, this does nothing. If the service holds a
     * playlist, the new one takes its player state and, where possible, its current track. The
     * service then receives the new playlist, unless the matching check below stops it.
     */
    void mergePlaylist( Playlist newPlaylist ) {
        // Hand the new playlist to the player service, keeping the
        // current track and position where the service playlist matches
        if ( null != audioService
             && null != newPlaylist ) {

            Playlist servicePlaylist = audioService.getPlaylist();
            if ( null != servicePlaylist ) {

                Playlist.ensureInitialized();
                
                // The comparison is with the playlist field, not the argument. The receivers store
                // the new playlist in that field before calling, so the track carry-over runs only
                // when the service playlist is not equal to it.
                if ( !servicePlaylist.equals( playlist ) ) {

                    // Abort if the service playlist doesn't match the new one                                            
                    if ( !servicePlaylist.matches( newPlaylist ) ) {
                        return;
                    }
                    
                    // Example: the service is at index 3 and item 3 is the service's current item,
                    // so 3 is kept. If item 3 differs, the current item is looked up in the new
                    // list, first by item and then by URI.
                    int oldPosition = servicePlaylist.getCurrentIndex();
                    if ( -1 != oldPosition ) {
                        AudioItem item = servicePlaylist.getItem( oldPosition );
                        if ( !AudioItem.isSame( item, audioService.getCurrentItem() ) ) {
                            oldPosition = -1;
                        }
                    }
                    if ( -1 == oldPosition ) {
                        AudioItem item = audioService.getCurrentItem();
                        if ( null != item ) {
                            oldPosition = newPlaylist.indexOf( item );
                            // Try matching by url if no luck
                            if ( -1 == oldPosition ) {
                                oldPosition = newPlaylist.indexOfUri( item.getUri() );
                            }
                        }
                    }
                    // isValidIndex filters out -1 and any index past the end, leaving the new
                    // playlist's current track unchanged.
                    if ( newPlaylist.isValidIndex( oldPosition ) ) {
                        newPlaylist.setCurrentIndex( oldPosition );
                    }
                }
                
                // Copy old player state                                                                                  
                // Copied even when no track index could be carried over.
                newPlaylist.setPlayerState( audioService.getState() );
            }
            audioService.setPlaylist( newPlaylist );
            audioService.refreshPlaylist();
        }
    }
    
    /**
     * Writes the playlist through PlaylistSaver to the same file PlaylistLoader reads.
     * playlistSaving stays up until Radio746$SavedPlaylistReceiver hears back or onStop clears it.
     */
    void savePlaylist() {
        Intent intent = new Intent( this,
                                    PlaylistSaver.class );
        intent.putExtra( "com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", playlist );
        intent.putExtra( "com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME",
                         "Radio746_playlist.json" );
        playlistSaving = true;
        startService( intent );
    }
    
    void updateIcons() {
        // Update the indicators for shuffle/repeat modes                                                                 
        updateShuffleIcon( getPlaylistMode() );
        updateRepeatIcon( getRepeatMode() );
    }
    
    void resetSeekBar() {
        // Reset the seek bar and the current time label                                                                  
        if ( null == seekBar ) {
            seekBar = (SeekBar) findViewById( R.id.seekbar );
        }
        if ( null != seekBar ) {
            seekBar.setProgress( 0 );
        }
        
        setCurrentTimeText( "0:00" );
    }
    
    /**
     * Does nothing until setCurrentTimeText has looked up currentTimeView; in that case the ticker
     * keeps running. Otherwise it stops the ticker and leaves the current time label visible.
     */
    void stopTicker() {
        if ( null != progressTicker
             && null != currentTimeView ) {

            progressTicker.stop();
            currentTimeView.setVisibility( View.VISIBLE );
        }
    }
    
    /**
     * Called when playback pauses; stopTicker undoes it.
     */
    void startTicker() {
        if ( null != progressTicker ) {
            progressTicker.start();
        }
    }

    /**
     * The playback mode handed to the service when it connects. onStart rereads it from the
     * preferences before binding.
     */
    PlaybackMode getPlaylistFileName() {
        return sourceType;
    }

    /**
     * Drops the pending track-info item once its lookup has answered or was cancelled.
     */
    static void resetTrackInfoState( Radio746 activity ) {
        activity.pendingTrackItem = null;
    }

    /**
     * Drops the finished or cancelled lookup task. The track info strings stay as set.
     */
    static void detachInfoListener( Radio746 activity ) {
        activity.infoTask = null;
    }

    /**
     * Pushes the track info strings into the info views, as onPrepareDialog does for
     * LOADED_DIALOG.
     */
    static void refreshTrackInfoDialog( Radio746 activity ) {
        if ( null != activity.trackInfoView ) {
            activity.onPrepareDialog( LOADED_DIALOG, null );
        }
    }

    /**
     * Runs on every connect of the audio service: the cache sync starts again.
     */
    static void updateAfterConnect( Radio746 activity ) {
        // Cancelling first keeps a single sync task attached; a second connect replaces the
        // running task.
        onCacheServiceLost( activity );
        activity.loaderTask = new RadioPlayerCacheSyncTask();
        // The activity reference is set before execute, so the task has it from its first step.
        activity.loaderTask.activity = activity;
        activity.loaderTask.execute();
    }

    /**
     * Runs when the cache service is lost: the cache sync stops.
     */
    static void onCacheServiceLost( Radio746 activity ) {
        if ( null != activity.loaderTask ) {
            activity.loaderTask.cancel( true );
            activity.loaderTask = null;
        }
    }

    /**
     * Plays the playlist entry at position, which callers have already shifted by headerOffset.
     * With a bound service, the local playlist is handed over, auto-play is turned off, and the
     * play action is sent with TRACK_INDEX. Without a service, the START intent with that index is
     * used to bind instead.
     */
    private void playTrack( int position ) {
        if ( null != playlist ) {
            playlist.setCurrentIndex( position );
        }
        // The item is read through the list adapter, which setupList sets before any row can be
        // clicked.
        AudioItem item = (AudioItem) getListAdapter().getItem( position );
        if ( null != item ) {
            if ( null != audioService ) {
                audioService.setPlaylist( playlist );
                audioService.refreshPlaylist();
                audioService.setAutoPlay( false );
            }
            Intent intent = ( null != audioService )
                ? new Intent( audioService.getPlayAction() )
                : new Intent( "com.mivorio.dev121673.app120885.audio.action.START" );
            intent.putExtra( "com.mivorio.dev121673.app120885.extra.TRACK_INDEX",
                             position );
            if ( null != audioService ) {
                startService( intent );
            }
            // Nulled so updatePlayerUi looks the title up again and rewrites its text for the new
            // track.
            trackTitleView = null;
            // Without a connection, the intent carrying TRACK_INDEX is the one bound with, and
            // serviceConnecting keeps onStart from binding a second time.
            if ( !serviceConnected ) {
                // Set up callbacks and update UI after connect                                                           
                serviceConnecting = true;
                bindService( intent,
                             audioConnection,
                             Context.BIND_AUTO_CREATE );
            } else {
                updatePlayerUi();
            }
        }
    }
    
    // Called by clicking on track name in list                                                                           
    @Override
    protected void onListItemClick( ListView listView, View view,
                                    int position, long id) {
        // Header rows give a negative index and are ignored. Example: with one header, tapping row
        // 0 gives -1 and nothing plays, while row 3 plays track 2.
        int trackPosition = position + headerOffset;
        if ( 0 <= trackPosition ) {
            playTrack( trackPosition );
        }
            
        super.onListItemClick( listView, view, position, id );
    }
    
    /**
     * Applies a repeat mode to the service, the local playlist and the icon. It then commits the
     * mode to the preferences that getRepeatMode reads first, so the mode survives restarts. A
     * non-empty text is shown as a toast.
     */
    private void applyRepeatMode( RepeatMode repeatMode, String text ) {
        if ( null != audioService ) {
            audioService.setRepeatMode( repeatMode );
        }
        if ( null != playlist ) {
            playlist.setRepeatMode( repeatMode );
        }
        updateRepeatIcon( repeatMode );
        SharedPreferences prefs= getSharedPreferences( "com.mivorio.dev121673.app120885.AudioActivity", 0 );
        if ( null != prefs ) {
            SharedPreferences.Editor editor= prefs.edit();
            if ( null != editor ) {
                editor.putString( "REPEAT_MODE", repeatMode.name() );
                // commit writes synchronously, so a getRepeatMode call right after sees the new
                // value.
                editor.commit();
            }
        }
        if ( null != text && 0 < text.length() ) {
            showToast( text );
        }
    }
    
    /**
     * Applies a playlist mode to the local playlist and the service's playlist, shuffling each
     * when the mode is SHUFFLE. It then updates the icon, commits the mode to the preferences
     * getPlaylistMode reads, and shows the text.
     */
    private void applyPlaylistMode( PlaylistMode playlistMode, String text ) {
        if ( null != playlist ) {
            playlist.setPlaylistMode( playlistMode );
            if ( PlaylistMode.SHUFFLE == playlistMode ) {
                playlist.shuffle();
            }
        }
        Playlist localPlaylist = null;
        if ( null != audioService ) {
            localPlaylist = audioService.getPlaylist();
        }
        // This check runs after the local shuffle above, so hasSameOrder compares the service list
        // against the freshly shuffled local order.
        if ( null != localPlaylist ) {
            localPlaylist.setPlaylistMode( playlistMode );
            if ( PlaylistMode.SHUFFLE == playlistMode ) {
                if ( null == playlist
                     || !localPlaylist.hasSameOrder( playlist ) ) {

                    localPlaylist.shuffle();
                }
            }
        }
        updateShuffleIcon( playlistMode );
        SharedPreferences prefs= getSharedPreferences( "com.mivorio.dev121673.app120885.AudioActivity", 0 );
        if ( null != prefs ) {
            SharedPreferences.Editor editor= prefs.edit();
            if ( null != editor ) {
                editor.putString( "PLAYLIST_MODE", playlistMode.name() );
                editor.commit();
            }
        }
        if ( null != text && 0 < text.length() ) {
            showToast( text );
        }
    }

    
    // Saves the list scroll position and the playlist state                                                              
    final void savePlaybackPosition() {
        // getFirstVisiblePosition counts header rows, which matches what setSelectionFromTop
        // expects in setupList.
        int newPos= getListView().getFirstVisiblePosition();
        // Distance of first visible item from top of list                                                                
        View view= getListView().getChildAt( 0 );
        // Example: a first row scrolled 20 pixels off the top gives a top of -20, and setupList
        // restores that same offset. An empty list stores 0.
        int top= ( null == view )? 0 : view.getTop();
        SharedPreferences prefs= getPreferences( Context.MODE_PRIVATE );
        if ( null != prefs ) {
            SharedPreferences.Editor editor= prefs.edit();
            if ( null != editor ) {
                editor.putInt( "listIndex", newPos );
                editor.putInt( "listTop", top );
                // Player state and track index go into the activity's private preferences,
                // separate from the AudioActivity file that holds the modes.
                if ( null != playlist ) {
                    // Store our playlist info as well                                                                    
                    editor.putString( "playerState", playlist.getPlayerState().name() );
                    editor.putInt( "currentTrack", playlist.getCurrentIndex() );
                }
                editor.commit();
            }
        }
    }
    
    @Override
    public boolean onPrepareOptionsMenu( Menu menu ) {

        MenuItem menuItem;

        // Refresh shuffle icon and text 
        if ( null != ( menuItem= menu.findItem( R.id.shuffle_mode ) ) ) {
            // The item offers the opposite of the current mode: SEQUENTIAL shows the turn-on title
            // and icon, and any other mode shows the turn-off ones.
            if ( getPlaylistMode() == PlaylistMode.SEQUENTIAL ) {
                menuItem.setTitle( getString( R.string.audio_options_menu_shuffle_on ) );
                menuItem.setIcon( R.drawable.ic_menu_shuffle );
            } else {
                menuItem.setTitle( getString( R.string.audio_options_menu_shuffle_off ) );
                menuItem.setIcon( android.R.drawable.ic_menu_close_clear_cancel );
            }
        }
        
        // Refresh repeat mode check mark
        if ( null != ( menuItem= menu.findItem( R.id.repeat_mode ) ) ) {
            SubMenu subMenu= menuItem.getSubMenu();
            if ( null != subMenu ) {
                // Starts at off, so the off item is checked unless one of the three listed modes
                // applies.
                int selectedItem= R.id.repeat_mode_off;
                switch ( getRepeatMode() ) {
                case OFF:
                    selectedItem= R.id.repeat_mode_off;
                    break;
                case ONE_TRACK:
                    selectedItem= R.id.repeat_mode_single;
                    break;
                case ALL_TRACKS:
                    selectedItem= R.id.repeat_mode_all;
                    break;
                }
                menuItem= subMenu.findItem( selectedItem );
                if ( null != menuItem ) {
                    menuItem.setChecked( true );
                }
            }
        }
        return super.onPrepareOptionsMenu( menu );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {

        MenuInflater inflater= getMenuInflater();
        inflater.inflate( R.menu.audio_list_options_menu, menu );

        // Hide share menu if disabled                                                                                    
        if ( !shareMenuEnabled ) {
            menu.removeItem( R.id.share );
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        boolean result= false;
        
        switch ( item.getItemId() ) {
        
        case R.id.shuffle_mode: {
            // Same toggle as the shuffle indicator in onClick: SEQUENTIAL becomes SHUFFLE, and
            // anything else becomes SEQUENTIAL.
            if ( PlaylistMode.SEQUENTIAL
                 == getPlaylistMode() ) {

                applyPlaylistMode( PlaylistMode.SHUFFLE, "Shuffle is on." );
            } else {
                applyPlaylistMode( PlaylistMode.SEQUENTIAL, "Shuffle is off." );
            }
            result = true;
            break;
        }
            
        case R.id.repeat_mode_off: {
            // Repeat changes need a playlist. Without one, result stays false and the item goes to
            // the superclass.
            if ( null != playlist ) {
                applyRepeatMode( RepeatMode.OFF, "Repeat is off." );
                result = true;
            }
            break;
        }
        case R.id.repeat_mode_single: {
            if ( null != playlist ) {
                applyRepeatMode( RepeatMode.ONE_TRACK, "Repeating current song." );
                result = true;
            }
            break;
        }
        case R.id.repeat_mode_all: {
            if ( null != playlist ) {
                applyRepeatMode( RepeatMode.ALL_TRACKS, "Repeating all songs." );
                result = true;
            }
            break;
        }
        
        case R.id.share: {
            String sharedText= "";
            // The service's track comes first: its now-playing text, unless that is the no_track
            // string, plus a shareable URI. Example: text X and URI U give the listening_to
            // string, then " X U". Without a service track, the local current item goes through
            // buildShareText.
            if ( null != audioService
                 && audioService.hasTrack() ) {

                // Get title of playing track
                String nowPlayingText= audioService.getNowPlayingText();
                if ( null != nowPlayingText
                     && 0 < nowPlayingText.length()
                     && !nowPlayingText.equals( getString( R.string.no_track ) ) ) {

                    sharedText= getString( R.string.listening_to ) + " " + nowPlayingText;
                }
                AudioItem playItem= audioService.getCurrentItem();
                if ( null != playItem
                     && playItem.hasShareableUri() ) {

                    if ( 0 < sharedText.length() ) {
                        sharedText+= " ";
                    }
                    sharedText+= playItem.getUri();
                }
            } else if ( null != playlist
                        && -1 != playlist.getCurrentIndex() ) {

                sharedText= buildShareText( playlist.getCurrentItem() );
            }
            // If both sources gave nothing, the app name is shared instead.
            if ( 0 == sharedText.length() ) {
                // Default is to share this app
                String appName = AppInfo.getAppName( this, listId );
                sharedText= getString( R.string.listening_to ) + " " + appName;
            }
            Intent intent = new Intent( Intent.ACTION_SEND );
            intent.setType( "text/plain" );
            intent.putExtra( Intent.EXTRA_TEXT, sharedText );
            startActivity( Intent.createChooser( intent,
                                                 getString( R.string.share_using ) ) );
            
            result = true;
            break;
        }
        
        case R.id.about: {
            // Show about dialog                                                                                          
            showDialog( ABOUT_DIALOG );
            result = true;
            break;
        }
        
        case R.id.settings: {
            // Show settings                                                                                              
            startActivity( new Intent( this, PodcastPreferences.class ) );
            result = true;
            break;
        }
        
        default: {
            break;
        }
        }
        
        if ( !result ) {
            result = super.onOptionsItemSelected( item );
        }
        return result;
    }

    @Override
    public void onCreateContextMenu( ContextMenu menu,
                                     View view,
                                     ContextMenu.ContextMenuInfo menuInfo ) {
        
        super.onCreateContextMenu( menu,
                                   view,
                                   menuInfo );
        
        // Group ids select the action, item ids carry the list row position                                              
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Entries carry the raw row info.position as their item id, and onContextItemSelected adds
        // headerOffset again. Example: with one header, row 2 shows track 1's title, and its
        // entries carry id 2. Header rows give an invalid index, so no menu is built for them.
        int position = info.position + headerOffset;
        if ( null != playlist
             && playlist.isValidIndex( position ) ) {

            
            AudioItem item = playlist.getItem( position );
            
            if ( null != item ) {
                menu.setHeaderTitle( item.getTitle() );
                
                // Group ids pick the action in onContextItemSelected: 6 is track info, 1 to 3 set
                // sounds, 4 shares and 5 stops. The track info entry appears only when an item
                // exists.
                menu.add( 6, 
                          info.position, 
                          0, 
                          R.string.audio_context_menu_track_info );
            } else {
                menu.setHeaderTitle(  R.string.audio_context_menu_title );
            }
            if ( ringtoneEnabled ) {
                menu.add( 1, 
                          info.position, 
                          0, 
                          R.string.audio_context_menu_ringtone );
            }
            if ( notificationEnabled ) {
                menu.add( 2, 
                          info.position, 
                          0, 
                          R.string.audio_context_menu_notification_sound );
            }
            if ( alarmEnabled ) {
                menu.add( 3, 
                          info.position, 
                          0, 
                          R.string.audio_context_menu_alarm_sound );
            }
            if ( shareEnabled ) {
                menu.add( 4, 
                          info.position, 
                          0, 
                          R.string.audio_context_menu_share );
            }
            menu.add( 5,
                      info.position, 
                      0, 
                      R.string.audio_context_menu_stop );
        }
    }

    @Override
    public boolean onContextItemSelected( MenuItem menuItem ) {

        boolean handled = true;
        // The id is the raw list row; adding headerOffset turns it into a playlist index, as in
        // onListItemClick.
        int menuPosition= menuItem.getItemId();
        // The item id is the list row position of the row whose menu was raised                                          
        if ( -1 != menuPosition ) {
            int position = menuPosition + headerOffset;
            switch (menuItem.getGroupId() ) {
            // Groups 1 to 3 differ only in the RingtoneManager type passed to setAsRingtone. Each
            // is still gated by its flag.
            case 1: {
                if ( ringtoneEnabled ) {
                    setAsRingtone( position, RingtoneManager.TYPE_RINGTONE );
                }
                break;
            }
            case 2: {
                if ( notificationEnabled ) {
                    setAsRingtone( position, RingtoneManager.TYPE_NOTIFICATION );
                }
                break;
            }
            case 3: {
                if ( alarmEnabled ) {
                    setAsRingtone( position, RingtoneManager.TYPE_ALARM );
                }
                break;
            }
            case 4: {
                if ( shareEnabled ) {
                    // Builds the share text for the chosen row, falling back to the app name when
                    // buildShareText returns nothing. Missing playlist and missing item each show
                    // their own error toast.
                    Intent intent = null;
                    if ( null != playlist ) {
                        AudioItem item = playlist.getItem( position );

                        if ( null != item ) {
                            String message = buildShareText( item );
                            if ( 0 == message.length() ) {
                                // Default is to share this app
                                String appName = AppInfo.getAppName( this, listId );
                                message= getString( R.string.listening_to ) + " " + appName;
                            }
                            Intent sendIntent = new Intent( Intent.ACTION_SEND );
                            sendIntent.setType( "text/plain" );
                            sendIntent.putExtra( Intent.EXTRA_TEXT, message );
                            intent = Intent.createChooser(sendIntent,
                                                          getString( R.string.share_using ) );
                        } else {
                            Toast.makeText( this,
                                            R.string.error_could_not_get_selected_item,
                                            Toast.LENGTH_LONG )
                                .show();
                        }                       
                    } else {
                        Toast.makeText( this,
                                        R.string.error_no_attached_playlist,
                                        Toast.LENGTH_LONG )
                            .show();
                    }
                    if ( null != intent ) {
                        startActivity( intent );
                    }
                }
                break;
            }
            case 5: {
                if ( null != audioService ) {
                    // Stop is sent through the service's own action and needs a bound service.
                    startService( new Intent( audioService.getStopAction() ) );
                }
                break;
            }
            case 6: {
                // Show track info                                                                                      
                if ( null != playlist ) {
                    AudioItem item = playlist.getItem( position );
                    
                    if ( null != item ) {
                        boolean streaming= item.getTrackType().isStream();
                        pendingTrackItem = item;
                        showDialog( LOADING_DIALOG );
                    }
                }
                break;
            }

            case 11: { // Download song and play it
                if ( null != playlist ) {
                    AudioItem audioItem = playlist.getItem( position );
                    
                    // Streams and non-downloadable items are skipped. The bound cache service is
                    // called directly when present; otherwise a DOWNLOAD intent with FROM_URI and
                    // AUTOPLAY goes out. Group 11 passes autoplay true, and group 12 passes false.
                    if ( null != audioItem
                         && audioItem.isDownloadable()
                         && !audioItem.getTrackType().isStream() ) {
                        
                        if ( null != audioCacheService ) {
                            audioCacheService.download( audioItem.getUri(),
                                                      false, true );
                        } else {
                            Intent intent = new Intent( "com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD" );
                            intent.putExtra( "com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri() );
                            intent.putExtra( "com.mivorio.dev121673.app120885.extra.AUTOPLAY", true );
                            startService( intent );
                        }
                    }
                }
                break;
            }

            case 12: { // Queue song to be downloaded
                if ( null != playlist ) {
                    AudioItem audioItem = playlist.getItem( position );
                    
                    if ( null != audioItem
                         && audioItem.isDownloadable()
                         && !audioItem.getTrackType().isStream() ) {
                        
                        if ( null != audioCacheService ) {
                            audioCacheService.download( audioItem.getUri(),
                                                      false, false );
                        } else {
                            Intent intent = new Intent( "com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD" );
                            intent.putExtra( "com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri() );
                            intent.putExtra( "com.mivorio.dev121673.app120885.extra.AUTOPLAY", false );
                            startService( intent );
                        }
                    }
                }
                break;
            }

            case 13: {
                // Cancel download                                                                                        
                if ( null != playlist
                     && null != audioCacheService ) {

                    AudioItem item = playlist.getItem( position );
                    if ( null != item ) {
                        audioCacheService.cancelDownload( item.getUri() );
                    }
                }
                break;
            }
            
            case 14: {
                // Groups 14 and 15 both play the row through playTrack, with the same header shift
                // as a tap.
                playTrack( position );
                break;
            }

            case 15: {
                playTrack( position );
                break;
            }
            case 16: {
                // Pause, only for the selected item of the playlist the service holds
                if ( null != audioService
                     && null != playlist

                     && playlist.matches( audioService.getPlaylist() )
                     && playlist.isCurrentIndex( position ) ) {

                    audioService.refreshPlaylist();
                    audioService.setAutoPlay( false );
                    startService( new Intent( audioService.getPauseAction() ) );
                }
                break;
            }
            case 17: {
                // Stop, only for the selected item of the playlist the service holds
                if ( null != audioService
                     && null != playlist

                     && playlist.matches( audioService.getPlaylist() )
                     && playlist.isCurrentIndex( position ) ) {

                    audioService.refreshPlaylist();
                    audioService.setAutoPlay( false );
                    startService( new Intent( audioService.getStopAction() ) );
                }
                break;
            }

            case 18: {
                // Play track from beginning
                if ( null != audioService
                     && null != playlist ) {

                    boolean updateUi= false;
                    if ( playlist.matches( audioService.getPlaylist() )
                         && playlist.isCurrentIndex( position ) ) {

                        audioService.refreshPlaylist();
                        audioService.setAutoPlay( false );
                        audioService.seekTo( 0 );
                        if ( null != audioCacheService ) {
                            audioCacheService.setProgress( playlist.getItemKey( position ), 0 );
                        }
                        updateUi= true;
                    } else {
                        if ( null != audioCacheService ) {
                            audioCacheService.setProgress( playlist.getItemKey( position ), 0 );
                            updateUi= true;
                        }
                    }                        
                    if ( updateUi ) {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if ( null != adapter ) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }

            case 19: { // Delete cached copy
                // Deletion goes straight to the cache service when bound; otherwise a DELETE
                // intent with FROM_URI is sent.
                if ( null != playlist ) {
                    AudioItem audioItem = playlist.getItem( position );
                    
                    if ( null != audioItem ) {
                        if ( null != audioCacheService ) {
                            audioCacheService.deleteCache( audioItem.getUri() );
                        } else {
                            Intent intent = new Intent( "com.mivorio.dev121673.app120885.AudioCache.action.DELETE" );
                            intent.putExtra( "com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri() );
                            startService( intent );
                        }
                    }
                }
                break;
            }

            default: {
                // Unknown group ids go to the superclass, as do ids of -1 below.
                handled = super.onContextItemSelected( menuItem );
            }
            }
        } else {
            handled = super.onContextItemSelected( menuItem );
        }

        return handled;
    }

    @Override
    protected Dialog onCreateDialog( int id ) {

        Dialog dialog= null;
        ProgressDialog progressDialog;

        switch ( id ) {
        case ABOUT_DIALOG: {

            // The dialog stays null if AboutDialogFactory throws NameNotFoundException.
            try {
                dialog= AboutDialogFactory.create( this );
            } catch ( PackageManager.NameNotFoundException e ) {
                // No dialog
            }
            break;
        }

        case PROGRESS_DIALOG: {
            // Indeterminate spinner shown by expandPlaylist. Cancelling it runs
            // PlayerDismissListener.
            progressDialog = new ProgressDialog( this );
            progressDialog.setMessage( getString( R.string.loading ) );
            progressDialog.setIndeterminate( true );
            progressDialog.setOnCancelListener( new PlayerDismissListener( this ) );

            dialog = progressDialog;
            break;
        }

        case LOADED_DIALOG: {
            // trackInfoView is kept in a field, and onPrepareDialog fills it each time the dialog
            // is shown. The OK button and cancel each go to their own listener.
            LayoutInflater inflater= LayoutInflater.from( this );
            trackInfoView= inflater.inflate( R.layout.audio_track_info, null );
            dialog=
                new AlertDialog
                .Builder( this )
                .setTitle( R.string.track_info_dialog_title )
                .setView( trackInfoView )
                .setPositiveButton( R.string.ok,
                                    new DialogClickFlagListener( this ) )
                .setOnCancelListener( new DialogCancelFlagListener( this ) )
                .create();
            break;
        }
        case LOADING_DIALOG: {
            // Indeterminate spinner for a track info lookup. Cancelling it runs
            // RadioPlayerCancelListener.
            progressDialog = new ProgressDialog( this );
            progressDialog.setMessage( getString( R.string.getting_track_info ) );
            progressDialog.setIndeterminate( true );
            progressDialog.setOnCancelListener( new RadioPlayerCancelListener( this ) );

            dialog = progressDialog;
            break;
        }
        
        default: {
            dialog= super.onCreateDialog( id );
        }
        }
        
        return dialog;
    }

    @Override
    protected void onPrepareDialog( int id, Dialog dialog ) {
        
        // The info view is filled only while showingTrackInfo is set. Artist, album, year,
        // shoutcast and description each show heading, line and text when non-empty and hide all
        // three otherwise.
        if ( LOADED_DIALOG == id ) {
            if ( showingTrackInfo
                 && null != trackInfoView  ) {

                TextView textView = (TextView) trackInfoView.findViewById( R.id.title_text );
                if ( null != textView ) {
                    if ( null != trackInfoTitle
                         && 0 < trackInfoTitle.length() ) {

                        textView.setText( trackInfoTitle );
                    } else {
                        textView.setText( getString( R.string.no_title ) );
                    }
                }

                // Show or hide group items as appropriate                                                                
                View headingView = trackInfoView.findViewById( R.id.artist_heading );
                View lineView = trackInfoView.findViewById( R.id.artist_line );
                textView = (TextView) trackInfoView.findViewById( R.id.artist_text );
                if ( null != trackInfoArtist
                     && 0 < trackInfoArtist.length() ) {

                    if ( null != headingView ) {
                        headingView.setVisibility( View.VISIBLE );
                    }
                    if ( null != lineView ) {
                        lineView.setVisibility( View.VISIBLE );
                    }
                    if ( null != textView ) {
                        textView.setText( trackInfoArtist );
                        textView.setVisibility( View.VISIBLE );
                    }
                } else {
                    if ( null != headingView ) {
                        headingView.setVisibility( View.GONE );
                    }
                    if ( null != lineView ) {
                        lineView.setVisibility( View.GONE );
                    }
                    if ( null != textView ) {
                        textView.setVisibility( View.GONE );
                    }
                }

                headingView = trackInfoView.findViewById( R.id.album_heading );
                lineView = trackInfoView.findViewById( R.id.album_line );
                textView = (TextView) trackInfoView.findViewById( R.id.album_text );
                if ( null != trackInfoAlbum
                     && 0 < trackInfoAlbum.length() ) {
                    if ( null != headingView ) {
                        headingView.setVisibility( View.VISIBLE );
                    }
                    if ( null != lineView ) {
                        lineView.setVisibility( View.VISIBLE );
                    }
                    if ( null != textView ) {
                        textView.setText( trackInfoAlbum );
                        textView.setVisibility( View.VISIBLE );
                    }
                } else {
                    if ( null != headingView ) {
                        headingView.setVisibility( View.GONE );
                    }
                    if ( null != lineView ) {
                        lineView.setVisibility( View.GONE );
                    }
                    if ( null != textView ) {
                        textView.setVisibility( View.GONE );
                    }
                }

                headingView = trackInfoView.findViewById( R.id.year_heading );
                lineView = trackInfoView.findViewById( R.id.year_line );
                textView = (TextView) trackInfoView.findViewById( R.id.year_text );
                if ( null != trackInfoYear
                     && 0 < trackInfoYear.length() ) {
                    if ( null != headingView ) {
                        headingView.setVisibility( View.VISIBLE );
                    }
                    if ( null != lineView ) {
                        lineView.setVisibility( View.VISIBLE );
                    }
                    if ( null != textView ) {
                        textView.setText( trackInfoYear );
                        textView.setVisibility( View.VISIBLE );
                    }
                } else {
                    if ( null != headingView ) {
                        headingView.setVisibility( View.GONE );
                    }
                    if ( null != lineView ) {
                        lineView.setVisibility( View.GONE );
                    }
                    if ( null != textView ) {
                        textView.setVisibility( View.GONE );
                    }
                }

                headingView = trackInfoView.findViewById( R.id.shoutcast_heading );
                lineView = trackInfoView.findViewById( R.id.shoutcast_line );
                textView = (TextView) trackInfoView.findViewById( R.id.shoutcast_text );
                if ( null != trackInfoShoutcast
                     && 0 < trackInfoShoutcast.length() ) {
                    if ( null != headingView ) {
                        headingView.setVisibility( View.VISIBLE );
                    }
                    if ( null != lineView ) {
                        lineView.setVisibility( View.VISIBLE );
                    }
                    if ( null != textView ) {
                        textView.setText( trackInfoShoutcast );
                        textView.setVisibility( View.VISIBLE );
                    }
                } else {
                    if ( null != headingView ) {
                        headingView.setVisibility( View.GONE );
                    }
                    if ( null != lineView ) {
                        lineView.setVisibility( View.GONE );
                    }
                    if ( null != textView ) {
                        textView.setVisibility( View.GONE );
                    }
                }

                headingView = trackInfoView.findViewById( R.id.description_heading );
                lineView = trackInfoView.findViewById( R.id.description_line );
                textView = (TextView) trackInfoView.findViewById( R.id.description_text );
                if ( null != trackInfoDescription
                     && 0 < trackInfoDescription.length() ) {
                    if ( null != headingView ) {
                        headingView.setVisibility( View.VISIBLE );
                    }
                    if ( null != lineView ) {
                        lineView.setVisibility( View.VISIBLE );
                    }
                    if ( null != textView ) {
                        textView.setText( trackInfoDescription );
                        textView.setVisibility( View.VISIBLE );
                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById( R.id.scrollview );
                        if ( null != scrollView ) {
                            // The scroll runnable is posted rather than run now, so it runs after
                            // this setup, once the description text is in place.
                            scrollView.post( new ScrollToPositionRunnable9( this, scrollView ) );
                        }
                    }
                } else {
                    if ( null != headingView ) {
                        headingView.setVisibility( View.GONE );
                    }
                    if ( null != lineView ) {
                        lineView.setVisibility( View.GONE );
                    }
                    if ( null != textView ) {
                        textView.setVisibility( View.GONE );
                    }
                }
            }
        } else if ( LOADING_DIALOG == id ) {
            // Streams get StreamInfoTask on the URL, assets get MetadataExtractTask on an asset file
            // descriptor, and anything else gets TrackInfoLoader on the URL. The task is kept in
            // infoTask so onDestroy can cancel it.
            AudioItem item= pendingTrackItem;
            // Without a pending item, ShowTrackInfoErrorRunnable2 is posted instead of starting a
            // task.
            if ( null != item ) {
                boolean streaming= item.getTrackType().isStream();
                if ( streaming ) {
                    pendingTrackItem = item;
                    TrackInfoStatusCallback callback
                        = new TrackInfoStatusCallback( this, item );
                    StreamInfoTask task = new StreamInfoTask( callback );
                    infoTask= task;
                    task.execute( item.getUri() );
                } else {
                    pendingTrackItem = item;
                    TrackInfoCallback10 callback
                        = new TrackInfoCallback10( this, item );
                    if ( item.isAsset() ) {
                        MetadataExtractTask task = new MetadataExtractTask( callback );
                        infoTask= task;
                        try {
                            String filename = item.getUri();
                            // Example: folder "music" and URI "song.mp3" open "music/song.mp3",
                            // while a null or empty folder uses the URI alone. This path reads
                            // playlist without a null check.
                            String folder = playlist.getFolder();
                            if ( null != folder
                                 && !"".equals( folder ) ) {

                                filename = folder + "/" + filename;
                            }
                            task.execute( getAssets().openFd( filename ) );
                        } catch ( IOException e ) {
                            e.printStackTrace();
                            // If the asset cannot be opened, the task and pending item are
                            // cleared, and ShowTrackInfoRunnable6 is still posted for the item.
                            infoTask= null;
                            pendingTrackItem = null;
                            if ( null != handler ) {
                                handler.post( new ShowTrackInfoRunnable6( this, item ) );
                            }
                        }
                    } else {
                        TrackInfoLoader task = new TrackInfoLoader( callback );
                        infoTask= task;
                        task.execute( item.getUri() );
                    }
                }
            } else if ( null != handler ) {
                handler.post( new ShowTrackInfoErrorRunnable2( this ) );
            }
        } else {
            super.onPrepareDialog( id, dialog );
        }
    }
    
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        
        super.onActivityResult( requestCode, resultCode, data );
    }
    
    /**
     * Checks run in order: external storage mounted, playlist present, valid index with an item,
     * and not a stream. Each failure shows its own toast. On success, SetRingtoneService receives
     * the item, the playlist folder and the type.
     */
    private void setAsRingtone( int position, int type ) {
        String state= Environment.getExternalStorageState();
        boolean available= Environment.MEDIA_MOUNTED.equals( state );
        if ( available ) {
            if ( null != playlist ) {
                AudioItem item = null;
                if ( playlist.isValidIndex( position ) ) {
                    item = playlist.getItem( position );
                }
                
                if ( null != item ) {
                    boolean streaming= item.getTrackType().isStream();
                    if ( streaming ) {
                        // Live streams can't be used as sounds                                                            
                        Toast.makeText( this,
                                        getString( R.string.unable_to_set_live_stream,
                                                   getRingtoneTypeName( type ) ),
                                        Toast.LENGTH_LONG )
                            .show();
                    } else {
                        Intent intent = new Intent( this, SetRingtoneService.class );
                        
                        intent.putExtra( "com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", item );
                        intent.putExtra( "com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder() );
                        intent.putExtra( "com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", type );
                        
                        startService( intent ); 
                    }
                } else {
                    Toast.makeText( this,
                                    R.string.error_could_not_get_selected_item,
                                    Toast.LENGTH_LONG )
                        .show();
                }
            } else {
                Toast.makeText( this,
                                R.string.error_no_attached_playlist,
                                Toast.LENGTH_LONG )
                    .show();
            }
        } else {
            Toast.makeText( this,
                            getString( R.string.unable_to_set_no_external_storage,
                                       getRingtoneTypeName( type ) ),
                            Toast.LENGTH_LONG )
                .show();
        }
    }
    
    /**
     * Maps the three RingtoneManager types to display strings, and any other value throws.
     * setAsRingtone is only reached from onContextItemSelected with one of those three.
     */
    private String getRingtoneTypeName( int type ) {
        String name= null;
        switch ( type ) {
        case RingtoneManager.TYPE_RINGTONE: {
            name = getString( R.string.ringtone );
            break;
        }
        case RingtoneManager.TYPE_NOTIFICATION: {
            name = getString( R.string.notification_sound );
            break;
        }
        case RingtoneManager.TYPE_ALARM: {
            name = getString( R.string.alarm_sound );
            break;
        }
        default: {
            throw new IllegalArgumentException( "Invalid type: " + type );
        }
        }
        return name;
    }

    /**
     * Returns an empty string for a null item, or for one with neither title nor URI. Example:
     * title T, artist A, no album and genre G give the listening_to string, then " T (A, G)", with
     * " " and the URI appended when hasShareableUri. Without a title, the URI is used whatever
     * hasShareableUri says.
     */
    private String buildShareText( AudioItem item ) {
        String sharedText= "";
        if ( null != item ) {
            String listeningToText= getString( R.string.listening_to );
            String title= item.getTitle();
            if ( null != title
                 && 0 < title.length() ) {

                sharedText= listeningToText + " " + title;
                String artist= item.getArtist();
                String album= item.getAlbum();
                String genre= item.getGenre();
                boolean hasArtist= ( null != artist && 0 < artist.length() );
                boolean hasAlbum= ( null != album && 0 < album.length() );
                boolean hasGenre= ( null != genre && 0 < genre.length() );
                if ( hasArtist
                     || hasAlbum
                     || hasGenre ) {
                    sharedText+= " (";
                    if ( hasArtist ) {
                        sharedText+= artist;
                        if ( hasAlbum ) {
                            sharedText+= ", " + album;
                        }
                        if ( hasGenre ) {
                            sharedText+= ", " + genre;
                        }
                    } else if ( hasAlbum ) {
                        sharedText+= album;
                        if ( hasGenre ) {
                            sharedText+= ", " + genre;
                        }
                    } else if ( hasGenre ) {
                        sharedText+= genre;
                    }
                    sharedText+= ")";
                }
                if ( item.hasShareableUri() ) {
                    if ( 0 < sharedText.length() ) {
                        sharedText+= " ";
                    }
                    sharedText+= item.getUri();
                }
            } else {
                String url= item.getUri();
                if ( null != url
                     && 0 < url.length() ) {
                    sharedText= listeningToText + " " + item.getUri();
                }
            }
        }
        return sharedText;
    }
    
    // Class implements View.OnClickListener                                                                              

    @Override
    public void onClick( View view ) {

        switch ( view.getId() ) {
            
        case R.id.play: {
            // The service gets this playlist only when it has none, so play does not replace a
            // playlist the service already holds.
            if ( null != audioService
                 && null == audioService.getPlaylist() ) {
                audioService.setPlaylist( playlist );
                audioService.refreshPlaylist();
            }
            if ( null != audioService ) {
                startService( new Intent( audioService.getPlayAction() ) );
            }
            break;
        }

        case R.id.pause: {
            if ( null != audioService ) {
                startService( new Intent( audioService.getPauseAction() ) );
            }
            break;
        }
        
        case R.id.prev: {
            // Previous and next go through the service's rewind and skip actions and need a bound
            // service.
            if ( null != audioService ) {
                startService( new Intent( audioService.getRewindAction() ) );
            }
            break;
        }
        
        case R.id.next: {
            if ( null != audioService ) {
                startService( new Intent( audioService.getSkipAction() ) );
            }
            break;
        }

        case R.id.indicator_shuffle_box: {
            // Same toggle as the shuffle menu item.
            if ( PlaylistMode.SEQUENTIAL
                 == getPlaylistMode() ) {

                applyPlaylistMode( PlaylistMode.SHUFFLE, "Shuffle is on." );
            } else {
                applyPlaylistMode( PlaylistMode.SEQUENTIAL, "Shuffle is off." );
            }
            break;
        }

        case R.id.indicator_repeat_box: {
            // Cycle through the repeat modes
            RepeatMode repeatMode= getRepeatMode();
            // The cycle runs OFF, ONE_TRACK, ALL_TRACKS, then OFF again. Unlike the menu items,
            // the button works even without a playlist.
            switch ( repeatMode ) {
            case OFF: {
                applyRepeatMode( RepeatMode.ONE_TRACK, "Repeating current song." );
                break;
            }
            case ONE_TRACK: {
                applyRepeatMode( RepeatMode.ALL_TRACKS, "Repeating all songs." );
                break;
            }
            case ALL_TRACKS: {
                applyRepeatMode( RepeatMode.OFF, "Repeat is off." );
                break;
            }
            }

            break;
        }
                
        default: {
        }
        }
    }

    /**
     * The seek bar is looked up on every call because onStop nulls it. Without the seek bar or a
     * service, nothing else happens.
     */
    final void updatePlayerUi() {
        // Update seek bar, time labels and play buttons from the service state                                           
        seekBar = (SeekBar) findViewById( R.id.seekbar );
        if ( null != seekBar ) {
            if ( null != audioService ) {
                if ( audioService.hasTrack() ) {
                    int duration = audioService.getDuration();
                    // The maximum is set from the raw duration; the total time label below shows
                    // 0:00 when the duration is -1.
                    seekBar.setMax( duration );
                
                    // The title is written only when trackTitleView is null, which playTrack and
                    // onStop arrange.
                    if ( null == trackTitleView ) {
                        trackTitleView = (TextView) findViewById( R.id.track_title );
                        trackTitleView.setText( audioService.getNowPlayingText() );
                    }
                    int progress = audioService.getPosition();
                    if ( -1 != progress ) {
                        seekBar.setProgress( progress );
                        setCurrentTimeText( TimeFormatter.format( progress ) );
                    } else {
                        seekBar.setProgress( 0 );
                        setCurrentTimeText( "0:00" );
                    }
                    duration = audioService.getDuration();
                    if ( -1 != duration ) {
                        setTotalTimeText( TimeFormatter.format( duration ) );
                    } else {
                        setTotalTimeText( "0:00" );
                    }
                    if ( audioService.isPlaying() ) {
                        // progressUpdater is posted to run once after 1000 ms, and only when the
                        // service reports it is playing.
                        seekBar.postDelayed( progressUpdater, 1000 );
                    }
                } else {
                    // No track has been loaded                                                                               
                    seekBar.setProgress( 0 );
                }
                // A new PlayerSeekBarListener replaces the previous one on every call.
                seekBar.setOnSeekBarChangeListener( new PlayerSeekBarListener( this ) );
                updatePlayButtons( audioService.isPlaying() );
            }
        }
    }

    /**
     * Shows pause while playing and play otherwise, hiding the other. Each button is looked up
     * once and kept in its field.
     */
    void updatePlayButtons( boolean playing ) {
        // Play button                                                                                                    
        if ( null == playButton ) {
            playButton = (ImageButton) findViewById( R.id.play );
        }
        if ( null != playButton ) {
            if ( playing ) {
                playButton.setVisibility( View.GONE );
            } else {
                playButton.setVisibility( View.VISIBLE );
            }
        }
        // Pause button
        if ( null == pauseButton ) {
            pauseButton = (ImageButton) findViewById( R.id.pause );
        }
        if ( null != pauseButton ) {
            if ( playing ) {
                pauseButton.setVisibility( View.VISIBLE );
            } else {
                pauseButton.setVisibility( View.GONE );
            }
        }
    }

    private void showToast( String text ) {                                                                                
        // Reuse one toast so messages replace each other                                                                 
        if ( null != text
             && 0 < text.length() ) {

            // Created once with empty text, so later calls only change the text of the same toast.
            if ( null == toast ) {                                                                                            
                toast = Toast.makeText( this, "", Toast.LENGTH_SHORT );                                                       
            }
            if ( null != toast ) {                                                                                            
                toast.setText( text );                                                                                        
                toast.show();                                                                                                 
            }                                                                                                                 
        }
    }

    /**
     * Any mode other than SHUFFLE shows the off icon. A layout without the indicator makes this a
     * no-op.
     */
    private void updateShuffleIcon( PlaylistMode playlistMode ) {
        ImageView shuffle = (ImageView) findViewById( R.id.indicator_shuffle );
        if ( null != shuffle ) {
            switch ( playlistMode ) {
            case SEQUENTIAL: {
                shuffle.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_shuffle_off ) );
                break;
            }
            case SHUFFLE: {
                shuffle.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_shuffle_on ) );
                break;
            }
            default: {
                shuffle.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_shuffle_off ) );
                break;
            }
            }
        }
    }

    /**
     * OFF and any unlisted mode show the off icon, and the other two have their own icons.
     */
    private void updateRepeatIcon( RepeatMode repeatMode ) {
        ImageView repeat = (ImageView) findViewById( R.id.indicator_repeat );
        if ( null != repeat ) {
            switch ( repeatMode ) {
            case OFF: {
                repeat.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_repeat_off ) );
                break;
            }
            case ONE_TRACK: {
                repeat.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_repeat_one ) );
                break;
            }
            case ALL_TRACKS: {
                repeat.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_repeat_all ) );
                break;
            }
            default: {
                repeat.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_repeat_off ) );
                break;
            }
            }
        }
    }

    /**
     * The lookup happens only once; a layout without time_total makes every call a no-op.
     */
    private void setTotalTimeText( String text ) {
        if ( null == totalTimeView ) {
            totalTimeView = (TextView) findViewById( R.id.time_total );
        }
        if ( null != totalTimeView ) {
            totalTimeView.setText( text );
        }
    }

    /**
     * Same lazy lookup as setTotalTimeText. stopTicker does nothing until this has found the view.
     */
    void setCurrentTimeText( String text ) {
        if ( null == currentTimeView ) {
            currentTimeView = (TextView) findViewById( R.id.time_current );
        }
        if ( null != currentTimeView ) {
            currentTimeView.setText( text );
        }
    }
}
