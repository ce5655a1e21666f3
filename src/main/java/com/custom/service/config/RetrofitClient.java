/*
 * Fetches a Config over HTTP and hands it to a RetrofitItemAction. getInstance builds one Retrofit
 * client, with Gson and RxJava2 adapters, on its first call. Later calls reuse that client and
 * ignore their base URL. Each request is added to the caller's CompositeDisposable, so disposing
 * it drops a result that is still pending.
 */
package com.custom.service.config;

import com.custom.model.Config;
import com.custom.service.RetrofitItemAction;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class RetrofitClient {
    private static volatile RetrofitClient instance;
    private static ConfigApi api;

    private RetrofitClient(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        api = retrofit.create(ConfigApi.class);
    }

    public static synchronized RetrofitClient getInstance(String baseUrl) {
        if (instance == null) {
            instance = new RetrofitClient(baseUrl);
        }
        return instance;
    }

    public void fetchConfig(String url, CompositeDisposable compositeDisposable, RetrofitItemAction<Config> action) {
        compositeDisposable.add(api.getConfig(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action::onSuccess, action::onFailure));
    }

    private interface ConfigApi {
        @GET
        Observable<Config> getConfig(@Url String url);
    }
}
