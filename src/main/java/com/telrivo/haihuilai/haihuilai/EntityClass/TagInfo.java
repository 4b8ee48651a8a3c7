/*
 * Holds a tag_id and tag_name with two independent flags, canDelete and choose.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 标签
 */
public class TagInfo {

    /**
     * Null until set; nothing here keeps ids unique.
     */
    private String tag_id;
    private String tag_name;
    /**
     * Both flags are primitives that start false; canDelete and choose never affect each other
     * here.
     */
    private boolean canDelete;
    private boolean choose;

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
