/*
 * Fills the two injected fields of ActivityMainWriter from two providers. DaggerAppComponent
 * builds it with the same cached AppPreferences provider that it gives
 * ActivityMainNaturalNote_MembersInjector, so both activities receive one shared service.
 */
package com.zalvofen.naturalnote;

import com.zalvofen.naturalnote.Config.JsonBinService;
import com.zalvofen.naturalnote.network.AppPreferences;

import javax.inject.Provider;

public final class ActivityMainWriter_MembersInjector implements dagger.MembersInjector<ActivityMainWriter> {
    private final Provider<AppPreferences> unsplashServiceProvider;
    private final Provider<JsonBinService> jsonBinServiceProvider;

    /**
     * The null checks run only when assertions are enabled; otherwise a null provider is stored
     * and fails at injection.
     */
    public ActivityMainWriter_MembersInjector(Provider<AppPreferences> unsplashServiceProvider, Provider<JsonBinService> jsonBinServiceProvider) {
        assert unsplashServiceProvider != null;
        this.unsplashServiceProvider = unsplashServiceProvider;
        assert jsonBinServiceProvider != null;
        this.jsonBinServiceProvider = jsonBinServiceProvider;
    }

    public static dagger.MembersInjector<ActivityMainWriter> create(Provider<AppPreferences> unsplashServiceProvider, Provider<JsonBinService> jsonBinServiceProvider) {
        return new ActivityMainWriter_MembersInjector(unsplashServiceProvider, jsonBinServiceProvider);
    }

    @Override
    public void injectMembers(ActivityMainWriter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Fields are set in order, so if the first get() throws, jsonBinService is left unset.
            instance.imageService = this.unsplashServiceProvider.get();
            instance.jsonBinService = this.jsonBinServiceProvider.get();
        }
    }
}
