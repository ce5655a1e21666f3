package com.custom.service.fileDownload.fileload;

import android.util.Log;

import com.garvalix.enigma.EnigmaUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class FileCallback implements Callback<ResponseBody> {

    private final CompositeDisposable rxSubscriptions = new CompositeDisposable(),
            saveFileSubscriptions = new CompositeDisposable();
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
        subscribeLoadProgress();
    }

    public abstract void progress(final long progress, final long total);

    public void onSuccess(File file) {
        unsubscribe();
    }

    @Override
    public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
        saveFileSubscriptions.add(Observable.fromCallable(() -> {
            if (response != null) saveFile(response);
            return true;
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    File file = new File(destFileDir);
                    onSuccess(new File(file, destFileName));
                }, throwable -> {
                    onFailure(call, throwable);
                    Log.e(EnigmaUtils.enigmatization(new byte[]{}), throwable.toString());
                })
        );

    }

    private void saveFile(Response<ResponseBody> response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len;
        FileOutputStream fos = null;
        try {
            ResponseBody body = response.body();
            // An error response has no body: the download failed
            if (body == null) throw new IOException("HTTP " + response.code());
            is = body.byteStream();
            File file = new File(destFileDir);
            if (!file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.mkdirs();
            }
            File destFile = new File(file, destFileName);
            fos = new FileOutputStream(destFile);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException ignored) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
        }
    }


    private void subscribeLoadProgress() {
        rxSubscriptions.add(RxBus.getDefault().toObservable(FileLoadEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> progress(event.getProgress(), event.getTotal())));
    }

    private void unsubscribe() {
        if (!rxSubscriptions.isDisposed()) rxSubscriptions.dispose();
        if (!saveFileSubscriptions.isDisposed()) saveFileSubscriptions.dispose();
    }

}
