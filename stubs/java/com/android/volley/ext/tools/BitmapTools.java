// Stands in for com.android.volley.ext.tools.BitmapTools of the "volley ext" fork (outside code).
// The app only creates it and calls init; it fetches nothing.
package com.android.volley.ext.tools;

import android.content.Context;

public class BitmapTools {

    public BitmapTools(Context context) {
    }

    public static void init(Context context) {
    }
}
