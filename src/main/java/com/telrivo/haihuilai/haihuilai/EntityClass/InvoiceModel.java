/*
 * Wraps a single invoice_template_url string with a getter and setter; it is stored as given and
 * starts as null.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

public class InvoiceModel {

    private String invoice_template_url;

    public String getInvoice_template_url() {
        return invoice_template_url;
    }

    public void setInvoice_template_url(String invoice_template_url) {
        this.invoice_template_url = invoice_template_url;
    }
}
