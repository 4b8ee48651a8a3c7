/*
 * Holds a title, content and url as three independent strings, returned exactly as set; none is
 * required or checked, so any may be null when read.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 分享内容
 */
public class ShareMessage {

    private String content;
    private String title;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
}
