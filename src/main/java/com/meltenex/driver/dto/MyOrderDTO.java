/*
 * The same four display strings as History_DTO, for an order row, read through getters; the class
 * itself never assigns them.
 */
package com.meltenex.driver.dto;

/**
 * A row of MyOrderAdapter.
 */
public class MyOrderDTO {

    private String strDestinationAddress;
    private String strDate;
    private String strTime;
    private String strStatus;

    public String getStrDestinationAddress() {
        return strDestinationAddress;
    }

    public String getStrDate() {
        return strDate;
    }

    public String getStrTime() {
        return strTime;
    }

    public String getStrStatus() {
        return strStatus;
    }
}
