/*
 * Shows the scenic-area map screen with a title bar. The left button closes the screen, and the
 * right button opens the guide list through an implicit action.
 */
package com.beltenix.mall.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.boluo.R;

/*
 * 导游地图
 * */
public class GuideMap extends Activity {

	private TextView title_bar_right_txt;
	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private FrameLayout title_bar_right_layout;
	private LinearLayout title_bar_left_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guidemap);

		find();
		setOnListener();
	}

	/**
	 * 初始化控件
	 */
	private void find() {
		title_bar_right_txt = (TextView) findViewById(R.id.title_bar_right_txt);
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
	}

	/**
	 * 添加相应的事件
	 */
	private void setOnListener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("景区地图");

		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GuideMap.this.finish();
			}
		});
		title_bar_right_txt.setText("列表");

		title_bar_right_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The list is started on top of this screen without finishing it, so Back from the
				// list returns here.
				Intent it = new Intent();
				it.setAction("com.beltenix.mall.guide.GuideList");
				startActivity(it);
			}
		});
		// The caller must supply a navigationMap extra: getStringExtra returns null when it is
		// absent, and the toString call then throws.
		String title = getIntent().getStringExtra("navigationMap").toString();

	}

}
