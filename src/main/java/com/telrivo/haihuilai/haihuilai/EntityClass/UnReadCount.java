/*
 * Holds an unread count as a string, null until set; callers must parse it.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

public class UnReadCount {
    private String unread_count;

    public String getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(String unread_count) {
        this.unread_count = unread_count;
    }
}
