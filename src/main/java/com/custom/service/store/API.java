/*
 * Retrofit call to an app's store page. The Void body is thrown away, so the caller gets only the
 * status and the headers.
 */
package com.custom.service.store;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface API {
    // The store page of the app with that id
    @GET("store/apps/details")
    Observable<Response<Void>> getBody(@Query("id") String id);
}
