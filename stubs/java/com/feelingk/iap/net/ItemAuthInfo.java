// Stand-in for the T-store in-app purchase library (a billing service, not rebuilt): an item's rights.
package com.feelingk.iap.net;

public class ItemAuthInfo {
    public int pCount;
    public byte[] pExpireDate;
    public String pToken;
}
