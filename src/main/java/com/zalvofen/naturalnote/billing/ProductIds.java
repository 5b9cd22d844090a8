/*
 * Supplies the sku list for detail queries as an immutable one-element list.
 */
package com.zalvofen.naturalnote.billing;

import java.util.Collections;
import java.util.List;

/**
 * Products sold in the app: the single premium upgrade.
 */
public class ProductIds {

    public static List<String> getSkuList() {
        return Collections.singletonList("premium_upgrade");
    }
}
