package com.norvavel.pkgame.center.synimage;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Receives an image that AsyncImage has downloaded and sets it on its view.
 */
public class CallbackImg {

	private ImageView imageView;

	public CallbackImg(ImageView imageView) {
		this.imageView = imageView;
	}

	public void imageLoaded(Drawable imageDrawable) {
		imageView.setImageDrawable(imageDrawable);
	}
}
