/* Stand-in for the Umeng share SDK's WeChat callback Activity (a share service that cannot be had here): a plain Activity. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
