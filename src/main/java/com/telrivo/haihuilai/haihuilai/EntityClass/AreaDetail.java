/*
 * Holds one area's name with a choose flag, each read and written through its own getter and
 * setter.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 区域
 */
public class AreaDetail {

    private String area_name;
    /**
     * Starts false and changes only when setChoose is called.
     */
    private boolean choose;

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
