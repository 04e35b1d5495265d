package com.norvavel.pkgame.apis;

import android.app.Activity;

/**
 * Handed to the game when a single game starts; the game calls it when the game ends.
 */
public interface CpInvokeOnGameEnd {

	public void submitScore(Activity cpContext, int score, String video);
}
