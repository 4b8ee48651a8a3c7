/*
 * Holds one booking_id string with a getter and a setter and no other state.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 日历中某天的订单
 */
public class CalenderItem {

    private String booking_id;

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }
}
