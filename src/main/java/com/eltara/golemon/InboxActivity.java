/*
 * Shows a two-tab social panel over the game: one tab lists friends with checkboxes for sending a
 * heart request, the other lists incoming requests to accept or ignore. onCreate parses two result
 * sets from the launching intent into friendArray and requestArray, which the two adapters read
 * row by row. Friend selections live in isSelected, keyed by uid. Sending goes through the shared
 * Facebook session's "apprequests" dialog, then records each recipient in the local database; a
 * row whose uid canSendRequest rejects gets a disabled checkbox under a countdown mask. Accepting
 * or ignoring deletes the request through the async runner and drops it from requestArray locally
 * at once.
 */
package com.eltara.golemon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.mobile.golemon.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the SEND button only; the tab, back and row buttons use their
 * own anonymous listeners.
 */
public class InboxActivity extends Activity implements OnClickListener {

	Button btnFriends;
	Button requestBtn;
	ListView listView;
	ListView requestView;
	ProgressDialog dialog;

	private JSONArray friendArray;
	private JSONArray requestArray;

	Handler handler;

	/**
	 * Size of the centred panel: 360 by 230 design units scaled by Configs.SCALE_NUM, e.g. 720 by
	 * 460 pixels when SCALE_NUM is 2.
	 */
	float width = 360 * Configs.SCALE_NUM;
	float height = 230 * Configs.SCALE_NUM;

	/**
	 * Uids of checked friends, keyed by the Long taken from each checkbox tag with the value "1";
	 * only the keys are read. It outlives row rebuilds so getView can restore check marks, and it
	 * is replaced by an empty map when a send starts.
	 */
	HashMap isSelected;

	class ViewHolder {
		ImageView profile_pic;
		TextView name;
		TextView info;
	}

	/**
	 * Appends "_kr" for a Korean locale or "_en" for any other to the key before asking Configs
	 * for the resource id.
	 */
	private int getLocalizedId(String key) {
		int langId = 0;
		switch (getLocalization()) {
		case 1:
			langId = Configs.getLocaledId(key + "_kr");
			break;
		default:
			langId = Configs.getLocaledId(key + "_en");
			break;
		}
		return langId;
	}

	/**
	 * Returns 1 only when the default locale's language is "ko", compared without case; every
	 * other language maps to 0.
	 */
	public static int getLocalization() {
		// 0: english; 1: korean
		String currentLang = Locale.getDefault().getLanguage();
		if ("ko".equalsIgnoreCase(currentLang))
			return 1;
		else
			return 0;
	}

	@Override
	public void onClick(View v) {
		Cocos2dxHelper.playEffect("se/button_click.mp3", false);

		// Joins the selected uids with commas, e.g. keys 100 and 200 give "100,200," before the
		// trailing comma is cut; HashMap iteration fixes no order among the uids.
		String selectedArray = "";
		Iterator iter = isSelected.entrySet().iterator();

		while (iter.hasNext()) {

			Map.Entry mEntry = (Map.Entry) iter.next();
			selectedArray += mEntry.getKey() + ",";
		}

		// More than five characters are needed to send: an empty selection, or a single uid of
		// four or fewer digits plus its comma, is ignored.
		if (selectedArray.length() > 5) {

			selectedArray = selectedArray.substring(0,
					selectedArray.length() - 1);
			// The selection is cleared before the session check, so both branches below start from
			// an empty map.
			isSelected = new HashMap();

			Bundle params = new Bundle();

			params.putString("message", getString(getLocalizedId(Configs.SENDHEART))); 
			params.putString("data", "{\"cmd\":\"sendheart\"}");
			params.putString("to", selectedArray);
			params.putString("frictionless", "1");

			// Without a valid session this only starts login; no dialog is shown, and the friends
			// must be selected again before SEND is pressed.
			if (!LemanRemix.cocos2dxActivity.facebook.isSessionValid()) {
				LemanRemix.cocos2dxActivity.facebook.authorize(this,
						new DialogListener() {
							@Override
							public void onComplete(Bundle values) {
							}

							@Override
							public void onFacebookError(FacebookError error) {
							}

							@Override
							public void onError(DialogError e) {
							}

							@Override
							public void onCancel() {
							}
						});

			}
			else {

				LemanRemix.cocos2dxActivity.facebook.dialog(this, "apprequests", params,
						new Facebook.DialogListener() {
							@Override
							public void onComplete(Bundle values) {

								// Records the recipients from the dialog result, then refreshes
								// the friend rows so the cleared selection and any new countdown
								// masks are drawn.
								onMsgSent(values);
								friendAdapter.notifyDataSetChanged();
							}

							@Override
							public void onFacebookError(FacebookError error) {
							}

							@Override
							public void onError(DialogError e) {
							}

							@Override
							public void onCancel() {
							}
						});
			}

		} 

	}
	
