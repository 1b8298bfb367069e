// Stand-in for the routing library's Route (not served here): straight legs through the waypoints, with a
// duration text in the "12 mins" / "1 hour 5 mins" form.
package com.directions.route;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Route {
    private final List<LatLng> points;
    private final String durationText;

    Route(List<LatLng> points, String durationText) {
        this.points = points;
        this.durationText = durationText;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public String getDurationText() {
        return durationText;
    }
}
