/*
 * Adapts NetworkModule.provideJsonBinService to Dagger's Factory interface; each get() calls the
 * module again.
 */
package com.zalvofen.naturalnote;

import dagger.internal.Preconditions;

import com.zalvofen.naturalnote.Config.JsonBinService;

public final class NetworkModule_ProvideJsonBinServiceFactory implements dagger.internal.Factory<JsonBinService> {
    private final NetworkModule module;

    public NetworkModule_ProvideJsonBinServiceFactory(NetworkModule module) {

        // Checked only when assertions are enabled.
        assert module != null;
        this.module = module;
    }

    public static dagger.internal.Factory<JsonBinService> create(NetworkModule module) {
        return new NetworkModule_ProvideJsonBinServiceFactory(module);
    }

    @Override
    public JsonBinService get() {
        // A null from the module becomes a NullPointerException with this message;
        // DaggerAppComponent caches the first non-null result.
        return Preconditions.checkNotNull(
                module.provideJsonBinService(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
