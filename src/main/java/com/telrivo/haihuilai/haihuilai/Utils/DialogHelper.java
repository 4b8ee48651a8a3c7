/*
 * Builds custom-layout confirmation dialogs. sureMainDialog creates and shows an AlertDialog,
 * swaps its window content for dialog_main, sizes the box, and fills in the header, the message
 * and one or two buttons. The other methods only choose button labels and delegate to it. Every
 * dialog therefore shares one listener for both buttons, and none closes when touched outside.
 */
package com.telrivo.haihuilai.haihuilai.Utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivo.haihuilai.haihuilai.R;

public class DialogHelper {
    /**
     * buttonNames[0] labels the confirm button and must exist. Any length other than 1 also shows the
     * cancel button labelled buttonNames[1]. Both buttons get the same listener, which has to tell
     * them apart by view id (btn_sure or btn_cancel). The dialog is already showing when returned.
     */
    public static Dialog sureMainDialog(Context context, String window,
                                        String content, OnClickListener listener, String[] buttonNames) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog)
                .create();
        // show() comes before setContentView so the dialog's window and default content exist
        // first; the custom layout then replaces them.
        dialog.show();
        Window wind = dialog.getWindow();
        wind.setContentView(R.layout.dialog_main);
        LinearLayout dialogLayout = (LinearLayout) wind
                .findViewById(R.id.layout_dialog);
        // Width is 80% of PicUtill.getWidth, truncated to int, so 1080 gives 864. Height wraps the
        // content.
        android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (PicUtill.getWidth(context) * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        dialogLayout.setLayoutParams(params);
        TextView windowTV = (TextView) wind.findViewById(R.id.tv_window);
        windowTV.setText(window);
        TextView titleTV = (TextView) wind.findViewById(R.id.tv_title);
        titleTV.setText(content);
        TextView txtYes = (TextView) wind.findViewById(R.id.btn_sure);
        ImageView imageView = (ImageView) wind.findViewById(R.id.line);
        txtYes.setText(buttonNames[0]);
        txtYes.setOnClickListener(listener);
        // Only outside touches are ignored; the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        TextView txtNo = (TextView) wind.findViewById(R.id.btn_cancel);
        // An empty array has already failed at buttonNames[0]. A length of 2 or more shows the
        // cancel button and divider line, and any extra names are ignored.
        if (buttonNames.length != 1) {
            txtNo.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            txtNo.setText(buttonNames[1]);
        }else{
            txtNo.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }
        // The listener is attached even when the cancel button is GONE; a GONE view receives no
        // clicks.
        txtNo.setOnClickListener(listener);
        return dialog;
    }


    public static Dialog sureMainDialog(Context context, String window,
                                        String content, OnClickListener listener) {
        String buttonNames[] = {"确定","取消"};
        return sureMainDialog(context,window,content,listener,buttonNames);
    }
    public static Dialog calenderDialog(Context context, String window,
                                        String content, OnClickListener listener) {
        String buttonNames[] = {"立即同步","以后再说"};
        return sureMainDialog(context,window,content,listener,buttonNames);
    }
    public static Dialog noWifiDialog(Context context, String window,
                                        String content, OnClickListener listener) {
        String buttonNames[] = {"再等等看","立即退出"};
        return sureMainDialog(context,window,content,listener,buttonNames);
    }

    public static Dialog onlySureDialog(Context context, String window,
                                          String content, OnClickListener listener) {
        String buttonNames[] = {"确定"};
        return sureMainDialog(context,window,content,listener,buttonNames);
    }
    /**
     * Here the label comes before the listener, unlike the other overloads.
     */
    public static Dialog onlySureDialog(Context context, String window,
                                          String content,String buttonName, OnClickListener listener) {
        String buttonNames[] = {buttonName};
        return sureMainDialog(context,window,content,listener,buttonNames);
    }
}
