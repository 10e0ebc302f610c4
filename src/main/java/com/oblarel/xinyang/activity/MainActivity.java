package com.oblarel.xinyang.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Locale;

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
			local_version = ToVersion(local_version_name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(this, ZitianNewsActivity.class);
		intent.putExtra("First", "First");
		intent.putExtra("Init", "Init");
		startActivity(intent);
		finish();
	}

	/** "1.2.3" becomes 1002003000, the form ZitianNewsActivity gives the server's version. */
	private double ToVersion(String version) {
		String[] parts = version.split("\\.");
		String temp = "0";
		for (int i = 0; i < 4; i++) {
			temp = temp + String.format(Locale.ROOT, "%03d", i < parts.length ? Integer.parseInt(parts[i]) : 0);
		}
		return Double.parseDouble(temp);
	}
}
