/*
 * Carries one finish flag set only in the constructor; no setter exists, so it never changes.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 退出登录, 关闭主页
 */
public class LogoutEvent {

    private boolean finish;

    public LogoutEvent(boolean finish) {
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }
}
