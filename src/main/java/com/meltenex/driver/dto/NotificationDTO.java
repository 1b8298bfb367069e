/*
 * Holds one notification: its notification and order ids, title, message, creation text and the
 * linked RequestDetails. Only title, message and created have getters, so those three are what
 * readers of this class can get back. The ids and the request details are set but cannot be read
 * through this class.
 */
package com.meltenex.driver.dto;

/**
 * A row of the notification list.
 */
public class NotificationDTO {

    private String notification_id;
    private String order_id;
    private String strTitle;
    private String message;
    private String created;
    private RequestDetails requestDetails;

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setRequestDetails(RequestDetails requestDetails) {
        this.requestDetails = requestDetails;
    }
}
