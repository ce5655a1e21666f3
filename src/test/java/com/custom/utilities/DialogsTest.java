/*
 * Drives the dialogs of Utils and Promote on a plain AppCompatActivity, choosing each branch
 * through keys in the default SharedPreferences. Results are read from Robolectric's records of
 * shown dialogs and started activities.
 */
package com.custom.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.custom.model.App;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seleuco.mame4droid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh activity; a plain
     * AppCompatActivity adds no UI of its own.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

    @Test
    public void moreGamesListsThePromotedAppsAndOpensTheStorePageOfTheOneTapped() {
        String link = "https://play.google.com/store/apps/details?id=com.puzzle";
        // Gson fills App by matching the JSON keys name, image and link to its fields.
        List<App> apps = new Gson().fromJson("[{\"name\":\"Puzzle\",\"image\":\"p.png\",\"link\":\"" + link + "\"}]",
                new TypeToken<List<App>>() {
                }.getType());

        Utils.moreGames(activity, apps);
        // Runs the posted layout pass so the list has bound its rows; without it, getChildAt(0)
        // would find no row.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.catlist);
        // Tapping the row should start an activity whose data is the app's link.
        list.getChildAt(0).performClick();

        assertEquals("Puzzle", ((TextView) list.getChildAt(0).findViewById(R.id.textName)).getText().toString());
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateDialogAsksForARating() {
        Utils.rateDialog(activity);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ratingbar).isShown());
    }

    @Test
    public void promoteShowsItsDialogOnlyInTheModeTheConfigSets() {
        Promote.setupSafeMode(activity, true);
        Promote.setupPromoteMode(activity, true);
        // With neither "removed" nor "promote" set, neither call shows an alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        prefs.edit().putBoolean("removed", true).commit();
        Promote.setupSafeMode(activity, true);
        // With "removed" set, safe mode shows an alert the user cannot dismiss.
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());

        prefs.edit().putBoolean("promote", true).commit();
        Promote.setupPromoteMode(activity, false);
        Promote.setupPromoteMode(activity, true);
        // The count covers the whole test: the non-cancelable safe-mode alert plus one from these
        // two calls. Exactly one of them shows an alert, and that one is cancelable.
        assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
    }

    @Test
    public void rateAndShareAskToRateThenToShareThenNoMore() {
        Promote.setupRateAndShare(activity);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // The rate prompt takes its message from R.string.Rating and labels its positive button
        // "Rate".
        assertEquals(activity.getString(R.string.Rating), shadowOf(rate).getMessage().toString());
        assertEquals("Rate", rate.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // Once "Rate" is false, the next call offers sharing instead.
        prefs.edit().putBoolean("Rate", false).commit();
        Promote.setupRateAndShare(activity);
        assertEquals("Share", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        prefs.edit().putBoolean("Share", false).commit();
        // With both "Rate" and "Share" false, onExit(activity, true) returns false.
        assertFalse(Utils.onExit(activity, true));
    }

    @Test
    public void shareOffersTheAppsLinkThroughAChooser() {
        Utils.share(activity);
        // share starts a chooser that wraps the actual send intent in EXTRA_INTENT; its text
        // carries the package name.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
    }
}
