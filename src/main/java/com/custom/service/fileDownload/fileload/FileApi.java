/*
 * Streams a file download through Retrofit and reports its progress on RxBus. An OkHttp
 * interceptor wraps every response body in FileResponseBody, which counts bytes as they are read
 * and posts a FileLoadEvent after each read. The FileCallback given to downloadFile receives the
 * Retrofit result. The call is kept in a static field so that cancelLoading can stop it. The
 * instance is built once, from the first URL it is given.
 */
package com.custom.service.fileDownload.fileload;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class FileApi {
    private static volatile FileApi instance;
    private static FileService fileService;
    /**
     * Only the latest download is held, so cancelLoading reaches only the most recently started
     * call.
     */
    private static Call<ResponseBody> loadCall;

    private FileApi(String url) {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder().body(new FileResponseBody(response.body())).build();
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.get(url).resolve("/"))
                .client(httpClient)
                .build();
        fileService = retrofit.create(FileService.class);
    }

    public static synchronized FileApi getInstance(String url) {
        if (instance == null) {
            instance = new FileApi(url);
        }
        return instance;
    }

    public void downloadFile(String url, FileCallback callback) {
        loadCall = fileService.download(url);
        loadCall.enqueue(callback);
    }

    public static void cancelLoading() {
        if (loadCall != null && !loadCall.isCanceled()) {
            loadCall.cancel();
        }
    }

    private interface FileService {
        @Streaming
        @GET
        Call<ResponseBody> download(@Url String url);
    }

    // Posts a FileLoadEvent on RxBus for each part of the body that is read
    private static class FileResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private BufferedSource bufferedSource;

        FileResponseBody(ResponseBody responseBody) {
            this.responseBody = responseBody;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The source is built once and cached, so repeated calls to source() share one byte
            // count instead of starting it again.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                    private long bytesRead;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // A read of -1 marks the end of the stream and is not counted. For a
                        // 5000-byte body, the last event carries progress 5000 and total 5000. The
                        // total is -1 when the response gives no length.
                        if (read != -1) {
                            bytesRead += read;
                            RxBus.getDefault().post(new FileLoadEvent(contentLength(), bytesRead));
                        }
                        return read;
                    }
                });
            }
            return bufferedSource;
        }
    }
}
