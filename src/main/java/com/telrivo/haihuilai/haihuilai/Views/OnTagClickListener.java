/*
 * FlowTagLayout calls onItemClick with itself, the tapped child and the child's adapter position.
 */
package com.telrivo.haihuilai.haihuilai.Views;

import android.view.View;

/**
 * 标签点击回调 (FlowTagLayout)
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
