/*
 * Binds ServiceLand rows through ServiceLocationAdapter, with T fixed to the bound type itself.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;

import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceLand;

/**
 * 洲
 */
public class ServiceLandAdapter extends ServiceLocationAdapter<ServiceLand> {

    public ServiceLandAdapter(Context context) {
        super(context);
    }
}
