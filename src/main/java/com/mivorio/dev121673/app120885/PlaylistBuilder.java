package com.mivorio.dev121673.app120885;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

///////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////

/**
 * Fluent builder for Playlist; each setter returns this. cancel() may be called from another
 * thread while addTracks runs.
 */
final class PlaylistBuilder {

	String folder = "";
	String owner = "";
	String description = "";
	String imageUrl = "";
	String linkUrl = "";
	String category = "";
	PlaylistLoadMode loadMode = PlaylistLoadMode.AUTOMATIC;
	PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
	RepeatMode repeatMode = RepeatMode.OFF;
	final ArrayList<AudioItem> items = new ArrayList<AudioItem>();
	private volatile boolean cancelled;

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	PlaylistBuilder(Context c) {
	}

	PlaylistBuilder(String folder, String owner) {
		this.folder = folder;
		this.owner = owner;
	}

	/**
	 * The track type named in a RadioNNN_track_types row; URI for an unknown name.
	 */
	static SourceType typeOf(String name) {
		try {
			return SourceType.valueOf(name);
		} catch (IllegalArgumentException e) {
			return SourceType.URI;
		}
	}

	PlaylistBuilder setPath(String folder) {
		this.folder = folder;
		return this;
	}

	PlaylistBuilder setOwner(String owner) {
		this.owner = owner;
		return this;
	}

	PlaylistBuilder setLoadMode(PlaylistLoadMode mode) {
		loadMode = mode;
		return this;
	}

	PlaylistBuilder setPlaylistMode(PlaylistMode mode) {
		playlistMode = mode;
		return this;
	}

	PlaylistBuilder setRepeatMode(RepeatMode mode) {
		repeatMode = mode;
		return this;
	}

	PlaylistBuilder setDescription(String description) {
		this.description = description;
		return this;
	}

	PlaylistBuilder setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}

	PlaylistBuilder setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
		return this;
	}

	PlaylistBuilder setCategory(String category) {
		this.category = category;
		return this;
	}

	/**
	 * Adds the tracks of the four parallel string-array resources.
	 */
	PlaylistBuilder addTracks(Context c, int filesResId, int titlesResId,
			int descriptionsResId, int typesResId) {
		final Resources res = c.getResources();
		return addTracks(res.getStringArray(filesResId), res.getStringArray(titlesResId),
				res.getStringArray(descriptionsResId), res.getStringArray(typesResId));
	}

	/**
	 * Adds one item per row. The file is both the id and the URL of the item (its cache key).
	 */
	PlaylistBuilder addTracks(String[] files, String[] titles, String[] descriptions,
			String[] types) {
		for (int i = 0; i < files.length && !cancelled; i++) {
			items.add(new AudioItemBuilder().setId(files[i]).setUrl(files[i])
					.setTitle(titles[i]).setDescription(descriptions[i])
					.setType(typeOf(types[i])).build());
		}
		return this;
	}

	Playlist build() {
		return new Playlist(this, (byte) 0);
	}

	void cancel() {
		cancelled = true;
	}

	boolean isCancelled() {
		return cancelled;
	}
}
