/*
 * Holds app-wide static values: padding sizes, the base address of the folder image service, and
 * the string keys and values used for analytics events and their parameters, plus a premium check.
 */
package com.zalvofen.naturalnote.Application;

public class AppConstants {

    public static float standardPadding = 16;
    public static float smallPadding = 4;
    public static float mediumPadding = 15;
    public static float largePadding = 20;

    // base address of the folder image service, with a trailing slash
    public static String imageServiceUrl = "https://unsplash.it/";

    //event and parameter keys
    public static String premiumKey = "premium";
    public static String inAppPurchaseEvent = "in_app_purchase";
    public static String skuKey = "sku";
    public static String screenVisitEvent = "screen_visit";
    public static String screenNameParam = "screen_name";
    public static String folderChangeEvent = "folder_change";
    public static String noteChangeEvent = "note_change";
    public static String changeTypeParam = "change_type";
    /**
     * The values "added" and "removed" go under changeTypeParam for folder and note change events.
     */
    public static String addedValue = "added";
    public static String removedValue = "removed";
    public static String folderCountParam = "folder_count";
    public static String noteCountParam = "note_count";
    public static String averageWordCountParam = "average_word_count";
    public static String maxWordCountParam = "max_word_count";

    /**
     * Returns false on every call and reads no stored state; the stored upgrade flag is read
     * separately by MyApplication.isPremiumUpgraded.
     */
    public static boolean isPremium() {
        return false;
    }

}
