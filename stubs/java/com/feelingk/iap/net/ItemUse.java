// Stand-in for the T-store in-app purchase library (a billing service, not rebuilt): an item's use.
package com.feelingk.iap.net;

public class ItemUse {
    public String pId;
    public String pName;
    public int pCount;
}
