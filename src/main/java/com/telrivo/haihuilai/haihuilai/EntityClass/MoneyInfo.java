/*
 * Collects one withdrawal's strings, a list of GetMoneyItem entries and an is_single_account flag
 * in a mutable holder. Every value is set independently, so nothing here keeps locale_amount,
 * status or the transactions list in agreement with each other.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

import java.util.List;

/**
 * 提现详情
 */
public class MoneyInfo {

    private String date;
    private String invoice_account_id;
    private String invoice_number;
    /**
     * locale_amount, locale_amount_info and locale_amount_sign are three separate strings; the
     * sign is not applied to the amount here, so a caller wanting a signed figure must join or
     * parse them itself.
     */
    private String locale_amount;
    private String locale_amount_info;
    private String locale_amount_sign;
    private String msg;
    private String payment_date;
    /**
     * Status is free text; no set of allowed values is enforced, so any string, including null, is
     * accepted.
     */
    private String status;
    /**
     * Null until set; getTransactions returns this same list, so adding to it changes this object.
     */
    private List<GetMoneyItem> transactions;
    /**
     * False by default, so a fresh object reads as not a single account until
     * setIs_single_account(true).
     */
    private boolean is_single_account;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getInvoice_account_id() {
        return invoice_account_id;
    }

    public void setInvoice_account_id(String invoice_account_id) {
        this.invoice_account_id = invoice_account_id;
    }

    public String getInvoice_number() {
        return invoice_number;
    }

    public void setInvoice_number(String invoice_number) {
        this.invoice_number = invoice_number;
    }

    public String getLocale_amount() {
        return locale_amount;
    }

    public void setLocale_amount(String locale_amount) {
        this.locale_amount = locale_amount;
    }

    public String getLocale_amount_info() {
        return locale_amount_info;
    }

    public void setLocale_amount_info(String locale_amount_info) {
        this.locale_amount_info = locale_amount_info;
    }

    public String getLocale_amount_sign() {
        return locale_amount_sign;
    }

    public void setLocale_amount_sign(String locale_amount_sign) {
        this.locale_amount_sign = locale_amount_sign;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPayment_date() {
        return payment_date;
    }

    public void setPayment_date(String payment_date) {
        this.payment_date = payment_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<GetMoneyItem> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<GetMoneyItem> transactions) {
        this.transactions = transactions;
    }

    public boolean is_single_account() {
        return is_single_account;
    }

    public void setIs_single_account(boolean is_single_account) {
        this.is_single_account = is_single_account;
    }
}
