package com.norvavel.pkgame.apis;

import android.content.Context;

/**
 * Entry point of the game hall: init once with the game's Activity and listener, then use
 * getGameHallService().
 */
public class Apis {

	/** The local points balance, kept in preferences "jifen" under key "jifen". */
	public static int jifen;

	private static Apis instance;

	private GameListener gameListener;
	private GameHallService gameHallService;

	public static synchronized Apis getInstance() {
		if (instance == null)
			instance = new Apis();
		return instance;
	}

	/**
	 * context shows the dialogs, so pass an Activity; call on the main thread.
	 */
	public void init(Context context, GameListener listener) {
		gameListener = listener;
		jifen = context.getSharedPreferences("jifen", Context.MODE_PRIVATE).getInt("jifen", 0);
		gameHallService = new GameHallServiceImpl(context);
	}

	public GameHallService getGameHallService() {
		return gameHallService;
	}

	public GameListener getGameListener() {
		return gameListener;
	}

	public void onReceive(boolean success) {
		gameListener.onReceive(success);
	}
}
