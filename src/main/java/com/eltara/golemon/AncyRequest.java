/*
 * Sends one form-encoded POST per instance to a server command on a new background thread and
 * reports the outcome to an IancyRequest listener through a Handler. The constructor builds the
 * request and starts the thread. On HTTP 200 the thread posts message 0 with the body under
 * "response". On any other status, or on any exception, it posts message 1. handlerMsg turns those
 * messages into the two callbacks. The session id in AndroidDelegate.PHPSESSID is read before each
 * request and overwritten after it, so this class shares that session with AndroidDelegate's own
 * requests.
 */
package com.eltara.golemon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AncyRequest {

    /**
     * Listener for the result; it may be null, in which case handlerMsg drops every result.
     */
    private IancyRequest iancyRequest;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs AncyRequest. That thread must have a Looper, and the callbacks later run on it
     * rather than on the network thread.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
           super.handleMessage(msg);
           handlerMsg(msg);
        }
     };

     public AncyRequest(IancyRequest _iancyRequest,String cmd,HashMap parameter){
         iancyRequest = _iancyRequest;
         String urlString = "http://rank.studio.example/index.php/User/" + cmd;
         Log.d("dev","urlString:" + urlString);
         
        
         List nameValuePairs = new ArrayList();
         final HttpEntityEnclosingRequestBase httpRequest = new HttpPost(urlString);
         // Each request uses a fresh DefaultHttpClient with an empty cookie store, so the session
         // has to be carried by setting the Cookie header by hand from the saved id.
         if(AndroidDelegate.PHPSESSID != null){
             httpRequest.setHeader("Cookie", "PHPSESSID=" + AndroidDelegate.PHPSESSID);
         }
         Set keys = parameter.keySet();
         Iterator iterator = keys.iterator();
         while(iterator.hasNext()){
          // Keys and values must be Strings. Any other type throws ClassCastException here, on the
          // caller's thread, before the request thread starts. Form field order follows HashMap
          // iteration order.
          String strKey = (String)iterator.next();
          nameValuePairs.add(new BasicNameValuePair(strKey, (String)parameter.get(strKey)));
         }
         final List    listParams = nameValuePairs;
         Thread thread = new Thread(new Runnable(){
              @Override
              public void run() {
                   try{
                        httpRequest.setEntity(new UrlEncodedFormEntity(listParams,HTTP.UTF_8));
                        DefaultHttpClient httpClient = new DefaultHttpClient();
                        HttpResponse httpResponse = httpClient.execute(httpRequest);
                        Log.d("dev","HttpResponse httpResponse ");
                        // The client's cookie store now holds the cookies set by this response.
                        // The first PHPSESSID found replaces the shared id for later requests,
                        // even when the status is not 200.
                        CookieStore mCookieStore = httpClient.getCookieStore();
                        List cookies = mCookieStore.getCookies();
                        for (int i = 0; i < cookies.size(); i++) {
                            if ("PHPSESSID".equals(((Cookie) cookies.get(i)).getName())) {
                                AndroidDelegate.PHPSESSID = ((Cookie) cookies.get(i)).getValue();
                             break;
                            }
                        }
                        if(httpResponse.getStatusLine().getStatusCode() == 200){
                        String httpResult = EntityUtils.toString(httpResponse.getEntity());
                        Log.d("dev","httpResponse:" + httpResult);
                        Bundle data = new Bundle();
                        data.putString("response", httpResult);
                        Message    msg = new Message();
                        msg.what = 0;
                        msg.setData(data);
                        handler.sendMessage(msg);
                        } else {
                           Message    msg = new Message();
                           msg.what = 1;
                           handler.sendMessage(msg);
                        }
                        httpClient.getConnectionManager().shutdown();
                   }
                   catch(Exception e){
                        // Any exception, whether from encoding, the network or reading the body,
                        // is reported as message 1 with no data.
                        Message    msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                   }
              }
        });
         thread.start();
     }
     
     private void handlerMsg(Message msg){
        Log.d("dev","getMessage");
        if(iancyRequest != null){
            switch(msg.what){
            case 0:
                iancyRequest.onRequestCallback(msg.getData());
                break;
            case 1:
                // Message 1 never carries data, so getData() hands the listener an empty Bundle.
                iancyRequest.onRequestCallbackError(msg.getData());    
                break;
            default:
                break;
            }
        }
     }

     public interface IancyRequest
     {    
      public abstract void onRequestCallback(Bundle data);
      public abstract void onRequestCallbackError(Bundle data);      
     }

}
