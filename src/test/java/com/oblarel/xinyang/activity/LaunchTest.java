/*
 * Checks the first screen after launch: the five tab labels, the visible title image and settings
 * button, and the home page filling its two slides and the three topic names from the test data.
 */
package com.oblarel.xinyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.oblarel.xinyang.appbywta.R;

import java.util.Arrays;

import org.junit.Test;

public class LaunchTest extends AppTest {

	@Test
	public void launcherOpensTabsAndHomePage() {
		ZitianNewsActivity host = launch();
		assertEquals(Arrays.asList("首页", "新闻", "产品", "关于", "会员"), Arrays.asList(
				label(host, R.id.radio_first), label(host, R.id.radio_news), label(host, R.id.radio_produce),
				label(host, R.id.radio_about), label(host, R.id.radio_more)));
		assertEquals(View.VISIBLE, host.findViewById(R.id.iv_title).getVisibility());
		assertEquals(View.VISIBLE, host.findViewById(R.id.image_set).getVisibility());
		TopicProductActivity home = current(host);
		// Waits for exactly two slides, the count in the test data, before reading the first one's
		// title.
		waitFor(() -> home.imgNews != null && home.imgNews.size() == 2);
		assertEquals("Slide A", home.imgNews.get(0).getTitle());
		assertTrue(texts(host.findViewById(R.id.layout_news_main)).containsAll(
				Arrays.asList("本地新闻", "推荐产品", "联系我们")));
	}

	/**
	 * Reads a tab RadioButton's label by its view id.
	 */
	private static String label(ZitianNewsActivity host, int id) {
		return ((RadioButton) host.findViewById(id)).getText().toString();
	}
}
