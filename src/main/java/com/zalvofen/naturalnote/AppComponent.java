/*
 * Declares the three activity types that can be injected; DaggerAppComponent supplies the
 * implementation and the field values.
 */
package com.zalvofen.naturalnote;

import javax.inject.Singleton;

@Singleton
public interface AppComponent {
    void injectActivityMainNaturalNote(ActivityMainNaturalNote activityMainNaturalNote);

    void injectActivityMainWriter(ActivityMainWriter activityMainWriter);

    void injectActivityShowcase(ActivityShowcase activityShowcase);
}
