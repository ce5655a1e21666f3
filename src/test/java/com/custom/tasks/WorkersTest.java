/*
 * Runs Worker2 through WorkManager twice and checks that its outcome depends on the install_time
 * stored in the default preferences.
 */
package com.custom.tasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.preference.PreferenceManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WorkersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void worker2RetriesUntilAnHourHasPassedSinceTheInstall() throws Exception {
        WorkInfo early = runWorker2();
        assertEquals(WorkInfo.State.ENQUEUED, early.getState());
        // ENQUEUED after one attempt means the worker ran once and asked for a retry, which
        // WorkManager holds back for its backoff delay.
        assertEquals(1, early.getRunAttemptCount());

        // Sixty-one minutes back puts the install just over an hour ago; the next run uses a new
        // request, so its state reflects that run alone.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("install_time", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(61)).commit();
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker2().getState());
    }

    private WorkInfo runWorker2() throws Exception {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(Worker2.class);
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.enqueue(request);
        // Runs whatever the work posted to the main looper before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        return workManager.getWorkInfoById(request.getId()).get();
    }
}
