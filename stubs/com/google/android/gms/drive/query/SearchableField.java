// Stand-in for the Google Drive Android API (com.google.android.gms.drive.query, not served): the fields the
// app filters on.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SearchableMetadataField;

/**
 * Only TITLE and TRASHED exist here, unlike the real class, which also offers MIME_TYPE and
 * STARRED.
 */
public class SearchableField {

    public static final SearchableMetadataField<String> TITLE = Metadata::getTitle;

    public static final SearchableMetadataField<Boolean> TRASHED = Metadata::isTrashed;
}
