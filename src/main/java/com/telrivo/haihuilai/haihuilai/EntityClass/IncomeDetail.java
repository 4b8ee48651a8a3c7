/*
 * Pairs a booking_id with a transaction_id, both strings stored as given; nothing here requires
 * either to be set or ties one to the other.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 收入明细
 */
public class IncomeDetail {

    private String booking_id;
    private String transaction_id;

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }
}
