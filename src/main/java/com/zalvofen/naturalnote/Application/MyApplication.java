/*
 * Application subclass that, on start, stores itself as a static context, opens the ObjectBox
 * store, sets Firebase Remote Config defaults, and builds the Dagger component and the shared
 * tag-label settings. Its static getters hand that context, the in-memory AppConfig, font loaders
 * and the label settings to the rest of the app, so they depend on onCreate having run first.
 * Whether the remote config should be fetched again is decided from the in-memory AppConfig
 * together with the fetch time kept in preferences.
 */
package com.zalvofen.naturalnote.Application;

import android.content.Context;
import android.graphics.Typeface;
import android.support.multidex.MultiDexApplication;

import com.zalvofen.naturalnote.AppComponent;
import com.zalvofen.naturalnote.AppModule;
import com.zalvofen.naturalnote.Config.AppConfig;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.zalvofen.naturalnote.DaggerAppComponent;
import com.zalvofen.naturalnote.NetworkModule;
import com.zalvofen.naturalnote.util.PreferenceHelper;
import com.zalvofen.writer.R;
import com.dpizarro.autolabel.library.AutoLabelUISettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class MyApplication extends MultiDexApplication {

    private static Context appContext;
    /**
     * Held in memory only and null until setAppConfig is called; AdvertHelper gives an empty list
     * or null while it is null.
     */
    private static AppConfig appConfig;

    public static AppConfig getAppConfig() {
        return appConfig;
    }

    public static void setAppConfig(AppConfig appConfig) {
        MyApplication.appConfig = appConfig;
    }

    /**
     * True when no config is held, no fetch time is stored, or now is past the stored time plus 12
     * hours. For example, with a stored time of 08:00 it returns false at 19:59 and true at 20:01.
     */
    public static boolean shouldRefreshConfig() {
        DateTime configExpiry = PreferenceHelper.getConfigFetchTime(appContext);
        boolean shouldRefresh = (getAppConfig() == null || configExpiry == null || new DateTime().isAfter(configExpiry.plusHours(12)));
        return shouldRefresh;
    }

    /**
     * Reads the boolean stored under the preference key "premium_upgrade" through
     * PreferenceHelper.
     */
    public static boolean isPremiumUpgraded() {
        return PreferenceHelper.getBoolean("premium_upgrade", appContext);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Each call builds a new Typeface from the asset with no caching, and it needs appContext to
     * be set already. The same holds for the other font getters.
     */
    public static Typeface getNexaBoldTypeface() {
        return Typeface.createFromAsset(appContext.getAssets(), "fonts/nexa-bold.otf");
    }

    public static Typeface getNexaLightTypeface() {
        return Typeface.createFromAsset(appContext.getAssets(), "fonts/nexa-light.otf");
    }

    public static Typeface getRalewayLightTypeface() {
        return Typeface.createFromAsset(appContext.getAssets(), "fonts/Raleway-Light.ttf");
    }

    public static Typeface getRalewayRegularTypeface() {
        return Typeface.createFromAsset(appContext.getAssets(), "fonts/Raleway-Regular.ttf");
    }

    public static Typeface getRalewayMediumTypeface() {
        return Typeface.createFromAsset(appContext.getAssets(), "fonts/Raleway-Medium.ttf");
    }

    public static Typeface getRalewayBoldTypeface() {
        return Typeface.createFromAsset(appContext.getAssets(), "fonts/Raleway-Bold.ttf");
    }

    /**
     * Compares two fixed literals, so it returns true on every call.
     */
    public static boolean isWriterApp() {
        return "writer".equals("writer");
    }

    /**
     * Compares two different fixed literals, so it returns false on every call.
     */
    public static boolean isNaturalNoteApp() {
        return "writer".equals("naturalnote");
    }

    public static AutoLabelUISettings getAutoLabelSettings() {
        return autoLabelSettings;
    }

    private AppComponent appComponent;
    /**
     * Public and static, and null until onCreate assigns it.
     */
    public static AutoLabelUISettings autoLabelSettings;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before anything else in onCreate, because ObjectBox.init and every static
        // getter rely on it.
        appContext = this;

        ObjectBox.init(appContext);

        //default values for firebase remote config
        Map<String, Object> remoteConfigDefaults = new HashMap<String, Object>();
        // Sets a default for the config_url key so that reads of it before any fetch still find an
        // entry.
        remoteConfigDefaults.put("config_url", "");
        FirebaseRemoteConfig.getInstance().setDefaults(remoteConfigDefaults);

        // build the app component
        appComponent = DaggerAppComponent.builder()
                .setAppModule(new AppModule(this))
                .setNetworkModule(new NetworkModule())
                .build();

        // Shared tag-chip settings: at most 5 labels, clickable, no cross shown, white text, and
        // label padding of 20.
        autoLabelSettings = new AutoLabelUISettings.Builder()
                .withBackgroundResource(R.drawable.tag_chip)
                .withIconCross(R.drawable.cross)
                .withMaxLabels(5)
                .withShowCross(false)
                .withLabelsClickables(true)
                .withTextColor(android.R.color.white)
                .withTextSize(R.dimen.tag_labels_text_size)
                .withLabelPadding(20)
                .build();
    }

    /**
     * Valid only after onCreate has built the component; before that it returns null.
     */
    public AppComponent getAppComponent() {
        return appComponent;
    }

}
