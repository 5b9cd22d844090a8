package com.zalvofen.naturalnote.Config;

/**
 * Advert placement slots; INVALID is what Affiliate.getPlacementType returns for a missing or
 * unrecognised placement string.
 */
public enum PlacementType {
    MENU, LIST, EDIT, INVALID
}
