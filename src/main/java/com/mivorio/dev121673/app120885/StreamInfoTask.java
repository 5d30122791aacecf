package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the Shoutcast (v1) status of a live stream off the UI thread and passes the StreamInfo
 * to the listener unless the task is cancelled. Only params[0], the stream's URL, is read; the
 * status is the server's /7.html, whose body is "cur,status,peak,max,unique,bitrate,songtitle".
 * Any failure gives StreamInfo.empty().
 */
final class StreamInfoTask
		extends
		AsyncTask<String, Void, StreamInfo>
		implements TrackInfoTask {

	StreamInfoTask(StreamInfoListener2 listener) {
		this.listener = listener;
	}

	protected final StreamInfo doInBackground(String... urls) {
		try {
			URL stream = new URL(urls[0]);
			HttpURLConnection conn = (HttpURLConnection) new URL(stream.getProtocol(), stream
					.getHost(), stream.getPort(), "/7.html").openConnection();
			StringBuilder body = new StringBuilder();
			try {
				// The server answers with the status page only to a browser.
				conn.setRequestProperty("User-Agent", "Mozilla/5.0");
				BufferedReader in = new BufferedReader(new InputStreamReader(conn
						.getInputStream(), "UTF-8"));
				try {
					for (String line; (line = in.readLine()) != null;) {
						body.append(line);
					}
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			// The song title may contain commas, hence at most 7 parts.
			String[] p = body.toString().replaceAll("<[^>]*>", "").split(",", 7);
			return new StreamInfo(Integer.parseInt(p[1].trim()), Integer.parseInt(p[0].trim()),
					Integer.parseInt(p[2].trim()), Integer.parseInt(p[3].trim()), Integer
							.parseInt(p[4].trim()), Integer.parseInt(p[5].trim()), p[6]);
		} catch (Exception e) {
			e.printStackTrace();
			return StreamInfo.empty();
		}
	}

	/**
	 * Dropping the listener means a cancelled task never reports back.
	 */
	protected final void onCancelled() {
		listener = null;
	}

	protected final void onPostExecute(StreamInfo result) {
		if (!isCancelled() && listener != null) {
			listener.onStreamInfo(result);
		}
	}

	private StreamInfoListener2 listener;
}
