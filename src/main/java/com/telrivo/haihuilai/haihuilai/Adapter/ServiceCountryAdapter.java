/*
 * Binds ServiceCountry rows through ServiceLocationAdapter, adding nothing beyond fixing the item
 * type.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;

import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceCountry;

/**
 * 某个洲下的国家
 */
public class ServiceCountryAdapter extends ServiceLocationAdapter<ServiceCountry> {

    public ServiceCountryAdapter(Context context) {
        super(context);
    }
}
