/*
 * Collects eleven string fields describing an account, each stored and returned exactly as passed
 * through its setter. No field is checked for format or presence here, so a half-filled object is
 * valid state and any required-field rule lies with the code that fills or reads it.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 境外账户详情
 */
public class InvoiceDetail {

    /**
     * Kept as a string, so leading zeros and spaces survive unchanged; for example "00123" is
     * returned as "00123", not 123.
     */
    private String account_number;
    /**
     * account_signature and company_signature are separate fields; setting one never fills the
     * other.
     */
    private String account_signature;
    private String address;
    private String bank_name;
    /**
     * beneficiary_add is a separate string from address; the two are never copied into each other.
     */
    private String beneficiary_add;
    private String branch;
    private String cardholder;
    private String company_signature;
    /**
     * iban and swiftbic are stored verbatim with no length or character checks.
     */
    private String iban;
    private String name;
    private String swiftbic;

    public String getAccount_number() {
        return account_number;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public String getAccount_signature() {
        return account_signature;
    }

    public void setAccount_signature(String account_signature) {
        this.account_signature = account_signature;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBeneficiary_add() {
        return beneficiary_add;
    }

    public void setBeneficiary_add(String beneficiary_add) {
        this.beneficiary_add = beneficiary_add;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getCardholder() {
        return cardholder;
    }

    public void setCardholder(String cardholder) {
        this.cardholder = cardholder;
    }

    public String getCompany_signature() {
        return company_signature;
    }

    public void setCompany_signature(String company_signature) {
        this.company_signature = company_signature;
    }

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSwiftbic() {
        return swiftbic;
    }

    public void setSwiftbic(String swiftbic) {
        this.swiftbic = swiftbic;
    }
}
