/*
 * Drives a sign-up screen: it validates the nickname, phone and password fields, requests an SMS
 * code on a worker thread while a 60-second countdown locks the code button, then posts the
 * registration form on another worker thread. That thread stores any returned user records in
 * listUserInfo, then posts message 1 to the main-thread handler, which calls bindRegister. An
 * E20004 reply posts message 11 first. bindRegister saves the first record to the "user"
 * preferences, creates a chat account keyed by its userId on a further thread, and finishes the
 * activity on success.
 */
package com.beltenix.mall.myspace;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenix.mall.entity.UserInfo;
import com.beltenix.mall.http.CustomException;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.http.HttpUtil;
import com.beltenix.mall.http.JsonPackage;
import com.beltenix.mall.utils.HttpConnection;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.example.boluo.BoluoApplication;
import com.example.boluo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Register extends Activity {

	private ImageView title_bar_left_img;
	private LinearLayout title_bar_left_layout;
	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	
	private EditText et_nicheng;
	private EditText et_phone;
	private EditText et_password;
	private EditText et_password_again;
	private EditText yanzhengma;

	private Button btn_register;
	private Button btn_yanzhengma;

	private RadioButton rb_male;
	private RadioButton rb_famale;

	/**
	 * Gender sent with the form: "0" after tapping the female button, "1" after tapping male. It
	 * stays null if neither is tapped, and that null goes into the request.
	 */
	private String sex;
	boolean flag = false;
	private TimeCount time;
	private boolean sendCode = false;

	/**
	 * Raw user records parsed from the register reply, written on the worker thread by register
	 * and read by bindRegister after message 1 arrives. Null means no usable record, which
	 * bindRegister reports as failure.
	 */
	private ArrayList<HashMap<String, Object>> listUserInfo;
	private List<UserInfo> list = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// 60000 ms in total with a 1000 ms tick, so the code button counts down for one minute.
		time = new TimeCount(60000, 1000);
		find();
		setOnlistener();
	}

	private void find() {

		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		
		et_nicheng = (EditText) findViewById(R.id.et_nicheng);
		et_phone = (EditText) findViewById(R.id.et_phone);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		et_password = (EditText) findViewById(R.id.ed_password);
		et_password_again = (EditText) findViewById(R.id.ed_password_again);

		rb_male = (RadioButton) findViewById(R.id.rb_male);
		rb_famale = (RadioButton) findViewById(R.id.rb_famale);

		btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);
		btn_register = (Button) findViewById(R.id.btn_register);
		
		title_bar_left_img = (ImageView) findViewById(R.id.title_bar_left_img);
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		
		btn_yanzhengma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The phone must be 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more
				// digits. For example, 13812345678 passes and 12812345678 fails. The countdown
				// starts alongside the request so that repeat taps are blocked.
				if (TextUtils.isEmpty(et_phone.getText())) {
					Toast.makeText(Register.this, "手机号不能为空", Toast.LENGTH_LONG).show();
				} else if (!et_phone.getText().toString()
						.matches("[1][34578]\\d{9}")) {
					Toast.makeText(Register.this, "手机号格式不对", Toast.LENGTH_LONG).show();
				} else {
					time.start();
					newVerifCodeThread();
				}

			}
		});

		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order and stop at the first failure, moving focus to that field.
				// The verification code and gender are not checked here.
				if (TextUtils.isEmpty(et_nicheng.getText().toString())) {
					Toast.makeText(Register.this, "昵称不能为空", Toast.LENGTH_LONG).show();
					et_nicheng.requestFocus();
				} else if (TextUtils.isEmpty(et_phone.getText().toString())) {
					Toast.makeText(Register.this, "手机号不能为空", Toast.LENGTH_LONG).show();
					et_phone.requestFocus();
				} else if (TextUtils.isEmpty(et_password.getText().toString())) {
					Toast.makeText(Register.this, "密码不能为空", Toast.LENGTH_LONG).show();
					et_password.requestFocus();
				} else if (TextUtils.isEmpty(et_password_again.getText()
						.toString())) {
					Toast.makeText(Register.this, "确认密码不能为空", Toast.LENGTH_LONG).show();
					et_password_again.requestFocus();
				} else if (!et_password.getText().toString()
						.equals(et_password_again.getText().toString())) {
					Toast.makeText(Register.this, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
				} else {
					newThread();
				}

			}
		});

	}

	private void setOnlistener() {
		
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("注册用户");
		
		rb_famale.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sex = "0";
			}
		});
		rb_male.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sex = "1";
			}
		});
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 验证码按钮倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the button once the full minute has elapsed.
			btn_yanzhengma.setText("重新获取验证码");
			btn_yanzhengma.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick disables the button and shows whole seconds left; for example, 59400 ms
			// left displays 59.
			btn_yanzhengma.setClickable(false);
			btn_yanzhengma.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}

	/**
	 * 开启多线程，发送请求数据信息
	 */
	private void newVerifCodeThread() {
		new Thread() {
			@Override
			public void run() {
				getVerifCode();
			}
		}.start();
	}
	
	
	/**
	 * 获取验证码端口
	 */
	protected void getVerifCode() {
		String mobile = et_phone.getText().toString();
		String functionId = HttpPaseInfo.GET_VERIF_CODE;
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("mobile", mobile);
		// The boolean outcome of the code request is kept in sendCode.
		sendCode = HttpConnection.getResult().getSomthing(
				(HashMap<String, Object>) requestParam, functionId);
	}

	/**
	 * 开启多线程，发送请求数据信息
	 */
	private void newThread() {
		new Thread() {
			@Override
			public void run() {
				register();
				// Message 1 is posted whenever register returns, so bindRegister runs even after
				// an E20004 reply has already posted message 11.
				sendMsg(1, null);
			}
		}.start();
	}

	/**
	 * 注册接口
	 */
	protected void register() {
		String mobile = et_phone.getText().toString();
		String userName = et_nicheng.getText().toString();
		String verifCode = yanzhengma.getText().toString();
		String gender = sex;
		String password = et_password.getText().toString();

		HttpUtil httpUtil = new HttpUtil();
		String functionId = HttpPaseInfo.REGISTER;
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("userName", userName);
		requestParam.put("mobile", mobile);
		requestParam.put("verifCode", verifCode);
		requestParam.put("gender", gender);
		requestParam.put("password", password);
		// The email field is always sent as an empty string.
		requestParam.put("email", "");
		JSONObject jsonobject = new JSONObject(requestParam);

		try {
			httpUtil.sendHttpPost(functionId, jsonobject.toString());
		} catch (CustomException e1) {
			e1.printStackTrace();
		}
		// If the post throws, the exception is only printed and the response is read anyway. A
		// null response leaves resultMap empty, so resultCode is null and nothing below runs.
		String response = httpUtil.getResponse();
		HashMap<String, String> resultMap = new HashMap<String, String>();
		if (response != null) {
			try {
				resultMap = JsonPackage.decodeResponse(response);
			} catch (CustomException e) {
				e.printStackTrace();
			}
		}
		String resultCode = resultMap.get(HttpPaseInfo.RESULT_CODE);
		// Only a result code of "0" is examined further. Within it, E20004 posts message 11 and
		// returns without touching listUserInfo.
		if ("0".equals(resultCode)) {
			String errorCode = resultMap.get("errorCode");
			if ("E20004".equals(errorCode)) {
				sendMsg(11, null);
				return;
			} else {
				String info = resultMap.get(HttpPaseInfo.RESULT_USER_INFO);
				// An absent or "[]" user-info string leaves listUserInfo as it was.
				if (info == null || "[]".equals(info)) {
				} else {
					List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
					try {
						list = JsonPackage.getList(info);
					} catch (CustomException e) {
						e.printStackTrace();
						// A parse failure returns early, leaving listUserInfo unchanged.
						return;
					}
					if (list == null || "[]".equals(list)) {
					} else {
						// The cast assumes getList returns an ArrayList; any other List type would
						// throw ClassCastException here.
						listUserInfo = (ArrayList<HashMap<String, Object>>) list;

					}
				}
			}
		}
	}

	protected void sendMsg(int result, Object object) {
		Message msg = new Message();
		msg.what = result;
		msg.obj = object;
		handler.sendMessage(msg);
	}

	/**
	 * Created with the activity on the main thread, so bindRegister and the toasts run on the UI
	 * thread even though the messages come from workers.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				bindRegister();
				break;
			case 11:
				Toast.makeText(Register.this, "该手机号已注册", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	protected void bindRegister() {
		if (listUserInfo != null) {
			list = new ArrayList<UserInfo>();
			// Every record becomes a UserInfo, but only the first record's userId, mobile and mpwd
			// are saved. A record missing any of these keys throws NullPointerException on
			// toString.
			for (HashMap<String, Object> map : listUserInfo) {
				UserInfo userInfo = new UserInfo();
				userInfo.setUser_name(map.get("userName").toString());
				userInfo.setMobile(map.get("mobile").toString());
				userInfo.setPassword(map.get("mpwd").toString());
				list.add(userInfo);
			}
			SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("userId", listUserInfo.get(0).get("userId").toString());
			editor.putString("mobile", listUserInfo.get(0).get("mobile").toString());
			editor.putString("password", listUserInfo.get(0).get("mpwd").toString());
			// commit writes synchronously, so the stored user exists before the chat-account step
			// starts.
			editor.commit();
			// If either field is now empty, the chat account is skipped and the activity stays
			// open without a dialog.
			if(TextUtils.isEmpty(et_nicheng.getText().toString()) || TextUtils.isEmpty(et_password.getText().toString())){
				return;
			}
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage("正在注册...");
			pd.show();

			final String st7 = getResources().getString(R.string.network_anomalies);
			final String st8 = getResources().getString(R.string.User_already_exists);
			final String st9 = getResources().getString(R.string.registration_failed_without_permission);
			final String st10 = getResources().getString(R.string.Registration_failed);

			// The chat account uses the server's userId as its name and the locally typed
			// password, not the stored mpwd. The SDK call blocks, hence the thread, and both
			// outcomes hop back to the UI thread to close the dialog.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 调用sdk注册方法
						EMChatManager.getInstance().createAccountOnServer(listUserInfo.get(0).get("userId").toString(), et_password.getText().toString());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The dialog is dismissed only while the activity is not
								// finishing. The application user name saved next is the phone
								// number, not the nickname.
								if (!Register.this.isFinishing())
									pd.dismiss();
								// 保存用户名
								BoluoApplication.getInstance().setUserName(et_phone.getText().toString());
								Toast.makeText(getApplicationContext(), "注册成功",	Toast.LENGTH_SHORT).show();
								finish();
							}
						});
					} catch (final EaseMobException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!Register.this.isFinishing()){
									pd.dismiss();
								}
								int errorCode = e.getErrorCode();
								// Three specific SDK error codes map to their own string
								// resources. Any other code shows the generic failure text
								// followed by the exception message.
								if (errorCode == -1001) {
									Toast.makeText(getApplicationContext(), st7, Toast.LENGTH_SHORT).show();
								} else if (errorCode == -1015) {
									Toast.makeText(getApplicationContext(), st8, Toast.LENGTH_SHORT).show();
								} else if (errorCode == -1021) {
									Toast.makeText(getApplicationContext(), st9, Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getApplicationContext(), st10 + e.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			}).start();
			
		} else {
			// Reached when no user record was parsed, including after an E20004 reply, so that
			// case shows both the already-registered toast and this one.
			Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
		}
	}
}
