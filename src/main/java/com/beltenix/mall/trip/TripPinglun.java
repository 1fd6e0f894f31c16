/*
 * Posts text typed by the user either as a comment on a travel note or as an answer to a help
 * request, choosing by the type extra. The network call runs on a new thread, which reports
 * success or failure to the UI handler as message 1 or 11, and the handler shows a toast. The
 * result code is set and the screen closed right after the thread starts, without waiting for the
 * reply.
 */
package com.beltenix.mall.trip;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.http.HttpUtil;
import com.beltenix.mall.utils.HttpConnection;
import com.example.boluo.R;

import java.util.HashMap;
import java.util.Map;

public class TripPinglun extends Activity {
	private TextView title_bar_left_tv, title_bar_title_txt;
	private LinearLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private Button btn_trip_pinglun;
	private EditText et_trip_pinglun;
	/**
	 * Holds the outcome of the last request and is written from the worker thread.
	 */
	private boolean flag;

	/**
	 * Runs on the main looper, so the toasts are shown from the UI thread even though the requests
	 * run on worker threads.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				Toast.makeText(TripPinglun.this, "评论成功", Toast.LENGTH_SHORT).show();
				break;
			case 11:
				Toast.makeText(TripPinglun.this, "评论失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		};

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trip_pinglun);
		find();
		setOnListener();

	}

	private void find() {
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		btn_trip_pinglun = (Button) findViewById(R.id.btn_trip_pinglun);
		et_trip_pinglun = (EditText) findViewById(R.id.et_trip_pinglun);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);

	}

	private void setOnListener() {
		// 标题栏
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("评论");
		et_trip_pinglun.setHint("输入你的评论");
		    title_bar_left_layout.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    TripPinglun.this.finish();
		}
	    });
		btn_trip_pinglun.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// "shouye" posts a travel comment with result 3, "qiuzhuxiangqing" posts a help
				// answer with result 1, and any other value does nothing.
				String type = getIntent().getStringExtra("type");

				if ("shouye".equals(type)) {
					newCommentThread();
					setResult(3);
					finish();
				} else if("qiuzhuxiangqing".equals(type)){
				 newThread();
				 setResult(1);
				     finish();
				}

			}
		});

	}

	/**
	 * Sends the travel comment off the UI thread, because the HTTP call blocks.
	 */
	private void newCommentThread() {
		new Thread() {
			@Override
			public void run() {
				addTravelCommentInfo();
			}
		}.start();
	}

	protected void newThread() {
		new Thread() {
			@Override
			public void run() {
				addAnswerHelpInfo();
			}
		}.start();
	}

	protected void addTravelCommentInfo() {

		HttpUtil httpUtil = new HttpUtil();
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		String userId = sp.getString("userId", "");
		// The caller must pass a travelId extra; a missing one yields null, and toString then
		// throws on the worker thread.
		String travelId = getIntent().getStringExtra("travelId").toString();
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("travelId", travelId);
		requestMap.put("userId", userId);
		requestMap.put("content", et_trip_pinglun.getText().toString());
		// A true result posts message 1 (success toast) and false posts 11 (failure toast).
		flag = HttpConnection
				.getResult()
				.getSomthing((HashMap<String, Object>) requestMap,
						HttpPaseInfo.ADD_TRAVEL_COMMENT_INFO);

		if (flag) {
			sendMsg(1, null);
		} else {
			sendMsg(11, null);
		}
	}

	protected void addAnswerHelpInfo() {

		HttpUtil httpUtil = new HttpUtil();
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		String userId = sp.getString("userId", "");
		// A helpId extra is required here in the same way travelId is for travel comments.
		String helpId = getIntent().getStringExtra("helpId").toString();
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("helpId", helpId);
		requestMap.put("userId", userId);
		requestMap.put("answerContent", et_trip_pinglun.getText().toString());
	    // The answer is sent with distance as an empty string.
	    requestMap.put("distance", "");
		flag = HttpConnection
				.getResult()
				.getSomthing((HashMap<String, Object>) requestMap,
						HttpPaseInfo.ADD_ANSWER_HELP_INFO);

		if (flag) {
			sendMsg(1, null);
		} else {
			sendMsg(11, null);
		}
	}

	/**
	 * Safe to call from the worker threads, because sendMessage queues onto the handler's main
	 * looper.
	 */
	protected void sendMsg(int what, Object obj)

	{
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);

	}

}
