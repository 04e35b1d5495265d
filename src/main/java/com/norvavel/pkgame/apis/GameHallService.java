/*
 * Declares the calls a game makes into the game hall: starting a single game, several SMS payment
 * forms that each take a success and a failure callback, and text lookups for the prize, agreement
 * pages and SMS messages.
 */
package com.norvavel.pkgame.apis;

import android.app.Activity;

/**
 * What a game calls in the game hall; Apis.getInstance().getGameHallService() hands it out.
 */
public interface GameHallService {

	public void startSingleGame(Activity activity);

	public void doSendSmsProcess(Activity cpContext, String notice,
			int smstype, int smsCount, String pageId,
			PreviousOKAfterSMS previousOk,
			PreviousFailAfterSMS previousFail, boolean isOK);

	public void doSendSms(Activity cpContext, String notice,
			int smstype, int paymoney, String pageId,
			PreviousOKAfterSMS previousOk,
			PreviousFailAfterSMS previousFail, boolean isOK,
			String title, String showmessage, int orderId);

	public String getBigPrize();

	/**
	 * Same as the shorter overload but also takes the dialog's title, message and two button
	 * labels.
	 */
	public void doSendSmsProcess(Activity cpContext, String notice,
			int smstype, int smsCount, String pageId,
			PreviousOKAfterSMS previousOk,
			PreviousFailAfterSMS previousFail, boolean isOK,
			String title, String msg, String btn1, String btn2);

	public void doSendSmsnotip(Activity active, String notice,
			int smstype, int smscount, String pageId,
			PreviousOKAfterSMS previousOk,
			PreviousFailAfterSMS previousFail, boolean canContinue,
			int orderId);

	public String getAgreement(int page);

	public String getSMSMessageNew(int operatorname, int smsCount, int index);
}
