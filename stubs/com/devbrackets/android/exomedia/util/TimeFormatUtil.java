// Stand-in for ExoMedia's (com.devbrackets.android:exomedia) TimeFormatUtil: a duration as
// "mm:ss", or "h:mm:ss" from one hour up.
package com.devbrackets.android.exomedia.util;

import java.util.Locale;

public class TimeFormatUtil {

    public static String formatMs(long milliseconds) {
        if (milliseconds < 0) {
            return "--:--";
        }
        long seconds = milliseconds / 1000 % 60;
        long minutes = milliseconds / 60000 % 60;
        long hours = milliseconds / 3600000;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
