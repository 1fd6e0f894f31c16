/*
 * Shows the list of users the signed-in user follows and opens a user's page when a row is tapped.
 * onCreate reads userId from the "user" preferences, finds the title bar and list, and starts a
 * worker thread. The worker posts that id to the server and keeps the decoded list of maps in
 * listAtten. After getMyAttenList returns, even from an early return on error, the worker sends
 * message 1. The handler then runs bindAttenList on the main thread, which turns the maps into
 * AttenListInfo rows for MyAdapter. Each row shows a user name and an avatar taken from a local
 * image file or downloaded.
 */
package com.beltenix.mall.myspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltenix.mall.entity.AttenListInfo;
import com.beltenix.mall.http.CustomException;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.http.HttpUtil;
import com.beltenix.mall.http.JsonPackage;
import com.beltenix.mall.utils.BitmapDownloaderTask;
import com.beltenix.mall.utils.ImageHelper;
import com.example.boluo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyGuanzhu extends Activity {
	private TextView title_bar_left_tv, title_bar_title_txt;
	private LinearLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private ListView list_guanzhu;
	private SharedPreferences sp;
	/**
	 * Empty when nothing was saved under "userId"; the request is then sent with an empty id.
	 */
	private String userId = "";
	/**
	 * Written by the worker thread and read by bindAttenList on the main thread; stays null if the
	 * fetch fails or the server reports no followed users.
	 */
	private List<HashMap<String, Object>> listAtten;// 保存查找的用户信息
	/**
	 * Built in bindAttenList and handed to MyAdapter; the item click listener indexes this same
	 * list by row position.
	 */
	private List<AttenListInfo> attenList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.myguanzhu);
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		userId = sp.getString("userId", "");
		find();
		setOnListener();
	}

	// 找到控件
	private void find() {
		title_bar_left_layout = (LinearLayout) this
				.findViewById(R.id.title_bar_left_layout);
		title_bar_right_layout = (FrameLayout) this
				.findViewById(R.id.title_bar_right_layout);
		title_bar_left_tv = (TextView) this.findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) this
				.findViewById(R.id.title_bar_title_txt);
		list_guanzhu = (ListView) findViewById(R.id.list_guanzhu);

	}

	// 设置监听
	private void setOnListener() {
		// 左边返回按钮
		title_bar_left_tv.setText("返回");

		// title上的字
		title_bar_title_txt.setText("我的关注");
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyGuanzhu.this.finish();
			}
		});

		// The fetch starts only after find() has set list_guanzhu, which bindAttenList writes
		// into.
		newThread();
	}

	private void newThread() {
		new Thread() {
			@Override
			public void run() {
				// The blocking HTTP call runs off the main thread; if it fails, bindAttenList
				// later finds listAtten null and shows nothing.
				getMyAttenList();
				sendMsg(1, null);
			}
		}.start();
	}

	protected void getMyAttenList() {
		// 创建Http 通信工具类 的实例
		HttpUtil util = new HttpUtil();
		String functionId = HttpPaseInfo.GET_MY_ATTEN_LIST;
		// The request body is a JSON object with the single key userId, e.g. {"userId":"42"}.
		HashMap map = new HashMap();
		map.put("userId", userId);
		Log.i("ssss", userId);
		JSONObject jsonObj = new JSONObject(map);
		String content = jsonObj.toString();

		try {
			// On a send failure the method returns and listAtten keeps its previous value.
			util.sendHttpPost(functionId, content);
		} catch (CustomException e1) {
			return;
		}
		String response = util.getResponse();

		HashMap<String, String> responseMap = new HashMap<String, String>();
		// A null response leaves responseMap empty, so the result code below is null and nothing
		// is stored.
		if (response != null) {
			try {
				responseMap = JsonPackage.decodeResponse(response);
			} catch (CustomException e) {
				return;
			}
		}
		String result = responseMap.get(HttpPaseInfo.RESULT_CODE);// 结果码
		if ("0".equals(result)) {// 0代表成功
			String resultUserInfo = responseMap
					.get(HttpPaseInfo.RESULT_ATTEN_LIST);
			// A missing list or the literal "[]" means there is no one to show, and listAtten is
			// left as it was.
			if (resultUserInfo != null && !"[]".equals(resultUserInfo)) {
				List<HashMap<String, Object>> userMapList = new ArrayList<HashMap<String, Object>>();
				try {
					userMapList = JsonPackage.getList(resultUserInfo);
				} catch (CustomException e) {
					return;
				}

				if (userMapList != null && (!"[]".equals(userMapList))) {
					// The cast throws a ClassCastException unless getList returned an ArrayList.
					listAtten = (ArrayList<HashMap<String, Object>>) userMapList;
				}
			}
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage, and thus
	 * bindAttenList, runs there even when sendMsg is called from the worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				bindAttenList();
				break;
			default:
				break;
			}

		}
	};

	protected void sendMsg(int num, Object obj) {
		Message msg = new Message();
		msg.what = num;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	// 解析数据
	protected void bindAttenList() {
		// Returns without setting an adapter, so the list stays blank when nothing was fetched.
		if (listAtten == null || listAtten.size() < 1) {

			return;
		} else {
			attenList = new ArrayList<AttenListInfo>();
			for (HashMap<String, Object> hashMap : listAtten) {
				AttenListInfo info = new AttenListInfo();
				// Each map must hold non-null headImg, userName and attUserId values, since
				// toString is called on each.
				info.setHeadImg(hashMap.get("headImg").toString());
				info.setUserName(hashMap.get("userName").toString());
				info.setAttUserId(hashMap.get("attUserId").toString());

				attenList.add(info);

			}

			// The adapter and the click listener share attenList, so position arg2 picks the same
			// user that row displays.
			list_guanzhu.setAdapter(new MyAdapter(attenList, MyGuanzhu.this));
			list_guanzhu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent it = new Intent();
					it.putExtra("s", "a");
					it.putExtra("userName", attenList.get(arg2).getUserName()
							.toString());
					it.putExtra("headimg", attenList.get(arg2).getHeadImg()
							.toString());
					it.putExtra("attUserId", attenList.get(arg2).getAttUserId()
							.toString());
					// The target is found by this action string, so an activity must declare it in
					// an intent filter; the extras carry the tapped user's name, avatar path and
					// id.
					it.setAction("com.beltenix.mall.myspace.FriendSpace");
					startActivity(it);

				}
			});

		}

	}

	/**
	 * The row id reported for each item is simply its position.
	 */
	class MyAdapter extends BaseAdapter {
		List<AttenListInfo> list;
		Context mContext;

		public MyAdapter(List<AttenListInfo> list, Context mContext) {
			this.list = list;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		// 获取Item项目
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		// 获取Item项目的id
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row inflates guanzhu_item and caches its views in a ViewHolder tag; a recycled
			// row reuses the cached views.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.guanzhu_item, null);
				viewHolder.tv_guanzhu_name = (TextView) convertView
						.findViewById(R.id.tv_guanzhu_name);
				viewHolder.image_guanzhu = (ImageView) convertView
						.findViewById(R.id.image_guanzhu);
				viewHolder.image_guanzhu_right = (ImageView) convertView.findViewById(R.id.image_guanzhu_right);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			AttenListInfo info = list.get(position);
			// A recycled row drops its previous user's picture and any download still pending.
			BitmapDownloaderTask.clear(viewHolder.image_guanzhu);
			// The default avatar stays until a cached or downloaded picture replaces it.
			viewHolder.image_guanzhu.setImageResource(R.drawable.default_avatar);

			viewHolder.tv_guanzhu_name.setText(info.getUserName().toString());
			// 图片
			String headImg = ImageHelper.getInstance().getImageName(
					info.getHeadImg());
			// A picture already stored locally under the name ImageHelper derives from headImg is
			// shown at once; otherwise it is downloaded.
			if (headImg != null && !headImg.isEmpty()
					&& ImageHelper.getInstance().existsFile(headImg)) {
				viewHolder.image_guanzhu.setImageBitmap(ImageHelper
						.getInstance().getBitmap(headImg));
			} else {
				BitmapDownloaderTask task = new BitmapDownloaderTask(
						viewHolder.image_guanzhu);
				List<String> urlList = new ArrayList<String>();
				// The task gets a five-entry list whose first entry is the server image base URL
				// joined with headImg.
				urlList.add(HttpPaseInfo.SERVICE_IMAGE_URL + info.getHeadImg());
				urlList.add("");
				urlList.add("");
				urlList.add("");
				urlList.add("");
				task.execute(urlList);
			}
			return convertView;

		}

	}

	private final class ViewHolder {

		private ImageView image_guanzhu;
		private TextView  tv_guanzhu_name;
		private ImageView  image_guanzhu_right;
	}
}
