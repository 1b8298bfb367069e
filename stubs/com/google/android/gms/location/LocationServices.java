// Stand-in for Google Play services' LocationServices (not served here without the Play services app):
// gives the FusedLocationProviderClient stand-in, which hands on to Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
