/*
 * Compares two stations by the distance Location.distanceBetween computes from the point given to
 * the constructor. The distance is worked out again on every comparison and is not cached.
 */
package com.meltenex.driver.map;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.meltenex.driver.dto.FillingStation;

import java.util.Comparator;

/**
 * Orders filling stations by their distance from a given point, nearest first.
 */
public class SortPlaces implements Comparator<FillingStation> {

    private final LatLng currentLoc;

    public SortPlaces(LatLng current) {
        currentLoc = current;
    }

    @Override
    public int compare(FillingStation place1, FillingStation place2) {
        // Float.compare gives, for example, a positive result for 1200 m against 800 m, so place2
        // sorts first.
        return Float.compare(distanceTo(place1), distanceTo(place2));
    }

    private float distanceTo(FillingStation place) {
        // distanceBetween writes the distance in metres into results[0], the only slot that is
        // read.
        float[] results = new float[1];
        Location.distanceBetween(currentLoc.latitude, currentLoc.longitude,
                place.getRefill_center_latitude(), place.getRefill_center_longitude(), results);
        return results[0];
    }
}
