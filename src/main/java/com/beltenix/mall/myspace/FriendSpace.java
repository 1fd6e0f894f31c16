/*
 * Shows another user's space and lets the signed-in user follow or unfollow them. It reads the
 * signed-in id from the "user" preferences and, from the launching intent, the viewed user's id,
 * name, avatar path and a follow-state marker, then fills the title, name and avatar. Follow and
 * unfollow taps each start a worker thread that posts to the server. The worker reports the
 * outcome to the handler field as a message code, and the handler shows a toast on the main
 * thread. Following also sends a chat contact request to the viewed user.
 */
package com.beltenix.mall.myspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenix.mall.http.CustomException;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.http.HttpUtil;
import com.beltenix.mall.http.JsonPackage;
import com.beltenix.mall.utils.BitmapDownloaderTask;
import com.beltenix.mall.utils.HttpConnection;
import com.beltenix.mall.utils.ImageHelper;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.example.boluo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 任何人空间
 */
public class FriendSpace extends Activity {
	private ListView list_trip_detail;
	private LinearLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private TextView title_bar_left_tv, title_bar_title_txt,tv_space_name;
	private ImageView title_bar_left_img,image_photo;
	private Button btn_guanzhu, btn_quxiaoguanzhu,btn_quxiaoguanzhu2;
	/**
	 * Last server result from add or delete, written on a worker thread just before the matching
	 * message code is chosen.
	 */
	private boolean flag;
	/**
	 * attUserId is the viewed user's id from the intent and myUserId the signed-in id from
	 * preferences; both go into every follow and unfollow request.
	 */
	private String attUserId = "", myUserId = "", attFlag = "";
	private SharedPreferences sp;
	/**
	 * Filled by getAttenUserInfo on the worker thread only when the server returns a non-empty
	 * list; otherwise it keeps its earlier value, null at first.
	 */
	private ArrayList<HashMap<String, Object>> listAtten;
	/**
	 * Two alternative button rows; the intent extra "s" decides which one is visible.
	 */
	private LinearLayout ll_wodeguanzhu,ll_wodeguanzhu2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_space);
		sp = getSharedPreferences("user", MODE_PRIVATE);
		// An empty string stands for no stored user id and is still sent as is in later requests.
		myUserId = sp.getString("userId", "");
		// 获取从前一个activity传入的intent
		Intent in = getIntent();
		// 得到attUserID
		attUserId = in.getStringExtra("attUserId").toString();
		// find must run before setOnListener, because setOnListener dereferences the views that
		// find assigns.
		find();
		setOnListener();
	}

	private void find() {
		list_trip_detail = (ListView) findViewById(R.id.list_trip_detail);
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		title_bar_left_img = (ImageView) findViewById(R.id.title_bar_left_img);
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		btn_guanzhu = (Button) findViewById(R.id.btn_guanzhu);
		btn_quxiaoguanzhu = (Button) findViewById(R.id.btn_quxiaoguanzhu);
		tv_space_name = (TextView) findViewById(R.id.tv_space_name);
		image_photo = (ImageView) findViewById(R.id.image_photo);
		ll_wodeguanzhu = (LinearLayout) findViewById(R.id.ll_wodeguanzhu);
		ll_wodeguanzhu2 = (LinearLayout) findViewById(R.id.ll_wodeguanzhu2);
		btn_quxiaoguanzhu2 = (Button) findViewById(R.id.btn_quxiaoguanzhu2);
	}

	@SuppressLint("NewApi")
	private void setOnListener() {
		title_bar_left_tv.setText("返回");
		// Only "a" and "b" change visibility; any other value, or no extra, leaves both rows as
		// the layout declares them.
		String s=getIntent().getStringExtra("s");
		if("a".equals(s)){//已关注
			ll_wodeguanzhu.setVisibility(View.VISIBLE);
			ll_wodeguanzhu2.setVisibility(View.GONE);
		}else if("b".equals(s)){//未关注
			ll_wodeguanzhu2.setVisibility(View.VISIBLE);
			ll_wodeguanzhu.setVisibility(View.GONE);
		}
		// The intent must carry userName, since calling toString on a missing extra throws.
		String username = getIntent().getStringExtra("userName").toString();
		title_bar_title_txt.setText(username+"的空间");
		tv_space_name.setText(username);
		
		
		// The intent must also carry headimg, for the same reason.
		String headimg = getIntent().getStringExtra("headimg").toString();
		 // A cached file under this name is shown directly; otherwise the avatar is fetched from
		 // the image base URL followed by this path.
		 if(headimg!=null && !headimg.isEmpty()&&ImageHelper.getInstance().existsFile(headimg)){
			 image_photo.setImageBitmap(ImageHelper.getInstance().getBitmap(headimg));
		 }else {
				// The task gets a list with the full URL first and four empty strings after it,
				// the same shape the GuanzhuWo adapter passes.
				BitmapDownloaderTask bitmapDownloaderTask=new BitmapDownloaderTask(image_photo);
				List<String> list=new ArrayList<String>();
				list.add(HttpPaseInfo.SERVICE_IMAGE_URL+headimg);
				list.add("");
				list.add("");
				list.add("");
				list.add("");
				bitmapDownloaderTask.execute(list);
		 }
		// Starts the follow-data fetch as soon as the screen opens; its result lands only in
		// listAtten.
		newAttenInfoThread();

		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_guanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				newFollowThread();
			}
		});
		// Both cancel buttons, one in each row, send the same unfollow request.
		btn_quxiaoguanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				newUnfollowThread();
			}
		});
		
		btn_quxiaoguanzhu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				newUnfollowThread();
			}
		});
	}

	/**
	 * The HTTP call blocks, so it runs on a plain thread instead of the main thread.
	 */
	protected void newAttenInfoThread() {
		new Thread() {
			@Override
			public void run() {
				getAttenUserInfo();
			}
		}.start();
	}

	/**
	 * Posts {"userId": myUserId} as JSON, decodes the reply into a string map and, when the result
	 * code is "0" and the user-info entry is neither null nor the literal "[]", parses that entry
	 * into a list of maps. A CustomException from sending, decoding or parsing ends the method
	 * silently and leaves listAtten unchanged.
	 */
	protected void getAttenUserInfo() {
		HttpUtil httpUtil = new HttpUtil();
		String url = HttpPaseInfo.GET_ATTEN_USER_INFO;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", myUserId);
		JSONObject jsonObj = new JSONObject(map);
		try {
			httpUtil.sendHttpPost(url, jsonObj.toString());
		} catch (CustomException e) {

			return;
		}
		String jsonInfo = httpUtil.getResponse();

		HashMap<String, String> info = new HashMap<String, String>();
		// A null response skips decoding, so info stays empty, code is null and nothing is stored.
		if (null != jsonInfo) {
			try {
				info = JsonPackage.decodeResponse(jsonInfo);
			} catch (CustomException e) {
				return;
			}
		}
		String code = info.get(HttpPaseInfo.RESULT_CODE);
		if ("0".equals(code)) {// 成功
			String userInfo = info.get(HttpPaseInfo.RESULT_USER_INFO);
			if (userInfo != null && !"[]".equals(userInfo)) {
				List<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
				try {
					result = JsonPackage.getList(userInfo);
				} catch (CustomException e) {
					return;
				}
				if (result != null && !"[]".equals(result)) {
					listAtten = (ArrayList<HashMap<String, Object>>) result;
				}
			}
		}
	}

	protected void newThreadt() {
		new Thread() {
			@Override
			public void run() {
			}
		}.start();
	}

	/**
	 * Runs deleteAttenUserInfo off the main thread; the result comes back through the handler.
	 */
	protected void newUnfollowThread() {
		new Thread() {
			@Override
			public void run() {
				deleteAttenUserInfo();
			}
		}.start();
	}

	 /**
	  * Sends the viewed user's id as userId and the signed-in id as myUserId to the delete
	  * endpoint; true posts message 3, false posts message 4.
	  */
	 protected void deleteAttenUserInfo() {
	 HashMap<String, Object> map = new HashMap<String, Object>();

	 map.put("userId", attUserId);
	 map.put("myUserId", myUserId);

	 flag =
	 HttpConnection.getResult().getSomthing(map,
	 HttpPaseInfo.DELETE_ATTEN_USER_INFO);
	 if (flag) {
	 sendMsg(3, null);
	 } else {
	 sendMsg(4, null);
	 }
	 }

	/**
	 * The server follow runs first, then a chat contact request goes to attUserId with the
	 * Add_a_friend string as its reason. The contact request is attempted whatever the server
	 * result, and if it fails the error is only printed.
	 */
	private void newFollowThread() {
		new Thread() {
			@Override
			public void run() {
				addAttenUserInfo();
				String s = getResources().getString(R.string.Add_a_friend);
				try {
					EMContactManager.getInstance().addContact(attUserId, s);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Same request shape as deleteAttenUserInfo but sent to the add endpoint; true posts message
	 * 1, false posts message 2.
	 */
	protected void addAttenUserInfo() {

		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("userId", attUserId);
		map.put("myUserId", myUserId);

		flag = HttpConnection.getResult().getSomthing(map, HttpPaseInfo.ADD_ATTEN_USER_INFO);
		if (flag) {
			sendMsg(1, null);
		} else {
			sendMsg(2, null);
		}
	}

	/**
	 * Created during activity construction on the main thread, so messages posted from worker
	 * threads run here and may show toasts. Codes 1 and 2 report a follow, 3 and 4 an unfollow,
	 * and any other code is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				Toast.makeText(FriendSpace.this, "关注成功", Toast.LENGTH_SHORT).show();
			}
				break;

			case 2: {
				Toast.makeText(FriendSpace.this, "关注失败", Toast.LENGTH_SHORT).show();
			}
				break;
			case 3: {
				Toast.makeText(FriendSpace.this, "取消关注成功", Toast.LENGTH_SHORT).show();
			}
				break;

			case 4: {
				Toast.makeText(FriendSpace.this, "取消关注失败", Toast.LENGTH_SHORT).show();
			}
				break;
			default:
				break;
			}
		};
	};

	/**
	 *
	 * @param what
	 *            状态值
	 */
	protected void sendMsg(int what, Object object) {
		// Builds a fresh Message; object travels in obj, but no case in the handler reads it.
		android.os.Message msg = new android.os.Message();
		msg.what = what;
		msg.obj = object;
		handler.sendMessage(msg);
	}

}
