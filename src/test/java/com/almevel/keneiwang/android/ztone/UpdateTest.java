/*
 * Follows the update path. The index compares its version with the server's, and a newer one
 * brings a confirm dialog. Its OK button finishes the index and starts ZTUpdateService, which
 * downloads under a progress notification and then starts an install intent. External storage is
 * set to mounted before each download.
 */
package com.almevel.keneiwang.android.ztone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.almevel.keneiwang.android.ztone.activity.ZTIndexActivity;
import com.almevel.keneiwang.android.ztone.service.ZTUpdateService;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The version check on the index, the download service and the install intent. */
public class UpdateTest extends AppTestBase {

	@Test
	public void sameVersionShowsNoDialog() {
		openIndex();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerVersionIsDownloadedWithANotificationAndOfferedForInstall() throws Exception {
		// Version 2 with name 2.0 is newer than the app's; the name shows up in the dialog text
		// and the APK file name.
		server.setVersion(2, "2.0");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ZTIndexActivity index = openIndex();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("中考通有新版本2.0,确认升级吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runTasks();
		assertTrue(index.isFinishing());
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(ZTUpdateService.class.getName(), start.getComponent().getClassName());

		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		// create() runs only onCreate, so onStartCommand is called by hand with the same intent.
		ZTUpdateService service = Robolectric.buildService(ZTUpdateService.class, start).create().get();
		service.onStartCommand(start, 0, 1);
		Notification progress = shadowOf(notifications).getNotification(0);
		assertEquals("开始下载", progress.tickerText.toString());
		// The download completes asynchronously, so the test polls until the install activity has
		// started.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("2.0.apk", apk.getName());
		assertTrue(apk.length() > 0);
		// Once the download succeeds, the progress notification has been removed.
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void downloadFromTheGivenAddressThatIsNotFoundIsReportedAsFailed() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent start = new Intent(app, ZTUpdateService.class).putExtra("verName", "2.0")
				.putExtra("url", "http://downloads.example/uploads/zkt/ztone-2.0");
		ZTUpdateService service = Robolectric.buildService(ZTUpdateService.class, start).create().get();
		service.onStartCommand(start, 0, 1);
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		waitFor(() -> "下载失败。".equals(String.valueOf(
				shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
