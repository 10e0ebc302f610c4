/*
 * Drives the home page, the first tab's TopicProductActivity, against the content-server data. It
 * covers the slide pager and its dot indicator, slides stored for the next start when the server
 * has none, and the automatic advance within seven seconds. It also covers the placeholder shown
 * when no slides exist and the topic grid whose cells open a page or the dialler. Each test starts
 * from launch() and uses waitFor until the background load clears isread and, where slides are
 * expected, fills imgNews.
 */
package com.oblarel.xinyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.oblarel.xinyang.appbywta.R;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomePageTest extends AppTest {

	@Test
	public void slidesComeFromServerAndAreKeptForTheNextStart() throws Exception {
		TopicProductActivity home = current(launch());
		// Both conditions are needed: slides present and the read flag cleared, before the
		// indicator is inspected.
		waitFor(() -> home.imgNews != null && !home.isread);
		assertEquals(2, home.indicator.getChildCount());
		// While the first slide shows, dot 0 uses the selected drawable and dot 1 the unselected
		// one; the advance test checks that they swap.
		assertEquals(R.drawable.sy_da_sdd, dot(home, 0));
		assertEquals(R.drawable.sy_dt_sdde, dot(home, 1));

		// the server has no slides now: the next start shows the stored ones
		Files.writeString(data.resolve("items.tsv"), "");
		TopicProductActivity again = current(launch());
		assertEquals("Slide A", again.imgNews.get(0).getTitle());
		waitFor(() -> !again.isread);
		assertEquals(2, again.imgNews.size());
	}

	@Test
	public void slidesAdvanceByThemselvesAndOpenTheirDetailPage() {
		TopicProductActivity home = current(launch());
		waitFor(() -> home.imgNews != null && !home.isread);
		long start = System.currentTimeMillis();
		waitFor(() -> home.viewPager.getCurrentItem() == 1);
		// Bounds the auto-advance interval: the pager must reach slide 1 within 7 seconds of the
		// load finishing.
		assertTrue(System.currentTimeMillis() - start < 7000);
		assertEquals(R.drawable.sy_da_sdd, dot(home, 1));

		home.viewPager.getChildAt(1).performClick();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Slide B", detail.getStringExtra("title"));
		assertTrue(detail.getStringExtra("info").startsWith("http://api.news.example:8282/163/NewsDetail.aspx?width="));
		assertTrue(detail.getStringExtra("info").endsWith("&nid=502"));
	}

	@Test
	public void slidesThatComeAfterTheFirstAdvanceTimeStillAdvance() throws Exception {
		// Starts with no slides and sleeps 5.5 s, past the first advance time. It then restores
		// the data and resumes the activity, so slides that arrive late must still start
		// advancing.
		Files.writeString(data.resolve("items.tsv"), "");
		TopicProductActivity home = current(launch());
		waitFor(() -> !home.isread);
		Thread.sleep(5500);
		serveTestData();
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		waitFor(() -> home.imgNews != null && home.viewPager.getCurrentItem() == 1);
	}

	@Test
	public void noSlidesShowsThePlaceholder() throws Exception {
		Files.writeString(data.resolve("items.tsv"), "");
		TopicProductActivity home = current(launch());
		waitFor(() -> !home.isread);
		assertNull(home.imgNews);
		assertEquals(1, home.indicator.getChildCount());
		// With no slides the pager still holds one placeholder page, matched by a single dot.
		assertEquals(1, home.viewPager.getAdapter().getCount());
	}

	@Test
	public void topicsOpenTheirPageOrTheDialler() {
		ZitianNewsActivity host = launch();
		TopicProductActivity home = current(host);
		waitFor(() -> home.homeview != null && home.homeview.getChildCount() == 3);
		assertEquals("本地新闻", texts(home.homeview.getChildAt(0)).get(0));

		home.homeview.performItemClick(home.homeview.getChildAt(0), 0, 0);
		Intent topic = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("topicproduce", topic.getStringExtra("First"));
		ZitianNewsActivity page = open(topic);
		assertTrue(page.getLocalActivityManager().getCurrentActivity() instanceof TopicNews1);
		assertEquals("本地新闻", page.maintitle.getText().toString());

		// The third topic is a phone entry that starts an ACTION_VIEW tel: intent. The topic page
		// opened just before must not be finished by it.
		home.homeview.performItemClick(home.homeview.getChildAt(2), 2, 2);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:037612345678", call.getDataString());
		assertFalse(page.isFinishing());
	}

	/**
	 * Returns the resource id a dot's drawable was created from, so the selected and unselected
	 * states compare as ids.
	 */
	private static int dot(TopicProductActivity home, int index) {
		return shadowOf(((ImageView) home.indicator.getChildAt(index)).getDrawable()).getCreatedFromResId();
	}
}
