// Stand-in for the offer-wall SDK (com.mobile.maoxiandao.AppConnect): keeps the points in memory for
// the running application; they start at 0 and only a test's own awardPoints call adds any.
package com.mobile.maoxiandao;

import android.app.AlertDialog;
import android.content.Context;

public class AppConnect {

	private static final String CURRENCY = "积分";
	private static AppConnect instance;

	private final Context app;
	private int points = 0;

	private AppConnect(Context app) {
		this.app = app;
	}

	/** One instance per running application, so a new application starts again at 0 points. */
	public static synchronized AppConnect getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.app != app)
			instance = new AppConnect(app);
		return instance;
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, points);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		if (amount < 0 || amount > points) {
			notifier.getUpdatePointsFailed("not enough points: " + points);
			return;
		}
		points -= amount;
		notifier.getUpdatePoints(CURRENCY, points);
	}

	/** Shows a plain dialog where the real SDK opens its offer wall; it earns nothing. */
	public void showOffers(Context context) {
		new AlertDialog.Builder(context).setTitle("Offers")
				.setMessage("Offer wall stand-in: no offers here.")
				.setPositiveButton("OK", null).show();
	}

	/** Test hook: the points a user would earn on the real offer wall. */
	public void awardPoints(int amount) {
		points += amount;
	}
}
