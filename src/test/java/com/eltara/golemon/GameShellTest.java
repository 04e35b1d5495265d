/*
 * Checks the game activity and the engine-facing calls of AndroidDelegate against the server that
 * GameTestBase starts: startup state, the saved record, login, score posting, a refused command,
 * the ranking panel, medal counts and the purchase screen. Work from background requests is
 * awaited with waitUntil, and main-thread work is run by idling the Robolectric looper, because
 * handlers and runOnUiThread post their work rather than run it inline.
 */
package com.eltara.golemon;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mobile.golemon.R;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest extends GameTestBase {

	@Test
	public void startSetsUpTheGame() {
		DisplayMetrics dm = game.getResources().getDisplayMetrics();
		assertSame(game, LemanRemix.cocos2dxActivity);
		assertSame(game, AndroidDelegate.ifbdelegate);
		assertEquals(dm.widthPixels, Configs.SCREEN_WIDTH, 0);
		// Same formula as onCreate, recomputed from the running metrics, with a tolerance for
		// float rounding.
		assertEquals(Math.min(dm.widthPixels / 480f, dm.heightPixels / 320f), Configs.SCALE_NUM, 0.001);
		assertEquals(R.string.send_heart_en, Configs.getLocaledId("send_heart_en"));
		assertEquals(0, AndroidDelegate.isLogedIn());
		assertTrue(texts(gameView()).contains("game view (engine stand-in)"));
	}

	@Test
	public void recordIsReplacedWholeAndMissingReadsEmpty() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Deleting the record file first makes the missing-file case certain: it reads as empty.
		new File(Environment.getExternalStorageDirectory(), Configs.RECORD_PATH).delete();
		assertEquals("", AndroidDelegate.callAndroidGetRecord());
		AndroidDelegate.callAndroidSaveRecord("stage=12;hearts=3");
		// The second save replaces the first whole; nothing is appended or merged.
		AndroidDelegate.callAndroidSaveRecord("stage=13");
		assertEquals("stage=13", AndroidDelegate.callAndroidGetRecord());
	}

	@Test
	public void loginKeepsUserAndFriendIds() throws Exception {
		login();
		assertEquals("100001", game.fbId);
		assertEquals("100002,100003,100004", game.strFriends);
		assertEquals(1, AndroidDelegate.isLogedIn());
	}

	@Test
	public void scoreKeepsTheTopLocallyAndPostsSignedOnlyWhenLoggedIn() throws Exception {
		// Before login the score is only kept locally as the best of mode 3.
		AndroidDelegate.callAndroidPostScore("3", 400);
		login();
		// Lower than the stored 400, so the local best stays 400 while this score still goes out.
		AndroidDelegate.callAndroidPostScore("3", 300);
		assertEquals(400, game.getSharedPreferences("data", 0).getInt("3", 0));
		// The server took the signed 300 and never got the 400 posted before the login.
		assertEquals(asList("Mina Park", "300"), texts(ranking("3", "300")).subList(1, 3));
	}

	@Test
	public void aCommandTheServerRefusesIsNotRetried() throws Exception {
		AndroidDelegate.requestCommand("getLastReward", new java.util.HashMap()); // no fbId: 400
		// After the failure is logged, the extra 200 ms leave time for a retry to log a second
		// request.
		waitUntil(() -> logged("getLastReward failed:400") == 1);
		Thread.sleep(200);
		// Counts request-url logs; exactly one means the refused command was sent once.
		assertEquals(1, logged("urlString:http://rank.studio.example/index.php/User/getLastReward"));
	}

	private static long logged(String msg) {
		// Counts exact matches under the "dev" tag among all messages logged so far.
		return ShadowLog.getLogsForTag("dev").stream().filter(l -> msg.equals(l.msg)).count();
	}

	@Test
	public void rankingPanelShowsUsersAndTimeLeftOpensMedalsAndHides() throws Exception {
		login();
		AndroidDelegate.callAndroidPostScore("6", 1200);
		ViewGroup panel = ranking("6", "1200");
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panel.getLayoutParams();
		// The four ints of callAndroidShowRanking end up as left margin, top margin, width and
		// height.
		assertEquals(asList(5, 6, 300, 200), asList(lp.leftMargin, lp.topMargin, lp.width, lp.height));
		assertEquals("6", game.gameMode);
		// The time line fills separately from the rows that ranking already waited for.
		waitUntil(() -> texts(panel).get(0).startsWith("Time left"));
		assertEquals("Mina Park", texts(panel).get(1));
		// Panel child 1 is the ScrollView, and its only child is the rows layout.
		ViewGroup rows = (ViewGroup) ((ViewGroup) panel.getChildAt(1)).getChildAt(0);
		rows.getChildAt(0).performClick();
		// Tapping the first row started the medal screen with that user's JSON, whose fbId is the
		// logged-in user's.
		Intent medal = shadowOf(game).getNextStartedActivity();
		assertEquals(MedalActivity.class.getName(), medal.getComponent().getClassName());
		assertEquals("100001", new JSONObject(medal.getStringExtra("jobj")).getString("fbId"));
		AndroidDelegate.coco2dxCallFunc(LemanRemix.FUNC_HIDE_RANKING);
		// The hide goes through the handler, so the looper has to idle before the panel is
		// detached.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(panel.getParent());
	}

	@Test
	public void medalsCountRewardsAndKeepZerosWhenTheRequestFails() throws Exception {
		// Set directly because no ranking was shown to set it.
		game.gameMode = "0";
		// No fbId in the user, so the screen's request fails, the progress bar stays visible and
		// all four counts stay 0.
		MedalActivity failed = startMedal("{\"friendInfo\":{\"name\":\"No Id\"}}");
		waitUntil(() -> ShadowLog.getLogsForTag("dev").stream().anyMatch(l -> l.msg.equals("getMessage")));
		assertEquals(View.VISIBLE, failed.progressBar.getVisibility());
		assertEquals(asList("0", "0", "0", "0"), counts(failed));

		MedalActivity medal = startMedal("{\"fbId\":\"100002\",\"friendInfo\":{\"name\":\"Joon Kim\"}}");
		waitUntil(() -> medal.progressBar.getVisibility() == View.GONE);
		assertEquals(asList("2", "1", "0", "12750"), counts(medal));
	}

	@Test
	public void purchaseReportsCancelAndCompletionThenCloses() throws Exception {
		// Index 2 selects the third item, so the dialog's title is the item3 string.
		PurchaseInfo.setItemID(2);
		AndroidDelegate.coco2dxCallFunc(LemanRemix.FUNC_PURCHASE);
		Intent intent = nextStarted();
		LemanIAPActivity cancelled = Robolectric.buildActivity(LemanIAPActivity.class, intent).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.item3), shadowOf(dialog).getTitle().toString());
		// Cancelling reports 1 to the native side and closes the screen; completion below reports
		// 0.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("nativeFinishPayProcess 1", Cocos2dxHelper.lastNativeCall);
		assertTrue(cancelled.isFinishing());

		// A second screen from the same intent tests the success path on its own.
		LemanIAPActivity paid = Robolectric.buildActivity(LemanIAPActivity.class, intent).setup().get();
		paid.mClientListener.onItemPurchaseComplete();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("nativeFinishPayProcess 0", Cocos2dxHelper.lastNativeCall);
		assertTrue(paid.isFinishing());
	}

	private ViewGroup gameView() {
		return (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Shows the ranking of mode until the server's answer holds expected; returns the panel. */
	private ViewGroup ranking(String mode, String expected) throws Exception {
		// Repeats the show call each round because the server may not yet hold a score just
		// posted; each call replaces the previous panel, which stays at child 1 of the game view.
		waitUntil(() -> {
			AndroidDelegate.callAndroidShowRanking(5, 6, 300, 200, mode);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			return texts(gameView().getChildAt(1)).contains(expected);
		});
		return (ViewGroup) gameView().getChildAt(1);
	}

	private MedalActivity startMedal(String jobj) {
		Intent intent = new Intent(game, MedalActivity.class).putExtra("jobj", jobj);
		return Robolectric.buildActivity(MedalActivity.class, intent).setup().get();
	}

	/**
	 * Ordered gold, silver, copper, then top score.
	 */
	private static java.util.List<String> counts(MedalActivity medal) {
		return asList(medal.goldTxt.getText().toString(), medal.silverTxt.getText().toString(),
				medal.copperTxt.getText().toString(), medal.topScoreTxt.getText().toString());
	}
}
