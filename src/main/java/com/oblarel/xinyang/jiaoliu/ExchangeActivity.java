package com.oblarel.xinyang.jiaoliu;

import android.app.Activity;

public class ExchangeActivity extends Activity {
}
