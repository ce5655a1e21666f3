package com.custom.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class Config {

    @SerializedName("admobInterstitial")
    private String admobInterstitial = "NO_LOCAL_VALUE_SHOULD_BE_SET";
    @SerializedName("promote")
    private boolean promote = false;
    @SerializedName("removed")
    private boolean removed = false;
    @SerializedName("app_to_promote")
    private String app_to_promote = EnigmaUtils.enigmatization(new byte[]{});
    @SerializedName("version_online")
    private int version_online = 0;
    @SerializedName("games")
    private int games = 2;
    @SerializedName("protectAdmob")
    private boolean protectAdmob = true;

    @SerializedName("storeApps")
    private List<StoreApp> storeApps = null;
    @SerializedName("promoteApps")
    private List<App> promoteApps = null;

    @SerializedName("remoteGames")
    private List<RemoteGame> remoteGames = null;

    public void applyConfig(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("admobInterstitial", admobInterstitial);
        editor.putBoolean("protectAdmob", protectAdmob);
        editor.putBoolean("promote", promote);
        editor.putBoolean("removed", removed);
        editor.putString("app_to_promote", app_to_promote);
        editor.putInt("version_online", version_online);
        editor.putString("storeApps", new Gson().toJson(storeApps));
        if (promoteApps != null) {
            editor.putString("promoteApps", new Gson().toJson(promoteApps));
        }
        String remoteGames = prefs.getString("remoteGames", EnigmaUtils.enigmatization(new byte[]{}));
        boolean isSet = prefs.getBoolean("force_games_via_referrer", false);
        if (games == 0 || !remoteGames.isEmpty() || isSet) {
            editor.putString("remoteGames", new Gson().toJson(this.remoteGames));
            String jsonLocal = Utils.loadJSONFromAsset(context, "games.json");
            Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}) + jsonLocal);
            editor.putString("local_remote_games", jsonLocal).apply();
        } else if (games == 1) {
            editor.putBoolean("should_load_games", false);
            editor.putBoolean("local_games", false);
        } else {
            editor.putString("unUsedRemoteGames", new Gson().toJson(this.remoteGames));
            loadGameIfTimePassed(prefs, context);
        }
        editor.apply();
    }


    private void loadGameIfTimePassed(SharedPreferences prefs, Context context) {
        long installTime = prefs.getLong("install_time", System.currentTimeMillis());
        long delta = System.currentTimeMillis() - installTime;
        Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}) + delta);
        if (delta > TimeUnit.HOURS.toMillis(1) && prefs.getBoolean("should_load_games", true))
            Utils.loadGames(context);
    }
}
