// Stand-in for Google Play services (com.google.android.gms.common.api, not served): an OAuth scope
// requested by a GoogleApiClient (Drive.SCOPE_FILE); the stand-in client grants every scope.
package com.google.android.gms.common.api;

public final class Scope {

    /**
     * The URI is dropped here, while the real Scope keeps it and returns it from getScopeUri.
     */
    public Scope(String scopeUri) {
    }
}
