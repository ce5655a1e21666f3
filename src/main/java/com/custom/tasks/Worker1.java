/*
 * A WorkManager job that runs Utils.loadGames and reports success once it returns, so WorkManager
 * never retries it.
 */
package com.custom.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.custom.utilities.Utils;

public class Worker1 extends Worker {

    public Worker1(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Utils.loadGames(getApplicationContext());
        return Result.success();
    }
}
