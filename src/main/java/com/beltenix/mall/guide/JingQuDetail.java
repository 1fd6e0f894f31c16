/*
 * Shows one scenic area's details. onCreate takes the area id from the Intent, saves it to
 * preferences, wires the title bar, and starts a worker thread that fetches the area from the
 * backend. When the fetch returns, the thread posts message 1; the handler then fills the text
 * views on the main thread and saves the area's navigation map to a second preferences file. The
 * title bar's left side closes the screen, and its right side opens the guide list by action name.
 */
package com.beltenix.mall.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.utils.GetHttpConnection;
import com.example.boluo.R;

import java.util.ArrayList;
import java.util.HashMap;

/*景区详情*/
public class JingQuDetail extends Activity {
	private LinearLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private TextView title_bar_right_txt;
	private TextView tv_scenicName;
	private TextView tv_sceTypeName;
	private TextView tv_starLevel;
	private TextView tv_hotNum;
	private TextView tv_knowledgeNum;
	private TextView tv_ticketIntrodution;
	private TextView tv_address;
	private TextView tv_jingdianjieshao;
	private TextView tv_jingdianjieshaowenzhang;
	/**
	 * Taken from the Intent extra "scenicId"; it is null when the extra is absent.
	 */
	private String scenicId;
	/**
	 * Written by the worker thread before it posts message 1, and read by bindScenicInfo on the
	 * main thread only after that message arrives.
	 */
	private ArrayList<HashMap<String, Object>> listScenicInfo;

	/**
	 * Message 1 means the detail fetch has ended, whether or not it succeeded.
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread, because the Handler is built while the activity is constructed
		// there, so touching views from here is allowed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bindScenicInfo();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jingquxiangqing);
		scenicId = getIntent().getStringExtra("scenicId");
		// GuideList reads the scenic area from these preferences.
		SharedPreferences.Editor editor = getSharedPreferences("scenic", MODE_PRIVATE).edit();
		editor.putString("scenicId", scenicId);
		// commit writes before returning, so the id is stored before the click listener that opens
		// the guide list is attached.
		editor.commit();
		find();
		setOnListener();
	}

	/**
	 * 初始化控件
	 */
	private void find() {
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		title_bar_right_txt = (TextView) findViewById(R.id.title_bar_right_txt);
		tv_scenicName = (TextView) findViewById(R.id.tv_scenicName);
		tv_sceTypeName = (TextView) findViewById(R.id.tv_sceTypeName);
		tv_starLevel = (TextView) findViewById(R.id.tv_starLevel);
		tv_hotNum = (TextView) findViewById(R.id.tv_hotNum);
		tv_knowledgeNum = (TextView) findViewById(R.id.tv_knowledgeNum);
		tv_ticketIntrodution = (TextView) findViewById(R.id.tv_ticketIntrodution);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_jingdianjieshao = (TextView) findViewById(R.id.tv_jingdianjieshao);
		tv_jingdianjieshaowenzhang = (TextView) findViewById(R.id.tv_jingdianjieshaowenzhang);
	}

	/**
	 * 添加相应的事件
	 */
	private void setOnListener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("景区详情");
		title_bar_right_txt.setText("景点");
		// The fetch starts before the click listeners are set, so the title bar can be used while
		// the request is still running.
		newThread();
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_bar_right_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				// The target is resolved by this action string, not by class, so it must match an
				// intent filter declared for the guide list.
				it.setAction("com.beltenix.mall.guide.GuideList");
				startActivity(it);
			}
		});
	}

	private void newThread() {
		new Thread() {
			public void run() {
				getScenicInfo();
				// Sent only after getScenicInfo returns, so the handler sees whatever that call
				// assigned, a null result included.
				sendMsg(1, null);
			}
		}.start();
	}

	/** Runs on the worker thread; listScenicInfo is null when the area was not found. */
	protected void getScenicInfo() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("scenicId", scenicId);
		// The request's only parameter is the scenic id, which may be null if the Intent lacked
		// it.
		listScenicInfo = GetHttpConnection.getResult().getSomthing(map, HttpPaseInfo.GET_SCENIC_INFO,
				HttpPaseInfo.RESULT_SCENIC_INFO);
	}

	protected void sendMsg(int what, Object object) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		handler.sendMessage(msg);
	}

	/**
	 * Shows the area and stores its navigation map, which GuideList hands to the map screen.
	 */
	protected void bindScenicInfo() {
		// On a null or empty result the views keep their layout text, and no navigation map is
		// saved, so any value already stored stays.
		if (listScenicInfo == null || listScenicInfo.isEmpty()) {
			return;
		}
		// Only the first entry is shown, even if the reply holds several.
		HashMap<String, Object> info = listScenicInfo.get(0);
		// Every key read below must be present: a missing key gives null, and calling toString on
		// it throws.
		tv_scenicName.setText(info.get("scenicName").toString());
		tv_sceTypeName.setText(info.get("sceTypeName").toString());
		// For example, a starLevel of "5" is shown as "5A".
		tv_starLevel.setText(info.get("starLevel").toString() + "A");
		tv_hotNum.setText(info.get("hotNum").toString());
		tv_knowledgeNum.setText(info.get("knowledgeNum").toString());
		tv_ticketIntrodution.setText(info.get("ticketIntrodution").toString());
		tv_address.setText(info.get("address").toString());
		tv_jingdianjieshao.setText("景点介绍");
		tv_jingdianjieshaowenzhang.setText(info.get("introdution").toString());
		// Saved under key "navigation_Map" in the "navigationMap" preferences, overwriting the
		// previous area's map.
		SharedPreferences.Editor editor = getSharedPreferences("navigationMap", MODE_PRIVATE).edit();
		editor.putString("navigation_Map", info.get("navigationMap").toString());
		editor.commit();
	}
}
