package com.telrivo.haihuilai.baselibary.chengframe;

import android.app.Application;

/**
 * Application base of the app; MainApplication does the set-up in its onCreate.
 */
public class BaseApplication extends Application {
}
