package com.norvavel.pkgame.center.synimage;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Objects;

/**
 * Receives an image that AsyncImage has downloaded and sets it on its view, unless the view has
 * since been tagged with another url.
 */
public class CallbackImg {

	private ImageView imageView;
	private Object tag;

	public CallbackImg(ImageView imageView) {
		this.imageView = imageView;
		this.tag = imageView.getTag();
	}

	public void imageLoaded(Drawable imageDrawable) {
		if (Objects.equals(tag, imageView.getTag())) {
			imageView.setImageDrawable(imageDrawable);
		}
	}
}
