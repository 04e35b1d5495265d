/*
 * Caches the icon and title views of one list row, looking each up by id in the row view on first
 * request and returning the same reference afterwards.
 */
package com.norvavel.pkgame;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CourseListViewHolder {

	private View baseView;

	private ImageView iconImageView;

	private TextView titleTextView;

	public CourseListViewHolder(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getIconImageView() {
		if (iconImageView == null) {
			iconImageView = baseView.findViewById(R.id.courselist_icon);
		}
		return iconImageView;
	}

	public TextView getTitleTextView() {
		if (titleTextView == null) {
			titleTextView = baseView.findViewById(R.id.courselist_title);
		}
		return titleTextView;
	}

}
