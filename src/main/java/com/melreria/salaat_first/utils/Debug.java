package com.melreria.salaat_first.utils;

import android.util.Log;

/**
 * The project's log call.
 */
public class Debug {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
