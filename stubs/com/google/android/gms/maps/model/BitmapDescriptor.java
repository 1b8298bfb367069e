// Stand-in for Google Maps' BitmapDescriptor (not served here): names the drawable resource a marker shows.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
