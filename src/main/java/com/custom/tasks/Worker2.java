/*
 * Loads the games the same way Worker1 does, but only after the stored "install_time" is more than
 * an hour old. Until then it asks WorkManager to retry, and WorkManager's backoff decides when the
 * next run happens.
 */
package com.custom.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.custom.utilities.Utils;

import java.util.concurrent.TimeUnit;

public class Worker2 extends Worker {

    public Worker2(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    // The games are loaded once an hour has passed since the install, else the work is retried
    @NonNull
    @Override
    public Result doWork() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // If "install_time" has not been stored, it defaults to now, so the job keeps retrying.
        // The check uses <=, so an install exactly 60 minutes ago still retries, and one 61
        // minutes ago loads.
        long installTime = prefs.getLong("install_time", System.currentTimeMillis());
        if (System.currentTimeMillis() - installTime <= TimeUnit.HOURS.toMillis(1)) {
            return Result.retry();
        }
        Utils.loadGames(getApplicationContext());
        return Result.success();
    }
}
