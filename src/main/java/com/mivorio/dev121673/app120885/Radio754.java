/*
 * A list activity that shows a playlist and drives a bound audio service and audio cache service.
 * onCreate builds the playlist from resource arrays or starts the loader service. Loader, expander
 * and saver answers come back through receivers registered in onStart. Each job's *Started flag
 * marks it in flight, survives configuration changes, and is cleared by its receiver or by onStop,
 * which also unbinds both services. Playback broadcasts reach the audio-service receiver, which
 * calls updatePlayButtons, setCurrentTime and refreshPlayback. Repeat and shuffle modes live in a
 * named preferences file, and list scroll and player state in the activity's own preferences.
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

public class Radio754 extends ListActivity implements View.OnClickListener
{
    /**
     * -1 means not looked up yet; onCreate resolves it through AppInfo, and it is then used for
     * the theme, the action bar and the share text.
     */
    int appId = -1;

	/**
	 * When true, setupList puts an ad view in the list header and adds a layout listener, and
	 * updateAnchorHeight adds an ad view as footer.
	 */
	boolean showAds = true;

	/**
	 * Static, so every instance shares it; onStart refreshes it from the default play mode
	 * preference, and getServiceKey hands it out.
	 */
	private static PlaybackMode playerType = PlaybackMode.STREAM;

	private com.markupartist.android.widget.e refreshAction;

    /**
     * Offset from list positions to playlist indexes. setupList subtracts one for each ad header,
     * so with one header a tap on list row 3 maps to playlist index 2.
     */
    private int headerCount;
	View footerView;

	/**
	 * True while the loader, expander or saver job runs and its result broadcast is awaited. Saved
	 * and restored with instance state, and cleared by the matching receiver and by onStop when it
	 * removes the receivers.
	 */
	boolean playlistLoaderStarted;
	boolean playlistExpanderStarted;
	boolean playlistSaverStarted;

	/**
	 * Restored from saved state. onCreate cancels a job whose id is set and differs from this
	 * class name, and the cancel methods reset the id to an empty string.
	 */
	private String playlistLoaderId;
	private String playlistExpanderId;
	private String playlistSaverId;

	/**
	 * The first three gate the ringtone, notification and alarm context items and their handlers.
	 * shareEnabled gates the context share item, and shareAvailable keeps the share item in the
	 * options menu.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    private boolean shareAvailable = false;

	boolean expandRequested = false;

	Playlist playlist;

	CacheStore pendingRequest;

    /**
     * List scroll state captured in onSaveInstanceState or read back in onRestoreInstanceState;
     * onResume applies it once and then clears it.
     */
    private Parcelable listState;
	/**
	 * True while the track info dialog is on screen. It is persisted across restarts, and while it
	 * is true a reload of the saved playlist uses a max age of zero.
	 */
	boolean showingTrackInfo;
	/**
	 * Item whose track info is being fetched; dialog 3 reads it to start the lookup, and a null
	 * value there shows an error instead.
	 */
	AudioItem pendingItem;

	/**
	 * Created on the main thread with the activity, so runnables that onPrepareDialog posts run
	 * there after the current dialog call returns.
	 */
	private final Handler handler = new Handler();

    private boolean unusedFlag = false;

    /**
     * The running lookup task; onDestroy cancels it, and updateDialogSize drops the reference.
     */
    TrackInfoTask trackInfoTask;

    /**
     * Replaced by showPlaylistHelpText, and cancelled in onStop and by stopCacheListRefresh.
     */
    private CacheSyncTask8 cacheSyncTask;

	/**
	 * Root view of dialog 2, set when that dialog is created. onSaveInstanceState reads the scroll
	 * offset from it, and setDialogLinkMask refreshes it only once it exists.
	 */
	private View trackInfoView;

	/**
	 * Last saved vertical scroll of the info dialog, stored under TrackInfoScrollY.
	 */
	int scrollY;

	/**
	 * Track info shown by dialog 2. A null or empty value hides that field's heading, line and
	 * text; the title instead falls back to the no_title string.
	 */
	String trackTitle;
	String trackAlbum;
	String trackArtist;
	String trackYear;
	String trackDescription;
	String trackShoutcast;

    /**
     * Set true in onRetainNonConfigurationInstance and back to false in onPause.
     */
    private boolean changingConfig;

	/**
	 * serviceBinding is set just before bindService, so onStart does not bind twice while a
	 * connection is pending; onStop unbinds when either flag is set.
	 */
	boolean serviceBound = false;
	private boolean serviceBinding = false;
	/**
	 * Marks a cache bind in progress; onStop unbinds the cache connection when it or
	 * cacheServiceBound is set.
	 */
	private boolean cacheBinding = false;
    private ServiceConnection playbackConnection = new Radio754PlaybackConnection(this);
    private ServiceConnection audioCacheConnection = new Radio754CacheConnection(this);
	/**
	 * Read directly by the receivers; stays null until a service is attached, and onDestroy clears
	 * it. Most control paths check it first.
	 */
	AudioService audioService;
	private Radio754$AudioServiceReceiver audioReceiver;

	private Radio754$SetRingtoneReceiver ringtoneReceiver;

	private Radio754$LoadedPlaylistReceiver loadedReceiver;

	private Radio754$ExpandedPlaylistReceiver expandedReceiver;

	private Radio754$SavedPlaylistReceiver savedReceiver;

	/**
	 * Views are looked up lazily and cached. onStop nulls trackTitleView and seekBar, so the next
	 * refreshPlayback or Stopped broadcast finds them again.
	 */
	private TextView totalTimeView;
    TextView currentTimeView;
    TextView trackTitleView;
	SeekBar seekBar;
	/**
	 * Started when playback pauses and stopped on every other player state.
	 */
	DelayedAction blinkAction = new DelayedAction(new Radio754BlinkTask(this));
	/**
	 * Posted on the seek bar one second after refreshPlayback sees the service playing.
	 */
	Runnable progressUpdater = new Radio754ProgressUpdater(this);
	private ImageView albumArtView;
	private ImageButton playButton;
	private ImageButton pauseButton;

	/**
	 * One toast is reused, so quick mode toggles replace its text instead of queuing new toasts.
	 */
	private Toast statusToast = null;

    AudioCacheService audioCacheService;
    boolean cacheServiceBound;

    /**
     * Always false; the cache-service receiver calls it on each broadcast.
     */
    static boolean isAudioCacheEnabled()
    {
        return false;
    }

    /**
     * True only when the cache service is attached, the URL is non-empty and a file exists at the
     * cache path for it. An empty URL returns false before getPath is called.
     */
    boolean isTrackCached(String url)
    {
        return audioCacheService != null && url != null && url.length() > 0
                && new File(audioCacheService.getPath(url)).exists();
    }

    /**
     * With ads on, inflates an ad view and adds it as the list footer; setupList later removes
     * that footer and forgets it.
     */
    void updateAnchorHeight()
    {
        if (showAds)
        {
            footerView = AdLoader.inflateAdView(getLayoutInflater());
            if (footerView != null)
            {
                getListView().addFooterView(footerView);
            }
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below.
        setContentView(R.layout.audio_list);

		if (playButton == null)
            playButton = (ImageButton)findViewById(R.id.play);
		if (playButton != null)
			playButton.setOnClickListener(this);

		if (pauseButton == null)
            pauseButton = (ImageButton)findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);

		ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
		if (prevButton != null)
			prevButton.setOnClickListener(this);

		ImageButton nextButton = (ImageButton)findViewById(R.id.next);
		if (nextButton != null)
			nextButton.setOnClickListener(this);

		View shuffleButton = findViewById(R.id.indicator_shuffle_box);
		if (shuffleButton != null)
			shuffleButton.setOnClickListener(this);

		View repeatButton = findViewById(R.id.indicator_repeat_box);
		if (repeatButton != null)
			repeatButton.setOnClickListener(this);

		// The id is resolved before the theme is applied, because applyTheme takes it.
		if (appId == -1)
			appId = AppInfo.getAppId(this);
		AppInfo.applyTheme(this, appId, MivorioDashboardActivity.getDashboardTheme(this));
		AppInfo.getAppName(this, appId);

		final ListView listView = getListView();
		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(listView);

		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null)
			frosting.setBackgroundColor(0x7F333333);

		boolean hasTrackInfo = false;
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
			// Track info counts as in progress if a lookup item was saved or the dialog was
			// showing; either one sets the loader's max age to zero below.
			hasTrackInfo = pendingItem != null || showingTrackInfo;

			playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");
            playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
            playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
            playlistSaverId = savedInstanceState.getString("PlaylistSaverId");

            // A job whose saved id names another class is cancelled; a null id leaves the flag as
            // it was restored.
            if (playlistLoaderId != null)
            {
                if (!playlistLoaderId.equals(getClass().getName()))
                    cancelPlaylistLoad();
            }
            if (playlistExpanderId != null)
            {
                if (!playlistExpanderId.equals(getClass().getName()))
                    cancelPlaylistExpand();
            }
		}

		// New work starts only when no loader or expander job was restored as running; otherwise
		// the running job's broadcast supplies the playlist.
		if (!playlistLoaderStarted)
		{
			if (!playlistExpanderStarted)
			{
                // needsExpansion is given the track type and file arrays. True means the playlist
                // comes from the loader service and, when needed, the expander; false means it is
                // built here at once.
                boolean needLoadPlaylist = Playlist.needsExpansion(this, R.array.Radio754_track_types, R.array.Radio754_track_files);
                if (needLoadPlaylist)
                {
                    ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
                    if (actionBar != null)
                    {
                        refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
                        if (refreshAction != null)
                        {
                            refreshAction.a(new Radio754MenuClickListener(this));
                            actionBar.a(refreshAction);
                        }
                    }

                    Intent getPlaylistIntent = new Intent(this, PlaylistLoader.class);
                    getPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio754_playlist.json");
                    // a saved playlist older than one day is reloaded, unless track info is being restored
                    long max_age_milliseconds = !showingTrackInfo && !hasTrackInfo
                            ? 86400000L : 0L;
                    getPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                            max_age_milliseconds);
                    // The flag is set before startService, so a configuration change before the
                    // answer saves the job as running and the next onCreate does not start a
                    // second load.
                    playlistLoaderStarted = true;
                    startService(getPlaylistIntent);
                }
                else
                {
                    PlaylistBuilder builder = new PlaylistBuilder(this);
                    // Built directly from the four parallel resource arrays, with modes from
                    // preferences and this class as owner; no loader or saver runs on this path.
                    playlist = builder.setPath("Radio754/radio_playlist_120885_121673_754")
                            .addTracks(this, R.array.Radio754_track_files, R.array.Radio754_track_titles, R.array.Radio754_track_descriptions,
                                    R.array.Radio754_track_types)
                            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                            .setPlaylistMode(getPlaylistMode())
                            .setRepeatMode(getRepeatMode())
                            .setOwner(getClass().getName())
                            .build();
                    setupList(listView);
                }
			}
		}

		// The hardware volume keys adjust the music stream while this activity is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null)
			actionBar.b(appId);

		// Reread on every start, so a change made on the settings screen applies at the next bind.
		playerType = PodcastPreferences.getDefaultPlayMode(this);

		// Binds only when neither bound nor binding; BIND_AUTO_CREATE creates the service if it is
		// not running.
		if (!serviceBound && !serviceBinding)
		{
            serviceBinding = true;
			Intent startIntent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			startIntent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			bindService(startIntent, playbackConnection, Context.BIND_AUTO_CREATE);
		}

		// The cache service is bound beside the audio service.
		if (!cacheServiceBound)
		{
			cacheBinding = true;
			Intent cacheIntent = new Intent(this, AudioCacheService.class);
			cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(cacheIntent, audioCacheConnection, Context.BIND_AUTO_CREATE);
		}

		// Receivers are null after onStop, so each start registers a fresh set and each stop
		// removes it.
		if (audioReceiver == null)
		{
			IntentFilter audioFilter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			audioFilter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			audioFilter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			audioFilter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			audioFilter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			audioFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Radio754$AudioServiceReceiver(this);
			if (audioReceiver != null)
			{
				registerReceiver(audioReceiver, audioFilter);
			}
		}

		if (ringtoneReceiver == null)
		{
			IntentFilter ringtoneFilter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
			ringtoneFilter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
			ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio754$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
			{
				registerReceiver(ringtoneReceiver, ringtoneFilter);
			}
		}

		if (loadedReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			loadedReceiver = new Radio754$LoadedPlaylistReceiver(this);
			if (loadedReceiver != null)
			{
				registerReceiver(loadedReceiver, filter);
			}

			// A load whose result was missed while stopped is started again now that it can be
			// received.
			if (playlist == null && !playlistLoaderStarted && !playlistExpanderStarted
					&& Playlist.needsExpansion(this, R.array.Radio754_track_types, R.array.Radio754_track_files))
			{
				// onStop has cleared playlistLoaderStarted, so this runs after a stop that
				// interrupted a load. The max age follows onCreate's track-info rule, using
				// pendingItem in place of the saved flag.
				Intent getPlaylistIntent = new Intent(this, PlaylistLoader.class);
				getPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio754_playlist.json");
				getPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
						!showingTrackInfo && pendingItem == null ? 86400000L : 0L);
				playlistLoaderStarted = true;
				startService(getPlaylistIntent);
			}
		}

		if (expandedReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			expandedReceiver = new Radio754$ExpandedPlaylistReceiver(this);
			if (expandedReceiver != null)
			{
				registerReceiver(expandedReceiver, filter);
			}
		}

		if (savedReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			savedReceiver = new Radio754$SavedPlaylistReceiver(this);
			if (savedReceiver != null)
			{
				registerReceiver(savedReceiver, filter);
			}
		}

		// refreshPlayback finds the seek bar even without a service, which turns the position and
		// text branches of the audio receiver back on; the rest waits for a service.
		refreshPlayback();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// onRestoreInstanceState runs before onResume, so a state it read is applied here, and the
		// field is cleared so the state is applied only once.
		if (listState != null)
		{
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Position and player state are saved on every pause, so they exist even if the process is
		// killed while in the background.
		savePosition();

        changingConfig = false;
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// The cache sync task is cancelled before the services are unbound.
		if (cacheSyncTask != null)
		{
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}

		// Unbinding also covers a bind still pending, and both flags are reset so onStart binds
		// again.
		if (serviceBound || serviceBinding)
		{
			unbindService(playbackConnection);
            serviceBound = false;
			serviceBinding = false;
		}

		if (cacheServiceBound || cacheBinding)
		{
			unbindService(audioCacheConnection);
			cacheServiceBound = false;
			cacheBinding = false;
		}

        if (audioReceiver != null)
		{
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}

		if (ringtoneReceiver != null)
		{
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		// A job whose receiver is removed can no longer report, so its flag is cleared. onStart
		// then restarts the load if the playlist is still null and needsExpansion holds.
		if (loadedReceiver != null)
		{
			unregisterReceiver(loadedReceiver);
			loadedReceiver = null;

			playlistLoaderStarted = false;
		}

		if (expandedReceiver != null)
		{
			unregisterReceiver(expandedReceiver);
			expandedReceiver = null;

			playlistExpanderStarted = false;
		}

		if (savedReceiver != null)
		{
			unregisterReceiver(savedReceiver);
			savedReceiver = null;

			playlistSaverStarted = false;
		}

		// Dropping these references makes the next refreshPlayback look the views up again and
		// rewrite the title.
		trackTitleView = null;
		seekBar = null;

		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null)
			actionBar.c(View.GONE);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		AudioService previousService = audioService;

		// The lookup task is cancelled so that it does not report into a destroyed activity.
		if (trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		pendingItem = null;

		audioService = null;

		// The album art drawables are released together with the view reference.
		if (albumArtView != null)
		{
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	/**
	 * Clears the flag and id, asks the loader to cancel through a CANCEL action, and then stops
	 * the service. onCreate calls it for a job saved under another id.
	 */
	final void cancelPlaylistLoad()
	{
		Intent intent = new Intent(this, PlaylistLoader.class);
		playlistLoaderStarted = false;
		playlistLoaderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class));
		stopService(intent);
	}

	/**
	 * The same steps as cancelPlaylistLoad, for the expander service.
	 */
	final void cancelPlaylistExpand()
	{
		Intent intent = new Intent(this, PlaylistExpander.class);
		playlistExpanderStarted = false;
		playlistExpanderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class));
		stopService(intent);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
        // Marks that this instance is going away for a configuration change; onPause resets the
        // flag.
        changingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// The list state is also kept in the field, so a resume without recreation restores it as
		// well.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (pendingItem != null)
        {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

		// The dialog's scroll offset is saved only while the info dialog is showing; otherwise
		// TrackInfoScrollY is absent and restores as 0.
		if (showingTrackInfo)
		{
			if (trackInfoView != null)
			{
				View scrollView = trackInfoView.findViewById(R.id.scrollview);
				if (scrollView != null)
				{
					scrollY = scrollView.getScrollY();
					outState.putInt("TrackInfoScrollY", scrollY);
				}
			}
		}
		outState.putString("TrackInfoTitle", trackTitle);
		outState.putString("TrackInfoAlbum", trackAlbum);
		outState.putString("TrackInfoArtist", trackArtist);
		outState.putString("TrackInfoYear", trackYear);
		outState.putString("TrackInfoShoutcast", trackShoutcast);
		outState.putString("TrackInfoDescription", trackDescription);

		outState.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
		outState.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
		outState.putBoolean("PlaylistSaverStarted", playlistSaverStarted);
        outState.putString("PlaylistLoaderId", playlistLoaderId);
        outState.putString("PlaylistExpanderId", playlistExpanderId);
        outState.putString("PlaylistSaverId", playlistSaverId);
	}

	/**
	 * Keys must match those written in onSaveInstanceState. The job flags and ids were already
	 * taken from this bundle in onCreate, which may have changed them, so they are not reread here.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

        listState = savedInstanceState.getParcelable("listState");
        pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
        showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
        trackTitle = savedInstanceState.getString("TrackInfoTitle");
        trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
        trackArtist = savedInstanceState.getString("TrackInfoArtist");
        trackYear = savedInstanceState.getString("TrackInfoYear");
        trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
        trackDescription = savedInstanceState.getString("TrackInfoDescription");
        // A missing TrackInfoScrollY restores as 0, the top of the dialog.
        scrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
	}

	/**
	 * Attaches the playlist to the list. On the first call with ads on it adds an ad header, then
	 * drops any footer from updateAnchorHeight, creates or updates the PlaylistAdapter, and
	 * restores the saved scroll from listIndex and listTop. A null list view does nothing.
	 */
	void setupList(ListView listView)
	{
		if (listView != null)
		{
			// The ad header is added only while no adapter is attached, so repeated calls do not
			// stack headers.
			if (listView.getAdapter() == null)
			{
				if (showAds)
				{
					final View adView = AdLoader.inflateAdView(getLayoutInflater());
					if (adView != null)
					{
						getListView().addHeaderView(adView);
						// Each ad header shifts list positions by one against playlist indexes;
						// onListItemClick and the context menu handlers add headerCount to undo
						// that shift.
						--headerCount;
					}
				}
			}

			if (footerView != null)
			{
				listView.removeFooterView(footerView);
				footerView = null;
			}

			if (showAds)
			{
				ViewTreeObserver vto = listView.getViewTreeObserver();
				if (vto.isAlive())
				{
					vto.addOnGlobalLayoutListener(new Radio754LayoutListener(this));
				}
			}

			if (getListAdapter() == null)
			{
				// The first call creates the adapter; later calls swap the playlist into the same
				// adapter.
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio754));
			}
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(playlist);
				}
			}

			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null)
			{
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				// Defaults of 0 and 0 show the first row at the top. For example, values 4 and -20
				// put row 4 twenty pixels above the list's top edge.
				getListView().setSelectionFromTop(index, top);
			}
		}
	}

	/**
	 * Hands a new playlist to the audio service while keeping what the service is playing. If the
	 * service holds a list other than the activity's field, and that list does not match the new
	 * one, it returns without touching the service. Otherwise the current index is carried over,
	 * the service's player state is copied, and the new list is set and refreshed on the service.
	 * With no service playlist, the new list is pushed as it is.
	 */
	final void syncServicePlaylist(Playlist newPlaylist)
	{
		if (audioService != null && newPlaylist != null)
		{
			Playlist servicePlaylist = audioService.getPlaylist();

			if (servicePlaylist != null)
			{
				Playlist.ensureInitialized();

				// Compared with the playlist field; both receivers set that field to newPlaylist
				// before calling.
				if (!servicePlaylist.equals(playlist))
				{
					if (!servicePlaylist.matches(newPlaylist))
					{
						return;
					}

					// The service's index is kept when it still points at the service's current
					// item. Otherwise the current item is searched in the new list, first as an
					// item and then by URI. For example, service index -1 with its current item's
					// URI at position 5 of the new list gives 5.
					int pos = servicePlaylist.getCurrentIndex();
					if (pos == -1 || !AudioItem.isSame(servicePlaylist.getItem(pos), audioService.getCurrentItem()))
					{
						AudioItem item = audioService.getCurrentItem();
						if (item != null)
						{
							pos = newPlaylist.indexOf(item);
							if (pos == -1)
							{
								pos = newPlaylist.indexOfUri(item.getUri());
							}
						}
						else
						{
							pos = -1;
						}
					}
					// Only an index that isValidIndex accepts is applied to the new list.
					if (newPlaylist.isValidIndex(pos))
					{
						newPlaylist.setCurrentIndex(pos);
					}
				}

				// The player state is copied from the service even when the playlists are the same.
				newPlaylist.setPlayerState(audioService.getState());
			}

			// Reached with or without a service playlist; refreshPlaylist follows every
			// setPlaylist here, as in the other callers.
			audioService.setPlaylist(newPlaylist);

			audioService.refreshPlaylist();
		}
	}

	/**
	 * Plays the track at a playlist index. It marks the track current, gives the service the
	 * activity playlist with autoplay off, then sends the service's play action with TRACK_INDEX.
	 * The item is read from the adapter passed to setListAdapter, whose positions are playlist
	 * indexes because the ad header is not part of it.
	 */
	private void playTrack(int position)
	{
		if (playlist != null)
		{
			playlist.setCurrentIndex(position);
		}

		AudioItem item = (AudioItem)getListAdapter().getItem(position);
		if (item != null)
		{
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				audioService.setAutoPlay(false);
			}

			// Without a service the call ends here, after the playlist index above was set.
			if (audioService == null)
				return;

			Intent playIntent = new Intent(audioService.getPlayAction());
			playIntent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
			startService(playIntent);

			// Cleared so the next refreshPlayback looks up the title view and writes the new
			// track's text.
			trackTitleView = null;

			// When no service is bound, the play intent doubles as the bind intent; otherwise the
			// views are refreshed right away.
			if (!serviceBound)
			{
				serviceBinding = true;
				bindService(playIntent, playbackConnection, Context.BIND_AUTO_CREATE);
			}
			else
			{
				refreshPlayback();
			}
		}
	}

	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id)
	{
        // With one ad header, headerCount is -1: the ad row at position 0 gives -1 and is ignored,
        // and position 1 plays playlist index 0.
        int index = headerCount + position;
		if (index >= 0)
		{
			playTrack(index);
		}

		super.onListItemClick(lv, v, position, id);
	}

	/**
	 * Applies a repeat mode to the service, the activity playlist and the indicator, stores its
	 * name under REPEAT_MODE, and shows msg if it is non-empty; getRepeatMode reads that key back.
	 */
	private void setRepeatMode(RepeatMode mode, String msg)
	{
		if (audioService != null)
		{
			audioService.setRepeatMode(mode);
		}
		if (playlist != null)
		{
			playlist.setRepeatMode(mode);
		}
		updateRepeatIndicator(mode);

		// The modes live in the preferences file named after AudioActivity, which getRepeatMode
		// and getPlaylistMode read, not in this activity's getPreferences file.
		SharedPreferences sp = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (sp != null)
		{
			SharedPreferences.Editor editor = sp.edit();
			if (editor != null)
			{
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}

		if (msg != null && msg.length() > 0)
		{
			showToast(msg);
		}
	}

	/**
	 * Applies a playlist mode to both the activity playlist and the service's playlist, shuffling
	 * each when the mode is SHUFFLE. It then updates the indicator, stores the name under
	 * PLAYLIST_MODE and shows msg.
	 */
	private void setPlaylistMode(PlaylistMode mode, String msg)
	{
		if  (playlist != null)
		{
			playlist.setPlaylistMode(mode);

			if (mode == PlaylistMode.SHUFFLE)
			{
				playlist.shuffle();
			}
		}

		Playlist currentPlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (currentPlaylist != null)
		{
			currentPlaylist.setPlaylistMode(mode);

			if (mode == PlaylistMode.SHUFFLE)
			{
				// The service list is shuffled on its own only when hasSameOrder reports that it
				// differs from the activity list just shuffled; when both references hold one
				// object, that object was already shuffled above.
				boolean isSame = currentPlaylist != null && playlist != null ? currentPlaylist.hasSameOrder(playlist) : false;
				if (!isSame)
				{
					currentPlaylist.shuffle();
				}
			}
		}

		updateShuffleIndicator(mode);

		SharedPreferences sp = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (sp != null)
		{
			SharedPreferences.Editor editor = sp.edit();
			if (editor != null)
			{
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}

		if (msg != null && msg.length() > 0)
		{
			showToast(msg);
		}
	}

	/**
	 * Reads the stored mode, defaulting to OFF. Enum.valueOf returns a constant or throws, so the
	 * fallbacks below run only when no preferences object is returned, and an unknown stored name
	 * throws IllegalArgumentException.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode mode = null;

		SharedPreferences sp = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (sp != null)
		{
			mode = RepeatMode.valueOf(sp.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}

		if (mode == null)
		{
			if (playlist != null)
			{
				mode = playlist.getRepeatMode();
			}
			else if (audioService != null)
			{
				mode = audioService.getRepeatMode();
			}
			else
			{
				mode = RepeatMode.OFF;
			}
		}

		return mode;
	}

	/**
	 * The same rule as getRepeatMode, with SEQUENTIAL as the default.
	 */
	final PlaylistMode getPlaylistMode()
	{
		PlaylistMode mode = null;

		SharedPreferences sp = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (sp != null)
		{
			mode = PlaylistMode.valueOf(sp.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}

		if (mode == null)
		{
			if (playlist != null)
			{
				mode = playlist.getPlaylistMode();
			}
			else if (audioService != null)
			{
				mode = audioService.getPlaylistMode();
			}
			else
			{
				mode = PlaylistMode.SEQUENTIAL;
			}
		}

		return mode;
	}

	/**
	 * Stores the first visible row and its pixel offset under listIndex and listTop, which
	 * setupList reads back. It also stores the player state name and current index when a playlist
	 * exists.
	 */
	final void savePosition()
	{
		int index = getListView().getFirstVisiblePosition();

		View listItem = getListView().getChildAt(0);
        // An empty list has no child, so top falls back to 0.
        int top = listItem == null ? 0 : listItem.getTop();

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);

				if (playlist != null)
				{
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}

				editor.commit();
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The shuffle item offers the opposite of the stored mode: SEQUENTIAL shows the shuffle-on
		// title and icon, and any other mode shows the shuffle-off ones.
		MenuItem modeItem = menu.findItem(R.id.shuffle_mode);
		if (modeItem != null)
		{
			PlaylistMode mode = getPlaylistMode();
			if (mode == PlaylistMode.SEQUENTIAL)
			{
				modeItem.setTitle(getString(R.string.audio_options_menu_shuffle_on));
				modeItem.setIcon(R.drawable.ic_menu_shuffle);
			}
			else
			{
				modeItem.setTitle(getString(R.string.audio_options_menu_shuffle_off));
				modeItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		}

		modeItem = menu.findItem(R.id.repeat_mode);
		if (modeItem != null)
		{
			SubMenu repeatMenu = modeItem.getSubMenu();
			if (repeatMenu != null)
			{
				RepeatMode mode = getRepeatMode();
				// OFF keeps the default id; the matching submenu item is checked each time the
				// menu opens.
				int id = R.id.repeat_mode_off;
				switch (mode)
				{
					case OFF:
						break;
					case ONE_TRACK:
						id = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						id = R.id.repeat_mode_all;
						break;
				}

				MenuItem item = repeatMenu.findItem(id);
				if (item != null)
				{
					item.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		// With shareAvailable false, the share entry is removed when the menu is created.
		if (!shareAvailable)
		{
			menu.removeItem(R.id.share);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handled items return true; repeat items without a playlist and unknown ids fall through
		// to the superclass.
		boolean itemProcessed = false;
		switch (item.getItemId())
		{
			case R.id.shuffle_mode:
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
				{
					setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
				}
				else
				{
					setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
				}
				itemProcessed = true;
				break;

			case R.id.repeat_mode_off:
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.OFF, "Repeat is off.");
					itemProcessed = true;
				}
				break;

			case R.id.repeat_mode_single:
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
					itemProcessed = true;
				}
				break;

			case R.id.repeat_mode_all:
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
					itemProcessed = true;
				}
				break;

			case R.id.share:
				String message = null;
				// Share text comes from the service's now-playing text when it has a track,
				// skipping the no_track placeholder, plus the current item's URI when that URI is
				// shareable. Otherwise it comes from describeItem of the playlist's current item.
				// An empty result becomes listening_to followed by the app name.
				if (audioService != null && audioService.hasTrack())
				{
					String title = audioService.getNowPlayingText();
					if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track)))
					{
						message = getString(R.string.listening_to) + " " + title;
					}
					else
					{
						message = "";
					}

					AudioItem item2 = audioService.getCurrentItem();
					if (item2 != null && item2.hasShareableUri())
					{
						if (message.length() > 0)
						{
							message = message + " ";
						}
						message = message + item2.getUri();
					}
				}
				else if (playlist != null && playlist.getCurrentIndex() != -1)
				{
					message = describeItem(playlist.getCurrentItem());
				}
				else
				{
					message = "";
				}

				if (message.length() == 0)
				{
					String appName = AppInfo.getAppName(this, appId);
					message = getString(R.string.listening_to) + " " + appName;
				}

				Intent textIntent = new Intent(Intent.ACTION_SEND);
				textIntent.setType("text/plain");
				textIntent.putExtra(Intent.EXTRA_TEXT, message);
				startActivity(Intent.createChooser(textIntent, getString(R.string.share_using)));

				itemProcessed = true;
				break;

			case R.id.about:
				showDialog(0);
				itemProcessed = true;
				break;

			case R.id.settings:
				Intent intent = new Intent(this, PodcastPreferences.class);
				startActivity(intent);
				itemProcessed = true;
				break;
		}

		if (!itemProcessed)
		{
			itemProcessed = super.onOptionsItemSelected(item);
		}

		return itemProcessed;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

        // info.position is the list row, headers included; adding headerCount gives the playlist
        // index, and rows outside the playlist get no menu.
        int index = info.position + headerCount;
		if (playlist != null && playlist.isValidIndex(index))
		{
			AudioItem item = playlist.getItem(index);
			if (item != null)
			{
				menu.setHeaderTitle(item.getTitle());

			    // Each item's id is the list row and its group is the action;
			    // onContextItemSelected adds headerCount again and switches on the group.
			    menu.add(6, info.position, 0,
					        R.string.audio_context_menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if (ringtoneEnabled)
		    {
			    menu.add(1, info.position, 0,
					        R.string.audio_context_menu_ringtone);
		    }

		    if (notificationEnabled)
		    {
		        menu.add(2, info.position, 0,
			            R.string.audio_context_menu_notification_sound);
		    }

		    if (alarmEnabled)
		    {
			    menu.add(3, info.position, 0,
					        R.string.audio_context_menu_alarm_sound);
		    }

		    if (shareEnabled)
		    {
			    menu.add(4, info.position, 0,
					        R.string.audio_context_menu_share);
		    }

		    menu.add(5, info.position, 0,
		                        R.string.audio_context_menu_stop);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean itemSelected = false;

		// The item id carries the list row set in onCreateContextMenu; -1 leaves itemSelected
		// false, so the superclass decides.
		int position = item.getItemId();
		if (position != -1)
		{
            position += headerCount;
			final int id = item.getGroupId();

			switch (id)
			{
				case 1: // ringtone
					// Group 1 maps to type 1, group 2 to type 2 and group 3 to type 4; those three
					// are the only types ringtoneLabel accepts.
					if (ringtoneEnabled)
					{
						setRingtone(position, 1);
					}
					break;

				case 2: // notification sound
				   if (notificationEnabled)
				   {
					   setRingtone(position, 2);
				   }
				   break;

				case 3: // alarm sound
					if (alarmEnabled)
					{
						setRingtone(position, 4);
					}
					break;

				case 4: // share
					if (shareEnabled)
					{
					    Intent intent = null;
						AudioItem audioItem;
                        if (playlist != null)
						{
							audioItem = playlist.getItem(position);
							if (audioItem != null)
                            {
                                String message;
                                message = describeItem(audioItem);

                                // describeItem returns an empty string for an item with neither
                                // title nor URI, and that turns into the app-name message.
                                if (message.length() == 0)
                                {
                                    String appName = AppInfo.getAppName(this, appId);
                                    message = getString(R.string.listening_to) + " " + appName;
                                }

                                Intent textIntent = new Intent(Intent.ACTION_SEND);
                                textIntent.setType("text/plain");
                                textIntent.putExtra(Intent.EXTRA_TEXT, message);
                                intent = Intent.createChooser(textIntent, getString(R.string.share_using));
                            }
						    else
							{
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						}
                        else
						{
							Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
						}
                        if (intent != null)
						{
							startActivity(intent);
						}
					}
					break;

				case 5: // stop
					if (audioService != null)
					{
						Intent stopIntent = new Intent(audioService.getStopAction());
						startService(stopIntent);
					}
					break;

				case 6: // track info
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null)
						{
							audioItem.getTrackType().isStream();
							// The prepare step of dialog 3 starts the lookup for pendingItem.
							pendingItem = audioItem;
							showDialog(3);
						}
					}
					break;

				case 11: // download and play
					if (playlist != null)
					{
                        AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null && audioItem.isDownloadable()
								&& !audioItem.getTrackType().isStream())
						{
							// With the cache service attached, the download is requested directly;
							// otherwise a DOWNLOAD intent carries the URI and the autoplay choice,
							// which is true here and false for group 12.
							if (audioCacheService != null)
							{
								audioCacheService.download(audioItem.getUri(), false, true);
							}
							else
							{
								Intent i = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
								i.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
								i.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
								startService(i);
							}
						}
					}
					break;

				case 12: // download only
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null && audioItem.isDownloadable()
								&& !audioItem.getTrackType().isStream())
						{
							if (audioCacheService != null)
							{
								audioCacheService.download(audioItem.getUri(), false, false);
							}
							else
							{
								Intent i = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
								i.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
								i.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
								startService(i);
							}
						}
					}
					break;

				case 13: // cancel download
					if (playlist != null && audioCacheService != null)
					{
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null)
						{
							audioCacheService.cancelDownload(audioItem.getUri());
						}
					}
					break;

				case 14: // play
					playTrack(position);
					break;

				case 15: // resume
					playTrack(position);
					break;

				case 16: // pause
					if (audioService != null && playlist != null)
					{
						// Pause, stop and play-from-start act only when the activity list matches
						// the service's list and the row is its current track.
						boolean managesIndex = playlist.matches(audioService.getPlaylist())
								&& playlist.isCurrentIndex(position);
						if (managesIndex)
						{
							audioService.refreshPlaylist();

							audioService.setAutoPlay(false);

							Intent pauseIntent = new Intent(audioService.getPauseAction());
							startService(pauseIntent);
						}
					}
					break;

				case 17: // stop
					if (audioService != null && playlist != null)
					{
						boolean managesIndex = playlist.matches(audioService.getPlaylist())
								&& playlist.isCurrentIndex(position);
						if (managesIndex)
						{
							audioService.refreshPlaylist();

							audioService.setAutoPlay(false);

							Intent stopIntent2 = new Intent(audioService.getStopAction());
							startService(stopIntent2);
						}
					}
					break;

				case 18: // play from the beginning
					if (audioService != null && playlist != null)
					{
						boolean changed = false;
						boolean managesIndex = playlist.matches(audioService.getPlaylist())
								&& playlist.isCurrentIndex(position);
						if (managesIndex)
						{
							audioService.refreshPlaylist();

							audioService.setAutoPlay(false);

							audioService.seekTo(0);

							// Cached progress for the item key is reset to 0 even when the service
							// is not on that track, and then the rows are redrawn.
							if (audioCacheService != null)
							{
								audioCacheService.setProgress(playlist.getItemKey(position), 0);
							}

							changed = true;
						}
						else if (audioCacheService != null)
						{
							audioCacheService.setProgress(playlist.getItemKey(position), 0);

							changed = true;
						}

						if (changed)
						{
							BaseAdapter adapter = (BaseAdapter)getListAdapter();
							if (adapter != null)
							{
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;

				case 19: // delete cached file
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null)
						{
							if (audioCacheService != null)
							{
								audioCacheService.deleteCache(audioItem.getUri());
							}
							else
							{
								Intent i = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
								i.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
								startService(i);
							}
						}
					}
					break;

				default:
					// Unknown groups return the superclass result at once; every handled group
					// reports true even when its guard skipped the action.
					return super.onContextItemSelected(item);
			}

			itemSelected = true;
		}

		if (!itemSelected)
		{
			itemSelected = super.onContextItemSelected(item);
		}

		return itemSelected;
	}

	@Override
	protected Dialog onCreateDialog(int dialogId)
	{
		// Dialogs are created once per id; onPrepareDialog fills them in before each show.
		switch (dialogId)
		{
			case 0: // about
				try
				{
					// A missing package name yields a null dialog instead of an exception.
					return AboutDialogFactory.create(this);
				}
				catch (PackageManager.NameNotFoundException e)
				{
				}
				return null;

			case 1: // loading
				ProgressDialog loadingDialog = new ProgressDialog(this);
				loadingDialog.setMessage(getString(R.string.loading));
				loadingDialog.setIndeterminate(true);
				loadingDialog.setOnCancelListener(new ExitOnDialogCancelListener(this));
				return loadingDialog;

			case 2: // track info
				LayoutInflater li = LayoutInflater.from(this);
				// trackInfoView is kept so that onPrepareDialog, onSaveInstanceState and
				// setDialogLinkMask can reach its fields.
				trackInfoView = li.inflate(R.layout.audio_track_info, null);
				Dialog trackInfoDialog = new AlertDialog.Builder(this)
						.setTitle(R.string.track_info_dialog_title)
						.setView(trackInfoView)
						.setPositiveButton(R.string.ok, new ResetDialogOnClickListener2(this))
						.setOnCancelListener(new ResetDialogOnCancelListener2(this))
						.create();
				return trackInfoDialog;

            case 3: // getting track info
	            ProgressDialog infoDialog = new ProgressDialog(this);
	            infoDialog.setMessage(getString(R.string.getting_track_info));
	            infoDialog.setIndeterminate(true);
	            infoDialog.setOnCancelListener(new Radio754CancelListener(this));
	            return infoDialog;
		}
		return super.onCreateDialog(dialogId);
	}

	@Override
	protected void onPrepareDialog(int dialogId, Dialog dialog)
	{
		// For id 2 the dialog argument is never read, which lets setDialogLinkMask pass null.
		if (dialogId == 2)
		{
			if (showingTrackInfo)
			{
				if (trackInfoView != null)
				{
					TextView title = (TextView)trackInfoView.findViewById(R.id.title_text);
					if (title != null)
					{
						// A null or empty title shows the no_title string; every other field
						// instead hides its heading, line and text.
						if (trackTitle != null && trackTitle.length() > 0)
						{
							title.setText(trackTitle);
						}
						else
						{
							title.setText(getString(R.string.no_title));
						}
					}

					View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
					View artistLine = trackInfoView.findViewById(R.id.artist_line);
					TextView artist = (TextView)trackInfoView.findViewById(R.id.artist_text);
					if (trackArtist != null && trackArtist.length() > 0)
					{
						if (artistHeading != null)
							artistHeading.setVisibility(View.VISIBLE);
						if (artistLine != null)
							artistLine.setVisibility(View.VISIBLE);
						if (artist != null)
						{
							artist.setText(trackArtist);
							artist.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (artistHeading != null)
							artistHeading.setVisibility(View.GONE);
						if (artistLine != null)
							artistLine.setVisibility(View.GONE);
						if (artist != null)
							artist.setVisibility(View.GONE);
					}

					View albumHeading = trackInfoView.findViewById(R.id.album_heading);
					View albumLine = trackInfoView.findViewById(R.id.album_line);
					TextView album = (TextView)trackInfoView.findViewById(R.id.album_text);
					if (trackAlbum != null && trackAlbum.length() > 0)
					{
						if (albumHeading != null)
							albumHeading.setVisibility(View.VISIBLE);
						if (albumLine != null)
							albumLine.setVisibility(View.VISIBLE);
						if (album != null)
						{
							album.setText(trackAlbum);
							album.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (albumHeading != null)
							albumHeading.setVisibility(View.GONE);
						if (albumLine != null)
							albumLine.setVisibility(View.GONE);
						if (album != null)
							album.setVisibility(View.GONE);
					}

					View yearHeading = trackInfoView.findViewById(R.id.year_heading);
					View yearLine = trackInfoView.findViewById(R.id.year_line);
					TextView year = (TextView)trackInfoView.findViewById(R.id.year_text);
					if (trackYear != null && trackYear.length() > 0)
					{
						if (yearHeading != null)
							yearHeading.setVisibility(View.VISIBLE);
						if (yearLine != null)
							yearLine.setVisibility(View.VISIBLE);
						if (year != null)
						{
							year.setText(trackYear);
							year.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (yearHeading != null)
							yearHeading.setVisibility(View.GONE);
						if (yearLine != null)
							yearLine.setVisibility(View.GONE);
						if (year != null)
							year.setVisibility(View.GONE);
					}

					View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
					View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
					TextView shoutcast = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
					if (trackShoutcast != null && trackShoutcast.length() > 0)
					{
						if (shoutcastHeading != null)
							shoutcastHeading.setVisibility(View.VISIBLE);
						if (shoutcastLine != null)
							shoutcastLine.setVisibility(View.VISIBLE);
						if (shoutcast != null)
						{
							shoutcast.setText(trackShoutcast);
							shoutcast.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (shoutcastHeading != null)
							shoutcastHeading.setVisibility(View.GONE);
						if (shoutcastLine != null)
							shoutcastLine.setVisibility(View.GONE);
						if (shoutcast != null)
							shoutcast.setVisibility(View.GONE);
					}

					View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
					View descriptionLine = trackInfoView.findViewById(R.id.description_line);
					TextView description = (TextView)trackInfoView.findViewById(R.id.description_text);
					if (trackDescription != null && trackDescription.length() > 0)
					{
						if (descriptionHeading != null)
							descriptionHeading.setVisibility(View.VISIBLE);
						if (descriptionLine != null)
							descriptionLine.setVisibility(View.VISIBLE);
						if (description != null)
						{
							description.setText(trackDescription);
							description.setVisibility(View.VISIBLE);

							final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null)
							{
								// Posted on the scroll view, so the task runs on a later pass of
								// the main loop, after this method has set the text.
								scrollView.post(new Radio754ScrollTask(this, scrollView));
							}
						}
					}
					else
					{
						if (descriptionHeading != null)
							descriptionHeading.setVisibility(View.GONE);
						if (descriptionLine != null)
							descriptionLine.setVisibility(View.GONE);
						if (description != null)
							description.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (dialogId == 3)
		{
			// Dialog 3 picks a lookup by track type: streams use StreamInfoTask on the URI, assets
			// use a metadata extractor on an asset file descriptor, and other items use
			// TrackInfoLoader on the URI.
			AudioItem item = pendingItem;
			if (item != null)
			{
                if (item.getTrackType().isStream())
                {
                    pendingItem = item;
                    Radio754StreamInfoCallback callback = new Radio754StreamInfoCallback(this, item);
                    StreamInfoTask streamInfoTask = new StreamInfoTask(callback);
                    trackInfoTask = streamInfoTask;
                    streamInfoTask.execute(item.getUri());
                }
                else
                {
                    pendingItem = item;
                    Radio754TrackInfoCallback callback = new Radio754TrackInfoCallback(this, item);
                    if (item.isAsset())
					{
                        MetadataExtractTask extractTask = new MetadataExtractTask(callback);
                        trackInfoTask = extractTask;
                        try
                        {
                            String fileName = item.getUri();
                            String folder = playlist.getFolder();
                            // Asset paths are prefixed with the playlist folder when it is
                            // non-empty: folder "music" and URI "a.mp3" open "music/a.mp3".
                            if (folder != null && !"".equals(folder))
                                fileName = folder + "/" + fileName;
                            AssetFileDescriptor afd = getAssets().openFd(fileName);
                            extractTask.execute(afd);
                        }
                        catch (IOException ex)
                        {
                            ex.printStackTrace();
                            trackInfoTask = null;
                            pendingItem = null;
                            if (handler != null)
                                handler.post(new ShowTrackInfoRunnable8(this, item));
                        }
                    }
                    else
					{
                        TrackInfoLoader infoLoader = new TrackInfoLoader(callback);
                        trackInfoTask = infoLoader;
                        infoLoader.execute(item.getUri());
                    }
                }
            } else
            {
                // With no pending item there is nothing to look up, so an error toast runnable is
                // posted instead.
                if (handler != null)
                    handler.post(new TrackInfoErrorToastRunnable3(this));
            }
		}
		else
		{
			super.onPrepareDialog(dialogId, dialog);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Sends a playlist item to SetRingtoneService as a ringtone, notification or alarm sound (type
	 * 1, 2 or 4), and the answer reaches the ringtone receiver. It needs mounted external storage,
	 * a playlist, a valid index and a non-stream item; each failure shows a toast instead.
	 */
	private void setRingtone(int position, int type)
	{
		boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (mounted)
		{
			if (playlist != null)
			{
				AudioItem item;
				if (playlist.isValidIndex(position))
				{
					item = playlist.getItem(position);
				}
				else
				{
					item = null;
				}
				if (item != null)
				{
					if (item.getTrackType().isStream())
					{
						Toast.makeText(this,
								       getString(R.string.unable_to_set_live_stream,
										 ringtoneLabel(type)), Toast.LENGTH_LONG).show();
					}
					else
					{
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(this,
					getString(R.string.unable_to_set_no_external_storage,
							ringtoneLabel(type)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Maps types 1, 2 and 4 to their string resources; any other type throws
	 * IllegalArgumentException.
	 */
	private String ringtoneLabel(int type)
	{
		String label;

		switch (type)
		{
			case 1:
				label = getString(R.string.ringtone);
				break;
			case 2:
				label = getString(R.string.notification_sound);
				break;
			case 4:
				label = getString(R.string.alarm_sound);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}

		return label;
	}

	/**
	 * Builds share text from the listening_to string, the title, then album, artist and year in
	 * parentheses joined by commas, then the URI when it is shareable. For example, title "T",
	 * album "A", year "Y" and no artist give listening_to + " T (A, Y)". Without a title only the
	 * URI is used, and a null item or one with neither gives an empty string.
	 */
	private String describeItem(AudioItem audioItem)
	{
		String message = "";
		String title;
		String album;
		String artist;
		String year;
		boolean hasAlbum;
		boolean hasYear;
		boolean hasArtist;

		if (audioItem != null)
		{
			String listeningTo = getString(R.string.listening_to);
			title = audioItem.getTitle();
			if (title != null && title.length() > 0)
			{
				message = listeningTo + " " + title;

				album = audioItem.getAlbum();
				artist = audioItem.getArtist();
				year = audioItem.getYear();
				hasAlbum = album != null && album.length() > 0;
				hasArtist = artist != null && artist.length() > 0;
				hasYear = year != null && year.length() > 0;

				if (hasAlbum || hasArtist || hasYear)
				{
					message = message + " (";
					if (hasAlbum)
					{
						message = message + album;
						if (hasArtist)
						{
							message = message + ", " + artist;
						}
						if (hasYear)
						{
							message = message + ", " + year;
						}
					}
					else if (hasArtist)
					{
						message = message + artist;
						if (hasYear)
						{
							message = message + ", " + year;
						}
					}
					else
					{
						if (hasYear)
						{
							message = message + year;
						}
					}
					message = message + ")";
				}

				if (audioItem.hasShareableUri())
				{
					if (message.length() > 0)
					{
						message = message + " ";
					}
					message = message + audioItem.getUri();
				}
			}
			else
			{
				String url = audioItem.getUri();
				if (url != null && url.length() > 0)
				{
					message = listeningTo + " " + audioItem.getUri();
				}
			}
		}

		return message;
	}

	@Override
	public void onClick(View v)
	{
        int id = v.getId();
        // Transport buttons do nothing without a service, because the four branches below
        // dereference it.
        if (audioService == null && (id == R.id.play || id == R.id.pause || id == R.id.prev || id == R.id.next))
            return;
        if (id == R.id.play)
        {
            // A service without a playlist is given the activity's list first, so play has
            // something to start.
            if (audioService != null && audioService.getPlaylist() == null)
            {
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
            }

            Intent playIntent = new Intent(audioService.getPlayAction());
            startService(playIntent);
        }
        else if (id == R.id.pause)
        {
            Intent pauseIntent = new Intent(audioService.getPauseAction());
            startService(pauseIntent);
        }
        else if (id == R.id.prev)
        {
            Intent prevIntent = new Intent(audioService.getRewindAction());
            startService(prevIntent);
        }
        else if (id == R.id.next)
        {
            Intent nextIntent = new Intent(audioService.getSkipAction());
            startService(nextIntent);
        }
        else if (id == R.id.indicator_shuffle_box)
        {
            PlaylistMode mode = getPlaylistMode();
            if (mode == PlaylistMode.SEQUENTIAL)
            {
                setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
            }
            else
            {
                setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
            }
        }
        else if (id == R.id.indicator_repeat_box)
        {
            RepeatMode mode = getRepeatMode();
            // The repeat box cycles from OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
            switch (mode)
            {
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
	 * Brings the seek bar, the times, the title and the buttons in line with the service. The seek
	 * bar is looked up on every call, even without a service, and the progress updater is posted
	 * only while playing.
	 */
	final void refreshPlayback()
	{
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null && audioService != null)
		{
			boolean isActive = audioService.hasTrack();
			if (isActive)
			{
				seekBar.setMax(audioService.getDuration());

				// The title is written only after its view reference was cleared by onStop or
				// playTrack; otherwise the audio receiver keeps it current.
				if (trackTitleView == null)
				{
					trackTitleView = (TextView)findViewById(R.id.track_title);
					trackTitleView.setText(audioService.getNowPlayingText());
				}

				int time = audioService.getPosition();
				// A position of -1 shows as 0:00, and the duration below follows the same rule.
				if (time != -1)
				{
					seekBar.setProgress(time);
					setCurrentTime(TimeFormatter.format(time));
				}
				else
				{
					seekBar.setProgress(0);
					setCurrentTime("0:00");
				}

                time = audioService.getDuration();
                if (time != -1)
                {
                    setTotalTime(TimeFormatter.format(time));
                }
                else
                {
                    setTotalTime("0:00");
                }

				boolean isPlaying = audioService.isPlaying();
				if (isPlaying)
				{
                    seekBar.postDelayed(progressUpdater, 1000);
				}
			}
			else
			{
				seekBar.setProgress(0);
            }

			// A new seek bar listener is set on each call, replacing the previous one.
			seekBar.setOnSeekBarChangeListener(new Radio754SeekBarListener(this));

			updatePlayButtons(audioService.isPlaying());
		}
	}

	/**
	 * Shows play when not playing and pause while playing, hiding the other button.
	 */
	void updatePlayButtons(boolean isPlaying)
	{
		if (playButton == null)
            playButton = (ImageButton)findViewById(R.id.play);
		if (playButton != null)
		{
			if (isPlaying == true)
			{
				playButton.setVisibility(View.GONE);
			}
			else
			{
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null)
            pauseButton = (ImageButton)findViewById(R.id.pause);
		if (pauseButton != null)
		{
			if (isPlaying)
			{
				pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	void updateShuffleIndicator(PlaylistMode mode)
	{
		ImageView indicator = (ImageView)findViewById(R.id.indicator_shuffle);
		if (indicator != null)
		{
			switch (mode)
			{
				case SEQUENTIAL:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				case SHUFFLE:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				// Any mode other than SHUFFLE shows the off icon.
				default:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
			}
		}
	}

	void updateRepeatIndicator(RepeatMode mode)
	{
		ImageView indicator = (ImageView)findViewById(R.id.indicator_repeat);
		if (indicator != null)
		{
			switch (mode)
			{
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
			}
		}
	}

	private void showToast(String msg)
	{
		if (msg != null && msg.length() > 0)
		{
			// The toast is created on first use, and later calls replace its text.
			if (statusToast == null)
			{
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (statusToast != null)
			{
				statusToast.setText(msg);
				statusToast.show();
			}
		}
	}

    /**
     * The view is looked up only until it is found; a missing view ignores the text.
     */
    private void setTotalTime(String text)
    {
        if (totalTimeView == null)
            totalTimeView = (TextView)findViewById(R.id.time_total);
        if (totalTimeView != null)
            totalTimeView.setText(text);
    }

    /**
     * The view is looked up only until it is found; a missing view ignores the text.
     */
    void setCurrentTime(String text)
    {
        if (currentTimeView == null)
            currentTimeView = (TextView)findViewById(R.id.time_current);
        if (currentTimeView != null)
            currentTimeView.setText(text);
    }

    /**
     * The playback mode handed to the audio service when it connects; onStart rereads it from
     * the preferences before binding.
     */
    static PlaybackMode getServiceKey()
    {
        return playerType;
    }

    /**
     * The service is paused when it connects: the play button shows and the time blinks, as on a
     * Paused broadcast.
     */
    static void stopProgressUpdate(Radio754 radio)
    {
        radio.updatePlayButtons(false);
        if (radio.blinkAction != null)
            radio.blinkAction.start();
    }

    /**
     * Runs on every connect of the audio service: the cache sync starts.
     */
    static void showPlaylistHelpText(Radio754 radio)
    {
        radio.cacheSyncTask = new CacheSyncTask8();
        // The radio field is set before execute, so it is in place when the task runs.
        radio.cacheSyncTask.radio = radio;
        radio.cacheSyncTask.execute();
    }

    /**
     * The cache service is gone: the sync task that reads it is stopped.
     */
    static void stopCacheListRefresh(Radio754 radio)
    {
        if (radio.cacheSyncTask != null)
        {
            radio.cacheSyncTask.cancel(true);
            radio.cacheSyncTask = null;
        }
    }

    /**
     * Ends the pending request: no item is waiting for track info any more.
     */
    static void cancelProgress(Radio754 radio)
    {
        radio.pendingItem = null;
    }

    /**
     * Drops the finished or cancelled lookup task; the track fields stay as set.
     */
    static void updateDialogSize(Radio754 radio)
    {
        radio.trackInfoTask = null;
    }

    /**
     * Pushes the track info fields into the info dialog's views once it exists. All fields must
     * be set before this refresh.
     */
    static void setDialogLinkMask(Radio754 radio)
    {
        // Refreshes only after dialog 2 has been created, passing null as the dialog, which branch
        // 2 of onPrepareDialog does not read.
        if (radio.trackInfoView != null)
            radio.onPrepareDialog(2, null);
    }
}
