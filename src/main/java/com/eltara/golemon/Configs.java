/*
 * Holds process-wide settings and a lookup from locale keys to resource ids. Each key is a base
 * string with an "_en" or "_kr" suffix, so getLocaledId(CONFIRM_TITLE_QUIT + "_en") returns
 * R.string.confirm_title_quit_en. initLocales must run before any lookup, because the map starts
 * empty and is filled only there. The same map holds both string ids and drawable ids, so callers
 * must know which kind each key yields.
 */
package com.eltara.golemon;

import android.util.Log;

import com.mobile.golemon.R;

import java.util.HashMap;

public class Configs {
	public static final String RECORD_PATH = "BBSL";
	/**
	 * These three values start at 0 and are not assigned anywhere in this class.
	 */
	public static float SCALE_NUM = 0f;
	public static float SCREEN_WIDTH = 0f;
	public static float SCREEN_HEIGHT = 0f;
	/**
	 * Cooldown in milliseconds: 1 * 60 * 60 * 1000 = 3,600,000. DatabaseHelper uses it as the
	 * resend window and as the base for the remaining-seconds countdown.
	 */
	public static int MAX_WAIT = 1 * 60 * 60 * 1000; //1hour
	public static final String RANKING_URL = "http://rank.example/";
	//dialog
	public final static int CONFIRM_QUIT = 0;
	/**
	 * The map is static, so one table serves the whole process. Calling initLocales again only
	 * overwrites the same entries.
	 */
	private static HashMap<String, Integer> Locales = new HashMap<String, Integer>();
	//locales
	public static String CONFIRM_TITLE_QUIT = "confirm_title_quit";
	public static String CONFIRM_MESSAGE_QUIT = "confirm_message_quit";
	public static String CONFIRM_BTN_CONFIRM = "confirm_btn_confirm";
	public static String CONFIRM_BTN_CANCEL = "confirm_btn_cancel";
	public static String INBOX_TAB_1 = "inbox_tab_1";
	public static String INBOX_TAB_2 = "inbox_tab_2";
	public static String SENDBOX_TAB_1 = "sendbox_tab_1";
	public static String SENDBOX_TAB_2 = "sendbox_tab_2";
	public static String SENDHEART = "send_heart";
	public static String WAIT = "please_wait";
	public static String KAKAO_TITLE = "kakao_invite_title";
	public static String KAKAO_MESSAGE = "kakao_invite_message";

	/**
	 * An absent key makes Locales.get return null, and unboxing that null to int throws
	 * NullPointerException. That includes every key looked up before initLocales has run.
	 */
	public static int getLocaledId(String key) {
		Log.d("android_debug", "key:" + key + ",id:" + Locales.get(key));
		return Locales.get(key);
	}
	
	public static void initLocales(){
		Locales.put(CONFIRM_TITLE_QUIT + "_en", R.string.confirm_title_quit_en);
		Locales.put(CONFIRM_TITLE_QUIT + "_kr", R.string.confirm_title_quit_kr);
		Locales.put(CONFIRM_MESSAGE_QUIT + "_en", R.string.confirm_message_quit_en);
		Locales.put(CONFIRM_MESSAGE_QUIT + "_kr", R.string.confirm_message_quit_kr);
		Locales.put(CONFIRM_BTN_CONFIRM + "_en", R.string.confirm_btn_confirm_en);
		Locales.put(CONFIRM_BTN_CONFIRM + "_kr", R.string.confirm_btn_confirm_kr);
		Locales.put(CONFIRM_BTN_CANCEL + "_en", R.string.confirm_btn_cancel_en);
		Locales.put(CONFIRM_BTN_CANCEL + "_kr", R.string.confirm_btn_cancel_kr);
		// The tab keys map to drawables, not strings, so their results must be used as image
		// resources.
		Locales.put(SENDBOX_TAB_1 + "_kr", R.drawable.request_tab);
		Locales.put(SENDBOX_TAB_1 + "_en", R.drawable.request_tabe);
		Locales.put(SENDBOX_TAB_2 + "_kr", R.drawable.request_tab_focus);
		Locales.put(SENDBOX_TAB_2 + "_en", R.drawable.request_tab_focuse);
		Locales.put(INBOX_TAB_1 + "_kr", R.drawable.friend_tab);
		Locales.put(INBOX_TAB_1 + "_en", R.drawable.friend_tabe);
		Locales.put(INBOX_TAB_2 + "_kr", R.drawable.friend_tab_focus);
		Locales.put(INBOX_TAB_2 + "_en", R.drawable.friend_tab_focuse);
		Locales.put(SENDHEART + "_en", R.string.send_heart_en);
		Locales.put(SENDHEART + "_kr", R.string.send_heart_kr);
		Locales.put(WAIT + "_en", R.string.please_wait_en);
		Locales.put(WAIT + "_kr", R.string.please_wait_kr);
		Locales.put(KAKAO_TITLE + "_en", R.string.kakao_invite_title_en);
		Locales.put(KAKAO_TITLE + "_kr", R.string.kakao_invite_title_kr);
		Locales.put(KAKAO_MESSAGE + "_en", R.string.kakao_invite_message_en);
		Locales.put(KAKAO_MESSAGE + "_kr", R.string.kakao_invite_message_kr);
	}
}
