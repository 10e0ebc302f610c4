/*
 * Exercises the pull-to-refresh news lists, TopicNews1 for a block and TopicNews2 for a sub-block,
 * through MyListView. Tests cover row contents, opening a detail page or a sub-block, the three
 * error toasts, pulled refreshes that put newer items first, the header during a drag, and paging
 * at the bottom. The helpers open the news tab or the first home topic and wait for the adapter to
 * fill, while pull() simulates a finger drag. Rows are appended to the data files after the first
 * load so that only a refresh can show them, and mainThreadRequests must stay empty.
 */
package com.oblarel.xinyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblarel.xinyang.appbywta.R;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NewsListTest extends AppTest {

	static TopicNews1 newsTab(ZitianNewsActivity host) {
		host.findViewById(R.id.radio_news).performClick();
		TopicNews1 news = current(host);
		// Waits for rows and for the loading back_layout to be hidden, so callers see the settled
		// first page.
		waitFor(() -> news.adapter.getCount() > 0 && news.back_layout.getVisibility() == View.GONE);
		return news;
	}

	static MyListView list(android.app.Activity page) {
		return (MyListView) page.findViewById(R.id.myListView);
	}

	@Test
	public void rowsShowTitleCutAbstractBadgeAndMediaIcons() {
		TopicNews1 news = newsTab(launch());
		assertEquals(10, news.adapter.getCount());
		// Child 0 is the pull header, so data rows start at child 1.
		View first = list(news).getChildAt(1);
		// The abstract is cut to 29 characters, here the 26 letters plus "abc", followed by "...".
		assertEquals(Arrays.asList("News 12", "abcdefghijklmnopqrstuvwxyzabc..."), texts(first));
		assertEquals(View.VISIBLE, first.findViewById(R.id.istop_iv).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.music).getVisibility());
		assertEquals(R.drawable.music, icon(first));
		View second = list(news).getChildAt(2);
		assertEquals(View.GONE, second.findViewById(R.id.istop_iv).getVisibility());
		assertEquals(R.drawable.sxj, icon(second));
		View third = list(news).getChildAt(3);
		assertEquals(View.VISIBLE, third.findViewById(R.id.music).getVisibility());
		// The fifth row (child 4) hides its icon view and shows its short abstract uncut.
		assertEquals(View.GONE, list(news).getChildAt(4).findViewById(R.id.tv).getVisibility());
		assertEquals("abstract of news 9", ((TextView) list(news).getChildAt(4).findViewById(R.id.listtext)).getText().toString());
	}

	@Test
	public void itemOpensItsDetailPage() {
		TopicNews1 news = newsTab(launch());
		list(news).performItemClick(list(news).getChildAt(1), 1, 1);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("News 12", detail.getStringExtra("title"));
		// The detail address carries the screen width and height as digits, then nid set to the
		// item's id: 112 for News 12.
		assertTrue(detail.getStringExtra("info").matches("http://api.newsservice.example:8282/163/NewsDetail.aspx\\?width=\\d+&height=\\d+&nid=112"));
	}

	/** The home page's first topic, 本地新闻: block 11, a list of sub-blocks. */
	static TopicNews1 localTopic(int rows) {
		TopicNews1 news = topic(0);
		// Waits for an exact row count, because tests may add sub-blocks before calling this.
		waitFor(() -> news.adapter.getCount() == rows);
		return news;
	}

	@Test
	public void subBlockOpensItsOwnListUnderItsName() throws Exception {
		// Block 11 holds one sub-block in the base data, so the list starts with one row showing
		// its name and abstract.
		TopicNews1 news = localTopic(1);
		assertEquals(Arrays.asList("City", "city news"), texts(list(news).getChildAt(1)));

		list(news).performItemClick(list(news).getChildAt(1), 1, 1);
		Intent sub = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A sub-block opens the host with First set to new2, which shows TopicNews2 under the
		// sub-block's name.
		assertEquals("new2", sub.getStringExtra("First"));
		ZitianNewsActivity city = open(sub);
		TopicNews2 cityNews = current(city);
		assertEquals("City", city.maintitle.getText().toString());
		waitFor(() -> cityNews.adapter.getCount() == 1);
		assertEquals("City one", texts(list(cityNews).getChildAt(1)).get(0));

		// Appends a newer row to block 12. After a pull it must be loaded as the first row.
		appendItem("1202\t12\tCity two\tnew\t2026/12/13 10:00:00\t2026/12/13 10:00:00\t\t0\t0\t0\t\t\tbody");
		pull(list(cityNews));
		waitFor(() -> cityNews.adapter.getCount() == 2);
		assertEquals("City two", texts(list(cityNews).getChildAt(1)).get(0));
		// Checks that none of these loads asked for an address on the main thread.
		assertEquals(Arrays.asList(), mainThreadRequests);
	}

	@Test
	public void noNetworkEmptyBlockAndUnreachableServerEachSaySo() throws Exception {
		ZitianNewsActivity host = launch();
		ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, clicking the tab shows the connectivity toast at once, without a
		// wait.
		shadowOf(cm).setActiveNetworkInfo(null);
		host.findViewById(R.id.radio_news).performClick();
		assertEquals("请检查网络连接状态", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(network);
		ZitianNewsActivity online = launch();
		// An empty items file makes the block empty, which brings the no-data toast.
		Files.writeString(data.resolve("items.tsv"), "");
		online.findViewById(R.id.radio_news).performClick();
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));

		// Stopping the server and switching tabs away and back forces a failed load and the
		// slow-network toast. Setting server to null makes the next test's setup start a new
		// server on the same directory.
		server.stop();
		server = null;
		online.findViewById(R.id.radio_produce).performClick();
		online.findViewById(R.id.radio_news).performClick();
		waitFor(() -> "网速不给力，加载数据失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pullingDownPutsNewerEntriesInFront() throws Exception {
		TopicNews1 news = newsTab(launch());
		appendItem("113\t10\tNews 13\tfresh\t2026/12/13 10:00:00\t2026/12/13 10:00:00\t\t0\t0\t0\t\t\tbody 13");
		pull(list(news));
		// One newer item makes 11 rows, and the list must place it in the first data row.
		waitFor(() -> news.adapter.getCount() == 11);
		waitFor(() -> texts(list(news).getChildAt(1)).contains("News 13"));
		assertEquals(Arrays.asList(), mainThreadRequests);
	}

	@Test
	public void headerTakesNoRoomAtRestAndComesInWithThePull() {
		MyListView list = list(newsTab(launch()));
		// Idles past the first load's two-second header close before measuring.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View header = list.getChildAt(0);
		// At rest the header has height 0, so the first row's top is just one divider height.
		assertEquals(Arrays.asList(0, list.getDividerHeight()), Arrays.asList(header.getHeight(), list.getChildAt(1).getTop()));
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		// The header grows by a third of the drag. 60 px of movement gives 20 and 300 px gives
		// 100, at which point the text switches from pull to release.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 80, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(20, "下拉刷新"), Arrays.asList(header.getHeight(), texts(header).get(0)));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 320, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(100, "松开刷新"), Arrays.asList(header.getHeight(), texts(header).get(0)));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 320, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// On release the header settles at 50 px while refreshing, then closes back to 0 when the
		// refresh ends.
		assertEquals(Arrays.asList(50, "正在刷新..."), Arrays.asList(header.getHeight(), texts(header).get(0)));
		waitFor(() -> header.getHeight() == 0);
	}

	@Test
	public void pullingAListOfSubBlocksAddsANewOneOnceAtItsEnd() throws Exception {
		// Town is added before loading and Village after. One pull must add Village once at the
		// end, and the extra two seconds of idling check that it is not added again.
		Files.writeString(data.resolve("blocks.tsv"), "13\t11\tTown\ttown news\t\t2026/12/09 09:00:00\n", StandardOpenOption.APPEND);
		TopicNews1 news = localTopic(2);
		Files.writeString(data.resolve("blocks.tsv"), "14\t11\tVillage\tnew\t\t2026/12/11 09:00:00\n", StandardOpenOption.APPEND);
		pull(list(news));
		waitFor(() -> news.adapter.getCount() > 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(3, news.adapter.getCount());
		for (int row = 1; row <= 3; row++) {
			assertEquals(Arrays.asList("Town", "City", "Village").get(row - 1), texts(list(news).getChildAt(row)).get(0));
		}
	}

	@Test
	public void scrollingToTheBottomLoadsTheNextPage() {
		TopicNews1 news = newsTab(launch());
		// Selecting past the last row reaches the bottom, which loads the next page: 12 rows after
		// the first 10.
		list(news).setSelection(news.adapter.getCount());
		waitFor(() -> news.adapter.getCount() == 12);
	}

	/**
	 * Drags from y 20 to 600 in 20 px steps, far beyond the release height, then lifts the finger
	 * so a refresh starts.
	 */
	static void pull(MyListView list) {
		// the first load's refreshing header closes after two seconds
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 40; y <= 600; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/**
	 * Returns the drawable resource id of a row's icon view.
	 */
	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.tv)).getDrawable()).getCreatedFromResId();
	}
}
