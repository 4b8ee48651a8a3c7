/*
 * Ties the colour of a separate underline view to the focus state of an input field.
 */
package com.telrivo.haihuilai.haihuilai.Utils;

import android.view.View;
import android.widget.EditText;

import com.telrivo.haihuilai.haihuilai.R;

/**
 * Input field helpers.
 */
public final class EditUtil {

    private EditUtil() {
    }

    /**
     * 输入框获得焦点时下划线变为蓝色，失去焦点时恢复灰色
     */
    public static void setEditFocusChange(EditText editText, final View line) {
        // Setting this listener replaces any focus listener the field already had. The line
        // changes only on a focus change, so its starting colour comes from the layout.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                line.setBackgroundColor(v.getResources().getColor(hasFocus ? R.color.light_blue : R.color.line_color));
            }
        });
    }
}
