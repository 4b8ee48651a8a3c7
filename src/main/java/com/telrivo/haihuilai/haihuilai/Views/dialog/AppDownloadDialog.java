/*
 * Shows a non-cancelable download dialog with a progress bar, a "done/total" count, a percentage
 * and a cancel button. Callers get it from show(), which sets the listener before showing and
 * stores the total size afterwards; they then pass byte counts to setProgress. A cancel click
 * reports ID_CANCAL to the listener and closes the dialog.
 */
package com.telrivo.haihuilai.haihuilai.Views.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrivo.haihuilai.haihuilai.R;

/**
 * 下载对话框
 */
public class AppDownloadDialog extends AlertDialog implements View.OnClickListener{
	protected AppDownloadDialog(Context context) {
		super(context);
	}

	public static final String TAG = AppUpdateDialog.class.getSimpleName();
	public static final int ID_CANCAL = 0;
	public static final int ID_OK = 1;
	private ProgressBar mProgress;
	private TextView mProgressNumber;
	private TextView mProgressPercent;

	/**
	 * Denominator for setProgress; it stays 0 until show() sets it, and while it is 0 the percent
	 * shown is 0.
	 */
	private long totalProgress = 0;

	private DialogInterface.OnClickListener mListener;

	private Button mCancelBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(getContext(), R.layout.dialog_app_down, null);
		mCancelBtn = (Button) view.findViewById(R.id.btn_cancel);
		mProgress = (ProgressBar) view.findViewById(R.id.progress);
		mProgressNumber = (TextView) view.findViewById(R.id.progress_number);
		mProgressPercent = (TextView) view.findViewById(R.id.progress_percent);
		setListeners();
		setContentView(view);
		// When reached through show(), totalProgress is still 0 here, so the dialog first shows 0%
		// and "0/0".
		this.setProgress(0);
	}

	/**
	 * 设置进度条进度
	 * @param progress 进度
	 */
	public void setProgress(long progress) {
		// The views are only assigned in onCreate, so this must only be called once the dialog has
		// been shown.
		int percent = 0;
		// Example: 512 of 2048 gives 51200 / 2048 = 25, so the bar shows 25 of 100; multiplying
		// before dividing keeps integer division from flooring small fractions to 0.
		if (totalProgress > 0) percent = (int)(progress * 100 / totalProgress);
		this.mProgressPercent.setText(percent + "%");
		this.mProgressNumber.setText(progress + "/" + totalProgress);
		this.mProgress.setMax(100);
		this.mProgress.setProgress(percent);
	}

	public AppDownloadDialog(Context context, int theme) {
		super(context, theme);
	}

	public AppDownloadDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * 显示下载对话框
	 * @param context 执行context
	 * @param fileSize 更新包大小
	 * @param dListener 按键点击监听器
	 * @return 下载对话框
	 */
	public static AppDownloadDialog show(Context context, Long fileSize, DialogInterface.OnClickListener dListener) {
		AppDownloadDialog dialog  = new AppDownloadDialog(context);
		dialog.setParams(dListener);
		dialog.setCancelable(false);
		// Dialog.show() runs onCreate here, so the views exist before the window size is changed
		// below.
		dialog.show();
		android.view.WindowManager.LayoutParams layoutparams = dialog.getWindow().getAttributes();
		layoutparams.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		layoutparams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(layoutparams);
		// Set after show(), which is why onCreate's first call showed a zero total; fileSize is
		// unboxed here, so it must not be null.
		dialog.totalProgress = fileSize;
		return dialog;
	}

	public void setParams(DialogInterface.OnClickListener dListener) {
		this.mListener = dListener;
	}

	private void setListeners() {
		mCancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, a click neither reports nor dismisses.
		if(null != mListener) {
			if(v.getId() == R.id.btn_cancel) {
				mListener.onClick(this, ID_CANCAL);
			}
			dismiss();
		}
	}
}
