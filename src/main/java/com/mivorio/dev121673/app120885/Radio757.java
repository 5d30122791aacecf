/*
 * Shows a station's playlist in a list with play, pause, skip, shuffle and repeat controls, and
 * drives playback by sending intents whose actions come from the bound audio service. When the
 * bundled track resources need expanding, onCreate asks a loader service for the saved JSON copy;
 * a not-loaded reply or a foreign owner falls through to the expander service. Each accepted list
 * is merged into the player, shown and saved back. Job flags and ids survive recreation through
 * the saved state. Shuffle and repeat live in shared preferences and are mirrored to the playlist,
 * the player and the indicators.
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
 * Lists the Radio757 playlist with player controls. It reaches AudioService through a binding, and
 * PlaylistLoader, PlaylistExpander and PlaylistSaver through started services. Their replies come
 * back through receivers registered in onStart and unregistered in onStop.
 */
public class Radio757 extends ListActivity implements View.OnClickListener
{
    private boolean unusedFlag = false;

    /**
     * Offset added to a list position to get a playlist index. It starts at 0 and setupList lowers
     * it by one when it adds the ad header, so with the header a tap on list row 3 reaches
     * playlist index 2, and the header row itself maps to -1.
     */
    private int headerCount;
    /**
     * The ad view added by addFooterAd. setupList removes it and clears this field on every fill,
     * so at most one footer is attached through this field at a time.
     */
    View footerView;

    // App/activity parameters.
    int stationId = -1;
    /**
     * Gates the header and footer ad views and the layout measurer that setupList installs.
     * stationId above keeps -1 as its "not yet known" value until onCreate fills it.
     */
    boolean showHeader = true;

    private com.markupartist.android.widget.e refreshItem;

    // Player state.
    boolean playlistLoading;
    /**
     * Set while a PlaylistLoader, PlaylistExpander or PlaylistSaver job runs. Each is cleared by
     * its receiver's reply, by the cancel methods, or by onStop when that receiver is dropped.
     * onCreate and onStart only start a load while the loading and expanding flags are both false.
     */
    boolean playlistExpanding;
    boolean playlistSaving;
    /**
     * Restored in onCreate and compared with this class's name: a non-null id that differs makes
     * onCreate cancel that job. The cancel methods store the empty string.
     */
    private String playlistLoaderId;
    private String playlistExpanderId;
	private String playlistSaverId;
	/**
	 * List scroll state captured in onSaveInstanceState and read back in onRestoreInstanceState.
	 * onResume applies it once and then clears it.
	 */
	private Parcelable listState;
	/**
	 * Static, so one value is shared by every instance of this activity. onStart overwrites it
	 * from PodcastPreferences on each start, and getCurrentIndex hands it out.
	 */
	private static PlaybackMode playerType = PlaybackMode.STREAM;
    Playlist playlist;
    CacheStore adapterCache;
    /**
     * One reused toast for the mode messages, created lazily by showToast.
     */
    private Toast toast = null;

    // Service connections/receivers.
    boolean serviceBound = false;
    /**
     * serviceBound and serviceConnecting together stop onStart from binding twice: a bind in
     * flight counts like a finished one. onStop unbinds in either case and clears both.
     */
    private boolean serviceConnecting = false;
    /**
     * The same connection object is used for every bind and unbind of the audio service, because
     * unbindService needs the instance that was bound.
     */
    private ServiceConnection playerConnection = new AltPlaybackConnection(this);
    private AudioServiceReceiver audioServiceReceiver;
    /**
     * Null until the player connection delivers the service, and null again after onDestroy.
     * Nearly every player action checks it first and does nothing while it is null.
     */
    AudioService audioService;
    boolean cacheServiceBound;
    /**
     * Marks a cache bind that has been requested. onStop unbinds when either this or
     * cacheServiceBound is set, then clears both.
     */
    private boolean cacheConnecting = false;
    private ServiceConnection cacheConnection = new AltCacheConnection(this);
    AudioCacheService audioCacheService;
    private SetRingtoneReceiver setRingtoneReceiver;
    private LoadedPlaylistReceiver loadedPlaylistReceiver;
    private ExpandedPlaylistReceiver expandedPlaylistReceiver;
    private SavedPlaylistReceiver savedPlaylistReceiver;

    // Sound options.
    private boolean canSetRingtone = false;
    /**
     * Switches for the ringtone, notification, alarm and share entries of the context menu. Each
     * is checked when the menu is built and again when its item is chosen.
     */
    private boolean canSetNotificationSound = false;
    private boolean canSetAlarmSound = false;
    /**
     * Set in onRetainNonConfigurationInstance and cleared in onPause.
     */
    private boolean retainingConfig;
    private boolean canShare = true;
    /**
     * While false, onCreateOptionsMenu removes the share item from the options menu.
     */
    private boolean shareEnabled = false;

    // Track information.
    private static final int TRACK_INFO_DIALOG = 2;
    /**
     * Dialog ids passed to showDialog: 0 is the about box, 1 the loading spinner shown during
     * expansion, TRACK_INFO_DIALOG the track details, and TRACK_INFO_LOADER the spinner shown
     * while a lookup runs.
     */
    private static final int TRACK_INFO_LOADER = 3;
    /**
     * Saved and restored with the instance state. While it is set, onCreate and onStart request
     * the playlist with a max age of 0, and onPrepareDialog fills the info view only while it is
     * set.
     */
    boolean showingTrackInfo;
    /**
     * Item whose details are being looked up. The track info menu entry sets it before showing the
     * loader dialog, onPrepareDialog reads it to start the lookup, and it survives recreation
     * under the GettingTrackInfo key.
     */
    AudioItem pendingTrack;
    boolean trackInfoEnabled = false;
    /**
     * Content view of dialog 2, inflated in onCreateDialog. onPrepareDialog and
     * onSaveInstanceState look up its children, and refreshTrackInfoData does nothing while it is
     * null.
     */
    private View trackInfoView;
    /**
     * Scroll offset of the info dialog's scroll view. It is saved only while the dialog shows and
     * defaults to 0 when restored.
     */
    int trackInfoScrollY;
    /**
     * Track details shown in dialog 2; a null or empty value hides that section. trackInfoUrl is
     * saved under the TrackInfoDescription key and fills the description section.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoUrl;
    /**
     * Cache sync task started by refreshAudioState and cancelled by handleCacheDisconnect and
     * onStop, so at most one runs through this field.
     */
    private Radio757CacheSyncTask trackInfoTask;
    /**
     * The running lookup started by onPrepareDialog for the loader dialog. onDestroy cancels it.
     */
    TrackInfoTask currentTask;
    /**
     * Posts lookup failure runnables to the UI thread's queue, so they run after onPrepareDialog
     * has returned.
     */
    private final Handler handler = new Handler();

    // Player UI.
    private ImageView albumArtView;
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    TextView trackTitleView;
    private ImageButton playButton;
    private ImageButton pauseButton;

    // Progress display.
    DelayedAction progressTicker = new DelayedAction(new AltVisibilityToggler(this));
    /**
     * Posted on the seek bar one second after each updatePlayerUi call that finds the player
     * playing.
     */
    Runnable progressUpdater = new AltProgressUpdater(this);

    ///////////////////////////////////
    // Activity lifecycle.
    ///////////////////////////////////

