/*
 * Carries a can_transaction flag and a desc string through getters and setters.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

public class InvoiceCheck {

    /**
     * Starts false, the same as the boolean default, and stays false until
     * setCan_transaction(true) is called.
     */
    private boolean can_transaction = false;
    private String desc;

    public boolean isCan_transaction() {
        return can_transaction;
    }

    public void setCan_transaction(boolean can_transaction) {
        this.can_transaction = can_transaction;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
