/*
 * Pairs one CountryInfo, held in the field courntry, with that country's ServiceCities groups,
 * giving a country, then groups, then locations nesting. Both fields stay null until their setters
 * run.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

import java.util.List;

public class ServiceCityInfo {

        private CountryInfo           courntry;
        private List<ServiceCities> cities;

    public CountryInfo getCourntry() {
        return courntry;
    }

    public void setCourntry(CountryInfo courntry) {
        this.courntry = courntry;
    }

    public List<ServiceCities> getCities() {
        return cities;
    }

    public void setCities(List<ServiceCities> cities) {
        this.cities = cities;
    }
}