    /**
     * Opens a new DatabaseHelper on "Bobster", version 1, on every call; getView calls this once
     * per friend row.
     */
    private boolean checkCanSent(long uid) {
    	DatabaseHelper dh = new DatabaseHelper(InboxActivity.this, "Bobster", null, 1);
    	return dh.canSendRequest(uid);
    }
    
    /**
     * Remaining wait for the uid, passed to MaskView; getView asks for it only after checkCanSent
     * has returned false.
     */
    private int getLeftTime(long uid) {
    	DatabaseHelper dh = new DatabaseHelper(InboxActivity.this, "Bobster", null, 1);
    	return dh.getLeftTime(uid);
    }

	/**
	 * Each key of the dialog's result bundle that begins with "to" holds one recipient uid as a
	 * string, which is parsed and marked as sent. Every key must be at least two characters long
	 * for the prefix cut, and a "to" value that is not a number throws NumberFormatException.
	 */
	private void onMsgSent(Bundle values) {
		Iterator it = values.keySet().iterator();

		while (it.hasNext()) {

			String key = (String) it.next();
			String status = key.substring(0, 2);

			if (status.equals("to")) {
				long uid = Long.parseLong(values.getString(key));

				DatabaseHelper dh = new DatabaseHelper(InboxActivity.this,
						"Bobster", null, 1);
				dh.userSent(uid);

			}

			// Every key, not only recipients, is logged with its two-character prefix.
			String request = values.getString(key);
			Log.d("dev", "key:" + key.substring(0, 2) + " value:" + request);
		}

	}

