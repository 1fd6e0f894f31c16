/*
 * Shows the signed-in user's entries, fetched from the server, in a list screen. onCreate inflates
 * the layout and find() looks up the views. setOnListener() sets the title texts and the back
 * button, then starts a worker thread. That thread posts the user id, decodes the reply into
 * listKnow and sends message 1 to the handler. On the main thread the handler runs bindListKnow,
 * which turns each row map into a KnowListInfo and attaches MyAdapter. The worker writes listKnow
 * and the main thread reads it only after that message, so the message orders the two steps.
 */
package com.beltenix.mall.myspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltenix.mall.entity.KnowListInfo;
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

public class MyShuoShuo extends Activity {

	private LinearLayout title_bar_left_layout;
	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private FrameLayout title_bar_right_layout;
	private ListView list_myshuoshuo;

	/**
	 * Raw row maps from the server; stays null unless a reply has result code "0" and a non-empty
	 * list that parses.
	 */
	private ArrayList<HashMap<String, Object>> listKnow;
	/**
	 * Built from listKnow in bindListKnow and handed to MyAdapter as the list it serves.
	 */
	private List<KnowListInfo> knowList;

	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs there and bindListKnow may touch views; what 1 is the only handled code.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:// 绑定控件数
				bindListKnow();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshuoshuo);
		find();
		setOnListener();
	}

	private void find() {
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		list_myshuoshuo = (ListView) findViewById(R.id.list_myshuoshuo);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
	}

	private void setOnListener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("我的说说");
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The fetch starts only after find() has set list_myshuoshuo, which bindListKnow needs
		// when the reply arrives.
		newThread();
	}

	/**
	 * 新开线程，访问服务器
	 */
	private void newThread() {
		// The request runs off the main thread; message 1 is sent even when the fetch failed, and
		// bindListKnow then returns early because listKnow is still null.
		new Thread() {
			@Override
			public void run() {
				getMyKnowledgeList();
				sendMsg(1, null);
			}
		}.start();
	}

	/**
	 * 获取“获取我的说说”列表
	 */
	protected void getMyKnowledgeList() {
		// A missing userId gives "", which is still sent as the parameter.
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		String userId = sp.getString("userId", "");
		HttpUtil httpUtil = new HttpUtil();
		String path = HttpPaseInfo.GET_MY_KNOWLEDGE_LIST;// 获取我的说说功能接口
		Map params = new HashMap();
		params.put("userId", userId);

		// The body becomes a JSON object with the single key "userId", e.g. {"userId":"42"}.
		JSONObject resultObj = new JSONObject(params);
		try {
			httpUtil.sendHttpPost(path, resultObj.toString());// 发送一个JSON数据对象到服务器端，API接口控制参数

		} catch (CustomException e1) {
			// Execution continues after a send failure, so getResponse below may return null.
			e1.printStackTrace();
		}

		String response = httpUtil.getResponse();// 接收从服务器返回的数据
		// Starts empty so that a null response or a decode failure leaves resultCode null and the
		// method ends without touching listKnow.
		HashMap<String, String> decodeResponse = new HashMap();
		if (response != null) {
			try {
				decodeResponse = JsonPackage.decodeResponse(response);// 将JSON数据包进行解包
			} catch (CustomException e) {
				e.printStackTrace();
			}
		}
		String resultCode = decodeResponse.get(HttpPaseInfo.RESULT_CODE);// 结果编号
		// Only the string "0" counts as success; a code of "1" or null leaves listKnow as it was.
		if ("0".equals(resultCode)) {// 判断请求是否成功。
			String resultList = decodeResponse
					.get(HttpPaseInfo.RESULT_KNOW_LIST);
			// A list value that is absent or exactly "[]" is skipped without parsing.
			if (resultList != null && !"[]".equals(resultList)) {
				List<HashMap<String, Object>> list = new ArrayList();
				try {
					list = JsonPackage.getList(resultList);
				} catch (CustomException e) {
					e.printStackTrace();
					// A parse failure returns early and keeps any earlier listKnow.
					return;
				}
				if (list != null && !"[]".equals(list)) {
					// The cast requires JsonPackage.getList to return an ArrayList instance.
					listKnow = (ArrayList<HashMap<String, Object>>) list;
				}
			}
		}

	}

	/**
	 * Queues a message on the main-thread handler; object goes into obj, which handleMessage does
	 * not read.
	 */
	protected void sendMsg(int what, Object object) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		handler.sendMessage(msg);
	}

	protected void bindListKnow() {
		// With no rows the list view never gets an adapter and stays empty.
		if (listKnow == null || listKnow.size() < 1)
			return;
		knowList = new ArrayList<KnowListInfo>();
		// Each map must hold non-null userName, commentNum, content, praiseNum and createDate,
		// because toString on a missing key throws NullPointerException.
		for (HashMap<String, Object> h : listKnow) {
			KnowListInfo knl = new KnowListInfo();
			knl.setUserName(h.get("userName").toString());
			knl.setCommentNum(h.get("commentNum").toString());
			knl.setContent(h.get("content").toString());
			knl.setPraiseNum(h.get("praiseNum").toString());
			knl.setCreateDate(h.get("createDate").toString());
			knowList.add(knl);
		}
		// A new adapter is created on each bind and serves the knowList just built.
		MyAdapter myAdapter = new MyAdapter(MyShuoShuo.this, knowList);
		list_myshuoshuo.setAdapter(myAdapter);

	}

	/**
	 * 内部类
	 * 
	 */
	private final class ViewHolder {
		/**
		 * Caches one row's views so findViewById runs only when a row is inflated; the holder
		 * travels with the row as its tag.
		 */
		private TextView tv_shuoshuo_shijian;
		private ImageView image_shuoshuo_fenxiang;
		private ImageView image_shuoshuo_zan;
		private ImageView image_shuoshuo_pinglun;
		private TextView tv_shuoshuo_buoluojun;
		private TextView tv_shuoshuo_shanchu;
		private TextView tv_shuoshuo_xinjiang;
		private TextView tv_shuoshuo_fenxiang;
		private TextView tv_shuoshuo_zan;
		private TextView tv_shuoshuo_pinglun;
		private ImageView shuoshuo_delete;
		private LinearLayout ll_shuoshuo_pinglun;

	}

	/**
	 * Serves knowList rows to the ListView, and each row's id is simply its position.
	 */
	class MyAdapter extends BaseAdapter {

		private Context mContext;
		private List<KnowListInfo> list;

		public MyAdapter(Context mContext, List<KnowListInfo> list) {
			this.mContext = mContext;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means a new row must be inflated; otherwise a recycled row brings
			// its holder back through getTag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.my_shuoshuo_item, null);
				holder.tv_shuoshuo_shijian = (TextView) convertView
						.findViewById(R.id.tv_shuoshuo_shijian);
				holder.image_shuoshuo_fenxiang = (ImageView) convertView
						.findViewById(R.id.image_shuoshuo_zan);
				holder.image_shuoshuo_zan = (ImageView) convertView
						.findViewById(R.id.image2);
				holder.image_shuoshuo_pinglun = (ImageView) convertView
						.findViewById(R.id.image_shuoshuo_pinglun);
				holder.tv_shuoshuo_buoluojun = (TextView) convertView
						.findViewById(R.id.tv_shuoshuo_buoluojun);
				holder.tv_shuoshuo_shanchu = (TextView) convertView
						.findViewById(R.id.tv_shuoshuo_shanchu);
				holder.tv_shuoshuo_xinjiang = (TextView) convertView
						.findViewById(R.id.tv_shuoshuo_xinjiang);
				holder.tv_shuoshuo_fenxiang = (TextView) convertView
						.findViewById(R.id.tv_shuoshuo_fenxiang);
				holder.tv_shuoshuo_zan = (TextView) convertView
						.findViewById(R.id.tv_shuoshuo_zan);
				holder.tv_shuoshuo_pinglun = (TextView) convertView
						.findViewById(R.id.tv_shuoshuo_pinglun);
			

				holder.shuoshuo_delete = (ImageView) convertView
						.findViewById(R.id.shuoshuo_delete);
				holder.ll_shuoshuo_pinglun = (LinearLayout) convertView
						.findViewById(R.id.ll_shuoshuo_pinglun);
				
				// Set once, when the row is inflated, and started by action string with no extras,
				// so every row opens the same screen.
				holder.ll_shuoshuo_pinglun.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent it = new Intent();
						it.setAction("com.beltenix.mall.trip.TripPinglun");
						startActivity(it);
					}
				});
					

				// Storing the holder as the tag is what the recycling branch below reads back.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every text view is rewritten on each call, so a recycled row shows the current item
			// rather than the one it last held.
			KnowListInfo tli = list.get(position);

			holder.tv_shuoshuo_shijian.setText(tli.getCreateDate().toString());
			holder.tv_shuoshuo_buoluojun.setText(tli.getUserName().toString());
			holder.tv_shuoshuo_xinjiang.setText(tli.getContent().toString());
			holder.tv_shuoshuo_zan.setText(tli.getPraiseNum().toString());
			holder.tv_shuoshuo_pinglun.setText(tli.getCommentNum().toString());

			return convertView;
		}

	}
}
