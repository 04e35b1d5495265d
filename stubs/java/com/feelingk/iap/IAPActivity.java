// Stand-in for the T-store in-app purchase library (a billing service, not rebuilt). It never
// charges: the purchase dialog names the item and offers only Cancel, which reports
// onDlgPurchaseCancel. A completed purchase is reported only when a test calls the listener itself.
package com.feelingk.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class IAPActivity extends Activity {
    private IAPLib.OnClientListener clientListener;

    public void IAPLibInit(IAPLibSetting setting) {
        clientListener = setting.ClientListener;
    }

    public void popPurchaseDlg(String pid, String name, String tid, String bpinfo) {
        new AlertDialog.Builder(this).setTitle(name).setMessage("Product " + pid)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        clientListener.onDlgPurchaseCancel();
                    }
                }).show();
    }
}
