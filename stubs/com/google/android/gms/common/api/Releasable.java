// Stand-in for Google Play services (com.google.android.gms.common.api, not served): a result holding
// resources to give back.
package com.google.android.gms.common.api;

public interface Releasable {

    void release();
}
