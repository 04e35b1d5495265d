/*
 * Shared setup for the Robolectric tests: before each test the server starts and LemanRemix is
 * built through setup, as a launcher would, into the field game. waitUntil, login and nextStarted
 * poll for state that background threads set and run queued main-thread work while they wait.
 * texts flattens a view tree for assertions.
 */
package com.eltara.golemon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Starts the game as the launcher does; waits for the app's background threads. */
public abstract class GameTestBase {
	LemanRemix game;

	@Before
	public void startGame() {
		StubServer.start();
		game = Robolectric.buildActivity(LemanRemix.class).setup().get();
	}

	static void waitUntil(Callable<Boolean> done) throws Exception {
		boolean ok = done.call();
		// Polls up to 500 times, 10 ms apart, so about 5 seconds, and idles the main looper each
		// round so that posted callbacks can set the awaited state.
		for (int i = 0; i < 500 && !ok; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			ok = done.call();
		}
		assertTrue("timed out", ok);
	}

	void login() throws Exception {
		AndroidDelegate.coco2dxCallFunc(LemanRemix.FUNC_LOGIN);
		// The idle runs the handler's login case; the two user requests then answer on their own
		// threads.
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> game.fbId != null && game.strFriends != null);
	}

	Intent nextStarted() throws Exception {
		// Peeks so the intent stays queued until it exists, then takes it.
		waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
		return shadowOf(game).getNextStartedActivity();
	}

	/** The texts of the TextViews (buttons included) under root, in layout order. */
	static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		if (root instanceof TextView) {
			out.add(((TextView) root).getText().toString());
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}
}
