/*
 * Holds a single booking_id string, stored and returned unchanged through its getter and setter.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 提现审核未通过的订单
 */
public class CheckOrder {

    private String booking_id;

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }
}
