package com.oblarel.xinyang.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The launcher: reads the app's version and opens the tab host on its home page, asking it to
 * check for a newer version.
 */
public class MainActivity extends Activity {
	public static double local_version;
	public static String local_version_name;
	public static String packageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
		try {
			local_version_name = getPackageManager().getPackageInfo(packageName, 0).versionName;
			local_version = ZitianNewsActivity.ToVersion(local_version_name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(this, ZitianNewsActivity.class);
		intent.putExtra("First", "First");
		intent.putExtra("Init", "Init");
		startActivity(intent);
		finish();
	}
}
