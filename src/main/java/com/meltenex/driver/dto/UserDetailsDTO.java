/*
 * Serializable holder for two parts of one reply. One part is the signed-in driver's profile: id,
 * name, email, mobile, country code, type, security code, active flag, language and time zone. The
 * other is the app settings: status codes, current time, the day and time window and the app
 * status. Every field is a string and stays null until set. The window, app status, profile
 * contacts, security code, driver status and notification flags have getters. Status, current
 * status, current time, setting id, country code, user type, is_active, language and time zone
 * have setters only.
 */
package com.meltenex.driver.dto;

import java.io.Serializable;

/**
 * The signed-in driver and the app settings from the sign-in reply; kept in the session.
 */
public class UserDetailsDTO implements Serializable {

    private String status;
    private String current_status;
    private String current_status_code;
    private String current_time;
    private String app_setting_id;
    /**
     * The day and time window bounds are plain strings; nothing here parses them or checks that
     * "from" comes before "to".
     */
    private String day_from;
    private String day_to;
    private String time_from;
    private String time_to;
    private String app_status;
    private String user_id;
    private String name;
    private String email_id;
    private String mobile;
    private String country_code;
    private String user_type;
    private String security_code;
    private String is_active;
    /**
     * Stored from the reply but has no getter here; the screens shown read the language through
     * SessionManager.isLanguage instead.
     */
    private String language;
    private String time_zone;
    private String driver_status;
    /**
     * The two notification settings are strings rather than booleans, so readers must compare text
     * values.
     */
    private String mobile_notification;
    private String email_notification;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCurrent_status(String current_status) {
        this.current_status = current_status;
    }

    public String getCurrent_status_code() {
        return current_status_code;
    }

    public void setCurrent_status_code(String current_status_code) {
        this.current_status_code = current_status_code;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }

    public void setApp_setting_id(String app_setting_id) {
        this.app_setting_id = app_setting_id;
    }

    public String getDay_from() {
        return day_from;
    }

    public void setDay_from(String day_from) {
        this.day_from = day_from;
    }

    public String getDay_to() {
        return day_to;
    }

    public void setDay_to(String day_to) {
        this.day_to = day_to;
    }

    public String getTime_from() {
        return time_from;
    }

    public void setTime_from(String time_from) {
        this.time_from = time_from;
    }

    public String getTime_to() {
        return time_to;
    }

    public void setTime_to(String time_to) {
        this.time_to = time_to;
    }

    public String getApp_status() {
        return app_status;
    }

    public void setApp_status(String app_status) {
        this.app_status = app_status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail_id() {
        return email_id;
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

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getSecurity_code() {
        return security_code;
    }

    public void setSecurity_code(String security_code) {
        this.security_code = security_code;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public String getDriver_status() {
        return driver_status;
    }

    public void setDriver_status(String driver_status) {
        this.driver_status = driver_status;
    }

    public String getMobile_notification() {
        return mobile_notification;
    }

    public void setMobile_notification(String mobile_notification) {
        this.mobile_notification = mobile_notification;
    }

    public String getEmail_notification() {
        return email_notification;
    }

    public void setEmail_notification(String email_notification) {
        this.email_notification = email_notification;
    }
}
