/*
 * Holds a location_id and location_name like ServiceLand, but does not extend it and adds a has
 * flag.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 服务城市
 */
public class ServiceCityLocation {

    /**
     * Null until set; nothing here checks it against any list of locations.
     */
    private String location_id;
    private String location_name;
    /**
     * Starts false and changes only through setHas.
     */
    private boolean has;

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public boolean isHas() {
        return has;
    }

    public void setHas(boolean has) {
        this.has = has;
    }
}
