package com.oblarel.xinyang.usercenter;

import android.app.Activity;

public class RegisterActivity extends Activity {
}
