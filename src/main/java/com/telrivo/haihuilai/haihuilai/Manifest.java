/*
 * Holds the push-message permission string as a constant nested in a permission class, so it can
 * be referenced by name.
 */
package com.telrivo.haihuilai.haihuilai;

public final class Manifest {
    public static final class permission {
        /**
         * 极光推送
         */
        public static final String JPUSH_MESSAGE = "com.telrivo.haihuilai.haihuilai.permission.JPUSH_MESSAGE";

    }
}
