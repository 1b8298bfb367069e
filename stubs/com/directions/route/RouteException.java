// Stand-in for the routing library's RouteException (not served here): why no route could be made.
package com.directions.route;

public class RouteException extends Exception {
    RouteException(String message) {
        super(message);
    }
}
