package com.meltenex.driver.map;

import java.util.ArrayList;

/**
 * A service area as read from service_area_new/<id> in the realtime database: its outline points.
 */
public class ServiceAreaBean {

    private ArrayList<ServiceAreaDetail> service_area_detail = new ArrayList<>();

    public ArrayList<ServiceAreaDetail> getService_area_detail() {
        return service_area_detail;
    }
}
