// Stand-in for the Java side of the cocos2d-x engine (an engine, not rebuilt). playEffect plays no
// sound; lastNativeCall is set by the libgame stand-in (stubs/native/game.c) on each call it gets.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
    public static volatile String lastNativeCall;

    public static void playEffect(String path, boolean isLoop) {
        Log.d("cocos2dx", "playEffect " + path);
    }
}
