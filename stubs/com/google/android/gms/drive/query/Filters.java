// Stand-in for the Google Drive Android API (com.google.android.gms.drive.query, not served): the filters the
// app builds (equality and conjunction).
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.metadata.SearchableMetadataField;

public class Filters {

    public static <T> Filter eq(SearchableMetadataField<T> field, T value) {
        return metadata -> value.equals(field.apply(metadata));
    }

    public static Filter and(Filter filter, Filter... additionalFilters) {
        return metadata -> {
            if (!filter.test(metadata)) {
                return false;
            }
            for (Filter other : additionalFilters) {
                if (!other.test(metadata)) {
                    return false;
                }
            }
            return true;
        };
    }
}
