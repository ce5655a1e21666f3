/*
 * Builds one Retrofit client with the RxJava2 call adapter and offers one check that runs the
 * request on the IO scheduler and reports back on the Android main thread. The generated API is
 * kept in a static field set by the private constructor, so callers reach the check through
 * getInstance.
 */
package com.custom.service.store;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.service.RetrofitItemAction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class AppApi {
    private static volatile AppApi instance;
    private static API api;

    private AppApi() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(EnigmaUtils.enigmatization(new byte[]{}))
                .client(httpClient.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        api = retrofit.create(API.class);
    }

    /**
     * The method lock and the inner block both ensure the constructor runs at most once. The
     * volatile field makes the finished instance visible to every thread.
     */
    public static synchronized AppApi getInstance() {
        if (instance == null) {
            synchronized (API.class) {
                if (instance == null) {
                    instance = new AppApi();
                }
            }
        }
        return instance;
    }

    /**
     * Because the result type is a Retrofit Response, non-2xx statuses arrive in onSuccess with
     * their code, and network or conversion errors reach onFailure. The caller keeps the returned
     * Disposable to cancel the request.
     */
    public Disposable checkIfAppIsAvailable(String id, RetrofitItemAction<Response<Void>> action) {
        return api.getBody(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action::onSuccess, action::onFailure);
    }
}