    @Override
 	public void onCreate(Bundle savedInstanceState)
 	{
    	// The content view must be set before any findViewById below. Each button is looked up
    	// only if not already held, and is wired to onClick only if the layout has it.
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        if (playButton == null)
        {
        	playButton = (ImageButton) findViewById(R.id.play);
        }
        
        if (playButton != null)
        {
        	playButton.setOnClickListener(this);
        }
        
        if (pauseButton == null)
        {
        	pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        
        if (pauseButton != null)
        {
        	pauseButton.setOnClickListener(this);
        }
        
        ImageButton buttonPrev = (ImageButton) findViewById(R.id.prev);
        if (buttonPrev != null)
        {
        	buttonPrev.setOnClickListener(this);
        }
        
        ImageButton buttonNext = (ImageButton) findViewById(R.id.next);
        if (buttonNext != null)
        {
        	buttonNext.setOnClickListener(this);
        }
        
        View shuffleButton = findViewById(R.id.indicator_shuffle_box);
        if (shuffleButton != null)
        {
        	shuffleButton.setOnClickListener(this);
        }
        
        View repeatButton = findViewById(R.id.indicator_repeat_box);
        if (repeatButton != null)
        {
        	repeatButton.setOnClickListener(this);
        }

        // A value set before onCreate is kept; only the -1 default is replaced. The id then picks
        // the theme, the action bar setup in onStart and the app name used in share text.
        if (stationId == -1)
        {
        	stationId = AppInfo.getAppId(this);
        }
        
        AppInfo.applyTheme(this, stationId, MivorioDashboardActivity.getDashboardTheme(this));
        AppInfo.getAppName(this, stationId);
        
        ListView listView = getListView();
        // Long presses on rows then reach onCreateContextMenu.
        registerForContextMenu(listView);
				
        View backgroundFrosting = findViewById(R.id.background_frosting);
        if (backgroundFrosting != null)
        {
	        backgroundFrosting.setBackgroundColor(0x7F333333);
        }
        
        //
        // Check for recreation.
        //

        boolean recreated = false;
        // The saved state is read here (its track info part again in onRestoreInstanceState)
        // because the loader decision below runs before that callback.
        if (savedInstanceState != null)
        {
        	// An open info dialog marks a recreation, and so does a saved pending item. A
        	// recreated start asks the loader for a max age of 0 instead of one day.
        	this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
        	recreated = this.showingTrackInfo;

        	this.pendingTrack = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
        	if (this.pendingTrack != null)
        	{
        		recreated = true;
        	}
        	
        	// Restoring these lets a load or expansion that was running before recreation suppress
        	// the start below. Its reply reaches the receivers that onStart registers again.
        	this.playlistLoading = savedInstanceState.getBoolean("PlaylistLoaderStarted");
        	this.playlistExpanding = savedInstanceState.getBoolean("PlaylistExpanderStarted");
        	this.playlistSaving = savedInstanceState.getBoolean("PlaylistSaverStarted");
        	this.playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
        	this.playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
        	this.playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
        	// Only a null id skips this. Any other value unlike this class's name, including the
        	// empty string that the cancel methods store, cancels that job and clears its flag,
        	// which lets the check below start a fresh load.
        	if ((this.playlistLoaderId != null) && !(this.playlistLoaderId.equals(this.getClass().getName())))
        	{
        		this.cancelPlaylistLoader();
        	}
        	
        	if ((this.playlistExpanderId != null) && !(this.playlistExpanderId.equals(this.getClass().getName())))
        	{
        		this.cancelPlaylistExpander();
        	}        	
        }
        
        // With no job running, the bundled resources decide the path. If Playlist.needsExpansion
        // says so, a loader is started and its reply fills the list; otherwise the playlist is
        // built here at once and shown.
        if ((!this.playlistLoading) && (!this.playlistExpanding))
        {
	        if (Playlist.needsExpansion(this, R.array.Radio757_track_types, R.array.Radio757_track_files))
	        {
	        	this.playlistLoading = true;
	        	// refreshItem and its MenuItemClickListener4 are set up only when the layout has
	        	// an action bar.
	        	ActionBar rtActionBar = (ActionBar) this.findViewById(R.id.actionbar);
		        if (rtActionBar != null)
		        {
		        	this.refreshItem =
		        		rtActionBar.i().a(R.drawable.ic_title_refresh_default);
		        	if (this.refreshItem != null)
		        	{
		        		this.refreshItem.a
		        		(
		        			new MenuItemClickListener4(this)
	        			);		        		
		        		rtActionBar.a(this.refreshItem);
		        	}
		        }
	    		// The loader gets the saved playlist file name and a max age in milliseconds:
	    		// normally 86,400,000 ms, which is one day, and 0 after a recreation that had
	    		// track info open or pending.
	    		Intent intent = new Intent(this, com.mivorio.dev121673.app120885.PlaylistLoader.class);
	    		intent.putExtra
	    		(
	    			"com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
	    			"Radio757_playlist.json"
				);
	    		intent.putExtra
	    		(
	    			"com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
	    			((this.showingTrackInfo || recreated) ? 0L : 86400000L)
				);
	    		this.startService(intent);
	        }
	        else
	        {
		        // The builder takes the resource arrays as parallel lists of files, titles,
		        // descriptions and types, plus the stored shuffle and repeat modes. The owner is
		        // this class's name, which both playlist receivers compare against.
		        this.playlist = new PlaylistBuilder(this)
		    	.setPath("Radio757/radio_playlist_120885_121673_757")
		    	.addTracks
		    	(
	    			this,
	    			R.array.Radio757_track_files,
	    			R.array.Radio757_track_titles,
	    			R.array.Radio757_track_descriptions,
		    		R.array.Radio757_track_types
	    		)
		    	.setLoadMode(PlaylistLoadMode.AUTOMATIC)
		    	.setPlaylistMode(this.getPlaylistMode())
		    	.setRepeatMode(this.getRepeatMode())
	            .setOwner(this.getClass().getName())
		    	.build();
		        this.setupList(listView);
	        }
        }
    	
        // Hardware volume keys then adjust the music stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

	@Override
	protected void onStart()
	{
	    super.onStart();
	    
	    ActionBar rtActionBar = (ActionBar) this.findViewById(R.id.actionbar);
        if (rtActionBar != null)
        {
        	rtActionBar.b(this.stationId);
        }        

	    // Written through this but static, so every instance sees the new value.
	    this.playerType = PodcastPreferences.getDefaultPlayMode(this);

        if ((!this.serviceBound) && (!this.serviceConnecting))
        {
    		// Get/start the player.
    		this.serviceConnecting = true;
    	    // The player is bound through an implicit START action with a player type extra of 0.
    	    // BIND_AUTO_CREATE creates the service if it is not running.
    	    Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
    	    intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
    		this.bindService
			(
				intent,
				this.playerConnection,
				BIND_AUTO_CREATE
			);
        }
        // Only cacheServiceBound gates this bind; cacheConnecting just records the request so
        // onStop unbinds it.
        if (!this.cacheServiceBound)
        {
    		this.cacheConnecting = true;
    	    Intent cacheIntent = new Intent(this, AudioCacheService.class);
    	    cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
    		this.bindService
			(
				cacheIntent,
				this.cacheConnection,
				BIND_AUTO_CREATE
			);
        }
        
        // Each receiver is created and registered only while its field is null. onStop nulls every
        // one after unregistering, so a start never registers a receiver twice.
        if (this.audioServiceReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioServiceReceiver = new AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null)
            {
                registerReceiver(this.audioServiceReceiver, filter);
            }
        }
        
        if (this.setRingtoneReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.setRingtoneReceiver = new SetRingtoneReceiver(this);
            if (this.setRingtoneReceiver != null)
            {
                registerReceiver(this.setRingtoneReceiver, filter);
            }
        }

        if (this.loadedPlaylistReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.loadedPlaylistReceiver = new LoadedPlaylistReceiver(this);
            if (this.loadedPlaylistReceiver != null)
            {
                registerReceiver(this.loadedPlaylistReceiver, filter);
            }
        }
        
        if (this.expandedPlaylistReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.expandedPlaylistReceiver = new ExpandedPlaylistReceiver(this);
            if (this.expandedPlaylistReceiver != null)
            {
                registerReceiver(this.expandedPlaylistReceiver, filter);
            }
        }
        
        if (this.savedPlaylistReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.savedPlaylistReceiver = new SavedPlaylistReceiver(this);
            if (this.savedPlaylistReceiver != null)
            {
                registerReceiver(this.savedPlaylistReceiver, filter);
            }
        }
        
        // A load whose result was missed while stopped (onStop clears its flags) starts again.
        if ((this.playlist == null) && (!this.playlistLoading) && (!this.playlistExpanding)
        		&& Playlist.needsExpansion(this, R.array.Radio757_track_types, R.array.Radio757_track_files))
        {
    		Intent intent = new Intent(this, com.mivorio.dev121673.app120885.PlaylistLoader.class);
    		intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio757_playlist.json");
    		intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
    			((this.showingTrackInfo || (this.pendingTrack != null)) ? 0L : 86400000L));
    		this.playlistLoading = true;
    		this.startService(intent);
        }
        
        // Refreshes the seek bar, times and buttons; it does nothing until the audio service has
        // connected.
        this.updatePlayerUi();
	}
	
    @Override
    protected void onResume()
	{
        super.onResume();
        // Runs after onRestoreInstanceState, so the scroll state saved before recreation is
        // reapplied once the list exists. Clearing it keeps later resumes from jumping back.
        if (this.listState != null) 
        {
        	this.getListView().onRestoreInstanceState(this.listState);  
        	this.listState = null;
        }  
    }

    @Override
	protected void onPause()
    {
        super.onPause();
        // List position and player state are written on every pause; setupList reads the position
        // back when it fills the list.
        this.savePlayerState();
        this.retainingConfig = false;
	}

	@Override
	protected void onStop()
	{
	    super.onStop();
	    
		// The cache sync task is tied to the started state; it is cancelled here and started again
		// through refreshAudioState.
		if (this.trackInfoTask != null)
		{
			this.trackInfoTask.cancel(true);		
			this.trackInfoTask = null;
		}		
		
		// A completed or a pending binding is unbound.
		if ((this.serviceBound) || (this.serviceConnecting))
	    {
	    	unbindService(this.playerConnection);
	    	this.serviceBound = false;
	    	this.serviceConnecting = false;
	    }
		if ((this.cacheServiceBound) || (this.cacheConnecting))
	    {
	    	unbindService(this.cacheConnection);
	    	this.cacheServiceBound = false;
	    	this.cacheConnecting = false;
	    }

	    if (this.audioServiceReceiver != null)
	    {
	        unregisterReceiver(this.audioServiceReceiver);
	        this.audioServiceReceiver = null;
	    }

        if (this.setRingtoneReceiver != null)
        {
            unregisterReceiver(this.setRingtoneReceiver);
            this.setRingtoneReceiver = null;
        }
        
        // Dropping a job receiver means its reply would be missed, so the matching flag is cleared
        // too; onStart then restarts a missed load.
        if (this.loadedPlaylistReceiver != null)
        {
            unregisterReceiver(this.loadedPlaylistReceiver);
            this.loadedPlaylistReceiver = null;
            this.playlistLoading = false;
        }

        if (this.expandedPlaylistReceiver != null)
        {
            unregisterReceiver(this.expandedPlaylistReceiver);
            this.expandedPlaylistReceiver = null;
            this.playlistExpanding = false;
        }
        
        if (this.savedPlaylistReceiver != null)
        {
            unregisterReceiver(this.savedPlaylistReceiver);
            this.savedPlaylistReceiver = null;
            this.playlistSaving = false;
        }
        
        // Nulled so updatePlayerUi and the receivers look the views up again after a restart.
        this.trackTitleView = null;
        this.seekBar = null;
        
        ActionBar rtActionBar = (ActionBar) this.findViewById(R.id.actionbar);
        if (rtActionBar != null)
        {
        	rtActionBar.c(View.GONE);
        }
	}
	
	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	    AudioService thePlayer = this.audioService;

		// The running lookup is cancelled before the pending item and the service reference are
		// dropped.
		if (this.currentTask != null)
		{
			this.currentTask.cancel(true);			
			this.currentTask = null;
		}		
		
		this.pendingTrack = null;
		
	    this.audioService = null;
		
		// Clearing both drawables drops the view's references to the album art images.
		if (albumArtView != null)
		{
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}
	
