/*
 * Holds an invoice_account_id with a url and a name; the three strings are independent and null
 * until set.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 境外账户
 */
public class InvoiceItem {

    private String invoice_account_id;
    /**
     * Kept as plain text; nothing here checks it is a reachable address or even non-empty.
     */
    private String url;
    private String name;

    public String getInvoice_account_id() {
        return invoice_account_id;
    }

    public void setInvoice_account_id(String invoice_account_id) {
        this.invoice_account_id = invoice_account_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
