/*
 * Carries one driver's profile: name, id, weixin, mobile with country code, picture, insurance and
 * safe-certificate fields, plus an integrity flag. Every value is a plain field with a getter and
 * setter and no checks, so any string may be null. toString joins only five of the fields, leaving
 * out the country code, insurance, certificate and integrity values.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

public class TemporaryDetail {
    private String driver_name;
    private String driver_id;
    private String driver_weixin;
    private String driver_mobile;
    /**
     * Stored apart from driver_mobile; the two are never combined in this class.
     */
    private String driver_country_code;
    private String driver_picture;
    private String driver_insurance_id;
    private String driver_insurance;
    private String driver_insurance_date;
    private String driver_safe_certificate;
    /**
     * Defaults to false until set; nothing in this class derives it from the other fields.
     */
    private boolean integrity;

    public boolean isIntegrity() {
        return integrity;
    }

    public void setIntegrity(boolean integrity) {
        this.integrity = integrity;
    }

    public String getDriver_country_code() {
        return driver_country_code;
    }

    public void setDriver_country_code(String driver_country_code) {
        this.driver_country_code = driver_country_code;
    }

    public String getDriver_insurance_id() {
        return driver_insurance_id;
    }

    public void setDriver_insurance_id(String driver_insurance_id) {
        this.driver_insurance_id = driver_insurance_id;
    }

    public String getDriver_insurance() {
        return driver_insurance;
    }

    public void setDriver_insurance(String driver_insurance) {
        this.driver_insurance = driver_insurance;
    }

    public String getDriver_insurance_date() {
        return driver_insurance_date;
    }

    public void setDriver_insurance_date(String driver_insurance_date) {
        this.driver_insurance_date = driver_insurance_date;
    }

    public String getDriver_safe_certificate() {
        return driver_safe_certificate;
    }

    public void setDriver_safe_certificate(String driver_safe_certificate) {
        this.driver_safe_certificate = driver_safe_certificate;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getDriver_weixin() {
        return driver_weixin;
    }

    public void setDriver_weixin(String driver_weixin) {
        this.driver_weixin = driver_weixin;
    }

    public String getDriver_mobile() {
        return driver_mobile;
    }

    public void setDriver_mobile(String driver_mobile) {
        this.driver_mobile = driver_mobile;
    }

    public String getDriver_picture() {
        return driver_picture;
    }

    public void setDriver_picture(String driver_picture) {
        this.driver_picture = driver_picture;
    }

    @Override
    public String toString() {
        // Joins name, id, weixin, mobile and picture, with four dashes after each of the first two
        // and five dashes after each of the next two. Null fields print as "null"; for example
        // name "A", id "7" and the rest unset give "A----7----null-----null-----null".
        return driver_name + "----" + driver_id + "----" + driver_weixin + "-----" + driver_mobile + "-----" + driver_picture;
    }
}
