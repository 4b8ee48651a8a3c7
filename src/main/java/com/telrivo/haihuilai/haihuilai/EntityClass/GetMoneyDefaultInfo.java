/*
 * Groups a list of content strings with a driver_id, driver_supplier_id and name; every field is
 * independent and set through its own setter.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

import java.util.List;

/**
 * 提现审核未通过的资料
 */
public class GetMoneyDefaultInfo {

    /**
     * Null until set, and getContent returns this same list, so callers that add to it change this
     * object.
     */
    private List<String> content;
    private String driver_id;
    private String driver_supplier_id;
    private String name;

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getDriver_supplier_id() {
        return driver_supplier_id;
    }

    public void setDriver_supplier_id(String driver_supplier_id) {
        this.driver_supplier_id = driver_supplier_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
