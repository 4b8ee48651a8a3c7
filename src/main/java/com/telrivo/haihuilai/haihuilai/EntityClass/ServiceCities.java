/*
 * Groups a list of ServiceCityLocation entries under one index string; ServiceCityInfo holds a
 * list of these groups for a country. The list is stored and returned as given, and is null until
 * set.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

import java.util.List;

public class ServiceCities {

    private String                      index;
    private List<ServiceCityLocation> locations;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public List<ServiceCityLocation> getLocations() {
        return locations;
    }

    public void setLocations(List<ServiceCityLocation> locations) {
        this.locations = locations;
    }
}
