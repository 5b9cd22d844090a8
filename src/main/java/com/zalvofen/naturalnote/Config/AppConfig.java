/*
 * Remote configuration for adverts: a marker flag, list ad spacing, a version threshold and the
 * affiliate list, with lookups that filter affiliates by placement type.
 */
package com.zalvofen.naturalnote.Config;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {

    public boolean showAdMarkers;
    public int listAdAfterEveryXItem;
    public int onVersionOrAbove;
    public List<Affiliate> affiliates;

    /**
     * Starts with an empty list, so lookups on a freshly built instance find no matches and do not
     * hit a null list.
     */
    public AppConfig() {
        this.affiliates = new ArrayList<>();
    }

    /**
     * Returns the first match in list order, or null when no affiliate has this placement type.
     */
    public Affiliate getAffiliateOfType(PlacementType placementType) {

        Affiliate returnAffiliate = null;

        for (Affiliate affiliate : affiliates) {
            if (affiliate.getPlacementType() == placementType) {
                returnAffiliate = affiliate;
                break;
            }
        }

        return returnAffiliate;
    }

    public List<Affiliate> getAffiliates() {
        return affiliates;
    }

    public int getListAdAfterEveryXItem() {
        return listAdAfterEveryXItem;
    }

    /**
     * Builds a new list on every call with all matches in order, so changing the result leaves
     * affiliates untouched.
     */
    public ArrayList<Affiliate> getListAffiliatesOfType(PlacementType placementType) {
        ArrayList<Affiliate> returnAffiliates = new ArrayList<>();

        for (Affiliate affiliate : affiliates) {
            if (affiliate.getPlacementType() == placementType) {
                returnAffiliates.add(affiliate);
            }
        }

        return returnAffiliates;
    }

    public int getOnVersionOrAbove() {
        return onVersionOrAbove;
    }

    public boolean shouldShowAdMarkers() {
        return showAdMarkers;
    }
}
