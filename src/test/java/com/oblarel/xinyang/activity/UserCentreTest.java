package com.oblarel.xinyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarel.xinyang.appbywta.R;
import com.oblarel.xinyang.usercenter.LoginActivity;
import com.oblarel.xinyang.usercenter.PersonCenterActivity;
import com.oblarel.xinyang.usercenter.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UserCentreTest extends AppTest {

	@Test
	public void signingInFromThePanelOpensThePersonCentreAndStaysAfterARestart() {
		ZitianNewsActivity host = launch();
		// Before sign-in, the nick view shows the sign-in prompt instead of a phone number.
		assertEquals("立即登录", nick(host));
		SettingsPanelTest.openPanel(host);
		host.findViewById(R.id.relativelayout).performClick();
		LoginActivity login = current(host);
		ZitianNewsActivity signedIn = signIn(login, "13800000000", "secret");
		PersonCenterActivity centre = current(signedIn);
		// The person centre's first text is built from the test data's row for this phone, so it
		// changes if users.tsv does.
		assertEquals("手机号：13800000000\n消费：12.5\n时间：2026/12/01 10:00:00",
				texts(centre.getWindow().getDecorView()).get(0));
		assertEquals("13800000000", nick(signedIn));

		// A second launch within the same test still shows the phone and opens the person centre
		// from the user tab, so the sign-in outlives the activities that made it.
		ZitianNewsActivity restarted = launch();
		assertEquals("13800000000", nick(restarted));
		restarted.findViewById(R.id.radio_more).performClick();
		assertTrue(restarted.getLocalActivityManager().getCurrentActivity() instanceof PersonCenterActivity);
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() {
		ZitianNewsActivity host = launch();
		host.findViewById(R.id.radio_more).performClick();
		LoginActivity login = current(host);
		type(login, "13800000000", "");
		login.findViewById(R.id.login).performClick();
		// An empty password is refused at once, so the toast is read straight away. The wrong
		// password needs the server's answer, so waitFor polls for that toast.
		assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
		type(login, "13800000000", "wrong");
		login.findViewById(R.id.login).performClick();
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registeringFromTheUserTabLetsTheNewUserSignIn() {
		ZitianNewsActivity host = launch();
		host.findViewById(R.id.radio_more).performClick();
		LoginActivity login = current(host);
		type(login, "13900000001", "");
		RegisterActivity register = follow(login, R.id.register);
		// The phone typed on the sign-in page carries over to the register page.
		assertEquals("13900000001", ((EditText) register.findViewById(R.id.telephone)).getText().toString());
		LoginActivity again = submit(register, "fresh");
		PersonCenterActivity centre = current(signIn(again, "13900000001", "fresh"));
		assertTrue(texts(centre.getWindow().getDecorView()).get(0).startsWith("手机号：13900000001"));
	}

	@Test
	public void findingAPasswordReplacesTheOldOne() {
		ZitianNewsActivity host = launch();
		host.findViewById(R.id.radio_more).performClick();
		LoginActivity login = current(host);
		type(login, "13800000002", "");
		RegisterActivity find = follow(login, R.id.findpassword);
		LoginActivity again = submit(find, "renewed");
		// After the reset, the password "old" is expected to be refused and only "renewed"
		// accepted.
		type(again, "13800000002", "old");
		again.findViewById(R.id.login).performClick();
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(current(signIn(again, "13800000002", "renewed")) instanceof PersonCenterActivity);
	}

	private static void type(Activity page, String telephone, String password) {
		((EditText) page.findViewById(R.id.telephone)).setText(telephone);
		((EditText) page.findViewById(R.id.password)).setText(password);
	}

	private static ZitianNewsActivity signIn(LoginActivity login, String telephone, String password) {
		type(login, telephone, password);
		login.findViewById(R.id.login).performClick();
		return open(started());
	}

	private static RegisterActivity follow(LoginActivity login, int link) {
		login.findViewById(link).performClick();
		return current(open(started()));
	}

	private static LoginActivity submit(RegisterActivity register, String password) {
		((EditText) register.findViewById(R.id.password)).setText(password);
		register.findViewById(R.id.submit).performClick();
		return current(open(started()));
	}

	private static Intent started() {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the Intent it took. getNextStartedActivity
		// removes the Intent it returns, so each call yields the next one and a second call would
		// not see it again.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	private static String nick(ZitianNewsActivity host) {
		// Reads the nick TextView in the host's layout, which the panel and the tests share.
		return ((TextView) host.findViewById(R.id.nick)).getText().toString();
	}
}
