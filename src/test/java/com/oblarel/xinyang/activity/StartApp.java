package com.oblarel.xinyang.activity;

import android.widget.RadioButton;

import com.oblarel.xinyang.appbywta.R;

import contentserver.ContentServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user would, against the stand-in server serving stubs/server/data, and
 * prints what its first screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppTest.server = new ContentServer(Paths.get("stubs/server/data"));
		ZitianNewsActivity host = AppTest.launch();
		StringBuilder tabs = new StringBuilder("tabs:");
		for (int id : new int[] { R.id.radio_first, R.id.radio_news, R.id.radio_produce, R.id.radio_about, R.id.radio_more }) {
			RadioButton tab = (RadioButton) host.findViewById(id);
			if (tab.isShown()) {
				tabs.append(tab.isChecked() ? " [" : " ").append(tab.getText()).append(tab.isChecked() ? "]" : "");
			}
		}
		System.out.println(tabs);
		TopicProductActivity home = AppTest.current(host);
		AppTest.waitFor(() -> home.imgNews != null);
		StringBuilder slides = new StringBuilder("slides:");
		for (int i = 0; i < home.imgNews.size(); i++) {
			slides.append(" ").append(home.imgNews.get(i).getTitle());
		}
		System.out.println(slides);
		System.out.println("topics: " + String.join(" ", AppTest.texts(home.homeview)));
		AppTest.server.stop();
	}
}
