/*
 * Shows a friend's medal panel: onCreate reads a JSON string passed in the intent extra "jobj",
 * fills in the friend's name, lays out zeroed score and medal counters with a spinner, and sends a
 * getLastReward request with the game mode and the friend's fbId. When the request calls back,
 * onRequestCallback hides the spinner, counts medals by reward number and writes the totals and a
 * top score into the counters. The callback error handler leaves the panel unchanged, spinner
 * included.
 */
package com.eltara.golemon;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.golemon.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedalActivity extends Activity implements AncyRequest.IancyRequest{
	TextView goldTxt;
	TextView silverTxt;
	TextView copperTxt;
	TextView topScoreTxt;	
	ProgressBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		String jsonString = bundle.getString("jobj");
		JSONObject jobj = null;
		try {
			jobj = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		AbsoluteLayout rootView = new AbsoluteLayout(this);
		this.setContentView(rootView);
		
		AbsoluteLayout medalView = new AbsoluteLayout(this);
		medalView.setBackgroundResource(R.drawable.medal_bg);
		// The panel is designed at 480 by 320, scaled by Configs.SCALE_NUM and then centred; e.g.
		// a scale of 1.5 gives 720 by 480, and on an 800-pixel-wide screen the left edge is
		// (800-720)/2 = 40.
		int width = (int) (480*Configs.SCALE_NUM);
		int height = (int) (320*Configs.SCALE_NUM);
		rootView.addView(medalView, new LayoutParams(width, height, (int) (Configs.SCREEN_WIDTH-width)/2, (int) (Configs.SCREEN_HEIGHT-height)/2));
		
		TextView name = new TextView(this);
		name.setTextColor(Color.BLACK);
		// Child positions and sizes are design-unit coordinates inside the 480 by 320 panel, each
		// multiplied by the same scale.
		medalView.addView(name, new LayoutParams((int) (259*Configs.SCALE_NUM), (int) (21*Configs.SCALE_NUM), (int) (111*Configs.SCALE_NUM), (int) (66*Configs.SCALE_NUM)));
		name.setGravity(Gravity.CENTER);
		try {
		name.setText(jobj.getJSONObject("friendInfo").getString("name"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		topScoreTxt = new TextView(this);
		medalView.addView(topScoreTxt, new LayoutParams((int) (136*Configs.SCALE_NUM), (int)(21*Configs.SCALE_NUM), 
				(int) (234*Configs.SCALE_NUM), (int) (138*Configs.SCALE_NUM)));
		topScoreTxt.setGravity(Gravity.CENTER);
		topScoreTxt.setText("0");
		
		goldTxt = new TextView(this);
		goldTxt.setTextColor(Color.BLACK);
		goldTxt.setText("0");
		goldTxt.setGravity(Gravity.CENTER);
		silverTxt  = new TextView(this);
		silverTxt.setTextColor(Color.BLACK);
		silverTxt.setText("0");
		silverTxt.setGravity(Gravity.CENTER);
		copperTxt  = new TextView(this);
		copperTxt.setText("0");
		copperTxt.setGravity(Gravity.CENTER);
		copperTxt.setTextColor(Color.BLACK);
		medalView.addView(goldTxt, new LayoutParams((int) (42*Configs.SCALE_NUM), (int)(21*Configs.SCALE_NUM), 
				(int) (115*Configs.SCALE_NUM), (int) (227*Configs.SCALE_NUM)));
		medalView.addView(silverTxt, new LayoutParams((int) (42*Configs.SCALE_NUM), (int)(21*Configs.SCALE_NUM), 
				(int) (217*Configs.SCALE_NUM), (int) (227*Configs.SCALE_NUM)));
		medalView.addView(copperTxt, new LayoutParams((int) (42*Configs.SCALE_NUM), (int)(21*Configs.SCALE_NUM), 
				(int) (322*Configs.SCALE_NUM), (int) (227*Configs.SCALE_NUM)));
		
		progressBar = new ProgressBar(this);
		// The 20-unit spinner is centred in the panel: its left edge is (width - 20*scale)/2.
		medalView.addView(progressBar, new LayoutParams((int) (20*Configs.SCALE_NUM), (int)(20*Configs.SCALE_NUM), 
				(int) ((width-20*Configs.SCALE_NUM)/2), (int) ((height-20*Configs.SCALE_NUM)/2)));
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gameMode", LemanRemix.cocos2dxActivity.gameMode);
		try {
			params.put("fbId", jobj.getString("fbId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}	

		// This activity is passed as the callback target for the request.
		new AncyRequest(this, "getLastReward", params);
	}

	@Override
	public void onRequestCallback(Bundle bundle) {
		Log.d("eric", "onRequestCallback:" + bundle.getString("response"));
		String response = bundle.getString("response");
		progressBar.setVisibility(View.GONE);
		JSONObject jobj = null;
		try {
			jobj = new JSONObject(response);
			
		int gold, silver, copper;
		// Counts start at zero so an empty rw_no array shows 0 for every medal.
		gold = silver = copper = 0;
		
		JSONArray rws = jobj.getJSONArray("rw_no");
			for(int i=0; i<rws.length(); i++)
			{
				JSONObject item = rws.getJSONObject(i);
				// rw_no: 0 gold, 1 silver, 2 copper
				int rw =   item.getInt("rw_no");
				// Reward numbers other than 0, 1 and 2 are ignored; e.g. entries 0, 0, 2 and 5
				// give gold 2, silver 0, copper 1.
				switch(rw){
				case 0:
					gold++;
					break;
				case 1:
					silver++;
					break;
				case 2:
					copper++;
					break;
					default:;
				}
				// Set once per entry, so the top score shown is the highestScore of the last entry
				// in the array.
				topScoreTxt.setText(item.getString("highestScore"));
				topScoreTxt.setTextColor(Color.BLACK);
				
			}
			goldTxt.setText(gold+"");
			silverTxt.setText(silver+"");
			copperTxt.setText(copper+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestCallbackError(Bundle bundle) {
		
	}
	
}
