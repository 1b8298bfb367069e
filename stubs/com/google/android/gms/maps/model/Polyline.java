// Stand-in for Google Maps' Polyline (not served here): a line kept in its GoogleMap stand-in's list until clear().
package com.google.android.gms.maps.model;

import java.util.List;

public class Polyline {
    public final List<LatLng> points;
    public final float width;
    public final int color;
    public final boolean geodesic;

    public Polyline(PolylineOptions options) {
        this.points = options.points;
        this.width = options.width;
        this.color = options.color;
        this.geodesic = options.geodesic;
    }
}
