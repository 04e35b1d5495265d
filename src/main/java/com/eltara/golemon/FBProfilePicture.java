/*
 * An ImageView that shows a picture downloaded from a URL. It shows the placeholder R.drawable.ic
 * until the download finishes. Decoded bitmaps go into the static friendPic map, keyed by URL and
 * shared by every instance, so later views for the same URL show the image at once. On a cache
 * miss, an AsyncTask fetches and decodes off the UI thread, then stores and shows the bitmap in
 * onPostExecute.
 */
package com.eltara.golemon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.mobile.golemon.R;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class FBProfilePicture extends ImageView{
	public static HashMap<String, Bitmap> friendPic = new HashMap<String, Bitmap>();
	public static HashMap<String, String> friendProc = new HashMap<String, String>();

	public FBProfilePicture(Context context, String url) {
		super(context);
		if(friendPic.containsKey(url)){
			Log.d("eric", " bitmap");
			setImageBitmap(friendPic.get(url));
		}
		else{
			Log.d("eric", "no bitmap");
			setImageResource(R.drawable.ic);
			// The download is skipped when friendProc already holds the URL. Otherwise two views
			// built for the same uncached URL each start their own download.
			if(!friendProc.containsKey(url)){
				new GetProfilePicAsyncTask().execute(url, this);
			}
		}
	}

	// Downloads the picture at the given URL as a bitmap
	public Bitmap getBitmapRequest(String url) {  
		// Returns null when connecting, reading or decoding fails. The exception is only printed.
		Bitmap bitmap = null;  
		try {  
			URL aURL = new URL(url);  
			URLConnection conn = aURL.openConnection();         
			conn.connect();  
			InputStream is = conn.getInputStream();  
			try {
				// The stream is wrapped so that the decoder's skip calls advance the full
				// requested count.
				bitmap = BitmapFactory.decodeStream(new FlushedInputStream(is));  
			} finally {
				is.close();  
			}
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
		return bitmap;  
	}  

	/**
	 * skip loops until n bytes are skipped or the stream ends. When the wrapped stream skips 0, it
	 * reads one byte instead. Example: for n = 100, if in.skip returns 40 and then 0, a read()
	 * advances one byte, making 41, and the loop continues.
	 */
	static class FlushedInputStream extends FilterInputStream {  
		public FlushedInputStream(InputStream inputStream) {  
			super(inputStream);  
		}  

		@Override  
		public long skip(long n) throws IOException {  
			long totalBytesSkipped = 0L;  
			while (totalBytesSkipped < n) {  
				long bytesSkipped = in.skip(n - totalBytesSkipped);  
				if (bytesSkipped == 0L) {  
					int sByte = read();  
					if (sByte < 0) {  
						break; // we reached EOF  
					} else {  
						bytesSkipped = 1; // we read one byte  
					}  
				}  
				totalBytesSkipped += bytesSkipped;  
			}  
			return totalBytesSkipped;  
		}  
	}  

	/**
	 * execute must be given the URL first and the target view second, matching the casts in
	 * doInBackground.
	 */
	private class GetProfilePicAsyncTask extends AsyncTask<Object, Void, Bitmap> {

		String url;
		FBProfilePicture fbpic;

		@Override
		protected Bitmap doInBackground(Object... params) {
			url = (String) params[0];
			fbpic =  (FBProfilePicture) params[1];
			Bitmap bitmap = getBitmapRequest(url);
			Log.d("eric", "get image");
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// On a failed download nothing is cached and the view keeps the placeholder, so a
			// later view for that URL tries again.
			if(result != null)
			{
				friendPic.put(url,  result);
				fbpic.setImageBitmap(result);
			}			
		}
	}
}
