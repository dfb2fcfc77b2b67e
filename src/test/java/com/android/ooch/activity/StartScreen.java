package com.android.ooch.activity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.ooch.ScreenTest;

/**
 * The start (README's ./start, not part of the test run): starts the backend stand-in and points
 * the app at it (ScreenTest: server setting 3 and its address), launches WelcomeActivity, follows
 * it to FunctionsActivity, lets the stand-in answer its requests, prints the texts on screen and
 * saves the screen to target/screens/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartScreen extends ScreenTest {

	@Test
	public void start() throws Exception {
		System.out.println("Backend stand-in at " + backend.url());
		Activity main = StartTest.startFromLauncher();
		// The list lays its rows out, which ask for their pictures; Volley's image loader hands
		// them on in batches, 100 ms after they arrive; the refresh header folds away.
		idleFor(500);
		idleFor(500);
		print(main);
		View root = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screens/start.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getAbsolutePath());
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
