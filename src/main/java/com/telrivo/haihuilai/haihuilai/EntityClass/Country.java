/*
 * Groups a list of Countries under one index string; the getter hands back the stored list itself,
 * so edits through it change this object.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

import java.util.List;

/**
 * 按首字母分组的国家
 */
public class Country {

    private List<Countries> countries;
    private String index;

    public List<Countries> getCountries() {
        return countries;
    }

    public void setCountries(List<Countries> countries) {
        this.countries = countries;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
