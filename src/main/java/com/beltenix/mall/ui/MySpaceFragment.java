/*
 * The "my space" tab. After its views are found, it fills a nine-row menu. A row click requires a
 * chat login and otherwise opens LoginActivity. When logged in, the row starts the activity whose
 * action is the package prefix plus the matching ACTIONS entry. showLoginState switches between
 * the logged-out and logged-in headers. When logged in, it also starts a worker thread that
 * fetches the user by the stored userId. The handler then fills in the name and head picture.
 * showLoginState runs again on resume, on being shown, and after MoreShezhi returns, so the header
 * follows logins made elsewhere.
 */
package com.beltenix.mall.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.mychat.ui.DemoHXSDKHelper;
import com.beltenix.mall.myspace.LoginActivity;
import com.beltenix.mall.trip.ImageLoadHelper;
import com.beltenix.mall.utils.GetHttpConnection;
import com.example.boluo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The "my space" tab: the user's name and head picture when logged in, a login entry when not,
 * and the list of my-space screens, each opened by its action.
 */
public class MySpaceFragment extends Fragment {
	/**
	 * Row labels. Each index matches the same index in ACTIONS, so the two arrays must stay the
	 * same length and order.
	 */
	private static final String[] NAMES = { "我的游记", "我的说说", "我的关注", "谁关注我", "我的圈子", "发起群聊", "通讯录", "修改密码", "更多设置" };
	/**
	 * Action suffixes. For example, position 7 starts "com.beltenix.mall.myspace.RevisePwd".
	 */
	private static final String[] ACTIONS = { "MyYouJi", "MyShuoShuo", "MyGuanzhu", "GuanzhuWo", "MyQuanzi", "QunLiao",
			"ContactList", "RevisePwd", "MoreShezhi" };

	private TextView title_bar_title_txt;
	private RelativeLayout rl_login_no;
	private RelativeLayout rl_login_yes;
	private ImageView image_youji2;
	private TextView tv_myspace_name;
	private ListView list_myspace;
	/**
	 * Written by the worker thread in showLoginState and read by the handler after the message
	 * that thread sends.
	 */
	private ArrayList<HashMap<String, Object>> listUserInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.myspace, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		find();
		setOnListener();
	}

	private void find() {
		title_bar_title_txt = (TextView) getView().findViewById(R.id.title_bar_title_txt);
		rl_login_no = (RelativeLayout) getView().findViewById(R.id.rl_login_no);
		rl_login_yes = (RelativeLayout) getView().findViewById(R.id.rl_login_yes);
		image_youji2 = (ImageView) getView().findViewById(R.id.image_youji2);
		tv_myspace_name = (TextView) getView().findViewById(R.id.tv_myspace_name);
		list_myspace = (ListView) getView().findViewById(R.id.list_myspace);
	}

	private void setOnListener() {
		title_bar_title_txt.setText("我的");
		List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (String name : NAMES) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("image", R.drawable.right_arrow_icon);
			row.put("name", name);
			rows.add(row);
		}
		list_myspace.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.myspace_list_item,
				new String[] { "image", "name" }, new int[] { R.id.image_myspace, R.id.tv_myspace }));
		list_myspace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every menu entry needs a chat login first. Without one the user is sent to
				// LoginActivity, and the row's screen is not opened.
				if (!DemoHXSDKHelper.getInstance().isLogined()) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
					return;
				}
				Intent it = new Intent("com.beltenix.mall.myspace." + ACTIONS[position]);
				if ("MoreShezhi".equals(ACTIONS[position])) {
					// MoreShezhi's back button sets result 1.
					startActivityForResult(it, 1);
				} else {
					startActivity(it);
				}
			}
		});
		rl_login_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		});
		rl_login_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent("com.beltenix.mall.myspace.ManCenter"));
			}
		});
		showLoginState();
	}

	@Override
	public void onResume() {
		super.onResume();
		// rl_login_no is null until find() has run, so this skips the refresh until the views
		// exist.
		if (rl_login_no != null) {
			showLoginState();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes when the tab is shown again, because onResume does not run when a fragment is
		// only hidden and shown.
		if (!hidden) {
			showLoginState();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes for any request and result code. Only MoreShezhi is started for a result, so
		// this runs when that screen returns.
		showLoginState();
	}

	/** Shows the login entry or the user, whose name and head picture load on a worker thread. */
	private void showLoginState() {
		boolean logined = DemoHXSDKHelper.getInstance().isLogined();
		rl_login_no.setVisibility(logined ? View.GONE : View.VISIBLE);
		rl_login_yes.setVisibility(logined ? View.VISIBLE : View.GONE);
		if (!logined) {
			return;
		}
		SharedPreferences sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		// Defaults to an empty userId when none has been stored.
		final String userId = sp.getString("userId", "");
		new Thread() {
			public void run() {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("userId", userId);
				listUserInfo = GetHttpConnection.getResult().getSomthing(map, HttpPaseInfo.GET_USER_INFO,
						HttpPaseInfo.RESULT_USER_INFO);
				// Sends the message even when the fetch returned null; the handler checks for
				// that.
				handler.sendEmptyMessage(1);
			};
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Activity activity = getActivity();
			// Skips when the fetch gave nothing or the fragment is no longer attached to an
			// activity.
			if (listUserInfo == null || listUserInfo.isEmpty() || activity == null) {
				return;
			}
			tv_myspace_name.setText(listUserInfo.get(0).get("userName").toString());
			// The head picture URL is SERVICE_IMAGE_URL followed by the user's headImg value.
			ImageLoadHelper.load(image_youji2, HttpPaseInfo.SERVICE_IMAGE_URL + listUserInfo.get(0).get("headImg").toString());
		}
	};
}
