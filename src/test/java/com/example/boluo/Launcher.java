package com.example.boluo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the backend replacement, then MainActivity under
 * Robolectric, waits for the home tab to load, writes target/screen.png and prints the texts
 * on screen. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		System.out.println("backend: " + Backend.start());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup dots = activity.findViewById(R.id.viewGroup);
		Ui.waitFor("the home tab", () -> dots.getChildCount() > 0);
		long settle = System.currentTimeMillis() + 2000;
		Ui.waitFor("pictures", () -> System.currentTimeMillis() > settle);
		View screen = activity.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + png.getAbsolutePath());
		System.out.println("texts: " + Ui.texts(screen));
	}
}
