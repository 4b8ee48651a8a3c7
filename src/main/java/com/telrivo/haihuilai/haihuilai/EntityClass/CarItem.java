/*
 * Pairs an index string with a list of CarBrand entries; nothing here checks that each brand
 * belongs under that index.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

import java.util.List;

/**
 * 按首字母分组的车辆品牌
 */
public class CarItem {

    /**
     * getBrands returns this same list, not a copy.
     */
    private List<CarBrand> brands;
    private String index;

    public List<CarBrand> getBrands() {
        return brands;
    }

    public void setBrands(List<CarBrand> brands) {
        this.brands = brands;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
