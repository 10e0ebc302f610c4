/*
 * Drives the tab host that MainActivity starts through tab clicks and back presses, then checks
 * which child page the host's LocalActivityManager shows, the title bar, and whether the host
 * finishes or the process is killed. Each test begins from AppTest's reset state and a fresh
 * launch(). pressBack sends only a back key-down straight to onKeyDown, with no key-up and no
 * dispatch through the window.
 */
package com.oblarel.xinyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.oblarel.xinyang.appbywta.R;
import com.oblarel.xinyang.usercenter.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class TabsTest extends AppTest {

	@Test
	public void eachTabOpensItsPageAndTheBackImageReturnsHome() {
		ZitianNewsActivity host = launch();
		// assertTab clicks the tab, then checks the exact class of the current child and the title
		// text. Only the news tab is also expected to show the back image.
		assertTab(host, R.id.radio_news, TopicNews1.class, "新闻");
		assertEquals(View.VISIBLE, host.findViewById(R.id.image).getVisibility());
		assertTab(host, R.id.radio_produce, ProduceActivity.class, "产品");
		assertTab(host, R.id.radio_more, LoginActivity.class, "登录");
		// The about tab is checked apart from the others because it is expected to hide the whole
		// top layout, so it has no title to compare.
		host.findViewById(R.id.radio_about).performClick();
		assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof AboutActivity);
		assertEquals(View.GONE, host.findViewById(R.id.layout_top).getVisibility());

		host.findViewById(R.id.radio_news).performClick();
		host.findViewById(R.id.image).performClick();
		assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof TopicProductActivity);
		assertTrue(((RadioButton) host.findViewById(R.id.radio_first)).isChecked());
		// The home page's decor view must be the first child of rlNewsMain, which shows the host
		// has put the returned page's window back in place and is not showing a stale one.
		assertEquals(host.rlNewsMain.getChildAt(0), host.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView());
	}

	@Test
	public void backOnHomeAsksOnceThenExits() {
		ZitianNewsActivity host = launch();
		pressBack(host);
		// The toast text must match exactly, down to the full-width exclamation mark.
		assertEquals("再按一次返回键退出程序！", ShadowToast.getTextOfLatestToast());
		assertFalse(host.isFinishing());
		// This second press comes at once, within the interval, so the host is expected to finish
		// and ShadowProcess to record that it killed its own pid.
		pressBack(host);
		assertTrue(host.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void eachFirstPressAfterTwoSecondsOnlyAsksAgain() throws Exception {
		ZitianNewsActivity host = launch();
		for (int press = 0; press < 3; press++) {
			pressBack(host);
			assertFalse(host.isFinishing());
			// Each sleep of 2500 ms is longer than two seconds, so every press counts as a first
			// press. The test takes about 7.5 s of real time.
			Thread.sleep(2500);
		}
	}

	@Test
	public void backWithTheSettingsPanelOpenClosesItFirst() {
		ZitianNewsActivity host = launch();
		SettingsPanelTest.openPanel(host);
		pressBack(host);
		// waitFor idles the main looper until the middle layout's left margin is back at 0,
		// because closing the panel may span several looper turns.
		waitFor(() -> ((RelativeLayout.LayoutParams) host.findViewById(R.id.layout_middle).getLayoutParams()).leftMargin == 0);
		assertFalse(host.findViewById(R.id.layout_right).isShown());
		assertEquals(View.GONE, host.findViewById(R.id.layout_middle_top).getVisibility());
		assertFalse(host.isFinishing());
		// A null toast shows this press closed the panel and raised no exit prompt.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backOnAnotherTabReturnsHome() {
		ZitianNewsActivity host = launch();
		host.findViewById(R.id.radio_produce).performClick();
		pressBack(host);
		assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof TopicProductActivity);
		assertFalse(host.isFinishing());
	}

	@Test
	public void backOnAPageOpenedFromAHomeTopicClosesIt() {
		TopicProductActivity home = current(launch());
		waitFor(() -> home.homeview != null && home.homeview.getChildCount() == 3);
		home.homeview.performItemClick(home.homeview.getChildAt(1), 1, 1);
		Intent topic = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Topic index 1 opens a separate host whose child is ProduceActivity. Back on that host is
		// expected to finish it rather than switch to the home tab.
		ZitianNewsActivity page = open(topic);
		assertTrue(page.getLocalActivityManager().getCurrentActivity() instanceof ProduceActivity);
		pressBack(page);
		assertTrue(page.isFinishing());
	}

	static void pressBack(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static void assertTab(ZitianNewsActivity host, int tab, Class<?> page, String title) {
		host.findViewById(tab).performClick();
		assertEquals(page, host.getLocalActivityManager().getCurrentActivity().getClass());
		assertEquals(View.VISIBLE, host.maintitle.getVisibility());
		assertEquals(title, host.maintitle.getText().toString());
	}
}
