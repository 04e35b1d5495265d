/*
 * Checks the inbox screen that FUNC_OPEN_INBOX opens and the parts it uses: switching tabs and
 * closing, sending hearts under the per-friend cooldown kept by DatabaseHelper and shown by
 * MaskView, accepting and ignoring requests, caching profile pictures, and Korean resources.
 * openInbox logs in, asks the game to open the inbox and builds InboxActivity from the intent the
 * game started, which carries the server's answer. Rows come straight from the adapters' getView
 * rather than from a laid-out list.
 */
package com.eltara.golemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobile.golemon.R;

import java.time.Duration;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InboxTest extends GameTestBase {

	@Test
	public void inboxOpensOnRequestsTabsSwitchAndBackCloses() throws Exception {
		InboxActivity inbox = openInbox();
		// The requests tab is the one shown when the inbox opens.
		assertEquals(View.VISIBLE, inbox.requestView.getVisibility());
		assertEquals(View.GONE, inbox.listView.getVisibility());
		assertEquals(2, inbox.requestAdapter.getCount());
		assertTrue(texts(requestRow(inbox, 0)).contains("Joon Kim"));
		assertEquals(R.drawable.friend_tab_focuse, shadowOf(inbox.requestBtn.getBackground()).getCreatedFromResId());
		inbox.btnFriends.performClick();
		assertEquals(View.VISIBLE, inbox.listView.getVisibility());
		assertEquals(View.GONE, inbox.requestView.getVisibility());
		// friendAdapter is static on InboxActivity, so friendRow reaches it without an instance.
		assertEquals(3, InboxActivity.friendAdapter.getCount());
		assertEquals("Sara Lee", texts(friendRow(1)).get(0));
		button(inbox, "BACK").performClick();
		assertTrue(inbox.isFinishing());
	}

	@Test
	public void sendingHeartsMasksOnlyTheTickedFriends() throws Exception {
		InboxActivity inbox = openInbox();
		inbox.btnFriends.performClick();
		// SEND with nothing ticked changes no row, so the first row stays enabled.
		button(inbox, "SEND").performClick();
		assertTrue(checkBox(friendRow(0)).isEnabled());

		checkBox(friendRow(0)).setChecked(true);
		checkBox(friendRow(2)).setChecked(true);
		button(inbox, "SEND").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup sent = friendRow(0);
		assertFalse(checkBox(sent).isEnabled());
		MaskView mask = (MaskView) sent.getChildAt(sent.getChildCount() - 1);
		// A fresh mask counts above 3590, so the wait has only just begun.
		assertTrue(Integer.parseInt(mask.txtView.getText().toString()) > 3590);
		assertFalse(checkBox(friendRow(2)).isEnabled());
		assertTrue(checkBox(friendRow(1)).isEnabled());
	}

	@Test
	public void cooldownBlocksWithinTheHourAndTheMaskReenablesAtItsEnd() {
		DatabaseHelper dh = new DatabaseHelper(game, "Bobster", null, 1);
		dh.userSent(100002);
		assertFalse(dh.canSendRequest(100002));
		SQLiteDatabase db = dh.getWritableDatabase();
		// Moves the stored send time back a second past MAX_WAIT, so the cooldown has run out
		// without any real waiting.
		db.execSQL("update sent_users set sent_time = ?", new Object[] {System.currentTimeMillis() - Configs.MAX_WAIT - 1000});
		db.close();
		assertTrue(dh.canSendRequest(100002));

		CheckBox box = new CheckBox(game);
		box.setEnabled(false);
		MaskView mask = new MaskView(game, 2, 10, 10, box);
		((FrameLayout) game.findViewById(android.R.id.content)).addView(mask);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0:1", mask.txtView.getText().toString());
		assertFalse(box.isEnabled());
		// idleFor advances the looper's clock, so the two-second countdown finishes without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(box.isEnabled());
		assertEquals(0, mask.getChildCount());
	}

	@Test
	public void acceptAddsAHeartIgnoreDoesNotAndBothDeleteTheRequest() throws Exception {
		InboxActivity inbox = openInbox();
		// Cleared so the Ignore check can show that no native call was made.
		Cocos2dxHelper.lastNativeCall = null;
		// Ignoring row 1 first leaves the row to accept at position 0.
		button(requestRow(inbox, 1), "Ignore").performClick();
		assertNull(Cocos2dxHelper.lastNativeCall);
		assertEquals(1, inbox.requestAdapter.getCount());
		button(requestRow(inbox, 0), "Accept").performClick();
		assertEquals("androidFinished {\"cmd\":\"addHeart\"}", Cocos2dxHelper.lastNativeCall);
		assertEquals(0, inbox.requestAdapter.getCount());
		// The inbox is reopened until the requests query, at index 1 of the answer, comes back
		// empty, which shows both requests were deleted on the server.
		waitUntil(() -> {
			AndroidDelegate.coco2dxCallFunc(LemanRemix.FUNC_OPEN_INBOX);
			JSONArray answer = new JSONArray(nextStarted().getStringExtra("API_RESPONSE"));
			return answer.getJSONObject(1).getJSONArray("fql_result_set").length() == 0;
		});
	}

	@Test
	public void profilePictureIsDownloadedThenServedFromTheCache() throws Exception {
		// No earlier step in this test used this url, so the first picture starts with the default
		// drawable R.drawable.ic.
		String url = "http://pics.fb.example/never-shown-before.png";
		FBProfilePicture first = new FBProfilePicture(game, url);
		assertEquals(R.drawable.ic, shadowOf(((BitmapDrawable) first.getDrawable()).getBitmap()).getCreatedFromResId());
		// friendPic is a static cache, so the second picture gets the same bitmap at once.
		waitUntil(() -> FBProfilePicture.friendPic.containsKey(url));
		assertSame(FBProfilePicture.friendPic.get(url), ((BitmapDrawable) first.getDrawable()).getBitmap());
		FBProfilePicture second = new FBProfilePicture(game, url);
		assertSame(FBProfilePicture.friendPic.get(url), ((BitmapDrawable) second.getDrawable()).getBitmap());
	}

	@Test
	public void koreanLocalePicksTheKrResources() throws Exception {
		Locale before = Locale.getDefault();
		// The default locale is global to the JVM, so it is restored in finally for later tests.
		Locale.setDefault(Locale.KOREAN);
		try {
			InboxActivity inbox = openInbox();
			// Korean picks friend_tab_focus, where the default locale gave friend_tab_focuse.
			assertEquals(R.drawable.friend_tab_focus, shadowOf(inbox.requestBtn.getBackground()).getCreatedFromResId());
			assertTrue(texts(requestRow(inbox, 0)).contains(game.getString(R.string.send_heart_kr)));
		} finally {
			Locale.setDefault(before);
		}
	}

	private InboxActivity openInbox() throws Exception {
		login();
		AndroidDelegate.coco2dxCallFunc(LemanRemix.FUNC_OPEN_INBOX);
		Intent intent = nextStarted();
		return Robolectric.buildActivity(InboxActivity.class, intent).setup().get();
	}

	private static ViewGroup requestRow(InboxActivity inbox, int position) {
		return (ViewGroup) inbox.requestAdapter.getView(position, null, inbox.requestView);
	}

	private static ViewGroup friendRow(int position) {
		return (ViewGroup) InboxActivity.friendAdapter.getView(position, null, null);
	}

	private static CheckBox checkBox(ViewGroup row) {
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i) instanceof CheckBox) {
				return (CheckBox) row.getChildAt(i);
			}
		}
		// Null when the row has no CheckBox.
		return null;
	}

	private static View button(InboxActivity inbox, String text) {
		return button(inbox.findViewById(android.R.id.content), text);
	}

	private static View button(View root, String text) {
		// Matches any TextView by its exact text, so Buttons count too; the first match in child
		// order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = button(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
