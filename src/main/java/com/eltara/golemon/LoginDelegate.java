/*
 * Facebook dialog listener that does nothing on successful completion and only writes a debug log
 * line on a Facebook error, a dialog error or a cancel.
 */
package com.eltara.golemon;

import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class LoginDelegate implements Facebook.DialogListener{
	@Override
	public void onComplete(Bundle values) {
		
	}

	@Override
	public void onFacebookError(FacebookError e) {
		Log.d("eric", "onFacebookError");
	}

	@Override
	public void onError(DialogError e) {
		Log.d("eric", "onError");
	}

	@Override
	public void onCancel() {
		Log.d("eric", "onCancel");
	}

}