	/**
	 * Clears the flag and id first so a later onCreate or onStart may start a new load. It then
	 * sends a CANCEL action to PlaylistLoader, followed by stopService on the same class.
	 */
	final void cancelPlaylistLoader()
	{
		Intent intent = new Intent(this, com.mivorio.dev121673.app120885.PlaylistLoader.class);
		this.playlistLoading = false;
		this.playlistLoaderId = "";
		this.startService
		(
			new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, com.mivorio.dev121673.app120885.PlaylistLoader.class)
		);			
		this.stopService(intent);
	}
	
	/**
	 * Same sequence as cancelPlaylistLoader, for PlaylistExpander and its flag and id.
	 */
	final void cancelPlaylistExpander()
	{
		Intent intent = new Intent(this, PlaylistExpander.class);
		this.playlistExpanding = false;
		this.playlistExpanderId = "";
		this.startService
		(
			new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class)
		);			
		this.stopService(intent);
	}	

	@Override
	public Object onRetainNonConfigurationInstance()
	{
	   this.retainingConfig = true;
	   return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	   super.onSaveInstanceState(outState);

	   // Also kept in the field, so a later onResume of this same instance reapplies it.
	   this.listState = this.getListView().onSaveInstanceState();
	   outState.putParcelable("listState", this.listState);

	   // Written only when set; the readers in onCreate and onRestoreInstanceState get null
	   // otherwise.
	   if (this.pendingTrack != null)
	   {
	       outState.putParcelable("GettingTrackInfo", this.pendingTrack);
	   }

	   outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
	   
	   // The scroll offset is stored only while the info dialog is showing and its view exists;
	   // otherwise the restored value is 0.
	   if ((this.showingTrackInfo) && (this.trackInfoView != null))
	   {
	   	   View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
	   	   if (scrollView != null)
	   	   {
	   		   this.trackInfoScrollY = scrollView.getScrollY();
	   		   outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
	   	   }
	   }
	   
	   outState.putString("TrackInfoTitle", this.trackInfoTitle);
	   outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
	   outState.putString("TrackInfoArtist", this.trackInfoArtist);
	   outState.putString("TrackInfoYear", this.trackInfoYear);
	   outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
	   outState.putString("TrackInfoDescription", this.trackInfoUrl);
	   
	   // Flags and ids go out as they are. onCreate, not onRestoreInstanceState, reads them back.
	   outState.putBoolean("PlaylistLoaderStarted", this.playlistLoading);
	   outState.putBoolean("PlaylistExpanderStarted", this.playlistExpanding);
	   outState.putBoolean("PlaylistSaverStarted", this.playlistSaving);
	   outState.putString("PlaylistLoaderId", this.playlistLoaderId);
	   outState.putString("PlaylistExpanderId", this.playlistExpanderId);
	   outState.putString("PlaylistSaverId", this.playlistSaverId);
	}
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
	   // Runs after onStart. It repeats the onCreate track info reads and adds the other track
	   // info fields and their scroll. The job flags and ids are not reread: onCreate already took
	   // them and may have changed them.
	   super.onRestoreInstanceState(savedInstanceState);
	   this.listState = savedInstanceState.getParcelable("listState");	

	   this.pendingTrack = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
	   this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

	   this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
       this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
       this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
       this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
       this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
       this.trackInfoUrl = savedInstanceState.getString("TrackInfoDescription");
       this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
	}
	
	///////////////////////////////////
	// UI construction/setup.
	///////////////////////////////////

	void setupList(ListView listView)
	{
		// Fills or refreshes the list from this.playlist and restores the scroll stored by
		// savePlayerState. A null list view does nothing.
		if (listView != null)
		{
			// The header ad is added only on the first fill, while no adapter is set, because
			// later fills would add another header. Each addition lowers headerCount by one so
			// that positions still map to playlist indexes.
			if ((listView.getAdapter() == null) && (this.showHeader))
			{
				View adView = AdLoader.inflateAdView(this.getLayoutInflater());
				if (adView != null)
				{
					this.getListView().addHeaderView(adView);
					this.headerCount--;
				}
			}							
			
			// A footer from addFooterAd is removed on every fill, so the list never keeps a stale
			// one.
			if (this.footerView != null)
			{
				listView.removeFooterView(this.footerView);
				this.footerView = null;
			}
						
			if (this.showHeader)
			{
				// A new AltLayoutMeasurer is registered on each call while showHeader is set,
				// after checking that the observer is still alive.
				ViewTreeObserver viewTreeObserver = listView.getViewTreeObserver();
				if (viewTreeObserver.isAlive())
				{
				   viewTreeObserver.addOnGlobalLayoutListener
				   (
					   new AltLayoutMeasurer(this)
				   );
				}
			}
			
	        // The first call wraps the playlist in a PlaylistAdapter with the station's row
	        // layout. Later calls swap the playlist into the existing adapter.
	        if (this.getListAdapter() == null)
	        {
	            this.setListAdapter
	            (
	        		new PlaylistAdapter
		        	(
		        		this,
		        		this.playlist,
		        		R.layout.audio_list_row_radio757
		        	)
		        );
	        }
	        else
	        {
	            PlaylistAdapter listAdapter = (PlaylistAdapter) this.getListAdapter();
	            if (listAdapter != null)
	            {
	                listAdapter.setPlaylist(this.playlist);
	            }
	        } 
        
			SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
	        if (preferences != null)
	        {
		        // Reapplies the scroll position that savePlayerState stored. With nothing stored,
		        // both values default to 0, the top of the list.
		        int index = preferences.getInt("listIndex", 0);
		        int top = preferences.getInt("listTop", 0);
		        this.getListView().setSelectionFromTop(index, top);			        	
	        }		
		}
	}
	
	/**
	 * Adds an ad footer when showHeader is set and the inflater returns a view. The reference is
	 * kept so that setupList can remove it on the next fill.
	 */
	void addFooterAd()
	{
		if (this.showHeader)
		{
			this.footerView = AdLoader.inflateAdView(this.getLayoutInflater());
			if (this.footerView != null)
			{
				this.getListView().addFooterView(this.footerView);
			}
		}
	}
	
	//////////////////////////////////
	// Playlist management/playback.
	//////////////////////////////////

	private void playTrack(int position)
	{
		// position is a playlist index; the callers have already shifted it by headerCount. The
		// current index moves even without a service, but the adapter lookup and the play request
		// need the service.
		if (this.playlist != null)
		{
			this.playlist.setCurrentIndex(position);
		}
		
		AudioItem theItem = (AudioItem) this.getListAdapter().getItem(position);
        if ((theItem != null) && (this.audioService != null))
		{
            if (this.audioService != null)
            {
                // The service gets this playlist, rescans it and has auto play turned off before
                // the play request names the track.
                this.audioService.setPlaylist(this.playlist);        
                this.audioService.refreshPlaylist();
                this.audioService.setAutoPlay(false);
            }

    		// The play action comes from the service, and TRACK_INDEX tells it which item to
    		// start.
    		Intent intent = 
    			new Intent
    			(
    				this.audioService.getPlayAction()
    			);
    		
        	intent.putExtra
        	(
        		"com.mivorio.dev121673.app120885.extra.TRACK_INDEX",
    			position
			);

        	this.startService
            (
            	intent
        	);
			
			// Nulled so updatePlayerUi looks the title view up again and writes the new title.
			this.trackTitleView = null;

        	// While the binding has not completed, the play intent is also used to bind; otherwise
        	// the UI is refreshed at once.
        	if (!this.serviceBound)
            {
        		this.serviceConnecting = true;
        		this.bindService
    			(
    				intent,
    				this.playerConnection,
    				BIND_AUTO_CREATE
				);
            }
        	else
        	{
        		this.updatePlayerUi();
        	}
		}
	}

	@Override
	protected void onListItemClick(ListView listView, View v, int position, long id) 
	{
		// Example: with the ad header, headerCount is -1. Tapping list row 0, the header, gives -1
		// and is ignored, and row 5 plays playlist item 4.
		int adjPosition = position + headerCount;
		if (adjPosition >= 0)
		{
			this.playTrack(adjPosition);
		}
		
		super.onListItemClick(listView, v, position, id);
	}

	static boolean isItemInUse(Radio757 radio, String url)
	{
		// True only when the cache service is connected, the URL is non-empty and the cache path
		// for it names an existing file. The service check comes first, so getPath is never called
		// on null.
		return (radio.audioCacheService != null)
			&& (url != null)
			&& (url.length() > 0)
			&& new File(radio.audioCacheService.getPath(url)).exists();
	}

	// Starts expanding the playlist from the bundled track resources.
	void expandPlaylist()
	{
		// Builds an empty playlist carrying the path, modes and owner, then passes it with the
		// four resource array ids to PlaylistExpander. Its PLAYLIST_EXPANDED reply arrives in
		// ExpandedPlaylistReceiver, and dialog 1 stays up until that receiver removes it.
		Intent managerIntent = new Intent(this, PlaylistExpander.class);
	    Playlist expandedPlaylist = 
    		new PlaylistBuilder(this)
    		.setPath("Radio757/radio_playlist_120885_121673_757")
    		.setLoadMode(PlaylistLoadMode.AUTOMATIC)
    		.setPlaylistMode(this.getPlaylistMode())
    		.setRepeatMode(this.getRepeatMode())
            .setOwner(this.getClass().getName())
    		.build();
	    if (expandedPlaylist != null)
	    {
			managerIntent.putExtra
			(
				"com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST",
				expandedPlaylist
			);
			managerIntent.putExtra
			(
				"com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID",
				R.array.Radio757_track_files
			);
			managerIntent.putExtra
			(
				"com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID",
				R.array.Radio757_track_titles
			);
			managerIntent.putExtra
			(
				"com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID",
				R.array.Radio757_track_descriptions
		    );
			managerIntent.putExtra
			(
				"com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID",
				R.array.Radio757_track_types
			);
			this.playlistExpanding = true;
			this.startService(managerIntent);	
			this.showDialog(1);
        }
	    else
	    {
			// If the builder yields nothing, a toast is shown and the list is filled from the
			// current playlist, which may be null.
			Toast toast;
			toast = Toast.makeText
			(
				this, 
				"Unable to expand playlist.",
				Toast.LENGTH_LONG										
			);
			toast.show();	
			this.setupList(this.getListView());
	    }
	}

	// Hands the given playlist to the player, keeping the current track and position where possible.
	void mergePlaylist(Playlist newPlaylist)
	{
		// Does nothing when the service is absent or the new list is null. When the player already
		// holds a list, its current track and state are carried into the new list before the
		// handover.
		if ((this.audioService != null) && (newPlaylist != null))
		{
			Playlist currentList = 
				this.audioService.getPlaylist();
			if (currentList != null)
			{	    					
                Playlist.ensureInitialized();
                // When the player holds this activity's own playlist object, the index transfer is
                // skipped and only the state copy below applies.
                if (!(currentList.equals(this.playlist)))
                {
                	// A player list that does not match the new one is left in place, and the
                	// method returns without handing the new list over.
                	if (!currentList.matches(newPlaylist))
                	{
                		return;
                	}

                    // The player's index is kept when its item there is the one playing. Otherwise
                    // the playing item is looked up in the new list, first as an item and then by
                    // URI. Example: player at index 4 but playing an item found at 7 gives index
                    // 7; no current item gives -1, which isValidIndex rejects.
                    int trackIndex = currentList.getCurrentIndex();
                    if ((trackIndex == -1)
                    	|| !AudioItem.isSame(currentList.getItem(trackIndex), this.audioService.getCurrentItem()))
                    {
                        AudioItem currentItem = this.audioService.getCurrentItem();
						if (currentItem != null)
						{
							trackIndex = newPlaylist.indexOf(currentItem);
							if (trackIndex == -1)
							{
								trackIndex = newPlaylist.indexOfUri(currentItem.getUri());
							}
						}
						else
						{
							trackIndex = -1;
						}
                    }
                    
                    if (newPlaylist.isValidIndex(trackIndex))
    	        	{
            			newPlaylist.setCurrentIndex(trackIndex);
                    }
                }

	    		// Player state carries over whenever the player had a list.
	    		newPlaylist.setPlayerState(this.audioService.getState());	
			}
			
	        // Runs also when the player had no list, so the new playlist becomes the player's
	        // first list.
	        this.audioService.setPlaylist(newPlaylist);
            this.audioService.refreshPlaylist();
		}
	}

	/**
	 * Both modes come from the preferences, so the indicators show the stored choice.
	 */
	void updateIndicators()
	{
		this.updateShuffleIndicator(this.getPlaylistMode());
		this.updateRepeatIndicator(this.getRepeatMode());
	}

	/**
	 * Sends the current playlist to PlaylistSaver under the same file name that the loader reads,
	 * so a later start can load it. SavedPlaylistReceiver clears the flag on either reply.
	 */
	void savePlaylist()
	{
		Intent managerIntent = new Intent(this, PlaylistSaver.class);
		managerIntent.putExtra
		(
			"com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST",
			this.playlist
		);
		managerIntent.putExtra
		(
			"com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME",
			"Radio757_playlist.json"
		);
		this.playlistSaving = true;
		this.startService(managerIntent);	
	}

	/**
	 * Applies the mode to the player and the playlist where present, updates the indicator, stores
	 * the mode's name in the shared AudioActivity preferences, then shows the message if one was
	 * given. getRepeatMode reads the stored name.
	 */
	private void setRepeatMode(final RepeatMode repeatMode, String modeMsg)
	{
		if (this.audioService != null)
		{
			this.audioService.setRepeatMode(repeatMode);
		}
		
		if (this.playlist != null)
		{
			this.playlist.setRepeatMode(repeatMode);
		}
		
		this.updateRepeatIndicator(repeatMode);
		
		SharedPreferences settings = this.getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if (settings != null)
		{
		  SharedPreferences.Editor editor = settings.edit();
		  if (editor != null)
		  {
		    editor.putString("REPEAT_MODE", repeatMode.name());
		    // commit writes before returning, so a following getRepeatMode sees the new value.
		    editor.commit();
		  }
		}
		
		if ((modeMsg != null) && (modeMsg.length() > 0))
		{
			this.showToast(modeMsg);
		}
	}
	
	/**
	 * Shuffling happens only when switching to shuffle. Switching back to sequential changes the
	 * mode and leaves the current order as it is.
	 */
	private void setPlaylistMode(final PlaylistMode playlistMode, String listModeMsg)
	{
		if (this.playlist != null)
		{
			this.playlist.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE)
			{
				this.playlist.shuffle();
			}
		}
		
	    Playlist currentList = 
	    	(this.audioService != null) 
	    	? this.audioService.getPlaylist()
	    	: null;
	    if (currentList != null)
	    {
	        currentList.setPlaylistMode(playlistMode);
	        if (playlistMode == PlaylistMode.SHUFFLE)
	        {
	        	// The player's list is shuffled only if its order differs from the activity's
	        	// list, or if there is no activity list. When both hold the same object, the
	        	// shuffle above has already changed it, the orders match, and a second shuffle is
	        	// skipped.
	        	if ((this.playlist != null) ? !currentList.hasSameOrder(this.playlist) : true)
	        	{
	        		currentList.shuffle();
	        	}
	        }
	    }
	    
		this.updateShuffleIndicator(playlistMode);
		
		SharedPreferences settings = this.getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if (settings != null)
		{
		  SharedPreferences.Editor editor = settings.edit();
		  if (editor != null)
		  {
		    editor.putString("PLAYLIST_MODE", playlistMode.name());
		    editor.commit();
		  }
		}
		
		if ((listModeMsg != null) && (listModeMsg.length() > 0))
		{
			this.showToast(listModeMsg);
		}
	}
	
	/**
	 * The stored string must name a RepeatMode constant; setRepeatMode always writes
	 * repeatMode.name(), and a missing key gives OFF. The fallback to the playlist, then the
	 * player, then OFF runs only when no preferences object is returned.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode result = null;
		SharedPreferences settings = this.getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if (settings != null)
		{
		  result = RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		
		if (result == null)
		{
			if (this.playlist != null)
			{
				result = this.playlist.getRepeatMode();
			}
			else if (this.audioService != null)
			{
			    result = this.audioService.getRepeatMode();
			}
			else
			{
				result = RepeatMode.OFF;
			}
		}
		
		return result;		
	}

	/**
	 * Same pattern as getRepeatMode, with SEQUENTIAL for a missing key and the playlist, then the
	 * player, as fallbacks.
	 */
	final PlaylistMode getPlaylistMode()
	{
		PlaylistMode result = null;
		SharedPreferences settings = this.getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if (settings != null)
		{
			result = PlaylistMode.valueOf(settings.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}
		
		if (result == null)
		{
			if (this.playlist != null)
			{
				result = this.playlist.getPlaylistMode();
			}		
			else if (this.audioService != null)
			{
				result = this.audioService.getPlaylistMode();
			}
			else
			{							
				result =  PlaylistMode.SEQUENTIAL;
			}
		}
		
		return result;
	}	
	
	final void savePlayerState()
	{
        // Records the first visible row and its top offset in pixels, which is negative when that
        // row is partly scrolled off. For example, index 6 with top -20 is restored by
        // setSelectionFromTop(6, -20) in setupList.
        int listIndex = this.getListView().getFirstVisiblePosition();
        int listTop = 0;

        View v = this.getListView().getChildAt(0);
        if (v != null)
        {
        	listTop = v.getTop();
        }

        SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
        if (preferences != null)
        {
        	SharedPreferences.Editor editor = preferences.edit();
        	if (editor != null)
        	{
		        editor.putInt("listIndex", listIndex);
		        editor.putInt("listTop", listTop);		        
	        	
	        	// The playlist's player state and current index are stored under playerState and
	        	// currentTrack only when a playlist exists.
	        	if (this.playlist != null)
	        	{
	        		editor.putString("playerState", this.playlist.getPlayerState().name());
	       			editor.putInt("currentTrack", this.playlist.getCurrentIndex());
	        	}
	        	
		        editor.commit();		        	
        	}        	
        }
	}

	///////////////////////////////////
	// Menu options.
	///////////////////////////////////

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The shuffle item offers the opposite of the stored mode: under SEQUENTIAL it offers to
        // turn shuffle on, and under any other mode to turn it off.
        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null)
        {
            PlaylistMode mode = this.getPlaylistMode();
            if (mode == PlaylistMode.SEQUENTIAL)
            {
            	shuffleItem.setTitle(this.getString(R.string.audio_options_menu_shuffle_on));
            	shuffleItem.setIcon(R.drawable.ic_menu_shuffle);
            }
            else
            {
            	shuffleItem.setTitle(this.getString(R.string.audio_options_menu_shuffle_off));
            	shuffleItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
            }
        }

        MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null)
        {
            SubMenu repeatSubMenu = repeatItem.getSubMenu();
            if (repeatSubMenu != null)
            {
            	// OFF, and any mode not listed, checks the off item; otherwise the item matching
            	// the stored repeat mode is checked.
            	int repeatModeId = R.id.repeat_mode_off;
            	RepeatMode repeatMode = this.getRepeatMode();
            	switch (repeatMode)
            	{
            		case ALL_TRACKS:
            			repeatModeId = R.id.repeat_mode_all;
            			break;
            			
            		case ONE_TRACK:
            			repeatModeId = R.id.repeat_mode_single;
            			break;

            		default:
            			break;
            	}
            	
            	MenuItem menuItem = repeatSubMenu.findItem(repeatModeId);
            	if (menuItem != null)
            	{
            		menuItem.setChecked(true);
            	}
            }
        }
        
        return super.onPrepareOptionsMenu(menu);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		this.getMenuInflater().inflate
		(
			R.menu.audio_list_options_menu,
			menu
		);
		
		if (!this.shareEnabled)
		{
			menu.removeItem(R.id.share);
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
        // handled stays false for unknown ids and for the repeat items while no playlist exists;
        // those fall through to the superclass at the end.
        boolean handled = false;
        
        switch (item.getItemId()) 
        {
        	case R.id.shuffle_mode:
            {
	        	PlaylistMode mode = this.getPlaylistMode();
	            if (mode == PlaylistMode.SEQUENTIAL)
	            {
        			this.setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
	            }
	            else
	            {
        			this.setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
	            }
	            
	            handled = true;
                break;
            }
            case R.id.repeat_mode_off:
            {
            	if (this.playlist != null)
            	{
            		this.setRepeatMode(RepeatMode.OFF, "Repeat is off.");
            		handled = true;
            	}
                break;
            }
            case R.id.repeat_mode_single:
            {
            	if (this.playlist != null)
            	{
                    this.setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
    	            handled = true;
            	}
                
                break;
            }
            case R.id.repeat_mode_all:
            {
            	if (this.playlist != null)
            	{
            		this.setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
            		handled = true;
            	}
            	break;
            }
            case R.id.share:
            {
		    	String trackInfoTitle = "";
		    	
		    	// The player is preferred: its now playing text after the listening_to string,
		    	// unless that text is empty or the no_track string, then the current item's URI
		    	// when shareable. Without a track, buildShareText on the playlist's current item
		    	// is used; an empty result falls back to listening_to and the app name.
		    	if ((this.audioService != null) && (this.audioService.hasTrack()))
				{
		    		String theTitle = this.audioService.getNowPlayingText();
		    		if ((theTitle != null) && (theTitle.length() > 0) && !(theTitle.equals(this.getString(R.string.no_track))))
		    		{
		    			trackInfoTitle = this.getString(R.string.listening_to);
		    			trackInfoTitle += " " + theTitle;
		    		}
		    		
		    		AudioItem theItem = this.audioService.getCurrentItem();
		    		if ((theItem != null) && (theItem.hasShareableUri()))
		    		{
		    			if (trackInfoTitle.length() > 0)
		    			{
		    				trackInfoTitle += " ";
		    			}
		    			
		    			trackInfoTitle += theItem.getUri() ;		    			
		    		}
				}
				else if ((this.playlist != null) && (this.playlist.getCurrentIndex() != -1))
 		    	{
 		    		trackInfoTitle = 
 		    			this.buildShareText
 		    			(
 		    				this.playlist.getCurrentItem()
 		    			);   		    			    			
 		    	}
		    			    			
				if (trackInfoTitle.length() == 0)
				{
	    			String appName = AppInfo.getAppName(this, this.stationId); 
	    			trackInfoTitle = this.getString(R.string.listening_to);
	    			trackInfoTitle += " " + appName;
				}
				
		    	// The text goes into a plain text ACTION_SEND, wrapped in a chooser titled with
		    	// the share_using string.
		    	Intent intent2 = new Intent(Intent.ACTION_SEND);
		    	intent2.setType("text/plain");
		    	intent2.putExtra(Intent.EXTRA_TEXT, trackInfoTitle);
		    	this.startActivity(Intent.createChooser(intent2, this.getString(R.string.share_using)));

		    	handled = true;
            	break;
		    }
        	case R.id.about:
        	{
                // Dialog 0 is built by AboutDialogFactory in onCreateDialog.
                showDialog(0);
                handled = true;
                break;
        	}
        	case R.id.settings:
        	{
                this.startActivity(new Intent(this, PodcastPreferences.class));
                handled = true;
        		break;
        	}
        }

	    if (!handled)
	    {
	        handled = super.onOptionsItemSelected(item);
	    }

	    return handled;	    
	}
	
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The header shift is used here only to validate the row and fetch its title. Every added
        // item keeps the raw list position as its id, and onContextItemSelected applies
        // headerCount again. Rows outside the playlist, such as the ad header, get no items.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int adjPosition = info.position + this.headerCount;
        if ((this.playlist != null) && this.playlist.isValidIndex(adjPosition))
        {
        	AudioItem item = this.playlist.getItem(adjPosition);
        	if (item != null)
        	{
        		menu.setHeaderTitle(item.getTitle());
    			menu.add(MENU_GROUP_VIEW_TRACK_INFO, info.position, Menu.NONE, R.string.audio_context_menu_track_info);
        	}
        	else
        	{
        		menu.setHeaderTitle(R.string.audio_context_menu_title);
        	}
        	
        	if (this.canSetRingtone)
        	{
        		menu.add(MENU_GROUP_RINGTONE, info.position, Menu.NONE, R.string.audio_context_menu_ringtone);
        	}
        	
        	if (this.canSetNotificationSound)
        	{
                menu.add(MENU_GROUP_NOTIFICATION_SOUND, info.position, Menu.NONE, R.string.audio_context_menu_notification_sound);
        	}
        	
        	if (this.canSetAlarmSound)
        	{
        		menu.add(MENU_GROUP_ALARM_SOUND, info.position, Menu.NONE, R.string.audio_context_menu_alarm_sound);
        	}
        	
        	if (this.canShare)
        	{
        		menu.add(MENU_GROUP_SHARE, info.position, Menu.NONE, R.string.audio_context_menu_share);
        	}
        	
        	// Stop is offered for every valid row; the other entries depend on their flags.
        	menu.add(MENU_GROUP_STOP, info.position, Menu.NONE, R.string.audio_context_menu_stop);
        }
    }
    
    /**
     * Group ids link context menu items to cases in onContextItemSelected, while the item id
     * carries the list position. onCreateContextMenu adds only groups 1 to 6.
     */
    private static final int MENU_GROUP_RINGTONE = 1;
    private static final int MENU_GROUP_NOTIFICATION_SOUND = 2;
    private static final int MENU_GROUP_ALARM_SOUND = 3;
    private static final int MENU_GROUP_SHARE = 4;
    private static final int MENU_GROUP_STOP = 5;
    private static final int MENU_GROUP_VIEW_TRACK_INFO =  6;
    private static final int MENU_GROUP_DOWNLOAD_FOREGROUND = 11;
    private static final int MENU_GROUP_DOWNLOAD_BACKGROUND = 12;
    private static final int MENU_GROUP_CANCEL_DOWNLOAD = 13;
    private static final int MENU_GROUP_PLAY = 14;
    private static final int MENU_GROUP_PLAY_FROM_START = 15;
    private static final int MENU_GROUP_PAUSE = 16;
    private static final int MENU_GROUP_STOP_PLAYBACK = 17;
    private static final int MENU_GROUP_DELETE_CACHED = 19;
    private static final int MENU_GROUP_CLEAR_PROGRESS = 18;
	
    @Override
    public boolean onContextItemSelected(MenuItem item) 
    {
    	// Becomes 1 when a progress reset was applied, which triggers the row refresh.
    	int others = 0;
    	boolean handled = false;
        // Items whose id is -1 carry no position and go straight to the superclass.
        if (item.getItemId() != -1) 
        {
            // Converts the raw list position back to a playlist index, the same shift that
            // onListItemClick applies.
            int position = item.getItemId() + this.headerCount;

            switch (item.getGroupId()) 
            {
            	case MENU_GROUP_RINGTONE:
            		if (this.canSetRingtone)
            		{
            			setRingtone(position, RingtoneManager.TYPE_RINGTONE);
            		}
            		break;
            		
            	case MENU_GROUP_NOTIFICATION_SOUND:
            		if (this.canSetNotificationSound)
            		{
            			this.setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
            		}
            		break;
            		
                case MENU_GROUP_ALARM_SOUND:
                    if (this.canSetAlarmSound)
                    {
                		this.setRingtone(position, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                    
                case MENU_GROUP_SHARE:
                {
                	if (this.canShare)
                	{
                		// Text comes from buildShareText for the chosen item, with the app name
                		// fallback when it is empty. A missing item or playlist shows an error
                		// toast instead, and no chooser starts.
                		Intent intent = null;
		
						if (this.playlist != null)
						{
							AudioItem selectedItem = this.playlist.getItem(position);
							if (selectedItem != null)
							{	   
								String trackInfoTitle = this.buildShareText(selectedItem);
				    			if (trackInfoTitle.length() == 0)
				    			{
					    			String appName = AppInfo.getAppName(this, this.stationId); 
					    			trackInfoTitle = this.getString(R.string.listening_to);
					    			trackInfoTitle += " " + appName;
				    			}	    			
				    			
								Intent intent2 = new Intent(Intent.ACTION_SEND);
						    	intent2.setType("text/plain");
						    	intent2.putExtra(Intent.EXTRA_TEXT, trackInfoTitle);
						    	intent = Intent.createChooser(intent2, this.getString(R.string.share_using));   		    	
							}
							else
							{
								Toast toast;
								toast = Toast.makeText
								(
									this, 
									R.string.error_could_not_get_selected_item, 
									Toast.LENGTH_LONG
								);
								toast.show();
							}
						}
						else
						{
							Toast toast;
							toast = Toast.makeText
							(
								this, 
								R.string.error_no_attached_playlist, 
								Toast.LENGTH_LONG
							);
							toast.show();
						}  
		    		    					
						if (intent != null)
						{
							this.startActivity(intent);
						}
                	}
                    break;
                }
                
                case MENU_GROUP_STOP:
                {
                	// Stop goes through the player's stop action and does not depend on which row
                	// was chosen.
                	if (this.audioService != null)
                	{
                		this.startService
                		(
                    		new Intent(this.audioService.getStopAction())
                		);
                	}
                	
                    break;
                }
                
                case MENU_GROUP_PLAY:
                case MENU_GROUP_PLAY_FROM_START:
                {
                	this.playTrack(position);
                	break;
                }
                
                case MENU_GROUP_PAUSE:
                {
                	// Pause, and stop below, act only when the chosen row is the current item of a
                	// playlist that matches the player's; otherwise nothing happens.
                	if
                	(
            			(this.audioService != null)             			
            			&& (this.playlist != null) 
            			&& this.playlist.matches(this.audioService.getPlaylist()) 
            			&& (this.playlist.isCurrentIndex(position))
        			)
                	{
                		this.audioService.refreshPlaylist();
                		this.audioService.setAutoPlay(false);
                		Intent pauseIntent = new Intent(this.audioService.getPauseAction());
                		this.startService(pauseIntent);
                	}
                	
                	break;
                }
    	            
                case MENU_GROUP_STOP_PLAYBACK:
                {
                	if
                	(
            			(this.audioService != null)             			
            			&& (this.playlist != null) 
            			&& this.playlist.matches(this.audioService.getPlaylist()) 
            			&& (this.playlist.isCurrentIndex(position))
        			)
                	{
                		this.audioService.refreshPlaylist();
                		this.audioService.setAutoPlay(false);
                		Intent stopIntent = new Intent(this.audioService.getStopAction());
                		this.startService(stopIntent);
                	}
                	
                	break;
                }
                
                case MENU_GROUP_CLEAR_PROGRESS:
                {
                	if ((this.audioService != null) && (this.playlist != null))
                	{
	                	// For the current item of the player's list, the player also seeks to 0;
	                	// for any other row only the cached progress is reset. Either way others
	                	// is set, and the rows are redrawn.
	                	if
	                	(
	                		this.playlist.matches(this.audioService.getPlaylist())
	                		&& (this.playlist.isCurrentIndex(position))
	                	)
	                	{
	                		this.audioService.refreshPlaylist();
	                    	this.audioService.setAutoPlay(false);
	                    	this.audioService.seekTo(0);
	                    	if (this.audioCacheService != null)
	                    	{
	                    		audioCacheService.setProgress(this.playlist.getItemKey(position), 0);
	                    	}
	                    	others = 1;
	                	}
	                	else if (this.audioCacheService != null)
	                	{
	                		audioCacheService.setProgress(this.playlist.getItemKey(position), 0);
	                		others = 1;
	                	}
	                	
	                	if (others != 0)
	                	{
	                	    BaseAdapter adapter = (BaseAdapter) this.getListAdapter();
	                	    if (adapter != null)
	                	    {
	                	    	adapter.notifyDataSetChanged();
	                	    }
	                	}
                	}
                	
                	break;
                }
                
                case MENU_GROUP_VIEW_TRACK_INFO:
            	{
	                if ((this.playlist != null))
	                {
	                	AudioItem selectedItem = this.playlist.getItem(position);
	                	if (selectedItem != null)
	                	{
	                		boolean hasStreamInfo = false;
	                		if (selectedItem.getTrackType().isStream())
	                		{
	                			hasStreamInfo = true;
	                		}
	                		
	                		// Storing the item before showDialog matters: onPrepareDialog reads
	                		// pendingTrack to start the lookup, and posts the error runnable when
	                		// it is null.
	                		this.pendingTrack = selectedItem;
	                		showDialog(TRACK_INFO_LOADER);
	                	}	
	                }
	                
	                break;
            	}
                case MENU_GROUP_DOWNLOAD_FOREGROUND:
                case MENU_GROUP_DOWNLOAD_BACKGROUND:
                {
	                if ((this.playlist != null))
	                {
	                	AudioItem selectedItem = this.playlist.getItem(position);
	                	// Only downloadable, non-stream items are fetched. With the cache service
	                	// connected it is called directly; otherwise a DOWNLOAD intent carries the
	                	// URI, with autoplay true only for the foreground group.
	                	if 
	                	(
	                		(selectedItem != null) 
	                		&& (selectedItem.isDownloadable())
	                		&& (!selectedItem.getTrackType().isStream())
	                	)
	                	{
                            if (this.audioCacheService != null)
                            {
                                this.audioCacheService.download
                                (
                                    selectedItem.getUri(),
	                            	false,
                                    (item.getGroupId() == MENU_GROUP_DOWNLOAD_FOREGROUND)
                                );
                            }
                            else
                            {
                                Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                                intent.putExtra
                                (
                                	"com.mivorio.dev121673.app120885.extra.FROM_URI", 
                                	selectedItem.getUri()
                                );
                                intent.putExtra
                                (
                                	"com.mivorio.dev121673.app120885.extra.AUTOPLAY", 
                                	item.getGroupId() == MENU_GROUP_DOWNLOAD_FOREGROUND
                            	);
                                this.startService(intent);                                  
                            }
	                	}
	                }
                    break;
            	}     	    								
                            	
                case MENU_GROUP_CANCEL_DOWNLOAD:
                {
                	// Cancelling needs the connected cache service; this case has no intent
                	// fallback.
                	if ((this.playlist != null) && (this.audioCacheService != null))
                	{
	                	AudioItem selectedItem = this.playlist.getItem(position);
	                	if 
	                	(
	                		(selectedItem != null) 
	                	)
	                	{
                            this.audioCacheService.cancelDownload
                            (
                                selectedItem.getUri()
                            );
	                	}
                	}
                	break;
				}
                
                case MENU_GROUP_DELETE_CACHED:
                {
	                if ((this.playlist != null))
	                {
	                	AudioItem selectedItem = this.playlist.getItem(position);
	                	if (selectedItem != null)
	                	{                		
                            // Deletion falls back to a DELETE intent when the cache service is not
                            // bound.
                            if (this.audioCacheService != null)
                            {
                            	this.audioCacheService.deleteCache
                            	(
                        			selectedItem.getUri()
                    			);                            	
                            }
                            else
                            {
                            	Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
                                intent.putExtra
                                (
                                	"com.mivorio.dev121673.app120885.extra.FROM_URI", 
                                	selectedItem.getUri()
                            	);
                                this.startService(intent);
                            }
	                	}	                	
	                }
                    break;
            	}     	    

                // Unknown groups return the superclass result directly. Every known group counts
                // as handled, even when its checks stopped the action.
                default:
                	return super.onContextItemSelected(item);
            }

            handled = true;
        }

        return handled ? handled : super.onContextItemSelected(item);
    }
			
	@Override
	protected Dialog onCreateDialog(int id) 
	{
	    Dialog dialog = null;
	    
		switch (id) 
		{
	        case 0:
	        	// If AboutDialogFactory throws NameNotFoundException, dialog stays null and is
	        	// returned as is.
	        	try
	        	{
	    		    dialog = AboutDialogFactory.create(this);
	        	}
	        	catch (PackageManager.NameNotFoundException nnfe)
	        	{
	        		// Does nothing.
	        	}
	            break;
	            
	        case 1:
                // Dialog 1 is the indeterminate loading spinner, with Radio757ExitOnCancelListener
                // as its cancel listener.
                dialog = new ProgressDialog(this);                
                ((ProgressDialog) dialog).setMessage(this.getString(R.string.loading));
	            ((ProgressDialog) dialog).setIndeterminate(true);
	            ((ProgressDialog) dialog).setOnCancelListener
	            (
	            	new Radio757ExitOnCancelListener(this)
	        	);
	            break;
	            
	        case TRACK_INFO_DIALOG:
	        {
        		LayoutInflater factory2 = LayoutInflater.from(this);
	            // The inflated view is kept in trackInfoView because onPrepareDialog,
	            // onSaveInstanceState and refreshTrackInfoData read it later. OK and cancel go to
	            // Radio757ClearBusyOnClickListener and Radio757ClearBusyOnCancelListener.
	            this.trackInfoView = factory2.inflate(R.layout.audio_track_info, null);	
	            dialog = new AlertDialog.Builder(this)
	                .setTitle(R.string.track_info_dialog_title)
	                .setView(trackInfoView)
	                .setPositiveButton
	                (
	                	R.string.ok, 
	                	new Radio757ClearBusyOnClickListener(this)
                	)
	                .setOnCancelListener
	                (
	                	new Radio757ClearBusyOnCancelListener(this)
                	)
	                .create();
        	    
	            break;	            
	        }
	        case TRACK_INFO_LOADER:
            {
                // The lookup spinner's cancel goes to CancelDownloadListener3.
                dialog = new ProgressDialog(this);                
                ((ProgressDialog) dialog).setMessage(this.getString(R.string.getting_track_info));
	            ((ProgressDialog) dialog).setIndeterminate(true);
	            ((ProgressDialog) dialog).setOnCancelListener
	            (
		            new CancelDownloadListener3(this)
	            );	            
	            break;
            }
	        default:
	        {
	            dialog = super.onCreateDialog(id);
	        }
		}
		
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) 
	{
	    // For dialog 2 the dialog argument is never read, which lets refreshTrackInfoData pass
	    // null. Nothing is filled unless showingTrackInfo is set and the view exists.
	    if (id == TRACK_INFO_DIALOG)
        {
		    if ((this.showingTrackInfo) && (this.trackInfoView != null))
		    {		    	
	            TextView titleView = (TextView) this.trackInfoView.findViewById(R.id.title_text);
	            if (titleView != null)
	            {
	                // A null or empty title shows the no_title string; the title row itself is
	                // never hidden.
	                if ((this.trackInfoTitle != null) && (this.trackInfoTitle.length() > 0))
	                {
	                	titleView.setText(this.trackInfoTitle);
	                }	                
	                else
	                {
	                	titleView.setText(this.getString(R.string.no_title));
	                }
	            }
	            
	            // The artist, album, year, shoutcast and description sections share one rule: a
	            // non-empty field shows its heading, divider and text, and a null or empty field
	            // sets all three to GONE, which also frees their space.
	            View artistTitleView = this.trackInfoView.findViewById(R.id.artist_heading);
	            View artistDividerView = this.trackInfoView.findViewById(R.id.artist_line);
	            TextView artistView = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
	            if ((this.trackInfoArtist != null) && (this.trackInfoArtist.length() > 0))
	            {
	                if (artistTitleView != null)
	                {
	                	artistTitleView.setVisibility(View.VISIBLE);
	                }
	            
	                if (artistDividerView != null)
	                {
	                	artistDividerView.setVisibility(View.VISIBLE);
	                }
	                
	                if (artistView != null)
	                {
	                	artistView.setText(this.trackInfoArtist);
    	            	artistView.setVisibility(View.VISIBLE);
	                }	                
	            }
	            else
	            {
	            	if (artistTitleView != null)
	            	{
	            		artistTitleView.setVisibility(View.GONE);
	            	}
	            	
	                if (artistDividerView != null)
	                {
	                	artistDividerView.setVisibility(View.GONE);
	                }
	                
	                if (artistView != null)
	                {
	                	artistView.setVisibility(View.GONE);
	                }	            
	            }
	            
	            View albumTitleView = this.trackInfoView.findViewById(R.id.album_heading);
	            View albumDividerView = this.trackInfoView.findViewById(R.id.album_line);
	            TextView albumView = (TextView) this.trackInfoView.findViewById(R.id.album_text);
	            if ((this.trackInfoAlbum != null) && (this.trackInfoAlbum.length() > 0))
	            {
	                if (albumTitleView != null)
	                {
	                	albumTitleView.setVisibility(View.VISIBLE);
	                }
	            
	                if (albumDividerView != null)
	                {
	                	albumDividerView.setVisibility(View.VISIBLE);
	                }
	                
	                if (albumView != null)
	                {
	                	albumView.setText(this.trackInfoAlbum);
	                	albumView.setVisibility(View.VISIBLE);
	                }
	            }
	            else
	            {
	            	if (albumTitleView != null)
	            	{
	            		albumTitleView.setVisibility(View.GONE);
	            	}
	            	
	                if (albumDividerView != null)
	                {
	                	albumDividerView.setVisibility(View.GONE);
	                }
	                
	                if (albumView != null)
	                {
	                	albumView.setVisibility(View.GONE);
	                }	            
	            }	            
	            
	            View yearTitleView = this.trackInfoView.findViewById(R.id.year_heading);
	            View yearDividerView = this.trackInfoView.findViewById(R.id.year_line);
	            TextView yearView = (TextView) this.trackInfoView.findViewById(R.id.year_text);
	            if ((this.trackInfoYear != null) && (this.trackInfoYear.length() > 0))
	            {
	                if (yearTitleView != null)
	                {
	                	yearTitleView.setVisibility(View.VISIBLE);
	                }
	            
	                if (yearDividerView != null)
	                {
	                	yearDividerView.setVisibility(View.VISIBLE);
	                }
	                
	                if (yearView != null)
	                {
	                	yearView.setText(this.trackInfoYear);
	                	yearView.setVisibility(View.VISIBLE);
	                }
	            }
	            else
	            {
	            	if (yearTitleView != null)
	            	{
	            		yearTitleView.setVisibility(View.GONE);
	            	}
	            	
	                if (yearDividerView != null)
	                {
	                	yearDividerView.setVisibility(View.GONE);
	                }
	                
	                if (yearView != null)
	                {
	                	yearView.setVisibility(View.GONE);
	                }	            
	            }	            

	            View shoutcastTitleView = this.trackInfoView.findViewById(R.id.shoutcast_heading);
	            View shoutcastDividerView = this.trackInfoView.findViewById(R.id.shoutcast_line);
	            TextView shoutcastView = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
	            if ((this.trackInfoShoutcast != null) && (this.trackInfoShoutcast.length() > 0))
	            {
	                if (shoutcastTitleView != null)
	                {
	                	shoutcastTitleView.setVisibility(View.VISIBLE);
	                }
	            
	                if (shoutcastDividerView != null)
	                {
	                	shoutcastDividerView.setVisibility(View.VISIBLE);
	                }
	                
	                if (shoutcastView != null)
	                {
	                	shoutcastView.setText(this.trackInfoShoutcast);
    	            	shoutcastView.setVisibility(View.VISIBLE);
	                }	                
	            }
	            else
	            {
	            	if (shoutcastTitleView != null)
	            	{
	            		shoutcastTitleView.setVisibility(View.GONE);
	            	}
	            	
	                if (shoutcastDividerView != null)
	                {
	                	shoutcastDividerView.setVisibility(View.GONE);
	                }
	                
	                if (shoutcastView != null)
	                {
	                	shoutcastView.setVisibility(View.GONE);
	                }	            
	            }	            

	            View descriptionTitleView = this.trackInfoView.findViewById(R.id.description_heading);
	            View descriptionDividerView = this.trackInfoView.findViewById(R.id.description_line);
	            TextView descriptionView = (TextView) this.trackInfoView.findViewById(R.id.description_text);
	            if ((this.trackInfoUrl != null) && (this.trackInfoUrl.length() > 0))
	            {
	                if (descriptionTitleView != null)
	                {
	                	descriptionTitleView.setVisibility(View.VISIBLE);
	                }
	            
	                if (descriptionDividerView != null)
	                {
	                	descriptionDividerView.setVisibility(View.VISIBLE);
	                }
	                
	                if (descriptionView != null)
	                {
	                	descriptionView.setText(this.trackInfoUrl);
	                	descriptionView.setVisibility(View.VISIBLE);
	        	        // The scroll view is looked up only when the description is shown, and
	        	        // ScrollRunnable5 is posted to its queue, so it runs after this method has
	        	        // returned and the text is set.
	        	        ScrollView scrollView = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
	        	        if (scrollView != null)
	        	        {
	        	        	scrollView.post
	        	        	(
	        	        		new ScrollRunnable5(this, scrollView)
	    	        		);
	        	        } 
	                }
	            }
	            else
	            {
	            	if (descriptionTitleView != null)
	            	{
	            		descriptionTitleView.setVisibility(View.GONE);
	            	}
	            	
	                if (descriptionDividerView != null)
	                {
	                	descriptionDividerView.setVisibility(View.GONE);
	                }
	                
	                if (descriptionView != null)
	                {
	                	descriptionView.setVisibility(View.GONE);
	                }	            
	            }
		    }		    
        }
	    else if (id == TRACK_INFO_LOADER)
	    {
	    	// Starts a lookup each time the loader dialog is prepared. The task is kept in
	    	// currentTask, which onDestroy cancels.
	    	AudioItem selectedItem = this.pendingTrack;
	    	if (selectedItem != null)
	    	{
		    	// Streams use StreamInfoTask on the URI. Other items use
		    	// Radio757TrackInfoCallback, with MetadataExtractTask on a bundled asset or
		    	// TrackInfoLoader on the URI. Each task is stored in currentTask.
		    	if (selectedItem.getTrackType().isStream())
		    	{
		    		this.pendingTrack = selectedItem;
					AltStreamInfoCallback callback = new AltStreamInfoCallback
					(
						this,
						selectedItem
					);

					StreamInfoTask streamLoader = new StreamInfoTask(callback);
					this.currentTask = streamLoader;
					streamLoader.execute(selectedItem.getUri());	    		
		    	}
		    	else
		    	{
		    		this.pendingTrack = selectedItem;
					Radio757TrackInfoCallback callback = new Radio757TrackInfoCallback
					(
						this,
						selectedItem
					);
					
					if (selectedItem.isAsset())
	            	{
	            		MetadataExtractTask metaLoader = new MetadataExtractTask(callback);
	            		this.currentTask = metaLoader;
	            		try
	            		{
	            			// Asset names are resolved under the playlist's folder when it has a
	            			// non-empty one: folder f and URI a.mp3 open f/a.mp3.
	            			String fileName = selectedItem.getUri();
	            			String folder = (this.playlist != null) ? this.playlist.getFolder() : null;
	            			if ((folder != null) && !("".equals(folder)))
	            			{
	            				fileName = folder + "/" + fileName;
	            			}
	            			
	            			metaLoader.execute
	            			(
	            				this.getAssets().openFd(fileName)
							);	            			
	            		}
	            		catch (IOException ioe)
	            		{
	            			// When the asset cannot be opened, the lookup state is cleared and
	            			// Radio757TrackInfoRunnable is posted for the item instead.
	            			ioe.printStackTrace();
	            			this.currentTask = null;
	            			this.pendingTrack = null;
	        				
	        				if (handler != null)
	        				{
	        					handler.post
	        					(
	        						new Radio757TrackInfoRunnable(this, selectedItem)
	    						);
	        				}
	            		}
	            	}
	            	else
	            	{
		    			TrackInfoLoader remoteLoader = new TrackInfoLoader(callback);
		    			this.currentTask = remoteLoader;
		    			remoteLoader.execute(selectedItem.getUri());
	            	}
	    		}
	    	}
	    	else
	    	{
				// With no pending item, Radio757TrackInfoErrorRunnable is posted instead of
				// starting a task.
				if (handler != null)
				{
					handler.post
					(
						new Radio757TrackInfoErrorRunnable(this)
					);					
				}
	    	}
	    }
		else
		{
		    super.onPrepareDialog(id, dialog);
		}
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void setRingtone(int position, int ringtoneType)
	{           		
	    // Mounted external storage is required; otherwise a toast names the sound type that could
	    // not be set.
	    String status = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(status)) 
	    {
			AudioItem selectedItem = null;
			if (this.playlist != null)
			{
				// An invalid index leaves selectedItem null, which shows the could-not-get-item
				// toast.
				if (this.playlist.isValidIndex(position))
				{
					selectedItem = this.playlist.getItem(position);
				}
				
				if (selectedItem != null)
				{
					// Live streams are refused. Other items go to SetRingtoneService with the
					// item, the playlist's folder and the type, and its reply arrives in
					// SetRingtoneReceiver.
					if (selectedItem.getTrackType().isStream())
					{
						Toast toast2;
						toast2 = Toast.makeText
						(
							this, 
							this.getString
							(
								R.string.unable_to_set_live_stream, 
								this.getRingtoneTypeName(ringtoneType)
							), 
							Toast.LENGTH_LONG
						);
						toast2.show();						
					}
					else
					{
				        Intent ringtoneIntent = new Intent(this, SetRingtoneService.class);
				        ringtoneIntent.putExtra
				        (
				    		"com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM",
				    		selectedItem
				        );
				        ringtoneIntent.putExtra
				        (
				    		"com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER",
				    		this.playlist.getFolder()
				        );
				        ringtoneIntent.putExtra
				        (
			        		"com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE",
			        		ringtoneType
				        );
				        this.startService(ringtoneIntent);
					}
				}
				else
				{
					Toast toast;
					toast = Toast.makeText
					(
						this, 
						R.string.error_could_not_get_selected_item, 
						Toast.LENGTH_LONG
					);
					toast.show();
				}								
			}
			else
			{
				Toast toast;
				toast = Toast.makeText
				(
					this, 
					R.string.error_no_attached_playlist, 
					Toast.LENGTH_LONG
				);
				toast.show();
			}
	    }
	    else
	    {
			Toast toast;
			toast = Toast.makeText
			(
				this, 
				this.getString
				(
					R.string.unable_to_set_no_external_storage,
					this.getRingtoneTypeName(ringtoneType)			
				), 
				Toast.LENGTH_LONG
			);
			toast.show();	    	
	    }
	}
	
	private String getRingtoneTypeName(int ringtoneType)
	{
		String ringtoneTypeName;
		// Only the three RingtoneManager types used by the context menu have names; any other
		// value throws IllegalArgumentException.
		switch (ringtoneType)
		{
			case RingtoneManager.TYPE_RINGTONE:
				ringtoneTypeName = this.getString(R.string.ringtone);
				break;
				
			case RingtoneManager.TYPE_NOTIFICATION:
				ringtoneTypeName = this.getString(R.string.notification_sound);
				break;
				
			case RingtoneManager.TYPE_ALARM:
				ringtoneTypeName = this.getString(R.string.alarm_sound);
				break;
				
			default:
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);				
		}
		
		return ringtoneTypeName;
	}
	
	private String buildShareText(AudioItem selectedItem)
	{
		// Returns the empty string for a null item or one with neither title nor URI; the callers
		// then fall back to the app name.
		String text = "";
		
        if (selectedItem != null)
        {
    	    String listeningTo = this.getString(R.string.listening_to);
        
        	String title = selectedItem.getTitle();
        	if ((title != null) && (title.length() > 0))
        	{
        		text = listeningTo + " " + title;
        		String album = selectedItem.getAlbum();
        		String genre = selectedItem.getGenre();
        		String artist = selectedItem.getArtwork();
        		// Details are joined in album, genre, artist order, where artist holds
        		// getArtwork(). Example: title T, album A, no genre, artwork W gives the
        		// listening_to string, then T (A, W).
        		boolean hasAlbum = ((album != null) && (album.length() > 0));
        		boolean hasGenre = ((genre != null) && (genre.length() > 0));
        		boolean hasArtist = ((artist != null) && (artist.length() > 0)); 
        		if (hasAlbum || hasGenre || hasArtist)
        		{
        			text += " (";
        			if (hasAlbum)
        			{
        				text += album;
        				if (hasGenre)
        				{
        					text += ", " + genre;
        				}
        				
        				if (hasArtist)
        				{
        					text += ", " + artist;
        				}
        			}
        			else 
        			{
	            		if (hasGenre)
	            		{
	            			text += genre;
	            			if (hasArtist)
	            			{
	            				text += ", " + artist;
	            			}
	            		}
	            		else if (hasArtist)
	            		{
	            			text += artist;
	            		}	            			            		
        			}
            		
        			text += ")";
        		}
        		
        		// The URI is appended after a space only for titled items with a shareable URI. An
        		// untitled item uses its URI in place of the title, without the shareable check.
        		if (selectedItem.hasShareableUri())
		        {
		        	if (text.length() > 0)
		        	{
		        		text += " ";
		        	}
		        	
		        	text += selectedItem.getUri()  ;
		        }
        	}
        	else
        	{
        		String url = selectedItem.getUri();
        		if ((url != null) && (url.length() > 0))
        		{
        			 text = listeningTo + " " + selectedItem.getUri();
        		}
        	}
        }
		
        return text;
	}
	
	///////////////////////////////////
	// Player UI.
	///////////////////////////////////

	@Override
	public void onClick(View target) 
	{
		int id = target.getId();
		// Transport buttons do nothing until the player is connected. Play first gives the player
		// this playlist if it holds none.
		if ((id == R.id.play) && (this.audioService != null))
		{
	        if ((this.audioService != null) && (this.audioService.getPlaylist() == null))
	        {
                this.audioService.setPlaylist(this.playlist);        
	            this.audioService.refreshPlaylist();	        	
	        }
	        
	        this.startService
	        (
	        	new Intent(this.audioService.getPlayAction())
        	);
		}
		else if ((id == R.id.pause) && (this.audioService != null))
		{
			this.startService
	        (
	        	new Intent(this.audioService.getPauseAction())
            );
		}
		else if ((id == R.id.prev) && (this.audioService != null))
		{
			this.startService
	        (
	        	new Intent(this.audioService.getRewindAction())
        	);
		}
		else if ((id == R.id.next) && (this.audioService != null))
		{
			this.startService
	        (
	        	new Intent(this.audioService.getSkipAction())
        	);
		}
		else if (id == R.id.indicator_shuffle_box)
		{
        	PlaylistMode mode = this.getPlaylistMode();
            if (mode == PlaylistMode.SEQUENTIAL)
            {
            	this.setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
            }
            else
            {
            	this.setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
            }
		}
		else if (id == R.id.indicator_repeat_box)
		{
        	// The repeat box cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
        	RepeatMode mode = this.getRepeatMode();
        	switch (mode)
        	{
        		case OFF:
        			this.setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
        			break;
        			
        		case ONE_TRACK:
        			this.setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
        			break;
        			
        		case ALL_TRACKS:
        			this.setRepeatMode(RepeatMode.OFF, "Repeat is off.");
        			break;

        		default:
        			break;
        	}
		}
	}	

	final void updatePlayerUi()
	{
		// The seek bar is looked up again on every call, because onStop clears it.
		this.seekBar = (SeekBar) this.findViewById(R.id.seekbar);
		
        if ((this.seekBar != null) && (this.audioService != null))
        {
            if (this.audioService.hasTrack())
            {
                this.seekBar.setMax(this.audioService.getDuration());
			
                // The title is written only when the view reference is null; callers null
                // trackTitleView to force a fresh title.
                if (this.trackTitleView == null)
                {
                    this.trackTitleView = (TextView) findViewById(R.id.track_title);
                    this.trackTitleView.setText(this.audioService.getNowPlayingText());
                }

                // A position or duration of -1 shows as 0:00; any other value is formatted by
                // TimeFormatter.
                int progress = this.audioService.getPosition();
                if (progress != -1)
                {
                    this.seekBar.setProgress(progress);
					String timestamp = TimeFormatter.format(progress);
					setCurrentTimeText(timestamp);
                }
                else
                {
                    this.seekBar.setProgress(0);
					setCurrentTimeText("0:00");
                }			
				
                int duration = this.audioService.getDuration();
                if (duration != -1)
                {
					String timestamp = TimeFormatter.format(duration);
					setTotalTimeText(timestamp);
				}
				else
				{
					setTotalTimeText("0:00");
                }			
            
            	if (this.audioService.isPlaying())
            	{
            		// While playing, progressUpdater is scheduled one second later on the seek
            		// bar's queue.
            		this.seekBar.postDelayed(this.progressUpdater, 1000L);
            	}
            }
            else
            {
                this.seekBar.setProgress(0);
            }
            
            // A new SeekBarListener7 replaces the previous listener on each call.
            this.seekBar.setOnSeekBarChangeListener
            (
        		new SeekBarListener7(this)
    		);

            this.updatePlayButtons(this.audioService.isPlaying());
    	}
	}

	// Stops blinking the current time and leaves it shown.
	void stopTimeBlink()
	{
		// Does nothing until setCurrentTimeText has found the current time view.
		if ((this.progressTicker != null) && (this.currentTimeView != null))
		{
			this.progressTicker.stop();
			this.currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	void startTimeBlink()
	{
		// Called when playback pauses, so the current time blinks until play or stop.
		if (this.progressTicker != null)
		{
			this.progressTicker.start();
		}
	}

	void resetProgress()
	{
		// Looks the seek bar up again if onStop cleared it, then zeroes the bar and the time; the
		// Stopped state uses it.
		if (this.seekBar == null)
		{
			this.seekBar = (SeekBar) this.findViewById(R.id.seekbar);
		}

		if (this.seekBar != null)
		{
			this.seekBar.setProgress(0);
		}

		this.setCurrentTimeText("0:00");
	}
    
    void updatePlayButtons(boolean playing)
    {
    	// Exactly one of play and pause is visible: pause while playing, play otherwise. Both
    	// views are looked up lazily.
    	if (this.playButton == null)
    	{
    		this.playButton = (ImageButton) this.findViewById(R.id.play);
    	}
    	
    	if (this.playButton != null)
    	{
			if (playing)
			{
				this.playButton.setVisibility(View.GONE);
			}
			else
			{
				this.playButton.setVisibility(View.VISIBLE);
			}  	    		
    	}
    	
    	if (this.pauseButton == null)
    	{
    		this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
    	}
    	
    	if (this.pauseButton != null)
    	{
			if (playing)
			{
				this.pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				this.pauseButton.setVisibility(View.GONE);
			}  	    		
    	}
    }
    
    private void updateShuffleIndicator(PlaylistMode mode)
    {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicator != null)
        {
        	// Only SHUFFLE shows the on icon; SEQUENTIAL and any other mode show the off icon.
        	switch (mode)
        	{
	        	case SEQUENTIAL:
	                indicator.setImageDrawable
	                (
	            		this.getResources().getDrawable
	            		(
	            			R.drawable.ic_indicator_shuffle_off
	        			)
	            	);
	        		break;
	        		
	        	case SHUFFLE:
                    indicator.setImageDrawable
                    (
                		this.getResources().getDrawable
                		(
                			R.drawable.ic_indicator_shuffle_on
            			)
                	);        		
	        		break;
	        		
	        	default:
                    indicator.setImageDrawable
                    (
                		this.getResources().getDrawable
                		(
                			R.drawable.ic_indicator_shuffle_off
            			)
                	);        		
	        		break;
        	}    
        }
    }
    
    private void updateRepeatIndicator(RepeatMode mode)
    {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null)
        {
        	// Each repeat mode has its own icon; an unlisted mode shows the off icon.
        	switch (mode)
        	{
        		case OFF:
        			indicator.setImageDrawable
        			(
    					this.getResources().getDrawable
    					(
							R.drawable.ic_indicator_repeat_off
    					)
        			);
        			break;
        			
        		case ONE_TRACK:
        			indicator.setImageDrawable
        			(
    					this.getResources().getDrawable
    					(
							R.drawable.ic_indicator_repeat_one
    					)
        			);
        			break;
        			
        		case ALL_TRACKS:
        			indicator.setImageDrawable
        			(
    					this.getResources().getDrawable
    					(
							R.drawable.ic_indicator_repeat_all
    					)
        			);
        			break;
        			
        		default:
        			indicator.setImageDrawable
        			(
    					this.getResources().getDrawable
    					(
							R.drawable.ic_indicator_repeat_off
    					)
        			);
        			break;
        	}	        	        		
        }    	
    }
    
	private void showToast(String msg)
	{
		if ((msg != null) && (msg.length() > 0))
		{
			// A single Toast is reused and its text replaced, so a quick series of mode changes
			// updates one toast instead of queueing several.
			if (this.toast == null)
			{
				this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (this.toast != null)
			{
				this.toast.setText(msg);
				this.toast.show();
			}
		}
	}
	
	private void setTotalTimeText(String totalTime)
	{
		// Looked up once and then kept; onStop does not clear the time views.
		if (this.totalTimeView == null)
		{
	        this.totalTimeView = (TextView) this.findViewById(R.id.time_total);
		}
		
		if (this.totalTimeView != null)
		{
			this.totalTimeView.setText(totalTime);
		}
	}
	
	void setCurrentTimeText(String currentTime)
	{
		if (this.currentTimeView == null)
		{
			this.currentTimeView = (TextView) this.findViewById(R.id.time_current);
		}
		
		if (this.currentTimeView != null)
		{
			this.currentTimeView.setText(currentTime);
		}
	}

	/**
	 * The playback mode handed to the service when it connects; onStart rereads it from the
	 * preferences before binding.
	 */
	static PlaybackMode getCurrentIndex()
	{
		return playerType;
	}

	/**
	 * Resets the lookup state: no item is waiting for track info.
	 */
	static void resetTrackInfo(Radio757 radio)
	{
		radio.pendingTrack = null;
	}

	/**
	 * Drops the finished or cancelled lookup task; the track fields stay as set.
	 */
	static void refreshTrackInfoView(Radio757 radio)
	{
		radio.currentTask = null;
	}

	/**
	 * Pushes the track fields into the info views, as onPrepareDialog does for dialog 2. All
	 * fields must be set before this refresh.
	 */
	static void refreshTrackInfoData(Radio757 radio)
	{
		if (radio.trackInfoView != null)
		{
			// The null dialog is accepted because the dialog 2 branch of onPrepareDialog never
			// reads it.
			radio.onPrepareDialog(TRACK_INFO_DIALOG, null);
		}
	}

	/**
	 * Runs when the cache service is lost: the cache sync stops.
	 */
	static void handleCacheDisconnect(Radio757 radio)
	{
		if (radio.trackInfoTask != null)
		{
			radio.trackInfoTask.cancel(true);
			radio.trackInfoTask = null;
		}
	}

	/**
	 * Runs on every audio service connect: the cache sync starts again.
	 */
	static void refreshAudioState(Radio757 radio)
	{
		handleCacheDisconnect(radio);
		// The previous sync task is cancelled first, so repeated connects leave only the newest
		// one running.
		radio.trackInfoTask = new Radio757CacheSyncTask();
		radio.trackInfoTask.radio = radio;
		radio.trackInfoTask.execute();
	}

	// Receives audio cache service broadcasts.
	static class AudioCacheServiceReceiver extends BroadcastReceiver
	{
	    Radio757 activity;

	    AudioCacheServiceReceiver()
		{
		}

		@Override
	    public void onReceive(Context context, Intent intent)
	    {
			Radio757 activity = this.activity;
	    }
	}

	// Receives player state, position and now playing text broadcasts.
	static class AudioServiceReceiver extends BroadcastReceiver
	{
	    final Radio757 activity;

	    AudioServiceReceiver(Radio757 activity)
		{
			this.activity = activity;
		}

		@Override
	    public void onReceive(Context context, Intent intent)
	    {
	        String action = intent.getAction();
	        if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action))
	        {
	            // The state extra must be a PlayerState constant name. The player type extra is
	            // read but not used.
	            String stateStr = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
	            intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
	            switch (PlayerState.valueOf(stateStr))
	            {
	                case Stopped:
	                {
	                    // Stopped zeroes the progress, shows play and stops the blink; Paused
	                    // below shows play and starts the blink.
	                    activity.resetProgress();
	                    activity.updatePlayButtons(false);
	                    activity.stopTimeBlink();
	                    break;
	                }

	                case Playing:
	                {
	                	// Playing refreshes through updatePlayerUi, which also schedules the next
	                	// tick.
	                	activity.updatePlayerUi();
	                    activity.updatePlayButtons(true);
	                    activity.stopTimeBlink();
	                    break;
	                }

	                case Paused:
	                {
	                    activity.updatePlayButtons(false);
	                    activity.startTimeBlink();
	                    break;
	                }

	                case Preparing:
	                {
	                    // Preparing rewrites the title from the player, shows pause, stops the
	                    // blink and zeroes the bar when it is held.
	                    if (activity.audioService != null)
	                    {
	                    	activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
	                        if (activity.trackTitleView != null)
	                        {
	                        	activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
	                        }
	                    }

	                    activity.updatePlayButtons(true);
	                    activity.stopTimeBlink();

	                    if (activity.seekBar != null)
	                    {
	                        activity.seekBar.setProgress(0);
	                        activity.setCurrentTimeText("0:00");
	                    }

	                    break;
	                }

	                default:
	                	break;
	            }

	            // Every state change redraws the rows, so the list reflects the player's state.
	            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
	            if (adapter != null)
	            {
	            	adapter.notifyDataSetChanged();
	            }
	        }
	        else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action))
	        {
	            // Position updates are dropped while seekBar is null, that is from onStop until
	            // updatePlayerUi finds it again.
	            if (activity.seekBar != null)
	            {
	                int pos = 
	                    intent.getIntExtra
	                    (
	                        "com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 
	                        0
	                    );                

	                activity.seekBar.setProgress(pos);
					activity.setCurrentTimeText(TimeFormatter.format(pos));
	            }
	        }
	        else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
	        {
	        	// Also gated on the seek bar. Empty text falls back to the player's own text, or
	        	// to the no_track string when the player is gone.
	        	if (activity.seekBar != null)
	            {
	                String nowPlayingText = 
	                    intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
	                if ((nowPlayingText == null) || (nowPlayingText.length() == 0))
	                {
	                	if (activity.audioService != null)
	                	{
	                		nowPlayingText = activity.audioService.getNowPlayingText();
	                	}
	                	else
	                	{
	                		nowPlayingText = activity.getString(R.string.no_track);
	                	}
	                }

	                activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
	                if (activity.trackTitleView != null)
	                {
	                	activity.trackTitleView.setText(nowPlayingText);
	                }                    
	            }
	        }
	        else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action))
	        {
	        	// Track changes need no handling here.
	        }
	        else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action))
	        {
	        	// On error, the title shows whatever now playing text the player reports.
	        	if (activity.audioService != null)
	        	{
	        		activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
		            if (activity.trackTitleView != null)
		            {
		                activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
		            }
	        	}
	        }
	    }
	}

	// Received when playlist expansion is complete.
	static class ExpandedPlaylistReceiver extends BroadcastReceiver
	{
		final Radio757 activity;

		ExpandedPlaylistReceiver(Radio757 activity)
		{
			this.activity = activity;
		}

		@Override
	    public void onReceive(Context context, Intent intent)
	    {
	        String action = intent.getAction();
	        if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action))
	        {
	        	// resume is decided before the playlist field is replaced. It holds when the
	        	// player is connected and either has no list or has one matching the old activity
	        	// playlist.
	        	boolean resume = 
	        		(this.activity.audioService != null)
	        		&& ((this.activity.audioService.getPlaylist() == null) || this.activity.audioService.getPlaylist().matches(this.activity.playlist));
	        	RepeatMode repeatMode = this.activity.getRepeatMode();
	        	PlaylistMode playlistMode = this.activity.getPlaylistMode();
	    		Playlist incomingPlaylist = 
					(Playlist) intent.getParcelableExtra
					(
						"com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST"
					);			            			            

	    		if (incomingPlaylist != null)
	    		{	    			
	    			// A playlist owned by another class is loaded again from the saved file. Dialog 1
	    			// and playlistExpanding are cleared before the early return.
	    			if (!this.activity.getClass().getName().equals(incomingPlaylist.getOwner()))
	    			{
	    				// The reload uses the same file and one-day max age as onCreate, but here
	    				// only showingTrackInfo selects the 0 value.
	    				Intent managerIntent = new Intent(this.activity, com.mivorio.dev121673.app120885.PlaylistLoader.class);
	    			    managerIntent.putExtra
	    			    (
	    			    	"com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
	    					"Radio757_playlist.json"
						);
	    			    managerIntent.putExtra
	    			    (
	    			    	"com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
	    					this.activity.showingTrackInfo ? 0L  : 86400000L
						);
		    			this.activity.playlistLoading = true;
		    			this.activity.startService(managerIntent);
		    			this.activity.removeDialog(1);
		    			this.activity.playlistExpanding = false;
		    			return;
	    			}
	    			else
	    			{
		    			// The expanded list takes the stored modes, is merged into the player,
		    			// shown and saved for the next start, and is handed to the player again
		    			// when resume holds.
		    			this.activity.playlist = incomingPlaylist;
		    			this.activity.playlist.setRepeatMode(repeatMode);
		    			this.activity.playlist.setPlaylistMode(playlistMode);

		    			this.activity.mergePlaylist(this.activity.playlist);

		            	this.activity.setupList(this.activity.getListView());	    			

		            	this.activity.updateIndicators();

		    			this.activity.savePlaylist();

		        		if (resume)
		        		{
		        			this.activity.audioService.setPlaylist(this.activity.playlist);
		        			this.activity.audioService.refreshPlaylist();   			        	        		
		        		}		
	    			}
	    		}

	            // Both outcomes remove dialog 1 and clear the flag, so a later start may run a new
	            // job.
	            this.activity.removeDialog(1);
	    		this.activity.playlistExpanding = false;                    	
	        }
	        else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action))
	        {
	            this.activity.removeDialog(1);
	    		this.activity.playlistExpanding = false;
	        }
	    }
	}

	// Receiver for loaded playlists.
	static class LoadedPlaylistReceiver extends BroadcastReceiver
	{
		final Radio757 activity;

		LoadedPlaylistReceiver(Radio757 activity)
		{
			this.activity = activity;
		}

		@Override
	    public void onReceive(Context context, Intent intent)
	    {
	        String action = intent.getAction();
	        if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action))
	        {
	        	// Decided before the playlist field changes, by the same rule as in
	        	// ExpandedPlaylistReceiver.
	        	boolean resume = 
	        		(this.activity.audioService != null)
	        		&& ((this.activity.audioService.getPlaylist() == null) || this.activity.audioService.getPlaylist().matches(this.activity.playlist));
	        	RepeatMode repeatMode = this.activity.getRepeatMode();
	        	PlaylistMode playlistMode = this.activity.getPlaylistMode();
	    		Playlist incomingPlaylist = 
					(Playlist) intent.getParcelableExtra
					(
						"com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST"
					);			            			            

	    		if (incomingPlaylist != null)
	    		{	    			
	    			// A playlist owned by another class goes to expansion instead. playlistLoading is
	    			// cleared before the early return.
	    			if (!this.activity.getClass().getName().equals(incomingPlaylist.getOwner()))
	    			{
	    				this.activity.playlistLoading = false;
	    				this.activity.expandPlaylist();
	    				return;
	    			}	    
	    			// An owned list goes through the same install steps as an expanded one, ending
	    			// with a save.
	    			this.activity.playlist = incomingPlaylist;

	    			this.activity.playlist.setRepeatMode(repeatMode);
	    			this.activity.playlist.setPlaylistMode(playlistMode);

	    			this.activity.mergePlaylist(this.activity.playlist);

	            	this.activity.setupList(this.activity.getListView());	    			

	            	this.activity.updateIndicators();

	    			this.activity.savePlaylist();

	        		if (resume)
	        		{
	        			this.activity.audioService.setPlaylist(this.activity.playlist);
	        			this.activity.audioService.refreshPlaylist();   			        	        		
	        		}		
	    		}

	    		this.activity.playlistLoading = false;
	        }
	        else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action))
	        {
	        	// A missing saved playlist falls back to expanding from the bundled resources.
	        	this.activity.playlistLoading = false;
	        	this.activity.expandPlaylist();
	        }
	        else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action))
	        {
	        	// On error no fallback runs; only the flag is cleared.
	        	this.activity.playlistLoading = false;
	        }
	    }
	}

	// Received when playlist saving is complete.
	static class SavedPlaylistReceiver extends BroadcastReceiver
	{
		final Radio757 activity;

		SavedPlaylistReceiver(Radio757 activity)
		{
			this.activity = activity;
		}

		@Override
	    public void onReceive(Context context, Intent intent)
	    {
	        String action = intent.getAction();
	        if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action))
	        {
	        	// Success and error both just clear the flag.
	        	this.activity.playlistSaving = false;
	        }
	        else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action))
	        {
	            this.activity.playlistSaving = false;
	        }
	    }
	}

	// Receiver for ringtone set confirmations.
	static class SetRingtoneReceiver extends BroadcastReceiver
	{
		final Radio757 activity;

		SetRingtoneReceiver(Radio757 activity)
		{
			this.activity = activity;
		}

		@Override
	    public void onReceive(Context context, Intent intent)
	    {
	        String action = intent.getAction();
	        if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action))
	        {
	    		intent.getParcelableExtra
	    		(
	    			"com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM"
				);
	    		intent.getIntExtra
	    		(
	    			"com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE",
	    			1
	    		);
	    		intent.getStringExtra
	    		(
	    			"RINGTONE_FILE"
				);
	        }
	    	else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action))
	    	{
	    		// Errors are ignored.
	    	}
	    }
	}
}
