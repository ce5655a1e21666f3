/*
 * Turns a JSON array of remote games into list items, keeping each entry's name, image and link.
 * Null or empty text gives an empty list, and so does JSON that Gson parses to null, such as the
 * text "null".
 */
package com.custom.data;

import com.custom.model.DataModel;
import com.custom.model.RemoteGame;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RemoteGames {
    public static List<DataModel> get(String json) {
        List<DataModel> data = new ArrayList<>();
        if (json == null || json.isEmpty()) return data;

        List<RemoteGame> dataList = new Gson().fromJson(json, new TypeToken<List<RemoteGame>>() {
        }.getType());
        if (dataList == null) return data;

        for (RemoteGame game : dataList) {
            data.add(new DataModel(game.getName(), game.getImage(), game.getLink()));
        }
        return data;
    }
}
