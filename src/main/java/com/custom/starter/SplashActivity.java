/*
 * Shows the splash layout, fetches a remote JSON config whose file name is built from the package
 * name, and applies it on success. It then opens GamesListActivity and finishes, whether the fetch
 * succeeded or failed. The FetchConfig instance is shared by the fetch, the success handler and
 * onDestroy, which each dispose it.
 */
package com.custom.starter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.gamelist.GamesListActivity;
import com.custom.model.Config;
import com.custom.service.config.FetchConfig;
import com.seleuco.mame4droid.R;

public class SplashActivity extends AppCompatActivity {

    /**
     * This field is assigned by the fetchConfig call in onCreate, so onDestroy finds it set.
     */
    private FetchConfig fetchConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        Intent intent = getIntent();
        String screen = intent.getStringExtra(EnigmaUtils.enigmatization(new byte[]{}));
        // When the launching intent carries no such extra, a fixed default screen value is used.
        if (screen == null) {
            screen = EnigmaUtils.enigmatization(new byte[]{});
        }
        Bundle bundle = new Bundle();
        bundle.putString(EnigmaUtils.enigmatization(new byte[]{}), screen);

        fetchConfig(this);
    }

    private void fetchConfig(final Context context) {
        // The file name is the package name plus _release.json; for package a.b it is
        // a.b_release.json.
        fetchConfig = new FetchConfig("https://configs.example/"
                + context.getPackageName() + "_release.json", new FetchConfig.FetchConfigAction() {
            @Override
            public void onSuccess(Config config) {
                onFetchSuccess(config, context);
            }

            @Override
            public void onFailed() {

            }
        });

        // Both outcomes end by opening the list screen, so a failed fetch never leaves the user on
        // the splash. Success applies the config before navigating.
        fetchConfig.requestData(new FetchConfig.FetchConfigAction() {
            @Override
            public void onSuccess(Config config) {
                onFetchSuccess(config, context);
                // This call resolves to the private one-argument overload below, not to
                // Activity.startActivity(Intent).
                startActivity(context);
            }

            @Override
            public void onFailed() {
                SplashActivity.this.startActivity(context);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases the fetch if the activity goes away first. On the success path
        // onFetchSuccess has already called it, so it runs twice.
        fetchConfig.safelyDispose();
    }

    private void onFetchSuccess(Config config, Context context) {
        config.applyConfig(context);
        fetchConfig.safelyDispose();
    }

    /**
     * This always opens GamesListActivity. finish() removes the splash from the back stack, so
     * pressing back does not return to it.
     */
    private void startActivity(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String remoteGames = sharedPreferences.getString("remoteGames", EnigmaUtils.enigmatization(new byte[]{}));
        sharedPreferences.getBoolean("should_load_games", true);
        remoteGames.isEmpty();
        startActivity(new Intent(this, GamesListActivity.class));
        finish();

    }
}
