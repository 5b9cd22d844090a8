// Stand-in for the Google Drive Android API (com.google.android.gms.drive.query, not served): the order of
// query results, applied by the in-memory store as a Comparator.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SortableMetadataField;

import java.util.Comparator;

/**
 * Sorts in memory as a Comparator, unlike the real SortOrder, which only describes an order that
 * Drive applies.
 */
public class SortOrder implements Comparator<Metadata> {

    private final Comparator<Metadata> order;

    private SortOrder(Comparator<Metadata> order) {
        this.order = order;
    }

    @Override
    public int compare(Metadata first, Metadata second) {
        return order.compare(first, second);
    }

    public static class Builder {

        private Comparator<Metadata> order = (first, second) -> 0;

        public <T extends Comparable<T>> Builder addSortDescending(SortableMetadataField<T> field) {
            order = order.thenComparing(field, Comparator.reverseOrder());
            return this;
        }

        public SortOrder build() {
            return new SortOrder(order);
        }
    }
}
