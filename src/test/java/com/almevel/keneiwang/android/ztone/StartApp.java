/*
 * Reaches the index with openIndex and chooseCity. The decor view tree is then printed and drawn,
 * and NATIVE graphics mode makes the drawing produce real pixels in the saved PNG.
 */
package com.almevel.keneiwang.android.ztone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevel.keneiwang.android.ztone.activity.ZTIndexActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): with the servers' stand-in answering, launches the app from
 * ZTMainActivity as a user would, lets the splash pass, chooses the first city, prints what the
 * index screen shows and draws it to target/index.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		ZTIndexActivity index = openIndex();
		chooseCity(index, 0);
		View screen = index.getWindow().getDecorView();
		System.out.println("== " + app.getString(R.string.app_name) + ": index screen ==");
		// Printing depends only on visibility and text, so it can run before the view is sized.
		print(screen);
		// The decor view is measured and laid out at exactly 480 by 800 so that it matches the
		// bitmap it is drawn into.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/index.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/index.png");
	}

	/**
	 * Walks the tree depth-first. A hidden or gone view skips its whole subtree, and only
	 * non-empty text of a TextView or its subclasses, such as buttons, is printed.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
