/*
 * Reports progress as total, current and speed, returning a boolean.
 */
package com.telrivo.haihuilai.haihuilai.Utils;

/**
 * @describe 进度刷新回调接口
 */

public interface ProgressRefreshCallback {
    boolean refresh(long total, long current, long speed);
}
