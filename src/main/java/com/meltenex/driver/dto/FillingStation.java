package com.meltenex.driver.dto;

/**
 * A filling station as read from filling_station_new/<id> in the realtime database.
 */
public class FillingStation {

    private String refill_center_name;
    private double refill_center_latitude;
    private double refill_center_longitude;

    public String getRefill_center_name() {
        return refill_center_name;
    }

    public double getRefill_center_latitude() {
        return refill_center_latitude;
    }

    public double getRefill_center_longitude() {
        return refill_center_longitude;
    }
}
