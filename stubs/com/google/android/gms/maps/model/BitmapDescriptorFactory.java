// Stand-in for Google Maps' BitmapDescriptorFactory (not served here): makes BitmapDescriptor stand-ins from resource ids.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
