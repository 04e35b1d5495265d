package com.norvavel.pkgame.apis;

/**
 * Run after a purchase failed or was turned down.
 */
public interface PreviousFailAfterSMS {

	public void nextAction();
}
