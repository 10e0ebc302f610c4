package com.oblarel.xinyang.activity;

/**
 * One post of an exchange board: its text ("disdetail") above its page ("info").
 */
public class DiscussDetail extends WebActivity {
	@Override
	protected String headerText() {
		return getIntent().getStringExtra("disdetail");
	}
}
