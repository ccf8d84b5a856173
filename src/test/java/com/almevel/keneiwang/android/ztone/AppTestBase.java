/*
 * Sets up each test in one Robolectric application and gives the tests the steps a user takes
 * through the app's screens. setUpApp starts a StubServer and points the JVM's http proxy settings
 * at it. It clears the app's static singletons, sends every AsyncTask to a paused executor, and
 * hooks activity creation so embedded screens know their parent. The helpers build on one another:
 * start sets up a screen and drains its work, follow opens whatever a screen started last, and
 * openIndex, loggedIn and bind chain these into the usual paths. Nothing queued on the executor
 * runs until runTasks is called, so every action that starts background work is followed by it.
 */
package com.almevel.keneiwang.android.ztone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.almevel.keneiwang.android.ztone.activity.ZTBindingActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTIndexActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTLoginActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTMainActivity;
import com.almevel.keneiwang.android.ztone.parameter.MainHolder;
import com.almevel.keneiwang.android.ztone.utility.DBHelper;
import com.almevel.keneiwang.android.ztone.utility.DBUtil;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.view.PullToRefreshView;
import com.almevel.keneiwang.stub.StubServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as its users do: a device with an id, the servers' stand-in answering through the
 * http proxy settings, the app's static holders new for each test, and the app's background tasks
 * run on demand by {@link #runTasks()}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Robolectric's application for this test; starts made from embedded screens are recorded on
	 * its shadow.
	 */
	protected Application app;
	/**
	 * Created fresh in each test; drop reads its port to restore the proxy.
	 */
	protected StubServer server;
	/**
	 * Holds every AsyncTask the app starts until runTasks runs them, so a test decides when
	 * results arrive.
	 */
	private PausedExecutorService executor;

	@Before
	public void setUpApp() throws Exception {
		// The port the server actually listens on is read back through port() for the proxy
		// setting below.
		server = new StubServer(0);
		// Connections that honour the JVM's proxy properties go to the server whatever host they
		// name, so the app's own server addresses need no change.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// a spinner's selection as on a device: its listener hears of changes only, after layout
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		app = RuntimeEnvironment.getApplication();
		// These statics cache a holder, database helper, dialog and utility across calls; left
		// set, they would carry one test's state into the next.
		reset(MainHolder.class, "instance");
		reset(DBHelper.class, "helper");
		reset(RefreshDialog.class, "ztoneProgressDialog");
		reset(DBUtil.class, "instance");
		executor = new PausedExecutorService();
		// This must happen before any activity starts, or the first screen's tasks would run on
		// Robolectric's default executor instead of waiting for runTasks.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// Robolectric's TelephonyManager has no device id unless one is set here.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		// Registered once per test; it then runs for every activity created afterwards, including
		// those an ActivityGroup creates itself.
		app.registerActivityLifecycleCallbacks(EMBEDDING);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * Robolectric answers getParent() from its own record, which only its controllers fill; a
	 * screen that a tab host or activity group embeds gets its real parent there before onCreate.
	 */
	private static final Application.ActivityLifecycleCallbacks EMBEDDING = new EmptyLifecycleCallbacks() {
		@Override
		public void onActivityPreCreated(Activity activity, Bundle state) {
			// The framework has already stored the embedding activity in mParent by the time
			// pre-create callbacks run, so the real value can be read here.
			try {
				Field parent = Activity.class.getDeclaredField("mParent");
				parent.setAccessible(true);
				// Top-level screens have no mParent, and skipping them leaves Robolectric's own
				// record as it is.
				if (parent.get(activity) != null) {
					shadowOf(activity).setParent((Activity) parent.get(activity));
				}
			} catch (ReflectiveOperationException e) {
				// A missing field fails the test at once instead of leaving embedded screens with
				// a null parent.
				throw new AssertionError(e);
			}
		}
	};

	/**
	 * The field must be static: with a null target, Field.set on an instance field throws.
	 */
	protected static void reset(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the queued background tasks and the main looper until nothing is left. */
	protected void runTasks() {
		// Idling the main looper runs each task's result callback, which may queue another task,
		// so the loop repeats until the executor stays empty.
		do {
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.hasQueuedTasks());
	}

	protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		// setup() takes the screen through create, start and resume; draining afterwards means the
		// returned screen already shows its first loaded data.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		runTasks();
		return controller;
	}

	/** The screen that the given one started last, checked to be of the given type. */
	protected Intent nextScreen(Activity from, Class<? extends Activity> type) {
		// Robolectric removes the intent it returns, so a second call gets the start before it or
		// null, and a null here fails at getComponent.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Opens the screen that the given one started last, as the system would. */
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		// The intent is passed unchanged, so the new screen sees the same extras the app put in
		// it.
		return start(type, nextScreen(from, type)).get();
	}

	/** Starts the app from its launcher screen and passes the 2 s splash to the index. */
	protected ZTIndexActivity openIndex() {
		ZTMainActivity main = start(ZTMainActivity.class, null).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Only a finished splash proves the delayed start to the index has fired.
		assertTrue(main.isFinishing());
		return follow(main, ZTIndexActivity.class);
	}

	/** Picks the city at the given row of the index's city dialog. */
	protected void chooseCity(ZTIndexActivity index, int row) {
		index.findViewById(R.id.base_left).performClick();
		// The city dialog is the latest alert dialog shown after the click; the chosen row's city
		// is loaded by the tasks run next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		runTasks();
	}

	/** Opens the index and chooses the city at the given row (0 Wuhan, 3 Putian). */
	protected ZTIndexActivity indexIn(int cityRow) {
		ZTIndexActivity index = openIndex();
		chooseCity(index, cityRow);
		return index;
	}

	/** Waits, for at most 5 s, for what the app does on its own threads, such as loading images. */
	protected void waitFor(BooleanSupplier done) throws InterruptedException {
		// 250 rounds of 20 ms give the 5 s limit; idling each round lets work posted back from
		// other threads reach the main looper.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more after the loop, so a timeout fails the test here.
		assertTrue(done.getAsBoolean());
	}

	/** Logs in from the index as zhangsan and hands the login's result back to the index. */
	protected ZTIndexActivity loggedIn() {
		ZTIndexActivity index = openIndex();
		index.findViewById(R.id.base_right).performClick();
		ZTLoginActivity login = follow(index, ZTLoginActivity.class);
		type(login, R.id.account_et, "zhangsan");
		type(login, R.id.pwd_et, "zs123456");
		// The login handler is called directly with a null view, as its click listener would call
		// it.
		login.procLogin(null);
		runTasks();
		// Robolectric does not deliver results between screens, so the login's result code and
		// intent are fed to the index against the intent it started for result.
		shadowOf(index).receiveResult(shadowOf(index).getNextStartedActivityForResult().intent,
				shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		runTasks();
		return index;
	}

	/** Binds zhangsan's signup number from the index's query button; the query tabs open next. */
	protected ZTBindingActivity bind(ZTIndexActivity index) {
		index.findViewById(R.id.searchIBT).performClick();
		ZTBindingActivity binding = follow(index, ZTBindingActivity.class);
		type(binding, R.id.input_realname_et, "张三");
		type(binding, R.id.input_idnum_et, "420100001");
		type(binding, R.id.input_idnum_confirm_et, "420100001");
		binding.findViewById(R.id.binding_btn).performClick();
		runTasks();
		return binding;
	}

	/**
	 * Pulls the list down from its first row (or up past its last) as a finger would, runs what
	 * that starts, and tells whether the header (or footer) still shows its refresh.
	 */
	protected boolean pull(PullToRefreshView view, boolean up) {
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i) instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getChildAt(i);
				// The list is put at its edge so the view accepts the drag; Math.max keeps an
				// empty list at row 0 instead of selecting -1.
				list.setSelection(up ? Math.max(0, list.getCount() - 1) : 0);
			}
		}
		// Lets the selection's layout settle before the touch sequence reads the list's position.
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		// The finger goes down at y 300 and moves 250 px, to 50 for up and to 550 for down.
		view.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
		// The move must be intercepted, which shows the view took the drag instead of letting the
		// list scroll.
		assertTrue(view.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, up ? 50 : 550, 0)));
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, up ? 50 : 550, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, up ? 50 : 550, 0));
		runTasks();
		// The header is the first child and the footer the last; false means the refresh ended
		// once the started work had run.
		return view.getChildAt(up ? view.getChildCount() - 1 : 0).getVisibility() == View.VISIBLE;
	}

	/** The network drops (true) or comes back: while it is down, requests fail to connect. */
	protected void drop(boolean down) {
		// Switching only the port takes effect on the next connection, and requests already
		// finished are not touched.
		System.setProperty("http.proxyPort", down ? "1" : String.valueOf(server.port()));
	}

	protected static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	protected static String text(Activity screen, int view) {
		// The view must be a TextView or the cast throws, failing the test.
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	protected String lastToast() {
		// Returns the text of the latest toast, which may have been shown before the action being
		// checked.
		return ShadowToast.getTextOfLatestToast();
	}
}
