/*
 * Takes a telephone and password, checks them through UserService on a background task, and acts
 * on the answer's Table. A null table means the request failed, an empty one means wrong
 * credentials, and a row means sign-in worked. On success, the row's four fields go into the
 * intent for the tab host's UserManage page and, as a one-row list, into CollectCach's default
 * user file. The register and find-password buttons instead open the tab host's register page,
 * prefilled with the typed telephone.
 */
package com.oblarel.xinyang.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.oblarel.xinyang.activity.ZitianNewsActivity;
import com.oblarel.xinyang.appbywta.R;
import com.oblarel.xinyang.utility.CollectCach;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sign-in: a good one keeps the user in CollectCach and opens the person centre in a new tab
 * host; the links open registration and finding a password there.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	EditText telephone;
	EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		telephone = (EditText) findViewById(R.id.telephone);
		password = (EditText) findViewById(R.id.password);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.findpassword).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The telephone is trimmed, but the password is sent exactly as typed, so spaces in it
		// count.
		String tel = telephone.getText().toString().trim();
		if (v.getId() == R.id.login) {
			String pwd = password.getText().toString();
			if (tel.length() == 0 || pwd.length() == 0) {
				Toast.makeText(this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
			} else {
				new LoginTask().execute(tel, pwd);
			}
		} else {
			Intent intent = new Intent(this, ZitianNewsActivity.class);
			intent.putExtra("First", "register");
			intent.putExtra("telephone", tel);
			// Both links open the same register page. Only the findpassword extra, which
			// RegisterActivity checks with hasExtra, switches it to setting a new password.
			if (v.getId() == R.id.findpassword) {
				intent.putExtra("findpassword", "findpassword");
			}
			startActivity(intent);
		}
	}

	class LoginTask extends AsyncTask<String, Void, JSONArray> {
		@Override
		protected JSONArray doInBackground(String... params) {
			return UserService.ask("login", getString(R.string.appsid), params[0], params[1]);
		}

		@Override
		protected void onPostExecute(JSONArray table) {
			if (table == null) {
				Toast.makeText(LoginActivity.this, "网速不给力，登录失败", Toast.LENGTH_SHORT).show();
				return;
			}
			if (table.length() == 0) {
				Toast.makeText(LoginActivity.this, "手机号或密码错误", Toast.LENGTH_SHORT).show();
				return;
			}
			Map<String, String> user = new HashMap<String, String>();
			Intent intent = new Intent(LoginActivity.this, ZitianNewsActivity.class);
			intent.putExtra("First", "UserManage");
			try {
				JSONObject row = table.getJSONObject(0);
				for (String name : new String[] { "userid", "telephone", "SentCost", "SentTime" }) {
					user.put(name, row.getString(name));
					intent.putExtra(name, row.getString(name));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A row missing any field stops here, before the cache is written or the intent is
				// started, so nothing partial is kept.
				return;
			}
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			rows.add(user);
			// A null name selects the default user cache file.
			CollectCach.setCache(rows, null);
			startActivity(intent);
		}
	}
}
