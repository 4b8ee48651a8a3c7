/*
 * Records a location_id together with a has flag, which stays false until setHas(true) is called.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 服务国家
 */
public class CountryInfo {

    private String location_id;
    private boolean has;

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public boolean isHas() {
        return has;
    }

    public void setHas(boolean has) {
        this.has = has;
    }
}
