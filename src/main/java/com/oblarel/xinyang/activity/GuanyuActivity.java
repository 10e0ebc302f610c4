/*
 * Shows one centred text with the app's label and, on the next line, the version name MainActivity
 * stored at launch. That part reads "null" when the field was never set.
 */
package com.oblarel.xinyang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * About the app: its name and version.
 */
public class GuanyuActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18);
		text.setText(getApplicationInfo().loadLabel(getPackageManager()) + "\n版本 "
				+ MainActivity.local_version_name);
		setContentView(text);
	}
}
