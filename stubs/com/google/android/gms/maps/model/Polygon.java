// Stand-in for Google Maps' Polygon (not served here): a polygon kept in its GoogleMap stand-in's list until removed.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public class Polygon {
    private final GoogleMap map;
    public final List<LatLng> points;
    public final int strokeColor;
    public final float strokeWidth;

    public Polygon(GoogleMap map, PolygonOptions options) {
        this.map = map;
        this.points = options.points;
        this.strokeColor = options.strokeColor;
        this.strokeWidth = options.strokeWidth;
    }

    public void remove() {
        map.polygons.remove(this);
    }
}
