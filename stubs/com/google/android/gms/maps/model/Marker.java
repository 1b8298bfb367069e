// Stand-in for Google Maps' Marker (not served here): a marker kept in its GoogleMap stand-in's list until removed.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Marker {
    private final GoogleMap map;
    private final LatLng position;
    /** As given in the MarkerOptions; icon is null when none was set. */
    public final String title;
    public final BitmapDescriptor icon;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        map.markers.remove(this);
    }
}
