/*
 * Holds one message's text fields and an is_read flag; all fields are strings except is_read, and
 * each is replaced only through its setter.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 消息
 */
public class MessageItem {

    private String content;
    private String date;
    private String n_id;
    /**
     * open is a string rather than a boolean, so any on/off meaning depends on the text the caller
     * stores.
     */
    private String open;
    private String open_id;
    private String subject;
    private boolean is_read;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getN_id() {
        return n_id;
    }

    public void setN_id(String n_id) {
        this.n_id = n_id;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Returns the is_read field, which is false for a new object until setIs_read(true) is called.
     */
    public boolean is_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }
}
