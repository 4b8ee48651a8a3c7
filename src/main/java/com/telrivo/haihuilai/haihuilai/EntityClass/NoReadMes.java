/*
 * Holds four figures (booking, motorcade, account and remind), each kept as a String rather than a
 * number, so callers must parse them before doing arithmetic; all start as null.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/***
 * 未读消息数
 */
public class NoReadMes {

    private String booking;//预约单
    private String motorcade;//车队
    private String account;//账户
    /**
     * Unlike the other three fields, remind has no inline label, but it is stored and returned the
     * same way.
     */
    private String remind;

    public String getBooking() {
        return booking;
    }

    public void setBooking(String booking) {
        this.booking = booking;
    }

    public String getMotorcade() {
        return motorcade;
    }

    public void setMotorcade(String motorcade) {
        this.motorcade = motorcade;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }
}
