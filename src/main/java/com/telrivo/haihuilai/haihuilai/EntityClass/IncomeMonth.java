/*
 * Holds one month's income figures as plain strings, with a getter and setter for each field. The
 * fields are month, received, withdraw, not_received and next_month, plus locale_ variants of
 * three of them. Nothing is converted, validated or derived, and every field starts as null. The
 * getters keep the underscored field names, for example getNot_received.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

public class IncomeMonth {

    private String month;
    private String received;
    private String withdraw;
    private String not_received;
    private String next_month;

    /**
     * Only received, not_received and withdraw have a locale_ counterpart; month and next_month
     * have none. Each pair is stored independently, so setting received leaves locale_received
     * unchanged.
     */
    private String locale_received;
    private String locale_not_received;
    private String locale_withdraw;

    public String getLocale_withdraw() {
        return locale_withdraw;
    }

    public void setLocale_withdraw(String locale_withdraw) {
        this.locale_withdraw = locale_withdraw;
    }

    public String getLocale_not_received() {
        return locale_not_received;
    }

    public void setLocale_not_received(String locale_not_received) {
        this.locale_not_received = locale_not_received;
    }

    public String getLocale_received() {
        return locale_received;
    }

    public void setLocale_received(String locale_received) {
        this.locale_received = locale_received;
    }

    public String getNext_month() {
        return next_month;
    }

    public void setNext_month(String next_month) {
        this.next_month = next_month;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getReceived() {
        return received;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    public String getNot_received() {
        return not_received;
    }

    public void setNot_received(String not_received) {
        this.not_received = not_received;
    }
}
