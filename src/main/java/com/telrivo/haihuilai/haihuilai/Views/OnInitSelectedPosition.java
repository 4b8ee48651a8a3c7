package com.telrivo.haihuilai.haihuilai.Views;

/**
 * Implemented by a FlowTagLayout adapter to tell which tags start selected.
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
