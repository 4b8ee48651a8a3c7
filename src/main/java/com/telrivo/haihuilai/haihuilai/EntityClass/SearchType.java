/*
 * Holds a tag with its tag_name, content and alert strings, plus a choose flag, each changed only
 * through its setter.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 订单搜索类型
 */
public class SearchType {

    private String alert;
    private String content;
    /**
     * tag and tag_name are separate strings; setting one never updates the other.
     */
    private String tag;
    private String tag_name;
    /**
     * False until setChoose(true); nothing here clears choose on other SearchType objects, so any
     * rule that only one is chosen must be kept by the caller.
     */
    private boolean choose;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
