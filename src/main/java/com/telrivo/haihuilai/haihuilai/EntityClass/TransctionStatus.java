/*
 * Holds title, time and locale_amount strings with a flag; all are set independently.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 交易状态
 */
public class TransctionStatus {

    /**
     * Kept as text, so a value like "-20.00" is returned exactly, never parsed.
     */
    private String locale_amount;
    private String time;
    private String title;
    /**
     * False until setFlag(true); its meaning is left to the code that sets it.
     */
    private boolean flag;

    public String getLocale_amount() {
        return locale_amount;
    }

    public void setLocale_amount(String locale_amount) {
        this.locale_amount = locale_amount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
