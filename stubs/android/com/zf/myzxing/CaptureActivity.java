/*
 * Stand-in for the QR scanner screen (it drives the camera, a device): a plain screen that
 * says what it stands for.
 */
package com.zf.myzxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("扫一扫：此处为相机扫码界面的替身");
		setContentView(text);
	}
}
