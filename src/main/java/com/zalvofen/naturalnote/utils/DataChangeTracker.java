/*
 * Builds analytics lines from the event and parameter names in AppConstants and sends them all
 * through one private logEvent, so every event shares the "event: key=value" shape.
 */
package com.zalvofen.naturalnote.utils;

import com.zalvofen.naturalnote.Application.AppConstants;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.crashlytics.android.Crashlytics;

/**
 * Analytics events, written to the Crashlytics log as one line each, e.g.
 * "note_change: change_type=added, note_count=3, folder_count=1".
 */
public class DataChangeTracker {

    /**
     * Records a note added (true) or removed (false), with the counts after the change.
     */
    public static void setDataChanged(boolean added) {
        // The counts are read from the boxes at call time, so the note must already be put or
        // removed.
        logEvent(AppConstants.noteChangeEvent,
                AppConstants.changeTypeParam + "=" + (added ? AppConstants.addedValue : AppConstants.removedValue)
                        + ", " + AppConstants.noteCountParam + "=" + ObjectBox.getNoteBox().count()
                        + ", " + AppConstants.folderCountParam + "=" + ObjectBox.getFolderBox().count());
    }

    public static void onUpgradeScreenOpened() {
        logEvent(AppConstants.screenVisitEvent, AppConstants.screenNameParam + "=upgrade");
    }

    public static void trackPurchase(String sku) {
        logEvent(AppConstants.inAppPurchaseEvent, AppConstants.skuKey + "=" + sku);
    }

    private static void logEvent(String event, String params) {
        // Crashlytics.log adds the line to the custom log attached to crash reports; it sends no
        // event on its own.
        Crashlytics.log(event + ": " + params);
    }
}
