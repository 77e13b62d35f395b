package com.veltenia.ftv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ftv.server.ContentServer;

/**
 * The app's start, not a test: Robolectric stands in for the phone. It starts the content
 * server's stand-in, launches the launcher activity, lets its requests finish, writes what the screen shows to target/screen.png and prints the texts of the visible
 * views. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		// Started before the portal so its first requests are answered.
		ContentServer.start();
		Activity activity = Robolectric.buildActivity(FTV_Portal.class).setup().get();
		Screens.waitFor(() -> true);

		View decor = activity.getWindow().getDecorView();
		// 360dp by 640dp at xhdpi (2 px per dp) gives 720 by 1280 px, matching the configured
		// qualifiers.
		decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Relative to the working directory the run starts in.
		File screen = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(screen)) {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		System.out.println(activity.getClass().getSimpleName() + " shows:");
		printTexts(decor);
		System.out.println("screen written to " + screen.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Skips the whole subtree of any view that is invisible or gone.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews as well, so their labels print too; empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
