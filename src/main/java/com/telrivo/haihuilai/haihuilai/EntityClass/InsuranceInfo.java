/*
 * Pairs an insurance_id string with an insurance string through plain getters and setters; neither
 * value is checked or derived, and both start as null.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

public class InsuranceInfo {

    private String insurance_id;
    private String insurance;

    public String getInsurance_id() {
        return insurance_id;
    }

    public void setInsurance_id(String insurance_id) {
        this.insurance_id = insurance_id;
    }

    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }
}
