/*
 * Robolectric tests for downloading a game through FileApi and FileCallback from a MockWebServer,
 * for copying and deleting game files through Utils, and for running a game when no interstitial
 * is loaded. download starts the request and idles the main looper until the callback has recorded
 * a file or a failure. The callback subclass stores the last progress pair and the outcome in
 * fields, which the tests then check.
 */
package com.custom.service.fileDownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.preference.PreferenceManager;

import com.custom.MainLooper;
import com.custom.ads.AdmobUtils;
import com.custom.service.fileDownload.fileload.FileApi;
import com.custom.service.fileDownload.fileload.FileCallback;
import com.custom.utilities.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class GameFilesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds the last reported bytes read and the total, in that order.
     */
    private final long[] progress = new long[2];
    private File downloaded;
    private Throwable failure;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadWritesTheGameAndReportsItsProgress() throws Exception {
        byte[] game = new byte[5000];
        // A non-zero last byte makes a file that is cut short or filled with zeros differ from the
        // expected bytes.
        game[4999] = 7;
        server.enqueue(new MockResponse().setBody(new Buffer().write(game)));

        download();

        assertEquals(new File(context.getFilesDir(), "pong.zip"), downloaded);
        assertArrayEquals(game, Files.readAllBytes(downloaded.toPath()));
        // Both values are 5000 because the last event follows the whole body and the mock server
        // sends a Content-Length.
        assertEquals(5000, progress[0]);
        assertEquals(5000, progress[1]);
    }

    @Test
    public void failedOrCancelledDownloadReachesOnFailure() throws Exception {
        // The server drops the connection before answering, so the call itself fails.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        download();
        assertNotNull(failure);

        // A server's error page, or a connection lost in the middle of the game, is no game
        for (MockResponse broken : new MockResponse[]{new MockResponse().setResponseCode(404),
                new MockResponse().setBody(new Buffer().write(new byte[5000])).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY)}) {
            failure = null;
            server.enqueue(broken);
            download();
            assertNotNull(failure);
            // downloaded staying null shows that onSuccess was never called for an error page or a
            // broken body.
            assertNull(downloaded);
        }

        failure = null;
        // The two-second delay before the headers keeps the call pending long enough for
        // cancelLoading to stop it before any answer arrives.
        server.enqueue(new MockResponse().setBody("late").setHeadersDelay(2, TimeUnit.SECONDS));
        FileApi.getInstance(server.url("/").toString()).downloadFile(server.url("/pong.zip").toString(), callback());
        // cancelLoading reaches this call because FileApi kept it as the latest one.
        FileApi.cancelLoading();
        MainLooper.idleUntil(() -> failure != null);
        assertNotNull(failure);
        assertNull(downloaded);
    }

    @Test
    public void pickedGameIsCopiedAndAHeldGameDeleted() throws Exception {
        File game = new File(context.getFilesDir(), "picked.zip");
        Files.write(game.toPath(), new byte[]{1});

        // A file of another size under the same name is replaced
        assertTrue(Utils.copyFile(new ByteArrayInputStream(new byte[]{4, 2}), game.getPath()).blockingFirst());
        assertArrayEquals(new byte[]{4, 2}, Files.readAllBytes(game.toPath()));

        // blockingFirst waits for deleteFile's first value, which is true here once the file has
        // been removed.
        assertTrue(Utils.deleteFile(game.getPath()).blockingFirst());
        assertFalse(game.exists());
    }

    @Test
    public void localGameRunsAtOnceWhenNoInterstitialIsLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With "protectAdmob" false, initInterstitial skips the authorization check and requests
        // an ad. That ad is not loaded yet when it is shown, so showInterstitialAd runs the
        // callback at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("protectAdmob", false).commit();
        boolean[] ran = new boolean[1];

        AdmobUtils.showInterstitialAd(AdmobUtils.initInterstitial("ad-unit", activity), true, activity, () -> ran[0] = true);

        assertTrue(ran[0]);
    }

    private void download() throws Exception {
        FileApi.getInstance(server.url("/").toString()).downloadFile(server.url("/pong.zip").toString(), callback());
        MainLooper.idleUntil(() -> downloaded != null || failure != null);
    }

    private FileCallback callback() {
        // FileCallback is given the folder and the file name to write, here files/pong.zip, which
        // the first test checks.
        return new FileCallback(context.getFilesDir().getPath(), "pong.zip") {
            @Override
            public void onSuccess(File file) {
                // Calling super.onSuccess keeps FileCallback's own handling in place before the
                // test records the file.
                super.onSuccess(file);
                downloaded = file;
            }

            @Override
            public void progress(long progressed, long total) {
                progress[0] = progressed;
                progress[1] = total;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                failure = t;
            }
        };
    }
}
