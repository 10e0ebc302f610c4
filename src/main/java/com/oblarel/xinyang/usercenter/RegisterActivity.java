/*
 * One form serves two requests: registering, or, when the findpassword extra is present, setting a
 * new password. The choice is made once in onCreate and read by both the button text and
 * RegisterTask. The telephone is prefilled from the sign-in page. The answer counts as success
 * only when the first row's result is "1"; then a toast asks the user to sign in and the tab
 * host's login page opens.
 */
package com.oblarel.xinyang.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.oblarel.xinyang.activity.ZitianNewsActivity;
import com.oblarel.xinyang.appbywta.R;

import org.json.JSONArray;

/**
 * Registers a telephone with a password or, with "findpassword", gives it a new password; then
 * back to sign-in.
 */
public class RegisterActivity extends Activity {
	EditText telephone;
	EditText password;
	boolean findPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		findPassword = getIntent().hasExtra("findpassword");
		telephone = (EditText) findViewById(R.id.telephone);
		telephone.setText(getIntent().getStringExtra("telephone"));
		password = (EditText) findViewById(R.id.password);
		Button submit = (Button) findViewById(R.id.submit);
		if (findPassword) {
			submit.setText("设置新密码");
		}
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = telephone.getText().toString().trim();
				String pwd = password.getText().toString();
				if (tel.length() == 0 || pwd.length() == 0) {
					Toast.makeText(RegisterActivity.this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
				} else {
					new RegisterTask().execute(tel, pwd);
				}
			}
		});
	}

	class RegisterTask extends AsyncTask<String, Void, JSONArray> {
		@Override
		protected JSONArray doInBackground(String... params) {
			return UserService.ask(findPassword ? "findpassword" : "register",
					getString(R.string.appsid), params[0], params[1]);
		}

		@Override
		protected void onPostExecute(JSONArray table) {
			// optString gives an empty string when result is missing. So a row without "1" reads
			// as the telephone already registered, or as not registered when finding a password.
			// Only a null table, from a failed request, gives the network message.
			String result = table == null ? null : table.optJSONObject(0).optString("result");
			if (!"1".equals(result)) {
				Toast.makeText(RegisterActivity.this, result == null ? "网速不给力，请稍后再试"
						: findPassword ? "该手机号未注册" : "该手机号已注册", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(RegisterActivity.this, findPassword ? "新密码已设置，请登录" : "注册成功，请登录",
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(RegisterActivity.this, ZitianNewsActivity.class);
			intent.putExtra("First", "login");
			startActivity(intent);
		}
	}
}
