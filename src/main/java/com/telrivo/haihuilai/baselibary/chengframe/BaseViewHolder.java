/*
 * Minimal RecyclerView holder that only passes the item view to the superclass constructor.
 */
package com.telrivo.haihuilai.baselibary.chengframe;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

}
