/*
 * Stand-in for Umeng share's WeChat callback screen (com.umeng.socialize, not served here). WeChat
 * opens it with its answer, which only the WeChat SDK can read; that SDK is not in this build and
 * WeChat is not installed, so the screen has nothing to hand on and closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
