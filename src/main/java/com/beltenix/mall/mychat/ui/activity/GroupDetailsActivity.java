package com.beltenix.mall.mychat.ui.activity;

import android.os.Bundle;

/**
 * A group's details; the chat screen closes it when the group goes away.
 */
public class GroupDetailsActivity extends BaseActivity {
	/** The open details screen, or null. */
	public static GroupDetailsActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
}
