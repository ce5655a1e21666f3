/*
 * Adds nothing to Worker1. Being a separate class lets WorkManager schedule this work apart from
 * Worker1's, with the same doWork.
 */
package com.custom.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

// The same loading as Worker1, scheduled every two days once the games are loaded
public class Worker3 extends Worker1 {

    public Worker3(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
}
