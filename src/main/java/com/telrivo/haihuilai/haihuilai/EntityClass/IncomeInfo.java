/*
 * Bundles amount strings, a url and three boolean switches into one mutable holder. Each value is
 * read and written on its own, and nothing here keeps the amounts consistent with one another.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 我的收入
 */
public class IncomeInfo {

    /**
     * The four locale_ amounts are strings, so values such as "12.50" are kept verbatim and never
     * summed or compared here.
     */
    private String locale_can_withdraw;
    private String locale_received;
    private String locale_review_withdraw;
    private String locale_withdrawal;
    /**
     * Stored as a plain string; no check is made that it parses as a URL.
     */
    private String url;
    /**
     * All three flags start false, so a fresh object reads can_transaction, has_invoice_account
     * and not_have_protocol as false until each is set.
     */
    private boolean can_transaction;
    private boolean has_invoice_account;
    private boolean not_have_protocol;

    public String getLocale_can_withdraw() {
        return locale_can_withdraw;
    }

    public void setLocale_can_withdraw(String locale_can_withdraw) {
        this.locale_can_withdraw = locale_can_withdraw;
    }

    public String getLocale_received() {
        return locale_received;
    }

    public void setLocale_received(String locale_received) {
        this.locale_received = locale_received;
    }

    public String getLocale_review_withdraw() {
        return locale_review_withdraw;
    }

    public void setLocale_review_withdraw(String locale_review_withdraw) {
        this.locale_review_withdraw = locale_review_withdraw;
    }

    public String getLocale_withdrawal() {
        return locale_withdrawal;
    }

    public void setLocale_withdrawal(String locale_withdrawal) {
        this.locale_withdrawal = locale_withdrawal;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCan_transaction() {
        return can_transaction;
    }

    public void setCan_transaction(boolean can_transaction) {
        this.can_transaction = can_transaction;
    }

    public boolean isHas_invoice_account() {
        return has_invoice_account;
    }

    public void setHas_invoice_account(boolean has_invoice_account) {
        this.has_invoice_account = has_invoice_account;
    }

    public boolean isNot_have_protocol() {
        return not_have_protocol;
    }

    public void setNot_have_protocol(boolean not_have_protocol) {
        this.not_have_protocol = not_have_protocol;
    }
}
