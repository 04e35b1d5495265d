/*
 * Hosts the game: loading the class loads the native library "game", and onCreate computes the
 * layout scale, registers the activity as the static target of the engine's calls and sets up the
 * Facebook client. postHandlerMsg can be called from any thread; it turns each call into a message
 * for mFacebookHandler, which opens login, the inbox, the purchase screen or the ranking panel on
 * the thread that built the activity. Network answers arrive on the runner's threads and reach the
 * screen through runOnUiThread. onGetCurrentMedal and onGetLeftTime write into views that
 * showRanking creates, so showRanking has to run before them.
 */
package com.eltara.golemon;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's activity. The engine's function calls arrive through postHandlerMsg as messages to
 * mFacebookHandler, one "what" per function.
 */
public class LemanRemix extends Cocos2dxActivity implements IFBDelegate {
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final int FUNC_LOGIN = 1;
	public static final int FUNC_OPEN_INBOX = 2;
	public static final int FUNC_PURCHASE = 3;
	/** Sent by AndroidDelegate.callAndroidShowRanking with x, y, width, height and gameMode. */
	public static final int FUNC_SHOW_RANKING = 4;
	public static final int FUNC_HIDE_RANKING = 5;

	/**
	 * Set in onCreate, so it holds the most recently created instance.
	 */
	public static LemanRemix cocos2dxActivity;
	public Facebook facebook;
	public AsyncFacebookRunner mAsyncRunner;
	/**
	 * Null until the "me" request of a login answers; tests wait for it and strFriends to become
	 * non-null.
	 */
	public String fbId;
	public String strFriends;
	public String gameMode;

	/**
	 * The panel on screen, or the last one removed; null before the first showRanking.
	 */
	private LinearLayout rankingPanel;
	private LinearLayout rankingRows;
	private TextView leftTimeTxt;

	static {
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Configs.initLocales();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Configs.SCREEN_WIDTH = dm.widthPixels;
		Configs.SCREEN_HEIGHT = dm.heightPixels;
		// The layouts are designed for 480x320; the whole design fits the screen.
		Configs.SCALE_NUM = Math.min(Configs.SCREEN_WIDTH / 480f, Configs.SCREEN_HEIGHT / 320f);
		cocos2dxActivity = this;
		// A static hand-off: the last activity created receives every later engine call.
		AndroidDelegate.ifbdelegate = this;
		facebook = new Facebook(APP_ID);
		mAsyncRunner = new AsyncFacebookRunner(facebook);
	}

	@Override
	public void postHandlerMsg(int funcIndex) {
		Message msg = new Message();
		msg.what = funcIndex;
		mFacebookHandler.sendMessage(msg);
	}

