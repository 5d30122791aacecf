/*
 * Shows a list of audio tracks with transport controls and keeps that list in step with a bound
 * audio playback service and an audio cache service. The playlist is either built at once from
 * resource arrays or fetched through the PlaylistLoader, PlaylistExpander and PlaylistSaver
 * services. Their results come back as broadcasts to the nested receivers, which replace the
 * playlist field, rebind the list adapter and push the playlist to the playback service. A started
 * flag and owner id for each job survive recreation through the saved-instance bundle and drive
 * the reruns in onRestart. Service state reaches the screen through AudioServiceReceiver, while
 * menu and button clicks become service intents or preference writes.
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
 * Extends ListActivity so the playlist rows are the activity's own list, and handles the control
 * button clicks itself through View.OnClickListener.
 */
public class Radio755 extends ListActivity implements View.OnClickListener
{
    /**
     * Stays -1 until onCreate resolves it through AppInfo; it then selects the theme, feeds the
     * action bar and supplies the app name used in share texts.
     */
    int appId = -1;

	/**
	 * Gates both places an AdLoader view can appear: the list footer added by showTitle, and the
	 * list header plus height listener added by setupList.
	 */
	boolean showAds = true;

	/**
	 * Static, so every instance of this screen sees one value; onStart reloads it from
	 * PodcastPreferences each time and getSaveIndex hands it out.
	 */
	private static PlaybackMode playerType = PlaybackMode.STREAM;

	/**
	 * Created only in onCreate when the playlist has to be fetched by PlaylistLoader, with
	 * RefreshMenuItemClickListener2 as its click handler; it stays null otherwise.
	 */
	private com.markupartist.android.widget.e refreshAction;

    /**
     * Offset added to list positions to get playlist indexes: 0 with no header, -1 once setupList
     * has added the header view. With the header present, list position 3 maps to playlist index
     * 2, and position 0, the header itself, maps to -1.
     */
    private int headerCount;
	View footerView;

	/**
	 * Each flag is true from the moment its service job is started until its result or error
	 * broadcast arrives. They are saved in the instance bundle; onCreate skips building the
	 * playlist while a load or expand is flagged, and onRestart reruns whichever is still set.
	 */
	boolean playlistLoaderStarted;
	boolean playlistExpanderStarted;
	boolean playlistSaverStarted;

	/**
	 * Owner ids read back from the bundle. onCreate cancels a load or expand whose id is set but
	 * differs from this class name, and the cancel methods reset the id to an empty string.
	 */
	private String playlistLoaderId;
	private String playlistExpanderId;
	private String playlistSaverId;

	/**
	 * Feature switches for the context menu: each flag adds its entry in onCreateContextMenu and
	 * is checked again in onContextItemSelected, so a matching selection does nothing while the
	 * flag is off. shareAvailable instead controls the share entry of the options menu.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    private boolean shareAvailable = false;

	boolean playbackPending = false;

	/**
	 * The playlist the list adapter shows. It is replaced by the onCreate builder or by the loader
	 * and expander receivers, and setupList must run after each replacement so the adapter gets
	 * the new object.
	 */
	Playlist playlist;

	CacheStore pendingRequest;

    /**
     * List scroll state captured in onSaveInstanceState and onRestoreInstanceState, applied once
     * in onResume and then cleared so a later resume does not jump back to it.
     */
    private Parcelable listState;
	/**
	 * True while the track info dialog is up; saved in the bundle, it makes the playlist reloads
	 * pass a max age of 0 and lets onSaveInstanceState record the dialog's scroll offset.
	 */
	boolean showingTrackInfo;
	/**
	 * The item whose track info is being fetched. The context menu sets it before showDialog(3),
	 * and onPrepareDialog reads it to pick a lookup task; it is also written to the bundle.
	 */
	AudioItem pendingItem;

	/**
	 * Posts the fallback runnables from onPrepareDialog to the main thread, so they run after the
	 * dialog preparation has returned.
	 */
	private final Handler handler = new Handler();

    private boolean unusedFlag = false;

    /**
     * The info lookup started for dialog 3; onDestroy cancels it and dismissTrackInfoDialog drops
     * it once it is finished.
     */
    TrackInfoTask trackInfoTask;

    /**
     * Started by startSync; onStop and cancelSync cancel it with interruption and null the field.
     */
    private CacheSyncTask23 cacheSyncTask;

	/**
	 * Content view of the track info dialog, set when onCreateDialog builds dialog 2. Until then
	 * onSaveInstanceState records no scroll offset and loadTrackInfoView does nothing.
	 */
	private View trackInfoView;

	/**
	 * Vertical scroll of the info dialog's ScrollView, saved only while the dialog shows and read
	 * back with 0 as default.
	 */
	int trackInfoScrollY;

	/**
	 * Texts for the track info dialog. Each null or empty field hides its heading, line and text
	 * view in onPrepareDialog; trackInfoSubtitle is stored in the bundle under the key
	 * TrackInfoDescription.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoSubtitle;
	String trackInfoShoutcast;

    /**
     * Set when the platform asks to retain state across a configuration change, and cleared again
     * in onPause.
     */
    private boolean changingConfig;

	/**
	 * Binding flags for the playback service. serviceBinding is raised as soon as bindService is
	 * called, so onStart and playTrack do not bind a second time before the connection reports;
	 * onStop unbinds if either flag is set and clears both.
	 */
	boolean serviceBound = false;
	private boolean serviceBinding = false;
    /**
     * Each connection object wraps this activity and is passed to both bindService and
     * unbindService, so the same instance must stay in the field between those calls.
     */
    private ServiceConnection playbackConnection = new AudioServiceConnection14(this);
    private ServiceConnection audioCacheConnection = new AudioCacheServiceConnection2(this);
	/**
	 * Null until the playback connection reports. Methods check it before each use and either skip
	 * the service step or, in playTrack, only bind.
	 */
	AudioService audioService;
	private AudioServiceReceiver audioReceiver;

	private SetRingtoneReceiver ringtoneReceiver;

	private LoadedPlaylistReceiver loadedReceiver;

	private ExpandedPlaylistReceiver expandedReceiver;

	private SavedPlaylistReceiver savedReceiver;

	/**
	 * totalTimeView and currentTimeView are found on first use by setTotalTime and
	 * setCurrentPositionMessage and then kept; AudioServiceReceiver reads currentTimeView
	 * directly.
	 */
	private TextView totalTimeView;
    TextView currentTimeView;
    TextView trackTitleView;
	SeekBar seekBar;
	/**
	 * Started when playback pauses or the service connects paused, and stopped by the other states
	 * in AudioServiceReceiver.
	 */
	DelayedAction blinkAction = new DelayedAction(new BlinkIndicatorRunnable2(this));
	/**
	 * Posted on the seek bar one second after refreshPlayerState sees the service playing.
	 */
	Runnable progressUpdater = new ProgressUpdateRunnable14(this);
	private ImageView albumArtView;
	private ImageButton playButton;
	private ImageButton pauseButton;

