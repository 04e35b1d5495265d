/*
 * Runs the app under Robolectric in a landscape 480x320 dp configuration with native graphics, so
 * drawn screens hold real pixels. start finds the launcher activities by asking the package
 * manager with a MAIN/LAUNCHER intent limited to the app's package. It builds each one through
 * setup and hands it to show, which then recurses into every explicit activity the shown one
 * started.
 */
package com.mobile.golemon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start: with the stand-in server up, opens each launcher activity of the manifest as a
 * launcher does, follows the screens it opens, prints each screen's visible texts and saves it as
 * target/screens/NAME.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
			// The component is set explicitly and NEW_TASK is added, as in the intent a launcher
			// sends.
			Intent intent = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			show(Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
					.setup().get());
		}
	}

	/** Lets the screen load for two seconds, shows it, then shows the screens it started. */
	private void show(Activity activity) throws Exception {
		// 40 rounds of 50 ms give background threads real time, and main-looper work queued by
		// them runs after each sleep.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = activity.getWindow().getDecorView();
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : "") + ": " + texts(root));
		// A view that was never laid out has zero size, and createBitmap rejects 0, so the bitmap
		// is at least 1x1.
		Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		new File("target/screens").mkdirs();
		// A later screen of the same class overwrites the earlier file.
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent next;
		// Drains every intent the activity started; one without a component is skipped, and each
		// explicit one is shown depth-first before the next is taken.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			if (next.getComponent() != null) {
				show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get());
			}
		}
	}

	private static String texts(View view) {
		// A hidden view contributes nothing, and neither do its children.
		if (!view.isShown()) {
			return "";
		}
		if (view instanceof TextView) {
			return "[" + ((TextView) view).getText() + "] ";
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out.toString();
	}
}
