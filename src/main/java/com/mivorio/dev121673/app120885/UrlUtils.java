/*
 * Media URL helpers. resolveUrl turns a possibly relative path into an absolute URL, and
 * isUrlReachable sends an HTTP HEAD request and checks for a 200 reply. Both report failure as an
 * empty string or false, printing the stack trace of any caught exception.
 */
package com.mivorio.dev121673.app120885;

import android.webkit.URLUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public final class UrlUtils
{

    /**
     * An absolute http, https or rtsp path is returned unchanged. Any other path is resolved
     * against the base, so song.mp3 against a base ending in /a/list.m3u becomes that directory's
     * song.mp3. A null path, a parse error or a result that URLUtil rejects gives an empty string.
     */
    public static String resolveUrl(String path, String baseUrlAsString)
    {
        String url = "";
        if (path != null)
        {
            // Each length test runs before its substring, so short paths fail the test instead of
            // throwing.
            boolean isValidPathUrl = path.length() > 4 && "http:".equalsIgnoreCase(path.substring(0, 5))
                    || path.length() > 5 && "https:".equalsIgnoreCase(path.substring(0, 6))
                    || path.length() > 4 && "rtsp:".equalsIgnoreCase(path.substring(0, 5));
            if (isValidPathUrl)
            {
                url = path;
            }
            else
            {
                try
                {
                    URI base = new URI(baseUrlAsString);
                    URI relative = new URI(path);
                    URI resolved = base.resolve(relative);
                    if (resolved != null)
                    {
                        url = resolved.toString();
                        if (!URLUtil.isValidUrl(url))
                            url = "";
                    }
                } catch (URISyntaxException e)
                {
                    e.printStackTrace();
                    url = "";
                }
            }
        }
        return url;
    }

    /**
     * Makes a blocking network call, so on Android it must run off the main thread. Null or empty
     * input, bad syntax and I/O errors all give false.
     */
    public static boolean isUrlReachable(String urlAsString)
    {
        boolean reachable = false;
        if (urlAsString != null && urlAsString.length() > 0)
        {
            try
            {
                URI uri = new URI(urlAsString);
                URL url = uri.toURL();
                HttpURLConnection urlConnect = (HttpURLConnection) url.openConnection();
                int responseCode;
                try
                {
                    urlConnect.setRequestMethod("HEAD");
                    responseCode = urlConnect.getResponseCode();
                }
                finally
                {
                    // Runs even when the request throws, so the connection is closed before the
                    // catch blocks below handle the exception.
                    urlConnect.disconnect();
                }
                reachable = (responseCode == HttpURLConnection.HTTP_OK);
            } catch (URISyntaxException e)
            {
                e.printStackTrace();
            } catch (MalformedURLException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return reachable;
    }

}
