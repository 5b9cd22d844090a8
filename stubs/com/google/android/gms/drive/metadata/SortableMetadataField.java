// Stand-in for the Google Drive Android API (com.google.android.gms.drive.metadata, not served): a metadata
// field that query results can be sorted on, read from a Metadata.
package com.google.android.gms.drive.metadata;

import com.google.android.gms.drive.Metadata;

import java.util.function.Function;

public interface SortableMetadataField<T extends Comparable<T>> extends Function<Metadata, T> {
}
