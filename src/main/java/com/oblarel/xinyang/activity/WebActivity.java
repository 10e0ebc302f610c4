/*
 * Builds a vertical layout with a title text over a WebView that fills the rest, then loads the
 * "info" url. It also registers with SysApplication, so that exit() can finish it. Subclasses
 * change only the text above the page, by overriding headerText(), which onCreate calls before the
 * page loads.
 */
package com.oblarel.xinyang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The detail page of a slide, news item or product: the page at "info", titled "title".
 */
public class WebActivity extends Activity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setTextSize(18);
		title.setPadding(10, 10, 10, 10);
		title.setText(headerText());
		root.addView(title);
		webView = new WebView(this);
		// Setting a WebViewClient keeps followed links inside this view instead of handing them to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		root.addView(webView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(root);
		webView.loadUrl(getIntent().getStringExtra("info"));
	}

	/** The text above the page. */
	protected String headerText() {
		return getIntent().getStringExtra("title");
	}
}
