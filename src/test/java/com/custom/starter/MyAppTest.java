/*
 * Checks what the app does at start, which Robolectric runs through HostApp before each test: it
 * writes an install time once to the default preferences and enqueues workers. The queue is read
 * back from WorkManager by state.
 */
package com.custom.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void startStoresTheInstallTimeOnceAndSchedulesTheLoadingOfGames() throws Exception {
        long installTime = prefs.getLong("install_time", 0);
        // A value above zero shows that the start run before the test already wrote it.
        assertTrue(installTime > 0);
        assertEquals(Arrays.asList("com.custom.tasks.Worker1", "com.custom.tasks.Worker2"), scheduledWorkers());

        // Once the games are loaded, a later start schedules only the periodic Worker3
        prefs.edit().putBoolean("should_load_games", false).commit();
        // app is a HostApp, so this also installs a new WorkManager with an empty in-memory store
        // before MyApp runs, which is why Worker1 and Worker2 from the first start are no longer
        // listed.
        app.onCreate();
        assertEquals(installTime, prefs.getLong("install_time", 0));
        assertEquals(Arrays.asList("com.custom.tasks.Worker3"), scheduledWorkers());
    }

    private List<String> scheduledWorkers() throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfos(WorkQuery.Builder
                .fromStates(Arrays.asList(WorkInfo.State.ENQUEUED)).build()).get();
        String[] workers = new String[infos.size()];
        for (int i = 0; i < workers.length; i++) {
            // WorkManager tags each request with its worker's class name, and the test reads that
            // tag as the first one.
            workers[i] = infos.get(i).getTags().iterator().next();
        }
        // Sorted because the query returns work in no fixed order.
        Arrays.sort(workers);
        return Arrays.asList(workers);
    }
}
