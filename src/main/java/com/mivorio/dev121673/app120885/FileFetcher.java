package com.mivorio.dev121673.app120885;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;

/**
 * The HTTP GET behind FileDownloader. The body goes to "<to>.part", which is renamed to the target
 * only when complete, so an unfinished download never looks cached.
 */
final class FileFetcher {

	/**
	 * Returns normally when the callback is cancelled (the partial file is deleted); an HTTP error
	 * status, an unacceptable content type or an I/O failure throws IOException.
	 */
	static void fetch(final String url, final File to, final String acceptHeader,
			final Collection<String> unacceptableMimeTypes, final DownloadCallback callback) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (acceptHeader != null) {
				connection.setRequestProperty("Accept", acceptHeader);
			}
			final int code = connection.getResponseCode();
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code);
			}
			final String type = connection.getContentType();
			if (type != null && unacceptableMimeTypes != null) {
				for (String unacceptable : unacceptableMimeTypes) {
					if (type.startsWith(unacceptable)) {
						throw new IOException("Unacceptable content type: " + type);
					}
				}
			}
			final long total = connection.getContentLength();
			final File parent = to.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			final File part = new File(to.getPath() + ".part");
			boolean complete = false;
			final InputStream in = connection.getInputStream();
			try {
				final OutputStream out = new FileOutputStream(part);
				try {
					final byte[] buffer = new byte[8192];
					long bytes = 0;
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
						bytes += count;
						if (callback.isCancelled()) {
							return;
						}
						callback.onProgress(bytes, total);
					}
				} finally {
					out.close();
				}
				if (!part.renameTo(to)) {
					throw new IOException("Unable to write '" + to + "'");
				}
				complete = true;
			} finally {
				in.close();
				if (!complete) {
					part.delete();
				}
			}
		} finally {
			connection.disconnect();
		}
	}
}
