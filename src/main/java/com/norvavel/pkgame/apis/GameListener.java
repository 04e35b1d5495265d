package com.norvavel.pkgame.apis;

/**
 * Implemented by the game and given to Apis.init.
 */
public interface GameListener {

	/** A single game starts; the game reports its end through onGameEnd. */
	public void onStartGame(CpInvokeOnGameEnd onGameEnd);

	/** The result of a points purchase: true when the points were taken. */
	public void onReceive(boolean success);
}
