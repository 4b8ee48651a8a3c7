/*
 * Binds ServiceAreaInfo rows through ServiceLocationAdapter, adding nothing beyond fixing the item
 * type.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;

import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceAreaInfo;

/**
 * 已选的服务区域
 */
public class ServiceAreaAdapter extends ServiceLocationAdapter<ServiceAreaInfo> {

    public ServiceAreaAdapter(Context context) {
        super(context);
    }
}
