/*
 * Turns a JSON list of store apps, saved in the default shared preferences under "storeApps", into
 * `DataModel` entries. Gson parses the JSON into `StoreApp` objects. Apps whose package name
 * appears in the installed-apps list are dropped. Each remaining app's link is a decoded prefix
 * followed by its package name.
 */
package com.custom.data;

import android.content.Context;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.model.DataModel;
import com.custom.model.StoreApp;
import com.custom.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PlayStoreGames {
    public static List<DataModel> get(Context context) {
        String jsonString = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("storeApps", EnigmaUtils.enigmatization(new byte[]{}));
        Log.e(EnigmaUtils.enigmatization(new byte[]{}), jsonString);
        List<DataModel> data = new ArrayList<>();
        // A missing or empty preference yields an empty list before Gson is called.
        if (jsonString == null || jsonString.isEmpty()) return data;

        List<StoreApp> dataList = new Gson().fromJson(jsonString, new TypeToken<List<StoreApp>>() {
        }.getType());
        // Gson can produce null instead of a list, for example for a JSON `null`, so this guards
        // the loop.
        if (dataList == null) return data;

        // Only offer store apps that are not installed yet
        List<String> installedApps = Utils.getInstalledApps(context, false);
        for (StoreApp app : dataList) {
            if (!installedApps.contains(app.getPkg())) {
                // The package name is appended after the decoded prefix to form the link.
                String gameLink = EnigmaUtils.enigmatization(new byte[]{}) + app.getPkg();
                DataModel game = new DataModel(app.getName(), app.getImage(), gameLink);
                data.add(game);
            }
        }
        return data;
    }
}
