// Stand-in for the T-store in-app purchase library (a billing service, not rebuilt): an owned item.
package com.feelingk.iap.net;

public class ItemAuth {
    public String pId;
    public String pName;
}
