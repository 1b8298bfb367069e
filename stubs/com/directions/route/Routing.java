// Stand-in for the routing library's Routing (not served here; it asks a directions server): makes one route
// locally through the waypoints, timed from their great-circle distance at a driving speed of 40 km/h.
package com.directions.route;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Routing extends AbstractRouting {
    private static final double SPEED_METRES_PER_MINUTE = 40000 / 60.0;

    private final RoutingListener listener;
    private final List<LatLng> waypoints;

    private Routing(Builder builder) {
        listener = builder.listener;
        waypoints = builder.waypoints;
    }

    /** onRoutingStart at once, then success or failure posted on the main looper. */
    public void execute() {
        listener.onRoutingStart();
        final Runnable result;
        if (waypoints.size() < 2 || waypoints.contains(null)) {
            result = new Runnable() {
                @Override
                public void run() {
                    listener.onRoutingFailure(new RouteException("A route needs two or more waypoints"));
                }
            };
        } else {
            float metres = 0;
            float[] leg = new float[1];
            for (int i = 1; i < waypoints.size(); i++) {
                LatLng a = waypoints.get(i - 1), b = waypoints.get(i);
                Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, leg);
                metres += leg[0];
            }
            final ArrayList<Route> routes = new ArrayList<>();
            routes.add(new Route(new ArrayList<>(waypoints), durationText(metres)));
            result = new Runnable() {
                @Override
                public void run() {
                    listener.onRoutingSuccess(routes, 0);
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(result);
    }

    private static String durationText(float metres) {
        long minutes = Math.max(1, Math.round(metres / SPEED_METRES_PER_MINUTE));
        if (minutes < 60) {
            return minutes + (minutes == 1 ? " min" : " mins");
        }
        long hours = minutes / 60, rest = minutes % 60;
        String text = hours + (hours == 1 ? " hour" : " hours");
        return rest == 0 ? text : text + " " + rest + (rest == 1 ? " min" : " mins");
    }

    /** DRIVING is the only mode and one route is made, so travelMode, alternativeRoutes and key change nothing. */
    public static class Builder {
        private RoutingListener listener;
        private List<LatLng> waypoints = new ArrayList<>();

        public Builder travelMode(TravelMode travelMode) {
            return this;
        }

        public Builder withListener(RoutingListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder alternativeRoutes(boolean alternatives) {
            return this;
        }

        public Builder waypoints(LatLng... points) {
            waypoints = Arrays.asList(points);
            return this;
        }

        public Builder key(String key) {
            return this;
        }

        public Routing build() {
            return new Routing(this);
        }
    }
}
