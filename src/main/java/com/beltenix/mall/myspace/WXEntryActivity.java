/*
 * An empty subclass of the Umeng WeChat callback activity, so it inherits all of its behavior.
 */
package com.beltenix.mall.myspace;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
