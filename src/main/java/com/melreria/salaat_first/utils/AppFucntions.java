package com.melreria.salaat_first.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.melreria.salaat_first.R;

import java.util.ArrayList;
import java.util.List;

public class AppFucntions {

    private static final int lineLength = 40;

    /**
     * The minutes PrayTime.tune adds to Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib and Isha, from
     * the offsets stored for each prayer and for sunrise (Chorouq). Sunset has none.
     */
    public static int[] getTunes(Context context) {
        PreferencesHelper preferences = new PreferencesHelper(context);
        return new int[]{preferences.getOffsetFajr(), preferences.getOffsetChorouq(), preferences.getOffsetDohr(), preferences.getOffsetAsr(),
                0, preferences.getOffsetMaghrib(), preferences.getOffsetIchae()};
    }

    /**
     * Wraps a text at word boundaries into lines of at most 40 characters (a longer word stays
     * whole), for a notification's inbox style.
     */
    public static List<String> splitTextToLine(String text) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > lineLength) {
                lines.add(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        if (line.length() > 0) lines.add(line.toString());
        return lines;
    }

    /**
     * The message shown for a failed web request, by kind of failure.
     */
    public static String getErrorRequest(VolleyError error, Context context) {
        int message;
        if (error instanceof NoConnectionError) {
            message = R.string.message_error_no_connection;
        } else if (error instanceof TimeoutError) {
            message = R.string.message_error_timeout;
        } else if (error instanceof AuthFailureError) {
            message = R.string.message_error_auth;
        } else if (error instanceof ServerError) {
            message = R.string.message_error_server;
        } else if (error instanceof ParseError) {
            message = R.string.message_error_parse;
        } else {
            message = R.string.message_error_http;
        }
        return context.getString(message);
    }
}
