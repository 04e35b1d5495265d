// Stand-in for the T-store in-app purchase library (a billing service, not rebuilt): its callbacks.
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib {
    public interface OnClientListener {
        void onError(int errorCode, int detail);

        void onItemAuthInfo(ItemAuthInfo itemAuth);

        void onWholeQuery(ItemAuth[] itemAuths);

        void onItemUseQuery(ItemUse itemUse);

        Boolean onItemQueryComplete();

        void onItemPurchaseComplete();

        void onDlgError();

        void onDlgPurchaseCancel();

        void onPurchaseDismiss();

        void onDlgAutoPurchaseInfoCancel();

        void onJoinDialogCancel();
    }
}
