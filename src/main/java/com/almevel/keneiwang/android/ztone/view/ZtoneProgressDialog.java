/*
 * Builds the loading dialog from its style and layout and sets its message text.
 */
package com.almevel.keneiwang.android.ztone.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.almevel.keneiwang.android.ztone.R;

/**
 * The app's loading dialog: a message on the ztone_progress_dialog layout.
 */
public class ZtoneProgressDialog extends Dialog {

	public ZtoneProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static ZtoneProgressDialog createDialog(Context context) {
		ZtoneProgressDialog dialog = new ZtoneProgressDialog(context, R.style.ZtoneProgressDialog);
		// The content is set here, before setMessage, which looks up loadingMsgTextView in this
		// layout.
		dialog.setContentView(R.layout.ztone_progress_dialog);
		return dialog;
	}

	public ZtoneProgressDialog setMessage(String message) {
		((TextView) findViewById(R.id.loadingMsgTextView)).setText(message);
		// Returns the dialog so calls can chain.
		return this;
	}
}
