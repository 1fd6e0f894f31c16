/*
 * Shows the detail of one ad, chosen by the "adId" extra of the launching intent. onCreate binds
 * the views, and setOnListener sets the title texts, makes the left title area close the screen
 * and starts a worker thread. That thread runs getAdInfo and then getAdActivityInfo, each a
 * blocking POST whose decoded list goes into a field, and then posts message 1. The handler
 * handles that message on the activity's own thread, so bindAdInfo reads listAdInfo and fills the
 * view only after both requests have returned.
 */
package com.beltenix.mall.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltenix.mall.entity.AdInfo;
import com.beltenix.mall.http.CustomException;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.http.HttpUtil;
import com.beltenix.mall.http.JsonPackage;
import com.example.boluo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdActivity extends Activity {

	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private TextView tv_ad_detail;
	private LinearLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private ImageView title_bar_left_img;
	private ArrayList<HashMap<String, Object>> listAdInfo;//广告详情数据
	private ArrayList<HashMap<String, Object>> listAdActivityInfo;//广告活动数据
	private String adId;//广告id
	private List<AdInfo> list;//广告详情实体类列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_activity);
		// The launching intent must carry a string extra "adId"; if it is absent, getStringExtra
		// returns null and the toString call throws.
		adId = getIntent().getStringExtra("adId").toString();
		find();
		setOnListener();
	}

	private void find() {
		title_bar_left_img = (ImageView) findViewById(R.id.title_bar_left_img);
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		tv_ad_detail = (TextView) findViewById(R.id.tv_ad_detail);
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
	}
	private void setOnListener() {

		title_bar_left_tv.setText("返回");

		title_bar_title_txt.setText("广告详情");
		newThread();
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * Built as a field with the no-argument constructor, so it is bound to the looper of the
	 * thread creating the activity, and messages from the worker thread are handled there; only
	 * what == 1 has an effect.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				bindAdInfo();
				break;

			default:
				break;
			}
		};
	};
	private void newThread() {
		new Thread(){
			public void run() {
				getAdInfo();
				getAdActivityInfo();
				// Sent even when both requests failed; bindAdInfo then returns at once because
				// listAdInfo is still null.
				sendMsg(1, null);
			};
		}.start();
		
	}
	/**
	 * Posts {"adId": ...} under the activity-info function id and keeps the decoded list in
	 * listAdActivityInfo. A send failure is only printed and the response is read anyway; a null
	 * response leaves map empty, so resultCode is null and nothing is stored.
	 */
	protected void getAdActivityInfo() {
		HttpUtil util = new HttpUtil();
		String functionId = HttpPaseInfo.GET_AD_ACTIVITY_INFO;
		Map<String ,String> requestParam = new HashMap<>();
		requestParam.put("adId", adId);
		JSONObject object = new JSONObject(requestParam);
		try {
			util.sendHttpPost(functionId, object.toString());
		} catch (CustomException e1) {
			e1.printStackTrace();
		}
		String response = util.getResponse();
		HashMap<String, String> map = new HashMap<>();
		if (response!=null) {
			try {
				map = JsonPackage.decodeResponse(response);
			} catch (CustomException e) {
				e.printStackTrace();
			}
		}
		String resultCode = map.get(HttpPaseInfo.RESULT_CODE);
		// Only result code "0" counts as success; any other code, or none, leaves the field as it
		// was.
		if ("0".equals(resultCode)) {
			String json = map.get(HttpPaseInfo.RESULT_AD_ACT_INFO);
			// A JSON text of exactly "[]" is skipped, so an empty server list leaves the field
			// null.
			if (json!=null&&!"[]".equals(json)) {
				List<HashMap<String, Object>> resultList = new ArrayList<>();
				try {
					resultList = JsonPackage.getList(json);
				} catch (CustomException e) {
					e.printStackTrace();
					return;
				}
				if (resultList!=null&&!"[]".equals(resultList)) {
					listAdActivityInfo = (ArrayList<HashMap<String, Object>>) resultList;
				}
			}
		}
	}

	/**
	 * Same flow, filling listAdInfo. If it stays null, bindAdInfo shows nothing.
	 */
	protected void getAdInfo() {
		HttpUtil util = new HttpUtil();
		String functionId = HttpPaseInfo.GET_AD_INFO;
		Map<String , String> requestParam = new HashMap<>();
		requestParam.put("adId", adId);
		JSONObject object = new JSONObject(requestParam);
		try {
			util.sendHttpPost(functionId, object.toString());
		} catch (CustomException e) {
			e.printStackTrace();
		}
		String response = util.getResponse();
		HashMap<String, String> map = new HashMap<>();
		if (response!=null) {
			try {
				map = JsonPackage.decodeResponse(response);
			} catch (CustomException e) {
				e.printStackTrace();
			}
		}
		String resultCode = map.get(HttpPaseInfo.RESULT_CODE);
		if ("0".equals(resultCode)) {
			String json = map.get(HttpPaseInfo.RESULT_AD_INFO);
			if (json!=null&&!"[]".equals(json)) {
				List<HashMap<String, Object>> resultList = new ArrayList<>();
				try {
					resultList = JsonPackage.getList(json);
				} catch (CustomException e) {
					e.printStackTrace();
					return;
				}
				if (resultList!=null&&!"[]".equals(resultList)) {
					listAdInfo = (ArrayList<HashMap<String, Object>>) resultList;
				}
			}
		}
	}
	/**
	 * A new Message per call; obj is carried along, but the handler reads only what.
	 */
	protected void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	///广告详情的内容界面填充
	protected void bindAdInfo() {
		// Each map needs a non-null "adName", or its toString call throws.
		if (listAdInfo!=null&&listAdInfo.size()>=1) {
			list = new ArrayList<AdInfo>();
			for (HashMap<String, Object> map : listAdInfo) {
				AdInfo adInfo = new AdInfo();
				adInfo.setAd_name(map.get("adName").toString());
				list.add(adInfo);
			}
		}else {
			return;
		}
		// Each pass overwrites the same TextView, so with entries named "A", "B", "C" the view
		// ends up showing "C".
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i).getAd_name().toString();
			tv_ad_detail.setText(name);
		}
	}
}
