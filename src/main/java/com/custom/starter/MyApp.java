/*
 * On process start, the application copies bundled raw resources into internal storage, records a
 * first-launch timestamp, schedules background work and, until it succeeds once, reads the Play
 * install referrer. Every step shares the default SharedPreferences. The flags local_games,
 * should_load_games and referrer gate the steps, and the referrer callback writes
 * remote_game_to_download and force_games_via_referrer for later readers. Work is scheduled before
 * the referrer connection starts. The referrer result arrives later through a listener, so its
 * values are not present while this onCreate runs.
 */
package com.custom.starter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;
import androidx.work.BackoffPolicy;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.garvalix.enigma.EnigmaUtils;
import com.custom.tasks.Worker1;
import com.custom.tasks.Worker2;
import com.custom.tasks.Worker3;
import com.custom.utilities.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MyApp extends MultiDexApplication {
    private static final String TAG = EnigmaUtils.enigmatization(new byte[]{});

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // When local_games is unset it defaults to true, so the raw files are copied on every
        // start until the preference is stored as false.
        if (sharedPreferences.getBoolean("local_games", true)) {
            ArrayList<String> filesNames = (ArrayList<String>) Utils.getRawFilesNames();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(EnigmaUtils.enigmatization(new byte[]{}), filesNames);
            for (String fileName : filesNames) {
                copyRawFile(fileName);
            }
        }

        storeInstallTime(sharedPreferences);

        setupWorkManagers();
        // The referrer flag is cleared only after the service answered OK and a referrer value,
        // even an empty one, was read without error. FEATURE_NOT_SUPPORTED, SERVICE_UNAVAILABLE
        // and a RemoteException leave it true, so the next launch connects again.
        if (sharedPreferences.getBoolean("referrer", true)) {
            startConnection(this);
        }
    }

    /**
     * Zero marks "not yet stored". The first launch writes its wall-clock millis, and later
     * launches find a non-zero value and leave it alone. apply() writes asynchronously.
     */
    private void storeInstallTime(SharedPreferences sharedPreferences) {
        long time = sharedPreferences.getLong("install_time", 0);
        if (time == 0) {
            SharedPreferences.Editor e = sharedPreferences.edit();
            e.putLong("install_time", System.currentTimeMillis()).apply();
        }
    }

    /**
     * startConnection returns at once. The outcome is delivered later to the listener, which reads
     * preferences through the passed context.
     */
    private void startConnection(Context context) {
        // Initialize a new InstallReferrerClient instance
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor e = sharedPreferences.edit();
                        ReferrerDetails referrerDetails;
                        try {
                            referrerDetails = referrerClient.getInstallReferrer();
                            String referrerUrl = referrerDetails.getInstallReferrer();
                            if (referrerUrl != null && !referrerUrl.isEmpty()) {
                                try {
                                    // The referrer is URL-decoded as UTF-8 before it is split, so
                                    // an encoded string such as a%3D1%26b%3D2 reaches
                                    // Utils.getQueryMap as a=1&b=2.
                                    Map<String, String> paramsMap = Utils.getQueryMap(URLDecoder.decode(referrerUrl, StandardCharsets.UTF_8.name()));
                                    // If the key is absent from the map, putString receives null,
                                    // which SharedPreferences treats as removing
                                    // remote_game_to_download.
                                    e.putString("remote_game_to_download", paramsMap.get(EnigmaUtils.enigmatization(new byte[]{}))).apply();
                                    String urlToRemoteImage = paramsMap.get(EnigmaUtils.enigmatization(new byte[]{}));
                                    if (urlToRemoteImage != null && !urlToRemoteImage.isEmpty()) {
                                        // This flag is set only when the second parameter is
                                        // present and non-empty, and nothing here resets it to
                                        // false.
                                        e.putBoolean("force_games_via_referrer", true).apply();
                                    }
                                    e.putBoolean("referrer", false).apply();
                                } catch (UnsupportedEncodingException ignored) {
                                }
                            } else {
                                e.putBoolean("referrer", false).apply();
                            }
                        } catch (RemoteException e1) {
                            e1.printStackTrace();
                        }
                        // Disconnect the Install Referrer client after reading the install referrer.
                        referrerClient.endConnection();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection could not be established.
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // Any exception from endConnection is caught and only logged as a warning, so this
                // callback never throws. The error log after it runs in every case.
                try {
                    referrerClient.endConnection();
                } catch (Exception e) {
                    Log.w(TAG, EnigmaUtils.enigmatization(new byte[]{}));
                }
                Log.e(TAG, EnigmaUtils.enigmatization(new byte[]{}));
            }
        });
    }

    /**
     * Names containing image_ go to a path built from a string replacement on the name, and other
     * names use destinationFilePath. The raw resource id is looked up by name at runtime, and
     * getIdentifier returns 0 when no resource matches.
     */
    private void copyRawFile(String name) {
        String destinationFilePath = getFilesDir().getAbsolutePath() + EnigmaUtils.enigmatization(new byte[]{}) + name + EnigmaUtils.enigmatization(new byte[]{});
        Utils.extractFileToPath(this, name.contains("image_") ? getFilesDir().getAbsolutePath()
                        + EnigmaUtils.enigmatization(new byte[]{}) + name.replace(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{})) + EnigmaUtils.enigmatization(new byte[]{}) : destinationFilePath,
                getResources().getIdentifier(EnigmaUtils.enigmatization(new byte[]{}) + name, null, getPackageName()));
    }

    /**
     * should_load_games chooses between two one-time requests and one periodic request. Each is
     * enqueued under a unique name, so calling this on every launch does not pile up duplicates.
     */
    private void setupWorkManagers() {
        Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));
        WorkManager workManager = WorkManager.getInstance(getApplicationContext());
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (sharedPreferences.getBoolean("should_load_games", true)) {
            Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(Worker1.class)
                    .setInitialDelay(1, TimeUnit.DAYS)
                    .build();
            // KEEP leaves an already pending request untouched. The one-day delay therefore counts
            // from the first enqueue, not from each app start.
            workManager.enqueueUniqueWork(EnigmaUtils.enigmatization(new byte[]{}), ExistingWorkPolicy.KEEP, workRequest);

            // With LINEAR backoff of one minute, a Worker2 that asks to retry waits about 1, then
            // 2, then 3 minutes between attempts.
            OneTimeWorkRequest workRequest2 = new OneTimeWorkRequest.Builder(Worker2.class)
                    .setInitialDelay(10, TimeUnit.MINUTES)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.MINUTES)
                    .build();
            workManager.enqueueUniqueWork(EnigmaUtils.enigmatization(new byte[]{}), ExistingWorkPolicy.KEEP, workRequest2);

        } else {
            // REPLACE cancels any existing periodic work under this name and enqueues anew. Each
            // launch that takes this branch restarts the two-day initial delay, after which the
            // worker repeats about every two days.
            PeriodicWorkRequest workRequest3 = new PeriodicWorkRequest.Builder(Worker3.class, 2, TimeUnit.DAYS)
                    .setInitialDelay(2, TimeUnit.DAYS)
                    .build();
            workManager.enqueueUniquePeriodicWork(EnigmaUtils.enigmatization(new byte[]{}), ExistingPeriodicWorkPolicy.REPLACE, workRequest3);
        }
    }
}
