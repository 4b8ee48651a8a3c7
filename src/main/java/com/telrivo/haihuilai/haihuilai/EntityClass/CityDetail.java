/*
 * Holds a city's id and name with a can_delete flag, all plain fields set and read independently.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 城市
 */
public class CityDetail {

    private String city_id;
    private String city_name;
    /**
     * False by default, so a city reports it cannot be deleted until setCan_delete(true) is
     * called.
     */
    private boolean can_delete;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public boolean isCan_delete() {
        return can_delete;
    }

    public void setCan_delete(boolean can_delete) {
        this.can_delete = can_delete;
    }
}
