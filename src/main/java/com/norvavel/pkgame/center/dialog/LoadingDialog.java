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
}
