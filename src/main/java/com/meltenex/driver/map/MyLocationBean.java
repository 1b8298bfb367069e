package com.meltenex.driver.map;

/**
 * The driver's position as stored under last_location_new/<user_id> in the realtime database.
 */
public class MyLocationBean {

    private double latitude;
    private double longitude;

    public MyLocationBean() {
    }

    public MyLocationBean(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
