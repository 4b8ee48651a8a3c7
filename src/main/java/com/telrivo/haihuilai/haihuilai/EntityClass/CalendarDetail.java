/*
 * Groups the bookings for one date with a booking flag; each field is replaced only through its
 * own setter.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

import java.util.List;

/**
 * 日历中的一天
 */
public class CalendarDetail {

    /**
     * Null until set; getBookings returns this same list, so edits made through it show here.
     */
    private List<CalenderItem> bookings;
    private String date;
    /**
     * Stored on its own and never derived from bookings, so an empty list can sit beside true.
     */
    private boolean booking;

    public List<CalenderItem> getBookings() {
        return bookings;
    }

    public void setBookings(List<CalenderItem> bookings) {
        this.bookings = bookings;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isBooking() {
        return booking;
    }

    public void setBooking(boolean booking) {
        this.booking = booking;
    }
}
