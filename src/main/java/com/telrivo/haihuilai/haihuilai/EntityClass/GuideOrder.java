/*
 * Holds per-driver figures keyed by driver_id with a name; count and locale_money are kept as
 * strings, so any arithmetic needs parsing by the caller.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 司导接单统计
 */
public class GuideOrder {

    /**
     * Stored as text rather than a number; for example "3" stays the string "3" and is never
     * checked to be numeric.
     */
    private String count;
    private String driver_id;
    private String locale_money;
    private String name;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getLocale_money() {
        return locale_money;
    }

    public void setLocale_money(String locale_money) {
        this.locale_money = locale_money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
