/*
 * Lets the user change their password by sending the old and new ones along with the stored
 * userId. Submit checks that both fields are non-empty, then changePwd runs on a worker thread,
 * posts a JSON body through HttpUtil and decodes the reply with JsonPackage. Known outcomes reach
 * the handler as message codes that become toasts on the UI thread. Other failures return false
 * and show no message.
 */
package com.beltenix.mall.myspace;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenix.mall.http.CustomException;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.http.HttpUtil;
import com.beltenix.mall.http.JsonPackage;
import com.example.boluo.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RevisePwd extends Activity {
	private Button btn_pwd_submit;
	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private ImageView title_bar_left_img;
	private EditText et_opwd;
	private EditText et_npwd;
	private LinearLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private	boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_pwd);

		find();
		setOnlistener();
	}

	private void find() {
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		title_bar_left_img = (ImageView) findViewById(R.id.title_bar_left_img);

		et_opwd = (EditText) findViewById(R.id.et_opwd);
		et_npwd = (EditText) findViewById(R.id.et_npwd);
		btn_pwd_submit = (Button) findViewById(R.id.btn_pwd_submit);
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
	}

	private void setOnlistener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("修改密码");

		title_bar_left_layout.setOnClickListener(new OnClickListener() { // 返回

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		btn_pwd_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks the old password first and then the new one, with one toast for whichever
				// is empty.
				if (!TextUtils.isEmpty(et_opwd.getText().toString())) {
					if (!TextUtils.isEmpty(et_npwd.getText().toString())) {
						newThread();
					} else {
						 Toast.makeText(RevisePwd.this, "新密码不能为空", Toast.LENGTH_LONG).show();
						}
				} else {
					Toast.makeText(RevisePwd.this, "旧密码不能为空", Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	private void newThread() {
		new Thread() {
			@Override
			public void run() {
				changePwd();
			}
		}.start();

	}

	/**
	 * Reads userId from the "user" preferences and posts it with both passwords to CHANGE_PWD. The
	 * reply's errorCode is checked before resultCode.
	 */
	protected boolean changePwd() {

		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		String userId = sp.getString("userId", "");
		String	password=	sp.getString("password", "");
		String mobile=sp.getString("mobile", "");
		HttpUtil httpUtil = new HttpUtil();
		String requestData = null;
		String function = HttpPaseInfo.CHANGE_PWD;
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("userId",userId);
		requestParams.put("opwd",et_opwd.getText().toString());
		requestParams.put("npwd",et_npwd.getText().toString());
		// The body is a flat JSON object of the form {"userId":…,"opwd":…,"npwd":…}.
		JSONObject object = new JSONObject(requestParams);
		requestData = object.toString();
		boolean flag = false;
		try {
			// A send failure returns false with no toast.
			httpUtil.sendHttpPost(function, requestData);
		} catch (CustomException e) {
			return flag;
		}

		String response = httpUtil.getResponse();

		Map<String, String> responseParams = new HashMap<String, String>();
		// A null response leaves the map empty, so both codes read as null and the method returns
		// false silently.
		if (null != response) {
			try {
				responseParams = JsonPackage.decodeResponse(response);
			} catch (CustomException e1) {
				return flag;
			}
		}
		String errorCode = responseParams.get("errorCode");
		// E20001 maps to message 11 (user not registered) and E20002 maps to message 22 (old
		// password wrong).
		if ("E20001".equals(errorCode)) {
			sendMsg(11, null);
			return false;
		} else if ("E20002".equals(errorCode)) {
			sendMsg(22, null);
			return false;
		} else {
			String resultCode = responseParams.get(HttpPaseInfo.RESULT_CODE);
			// Only a resultCode of "0" counts as success; any other value returns false without a
			// message.
			if ("0".equals(resultCode)) {

				sendMsg(1, null);
				return true;
			} else {
				return false;
			}
		}
		
	}
	
	protected void sendMsg(int what, Object object) {
		Message message = new Message();
		message.what = what;
		message.obj = object;
		handler.sendMessage(message);

	}

	/**
	 * Runs on the UI thread, turning codes 1, 11 and 22 into toasts; any other code is ignored.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case 1:
				Toast.makeText(RevisePwd.this, "修改成功", Toast.LENGTH_SHORT).show();
				break;
			case 11:
				Toast.makeText(RevisePwd.this, "用户未注册", Toast.LENGTH_SHORT).show();
				break;
			case 22:
				Toast.makeText(RevisePwd.this, "旧密码不正确", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

}
