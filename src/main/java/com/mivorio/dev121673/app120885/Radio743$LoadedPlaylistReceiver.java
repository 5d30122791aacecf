/*
 * Handles PlaylistLoader results for Radio743. A loaded playlist owned by this activity class is
 * adopted with the repeat and shuffle modes from preferences, shown, saved back through
 * PlaylistSaver and, when allowed, given to the audio service. A playlist owned by another class,
 * or a load that found nothing, makes it build a base playlist and start PlaylistExpander behind
 * the status dialog; ExpandedPlaylistReceiver handles that result. Each of the three loader
 * outcomes clears playlistLoaderStarted.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Radio743$LoadedPlaylistReceiver extends BroadcastReceiver
{
	/**
	 * The activity whose playlist, flags and dialogs this receiver changes.
	 */
	final Radio743 activity;
	
	public Radio743$LoadedPlaylistReceiver(final Radio743 activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action))
		{
			// Computed before activity.playlist is replaced: the service is switched only if it
			// has no playlist or one matching the list being replaced.
			boolean replacePlaylist = (activity.audioService != null)
				&& ((activity.audioService.getPlaylist() == null) || activity.audioService.getPlaylist().matches(activity.playlist));
			
			// Save original playlist settings.
			RepeatMode originalRepeatMode = activity.getRepeatMode();
			PlaylistMode originalPlaylistMode = activity.getPlaylistMode();
			
			// A null extra skips adoption; the flag is still cleared below and the list keeps its
			// current contents.
			Playlist loadedPlaylist = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
			if (loadedPlaylist != null)
			{
				if (!activity.getClass().getName().equals(loadedPlaylist.getOwner()))
				{
					// The playlist is for a different activity.
					// Set the playlist up from the base playlist for the activity.
					final Intent expanderIntent = new Intent(activity, PlaylistExpander.class);
					// The base playlist carries only path, load mode, modes and owner; the four
					// array resource ids for files, titles, descriptions and types travel with it
					// to the expander.
					PlaylistBuilder playlistBuilder = new PlaylistBuilder(activity);
					Playlist basePlaylist = playlistBuilder.setPath("Radio743/radio_playlist_120885_121673_743")
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlaylistMode(activity.getPlaylistMode())
						.setRepeatMode(activity.getRepeatMode())
						.setOwner(activity.getClass().getName())
						.build();
					
					if (basePlaylist != null)
					{
						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", basePlaylist);
						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio743_track_files);
						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio743_track_titles);
						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio743_track_descriptions);
						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio743_track_types);

						// The flag keeps onCreate and onStart from starting another load while
						// expansion runs, and the dialog stays up until ExpandedPlaylistReceiver
						// removes it.
						activity.playlistExpanderStarted = true;
						activity.startService(expanderIntent);
						
						activity.showDialog(Radio743.STATUS_DIALOG);
					}
					else
					{
						// Without a base playlist the list is refreshed with the current
						// activity.playlist, which may still be null.
						Toast.makeText(activity, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
						activity.updateListAdapter(activity.getListView());
					}
					
					// The loader's job is over either way, so its flag is cleared before the early
					// return.
					activity.playlistLoaderStarted = false;
					return;
				}
				
				activity.playlist = loadedPlaylist;
				// The modes from preferences replace the ones stored in the file, so a loaded file
				// never changes the user's shuffle or repeat choice.
				activity.playlist.setRepeatMode(originalRepeatMode);
				activity.playlist.setPlaylistMode(originalPlaylistMode);
				
				activity.syncServicePlaylist(activity.playlist);
				activity.updateListAdapter(activity.getListView());
				activity.updateShuffleIndicator(activity.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());
				
				// The adopted list is written back to Radio743_playlist.json, the same file
				// onCreate asks the loader to read.
				final Intent saverIntent = new Intent(activity, PlaylistSaver.class);
				saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", activity.playlist);
				saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio743_playlist.json");
				
				activity.playlistSaverStarted = true;
				activity.startService(saverIntent);
				
				if (replacePlaylist)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
			}
			
			activity.playlistLoaderStarted = false;
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action))
		{
			// Nothing was loaded, so the list is built by expansion with the same steps as for a
			// foreign owner above.
			activity.playlistLoaderStarted = false;
			
			final Intent expanderIntent = new Intent(activity, PlaylistExpander.class);
			PlaylistBuilder playlistBuilder = new PlaylistBuilder(activity);
			Playlist basePlaylist = playlistBuilder.setPath("Radio743/radio_playlist_120885_121673_743")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlaylistMode(activity.getPlaylistMode())
				.setRepeatMode(activity.getRepeatMode())
				.setOwner(activity.getClass().getName())
				.build();
			
			if (basePlaylist != null)
			{
				expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", basePlaylist);
				expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio743_track_files);
				expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio743_track_titles);
				expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio743_track_descriptions);
				expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio743_track_types);

				activity.playlistExpanderStarted = true;
				activity.startService(expanderIntent);
				
				activity.showDialog(Radio743.STATUS_DIALOG);
			}
			else
			{
				Toast.makeText(activity, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
				activity.updateListAdapter(activity.getListView());
			}
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action))
		{
			// A loader error only clears the flag; no expansion starts, so the list stays as it is
			// until a later onStart finds playlist null and loads again.
			activity.playlistLoaderStarted = false;
		}
	}
}
