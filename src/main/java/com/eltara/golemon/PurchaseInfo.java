package com.eltara.golemon;

/**
 * The item the engine chose to buy, 0 to 4; LemanIAPActivity reads it when it opens.
 */
public class PurchaseInfo {
	private static int itemID;

	public static void setItemID(int id) {
		itemID = id;
	}

	public static int getItemID() {
		return itemID;
	}
}
