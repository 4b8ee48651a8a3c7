/*
 * Wraps a single flag, set at construction but public and mutable afterwards.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

public class UploadCheck {
    public boolean isChecking;

    public UploadCheck(boolean isChecking) {
        this.isChecking = isChecking;
    }
}
