/*
 * Holds profile completion figures: four component rates kept as strings and a total kept as a
 * float. Nothing here computes the total from the parts; each value is only what its setter
 * received.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

public class UserInfoCompletePercent {
    private String car_rate;
    private String service_rate;
    private String certify_rate;
    private String plus_rate;
    /**
     * A float that defaults to 0.0 when never set, unlike the string rates, which default to null.
     */
    private float total_rate;

    public float getTotal_rate() {
        return total_rate;
    }

    public void setTotal_rate(float total_rate) {
        this.total_rate = total_rate;
    }

    public String getCar_rate() {
        return car_rate;
    }

    public void setCar_rate(String car_rate) {
        this.car_rate = car_rate;
    }

    public String getService_rate() {
        return service_rate;
    }

    public void setService_rate(String service_rate) {
        this.service_rate = service_rate;
    }

    public String getCertify_rate() {
        return certify_rate;
    }

    public void setCertify_rate(String certify_rate) {
        this.certify_rate = certify_rate;
    }

    public String getPlus_rate() {
        return plus_rate;
    }

    public void setPlus_rate(String plus_rate) {
        this.plus_rate = plus_rate;
    }
}
