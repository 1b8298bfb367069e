package com.meltenex.driver.map;

/**
 * One point of a service area's outline.
 */
public class ServiceAreaDetail {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
