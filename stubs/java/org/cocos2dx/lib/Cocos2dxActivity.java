// Stand-in for the Java side of the cocos2d-x engine (an engine, not rebuilt): a plain Activity
// whose content, mFrameLayout, holds a plain view in place of the engine's GL game view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        TextView gameView = new TextView(this);
        gameView.setText("game view (engine stand-in)");
        gameView.setTextColor(Color.WHITE);
        gameView.setBackgroundColor(Color.rgb(20, 60, 40));
        gameView.setGravity(Gravity.CENTER);
        mFrameLayout.addView(gameView);
        setContentView(mFrameLayout);
    }
}
