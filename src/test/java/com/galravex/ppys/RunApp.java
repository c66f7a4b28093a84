/*
 * Finds the activity the manifest declares as launcher, builds and shows it with native graphics,
 * saves its whole window as a PNG, and then prints every non-empty text on visible views, in tree
 * order.
 */
package com.galravex.ppys;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does: launches the manifest's launcher activity against the server
 * named by -Dppys.server, saves a screenshot to target/screen.png and prints the visible text.
 * Run by the README's command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match; the run fails with an index error if no launcher activity is
		// declared.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		// Loaded by name and cast to Activity, so the launcher class need not be known at compile
		// time.
		Class<?> activity = Class.forName(launcher.activityInfo.name);
		View decor = Robolectric.buildActivity(activity.asSubclass(android.app.Activity.class)).setup().get()
				.getWindow().getDecorView();
		// Sized from the decor view after setup, by which time the window has been laid out.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// A relative path, so the target folder must exist under the working directory;
		// try-with-resources closes the file even if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screen.png");
		printText(decor);
	}

	private static void printText(View view) {
		// A hidden view is skipped together with all its children, since isShown checks the view
		// and its ancestors.
		if (!view.isShown()) {
			return;
		}
		// Only non-empty TextViews print, and that includes buttons and edit fields, which are
		// TextView subclasses.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			// Children are visited in index order, so the output follows the view tree depth
			// first.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printText(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
