/*
 * Adapts NetworkModule.provideUnsplashService to Dagger's Factory interface; each get() calls the
 * module again.
 */
package com.zalvofen.naturalnote;

import dagger.internal.Preconditions;

import com.zalvofen.naturalnote.network.AppPreferences;

public final class NetworkModule_ProvideUnsplashServiceFactory implements dagger.internal.Factory<AppPreferences> {
    private final NetworkModule module;

    public NetworkModule_ProvideUnsplashServiceFactory(NetworkModule module) {
        // Checked only when assertions are enabled.
        assert module != null;
        this.module = module;
    }

    public static dagger.internal.Factory<AppPreferences> create(NetworkModule module) {
        return new NetworkModule_ProvideUnsplashServiceFactory(module);
    }

    @Override
    public AppPreferences get() {
        // A null from the module becomes a NullPointerException with this message;
        // DaggerAppComponent caches the first non-null result.
        return Preconditions.checkNotNull(
                module.provideUnsplashService(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
