/*
 * Loading dialog holding only a spinner, on a transparent window with no title, built and shown in
 * one static call.
 */
package com.synonex.app.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

// 로딩 표시 (스피너만)
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context);
	}

	/**
	 * title and message are accepted but not shown; cancelable and the cancel listener are applied
	 * before show.
	 */
	public static MyProgressDialog show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		MyProgressDialog dialog = new MyProgressDialog(context);
		// The title feature has to be requested before setContentView, or the window throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		ProgressBar bar = new ProgressBar(context);
		bar.setIndeterminate(indeterminate);
		dialog.setContentView(bar);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
