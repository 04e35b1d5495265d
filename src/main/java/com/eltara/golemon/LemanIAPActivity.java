/*
 * Runs one in-app purchase for the native game: onCreate configures the IAP library with the app
 * ID and a listener, then opens the purchase dialog for the item chosen by
 * PurchaseInfo.getItemID(). The listener reports the outcome to native code through
 * nativeFinishPayProcess, 0 on a completed purchase and 1 on a cancel, and then calls
 * LemanRemix.removeTStoreIAP. The static OFHandler lets onClose finish the activity from static
 * code, so onClose must run only after onCreate has set it.
 */
package com.eltara.golemon;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.mobile.golemon.R;

public class LemanIAPActivity extends IAPActivity {        
		
	String AppID 		= "OA00304412";
	String PID 			= "";
	String BP_IP		= null;
	int BP_Port			= 0;
	
    String pName 		= null;
    String pTid  		= null;
    String pBpinfo 		= null;
    
	private static int _itemID;
	private static Handler OFHandler;
    
	/**
	 * The native library must be loaded before nativeFinishPayProcess can be called, so it is
	 * loaded when the class is first initialised.
	 */
	static
	{
		System.loadLibrary("game");
	}
    
	private static native void nativeFinishPayProcess( int ret );
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, so its messages are handled on the thread that ran onCreate; any
		// message, whatever its content, finishes this activity.
		OFHandler = new Handler() {
			public void handleMessage(Message msg) {
				finish();
			}
		};

        IAPLibSetting setting = new IAPLibSetting();

        setting.AppID 			= AppID;
        setting.BP_IP 			= BP_IP;
        setting.BP_Port 		= BP_Port;
        setting.ClientListener 	= mClientListener;
        
        // A failed init is only logged; the purchase dialog below is still requested.
        try {
			IAPLibInit(setting);
		} catch (Exception e) {
			e.printStackTrace();
		}			              
        
        // Each ID from 0 to 4 maps to a fixed code string and display-name resource; any other ID
        // opens no dialog. pTid and pBpinfo are still null here.
        switch (PurchaseInfo.getItemID())
        {
	        case 0:
	        	popPurchaseDlg("0900655742", getString(R.string.item1), pTid, pBpinfo);
	        	break;
	        case 1:
	        	popPurchaseDlg("0900681855", getString(R.string.item2), pTid, pBpinfo);
	        	break;
	        case 2:
	        	popPurchaseDlg("0900681869", getString(R.string.item3), pTid, pBpinfo);
	        	break;
	        case 3:
	        	popPurchaseDlg("0900656604", getString(R.string.item4), pTid, pBpinfo);
	        	break;
	        case 4:
	        	popPurchaseDlg("0900656625", getString(R.string.item5), pTid, pBpinfo);
	        	break;	  
	        	
        }
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
	
	public void ShowToast(Context context, String str)
	{
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}	

	
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {

		@Override
		public void onError(int errorCode, int detail) {
			
		}

		
		@Override
		public void onItemAuthInfo(ItemAuthInfo itemAuth)
		{
			String str = "";
			// The expire-date bytes are turned into text with the platform default charset.
			str +=PID + " : " + itemAuth.pCount + " : " + new String(itemAuth.pExpireDate);
			ShowToast(getApplicationContext(), str);
			
			if(itemAuth.pToken != null){
				Log.i( "Sample", "token received");
			}
		}

		@Override
		public void onWholeQuery( ItemAuth[] itemAuths )
		{
			String str = "";
			int size = itemAuths.length;
			// Builds one "id : name" line per item; an empty array shows an empty toast.
			for (int i=0;i < size; i++)
			{
							
				ItemAuth item = itemAuths[i];
				str += ( item.pId + " : " + item.pName + "\n");		
			}
			ShowToast(getApplicationContext(), str);
		}

		@Override
		public void onItemUseQuery(ItemUse itemUse)
		{
			String str = "";
			str += (itemUse.pId + " : " + itemUse.pName + " : " + itemUse.pCount);
			ShowToast(getApplicationContext(), str);
					
		}

		
		@Override
		public Boolean onItemQueryComplete() {
			return true;
		}

		@Override
		public void onItemPurchaseComplete() {
			LemanIAPActivity.nativeFinishPayProcess(0);
			LemanRemix.removeTStoreIAP();
		}

		// Unlike the cancel paths, a dialog error shows a toast but reports nothing to native
		// code.
		@Override
		public void onDlgError() {
			Toast.makeText(LemanIAPActivity.this, "onDlgError!!!", Toast.LENGTH_LONG).show();
			LemanRemix.removeTStoreIAP();
		}

		@Override
		public void onDlgPurchaseCancel() {
			LemanIAPActivity.nativeFinishPayProcess(1);
			LemanRemix.removeTStoreIAP();
		}

		@Override
		public void onPurchaseDismiss() {
			Log.d("android_debug","onPurchaseDismiss");
		}
		
		@Override
		public void onDlgAutoPurchaseInfoCancel() {
			Log.d("android_debug","onDlgAutoPurchaseInfoCancel");
		}
		
		
		
		@Override
		public void onJoinDialogCancel(){
			Toast.makeText(LemanIAPActivity.this, "onJoinDialogCancel!!!", Toast.LENGTH_LONG).show();
			LemanIAPActivity.nativeFinishPayProcess(1);
			LemanRemix.removeTStoreIAP();			
		}
	};
    
	public static void onClose()
	{
		Message ms = new Message();
		OFHandler.sendMessage(ms);
	}
}
