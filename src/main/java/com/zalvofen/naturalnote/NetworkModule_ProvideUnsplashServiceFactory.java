package com.zalvofen.naturalnote;

import a.a.d;

import com.zalvofen.naturalnote.network.AppPreferences;

/**
 * get() calls the module on every call, so each call builds a new client unless the caller caches
 * it.
 */
public final class NetworkModule_ProvideUnsplashServiceFactory implements a.a.b_2<AppPreferences> {
    private final NetworkModule module;

    public NetworkModule_ProvideUnsplashServiceFactory(NetworkModule module) {
        assert module != null;
        this.module = module;
    }

    public static a.a.b_2<AppPreferences> create(NetworkModule module) {
        return new NetworkModule_ProvideUnsplashServiceFactory(module);
    }

    @Override
    public AppPreferences get() {
        return d.a(
                module.provideUnsplashService(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
