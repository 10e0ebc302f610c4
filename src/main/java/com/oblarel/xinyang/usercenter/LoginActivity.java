package com.oblarel.xinyang.usercenter;

import android.app.Activity;

public class LoginActivity extends Activity {
}
