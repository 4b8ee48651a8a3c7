/*
 * Holds an unread_count int, which reads 0 until setUnread_count is called and accepts negatives
 * unchecked.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 未读消息数
 */
public class UnreadMessage {

    private int unread_count;

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }
}
