/*
 * Swaps WorkManager's singleton for an instance built here just before the app's own start code
 * runs.
 */
package com.custom.starter;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

/**
 * The app as Robolectric creates it (robolectric.properties names it): on a device the manifest's
 * startup provider initializes WorkManager before Application.onCreate; this does the same, with a
 * fresh in-memory WorkManager for each test whose work runs on the calling thread and the main looper.
 */
public class HostApp extends MyApp {

    @Override
    public void onCreate() {
        // Both executors run each task inline, so work runs at once on whichever thread enqueues
        // it.
        Configuration configuration = new Configuration.Builder()
                .setExecutor(Runnable::run)
                .setTaskExecutor(Runnable::run)
                .build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        // The delegate must be set first so that MyApp's WorkManager.getInstance calls find it
        // instead of starting another.
        super.onCreate();
    }
}
