package com.brararex.application.Utils;

import android.app.AlertDialog;
import android.content.Context;

import com.brararex.application.SplashScreen;

/**
 * Shared constants and helpers: the preferences name, the network check and a plain alert.
 */
public class Util {
    /**
     * Renaming this points every reader at a different, empty preferences file.
     */
    public static final String PREF_NAME = "atm_pref";

    /**
     * The same check as SplashScreen.isOnline, under the name the other screens use.
     */
    public static boolean isOnline(Context context) {
        return SplashScreen.isOnline(context);
    }

    public static void ShowAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }
}
