/*
 * Fills the one injected field of ActivityMainNaturalNote, taking its value from a provider given
 * at construction.
 */
package com.zalvofen.naturalnote;

import com.zalvofen.naturalnote.network.AppPreferences;

import javax.inject.Provider;

/**
 * Sets ActivityMainNaturalNote.imageService from the provider. get() runs on every injection, so
 * sharing depends on the provider.
 */
public final class ActivityMainNaturalNote_MembersInjector implements dagger.MembersInjector<ActivityMainNaturalNote> {
    private final Provider<AppPreferences> unsplashServiceProvider;

    /**
     * The assert runs only when assertions are enabled, so a null provider can otherwise be stored
     * and fail later in injectMembers.
     */
    public ActivityMainNaturalNote_MembersInjector(Provider<AppPreferences> unsplashServiceProvider) {
        assert unsplashServiceProvider != null;
        this.unsplashServiceProvider = unsplashServiceProvider;
    }

    public static dagger.MembersInjector<ActivityMainNaturalNote> create(Provider<AppPreferences> unsplashServiceProvider) {
        return new ActivityMainNaturalNote_MembersInjector(unsplashServiceProvider);
    }

    @Override
    public void injectMembers(ActivityMainNaturalNote instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // A null instance is rejected before the provider is consulted, so get() never runs
            // for it.
            instance.imageService = this.unsplashServiceProvider.get();
        }
    }
}
