package com.mivorio.dev121673.app120885;

import java.util.Locale;

/**
 * Formats a time in milliseconds for the time views: "m:ss", or "h:mm:ss" from one hour.
 */
final class TimeFormatter
{
    static String format(int ms)
    {
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        if (hours > 0)
        {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }
}
