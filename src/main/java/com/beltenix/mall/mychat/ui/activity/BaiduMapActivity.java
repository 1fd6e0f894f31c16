/*
 * An activity that declares no members of its own; all of its behaviour comes from BaseActivity.
 */
package com.beltenix.mall.mychat.ui.activity;

public class BaiduMapActivity extends BaseActivity {

}