	/**
	 * One toast reused for all status messages; showToast replaces its text before each show.
	 */
	private Toast statusToast = null;

    /**
     * Cache service handle and its binding flags, handled like the playback ones; isTrackCached
     * and several context actions use the handle when present and fall back to intents or skip
     * otherwise.
     */
    AudioCacheService audioCacheService;
    boolean cacheServiceBound;
    private boolean cacheBinding = false;

    /**
     * Reports the audio cache as switched off; it takes no arguments and reads no state.
     */
    static boolean isAudioCacheEnabled()
    {
        return false;
    }

    /**
     * True only when the cache service is connected, the URL is non-empty and a file exists at the
     * path the service maps it to; a null service or empty URL returns false before any file
     * check.
     */
    boolean isTrackCached(String url)
    {
        return audioCacheService != null && url != null && url.length() > 0
                && new File(audioCacheService.getPath(url)).exists();
    }

    /**
     * Adds the AdLoader view as a list footer when ads are on. setupList later removes this footer
     * and clears footerView, so it shows only until the playlist is attached.
     */
    void showTitle()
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

    /**
     * Wires the control buttons, applies the theme, restores job and track-info state, then either
     * starts the playlist fetch or builds the playlist from resources right away.
     */
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

		// The lookup is skipped for a button already found; updatePlayButtons uses the same lazy
		// pattern.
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

		// The shuffle and repeat indicator boxes act as toggles; onClick cycles their modes.
		View shuffleButton = findViewById(R.id.indicator_shuffle_box);
		if (shuffleButton != null)
			shuffleButton.setOnClickListener(this);

		View repeatButton = findViewById(R.id.indicator_repeat_box);
		if (repeatButton != null)
			repeatButton.setOnClickListener(this);

		if (appId == -1)
			appId = AppInfo.getAppId(this);
		AppInfo.applyTheme(this, appId, MivorioDashboardActivity.getDashboardTheme(this));
		AppInfo.getAppName(this, appId);

		final ListView listView = getListView();
		// Long presses on rows open the per-track menu that onCreateContextMenu builds.
		registerForContextMenu(listView);

		View frosting = findViewById(R.id.background_frosting);
		// 0x7F333333 is ARGB: alpha 0x7F, about half opacity, over the dark grey 0x333333.
		if (frosting != null)
			frosting.setBackgroundColor(0x7F333333);

		// True when a track-info lookup or dialog is being restored; it forces the max age below
		// to 0.
		boolean hasTrackInfo = false;
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
			hasTrackInfo = pendingItem != null || showingTrackInfo;

			playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");
            playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
            playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
            playlistSaverId = savedInstanceState.getString("PlaylistSaverId");

