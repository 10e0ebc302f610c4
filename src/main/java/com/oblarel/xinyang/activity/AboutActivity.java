/*
 * Shows one page in a WebView: the url passed as "weburl", or, when that is missing or empty, a
 * detail url that FirstEntryTask builds from the first row of the block's list on the content
 * server. The static webView and pageUrl let the static load() reload the page from outside the
 * activity. onCreate sets both fields before load() can do anything. onDestroy clears webView only
 * if it still points at this instance's own view, so a newer instance's view is kept.
 */
package com.oblarel.xinyang.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblarel.xinyang.appbywta.R;
import com.oblarel.xinyang.utility.HttpDataUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A one-page tab: the page at "weburl", or else the detail page of the first entry of block
 * BaseActivity.News_Blocks_id.
 */
public class AboutActivity extends Activity {
	public static WebView webView;
	private static String pageUrl;
	private WebView page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = page = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		pageUrl = getIntent().getStringExtra("weburl");
		if (pageUrl != null && !"".equals(pageUrl)) {
			load();
		} else {
			// The task gets the app id and block id, and its result goes through onPostExecute
			// into pageUrl. Any failure gives null, and load() then skips the page.
			new FirstEntryTask().execute(getString(R.string.appsid), BaseActivity.News_Blocks_id);
		}
	}

	/** Shows this tab's page again. */
	public static void load() {
		if (webView != null && pageUrl != null) {
			webView.loadUrl(pageUrl);
		}
	}

	@Override
	protected void onDestroy() {
		if (webView == page) {
			webView = null;
		}
		super.onDestroy();
	}

	/** Finds the block's first entry in its list and loads its detail page. */
	class FirstEntryTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// The request asks for page 1 with pagesize 1, so row 0 is the block's first
				// entry. An empty Table makes getJSONObject(0) throw, which ends in null.
				String json = HttpDataUtils.getJsonData(
						"http://api.newsservice.example:8181/Default.aspx?type=AppNewBlocks&apps_id="
								+ params[0] + "&blocks_id=" + params[1] + "&page=1&pagesize=1");
				JSONArray rows = new JSONObject(json).getJSONArray("Table");
				return "http://api.newsservice.example:8282/163/NewsDetail.aspx?width="
						+ getWindowManager().getDefaultDisplay().getWidth() + "&nid="
						+ rows.getJSONObject(0).getString("id");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String url) {
			pageUrl = url;
			load();
		}
	}
}
