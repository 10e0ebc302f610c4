/*
 * Checks the remaining screens opened from lists, tabs and the settings panel. These are the web
 * detail page under its title, and the one-page tab and one-page block loading their entry into
 * the shared AboutActivity.webView. They also include the exchange board listing posts and opening
 * a discussion, and the about screen's name and version text.
 */
package com.oblarel.xinyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oblarel.xinyang.appbywta.R;
import com.oblarel.xinyang.jiaoliu.ExchangeActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends AppTest {

	@Test
	public void detailPageShowsTheItemsPageUnderItsTitle() {
		TopicNews1 news = NewsListTest.newsTab(launch());
		MyListView list = NewsListTest.list(news);
		// Child 2 is the second data row, News 11, because child 0 is the pull header.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		WebActivity detail = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals("News 11", texts(detail.getWindow().getDecorView()).get(0));
		// The detail page loads exactly the address passed in the info extra.
		assertEquals(intent.getStringExtra("info"), shadowOf(detail.webView).getLastLoadedUrl());
	}

	@Test
	public void onePageTabShowsItsWebUrlOrItsBlocksFirstEntry() {
		ZitianNewsActivity host = launch();
		host.findViewById(R.id.radio_about).performClick();
		// The tab loads entry 301 at a width of 480. The block opened through an intent below
		// loads the same entry with any width.
		assertEquals("http://api.news.example:8282/163/NewsDetail.aspx?width=480&nid=301",
				shadowOf(AboutActivity.webView).getLastLoadedUrl());

		// An intent with First set to onepage, a block id and a name opens AboutActivity inside
		// the host. Its entry loads in the background, hence the wait.
		Intent block = new Intent().putExtra("First", "onepage").putExtra("onepageid", "30").putExtra("onepagename", "about");
		ZitianNewsActivity page = open(block);
		assertTrue(page.getLocalActivityManager().getCurrentActivity() instanceof AboutActivity);
		waitFor(() -> shadowOf(AboutActivity.webView).getLastLoadedUrl() != null);
		assertTrue(shadowOf(AboutActivity.webView).getLastLoadedUrl().matches(
				"http://api.newsservice.example:8282/163/NewsDetail.aspx\\?width=\\d+&nid=301"));
	}

	@Test
	public void exchangeBoardListsPostsAndOpensTheirDiscussion() {
		ZitianNewsActivity host = open(new Intent().putExtra("First", "jiaoliu").putExtra("bid", "40").putExtra("name", "board"));
		assertEquals("board", host.maintitle.getText().toString());
		ExchangeActivity board = current(host);
		// The board's list is the first child of the content view and is filled in the background.
		ListView posts = (ListView) ((ViewGroup) board.findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> posts.getAdapter() != null && posts.getChildCount() == 1);
		assertEquals(Arrays.asList("First post", "Who knows a good tea shop?"), texts(posts.getChildAt(0)));

		posts.performItemClick(posts.getChildAt(0), 0, 0);
		Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("disdetail", post.getStringExtra("First"));
		ZitianNewsActivity discussion = open(post);
		DiscussDetail detail = current(discussion);
		assertEquals("Who knows a good tea shop?", texts(detail.getWindow().getDecorView()).get(0));
		// The discussion shows the post title and loads an address ending in the post's id, 4001.
		assertTrue(shadowOf(detail.webView).getLastLoadedUrl().endsWith("&nid=4001"));
	}

	@Test
	public void aboutScreenShowsNameAndVersion() {
		ZitianNewsActivity host = launch();
		SettingsPanelTest.openPanel(host);
		host.findViewById(R.id.releativeguanyu).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		GuanyuActivity about = Robolectric.buildActivity(GuanyuActivity.class, intent).setup().get();
		// The about text is the app name, a line break and the version label 1.0.0.
		assertEquals(host.getString(R.string.app_name) + "\n版本 1.0.0", texts(about.getWindow().getDecorView()).get(0));
	}
}
