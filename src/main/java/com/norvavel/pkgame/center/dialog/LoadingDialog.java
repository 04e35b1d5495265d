package com.norvavel.pkgame.center.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The "加载中..." prompt shown while a page loads.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setMessage("加载中...");
		setCancelable(false);
	}

	/**
	 * Closes the prompt. Callers may be on a background thread: dismiss() posts itself to the
	 * dialog's thread, where Dialog.hide() would touch the views from the caller's thread.
	 */
	@Override
	public void hide() {
		dismiss();
	}
}
