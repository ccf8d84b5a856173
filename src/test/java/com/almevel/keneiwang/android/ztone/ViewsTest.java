/*
 * Exercises the views behind the content lists: ImageLoader's power-of-two scaling with its memory
 * and file caches, and PullToRefreshView's header and footer gestures. The pull test puts the
 * shared list layout in a bare activity, lays it out at a fixed size and replays synthetic drags,
 * so no app screen is involved.
 */
package com.almevel.keneiwang.android.ztone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.keneiwang.android.ztone.utility.loaderimage.ImageLoader;
import com.almevel.keneiwang.android.ztone.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The views that the content lists rest on: image loading and the pull gestures. */
public class ViewsTest extends AppTestBase {

	/**
	 * Unwraps the bitmap an ImageView shows; the loader is expected to have set a BitmapDrawable.
	 */
	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void imagesAreScaledDownByPowersOfTwoAndCachedInMemoryAndFiles() throws Exception {
		String url = "http://img.example/coach/page_480x640.png";
		ImageLoader loader = new ImageLoader(app);
		loader.setRequiredSize(200);
		ImageView view = new ImageView(app);
		loader.displayImage(url, view, false);
		waitFor(() -> view.getDrawable() != null);
		assertEquals(240, shown(view).getWidth());
		assertEquals(320, shown(view).getHeight());

		server.stop();
		ImageView again = new ImageView(app);
		loader.displayImage(url, again, false);
		// With the server stopped, the same loader hands back the very Bitmap object it already
		// holds in memory.
		assertSame(shown(view), shown(again));
		// A new loader has an empty memory cache, so this image can only come from the file
		// written by the first download.
		ImageLoader restarted = new ImageLoader(app);
		restarted.setRequiredSize(100);
		ImageView fromFile = new ImageView(app);
		restarted.displayImage(url, fromFile, false);
		waitFor(() -> fromFile.getDrawable() != null);
		assertEquals(120, shown(fromFile).getWidth());
		ImageView cacheOnly = new ImageView(app);
		// With true as the last argument, an image that was never fetched is not shown.
		restarted.displayImage("http://img.example/never_10x10.png", cacheOnly, true);
		runTasks();
		assertNull(cacheOnly.getDrawable());
	}

	/**
	 * Sends a down, a move halfway, a move at the end and an up, each 50 ms apart at x 100, so the
	 * view tracks the drag in steps.
	 */
	private static void drag(View view, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void pullingDownAtTheTopAndUpAtTheEndCallTheirListeners() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		host.setContentView(R.layout.activity_public_listview_titleinfo);
		PullToRefreshView pull = (PullToRefreshView) host.findViewById(R.id.pullfreshview);
		ListView list = (ListView) host.findViewById(R.id.public_title_listview);
		list.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		List<String> heard = new ArrayList<String>();
		pull.setOnHeaderRefreshListener(view -> heard.add("header"));
		pull.setOnFooterRefreshListener(view -> heard.add("footer"));
		// Measured and laid out by hand so the drags have real bounds to be compared against.
		pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pull.layout(0, 0, 480, 800);

		drag(pull, 100, 110);
		assertEquals(0, heard.size());
		drag(pull, 100, 400);
		assertEquals("[header]", heard.toString());
		assertEquals(app.getString(R.string.pull_to_refresh_refreshing_label),
				((TextView) pull.findViewById(R.id.pull_to_refresh_text)).getText().toString());
		drag(pull, 400, 100);
		assertEquals("[header]", heard.toString());
		pull.onHeaderRefreshComplete();
		assertEquals(View.GONE, pull.findViewById(R.id.pull_to_refresh_text).getVisibility());
		drag(pull, 400, 100);
		assertEquals("[header, footer]", heard.toString());
	}
}