	/**
	 * Builds a fresh row per entry in friendArray without reusing convertView: name text, square
	 * profile picture and a checkbox tagged with the friend's uid.
	 */
	public class FriendListAdapter extends BaseAdapter implements
			OnCheckedChangeListener {

		private Context context;

		public FriendListAdapter(Context mContext) {
			context = mContext;
		}

		@Override
		public int getCount() {
			// Reads friendArray directly, so it must be set before the list draws; onCreate
			// assigns it before setAdapter.
			return friendArray.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			JSONObject json = null;
			try {
				json = friendArray.getJSONObject(position);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			Log.d("dev", "position:" + position);

			AbsoluteLayout row = new AbsoluteLayout(context);

			TextView tv = new TextView(context);
			try {
				tv.setText(json.getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tv.setLayoutParams(new AbsoluteLayout.LayoutParams(
					(int) (200 * Configs.SCALE_NUM),
					(int) (60 * Configs.SCALE_NUM), (int) (50 * Configs.SCALE_NUM),
					0));
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextColor(Color.BLACK);
			row.addView(tv);

			try {
				FBProfilePicture fbProPic = new FBProfilePicture(context,
						json.getString("pic_square"));
				row.addView(fbProPic,
						new AbsoluteLayout.LayoutParams(
								(int) (30 * Configs.SCALE_NUM),
								(int) (30 * Configs.SCALE_NUM), (int) (20 * Configs.SCALE_NUM),
								(int) (15 * Configs.SCALE_NUM)));

				CheckBox cb = new CheckBox(context);
				// The tag is a Long, and onCheckedChanged stores that same tag as the isSelected
				// key, so containsKey matches by Long equality.
				cb.setTag(json.getLong("uid"));
				
				final AbsoluteLayout.LayoutParams checkboxParams = 
						new AbsoluteLayout.LayoutParams((int) (33 * Configs.SCALE_NUM),
						(int) (34 * Configs.SCALE_NUM), (int) (300 * Configs.SCALE_NUM), (int) (13 * Configs.SCALE_NUM));
				
				// The countdown cover grows the checkbox area by 50 across and 10 down and shifts
				// it 40 left and 5 up; at SCALE_NUM 1 the 33x34 box at (300,13) gives an 83x44
				// mask at (260,8).
				AbsoluteLayout.LayoutParams mask = new AbsoluteLayout.LayoutParams(
						(int) (checkboxParams.width + (50 * Configs.SCALE_NUM)),
						(int) (checkboxParams.height + (10 * Configs.SCALE_NUM)),
						(int) (checkboxParams.x - (40 * Configs.SCALE_NUM)), (int) (checkboxParams.y - (5 * Configs.SCALE_NUM)));
				
				// Rows are rebuilt on every getView call, so earlier checks are restored from
				// isSelected.
				if (isSelected.containsKey(cb.getTag())) {
					cb.setChecked(true);
				}
				
				row.addView(cb, checkboxParams);
				
				if (checkCanSent(json.getLong("uid"))) {
					Log.d("dev","can send");
				}
				else {
					// still waiting for the resend delay: cover the checkbox with a countdown
					int timeLeft = getLeftTime(json.getLong("uid"));
					MaskView mv = new MaskView(context, timeLeft, mask.width, mask.height, cb);
					cb.setEnabled(false);
					row.addView(mv, mask);
					Log.d("dev","can not send:"+timeLeft);

				}

				// Attached after the restore, so setChecked(true) above does not call
				// onCheckedChanged; a disabled box takes no taps.
				cb.setOnCheckedChangeListener(this);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return row;
		}

		/**
		 * Adds or removes the checkbox's uid tag in isSelected; removing a uid that is not present
		 * leaves the map unchanged.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			Log.d("dev", "onCheckedChanged");

			if (isChecked) {
				isSelected.put(buttonView.getTag(), "1");
			} else
				isSelected.remove(buttonView.getTag());
		}

	}
	
	/**
	 * Static so the send dialog's listener can refresh it; onCreate replaces it with this
	 * activity's adapter.
	 */
	public static FriendListAdapter friendAdapter;

	/**
	 * Builds one row per pending request: the sender's name and picture looked up in friendArray,
	 * a fixed message, and Accept and Ignore buttons tagged with the request id.
	 */
	public class RequestListAdaper extends BaseAdapter {

		Context context;

		public RequestListAdaper(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return requestArray.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			JSONObject json = null;
			try {
				json = requestArray.getJSONObject(position);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			Log.d("dev", "requestArray:" + position);

			AbsoluteLayout row = new AbsoluteLayout(context);

			TextView tv = new TextView(context);
			tv.setText(" ");
			tv.setLayoutParams(new AbsoluteLayout.LayoutParams(
					(int) (200 * Configs.SCALE_NUM),
					(int) (60 * Configs.SCALE_NUM), (int) (50 * Configs.SCALE_NUM),
					0));
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextColor(Color.BLACK);
			row.addView(tv);

			// look up the sender among the friends to show name and picture
			for (int i = 0; i < friendArray.length(); i++) {

				try {
					JSONObject jfriend = friendArray.getJSONObject(i);

					// The loop does not stop at a match; a sender missing from friendArray leaves
					// the name as a single space and adds no picture.
					if (json.getLong("sender_uid") == jfriend.getLong("uid")) {

						tv.setText(jfriend.getString("name"));

						FBProfilePicture fbProPic = new FBProfilePicture(
								context, jfriend.getString("pic_square"));
						row.addView(fbProPic, new AbsoluteLayout.LayoutParams(
								(int) (30 * Configs.SCALE_NUM),
								(int) (30 * Configs.SCALE_NUM), (int) (20 * Configs.SCALE_NUM),
								(int) (15 * Configs.SCALE_NUM)));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			TextView info = new TextView(context);

			info.setTextColor(Color.BLACK);
			// Every request row shows the same SENDHEART text, whatever the request holds.
			info.setText(getString(getLocalizedId(Configs.SENDHEART)));
			info.setGravity(Gravity.CENTER_VERTICAL);

			row.addView(info, new AbsoluteLayout.LayoutParams(
					(int) width, 30, (int) (60 * Configs.SCALE_NUM), 0));

			Button btnAccept = new Button(context);
			btnAccept.setBackgroundResource(R.drawable.button_m);
			btnAccept.setText("Accept");
			row.addView(btnAccept, new AbsoluteLayout.LayoutParams(
					(int) (99 * Configs.SCALE_NUM), (int) (41 * Configs.SCALE_NUM),
					(int) (100 * Configs.SCALE_NUM), (int) (30 * Configs.SCALE_NUM)));

			Button btnIgnore = new Button(context);
			btnIgnore.setBackgroundResource(R.drawable.button_m);
			btnIgnore.setText("Ignore");
			row.addView(btnIgnore, new AbsoluteLayout.LayoutParams(
					(int) (99 * Configs.SCALE_NUM), (int) (41 * Configs.SCALE_NUM),
					(int) (220 * Configs.SCALE_NUM), (int) (30 * Configs.SCALE_NUM)));

			try {
				String requestID = json.getString("request_id");
				btnAccept.setTag(requestID);
				btnIgnore.setTag(requestID);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			btnAccept.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Accepting needs a session: without one this only starts login, and no heart
					// is added and no request removed until Accept is pressed again.
					if (!LemanRemix.cocos2dxActivity.facebook.isSessionValid()) {
						LemanRemix.cocos2dxActivity.facebook.authorize(
								InboxActivity.this, new DialogListener() {
									@Override
									public void onComplete(Bundle values) {
									}

									@Override
									public void onFacebookError(
											FacebookError error) {
									}

									@Override
									public void onError(DialogError e) {
									}

									@Override
									public void onCancel() {
									}
								});
					}
					else {

						Cocos2dxHelper.playEffect("se/button_click.mp3",
								false);
						String tag = (String) v.getTag();
						// Tells the game side to add a heart before the request is deleted.
						AndroidDelegate.androidFinished("{\"cmd\":\"addHeart\"}");
						InboxActivity.this.removeNotification(tag);

					}

				}

			});

			btnIgnore.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Ignore skips the session check and deletes the request at once.
					Cocos2dxHelper.playEffect("se/button_click.mp3", false);
					String tag = (String) v.getTag();
					removeNotification(tag);

				}

			});

			return row;
		}

	}

	/**
	 * Rebuilds requestArray without the entry whose request_id equals tag, issues a DELETE on that
	 * id and refreshes the list at once without waiting for the reply. Entries whose request_id
	 * cannot be read are left out of the new array as well.
	 */
	private void removeNotification(String tag) {

		JSONArray jsonArrayRemoved = new JSONArray();

		for (int i = 0; i < requestArray.length(); i++) {

			try {
				JSONObject json = requestArray.getJSONObject(i);

				if (!json.getString("request_id").equals(tag)) {
					jsonArrayRemoved.put(json);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		Bundle params = new Bundle();
		params.putString("metadata", "1");

		// The request id is used as the Graph path, and "delete_" plus the id is passed as the
		// state object; the listener ignores every outcome.
		LemanRemix.cocos2dxActivity.mAsyncRunner.request(tag, params, "DELETE",
				new AsyncFacebookRunner.RequestListener() {

					@Override
					public void onMalformedURLException(
							MalformedURLException e, Object state) {
					}

					@Override
					public void onIOException(IOException e, Object state) {
					}

					@Override
					public void onFileNotFoundException(
							FileNotFoundException e, Object state) {
					}

					@Override
					public void onFacebookError(FacebookError e, Object state) {
					}

					@Override
					public void onComplete(String response, Object state) {
					}

				}, "delete_" + tag);

		requestArray = jsonArrayRemoved;
		requestAdapter.notifyDataSetChanged();

	}

	RequestListAdaper requestAdapter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must exist before any friend row is drawn, since getView and onClick both read it.
		isSelected = new HashMap();

		// The launching intent must carry API_RESPONSE as a JSON array: the first object's
		// fql_result_set holds friends (uid, name, pic_square) and the second's holds requests
		// (request_id, sender_uid). On a parse error the arrays may stay unset.
		String json = getIntent().getExtras().getString("API_RESPONSE");

		try {

			JSONArray j = new JSONArray(json);

			JSONObject objfriend = (JSONObject) j.get(0);
			friendArray = (JSONArray) objfriend.get("fql_result_set");

			JSONObject objRequest = (JSONObject) j.get(1);

			requestArray = (JSONArray) objRequest.get("fql_result_set");

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		AbsoluteLayout layout = new AbsoluteLayout(this);
		layout.setBackgroundResource(R.drawable.inbox_bg);

		final AbsoluteLayout fb_bar = new AbsoluteLayout(this);
		fb_bar.setBackgroundResource(R.drawable.fb_bar1);
		// Centres the panel; e.g. a 1280-wide screen with width 720 gives x = 560 / 2 = 280, the
		// cast to int coming before the halving.
		fb_bar.setLayoutParams(new AbsoluteLayout.LayoutParams((int) width,
				(int) height, (int) (Configs.SCREEN_WIDTH - width) / 2,
				(int) (Configs.SCREEN_HEIGHT - height) / 2));
		layout.addView(fb_bar);

		/* Friends List */
		listView = new ListView(this);
		listView.setDividerHeight(0);
		friendAdapter = new FriendListAdapter(this);
		listView.setAdapter(friendAdapter);

		final AbsoluteLayout titleBar = new AbsoluteLayout(this);

		int title_height = (int) (28 * Configs.SCALE_NUM);
		fb_bar.addView(titleBar, new AbsoluteLayout.LayoutParams((int)width, title_height, 0, 0));
		titleBar.setBackgroundColor(Color.TRANSPARENT);

		final AbsoluteLayout contentLayout = new AbsoluteLayout(this);

		fb_bar.addView(contentLayout, new AbsoluteLayout.LayoutParams((int) width,
				(int) (height - title_height), 0, title_height));
		contentLayout.setBackgroundColor(Color.TRANSPARENT);

		contentLayout.addView(listView, new AbsoluteLayout.LayoutParams(
				(int) (width - 10 * Configs.SCALE_NUM), (int) (height - title_height - (40 * Configs.SCALE_NUM)), (int) (5 * Configs.SCALE_NUM), (int) (5 * Configs.SCALE_NUM)));
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setCacheColorHint(Color.TRANSPARENT);


		requestView = new ListView(this);
		requestView.setDividerHeight(0);
		requestView.setBackgroundColor(Color.TRANSPARENT); 
		requestView.setCacheColorHint(Color.TRANSPARENT);
		
		requestAdapter = new RequestListAdaper(this);
		requestView.setAdapter(requestAdapter);

		// Both lists fill the same content area, one on top of the other; the tab buttons choose
		// which is visible.
		contentLayout.addView(requestView, new AbsoluteLayout.LayoutParams(
				(int) width, (int) (height - title_height - (40 * Configs.SCALE_NUM)), 0, 0));

		final Button btnSend = new Button(this);
		btnSend.setOnClickListener(this);
		btnSend.setBackgroundResource(R.drawable.button_m);
		btnSend.setText("SEND");

		layout.addView(btnSend, new AbsoluteLayout.LayoutParams(
				(int) (165 * Configs.SCALE_NUM), (int) (55 * Configs.SCALE_NUM),
				(int) (268 * Configs.SCALE_NUM), (int) (267 * Configs.SCALE_NUM)));

		float margin = 10 * Configs.SCALE_NUM;
		// Each tab is half the panel less 20 units: at SCALE_NUM 1, w is 160, so the friends tab
		// spans x 20 to 180 and the request tab starts at 180.
		float w = width / 2 - 20 * Configs.SCALE_NUM;

		btnFriends = new Button(this);
		btnFriends.setBackgroundResource(getLocalizedId(Configs.SENDBOX_TAB_2));
		titleBar.addView(btnFriends, new AbsoluteLayout.LayoutParams(
				(int) (w), (int)  (title_height - margin), (int) (20 * Configs.SCALE_NUM), (int) (margin)));
		// Friends tab: shows its selected image (tab 2), the friend list and SEND, and hides the
		// requests.
		btnFriends.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Cocos2dxHelper.playEffect("se/button_click.mp3", false);
				btnFriends.setBackgroundResource(getLocalizedId(Configs.SENDBOX_TAB_2));
				requestBtn.setBackgroundResource(getLocalizedId(Configs.INBOX_TAB_1));

				listView.setVisibility(View.VISIBLE);
				requestView.setVisibility(View.GONE);
				btnSend.setVisibility(View.VISIBLE);
			}
		});


		requestBtn = new Button(this);
		titleBar.addView(requestBtn, new AbsoluteLayout.LayoutParams(
				(int) (w), (int)  (title_height - margin), (int) width / 2, (int) (margin)));
		requestBtn.setBackgroundResource(getLocalizedId(Configs.INBOX_TAB_1));
		// Requests tab: the mirror of the friends tab, also hiding SEND, which only applies to
		// friend selections.
		requestBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Cocos2dxHelper.playEffect("se/button_click.mp3", false);
				btnFriends.setBackgroundResource(getLocalizedId(Configs.SENDBOX_TAB_1));
				requestBtn.setBackgroundResource(getLocalizedId(Configs.INBOX_TAB_2));


				listView.setVisibility(View.GONE);
				requestView.setVisibility(View.VISIBLE);
				btnSend.setVisibility(View.GONE);

			}
		});

		// This starting state is overridden after setContentView below.
		listView.setVisibility(View.VISIBLE);
		requestView.setVisibility(View.GONE);
		btnSend.setVisibility(View.VISIBLE);

		Button btnBack = new Button(this);
		btnBack.setBackgroundResource(R.drawable.button_m);
		btnBack.setText("BACK");
		layout.addView(btnBack, new AbsoluteLayout.LayoutParams(
				(int) (101 * Configs.SCALE_NUM), (int) (43 * Configs.SCALE_NUM),
				(int) (16 * Configs.SCALE_NUM), (int) (2 * Configs.SCALE_NUM)));
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InboxActivity.this.finish();
			}
		});

		this.setContentView(layout);
		
		// by default, open request list
		btnFriends.setBackgroundResource(getLocalizedId(Configs.SENDBOX_TAB_1));
		requestBtn.setBackgroundResource(getLocalizedId(Configs.INBOX_TAB_2));
		listView.setVisibility(View.GONE);
		requestView.setVisibility(View.VISIBLE);
		btnSend.setVisibility(View.GONE);
	}

}
