/*
 * Static entry points for the game: local record storage, best scores, ranking display, login
 * status and requests to the ranking server. requestCommand posts a form to a server command on a
 * background thread and dispatches on the "cmd" field of the JSON reply. Score posting is a
 * two-step exchange. callAndroidPostScore parks the mode and score in static fields and asks for a
 * security code, then the reply handler signs that code and sends postScore. Most methods reach
 * the activity through LemanRemix.cocos2dxActivity, so it must be set before they run, and
 * PHPSESSID is shared with AncyRequest.
 */
package com.eltara.golemon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidDelegate {
    /**
     * Session id sent as a cookie on each request and replaced from each response's cookies; it is
     * written from the request threads.
     */
    public static String PHPSESSID = null;
    /**
     * Pending score for the postScore step. callAndroidPostScore sets these two fields and the
     * getSecurityCode reply reads them, so a second post made before that reply arrives replaces
     * the first.
     */
    private static String submitGameMode;
    private static int submitScore;
    /**
     * Returns the MD5 digest as lowercase hex, or "" if the algorithm is unavailable.
     */
    public static String MD5(String str)  
     {  
         MessageDigest md5 = null;  
         try  
         {  
             md5 = MessageDigest.getInstance("MD5");  
         }catch(Exception e)  
         {  
             e.printStackTrace();  
             return "";  
         }  
           
         char[] charArray = str.toCharArray();  
         byte[] byteArray = new byte[charArray.length];  
     
         // Each char is narrowed to its low 8 bits, so only characters up to 0xFF map one to one
         // onto bytes.
         for(int i = 0; i < charArray.length; i++)  
             byteArray[i] = (byte)charArray[i];  
         byte[] md5Bytes = md5.digest(byteArray);  
         StringBuffer hexValue = new StringBuffer();  
              for( int i = 0; i < md5Bytes.length; i++)  
              {  
                  int val = md5Bytes[i] & 0xff;  
                  // Pads values below 16 so each byte gives two digits: 0x0a becomes "0a", not
                  // "a". The 16-byte digest therefore always yields 32 characters.
                  if(val < 16)  
                      hexValue.append("0");  
                  hexValue.append(Integer.toHexString(val));       
              }    
              return hexValue.toString();   
     }
	public static native void androidFinished(String str);
	/**
	 * Must be assigned before coco2dxCallFunc runs, because the call goes straight to it.
	 */
	static IFBDelegate ifbdelegate;
	public static void coco2dxCallFunc(int funcIndex)
	{
	    Log.d("dev", "coco2dxCallFunc");
	    ifbdelegate.postHandlerMsg(funcIndex);	
	}
	
	public static String callAndroidGetRecord()
	{
        String recorder = "";

        // Any failure from FileRecord, not only a missing card, is logged and yields an empty
        // string.
        try {
            FileRecord fr = FileRecord.getRecorder();
            recorder = fr.getRecord();
        } catch (Exception e) {
            Log.e("android_debug", "no sdcard found, skipped backup");
        }
		return recorder;
	}
	public static void callAndroidSaveRecord(String str)
	{
        // On failure the record is not saved, and nothing is reported to the caller.
        try {
            FileRecord fr = FileRecord.getRecorder();
            fr.saveRecord(str);
        } catch (Exception e) {
            Log.e("android_debug", "no sdcard found, skipped backup");
        }
	    
	}
	public static void callAndroidPostScore(String gameMode, int score)
	{
	      Log.d("dev","Post Score:" + score);

	      // The best score for each game mode is stored in the private "data" preferences under
	      // the mode name and defaults to 0.
	      SharedPreferences settings = LemanRemix.cocos2dxActivity.getSharedPreferences("data", 0);
	      int topScore = settings.getInt(gameMode,0);
	      Log.d("dev","topScore:" + topScore);
	      Log.d("dev","gameMode:" + gameMode);
	      // Ties also save. With no stored value, any score of 0 or more is saved: a first score
	      // of 120 stores 120, and a later 90 leaves it.
	      if (score >= topScore)
	      {
	         Log.d("dev","Save Score:" + score);
	         SharedPreferences.Editor e = LemanRemix.cocos2dxActivity.getSharedPreferences("data", 0).edit();
	         e.putInt(gameMode, score);
	         e.commit();	        
	      }
	      // Uploads only while the session is valid. The mode and score wait in static fields, and
	      // the askSecurityCode request starts the exchange that requestCommand's reply handler
	      // finishes.
	      if (LemanRemix.cocos2dxActivity.facebook.isSessionValid())
	      {
    	      submitGameMode = gameMode;
    	      submitScore = score;
    	      requestCommand("askSecurityCode", new HashMap());
	      }
	}
	public static void callAndroidShowRanking(int x,int y,int wid,int hei,String gameMode)
	{
		// The ranking view is shown on mFacebookHandler's thread; the rectangle and the mode
		// travel in the Bundle.
		Message message = new Message();
        message.what = LemanRemix.FUNC_SHOW_RANKING;
        Bundle data = new Bundle();
        data.putInt("x", x);
        data.putInt("y", y);
        data.putInt("width", wid);
        data.putInt("height", hei);
        data.putString("gameMode", gameMode);
        
        message.setData(data);
		LemanRemix.cocos2dxActivity.mFacebookHandler.sendMessage(message);
	}
	/**
	 * Reports the session state as 1 or 0 rather than as a boolean.
	 */
	public static int isLogedIn(){
	    if(LemanRemix.cocos2dxActivity.facebook.isSessionValid()){
	        return 1;
	    } else {
    	    return 0;
	       }
	    }
	
	/**
	 * Always returns null; results arrive only through what the reply handler does. Parameters
	 * must map Strings to Strings, or a ClassCastException is thrown on the caller's thread.
	 */
	public static String requestCommand(String cmdRequest,HashMap parameter){
        String urlString = "http://rank.studio.example/index.php/User/" + cmdRequest;
        Log.d("dev","urlString:" + urlString);
        final HttpEntityEnclosingRequestBase httpRequest = new HttpPost(urlString);
         List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
         // Each request uses a fresh client, so the saved session has to be sent as a Cookie
         // header by hand.
         if(PHPSESSID != null){
             httpRequest.setHeader("Cookie", "PHPSESSID=" + PHPSESSID);
        }
         Set keys = parameter.keySet();
         Iterator iterator = keys.iterator();
         while(iterator.hasNext()){
          String strKey = (String)iterator.next();
          nameValuePairs.add(new BasicNameValuePair(strKey, (String)parameter.get(strKey)));
         }
         final List listParams = nameValuePairs;
         final String cmd = cmdRequest;
    
         Thread thread = new Thread(new Runnable(){
              @Override
              public void run() {
                   try{
                        httpRequest.setEntity(new UrlEncodedFormEntity(listParams,HTTP.UTF_8));
                        DefaultHttpClient httpClient = new DefaultHttpClient();
                        HttpResponse httpResponse = httpClient.execute(httpRequest);
                        // Saves the server's PHPSESSID for the next request, whatever the status
                        // code.
                        CookieStore mCookieStore = httpClient.getCookieStore();
                        List cookies = mCookieStore.getCookies();
                        for (int i = 0; i < cookies.size(); i++) {
                            if ("PHPSESSID".equals(((Cookie) cookies.get(i)).getName())) {
                               PHPSESSID = ((Cookie) cookies.get(i)).getValue();
                             break;
                            }
                        }

                        if(httpResponse.getStatusLine().getStatusCode() == 200){
                        String httpResult = EntityUtils.toString(httpResponse.getEntity());
                        Log.d("dev","httpResponse:" + httpResult);

                        // The body must be a JSON object with a "cmd" string; otherwise the
                        // JSONException is caught below and nothing else happens. Unknown cmd
                        // values are ignored.
                        JSONObject jsonObj = new JSONObject(httpResult);
                        String cmdReturn = jsonObj.getString("cmd");
                        Log.d("dev", "cmd:" + cmdReturn);
                        if (cmdReturn.equals("getSecurityCode"))
                        {
                           // Sign the server's code and post the pending score
                           String code = jsonObj.getString("code");
                           // The signature is the MD5 of the fixed key text followed by the
                           // server's code, and it is sent as securityCode.
                           String key = AndroidDelegate.MD5("YOUR_SECURITY_KEY" + code);
                           String strUUID = AndroidDelegate.getUUID();
                           String strMode = submitGameMode;
                           String strId = String.valueOf(LemanRemix.cocos2dxActivity.fbId);
                           // A null friends list becomes "", so the form field is always present.
                           if (LemanRemix.cocos2dxActivity.strFriends == null)
                           {
                              LemanRemix.cocos2dxActivity.strFriends = "";
                           }
                           HashMap paramPost = new HashMap();
                           paramPost.put("uuid", strUUID);
                           paramPost.put("fbId",strId);
                           paramPost.put("strFriends", LemanRemix.cocos2dxActivity.strFriends);
                           paramPost.put("gameMode", strMode);
                           paramPost.put("score", String.valueOf(submitScore));
                           paramPost.put("game", "0");
                           paramPost.put("securityCode", key);
                           // This call issues a new request on a new thread, and its reply goes
                           // through this same dispatch.
                           requestCommand("postScore",paramPost);
                        } else if (cmdReturn.equals("getCurrentMedal"))
                        {
                           Log.d("dev","getCurrentMetal");
                           
                           // Passes the "users" array to the activity; this runs on the network
                           // thread, not the UI thread.
                           JSONArray arrayBj = jsonObj.getJSONArray("users");
                           LemanRemix.cocos2dxActivity.onGetCurrentMedal(arrayBj);
                        } else if (cmdReturn.equals("getLeftTime"))
                        {
                           long sec = jsonObj.getLong("sec");
                           LemanRemix.cocos2dxActivity.onGetLeftTime(sec);
                        }
                        
                         
                        } else{
                        	// Non-200 response: the command is dropped, not retried
                        	Log.e("dev", cmd + " failed:" + httpResponse.getStatusLine().getStatusCode());
                        }
                        httpClient.getConnectionManager().shutdown();
                   }
                   catch(UnsupportedEncodingException e){
                        e.printStackTrace();
                   } catch (ClientProtocolException e) {
                       e.printStackTrace();
                   } catch (IOException e) {
                       e.printStackTrace();
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
              }
        });
         thread.start();
         return null;
     }
	public static void getCurrentMedal(String gameMode){
        HashMap parameter = new HashMap();
        parameter.put("uuid",getUUID());
        parameter.put("gameMode",gameMode);
        parameter.put("fbId",String.valueOf(LemanRemix.cocos2dxActivity.fbId));
        requestCommand("getCurrentMedal",parameter);
    }
    public static String getUUID(){
        // Combines three device values into a UUID that stays the same across calls while those
        // values don't change. The "" + prefix turns a null value into the text "null". The
        // Android id's String hashCode fills the high 64 bits, and the device and SIM hashes build
        // the low 64.
        final TelephonyManager tm = (TelephonyManager) LemanRemix.cocos2dxActivity.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(LemanRemix.cocos2dxActivity.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
 
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        return deviceId;
    }
}
