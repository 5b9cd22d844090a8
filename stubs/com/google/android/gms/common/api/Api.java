// Stand-in for Google Play services (com.google.android.gms.common.api, not served): marks which
// service a GoogleApiClient is built for (Drive.API).
package com.google.android.gms.common.api;

public final class Api {
}
