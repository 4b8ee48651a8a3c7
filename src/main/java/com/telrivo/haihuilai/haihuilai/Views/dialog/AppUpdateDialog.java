/*
 * Shows a non-cancelable app update prompt with a title for a forced or normal update, an optional
 * message, and OK and cancel buttons. show() stores the message and listener first, because
 * onCreate reads them while show() runs. The title is set only after that, since its view exists
 * only once onCreate has run. Each button reports ID_OK or ID_CANCAL to the listener and then
 * closes the dialog.
 */
package com.telrivo.haihuilai.haihuilai.Views.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;
import com.telrivo.haihuilai.haihuilai.R;

public class AppUpdateDialog extends AlertDialog implements View.OnClickListener {
	public static final int ID_CANCAL = 0;
	public static final int ID_OK = 1;

	public static final String TAG = AppUpdateDialog.class.getSimpleName();
	/**
	 * The message shown on the dialog.
	 */
	private String mShowContent;
	/**
	 * The button for update
	 */
	private Button mOkBtn;
	private Button mCancelBtn;
	/**
	 * The textview for the content; it is only filled in onCreate when the content is not blank.
	 */
	private TextView mContentView;
	private DialogInterface.OnClickListener mListener;

	private TextView tv_app_update_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(getContext(), R.layout.dialog_app_update, null);
		mOkBtn = (Button) view.findViewById(R.id.btn_ok);
		mCancelBtn = (Button) view.findViewById(R.id.btn_update_cancel);
		mContentView = (TextView) view.findViewById(R.id.msg_tv);


		tv_app_update_title = (TextView) view.findViewById(R.id.app_update_title);

		// A null or whitespace-only message leaves the text view with whatever the layout gives
		// it.
		if(null != mShowContent && !"".equals(mShowContent.trim())){
			mContentView.setText(mShowContent);
			// Adds the text_line_space dimension as extra spacing and multiplies the line height
			// by 1.5.
			mContentView.setLineSpacing(MainApplication.getInstance().getResources().getDimension(R.dimen.text_line_space),1.5f);
		}

		setListeners();
		setContentView(view);
	}

	/**
	 * Picks the forced or normal update message for the title.
	 */
	public void setTitleText(boolean force_update) {
		// tv_app_update_title is assigned in onCreate, so this needs the dialog to have been shown
		// first.
		if (force_update) {
			tv_app_update_title.setText(R.string.msg_force_update_info);
		} else {
			tv_app_update_title.setText(R.string.msg_update_info);
		}
	}

	/**
	 * 显示更新对话框
	 * @param context 执行context
	 * @param force_update 是否强制更新
	 * @param content 更新信息
	 * @param dListener 按键点击监听
	 * @return 返回更新对话框
	 */
	public static AppUpdateDialog show(Context context,boolean force_update, String content, DialogInterface.OnClickListener dListener) {
		AppUpdateDialog dialog  = new AppUpdateDialog(context);
		// Must come before show(), since onCreate reads mShowContent while show() runs.
		dialog.setParams(content, dListener);
		dialog.setCancelable(false);
		dialog.show();
		// Runs after show() because the title view is only looked up in onCreate.
		dialog.setTitleText(force_update);
		android.view.WindowManager.LayoutParams layoutparams = dialog.getWindow().getAttributes();
		layoutparams.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		layoutparams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(layoutparams);
		return dialog;
	}

	public void setParams(String content, DialogInterface.OnClickListener dListener) {
		mShowContent = content;
		mListener = dListener;
	}

	private void setListeners() {
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Without a listener, clicks on either button do nothing and the dialog stays open.
		if(null != mListener) {
			if(v.getId() == R.id.btn_ok) {
				mListener.onClick(this, ID_OK);
			} else if(v.getId() == R.id.btn_update_cancel){
				mListener.onClick(this, ID_CANCAL);
			}
			// Dismisses after the listener runs, so the listener gets this dialog while it is
			// still showing.
			dismiss();
		}
	}

	/**
	 * Used by show(); the other constructors leave the message and listener unset, so clicks are
	 * ignored until setParams is called.
	 */
	protected AppUpdateDialog(Context context) {
		super(context);

	}

	public AppUpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}

	public AppUpdateDialog(Context context, int theme) {
		super(context, theme);

	}

}
