// Stand-in for the Google Drive Android API (com.google.android.gms.drive.query, not served): the field the
// app sorts on.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SortableMetadataField;

import java.util.Date;

/**
 * Only MODIFIED_DATE exists here, unlike the real class, which also has TITLE and CREATED_DATE.
 */
public class SortableField {

    public static final SortableMetadataField<Date> MODIFIED_DATE = Metadata::getModifiedDate;
}