	/**
	 * Built without a looper, the handler binds to the thread constructing the activity, which is
	 * the main thread, so its cases may touch views whichever thread called postHandlerMsg.
	 */
	public Handler mFacebookHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FUNC_LOGIN:
				facebook.authorize(LemanRemix.this, new LoginDelegate() {
					@Override
					public void onComplete(Bundle values) {
						requestUser();
					}
				});
				break;
			case FUNC_OPEN_INBOX:
				openInbox();
				break;
			case FUNC_PURCHASE:
				startActivity(new Intent(LemanRemix.this, LemanIAPActivity.class));
				break;
			case FUNC_SHOW_RANKING:
				showRanking(msg.getData());
				break;
			case FUNC_HIDE_RANKING:
				// Only detaches the panel; rankingPanel still points at it.
				mFrameLayout.removeView(rankingPanel);
				break;
			}
		}
	};

	/** Keeps the user's id in fbId and the friends' ids, joined with commas, in strFriends. */
	private void requestUser() {
		// The two requests run independently and may answer in either order; a failed parse leaves
		// its field as it was.
		mAsyncRunner.request("me", new Bundle(), "GET", new RequestAdapter() {
			@Override
			public void onComplete(String response, Object state) {
				try {
					fbId = new JSONObject(response).getString("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
		mAsyncRunner.request("me/friends", new Bundle(), "GET", new RequestAdapter() {
			@Override
			public void onComplete(String response, Object state) {
				try {
					JSONArray friends = new JSONObject(response).getJSONArray("data");
					// Joins the ids with commas, e.g. 100002, 100003 and 100004 give
					// "100002,100003,100004"; an empty list gives "" rather than null.
					String ids = "";
					for (int i = 0; i < friends.length(); i++) {
						ids += (i == 0 ? "" : ",") + friends.getJSONObject(i).getString("id");
					}
					strFriends = ids;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
	}

	/** InboxActivity reads the friends at index 0 of the answer and the requests at index 1. */
	private void openInbox() {
		Bundle params = new Bundle();
		params.putString("method", "fql.multiquery");
		params.putString("queries", "{\"friends\":\"SELECT uid, name, pic_square FROM user"
				+ " WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me())\","
				+ "\"requests\":\"SELECT request_id, sender_uid FROM apprequest WHERE recipient_uid = me()\"}");
		// With no graph path the request goes by its "method" parameter; the answer is passed on
		// as raw text.
		mAsyncRunner.request(null, params, "GET", new RequestAdapter() {
			@Override
			public void onComplete(final String response, Object state) {
				// onComplete runs on the runner's thread, so the new screen is started from the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(LemanRemix.this, InboxActivity.class);
						intent.putExtra("API_RESPONSE", response);
						startActivity(intent);
					}
				});
			}
		}, null);
	}

	private void showRanking(Bundle data) {
		gameMode = data.getString("gameMode");
		// Dropping the previous panel first means a repeated call replaces it instead of stacking
		// a second panel.
		mFrameLayout.removeView(rankingPanel);
		rankingPanel = new LinearLayout(this);
		rankingPanel.setOrientation(LinearLayout.VERTICAL);
		rankingPanel.setBackgroundColor(Color.WHITE);
		leftTimeTxt = new TextView(this);
		leftTimeTxt.setTextColor(Color.BLACK);
		rankingPanel.addView(leftTimeTxt);
		rankingRows = new LinearLayout(this);
		rankingRows.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(rankingRows);
		rankingPanel.addView(scroll);
		// Top-left gravity makes the margins act as x and y, e.g. x 5, y 6, width 300, height 200
		// puts a 300x200 pixel panel 5 pixels from the left and 6 from the top.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(data.getInt("width"),
				data.getInt("height"), Gravity.LEFT | Gravity.TOP);
		params.leftMargin = data.getInt("x");
		params.topMargin = data.getInt("y");
		mFrameLayout.addView(rankingPanel, params);
		// The panel is added empty; onGetLeftTime and onGetCurrentMedal fill its time line and
		// rows.
		AndroidDelegate.getCurrentMedal(gameMode);
		AndroidDelegate.requestCommand("getLeftTime", new HashMap());
	}

	/** Called on the request thread with the users, best first. A tap on a row opens their medals. */
	public void onGetCurrentMedal(final JSONArray users) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clearing first makes a repeated answer replace the rows rather than add to them.
				rankingRows.removeAllViews();
				for (int i = 0; i < users.length(); i++) {
					// A user missing a field loses only its own row; the loop goes on with the
					// next one.
					try {
						final JSONObject user = users.getJSONObject(i);
						LinearLayout row = new LinearLayout(LemanRemix.this);
						row.setGravity(Gravity.CENTER_VERTICAL);
						// 30 design pixels, scaled: with SCALE_NUM 2 the picture is 60x60 and the
						// name is 60 pixels high.
						int size = (int) (30 * Configs.SCALE_NUM);
						row.addView(new FBProfilePicture(LemanRemix.this,
								user.getJSONObject("friendInfo").getString("pic_square")),
								new LinearLayout.LayoutParams(size, size));
						TextView name = new TextView(LemanRemix.this);
						name.setTextColor(Color.BLACK);
						name.setText(user.getJSONObject("friendInfo").getString("name"));
						// Width 0 with weight 1 gives the name all the room left over and pushes
						// the score to the right end.
						row.addView(name, new LinearLayout.LayoutParams(0, size, 1));
						TextView score = new TextView(LemanRemix.this);
						score.setTextColor(Color.BLACK);
						score.setText(user.getString("score"));
						row.addView(score);
						row.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(LemanRemix.this, MedalActivity.class);
								// The whole user object, fbId included, travels to the medal
								// screen as text.
								intent.putExtra("jobj", user.toString());
								startActivity(intent);
							}
						});
						rankingRows.addView(row);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/** Called on the request thread with the seconds left in the ranking week. */
	public void onGetLeftTime(final long sec) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// For example 90061 seconds show as "Time left 1d 01:01:01"; hours wrap at 24
				// because whole days are shown separately.
				leftTimeTxt.setText(String.format("Time left %dd %02d:%02d:%02d",
						sec / 86400, sec / 3600 % 24, sec / 60 % 60, sec % 60));
			}
		});
	}

	/** Closes the purchase screen that FUNC_PURCHASE opened. */
	public static void removeTStoreIAP() {
		LemanIAPActivity.onClose();
	}

	/** Graph requests whose failures are only logged. */
	private abstract static class RequestAdapter implements AsyncFacebookRunner.RequestListener {
		@Override
		public void onIOException(IOException e, Object state) {
			Log.d("eric", "onIOException");
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e, Object state) {
			Log.d("eric", "onFileNotFoundException");
		}

		@Override
		public void onMalformedURLException(MalformedURLException e, Object state) {
			Log.d("eric", "onMalformedURLException");
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			Log.d("eric", "onFacebookError");
		}
	}
}
