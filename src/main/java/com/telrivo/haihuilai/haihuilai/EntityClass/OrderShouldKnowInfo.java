/*
 * Holds a guide_id, title and url with an is_read flag; the strings are stored as given and the
 * flag starts false.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 规则标准/培训中心/车导宝典
 */
public class OrderShouldKnowInfo {

    private String guide_id;
    private String title;
    private String url;
    /**
     * Changed only by setIs_read; reading through is_read() never marks the entry read.
     */
    private boolean is_read;

    public String getGuide_id() {
        return guide_id;
    }

    public void setGuide_id(String guide_id) {
        this.guide_id = guide_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean is_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }
}
