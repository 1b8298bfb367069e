// Stand-in for Google Play services' LocationResult (not served here without the Play services app): the fixes of one delivery, oldest first.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public class LocationResult {
    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
