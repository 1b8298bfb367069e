// Stand-in for the routing library's AbstractRouting (not served here): the travel modes a Routing request takes.
package com.directions.route;

public abstract class AbstractRouting {
    public enum TravelMode {
        DRIVING
    }
}
