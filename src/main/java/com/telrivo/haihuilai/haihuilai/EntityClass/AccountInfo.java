/*
 * Carries a settlement account's type, bank name, cardholder and account number as plain strings.
 * It has only getters and setters, with no validation or formatting.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 已绑定的结算账户
 */
public class AccountInfo {

    /**
     * Free text; nothing here limits which values it takes.
     */
    private String type;
    private String bank_name;
    private String cardholder;
    private String account_number;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getCardholder() {
        return cardholder;
    }

    public void setCardholder(String cardholder) {
        this.cardholder = cardholder;
    }

    public String getAccount_number() {
        return account_number;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }
}
