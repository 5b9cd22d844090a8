// Stand-in for the Google Drive Android API (com.google.android.gms.drive, not served): the metadata found
// by a query, in result order.
package com.google.android.gms.drive;

import java.util.Iterator;
import java.util.List;

public final class MetadataBuffer implements Iterable<Metadata> {

    /**
     * Only iteration is offered here, while the real MetadataBuffer also has getCount, get and
     * release.
     */
    private final List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = items;
    }

    @Override
    public Iterator<Metadata> iterator() {
        return items.iterator();
    }
}
