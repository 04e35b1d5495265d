/*
 * Overlays a countdown label on a view and, when the countdown ends, enables that view and removes
 * the label.
 */
package com.eltara.golemon;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.mobile.golemon.R;

public class MaskView extends AbsoluteLayout {
	TextView txtView;
	private int leftTime;
	Handler handler;
	private View enableView;
	public MaskView(Context context,int lefttime, int width, int height, View enableView) {
		super(context);
		leftTime = lefttime;
		txtView = new TextView(context);
		txtView.setText(leftTime+"");
		txtView.setTextColor(Color.BLACK);
		txtView.setBackgroundResource(R.drawable.lb_left_bg);
		this.addView(txtView, new LayoutParams(width, height, 0, 0));
		txtView.setGravity(Gravity.CENTER);
		
		this.enableView = enableView;
		// Ticks once a second for leftTime seconds; each tick lowers the shown value, and the
		// finish enables enableView.
		new CountDownTimer(leftTime*1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				resetText(this);
			}
			
			@Override
			public void onFinish() {
				enableCheckBox();
			}
		}.start();
	}

	private void enableCheckBox()
	{
		enableView.setEnabled(true);
		this.removeAllViews();
	}
	/**
	 * Formats seconds as minutes:seconds, e.g. 75 gives "1:15".
	 */
	private String getTimeString(int seconds) {
		int minutes = seconds/60;
		int rest = seconds%60;
		return minutes + ":" + rest;
	}

	private void resetText(CountDownTimer cdt) 
	{
		leftTime --;
		txtView.setText(getTimeString(leftTime));
		// Once this layout is detached from its parent the timer is cancelled, so onFinish and
		// enableCheckBox no longer run.
		if (getParent() == null) {
			cdt.cancel();
		}
	}
}
