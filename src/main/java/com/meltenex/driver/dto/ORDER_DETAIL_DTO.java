package com.meltenex.driver.dto;

/**
 * A request with the customer's name and contact, as Confirm_Order_Arrived_Activity shows it.
 */
public class ORDER_DETAIL_DTO {

    private String request_id;
    private String order_id;
    private String user_id;
    private String service_area_id;
    private String req_address;
    private String req_latitude;
    private String req_longitude;
    private String driver_id;
    private String request_status;
    private String payment_mode;
    private String payment_status;
    private String paid_admin;
    private String amount;
    private String currency_name;
    private String local_date;
    private String local_time;
    private String server_date;
    private String server_time;
    private String created;
    private String updated;
    private String name;
    private String email_id;
    private String mobile;
    private Product product;

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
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

    public void setReq_latitude(String req_latitude) {
        this.req_latitude = req_latitude;
    }

    public void setReq_longitude(String req_longitude) {
        this.req_longitude = req_longitude;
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

    public void setPayment_mode(String payment_mode) {
        this.payment_mode = payment_mode;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    public void setPaid_admin(String paid_admin) {
        this.paid_admin = paid_admin;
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

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
