/*
 * Feeds a ListView from one Playlist without copying its items. getCount and getView read the held
 * playlist on every call, and rows are recycled through a ViewHolder stored in each row's tag.
 * setPlaylist swaps the source and triggers a redraw. Changes to the playlist's current index or
 * player state show only after notifyDataSetChanged.
 */
package com.mivorio.dev121673.app120885;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

///////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////

/**
 * One row per track of a playlist, in the screen's row layout: the title, the description, and on
 * the current row a playing or paused icon.
 */
final class PlaylistAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final int rowLayoutResId;
	/**
	 * May be null. getCount then reports 0, so the list asks for no rows or items.
	 */
	private Playlist playlist;

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	PlaylistAdapter(Context context, Playlist playlist, int rowLayoutResId) {
		this.inflater = LayoutInflater.from(context);
		this.playlist = playlist;
		this.rowLayoutResId = rowLayoutResId;
	}

	void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
		// The ListView re-reads getCount and rebinds the visible rows for the new playlist.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return playlist == null ? 0 : playlist.size();
	}

	@Override
	public Object getItem(int position) {
		return playlist.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id names a different track after the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;
		// A row is inflated and its three views are looked up only when the list has no recycled
		// row. Recycled rows reuse the holder from their tag.
		if (row == null) {
			row = inflater.inflate(rowLayoutResId, parent, false);
			holder = new ViewHolder();
			holder.titleView = row.findViewById(R.id.row_title);
			holder.subtitleView = row.findViewById(R.id.row_subtitle);
			holder.iconView = row.findViewById(R.id.row_icon);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		final AudioItem item = playlist.getItem(position);
		// An empty title shows the no_title string resource instead of a blank line.
		if (item.getTitle().length() == 0) {
			holder.titleView.setText(R.string.no_title);
		} else {
			holder.titleView.setText(item.getTitle());
		}
		holder.subtitleView.setText(item.getDescription());
		// isCurrentIndex is false for -1, so no row gets an icon while nothing is current. Paused
		// shows the pause icon; any other state, Stopped included, shows play.
		if (playlist.isCurrentIndex(position)) {
			holder.iconView.setImageResource(playlist.getPlayerState() == PlayerState.Paused
					? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		} else {
			// A recycled row may still carry the icon of the row it showed before, so it is
			// cleared here.
			holder.iconView.setImageDrawable(null);
		}
		return row;
	}
}
