/*
 * Carries one finish flag fixed by the constructor; without a setter, it never changes afterward.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 注册/认证完成, 关闭注册页面
 */
public class RegistFish {

    private boolean finish;

    public RegistFish(boolean finish) {
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }
}
