package com.zalvofen.naturalnote.Config;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Retrofit interface that fetches an AppConfig as an RxJava Observable from a full URL given on
 * each call, which replaces the base URL.
 */
public interface JsonBinService {

    @GET
    Observable<AppConfig> getConfig(@Url String url);

}
