/*
 * Holds two unrelated static helpers. One reports whether the device has a connected active
 * network. The other turns a server timestamp into a day, short month and year label.
 */
package com.lorlezo.monk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatter {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A missing active network gives null, which counts as offline in the same way as a known
        // network that is not connected.
        return info != null && info.isConnected();
    }

    // The server's "yyyy-MM-dd HH:mm:ss" as a short date; a prayer not prayed yet has no date
    public static String format(String date) {
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date));
        } catch (ParseException e) {
            // Text that does not parse, such as an empty string, lands here and yields an empty
            // label instead of an error.
            return "";
        }
    }
}
