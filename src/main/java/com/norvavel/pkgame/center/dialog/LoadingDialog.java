package com.norvavel.pkgame.center.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The "加载中..." prompt shown while a page loads. hide() closes it and may be called from any
 * thread: off the main thread it is posted there.
 */
public class LoadingDialog extends ProgressDialog {

	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public LoadingDialog(Context context) {
		super(context);
		setMessage("加载中...");
		setCancelable(false);
	}

	@Override
	public void hide() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dismiss();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			});
		}
	}
}
