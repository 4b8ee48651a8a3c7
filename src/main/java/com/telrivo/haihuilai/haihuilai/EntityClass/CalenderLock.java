/*
 * Wraps one open flag, which is false from construction until setOpen(true) is called.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 日历同步开关
 */
public class CalenderLock {

    private boolean open;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
