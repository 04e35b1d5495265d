/*
 * Robolectric tests for the game hall service that Apis sets up. A purchase dialog spends points
 * from a local balance that lives both in Apis.jifen and in the "jifen" preference, and also draws
 * on offer-wall points from AppConnect. Each test calls init with a starting balance, starts a
 * purchase, and clicks buttons on the newest AlertDialog. It then checks the balances, the results
 * passed to the listener's onReceive in order, and the ok and fail callback counters.
 */
package com.norvavel.pkgame.apis;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mobile.maoxiandao.AppConnect;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameHallTest {

	private Activity activity;
	private CpInvokeOnGameEnd started;
	/**
	 * Holds each success flag given to onReceive, in the order they arrive.
	 */
	private final List<Boolean> results = new ArrayList<>();
	private int oks, fails;
	private final PreviousOKAfterSMS ok = () -> oks++;
	private final PreviousFailAfterSMS fail = () -> fails++;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Saves points as the local balance, then sets the game hall up as a game does. */
	private GameHallService init(int points) {
		// commit writes the value immediately, so the balance is stored before Apis reads it in
		// init.
		activity.getSharedPreferences("jifen", Context.MODE_PRIVATE).edit().putInt("jifen", points).commit();
		Apis.getInstance().init(activity, new GameListener() {
			public void onStartGame(CpInvokeOnGameEnd onGameEnd) {
				started = onGameEnd;
			}

			public void onReceive(boolean success) {
				results.add(success);
			}
		});
		return Apis.getInstance().getGameHallService();
	}

	private void buy(GameHallService hall) {
		// The tests expect one such purchase to cost ten points (25 becomes 15).
		hall.doSendSms(activity, "", 1, 2, "shop", ok, fail, true, "Sword", "10 points", 1);
	}

	/** Clicks a button of the dialog on top; setButton is 返回 (positive), setButton2 继续 (negative). */
	private static void click(int which) {
		// Idling after the click runs whatever the button's handler posted, such as the next
		// dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private int saved() {
		// The -1 default shows the case where no balance was saved.
		return activity.getSharedPreferences("jifen", Context.MODE_PRIVATE).getInt("jifen", -1);
	}

	private static void waitFor(BooleanSupplier cond) throws InterruptedException {
		// Polls for at most 500 rounds of 10 ms, then fails the test if the condition is still
		// false.
		for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(cond.getAsBoolean());
	}

	@Test
	public void startSingleGameReachesTheListener() {
		init(0).startSingleGame(activity);
		assertNotNull(started);
	}

	@Test
	public void continueTakesTenLocalPointsAndSavesTheBalance() {
		buy(init(25));
		click(DialogInterface.BUTTON_NEGATIVE);
		// The cost is taken from both the static balance and the saved preference: 25 - 10 = 15.
		assertEquals(15, Apis.jifen);
		assertEquals(15, saved());
		assertEquals(List.of(true), results);
		assertEquals(0, fails);
	}

	@Test
	public void tenPointsAndAnEmptyOfferWallShowTheZeroDialogWhoseOkOpensTheOffers() {
		// With exactly 10 points the purchase is expected not to go through: the balance stays 10,
		// no result is reported, and the zero-points dialog appears.
		buy(init(10));
		click(DialogInterface.BUTTON_NEGATIVE);
		AlertDialog zero = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的积分为0，马上免费获取积分", shadowOf(zero).getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE); // 确定
		// The offer wall is expected only after a delay, so the clock is moved forward 200 ms.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("Offers", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(10, Apis.jifen);
		assertTrue(results.isEmpty());
	}

	@Test
	public void offerWallPointsMoveIntoTheLocalBalanceLessOnePurchase() {
		// 5 local points plus 30 offer-wall points make 35, and one purchase leaves 25.
		GameHallService hall = init(5);
		AppConnect.getInstance(activity).awardPoints(30);
		buy(hall);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(25, Apis.jifen);
		assertEquals(25, saved());
		assertEquals(List.of(true), results);
	}

	@Test
	public void backReportsFalseAndRunsTheFailCallback() {
		buy(init(25));
		click(DialogInterface.BUTTON_POSITIVE); // 返回
		assertEquals(List.of(false), results);
		assertEquals(1, fails);
		assertEquals(25, Apis.jifen);
	}

	@Test
	public void notipDeductsWithoutADialog() {
		init(25).doSendSmsnotip(activity, "", 1, 1, "shop", ok, fail, true, 1);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(15, saved());
		assertEquals(List.of(true), results);
	}

	@Test
	public void timerDialogRunsItsFollowUpOnceWhenItsCountdownEnds() throws Exception {
		// A count of 0 should end the countdown at once; the follow-up is checked to run exactly
		// once after the dialog closes.
		new GameHallServiceImpl.TimerDialog("Connecting", 0).show(activity, () -> oks++);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(getMainLooper()).idle();
		assertEquals(1, oks);
	}

	@Test
	public void sendSmsProcessFailsInTheFirstFormAndSucceedsInTheSecond() throws Exception {
		GameHallService hall = init(0);
		hall.doSendSmsProcess(activity, "", 1, 1, "shop", ok, fail, true);
		click(DialogInterface.BUTTON_NEGATIVE); // 继续
		waitFor(() -> fails == 1);
		assertEquals(0, oks);

		// In the long form the caller supplies the dialog texts, and "Yes" sits on the negative
		// button.
		hall.doSendSmsProcess(activity, "", 1, 1, "shop", ok, fail, true, "Buy", "Sure?", "No", "Yes");
		click(DialogInterface.BUTTON_NEGATIVE); // Yes
		waitFor(() -> oks == 1);
		assertEquals(1, fails);
	}
}
