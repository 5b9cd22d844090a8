/*
 * Picks the enabled affiliates for each placement from the in-memory AppConfig, and steps an index
 * round a list. When no config is loaded, the list lookup returns an empty list and the menu
 * lookup returns null.
 */
package com.zalvofen.naturalnote.Config;

import com.zalvofen.naturalnote.Application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class AdvertHelper {

    public static ArrayList<Affiliate> getListAffiliates(){
        return getValidAffiliateListOfType(PlacementType.LIST);
    }

    public static Affiliate getMenuAffiliate() {

        return getValidAffiliateOfType(PlacementType.MENU);
    }

    /**
     * Wraps past the end back to 0. With a size-3 list, 0 goes to 1 and 2 goes to 0. With an empty
     * list, size-1 is -1, so the result is 0.
     */
    public static int getNextIndexCycle(int currentIndex, List listToCycle) {
        int nextIndex = currentIndex+1;
        if (nextIndex > listToCycle.size()-1) {
            nextIndex = 0;
        }

        return nextIndex;
    }

    private static ArrayList<Affiliate> getValidAffiliateListOfType(PlacementType placementType) {
        ArrayList<Affiliate> affiliates = new ArrayList<>();

        AppConfig appConfig = MyApplication.getAppConfig();

        if (appConfig == null) {
            return affiliates;
        }

        // Drops null and disabled entries and keeps the config's order.
        for (Affiliate affiliate : appConfig.getListAffiliatesOfType(placementType)) {
            if (affiliate != null && affiliate.isEnabled()) {
                affiliates.add(affiliate);
            }
        }

        return affiliates;
    }

    private static Affiliate getValidAffiliateOfType(PlacementType placementType) {
        AppConfig appConfig = MyApplication.getAppConfig();

        if (appConfig == null) {
            return null;
        }

        // Only the first affiliate of this type is checked. If that one is disabled, the method
        // returns null even when a later enabled one of the same type exists.
        Affiliate affiliate = appConfig.getAffiliateOfType(placementType);

        if (affiliate != null && affiliate.isEnabled()) {
            return affiliate;
        }
        else {
            return null;
        }
    }
}
