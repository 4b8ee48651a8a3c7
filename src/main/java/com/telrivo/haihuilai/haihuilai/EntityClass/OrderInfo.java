/*
 * Holds one order's display values as strings plus three boolean flags, all mutable and set one by
 * one. Nothing ties the fields together: status and status_cn, or type and type_en, are stored
 * separately, so updating one of a pair leaves the other unchanged.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 订单
 */
public class OrderInfo {

    /**
     * Null until set; nothing here makes it unique among orders.
     */
    private String booking_id;
    /**
     * Kept as a raw string; no colour format is parsed or checked.
     */
    private String color;
    /**
     * dates and locations are single strings, not lists, and are returned exactly as stored.
     */
    private String dates;
    private String driver_name;
    private String end_place;
    /**
     * A string, so a price such as "199.00" is kept verbatim and never rounded or summed here.
     */
    private String locale_price;
    private String locations;
    private String status;
    private String status_cn;
    private String type;
    private String type_en;
    /**
     * All three flags default to false, so a newly built order reports no driver supplier, no
     * change info and no uploaded opinion until set.
     */
    private boolean has_driver_supplier;
    private boolean is_change_info;
    private boolean is_upload_opinion;

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getEnd_place() {
        return end_place;
    }

    public void setEnd_place(String end_place) {
        this.end_place = end_place;
    }

    public String getLocale_price() {
        return locale_price;
    }

    public void setLocale_price(String locale_price) {
        this.locale_price = locale_price;
    }

    public String getLocations() {
        return locations;
    }

    public void setLocations(String locations) {
        this.locations = locations;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_cn() {
        return status_cn;
    }

    public void setStatus_cn(String status_cn) {
        this.status_cn = status_cn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_en() {
        return type_en;
    }

    public void setType_en(String type_en) {
        this.type_en = type_en;
    }

    public boolean isHas_driver_supplier() {
        return has_driver_supplier;
    }

    public void setHas_driver_supplier(boolean has_driver_supplier) {
        this.has_driver_supplier = has_driver_supplier;
    }

    /**
     * Returns the is_change_info field directly; is_upload_opinion() below follows the same
     * pattern.
     */
    public boolean is_change_info() {
        return is_change_info;
    }

    public void setIs_change_info(boolean is_change_info) {
        this.is_change_info = is_change_info;
    }

    public boolean is_upload_opinion() {
        return is_upload_opinion;
    }

    public void setIs_upload_opinion(boolean is_upload_opinion) {
        this.is_upload_opinion = is_upload_opinion;
    }
}
