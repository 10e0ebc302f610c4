/*
 * Tests the settings panel that slides in over the host, and the version check made at start. A
 * served version of 1.0.1 brings up an upgrade dialog whose positive button opens the download
 * address. An older version with a two-digit part must bring up nothing. The panel's entries show
 * the cache size, clear it after a confirmation, report that the app is current, and open the
 * about, scan and user-centre screens; tapping the dimmed content closes the panel.
 */
package com.oblarel.xinyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblarel.xinyang.appbywta.R;
import com.oblarel.xinyang.usercenter.LoginActivity;
import com.zf.myzxing.CaptureActivity;

import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsPanelTest extends AppTest {

	@Test
	public void newerVersionOnStartOffersTheDownload() throws Exception {
		Files.writeString(data.resolve("app.properties"), "version=1.0.1\n");
		launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件升级", shadowOf(dialog).getTitle().toString());
		// The positive button starts a view intent for the download address.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://www.appmaker.example/DownLoad/1001/apk", download.getDataString());
	}

	@Test
	public void olderVersionWithATwoDigitPartOffersNothing() throws Exception {
		Files.writeString(data.resolve("app.properties"), "version=0.10.1\n");
		ZitianNewsActivity host = launch();
		// app_update_url becoming non-null marks the version check as done, so the missing dialog
		// is checked only afterwards.
		waitFor(() -> host.app_update_url != null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void updateEntrySaysTheAppIsCurrent() {
		ZitianNewsActivity host = launch();
		// The check must finish before the update entry can say the app is current.
		waitFor(() -> host.app_update_url != null);
		openPanel(host);
		host.findViewById(R.id.releativeupdate).performClick();
		assertEquals(host.getString(R.string.isnewversion), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void panelSlidesInWithCacheSizeAndTheDimmedContentClosesIt() {
		ZitianNewsActivity host = launch();
		openPanel(host);
		TextView cache = (TextView) host.findViewById(R.id.titledelte);
		// Idles a second so the size label has filled before its text is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(cache.getText().toString().matches("清除缓存\\(.+\\)"));

		host.findViewById(R.id.layout_middle_top).performClick();
		// Closing slides the middle layout's left margin back to 0 and hides both the panel and
		// the dimming layer.
		waitFor(() -> margin(host) == 0);
		assertEquals(View.GONE, host.findViewById(R.id.layout_right).getVisibility());
		assertEquals(View.GONE, host.findViewById(R.id.layout_middle_top).getVisibility());
	}

	@Test
	public void clearCacheAsksFirst() {
		ZitianNewsActivity host = launch();
		openPanel(host);
		host.findViewById(R.id.releativedelte).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定清除缓存", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After clearing, the label shows zero bytes with two decimals.
		assertEquals("清除缓存(0.00B)", ((TextView) host.findViewById(R.id.titledelte)).getText().toString());
	}

	@Test
	public void entriesOpenAboutScanAndTheUserCentre() {
		ZitianNewsActivity host = launch();
		openPanel(host);
		host.findViewById(R.id.releativeguanyu).performClick();
		assertEquals(GuanyuActivity.class.getName(), next().getComponent().getClassName());
		host.findViewById(R.id.releativezxing).performClick();
		assertEquals(CaptureActivity.class.getName(), next().getComponent().getClassName());

		// The user entry is visible and opens LoginActivity inside the host rather than as a
		// separately started activity.
		assertEquals(View.VISIBLE, host.findViewById(R.id.relativelayout).getVisibility());
		host.findViewById(R.id.relativelayout).performClick();
		assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof LoginActivity);
	}

	/**
	 * Opens the panel with the settings button and waits for the slide to finish. The middle
	 * layout's left margin ends at minus the panel's width, so the content moves left by exactly
	 * that amount, with the panel and dimming layer visible.
	 */
	static void openPanel(ZitianNewsActivity host) {
		host.findViewById(R.id.image_set).performClick();
		int width = host.findViewById(R.id.layout_right).getWidth();
		assertTrue(width > 0);
		waitFor(() -> margin(host) == -width);
		assertEquals(View.VISIBLE, host.findViewById(R.id.layout_right).getVisibility());
		assertEquals(View.VISIBLE, host.findViewById(R.id.layout_middle_top).getVisibility());
	}

	/**
	 * The middle layout's left margin, which the slide moves between 0 and minus the panel width.
	 */
	private static int margin(ZitianNewsActivity host) {
		return ((RelativeLayout.LayoutParams) host.findViewById(R.id.layout_middle).getLayoutParams()).leftMargin;
	}

	/**
	 * Takes the next started-activity intent from the application's queue.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
