// Stand-in for the Google Drive Android API (com.google.android.gms.drive.query, not served): a filter (all
// added filters must hold) and an optional sort order.
package com.google.android.gms.drive.query;

public class Query {

    private final Filter filter;
    private final SortOrder sortOrder;

    private Query(Builder builder) {
        filter = builder.filter;
        sortOrder = builder.sortOrder;
    }

    public Filter getFilter() {
        return filter;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public static class Builder {

        private Filter filter = metadata -> true;
        private SortOrder sortOrder;

        public Builder addFilter(Filter filter) {
            this.filter = Filters.and(this.filter, filter);
            return this;
        }

        public Builder setSortOrder(SortOrder sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public Query build() {
            return new Query(this);
        }
    }
}
