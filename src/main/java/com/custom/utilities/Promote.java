/*
 * Shows dialogs that send the user to the app named in the "app_to_promote" preference, depending
 * on the "removed" and "promote" flags. Each setup method does nothing unless isRunning is true
 * and its flag is set. The safe-mode dialog cannot be closed with back or an outside touch; the
 * promote dialog can. setupRateAndShare only passes the activity on to Utils.onExit with true.
 */
package com.custom.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public final class Promote {

    private Promote() {

    }

    // The config marks this app "removed": the user can only move on to the app it promotes
    public static void setupSafeMode(Activity activity, Boolean isRunning) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        if (isRunning && mPrefs.getBoolean("removed", false)) {
            redirectDialog(activity, mPrefs, "This app is no longer available. Get its new version.", false);
        }
    }

    public static void setupPromoteMode(Activity activity, Boolean isRunning) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        if (isRunning && mPrefs.getBoolean("promote", false)) {
            redirectDialog(activity, mPrefs, "Try our new app!", true);
        }
    }

    public static void setupRateAndShare(Activity activity) {
        Utils.onExit(activity, true);
    }

    private static void redirectDialog(Activity activity, SharedPreferences mPrefs, String message, boolean cancelable) {
        // The preference is read once, when the dialog is built, so a later change does not reach
        // a dialog that is already showing.
        String appToPromote = mPrefs.getString("app_to_promote", "");
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("Get it", (dialog, which) -> Utils.redirectTo(activity, appToPromote))
                .create().show();
    }
}
