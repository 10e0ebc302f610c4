package com.oblarel.xinyang.usercenter;

import android.app.Activity;

public class PersonCenterActivity extends Activity {
}
