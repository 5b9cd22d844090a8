/*
 * Implements AppComponent by wiring NetworkModule factories into the activity injectors. The
 * Builder supplies a NetworkModule, creating a default one when none is set, and build() runs
 * initialize() once. Each service provider is wrapped in DoubleCheck, so the first request creates
 * the Retrofit service and every later injection reuses it.
 */
package com.zalvofen.naturalnote;

import dagger.internal.Preconditions;

import com.zalvofen.naturalnote.Config.JsonBinService;
import com.zalvofen.naturalnote.network.AppPreferences;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
    private Provider<AppPreferences> unsplashServiceProvider;
    private dagger.MembersInjector<ActivityMainNaturalNote> naturalNoteInjector;
    private Provider<JsonBinService> jsonBinServiceProvider;
    private dagger.MembersInjector<ActivityMainWriter> writerInjector;

    private DaggerAppComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // The same cached provider is handed to both injectors, so ActivityMainNaturalNote and
        // ActivityMainWriter share one AppPreferences instance.
        this.unsplashServiceProvider = dagger.internal.DoubleCheck.provider(NetworkModule_ProvideUnsplashServiceFactory.create(builder.networkModule));
        this.naturalNoteInjector = ActivityMainNaturalNote_MembersInjector.create(unsplashServiceProvider);
        this.jsonBinServiceProvider = dagger.internal.DoubleCheck.provider(NetworkModule_ProvideJsonBinServiceFactory.create(builder.networkModule));
        this.writerInjector = ActivityMainWriter_MembersInjector.create(unsplashServiceProvider, jsonBinServiceProvider);
    }

    @Override
    public void injectActivityMainNaturalNote(ActivityMainNaturalNote activityMainNaturalNote) {
        naturalNoteInjector.injectMembers(activityMainNaturalNote);
    }

    @Override
    public void injectActivityMainWriter(ActivityMainWriter activityMainWriter) {
        writerInjector.injectMembers(activityMainWriter);
    }

    @Override
    public void injectActivityShowcase(ActivityShowcase activityShowcase) {
        // ActivityShowcase has no fields to fill, so a no-op injector is used.
        dagger.internal.MembersInjectors.noOp().injectMembers(activityShowcase);
    }

    public static final class Builder {
        private NetworkModule networkModule;

        private Builder() {
        }

        public AppComponent build() {
            // Leaving setNetworkModule uncalled is allowed; a fresh module is created here.
            if (networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            return new DaggerAppComponent(this);
        }

        /**
         * @deprecated This module is declared, but an instance is not used in the component.
         */
        @Deprecated
        public Builder setAppModule(AppModule appModule) {
            // The module is only checked for null and then dropped, so passing one changes nothing
            // in build().
            Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder setNetworkModule(NetworkModule networkModule) {
            // Null is rejected here with a NullPointerException rather than at build().
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }
    }
}
