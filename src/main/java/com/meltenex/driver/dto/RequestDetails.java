/*
 * Serializable holder for one request: ids, address and coordinates, driver and status codes,
 * payment data, local and server dates and times, the nested Product and two waiting times.
 * Because Product and its ProductDetail list are Serializable too, the whole tree can travel as
 * one Intent extra or session value. Several fields are write-only here: service area, local date,
 * server date and time, created, updated, product detail id and total waiting time have setters
 * but no getters.
 */
package com.meltenex.driver.dto;

import java.io.Serializable;

/**
 * A customer's water request; kept in the session and sent to Order_Details_Activity as "request".
 */
public class RequestDetails implements Serializable {

    private String request_id;
    private String order_id;
    private String user_id;
    private String service_area_id;
    private String req_address;
    /**
     * Coordinates are stored as strings, so map use needs a parse such as Double.parseDouble,
     * which throws on null or on text that is not a number.
     */
    private String req_latitude;
    private String req_longitude;
    private String driver_id;
    private String request_status;
    private String payment_mode;
    private String payment_status;
    /**
     * A plain string paired with currency_name; nothing in this class parses or formats it.
     */
    private String amount;
    private String currency_name;
    private String local_date;
    private String local_time;
    private String server_date;
    private String server_time;
    private String created;
    private String updated;
    private String product_detail_id;
    private Product product;
    /**
     * Primitive longs, so both waiting times read 0 until set; this class fixes no unit for them.
     */
    private long total_waiting_time;
    private long driver_waiting_time;

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setService_area_id(String service_area_id) {
        this.service_area_id = service_area_id;
    }

    public String getReq_address() {
        return req_address;
    }

    public void setReq_address(String req_address) {
        this.req_address = req_address;
    }

    public String getReq_latitude() {
        return req_latitude;
    }

    public void setReq_latitude(String req_latitude) {
        this.req_latitude = req_latitude;
    }

    public String getReq_longitude() {
        return req_longitude;
    }

    public void setReq_longitude(String req_longitude) {
        this.req_longitude = req_longitude;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getRequest_status() {
        return request_status;
    }

    public void setRequest_status(String request_status) {
        this.request_status = request_status;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public void setPayment_mode(String payment_mode) {
        this.payment_mode = payment_mode;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency_name() {
        return currency_name;
    }

    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }

    public void setLocal_date(String local_date) {
        this.local_date = local_date;
    }

    public String getLocal_time() {
        return local_time;
    }

    public void setLocal_time(String local_time) {
        this.local_time = local_time;
    }

    public void setServer_date(String server_date) {
        this.server_date = server_date;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public void setProduct_detail_id(String product_detail_id) {
        this.product_detail_id = product_detail_id;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setTotal_waiting_time(long total_waiting_time) {
        this.total_waiting_time = total_waiting_time;
    }

    public long getDriver_waiting_time() {
        return driver_waiting_time;
    }

    public void setDriver_waiting_time(long driver_waiting_time) {
        this.driver_waiting_time = driver_waiting_time;
    }
}
