/*
 * Keeps the last config fetch time and owned purchase flags in the default shared preferences;
 * every write goes through apply.
 */
package com.zalvofen.naturalnote.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.joda.time.DateTime;

/**
 * Reads and writes the default SharedPreferences.
 */
public class PreferenceHelper {

    /**
     * The stored value is epoch milliseconds.
     */
    private static final String KEY_CONFIG_FETCH_TIME = "config_fetch_time";

    /**
     * Null when no config has been fetched yet.
     */
    public static DateTime getConfigFetchTime(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Checked first because getLong needs a default, and 0 would otherwise read as a real
        // fetch time.
        if (!preferences.contains(KEY_CONFIG_FETCH_TIME)) {
            return null;
        }
        return new DateTime(preferences.getLong(KEY_CONFIG_FETCH_TIME, 0));
    }

    /**
     * Stores now as the config fetch time.
     */
    public static void refresh(Context context) {
        // apply updates memory at once and writes to disk in the background, so a read made right
        // after already sees the new time.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(KEY_CONFIG_FETCH_TIME, new DateTime().getMillis())
                .apply();
    }

    /**
     * Any key never written, purchase keys included, reads as false.
     */
    public static boolean getBoolean(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * Marks the sku as owned; getBoolean(sku) is true from then on.
     */
    public static void savePurchase(String sku, Context context) {
        // The sku itself is the key, so a sku string must not clash with any other preference key.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(sku, true)
                .apply();
    }
}
