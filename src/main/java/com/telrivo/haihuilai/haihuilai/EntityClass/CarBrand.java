/*
 * Holds a brand's id with its name_cn and name_en strings, each stored and returned as given
 * without checks.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 车辆品牌
 */
public class CarBrand {

    /**
     * Null until setBrand_id is called; nothing here ensures it is unique.
     */
    private String brand_id;
    private String name_cn;
    private String name_en;

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getName_cn() {
        return name_cn;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }
}
