/*
 * Robolectric tests that fetch a config from a MockWebServer through RetrofitClient and apply it
 * to shared preferences. fetch queues one response, starts the request and idles the main looper
 * until one callback has run. It returns true once onSuccess has applied the config, and false
 * when onFailure ran.
 */
package com.custom.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.custom.MainLooper;
import com.custom.data.RemoteGames;
import com.custom.service.RetrofitItemAction;
import com.custom.service.config.RetrofitClient;
import com.custom.utilities.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.disposables.CompositeDisposable;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /**
     * The JSON without its opening brace, so each case can put "{" and its own "games" value in
     * front.
     */
    private static final String GAMES = "\"admobInterstitial\":\"ad-unit\","
            + "\"promoteApps\":[{\"name\":\"Puzzle\",\"image\":\"p.png\",\"link\":\"https://example.org/puzzle\"}],"
            + "\"remoteGames\":[{\"name\":\"Pong\",\"image\":\"pong.png\",\"link\":\"http://127.0.0.1/pong.zip\"}]}";

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void fetchedConfigIsAppliedByItsGamesMode() throws Exception {
        // Starting with "remoteGames" empty lets the second case show that mode 2 leaves it
        // unchanged and stores the games under "unUsedRemoteGames".
        prefs.edit().putString("remoteGames", "").commit();

        // games 1: no remote games, and no bundled ones either
        assertTrue(fetch(new MockResponse().setBody("{\"games\":1," + GAMES)));
        assertEquals("ad-unit", prefs.getString("admobInterstitial", null));
        // Reading the apps back through Utils.getAppsList shows that the "promoteApps" array
        // reached the place that method reads from.
        assertEquals("Puzzle", Utils.getAppsList(context).get(0).getName());
        // Both flags are read with true as the default, so false proves that mode 1 wrote them.
        assertFalse(prefs.getBoolean("local_games", true));
        assertFalse(prefs.getBoolean("should_load_games", true));

        // games 2: remote games kept aside until an hour has passed since the install
        assertTrue(fetch(new MockResponse().setBody("{\"games\":2," + GAMES)));
        assertEquals("Pong", RemoteGames.get(prefs.getString("unUsedRemoteGames", null)).get(0).getName());
        assertEquals("", prefs.getString("remoteGames", null));
    }

    @Test
    public void failedFetchReachesOnFailure() throws Exception {
        // With a 404, the Retrofit Observable emits an HttpException, which reaches onFailure, so
        // fetch returns false.
        assertFalse(fetch(new MockResponse().setResponseCode(404)));
    }

    private boolean fetch(MockResponse response) throws Exception {
        server.enqueue(response);
        // A one-slot array holds the outcome because the anonymous callback can change only its
        // contents; null means that no answer has arrived yet.
        Boolean[] applied = new Boolean[1];
        RetrofitClient.getInstance(server.url("/").toString()).fetchConfig(server.url("/config.json").toString(),
                new CompositeDisposable(), new RetrofitItemAction<Config>() {
                    @Override
                    public void onSuccess(Config config) {
                        config.applyConfig(context);
                        applied[0] = true;
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        applied[0] = false;
                    }
                });
        // Both callbacks are posted to the main thread by AndroidSchedulers.mainThread, and under
        // Robolectric's paused looper that needs idling.
        MainLooper.idleUntil(() -> applied[0] != null);
        return applied[0];
    }
}
