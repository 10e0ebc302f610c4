package com.oblarel.xinyang.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import contentserver.ContentServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the content-server stand-in on the tests' own data and the app from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static Path data;
	static ContentServer server;
	/** The addresses that the app asked for on the main thread (each connection asks the default ProxySelector). */
	static final List<String> mainThreadRequests = new CopyOnWriteArrayList<String>();

	@Before
	public void serveTestData() throws Exception {
		// Each test is a fresh start of the app's process.
		BaseActivity.positions = "0";
		AboutActivity.webView = null;
		MyListView.firstItemIndex = 0;
		ZitianNewsActivity.isResume = true;
		Thread main = Thread.currentThread();
		mainThreadRequests.clear();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (Thread.currentThread() == main) {
					mainThreadRequests.add(uri.toString());
				}
				return java.util.Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		if (server == null) {
			data = Files.createTempDirectory("server-data");
			server = new ContentServer(data);
		}
		for (String name : new String[] { "app.properties", "blocks.tsv", "items.tsv", "users.tsv" }) {
			try (InputStream in = AppTest.class.getResourceAsStream("/data/" + name)) {
				Files.copy(in, data.resolve(name), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	static void appendItem(String row) throws Exception {
		Files.writeString(data.resolve("items.tsv"), row + "\n", java.nio.file.StandardOpenOption.APPEND);
	}

	/** Adds count plain items to a block, ids from first on, all older than the test data's. */
	static void appendItems(String block, int first, int count) throws Exception {
		for (int id = first; id < first + count; id++) {
			appendItem(id + "\t" + block + "\tItem " + id + "\tplain\t2026/11/01 10:00:00\t2026/11/01 10:00:00\t\t0\t0\t0\t5\t\tbody");
		}
	}

	/** Opens MainActivity as the launcher does and follows it to the tab host. */
	static ZitianNewsActivity launch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return open(shadowOf(main).getNextStartedActivity());
	}

	/** Opens the home page's topic at index and returns the page that it starts. */
	static <T> T topic(int index) {
		TopicProductActivity home = current(launch());
		waitFor(() -> home.homeview != null && home.homeview.getChildCount() == 3);
		home.homeview.performItemClick(home.homeview.getChildAt(index), index, index);
		return current(open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
	}

	static ZitianNewsActivity open(Intent intent) {
		return Robolectric.buildActivity(ZitianNewsActivity.class, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (background work runs meanwhile). */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The texts of the shown TextViews under a view, in order. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	static <T> T current(ZitianNewsActivity host) {
		@SuppressWarnings("unchecked")
		T child = (T) host.getLocalActivityManager().getCurrentActivity();
		return child;
	}
}
