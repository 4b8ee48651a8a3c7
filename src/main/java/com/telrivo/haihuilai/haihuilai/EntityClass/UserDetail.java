/*
 * Holds an order's user detail: an alert message, a status string, a url and two flags. The
 * getters and setters keep values exactly as given and check nothing.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 订单用户信息
 */
public class UserDetail {

    private String alert_message;
    private String status;
    private String url;
    /**
     * Both flags are primitives, so a field that was never set reads as false rather than null.
     */
    private boolean change_driver;
    private boolean is_air_booking;

    public String getAlert_message() {
        return alert_message;
    }

    public void setAlert_message(String alert_message) {
        this.alert_message = alert_message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isChange_driver() {
        return change_driver;
    }

    public void setChange_driver(boolean change_driver) {
        this.change_driver = change_driver;
    }

    public boolean is_air_booking() {
        return is_air_booking;
    }

    public void setIs_air_booking(boolean is_air_booking) {
        this.is_air_booking = is_air_booking;
    }
}
