/*
 * Holds a notice's text, link and id strings plus an is_read flag, each set independently through
 * its own setter.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 通知
 */
public class NoticeDetail {

    /**
     * Kept as text and never parsed here, so no date format is enforced.
     */
    private String date;
    private String desc;
    private String info;
    private String title;
    /**
     * A primitive boolean, false until setIs_read(true); is_read() returns it directly.
     */
    private boolean is_read;
    /**
     * guide_id and url are separate from the notice text; nothing here requires them to be set
     * together.
     */
    private String guide_id;
    private String url;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean is_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public String getGuide_id() {
        return guide_id;
    }

    public void setGuide_id(String guide_id) {
        this.guide_id = guide_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
