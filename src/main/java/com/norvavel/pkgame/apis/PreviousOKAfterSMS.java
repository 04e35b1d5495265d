package com.norvavel.pkgame.apis;

/**
 * Run after a purchase went through.
 */
public interface PreviousOKAfterSMS {

	public void nextAction();
}
