// Stand-in for the offer-wall SDK's points callback (com.mobile.maoxiandao): called members only.
package com.mobile.maoxiandao;

public interface UpdatePointsNotifier {

	public void getUpdatePoints(String currencyName, int pointTotal);

	public void getUpdatePointsFailed(String error);
}
