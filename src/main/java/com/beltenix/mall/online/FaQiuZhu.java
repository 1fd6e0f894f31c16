/*
 * Lets the user post a help request with text, a reward option and count, and an anonymous toggle.
 * The reward buttons and the anonymous button are driven by hand-written click listeners that swap
 * backgrounds and set rewardType and incognitoFlag. The submit button reads the count from the
 * checked option's field and starts a worker thread. That thread reads the user id and coordinates
 * from SharedPreferences and sends the request through HttpConnection. It then posts 1 or 11 to
 * handler, which shows a toast on the main thread, sets result 1 and finishes the activity.
 */
package com.beltenix.mall.online;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.utils.HttpConnection;
import com.example.boluo.R;

import java.util.HashMap;
import java.util.Map;

public class FaQiuZhu extends Activity {

	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private LinearLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private TextView title_bar_right_txt;

	private EditText et_faqiuzhu;
	private RadioButton rb_t1, rb_t2, rb_t3, rb_t4, rb_niming;
	/**
	 * rb_t1 to rb_t3 set R1 to R3, and rb_t4 sets R0. The default R1 matches the first option.
	 */
	private String rewardType = "R1";
	private EditText ed_t1_count, ed_t2_count, ed_t3_count;
	/**
	 * Overwritten on every submit before the request is sent, so this default is not what gets
	 * posted.
	 */
	private String count = "2";
	private Button btn_faqiuzhu;
	private final static int UPDATE_TIME = 5000;
	/**
	 * Written by the worker thread in addOnlineHelp.
	 */
	private boolean success;
	/**
	 * Sent as incognitoFlag: 1 when anonymous, 0 otherwise. It is toggled
	 * together with flag.
	 */
	private int incognitoFlag;
	/**
	 * true means not anonymous, matching the initial incognitoFlag of 0; each tap on rb_niming
	 * flips both.
	 */
	private boolean flag = true;
	private RadioGroup rg_xuanshang;
	private LocationClient locationClient = null;
	/**
	 * Filled from the "jingwei" preferences inside addOnlineHelp.
	 */
	private String latitude, longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faqiuzhu);
		// find() must run first, because every listener set up in setOnListener dereferences the
		// fields it assigns.
		find();
		setOnListener();


	}

	private void find() {
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		title_bar_right_txt = (TextView) findViewById(R.id.title_bar_right_txt);
		et_faqiuzhu = (EditText) findViewById(R.id.et_faqiuzhu);
		rb_t1 = (RadioButton) findViewById(R.id.rb_t1);
		rb_t2 = (RadioButton) findViewById(R.id.rb_t2);
		rb_t3 = (RadioButton) findViewById(R.id.rb_t3);
		rb_t4 = (RadioButton) findViewById(R.id.rb_t4);
		rb_niming = (RadioButton) findViewById(R.id.rb_niming);
		ed_t1_count = (EditText) findViewById(R.id.ed_t1_count);
		ed_t2_count = (EditText) findViewById(R.id.ed_t2_count);
		ed_t3_count = (EditText) findViewById(R.id.ed_t3_count);
		btn_faqiuzhu = (Button) findViewById(R.id.btn_faqiuzhu);

	}

	private void setOnListener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("发求助");
		title_bar_right_txt.setText("紧急求助");

		btn_faqiuzhu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The count comes from the checked option's field. With rb_t2 checked and "5"
				// typed, count becomes "5". An empty field gives an empty string, sent as is, and
				// rb_t4 or no checked option gives "0".
				if (rb_t1.isChecked()) {
					count = ed_t1_count.getText().toString();
				} else if (rb_t2.isChecked()) {
					count = ed_t2_count.getText().toString();
				} else if (rb_t3.isChecked()) {
					count = ed_t3_count.getText().toString();
				} else {
					count = "0";
				}

				// The network call runs off the main thread. The activity sets its result and
				// finishes when handler reports the outcome.
				newThread();
			}
		});

		title_bar_left_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		// Each reward listener shows its own button as checked and the other three as unchecked,
		// sets rewardType, and clears the other options' count fields so only the chosen option's
		// count remains.
		rb_t1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rb_t1.setBackgroundResource(R.drawable.checked);
				rb_t2.setBackgroundResource(R.drawable.unchecked);
				rb_t3.setBackgroundResource(R.drawable.unchecked);
				rb_t4.setBackgroundResource(R.drawable.unchecked);
				rewardType = "R1";

				// ed_t1_count keeps its text because it belongs to the option just chosen.
				ed_t2_count.setText("");
				ed_t3_count.setText("");

			}
		});
		rb_t2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rb_t2.setBackgroundResource(R.drawable.checked);
				rb_t3.setBackgroundResource(R.drawable.unchecked);
				rb_t4.setBackgroundResource(R.drawable.unchecked);
				rb_t1.setBackgroundResource(R.drawable.unchecked);
				rewardType = "R2";

				ed_t1_count.setText("");
				ed_t3_count.setText("");

			}
		});
		rb_t3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rb_t3.setBackgroundResource(R.drawable.checked);
				rb_t4.setBackgroundResource(R.drawable.unchecked);
				rb_t1.setBackgroundResource(R.drawable.unchecked);
				rb_t2.setBackgroundResource(R.drawable.unchecked);
				rewardType = "R3";

				ed_t1_count.setText("");
				ed_t2_count.setText("");

			}
		});
		rb_t4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rb_t4.setBackgroundResource(R.drawable.checked);
				rb_t1.setBackgroundResource(R.drawable.unchecked);
				rb_t2.setBackgroundResource(R.drawable.unchecked);
				rb_t3.setBackgroundResource(R.drawable.unchecked);
				rewardType = "R0";

				// R0 has no count field, so all three are cleared.
				ed_t1_count.setText("");
				ed_t3_count.setText("");
				ed_t2_count.setText("");
			}
		});
		rb_niming.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The first tap turns anonymity on (incognitoFlag 1), the next turns it off, and
				// so on.
				if (flag) {
					rb_niming.setBackgroundResource(R.drawable.checkbox);
					flag = false;
					incognitoFlag = 1;
				} else {
					rb_niming.setBackgroundResource(R.drawable.checkbox_outline);
					flag = true;
					incognitoFlag = 0;
				}
			}
		});
	}

	private void newThread() {
		// Each tap on submit starts a new thread.
		new Thread() {
			@Override
			public void run() {
				addOnlineHelp();
			}
		}.start();
	}

	/**
	 * This runs on the worker thread. Missing user id or coordinates fall back to "".
	 */
	protected void addOnlineHelp() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The user id comes from the "user" preferences and the coordinates from "jingwei"; both
		// are plain strings.
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		String userId = sp.getString("userId", "");
		SharedPreferences spjingwei = getSharedPreferences("jingwei", MODE_PRIVATE);
		latitude = spjingwei.getString("latitude", "");
		longitude = spjingwei.getString("longitude", "");
		map.put("userId", userId);
		map.put("rewardType", rewardType);
		map.put("rewardNum", count);
		// Concatenation turns the int into its string form, e.g. 1 becomes "1".
		map.put("incognitoFlag", incognitoFlag + "");
		map.put("helpContent", et_faqiuzhu.getText().toString());
		map.put("latitude", latitude);
		map.put("longitude", longitude);

		// The cast holds because map was created as a HashMap.
		success = HttpConnection.getResult().getSomthing((HashMap<String, Object>) map,
				HttpPaseInfo.ADD_ON_LINE_HELP);
		// 1 signals success and 11 failure to the handler.
		if (success) {
			sendMsg(1, null);
		} else {
			sendMsg(11, null);
		}
	}

	private void sendMsg(int what, Object object) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		// handler is created in a field initializer while the activity is constructed on the main
		// thread, so handleMessage runs there and can show toasts and finish.
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only 1 and 11 produce a toast; any other value skips straight to the result and
			// finish below.
			switch (msg.what) {
			case 1:
				Toast.makeText(FaQiuZhu.this, "发表成功", Toast.LENGTH_SHORT).show();
				break;

			case 11:
				Toast.makeText(FaQiuZhu.this, "发表失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			// Result 1 is set and the activity finishes for every message, whether the post
			// succeeded or failed.
			setResult(1);
			finish();
		};
	};

}
