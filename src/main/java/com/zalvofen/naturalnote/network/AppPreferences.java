/*
 * Retrofit service: a GET to the relative path list returns the image records as an RxJava
 * Observable.
 */
package com.zalvofen.naturalnote.network;

import java.util.List;

import retrofit2.http.GET;

import rx.Observable;

/**
 * The image-list web service. NetworkModule builds it on the image host's base URL.
 */
public interface AppPreferences {

    @GET("list")
    Observable<List<ImageRecord>> fetchImages();

}
