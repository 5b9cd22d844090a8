// Stand-in for Google Play services (com.google.android.gms.common.api, not served): the result of a
// call; the stand-in Drive store completes each call at once, so await() just hands it over.
package com.google.android.gms.common.api;

public interface PendingResult<R extends Result> {

    R await();
}
