/*
 * Carries one finish flag fixed by the constructor; with no setter, an instance never changes
 * after creation.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 派单/添加临时车导完成, 关闭车导列表
 */
public class FinishEvent {

    private boolean finish;

    public FinishEvent(boolean finish) {
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }
}