            // A job whose saved owner id differs from this class name is cancelled here, which
            // also clears its started flag before the checks below.
            if (playlistLoaderId != null)
            {
                if (!playlistLoaderId.equals(getClass().getName()))
                    cancelPlaylistLoader();
            }
            if (playlistExpanderId != null)
            {
                if (!playlistExpanderId.equals(getClass().getName()))
                    cancelPlaylistExpander();
            }
		}

		// The playlist is neither fetched nor built while a load or expand job is still running;
		// that job's receiver will supply it.
		if (!playlistLoaderStarted)
		{
			if (!playlistExpanderStarted)
			{
                // needsExpansion decides from the track type and file arrays whether the list must
                // come from PlaylistLoader or can be built in place.
                boolean needLoadPlaylist = Playlist.needsExpansion(this, R.array.Radio755_track_types, R.array.Radio755_track_files);
                if (needLoadPlaylist)
                {
                    // The refresh action is added to the action bar only on this fetch path.
                    ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
                    if (actionBar != null)
                    {
                        refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
                        if (refreshAction != null)
                        {
                            refreshAction.a(new RefreshMenuItemClickListener2(this));
                            actionBar.a(refreshAction);
                        }
                    }

                    Intent getPlaylistIntent = new Intent(this, PlaylistLoader.class);
                    getPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio755_playlist.json");
                    // a saved playlist older than one day is reloaded, unless track info is being restored
                    long max_age_milliseconds = !showingTrackInfo && !hasTrackInfo
                            ? 86400000L : 0L;
                    getPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                            max_age_milliseconds);
                    // Flagged before startService, so the flag is already set and saved if the
                    // activity stops before the result arrives.
                    playlistLoaderStarted = true;
                    startService(getPlaylistIntent);
                }
                else
                {
                    // Built synchronously from the resource arrays, with shuffle and repeat modes
                    // read from the shared preferences, and owned by this class name.
                    PlaylistBuilder builder = new PlaylistBuilder(this);
                    playlist = builder.setPath("Radio755/radio_playlist_120885_121673_755")
                            .addTracks(this, R.array.Radio755_track_files, R.array.Radio755_track_titles, R.array.Radio755_track_descriptions,
                                    R.array.Radio755_track_types)
                            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                            .setPlaylistMode(getPlaylistMode())
                            .setRepeatMode(getRepeatMode())
                            .setOwner(getClass().getName())
                            .build();
                    // Attaches the fresh playlist to the list adapter right away, since no
                    // broadcast will bring one on this path.
                    setupList(listView);
                }
			}
		}

		// Hardware volume keys then adjust the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		// A load or expand still marked as running lost its result while stopped, so it is run
		// again; onStart registers the receivers before its broadcast can arrive.
		if (playlistLoaderStarted)
		{
			// The max age here depends only on showingTrackInfo, unlike onCreate, which also looks
			// at a pending info item.
			Intent getPlaylistIntent = new Intent(this, PlaylistLoader.class);
			getPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio755_playlist.json");
			getPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
					showingTrackInfo ? 0L : 86400000L);
			startService(getPlaylistIntent);
		}
		else if (playlistExpanderStarted)
		{
			// refreshPlaylist restarts expansion from the resource arrays and shows the loading
			// dialog again.
			refreshPlaylist();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null)
			actionBar.b(appId);

		// Reread on each start, so a change made on the settings screen applies on return.
		playerType = PodcastPreferences.getDefaultPlayMode(this);

		if (!serviceBound && !serviceBinding)
		{
            serviceBinding = true;
			// The implicit START action carries player type 0; playTrack uses the same action when
			// it binds before the service is known.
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

		// Each receiver is registered only while its field is null; onStop unregisters and nulls
		// all five, so every start registers one fresh set.
		if (audioReceiver == null)
		{
			IntentFilter audioFilter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			audioFilter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			audioFilter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			audioFilter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			audioFilter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			audioFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new AudioServiceReceiver(this);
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
			ringtoneReceiver = new SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
			{
				registerReceiver(ringtoneReceiver, ringtoneFilter);
			}
		}

		if (loadedReceiver == null)
		{
			// Covers the three loader outcomes handled by LoadedPlaylistReceiver: loaded, not
			// loaded and error.
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			loadedReceiver = new LoadedPlaylistReceiver(this);
			if (loadedReceiver != null)
			{
				registerReceiver(loadedReceiver, filter);
			}
		}

		if (expandedReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			expandedReceiver = new ExpandedPlaylistReceiver(this);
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

			savedReceiver = new SavedPlaylistReceiver(this);
			if (savedReceiver != null)
			{
				registerReceiver(savedReceiver, filter);
			}
		}

		// Brings buttons, seek bar and times up to date when the service is already connected;
		// with audioService still null it only looks up the seek bar.
		refreshPlayerState();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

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

		// Stores the list scroll position and playback position in the activity preferences, which
		// setupList reads back.
		savePlaybackState();

        changingConfig = false;
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// The sync task is cancelled before the cache service it works with is unbound.
		if (cacheSyncTask != null)
		{
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}

		// Unbinds even when binding is still pending, since bindService was already called with
		// this connection.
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

		// Once the playlist receivers are unregistered, a running job's result can no longer
		// arrive here. The saver flag is cleared with its receiver; the loader and expander flags
		// are kept so onRestart runs those jobs again.
		if (loadedReceiver != null)
		{
			unregisterReceiver(loadedReceiver);
			loadedReceiver = null;
		}

		if (expandedReceiver != null)
		{
			unregisterReceiver(expandedReceiver);
			expandedReceiver = null;
		}

		if (savedReceiver != null)
		{
			unregisterReceiver(savedReceiver);
			savedReceiver = null;

			playlistSaverStarted = false;
		}

		// With these nulled, refreshPlayerState looks up the seek bar and title view again and
		// re-sets the title text.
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

		// Cancelling the running lookup keeps its result from being delivered to a destroyed
		// screen.
		if (trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		pendingItem = null;

		audioService = null;

		// Drops the album art drawables so the view no longer holds them.
		if (albumArtView != null)
		{
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	/**
	 * Clearing playlistLoaderStarted makes onCreate and onRestart treat the load as finished; the
	 * CANCEL action goes to PlaylistLoader as a start command before the service is stopped.
	 */
	final void cancelPlaylistLoader()
	{
		Intent intent = new Intent(this, PlaylistLoader.class);
		playlistLoaderStarted = false;
		playlistLoaderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class));
		stopService(intent);
	}

	/**
	 * Same sequence as cancelPlaylistLoader, applied to the expander.
	 */
	final void cancelPlaylistExpander()
	{
		Intent intent = new Intent(this, PlaylistExpander.class);
		playlistExpanderStarted = false;
		playlistExpanderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class));
		stopService(intent);
	}

	/**
	 * The refresh action: an empty playlist keyed to this class goes to the expander with the
	 * resource array ids, under the loading dialog, as in LoadedPlaylistReceiver.
	 */
	final void refreshPlaylist()
	{
		PlaylistBuilder builder = new PlaylistBuilder(this);
		Playlist expandedPlaylist = builder.setPath("Radio755/radio_playlist_120885_121673_755")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
		// A null build starts nothing and shows no dialog, leaving playlistExpanderStarted as it
		// was.
		if (expandedPlaylist != null)
		{
			Intent expandPlaylistIntent = new Intent(this, PlaylistExpander.class);
			expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", expandedPlaylist);
			expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio755_track_files);
			expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio755_track_titles);
			expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio755_track_descriptions);
			expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio755_track_types);
			playlistExpanderStarted = true;
			startService(expandPlaylistIntent);

			showDialog(1);
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
        // Marks the coming restart as a configuration change before the default retain runs.
        changingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Kept in the field too, so onResume can restore it when the activity resumes without
		// being recreated.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		// Only a pending item is written; a missing key reads back as null in onCreate.
		if (pendingItem != null)
        {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

		// The scroll offset is taken only while the info dialog shows and its view exists;
		// otherwise no TrackInfoScrollY key is written.
		if (showingTrackInfo)
		{
			if (trackInfoView != null)
			{
				View scrollView = trackInfoView.findViewById(R.id.scrollview);
				if (scrollView != null)
				{
					trackInfoScrollY = scrollView.getScrollY();
					outState.putInt("TrackInfoScrollY", trackInfoScrollY);
				}
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoSubtitle);

		// Job state is saved so a recreated screen knows which background jobs are still running
		// and which owner started them.
		outState.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
		outState.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
		outState.putBoolean("PlaylistSaverStarted", playlistSaverStarted);
        outState.putString("PlaylistLoaderId", playlistLoaderId);
        outState.putString("PlaylistExpanderId", playlistExpanderId);
        outState.putString("PlaylistSaverId", playlistSaverId);
	}

	/**
	 * Keys must match those written in onSaveInstanceState. The job flags and ids are not reread:
	 * onCreate already took them from this bundle and may have changed them.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

        listState = savedInstanceState.getParcelable("listState");
        pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
        showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
        trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
        trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
        trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
        trackInfoYear = savedInstanceState.getString("TrackInfoYear");
        trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
        trackInfoSubtitle = savedInstanceState.getString("TrackInfoDescription");
        // Defaults to 0 when the dialog was not showing at save time.
        trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
	}

	/**
	 * Attaches playlist to the list: adds the header view on the first call, removes the footer
	 * from showTitle, creates or updates the PlaylistAdapter, and scrolls to the position saved by
	 * savePlaybackState. Callers must set playlist first.
	 */
	void setupList(ListView listView)
	{
		if (listView != null)
		{
			// A null adapter marks the first call, so the header is added once and before
			// setListAdapter, the order ListView requires for header views on older platform
			// releases.
			if (listView.getAdapter() == null)
			{
				if (showAds)
				{
					final View adView = AdLoader.inflateAdView(getLayoutInflater());
					if (adView != null)
					{
						getListView().addHeaderView(adView);
						// Subtracting one lines list positions up with playlist indexes past the
						// header; see headerCount.
						--headerCount;
					}
				}
			}

			// The footer from showTitle goes once the playlist is attached, so the list carries
			// only the header.
			if (footerView != null)
			{
				listView.removeFooterView(footerView);
				footerView = null;
			}

			if (showAds)
			{
				// The listener is added only while the tree observer is alive, since adding to a
				// dead observer throws IllegalStateException.
				ViewTreeObserver vto = listView.getViewTreeObserver();
				if (vto.isAlive())
				{
					vto.addOnGlobalLayoutListener(new ListHeightLayoutListener4(this));
				}
			}

			// The adapter is created on the first attach; later calls hand the new playlist to the
			// existing adapter instead of replacing it.
			if (getListAdapter() == null)
			{
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio755));
			}
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(playlist);
				}
			}

			// Index and top offset default to 0, the top of the list, when nothing was saved yet.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null)
			{
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}
		}
	}

	/**
	 * Hands newPlaylist to the playback service while keeping what the service is playing. When
	 * the service holds a different playlist that matches newPlaylist, its current position is
	 * carried over and its player state copied; when it does not match, the method returns and the
	 * service keeps its own list. A service with no playlist simply gets newPlaylist.
	 */
	final void syncServicePlaylist(Playlist newPlaylist)
	{
		if (audioService != null && newPlaylist != null)
		{
			Playlist servicePlaylist = audioService.getPlaylist();

			if (servicePlaylist != null)
			{
				Playlist.ensureInitialized();

				// When the service already holds a playlist equal to the activity's, no index
				// mapping is needed and only the player state is copied.
				if (!servicePlaylist.equals(playlist))
				{
					if (!servicePlaylist.matches(newPlaylist))
					{
						return;
					}

					// The service's index is trusted only while it still points at the service's
					// current item. For example, index 4 whose item differs from getCurrentItem is
					// discarded, and the current item is searched in newPlaylist first as an item,
					// then by URI.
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
							// No current item sets pos to -1; setCurrentIndex below runs only when
							// isValidIndex accepts pos.
							pos = -1;
						}
					}
					if (newPlaylist.isValidIndex(pos))
					{
						newPlaylist.setCurrentIndex(pos);
					}
				}

				// The player state is copied from the service even when the playlists are the same.
				newPlaylist.setPlayerState(audioService.getState());
			}

			audioService.setPlaylist(newPlaylist);

			audioService.refreshPlaylist();
		}
	}

	/**
	 * Makes position current in the activity playlist and asks the service to play it. position is
	 * a playlist index, already shifted by headerCount, and also indexes the adapter. When the
	 * service is not yet connected, the START intent only binds it and no play command is sent.
	 */
	private void playTrack(int position)
	{
		if (playlist != null)
		{
			playlist.setCurrentIndex(position);
		}

		// Looked up through the adapter; a null item stops here without touching the service.
		AudioItem item = (AudioItem)getListAdapter().getItem(position);
		if (item != null)
		{
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				audioService.setAutoPlay(false);
			}

			// Until the service is connected its play action is unknown, so the intent then only
			// binds it.
			Intent playIntent = audioService != null ? new Intent(audioService.getPlayAction())
					: new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			playIntent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
			if (audioService != null)
				startService(playIntent);

			// Nulling the title view makes the next refreshPlayerState set the title again for the
			// new track.
			trackTitleView = null;

			// When bound, the UI refresh runs at once; otherwise it waits for the connection.
			if (!serviceBound)
			{
				serviceBinding = true;
				bindService(playIntent, playbackConnection, Context.BIND_AUTO_CREATE);
			}
			else
			{
				refreshPlayerState();
			}
		}
	}

	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id)
	{
        // headerCount is 0 or -1, so with the header present a tap on it gives -1 and is ignored,
        // while position 2 plays playlist index 1.
        int index = headerCount + position;
		if (index >= 0)
		{
			playTrack(index);
		}

		super.onListItemClick(lv, v, position, id);
	}

	/**
	 * Applies a repeat mode to the service, the activity playlist and the indicator, then stores
	 * it by enum name in the AudioActivity preferences that getRepeatMode reads. Renaming a
	 * RepeatMode constant would make a stored name fail valueOf there with
	 * IllegalArgumentException.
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
	 * Sets the mode on both the activity playlist and the service playlist and shuffles each when
	 * switching to SHUFFLE. The service list is shuffled only if its order differs from the
	 * activity list after that first shuffle, so a list already in the same order is not shuffled
	 * a second time.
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
	 * Reads the stored repeat mode, defaulting to OFF. valueOf either returns a constant or
	 * throws, so the fallback chain below runs only if getSharedPreferences gives null.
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
	 * Same lookup as getRepeatMode for the shuffle mode, defaulting to SEQUENTIAL.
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
	 * Records the list's first visible row and its pixel offset, plus the playlist's player state
	 * and current index, in this activity's private preferences.
	 */
	final void savePlaybackState()
	{
		int index = getListView().getFirstVisiblePosition();

		View listItem = getListView().getChildAt(0);
        // The offset is the first child's top, negative when the row is scrolled partway out: a
        // row 20 pixels above the list top gives -20, which setSelectionFromTop in setupList
        // reapplies.
        int top = listItem == null ? 0 : listItem.getTop();

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);

				// Player fields are written only with a playlist; otherwise the earlier values
				// stay stored.
				if (playlist != null)
				{
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}

				editor.commit();
			}
		}
	}

	/**
	 * Runs before each menu display, so the entries reflect the stored modes, which the indicator
	 * boxes can change without going through the menu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem modeItem = menu.findItem(R.id.shuffle_mode);
		if (modeItem != null)
		{
			PlaylistMode mode = getPlaylistMode();
			// The title offers the opposite of the current mode: a sequential list shows the
			// shuffle-on entry.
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
				// OFF keeps the default id; only the entry matching the stored mode is checked.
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

		// With shareAvailable false the share entry is removed from the inflated menu.
		if (!shareAvailable)
		{
			menu.removeItem(R.id.share);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean itemProcessed = false;
		switch (item.getItemId())
		{
			case R.id.shuffle_mode:
				// Toggles between the two modes, as the shuffle indicator box does in onClick.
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
				// Repeat entries need a playlist; without one itemProcessed stays false and the
				// platform handler is asked.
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
				// The share text is built in order of preference: the service's now-playing text
				// plus a shareable URI, then describeItem on the playlist's current item, then a
				// line naming the app. For example, now-playing text equal to the no_track string
				// with no shareable URI yields an empty message, so the app-name line is used.
				String message = null;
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
						// A space separates the URI only when text precedes it.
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

				// Sent through a chooser titled with the share_using string, so the user picks the
				// receiving app.
				Intent textIntent = new Intent(Intent.ACTION_SEND);
				textIntent.setType("text/plain");
				textIntent.putExtra(Intent.EXTRA_TEXT, message);
				startActivity(Intent.createChooser(textIntent, getString(R.string.share_using)));

				itemProcessed = true;
				break;

			case R.id.about:
				// Dialog 0 is the about box from onCreateDialog.
				showDialog(0);
				itemProcessed = true;
				break;

			case R.id.settings:
				Intent intent = new Intent(this, PodcastPreferences.class);
				startActivity(intent);
				itemProcessed = true;
				break;
		}

		// Unhandled ids, and repeat choices without a playlist, fall through to the platform.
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

		// Each entry's group id names the action and its item id carries the raw list position,
		// which onContextItemSelected shifts by headerCount again. For example, a long press on
		// list position 3 with the header present checks playlist index 2, and choosing share then
		// yields group 4 with item id 3.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

        int index = info.position + headerCount;
		// Rows outside the playlist, including the header, get no menu entries.
		if (playlist != null && playlist.isValidIndex(index))
		{
			AudioItem item = playlist.getItem(index);
			if (item != null)
			{
				menu.setHeaderTitle(item.getTitle());

			    // Track info is offered only when the item exists; the other entries depend on the
			    // feature flags.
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

		    // Stop is added for every valid row; it sends the service's stop action, not one aimed
		    // at this row.
		    menu.add(5, info.position, 0,
		                        R.string.audio_context_menu_stop);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean itemSelected = false;

		// The item id is the list position from onCreateContextMenu; -1 skips straight to the
		// platform handler.
		int position = item.getItemId();
		if (position != -1)
		{
            position += headerCount;
			final int id = item.getGroupId();

			switch (id)
			{
				// Groups 1 to 3 pass ringtone types 1, 2 and 4 to setRingtone, matching the cases
				// ringtoneLabel accepts.
				case 1: // ringtone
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
					    // The share chooser starts only when an item was found; a missing playlist
					    // or item shows an error toast instead.
					    Intent intent = null;
						AudioItem audioItem;
                        if (playlist != null)
						{
							audioItem = playlist.getItem(position);
							if (audioItem != null)
                            {
                                String message;
                                message = describeItem(audioItem);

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
							// The dialog 3 preparation starts the lookup for pendingItem, so it
							// must be set before showDialog.
							pendingItem = audioItem;
							showDialog(3);
						}
					}
					break;

				// Downloads apply only to downloadable non-stream items. With the cache service
				// connected it is called directly; otherwise a DOWNLOAD intent with the URI and
				// the autoplay flag is started. Groups 11 and 12 differ only in that flag.
				case 11: // download and play
					if (playlist != null)
					{
                        AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null && audioItem.isDownloadable()
								&& !audioItem.getTrackType().isStream())
						{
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
					// Cancelling a download needs the connected cache service; there is no intent
					// fallback.
					if (playlist != null && audioCacheService != null)
					{
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null)
						{
							audioCacheService.cancelDownload(audioItem.getUri());
						}
					}
					break;

				// Play and resume both go through playTrack.
				case 14: // play
					playTrack(position);
					break;

				case 15: // resume
					playTrack(position);
					break;

				case 16: // pause
					// Pause and stop act only when the activity playlist matches the service's and
					// the row is its current index; otherwise nothing happens.
					if (audioService != null && playlist != null)
					{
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
					// Restart seeks the current track to 0 and resets its cached progress. For a
					// row that is not current, only the cached progress is reset, and only with
					// the cache service connected. The adapter redraws the rows when either
					// happened.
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

				// Deletion uses the cache service when connected, else a DELETE intent carrying
				// the URI.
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
					// Unknown groups return the platform result at once, skipping itemSelected.
					return super.onContextItemSelected(item);
			}

			itemSelected = true;
		}

		if (!itemSelected)
		{
			// Reached only for item id -1.
			itemSelected = super.onContextItemSelected(item);
		}

		return itemSelected;
	}

	@Override
	protected Dialog onCreateDialog(int dialogId)
	{
		// Dialog ids: 0 about, 1 loading, 2 track info, 3 fetching track info.
		switch (dialogId)
		{
			case 0: // about
				try
				{
					// A NameNotFoundException yields no about dialog; null is returned.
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
				// Cancelling the loading dialog goes to ExitOnDialogCancelListener2.
				loadingDialog.setOnCancelListener(new ExitOnDialogCancelListener2(this));
				return loadingDialog;

			case 2: // track info
				LayoutInflater li = LayoutInflater.from(this);
				// trackInfoView is stored so onPrepareDialog, onSaveInstanceState and
				// loadTrackInfoView can reach its child views.
				trackInfoView = li.inflate(R.layout.audio_track_info, null);
				Dialog trackInfoDialog = new AlertDialog.Builder(this)
						.setTitle(R.string.track_info_dialog_title)
						.setView(trackInfoView)
						.setPositiveButton(R.string.ok, new ResetDialogOnClickListener22(this))
						.setOnCancelListener(new ResetDialogOnCancelListener22(this))
						.create();
				return trackInfoDialog;

            case 3: // getting track info
	            ProgressDialog infoDialog = new ProgressDialog(this);
	            infoDialog.setMessage(getString(R.string.getting_track_info));
	            infoDialog.setIndeterminate(true);
	            // Cancelling the progress dialog hands control to CancelTaskOnDialogCancelListener
	            // with this activity.
	            infoDialog.setOnCancelListener(new CancelTaskOnDialogCancelListener(this));
	            return infoDialog;
		}
		return super.onCreateDialog(dialogId);
	}

	@Override
	protected void onPrepareDialog(int dialogId, Dialog dialog)
	{
		// For dialog 2 the passed dialog is not used, which lets loadTrackInfoView call this with
		// null; only trackInfoView and the track fields matter.
		if (dialogId == 2)
		{
			// Fields are pushed only while showingTrackInfo is set; otherwise the views keep their
			// previous texts.
			if (showingTrackInfo)
			{
				if (trackInfoView != null)
				{
					TextView title = (TextView)trackInfoView.findViewById(R.id.title_text);
					if (title != null)
					{
						// An empty title shows the no_title string, while the other sections are
						// hidden instead.
						if (trackInfoTitle != null && trackInfoTitle.length() > 0)
						{
							title.setText(trackInfoTitle);
						}
						else
						{
							title.setText(getString(R.string.no_title));
						}
					}

					View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
					View artistLine = trackInfoView.findViewById(R.id.artist_line);
					TextView artist = (TextView)trackInfoView.findViewById(R.id.artist_text);
					// Artist, album, year, shoutcast and description follow one pattern: heading,
					// line and text become visible with a non-empty value and gone otherwise.
					if (trackInfoArtist != null && trackInfoArtist.length() > 0)
					{
						if (artistHeading != null)
							artistHeading.setVisibility(View.VISIBLE);
						if (artistLine != null)
							artistLine.setVisibility(View.VISIBLE);
						if (artist != null)
						{
							artist.setText(trackInfoArtist);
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
					if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
					{
						if (albumHeading != null)
							albumHeading.setVisibility(View.VISIBLE);
						if (albumLine != null)
							albumLine.setVisibility(View.VISIBLE);
						if (album != null)
						{
							album.setText(trackInfoAlbum);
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
					if (trackInfoYear != null && trackInfoYear.length() > 0)
					{
						if (yearHeading != null)
							yearHeading.setVisibility(View.VISIBLE);
						if (yearLine != null)
							yearLine.setVisibility(View.VISIBLE);
						if (year != null)
						{
							year.setText(trackInfoYear);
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
					if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
					{
						if (shoutcastHeading != null)
							shoutcastHeading.setVisibility(View.VISIBLE);
						if (shoutcastLine != null)
							shoutcastLine.setVisibility(View.VISIBLE);
						if (shoutcast != null)
						{
							shoutcast.setText(trackInfoShoutcast);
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
					if (trackInfoSubtitle != null && trackInfoSubtitle.length() > 0)
					{
						if (descriptionHeading != null)
							descriptionHeading.setVisibility(View.VISIBLE);
						if (descriptionLine != null)
							descriptionLine.setVisibility(View.VISIBLE);
						if (description != null)
						{
							description.setText(trackInfoSubtitle);
							description.setVisibility(View.VISIBLE);

							// The runnable is posted rather than run here, so it runs after the
							// view has processed the new description text.
							final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null)
							{
								scrollView.post(new ScrollToPositionRunnable11(this, scrollView));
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
			// Dialog 3 starts the lookup that suits pendingItem: stream info for streams, metadata
			// extraction from the app asset for asset items, and TrackInfoLoader by URI for the
			// rest. Each task is kept in trackInfoTask so it can be cancelled.
			AudioItem item = pendingItem;
			if (item != null)
			{
                if (item.getTrackType().isStream())
                {
                    pendingItem = item;
                    StreamInfoResultHandler callback = new StreamInfoResultHandler(this, item);
                    StreamInfoTask streamInfoTask = new StreamInfoTask(callback);
                    trackInfoTask = streamInfoTask;
                    streamInfoTask.execute(item.getUri());
                }
                else
                {
                    pendingItem = item;
                    TrackDetailsResultHandler callback = new TrackDetailsResultHandler(this, item);
                    if (item.isAsset())
					{
                        MetadataExtractTask extractTask = new MetadataExtractTask(callback);
                        trackInfoTask = extractTask;
                        try
                        {
                            // Asset names are relative to the playlist folder: folder music and
                            // URI a.mp3 open music/a.mp3, while a null or empty folder leaves the
                            // URI as is.
                            String fileName = item.getUri();
                            String folder = playlist != null ? playlist.getFolder() : null;
                            if (folder != null && !"".equals(folder))
                                fileName = folder + "/" + fileName;
                            AssetFileDescriptor afd = getAssets().openFd(fileName);
                            extractTask.execute(afd);
                        }
                        catch (IOException ex)
                        {
                            // If the asset cannot be opened, the task and pending item are cleared
                            // and ShowTrackDetailsRunnable is posted for the item instead.
                            ex.printStackTrace();
                            trackInfoTask = null;
                            pendingItem = null;
                            if (handler != null)
                                handler.post(new ShowTrackDetailsRunnable(this, item));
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
                // With no pending item, TrackInfoErrorRunnable10 is posted instead of starting
                // a task.
                if (handler != null)
                    handler.post(new TrackInfoErrorRunnable10(this));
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
	 * Sends a non-stream item to SetRingtoneService with the playlist folder and type. It needs
	 * mounted external storage; each failure case shows a toast instead, naming the ringtone kind
	 * where it applies.
	 */
	private void setRingtone(int position, int type)
	{
		boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (mounted)
		{
			if (playlist != null)
			{
				AudioItem item;
				// An out-of-range position gives null and the could-not-get-item toast rather than
				// an exception.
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
	 * Maps the ringtone type to its display string; only 1, 2 and 4 are known, and any other value
	 * throws IllegalArgumentException.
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
	 * Builds a share line for one item. With a title: the listening_to text, the title, a bracket
	 * of album, artist and year joined by commas for those present, then the URI if shareable;
	 * title Song with album A and year 1999 gives the listening_to text plus Song (A, 1999).
	 * Without a title it is the listening_to text and the URI; a null item or empty URI gives an
	 * empty string.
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

				// The bracket is added only when at least one of the three is present, and the
				// first present field opens it without a comma.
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
        // Transport buttons need a connected service and do nothing otherwise; the two indicator
        // boxes work without one.
        if (id == R.id.play && audioService != null)
        {
            // A service with no playlist gets the activity's before play is sent.
            if (audioService != null && audioService.getPlaylist() == null)
            {
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
            }

            Intent playIntent = new Intent(audioService.getPlayAction());
            startService(playIntent);
        }
        else if (id == R.id.pause && audioService != null)
        {
            Intent pauseIntent = new Intent(audioService.getPauseAction());
            startService(pauseIntent);
        }
        else if (id == R.id.prev && audioService != null)
        {
            Intent prevIntent = new Intent(audioService.getRewindAction());
            startService(prevIntent);
        }
        else if (id == R.id.next && audioService != null)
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
            // Each tap advances OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
            RepeatMode mode = getRepeatMode();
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
	 * Syncs seek bar, times, title and buttons with the service. Position or duration of -1 shows
	 * as 0:00, the title is set only when trackTitleView was null, and while playing
	 * progressUpdater is posted after 1000 ms to continue updates.
	 */
	final void refreshPlayerState()
	{
		// Looked up anew on each call, since onStop nulls it.
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null && audioService != null)
		{
			boolean isActive = audioService.hasTrack();
			if (isActive)
			{
				// The seek bar range is the track duration, so positions from the service map
				// straight to progress.
				seekBar.setMax(audioService.getDuration());

				if (trackTitleView == null)
				{
					trackTitleView = (TextView)findViewById(R.id.track_title);
					trackTitleView.setText(audioService.getNowPlayingText());
				}

				int time = audioService.getPosition();
				if (time != -1)
				{
					seekBar.setProgress(time);
					setCurrentPositionMessage(TimeFormatter.format(time));
				}
				else
				{
					seekBar.setProgress(0);
					setCurrentPositionMessage("0:00");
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

			// A fresh listener is attached on each refresh, replacing the previous one.
			seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));

			updatePlayButtons(audioService.isPlaying());
		}
	}

	/**
	 * Exactly one of play and pause is visible for a given state, when both buttons exist.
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

	/**
	 * Any mode other than SHUFFLE shows the off icon.
	 */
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
				default:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
			}
		}
	}

	/**
	 * Unlisted modes fall to the default branch and show the repeat-off icon.
	 */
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

	/**
	 * Null or empty messages show nothing; the toast is created on first use.
	 */
	private void showToast(String msg)
	{
		if (msg != null && msg.length() > 0)
		{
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

    private void setTotalTime(String text)
    {
        if (totalTimeView == null)
            totalTimeView = (TextView)findViewById(R.id.time_total);
        if (totalTimeView != null)
            totalTimeView.setText(text);
    }

    void setCurrentPositionMessage(String text)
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
    PlaybackMode getSaveIndex()
    {
        return playerType;
    }

    /**
     * The service is paused when it connects: the play button shows and the time blinks, as on a
     * Paused broadcast. The volume is not touched.
     */
    void setPlaybackVolume()
    {
        updatePlayButtons(false);
        if (blinkAction != null)
            blinkAction.start();
    }

    /**
     * Runs on every connect of the audio service: the cache sync starts.
     */
    void startSync()
    {
        // A new task is made on each call and given this activity through its radio field before
        // it starts.
        cacheSyncTask = new CacheSyncTask23();
        cacheSyncTask.radio = this;
        cacheSyncTask.execute();
    }

    /**
     * The cache service is gone: the sync task that reads it is stopped.
     */
    void cancelSync()
    {
        if (cacheSyncTask != null)
        {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }
    }

    /**
     * Ends the pending request: no item is waiting for track info any more.
     */
    void removeTrackInfoHandler()
    {
        pendingItem = null;
    }

    /**
     * Drops the finished or cancelled lookup task; the track fields stay as set.
     */
    void dismissTrackInfoDialog()
    {
        trackInfoTask = null;
    }

    /**
     * Pushes the track info fields into the info dialog's views once it exists. All fields must
     * be set before this refresh.
     */
    void loadTrackInfoView()
    {
        // onPrepareDialog ignores its dialog argument for id 2, so null is passed; a null
        // trackInfoView means the dialog was never built and there is nothing to fill.
        if (trackInfoView != null)
            onPrepareDialog(2, null);
    }

	static class AudioCacheServiceReceiver extends BroadcastReceiver
	{
		Radio755 radio;

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Radio755.isAudioCacheEnabled();
		}
	}

	/**
	 * Turns playback-service broadcasts into UI updates: state changes reset or refresh the seek
	 * bar, time, title and buttons, position changes move the seek bar, text changes set the
	 * title, and errors show the service's now-playing text again.
	 */
	static class AudioServiceReceiver extends BroadcastReceiver
	{
		final Radio755 radio;

		AudioServiceReceiver(Radio755 radio)
		{
			this.radio = radio;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action))
			{
				String stateString = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
				int type = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);

				// The STATE extra must name a PlayerState constant; valueOf throws for a null or
				// unknown name.
				PlayerState state = PlayerState.valueOf(stateString);
				switch (state)
				{
					// Blinking is started only by Paused; Stopped, Preparing and Playing stop it
					// and set the time view visible, and only once currentTimeView has been looked
					// up.
					case Stopped:

						if (radio.seekBar == null)
							radio.seekBar = (SeekBar)radio.findViewById(R.id.seekbar);
						if (radio.seekBar != null)
						{
							radio.seekBar.setProgress(0);
						}

						radio.setCurrentPositionMessage("0:00");

						radio.updatePlayButtons(false);

	                    if (radio.blinkAction != null && radio.currentTimeView != null)
	                    {
	                        radio.blinkAction.stop();
	                        radio.currentTimeView.setVisibility(View.VISIBLE);
	                    }

						break;
					case Preparing:

						// At Preparing the title is read from the service before playback starts.
						if (radio.audioService != null)
						{
							radio.trackTitleView = (TextView)radio.findViewById(R.id.track_title);
							if (radio.trackTitleView != null)
							{
								radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
							}
						}

						radio.updatePlayButtons(true);

	                    if (radio.blinkAction != null && radio.currentTimeView != null)
	                    {
	                        radio.blinkAction.stop();
	                        radio.currentTimeView.setVisibility(View.VISIBLE);
	                    }

	                    if (radio.seekBar != null)
	                    {
	                        radio.seekBar.setProgress(0);

	                        radio.setCurrentPositionMessage("0:00");
	                    }

						break;
					case Playing:

						// Playing reruns the full refresh, which also schedules progressUpdater.
						radio.refreshPlayerState();

						radio.updatePlayButtons(true);

	                    if (radio.blinkAction != null && radio.currentTimeView != null)
	                    {
	                        radio.blinkAction.stop();
	                        radio.currentTimeView.setVisibility(View.VISIBLE);
	                    }

						break;
					case Paused:

						radio.updatePlayButtons(false);

	                    if (radio.blinkAction != null)
	                    {
	                        radio.blinkAction.start();
	                    }

						break;
				}

				// Every state change redraws the list rows.
				BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
			else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action))
			{
				// Position updates are ignored until refreshPlayerState has found the seek bar.
				if (radio.seekBar != null)
				{
					int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
					radio.seekBar.setProgress(position);
					radio.setCurrentPositionMessage(TimeFormatter.format(position));
				}
			}
			else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				// Title updates are also held back until the seek bar exists; an empty text falls
				// back to the service's now-playing text or the no_track string.
				if (radio.seekBar != null)
				{
					String text = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
					if (text == null || text.length() == 0)
					{
						text = radio.audioService != null ? radio.audioService.getNowPlayingText() : radio.getString(R.string.no_track);
					}

					radio.trackTitleView = (TextView)radio.findViewById(R.id.track_title);
					if (radio.trackTitleView != null)
					{
						radio.trackTitleView.setText(text);
					}
				}
			}
			else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action))
			{
			}
			else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action))
			{
				if (radio.audioService != null)
				{
					radio.trackTitleView = (TextView)radio.findViewById(R.id.track_title);
					if (radio.trackTitleView != null)
					{
						radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
					}
				}
			}
		}
	}

	/**
	 * Handles the expander's result. An expanded playlist owned by another class is discarded and
	 * a fresh load from the saved file started; one owned by this class is adopted, synced to the
	 * service, shown and saved.
	 */
	static class ExpandedPlaylistReceiver extends BroadcastReceiver
	{
	    final Radio755 radio;

	    ExpandedPlaylistReceiver(Radio755 radio)
	    {
	        this.radio = radio;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	        String action = intent.getAction();

	        if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action))
	        {
	            // needSync is computed before playlist is replaced, so it compares the service
	            // list with the old playlist; a service with no playlist also counts as needing
	            // sync.
	            boolean needSync;
	            if (radio.audioService != null)
	            {
	                Playlist servicePlaylist = radio.audioService.getPlaylist();
	                needSync = servicePlaylist == null || servicePlaylist.matches(radio.playlist);
	            }
	            else
	            {
	                needSync = false;
	            }

	            // Modes are read from preferences before the swap, so the new playlist takes the
	            // stored choices rather than whatever it carried.
	            RepeatMode repeatMode = radio.getRepeatMode();
	            PlaylistMode playlistMode = radio.getPlaylistMode();

	            Playlist newPlaylist = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
	            if (newPlaylist != null)
	            {
	                if (!radio.getClass().getName().equals(newPlaylist.getOwner()))
	                {
	                    Intent getPlaylistIntent = new Intent(radio, PlaylistLoader.class);
	                    getPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio755_playlist.json");
	                    long max_age_milliseconds = radio.showingTrackInfo ? 0 : 86400000L;
	                    getPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
									max_age_milliseconds);
	                    radio.playlistLoaderStarted = true;
	                    radio.startService(getPlaylistIntent);
	                    radio.removeDialog(1);
	                    radio.playlistExpanderStarted = false;
	                    // Returns early after clearing the dialog and expander flag, leaving the
	                    // loader flag set until its own result arrives.
	                    return;
	                }
	                else
	                {
	                    radio.playlist = newPlaylist;
	                    radio.playlist.setRepeatMode(repeatMode);
	                    radio.playlist.setPlaylistMode(playlistMode);

	                    radio.syncServicePlaylist(radio.playlist);

	                    radio.setupList(radio.getListView());

	                    radio.updateShuffleIndicator(radio.getPlaylistMode());
	                    radio.updateRepeatIndicator(radio.getRepeatMode());

	                    Intent saveIntent = new Intent(radio, PlaylistSaver.class);
	                    saveIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", radio.playlist);
	                    saveIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio755_playlist.json");
	                    // The saver flag stays set until SavedPlaylistReceiver sees the saved or
	                    // error broadcast.
	                    radio.playlistSaverStarted = true;
	                    radio.startService(saveIntent);

	                    // The service is handed the playlist again after syncServicePlaylist,
	                    // which may have returned early when the service's list did not match.
	                    if (needSync)
	                    {
	                        radio.audioService.setPlaylist(radio.playlist);
	                        radio.audioService.refreshPlaylist();
	                    }
	                }
	            }

	            // A null playlist extra skips the adoption, but the dialog and flag are still
	            // cleared.
	            radio.removeDialog(1);

	            radio.playlistExpanderStarted = false;
	        }
	        else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action))
	        {
	            radio.removeDialog(1);

	            radio.playlistExpanderStarted = false;
	        }
	    }
	}

	/**
	 * Handles the loader's result: an owned playlist is adopted as in ExpandedPlaylistReceiver, a
	 * foreign one or a not-loaded result starts expansion from the resource arrays, and an error
	 * only clears the flag.
	 */
	static class LoadedPlaylistReceiver extends BroadcastReceiver
	{
	    final Radio755 radio;

	    LoadedPlaylistReceiver(Radio755 radio)
	    {
	        this.radio = radio;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	        String action = intent.getAction();

	        if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action))
	        {
	            boolean needSync;
	            if (radio.audioService != null)
	            {
	                Playlist servicePlaylist = radio.audioService.getPlaylist();
	                needSync = servicePlaylist == null || servicePlaylist.matches(radio.playlist);
	            }
	            else
	            {
	                needSync = false;
	            }

	            RepeatMode repeatMode = radio.getRepeatMode();
	            PlaylistMode playlistMode = radio.getPlaylistMode();

	            Playlist newPlaylist = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
	            if (newPlaylist != null)
	            {
	                // A saved playlist from another owner is replaced by expanding a fresh one; if
	                // that cannot be built, the loaded list is shown anyway after a toast.
	                if (!radio.getClass().getName().equals(newPlaylist.getOwner()))
	                {
	                    PlaylistBuilder builder = new PlaylistBuilder(radio);
	                    Playlist expandedPlaylist = builder.setPath("Radio755/radio_playlist_120885_121673_755")
	                            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
	                            .setPlaylistMode(radio.getPlaylistMode())
	                            .setRepeatMode(radio.getRepeatMode())
	                            .setOwner(radio.getClass().getName())
	                            .build();
	                    if (expandedPlaylist != null)
	                    {
	                        Intent expandPlaylistIntent = new Intent(radio, PlaylistExpander.class);
	                        expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", expandedPlaylist);
	                        expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio755_track_files);
	                        expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio755_track_titles);
	                        expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio755_track_descriptions);
	                        expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio755_track_types);
	                        radio.playlistExpanderStarted = true;
	                        radio.startService(expandPlaylistIntent);

	                        radio.showDialog(1);
	                    }
	                    else
	                    {
	                        Toast.makeText(radio, "Unable to expand playlist.", Toast.LENGTH_LONG).show();

	                        radio.playlist = newPlaylist;
	                        radio.setupList(radio.getListView());
	                    }
	                    // The loader flag clears before the return, while the expander flag, if
	                    // set, waits for its own broadcast.
	                    radio.playlistLoaderStarted = false;
	                    return;
	                }
	                else
	                {
	                    radio.playlist = newPlaylist;
	                    radio.playlist.setRepeatMode(repeatMode);
	                    radio.playlist.setPlaylistMode(playlistMode);

	                    radio.syncServicePlaylist(radio.playlist);

	                    radio.setupList(radio.getListView());

	                    radio.updateShuffleIndicator(radio.getPlaylistMode());
	                    radio.updateRepeatIndicator(radio.getRepeatMode());

	                    Intent saveIntent = new Intent(radio, PlaylistSaver.class);
	                    saveIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", radio.playlist);
	                    saveIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio755_playlist.json");
	                    radio.playlistSaverStarted = true;
	                    radio.startService(saveIntent);

	                    if (needSync)
	                    {
	                        radio.audioService.setPlaylist(radio.playlist);
	                        radio.audioService.refreshPlaylist();
	                    }
	                }
	            }

	            radio.playlistLoaderStarted = false;
	        }
	        else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action))
	        {
	            // Cleared first, since a new expander job now takes the place of the load.
	            radio.playlistLoaderStarted = false;

	            PlaylistBuilder builder = new PlaylistBuilder(radio);
	            Playlist expandedPlaylist = builder.setPath("Radio755/radio_playlist_120885_121673_755")
	                    .setLoadMode(PlaylistLoadMode.AUTOMATIC)
	                    .setPlaylistMode(radio.getPlaylistMode())
	                    .setRepeatMode(radio.getRepeatMode())
	                    .setOwner(radio.getClass().getName())
	                    .build();
	            if (expandedPlaylist != null)
	            {
	                Intent expandPlaylistIntent = new Intent(radio, PlaylistExpander.class);
	                expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", expandedPlaylist);
	                expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio755_track_files);
	                expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio755_track_titles);
	                expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio755_track_descriptions);
	                expandPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio755_track_types);
	                radio.playlistExpanderStarted = true;
	                radio.startService(expandPlaylistIntent);

	                radio.showDialog(1);
	            }
	            else
	            {
	                Toast.makeText(radio, "Unable to expand playlist.", Toast.LENGTH_LONG).show();

	                // With nothing to expand, setupList attaches whatever playlist already holds.
	                radio.setupList(radio.getListView());
	            }
	        }
	        else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action))
	        {
	            radio.playlistLoaderStarted = false;
	        }
	    }
	}

	/**
	 * Clears the saver flag whether the save succeeded or failed.
	 */
	static class SavedPlaylistReceiver extends BroadcastReceiver
	{
	    final Radio755 radio;

	    SavedPlaylistReceiver(Radio755 radio)
	    {
	        this.radio = radio;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	        String action = intent.getAction();

	        if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action))
	        {
	            radio.playlistSaverStarted = false;
	        }
	        else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action))
	        {
	            radio.playlistSaverStarted = false;
	        }
	    }
	}

	/**
	 * Registered in onStart for the ringtone service's success and error actions; the success
	 * branch reads the item, type and file extras.
	 */
	static class SetRingtoneReceiver extends BroadcastReceiver
	{
		final Radio755 radio;

		SetRingtoneReceiver(Radio755 radio)
		{
			this.radio = radio;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action))
			{
				intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
				intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", 1);
				intent.getStringExtra("RINGTONE_FILE");
			}
			else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action))
			{
			}
		}
	}
}
