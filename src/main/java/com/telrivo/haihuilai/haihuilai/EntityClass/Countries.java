/*
 * Pairs a name string with a val string; both are stored and returned unchanged and may be null
 * until set.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 国家
 */
public class Countries {

    private String name;
    private String val;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
