// Stand-in for the Google Drive Android API (com.google.android.gms.drive.query, not served): a condition on
// a file's or folder's metadata.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.function.Predicate;

public interface Filter extends Predicate<Metadata> {
}
