/*
 * Binds a list of BookItem objects to rows built from the layout id given at construction, each
 * showing the book's name and an icon. A row is inflated once and then recycled, with its
 * CourseListViewHolder kept in the view tag. The icon is reset to the default drawable, then
 * replaced from the item's network image url through AsyncImage and CallbackImg.
 */
package com.norvavel.pkgame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.pkgame.center.synimage.AsyncImage;
import com.norvavel.pkgame.center.synimage.CallbackImg;

import java.util.List;

public class CourseListAdapter extends ArrayAdapter<BookItem> {

	private AsyncImage asyncImage = new AsyncImage();
	private int resXmlId;
	private LayoutInflater mInflater;

	public CourseListAdapter(Context context, List<BookItem> objects,
			int resxmlid) {
		// Resource id 0 is passed because getView inflates resXmlId itself and never relies on the
		// superclass's row creation.
		super(context, 0, objects);
		this.resXmlId = resxmlid;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CourseListViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(resXmlId, null);

			viewHolder = new CourseListViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CourseListViewHolder) convertView.getTag();
		}
		ImageView listIcon = viewHolder.getIconImageView();
		TextView listText = viewHolder.getTitleTextView();
		BookItem courseItem = getItem(position);
		// Resetting to the default first keeps a recycled row from showing the previous book's
		// image.
		listIcon.setImageDrawable(getContext().getResources().getDrawable(
				R.drawable.icon));
		listText.setText(courseItem.getBookname());

		String imageurl = courseItem.getImgNetUrl();
		loadImage(imageurl, listIcon);

		return convertView;
	}

	public void loadImage(String imageUrl, ImageView imageView) {
		// The view is marked with its url, so a late image of an earlier url is not set on it.
		imageView.setTag(imageUrl);
		CallbackImg callbackImpl = new CallbackImg(imageView);
		if (imageUrl != null && imageUrl.length() > 0) {
			Drawable cacheImage = asyncImage.LoadImage(imageUrl, callbackImpl);
			// A non-null result is shown at once; otherwise the default icon stays for now.
			if (cacheImage != null) {
				imageView.setImageDrawable(cacheImage);
			}
		}
	}
}
