/*
 * Adds paid_admin, name, email and mobile to every RequestDetails field by inheritance, so an
 * instance can go wherever a RequestDetails is expected. Name and mobile have getters; paid_admin
 * and email are set only.
 */
package com.meltenex.driver.dto;

/**
 * A request with the customer's name and contact, as Confirm_Order_Arrived_Activity shows it.
 */
public class ORDER_DETAIL_DTO extends RequestDetails {

    private String paid_admin;
    private String name;
    private String email_id;
    private String mobile;

    public void setPaid_admin(String paid_admin) {
        this.paid_admin = paid_admin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
