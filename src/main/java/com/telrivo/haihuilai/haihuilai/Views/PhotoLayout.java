package com.telrivo.haihuilai.haihuilai.Views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 上传照片框: shows the picked photo; stays tappable (min height) before one is set.
 */
public class PhotoLayout extends AppCompatImageView {

    public PhotoLayout(Context context) {
        this(context, null);
    }

    public PhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
        setMinimumHeight((int) (100 * getResources().getDisplayMetrics().density));
    }
}
