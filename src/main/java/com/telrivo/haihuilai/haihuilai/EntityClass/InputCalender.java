/*
 * Holds a title with start_time and end_time strings and an int alert_number; times are kept as
 * text and nothing checks that start precedes end.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 写入手机日历的订单
 */
public class InputCalender {

    /**
     * An int, so it reads 0 until setAlert_number is called.
     */
    private int alert_number;
    private String end_time;
    private String start_time;
    private String title;

    public int getAlert_number() {
        return alert_number;
    }

    public void setAlert_number(int alert_number) {
        this.alert_number = alert_number;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
