/*
 * Shows a screen for adding a friend, built from the account name that the launching intent passes
 * in. onCreate inflates the layout and looks up the title bar, name and result views.
 * setOnListener then sets the title bar text, makes the back area close the screen, and fills the
 * result row.
 */
package com.beltenix.mall.myspace;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltenix.mall.mychat.ui.activity.BaseActivity;
import com.example.boluo.R;

/**
 * 添加好友界面，显示传入的帐号
 * 
 */
public class AddContactActivity extends BaseActivity {
	private LinearLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private TextView nametext;
	private LinearLayout searchedUserLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quanzi_add_contact);
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		nametext=(TextView) findViewById(R.id.name1);
		searchedUserLayout=(LinearLayout) findViewById(R.id.ll_user1);
		setOnListener();
	}

	private void setOnListener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("添加好友");
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The launching intent must carry a "name" string extra. Its value is shown as is, and the
		// result row becomes visible as soon as it is read.
		String name=getIntent().getStringExtra("name").toString();
		searchedUserLayout.setVisibility(View.VISIBLE);
		nametext.setText(name);
		
	}
}
