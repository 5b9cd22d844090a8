/*
 * Builds the Retrofit service interfaces that the component injects; both methods use RxJava call
 * adapters and Gson conversion.
 */
package com.zalvofen.naturalnote;

import com.zalvofen.naturalnote.Application.AppConstants;
import com.zalvofen.naturalnote.Config.JsonBinService;
import com.zalvofen.naturalnote.network.AppPreferences;

import javax.inject.Singleton;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkModule {

    /**
     * Each call builds a new Retrofit instance; sharing comes from the DoubleCheck wrapper in
     * DaggerAppComponent, not from this method. Retrofit requires the base URL to end in a slash.
     */
    @Singleton
    AppPreferences provideUnsplashService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConstants.imageServiceUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(AppPreferences.class);
    }

    @Singleton
    JsonBinService provideJsonBinService() {
        // The base URL here is a fixed literal rather than an AppConstants value.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.jsonbin.io/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(JsonBinService.class);
    }

}
