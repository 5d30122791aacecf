/*
 * Reads and writes one Playlist as a JSON object in the app's private file storage. load reads the
 * whole file into memory and rebuilds modes and items through PlaylistBuilder. It then overwrites
 * the built order and current index with the saved ones. save writes the same keys through a
 * temporary file. The volatile flags let cancel() be seen across threads. Afterwards a caller
 * tells a loaded, bad or abandoned file apart by playlist, hasFailed and isCancelled.
 */
package com.mivorio.dev121673.app120885;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

///////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////

/**
 * A playlist saved as JSON in the app's private files (RadioNNN_playlist.json), with the time it
 * was saved. The player state is not saved.
 */
final class PlaylistFile {

	/**
	 * Null until a successful load or the saving constructor; a cancelled or failed load leaves it
	 * null.
	 */
	Playlist playlist;
	/**
	 * Milliseconds from System.currentTimeMillis, taken by save or read back by load; 0 if neither
	 * happened.
	 */
	private long savedTime;
	private volatile boolean failed;
	private volatile boolean cancelled;

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	PlaylistFile() {
	}

	PlaylistFile(Playlist playlist) {
		this.playlist = playlist;
	}

	long getSavedTime() {
		return savedTime;
	}

	boolean hasFailed() {
		return failed;
	}

	boolean isCancelled() {
		return cancelled;
	}

	void cancel() {
		cancelled = true;
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * A missing file throws FileNotFoundException and a read error IOException. Bad content sets
	 * the failed flag instead.
	 */
	void load(Context c, String filename) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final InputStream in = c.openFileInput(filename);
		try {
			final byte[] buffer = new byte[8192];
			int n;
			// Cancellation is checked before each read of up to 8192 bytes, so a cancel stops
			// reading within one buffer.
			while (!cancelled && (n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		if (cancelled) {
			// A cancelled load leaves playlist null and failed false, so callers can tell it from
			// bad content.
			return;
		}
		try {
			// getString, getInt and getJSONArray throw JSONException for a missing or mistyped
			// key, so any absent field marks the file failed.
			final JSONObject json = new JSONObject(bytes.toString("UTF-8"));
			final PlaylistBuilder b = new PlaylistBuilder(json.getString("folder"),
					json.getString("owner"));
			b.setDescription(json.getString("description")).setImageUrl(json.getString("imageUrl"))
					.setLinkUrl(json.getString("linkUrl")).setCategory(json.getString("category"))
					.setLoadMode(PlaylistLoadMode.valueOf(json.getString("loadMode")))
					.setPlaylistMode(PlaylistMode.valueOf(json.getString("playlistMode")))
					.setRepeatMode(RepeatMode.valueOf(json.getString("repeatMode")));
			final JSONArray items = json.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				final JSONObject item = items.getJSONObject(i);
				b.items.add(new AudioItemBuilder().setId(item.getString("id"))
						.setTitle(item.getString("title")).setUrl(item.getString("url"))
						.setType(SourceType.valueOf(item.getString("type")))
						.setDescription(item.getString("description"))
						.setAlbum(item.getString("album")).setGenre(item.getString("genre"))
						.setArtwork(item.getString("artwork")).setDuration(item.getInt("duration"))
						.build());
			}
			// build() sets currentIndex to -1 and may shuffle in SHUFFLE mode. Both are
			// overwritten next, so the saved index and order win.
			final Playlist p = b.build();
			p.currentIndex = json.getInt("currentIndex");
			final JSONArray order = json.getJSONArray("order");
			// For example, 5 items with 4 order entries throws here, sets failed, and leaves
			// playlist null.
			if (order.length() != p.order.length) {
				throw new JSONException("order does not match the items");
			}
			for (int i = 0; i < p.order.length; i++) {
				p.order[i] = order.getInt(i);
			}
			savedTime = json.getLong("savedTime");
			// Assigned only after every field parsed, so a partly read file never becomes the
			// playlist.
			playlist = p;
		} catch (JSONException e) {
			failed = true;
		} catch (IllegalArgumentException e) {
			// An unknown enum name.
			failed = true;
		}
	}

	/**
	 * Writes a temporary file and renames it over the old one, so a failed save leaves no
	 * partial file.
	 */
	void save(Context c, String filename) throws IOException {
		final byte[] data;
		try {
			final JSONArray items = new JSONArray();
			for (AudioItem a : playlist.items) {
				items.put(new JSONObject().put("id", a.id).put("title", a.title).put("url", a.url)
						.put("type", a.type.name()).put("description", a.description)
						.put("album", a.album).put("genre", a.genre).put("artwork", a.artwork)
						.put("duration", a.duration));
			}
			final JSONArray order = new JSONArray();
			for (int i : playlist.order) {
				order.put(i);
			}
			// Taken before the data is built, so savedTime changes even when the write below
			// fails.
			savedTime = System.currentTimeMillis();
			data = new JSONObject().put("savedTime", savedTime).put("folder", playlist.folder)
					.put("owner", playlist.owner).put("description", playlist.description)
					.put("imageUrl", playlist.imageUrl).put("linkUrl", playlist.linkUrl)
					.put("category", playlist.category).put("loadMode", playlist.loadMode.name())
					.put("playlistMode", playlist.playlistMode.name())
					.put("repeatMode", playlist.repeatMode.name())
					.put("currentIndex", playlist.currentIndex).put("order", order)
					.put("items", items).toString().getBytes("UTF-8");
		} catch (JSONException e) {
			// JSON errors are wrapped so callers handle a single IOException type for every save
			// failure.
			throw new IOException(e);
		}
		// Checked before touching storage, and again after writing, so a cancel at either point
		// leaves no new file.
		if (cancelled) {
			throw new IOException("cancelled");
		}
		// The temporary file sits beside the target in the same private directory, which keeps the
		// rename within one directory.
		final FileOutputStream out = c.openFileOutput(filename + ".tmp", Context.MODE_PRIVATE);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		final File tmp = c.getFileStreamPath(filename + ".tmp");
		// On cancel or a failed rename the temporary file is deleted and IOException is thrown.
		if (cancelled || !tmp.renameTo(c.getFileStreamPath(filename))) {
			tmp.delete();
			throw new IOException("not saved: " + filename);
		}
	}
}
