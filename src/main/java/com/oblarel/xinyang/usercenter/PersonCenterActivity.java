/*
 * Shows the telephone, SentCost and SentTime extras of its intent as three labelled lines. A
 * missing extra shows as "null".
 */
package com.oblarel.xinyang.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The signed-in user's page: the user it was handed.
 */
public class PersonCenterActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(20, 20, 20, 20);
		text.setTextSize(16);
		text.setText("手机号：" + getIntent().getStringExtra("telephone") + "\n消费："
				+ getIntent().getStringExtra("SentCost") + "\n时间：" + getIntent().getStringExtra("SentTime"));
		setContentView(text);
	}
}
