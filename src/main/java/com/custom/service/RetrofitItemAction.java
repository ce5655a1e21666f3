package com.custom.service;

import android.util.Log;

import com.garvalix.enigma.EnigmaUtils;

public class RetrofitItemAction <T> {

    private static final String TAG = RetrofitItemAction.class.getName();

    public void onSuccess(T items) {
        logList(items);
    }

    public void onFailure(Throwable throwable) {
        Log.e(TAG, EnigmaUtils.enigmatization(new byte[]{}));
    }

    private void logList(T items) {
        if (items != null) Log.e(TAG, EnigmaUtils.enigmatization(new byte[]{}) + items.toString());
    }
}
