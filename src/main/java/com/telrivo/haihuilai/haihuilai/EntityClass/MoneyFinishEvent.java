/*
 * Carries one finish flag passed to the constructor; there is no setter, so each instance keeps
 * that value.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 提现完成, 关闭提现页面
 */
public class MoneyFinishEvent {

    private boolean finish;

    public MoneyFinishEvent(boolean finish) {
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }
}
