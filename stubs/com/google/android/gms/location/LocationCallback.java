// Stand-in for Google Play services' LocationCallback (not served here without the Play services app): hears LocationResults.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
