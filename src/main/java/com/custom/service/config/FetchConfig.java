package com.custom.service.config;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.model.Config;
import com.custom.service.RetrofitItemAction;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class FetchConfig {

    private Disposable internetDisposable;
    private CompositeDisposable compositeDisposable;
    private Boolean isRequested = false;
    private String downloadLink;

    public FetchConfig(String downloadLink, FetchConfigAction fetchConfigAction) {
        this.downloadLink = downloadLink;
        compositeDisposable = new CompositeDisposable();
        internetDisposable =
                ReactiveNetwork.observeInternetConnectivity()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(isConnectedToInternet -> {
                            if (isConnectedToInternet && isRequested) requestData(fetchConfigAction);
                        });
    }

    public void requestData(FetchConfigAction fetchConfigAction) {
        String baseLink;
        try {
            URL url = new URL(downloadLink);
            baseLink = url.getProtocol() + EnigmaUtils.enigmatization(new byte[]{}) + url.getHost();
        } catch (MalformedURLException e) {
            return;
        }

        RetrofitClient.getInstance(baseLink).fetchConfig(downloadLink, compositeDisposable, new RetrofitItemAction<Config>() {
            @Override
            public void onSuccess(Config items) {
                super.onSuccess(items);
                fetchConfigAction.onSuccess(items);
                isRequested = false;
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                fetchConfigAction.onFailed();
                if (throwable instanceof IOException) {
                    isRequested = true;
                }
            }
        });
    }

    public void safelyDispose() {
        safelyDispose(internetDisposable, compositeDisposable);
    }

    private void safelyDispose(Disposable... disposables) {
        for (Disposable subscription : disposables) {
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        }
    }

    public interface FetchConfigAction {

        void onSuccess(Config config);

        void onFailed();
    }

}
