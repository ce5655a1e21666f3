/*
 * Robolectric tests for the game list. They cover building it from stored store apps and remote
 * JSON, filtering and clicks in GameAdapter, and copying a file picked through the content
 * resolver. Each test sets its input through shadows or shared preferences, drives the code, then
 * checks what reaches the list, the adapter or the started activity. Asynchronous results are
 * awaited with MainLooper.
 */
package com.custom.gamelist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.custom.MainLooper;
import com.custom.data.PlayStoreGames;
import com.custom.data.RemoteGames;
import com.custom.model.DataModel;
import com.seleuco.mame4droid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameListTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storeAppsAlreadyInstalledAreLeftOut() {
        // Registering a launcher activity for this package on the shadow PackageManager makes
        // PlayStoreGames treat the game as installed.
        ResolveInfo installed = new ResolveInfo();
        installed.activityInfo = new ActivityInfo();
        installed.activityInfo.applicationInfo = new ApplicationInfo();
        installed.activityInfo.applicationInfo.packageName = "com.installed.game";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), installed);
        // commit writes the preference synchronously, so PlayStoreGames reads the new value right
        // away.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("storeApps",
                "[{\"pkg\":\"com.installed.game\",\"name\":\"Installed\",\"image\":\"i.png\"},"
                        + "{\"pkg\":\"com.new.game\",\"name\":\"New\",\"image\":\"n.png\"}]").commit();

        List<DataModel> games = PlayStoreGames.get(context);

        assertEquals(1, games.size());
        assertEquals("New", games.get(0).getName());
        // Only the ending of the link is checked, so any store URL that ends in the package name
        // passes.
        assertTrue(games.get(0).getGame_link().endsWith("com.new.game"));
    }

    @Test
    public void remoteGamesComeFromTheirJsonAndMatchLocalGamesByName() {
        assertTrue(RemoteGames.get(null).isEmpty());
        assertTrue(RemoteGames.get("").isEmpty());
        // Gson parses the text "null" to a null list, which covers the null check in RemoteGames.
        assertTrue(RemoteGames.get("null").isEmpty());

        DataModel pong = RemoteGames.get("[{\"name\":\"Pong\",\"image\":\"pong.png\",\"link\":\"http://127.0.0.1/pong.zip\"}]").get(0);
        assertEquals("http://127.0.0.1/pong.zip", pong.getGame_link());
        // A downloaded game comes back as a local file under its stored name: the same game
        assertTrue(Arrays.asList(new DataModel("Pong", "pong", "/data/pong.zip")).contains(pong));
    }

    @Test
    public void searchFiltersTheListByNameAndTheEmptyTextFollowsTheList() throws Exception {
        TextView emptyText = new TextView(context);
        List<DataModel> games = new ArrayList<>(Arrays.asList(new DataModel("Pac Man", "pac", "/pac.zip"),
                new DataModel("Space Invaders", "space", "/space.zip")));
        GameAdapter adapter = new GameAdapter(context, new ArrayList<>(), R.layout.card, emptyText, null);
        assertEquals(View.VISIBLE, emptyText.getVisibility());
        adapter.setDatalist(games);
        assertEquals(View.INVISIBLE, emptyText.getVisibility());

        // The query has a leading space and a different case, so it matches "Space Invaders" only
        // if filtering ignores both.
        adapter.getFilter().filter(" SPACE");
        // Filtering runs on a worker thread and publishes its result through the main looper, so
        // the looper is idled until the count changes.
        MainLooper.idleUntil(() -> adapter.getItemCount() == 1);
        assertEquals("Space Invaders", adapter.getDatalist().get(0).getName());

        // An empty query brings back both games.
        adapter.getFilter().filter("");
        MainLooper.idleUntil(() -> adapter.getItemCount() == 2);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void tappingOrHoldingACardHandsItsGameToTheList() {
        DataModel game = new DataModel("Pac Man", "pac", "/pac.zip");
        // One slot per callback, so each assertion shows which listener received the game.
        DataModel[] tapped = new DataModel[2];
        GameAdapter adapter = new GameAdapter(context, Arrays.asList(game), R.layout.card, new TextView(context),
                new GameAdapter.ItemListener() {
                    @Override
                    public void onItemClick(DataModel item) {
                        tapped[0] = item;
                    }

                    @Override
                    public void onLongItemClick(DataModel item) {
                        tapped[1] = item;
                    }
                });
        // A bare FrameLayout is enough of a parent to inflate R.layout.card outside a
        // RecyclerView.
        GameAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);

        assertEquals("Pac Man", ((TextView) holder.itemView.findViewById(R.id.textName)).getText().toString());
        holder.itemView.performClick();
        holder.itemView.performLongClick();
        // assertSame is used because DataModel equality compares names only; the listener must
        // receive the very object that was bound.
        assertSame(game, tapped[0]);
        assertSame(game, tapped[1]);
    }

    @Test
    public void pickedFileIsCopiedUnderItsOwnName() throws Exception {
        // The activity is created without running its lifecycle; only onActivityResult and its
        // content resolver are used.
        GamesListActivity list = Robolectric.buildActivity(GamesListActivity.class).get();
        Uri picked = Uri.parse("content://files.example/7");
        RoboCursor names = new RoboCursor();
        names.setColumnNames(Arrays.asList(OpenableColumns.DISPLAY_NAME));
        // The cursor provides the one row the activity reads for the display name, and the
        // registered stream provides the two bytes to copy.
        names.setResults(new Object[][]{{"roms/pong.zip"}});
        shadowOf(list.getContentResolver()).setCursor(picked, names);
        shadowOf(list.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{4, 2}));

        list.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(picked));
        // The activity is started only after the copy finishes off the main thread, so the test
        // waits for a started intent.
        MainLooper.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        // The copied path arrives as the extra stored under the null key.
        String copied = shadowOf(list).getNextStartedActivity().getStringExtra(null);
        // The provider's folders are not the app's: only the file's own name is kept
        assertTrue(copied.startsWith(context.getFilesDir().getPath()) && copied.endsWith("pong.zip") && !copied.contains("roms"));
        assertArrayEquals(new byte[]{4, 2}, Files.readAllBytes(new File(copied).toPath()));
    }
}
