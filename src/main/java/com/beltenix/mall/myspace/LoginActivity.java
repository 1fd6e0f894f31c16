/*
 * Signs the user in from the mobile and password boxes, using two logins in sequence. A worker
 * thread posts the two values to HttpPaseInfo.LOGIN. On success it stores userId, mobile and the
 * returned mpwd in the "user" preferences, then starts the chat login with userId and mpwd. Every
 * outcome, whether server reply, parse failure or chat callback, becomes an integer code passed to
 * sendMsg. The handler turns that code into a toast on the main thread, and code 1 also closes the
 * screen.
 */
package com.beltenix.mall.myspace;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenix.mall.http.CustomException;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.http.HttpUtil;
import com.beltenix.mall.http.JsonPackage;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.example.boluo.BoluoApplication;
import com.example.boluo.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Logs in with mobile and password (us.login), stores the "user" preferences as Register does,
 * then logs in to chat with the userId and the chat password mpwd.
 */
public class LoginActivity extends Activity {
	private LinearLayout title_bar_left_layout;
	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private EditText et_login_mobile;
	private EditText et_login_pwd;
	private Button btn_login;
	private TextView tv_findpassword;
	private TextView tv_register;

	/**
	 * find() must run before setOnListener(), because the listeners are attached to the view
	 * fields that find() fills.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		find();
		setOnListener();
	}

	private void find() {
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		et_login_mobile = (EditText) findViewById(R.id.et_login_mobile);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_findpassword = (TextView) findViewById(R.id.tv_findpassword);
		tv_register = (TextView) findViewById(R.id.tv_register);
	}

	private void setOnListener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("登录");
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent("com.beltenix.mall.myspace.Register"));
			}
		});
		tv_findpassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent("com.beltenix.mall.myspace.FindPassword"));
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks that both boxes are filled before any thread starts, so an empty field
				// never reaches the server.
				if (TextUtils.isEmpty(et_login_mobile.getText()) || TextUtils.isEmpty(et_login_pwd.getText())) {
					Toast.makeText(LoginActivity.this, "手机号和密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// The text is read here on the main thread. login() then runs on a new thread
				// because sendHttpPost and the chat login block.
				final String mobile = et_login_mobile.getText().toString();
				final String password = et_login_pwd.getText().toString();
				new Thread() {
					public void run() {
						login(mobile, password);
					};
				}.start();
			}
		});
	}

	/**
	 * Runs on the worker thread: 1 logged in, 11 not registered, 22 wrong password, 2 other
	 * failure.
	 */
	protected void login(String mobile, String password) {
		HashMap<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("mobile", mobile);
		requestParam.put("password", password);
		HttpUtil http = new HttpUtil();
		// Starts as an empty map, so a CustomException or a null response leaves both errorCode
		// and RESULT_CODE null, which ends in code 2.
		HashMap<String, String> result = new HashMap<String, String>();
		try {
			http.sendHttpPost(HttpPaseInfo.LOGIN, new JSONObject(requestParam).toString());
			if (http.getResponse() != null) {
				result = JsonPackage.decodeResponse(http.getResponse());
			}
		} catch (CustomException e) {
			e.printStackTrace();
		}
		// The two known error codes are checked before RESULT_CODE, so each gets its own message
		// instead of the generic failure.
		String errorCode = result.get("errorCode");
		if ("E20001".equals(errorCode)) {
			sendMsg(11);
			return;
		} else if ("E20002".equals(errorCode)) {
			sendMsg(22);
			return;
		}
		String info = result.get(HttpPaseInfo.RESULT_USER_INFO);
		// A result is accepted only when RESULT_CODE is "0" and the user info is present and is
		// not the empty JSON array "[]".
		if (!"0".equals(result.get(HttpPaseInfo.RESULT_CODE)) || info == null || "[]".equals(info)) {
			sendMsg(2);
			return;
		}
		final HashMap<String, Object> user;
		try {
			List<HashMap<String, Object>> list = JsonPackage.getList(info);
			// Only the first user in the decoded list is used.
			user = list.get(0);
		} catch (CustomException e) {
			sendMsg(2);
			return;
		}
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userId", user.get("userId").toString());
		editor.putString("mobile", user.get("mobile").toString());
		// The "password" key holds the server's mpwd, not the password that was typed.
		editor.putString("password", user.get("mpwd").toString());
		// commit() writes synchronously. That is acceptable here because this code is already on
		// the worker thread, and the values are stored before the chat login starts.
		editor.commit();
		final String userId = user.get("userId").toString();
		// The chat login completes asynchronously. The screen's final message comes from these
		// callbacks: 1 on success, 3 on error. onProgress is ignored.
		EMChatManager.getInstance().login(userId, user.get("mpwd").toString(), new EMCallBack() {
			@Override
			public void onSuccess() {
				// The application's user name is set before code 1 is sent, so it is in place by
				// the time the screen finishes.
				BoluoApplication.getInstance().setUserName(userId);
				sendMsg(1);
			}

			@Override
			public void onError(int code, String message) {
				sendMsg(3);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * The handler is created when the activity is constructed on the main thread, so codes sent
	 * from the worker thread or the chat callbacks are handled on the main thread.
	 */
	protected void sendMsg(int what) {
		handler.sendEmptyMessage(what);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only success closes the screen. Every other code leaves it open so the user can
			// retry.
			case 1:
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 11:
				Toast.makeText(LoginActivity.this, "该手机号未注册", Toast.LENGTH_SHORT).show();
				break;
			case 22:
				Toast.makeText(LoginActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_failure_failed), Toast.LENGTH_SHORT).show();
				break;
			// Code 2 and any other unlisted code end up here.
			default:
				Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
