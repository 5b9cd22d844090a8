/*
 * Data holder for one affiliate advert from the remote config: public fields for the texts, URLs,
 * enabled flag and placement string, with getPlacementType turning that string into a
 * PlacementType.
 */
package com.zalvofen.naturalnote.Config;

public class Affiliate {
    private static final String PLACEMENT_TYPE_MENU = "menu";
    private static final String PLACEMENT_TYPE_LIST = "list";
    private static final String PLACEMENT_TYPE_EDIT = "edit";

    public String id;
    public String placement;
    public String textTitle;
    public boolean enabled;
    public String textBody;

    public String getAffiliateFullUrl() {
        return affiliateFullUrl;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    /**
     * Matching is exact and case-sensitive against "menu", "list" and "edit". A null placement, or
     * something like "Menu", gives INVALID.
     */
    public PlacementType getPlacementType() {
        PlacementType placementType = PlacementType.INVALID;

        if (placement != null) {
            if (placement.equals(PLACEMENT_TYPE_MENU)) {
                placementType = PlacementType.MENU;
            }
            else if (placement.equals(PLACEMENT_TYPE_LIST)) {
                placementType = PlacementType.LIST;
            }
            else if (placement.equals(PLACEMENT_TYPE_EDIT)) {
                placementType = PlacementType.EDIT;
            }
        }

        return placementType;
    }

    public String affiliateFullUrl;

    public String getTextBody() {
        return textBody;
    }

    public String getTextTitle() {
        return textTitle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String bannerImageUrl;

}
