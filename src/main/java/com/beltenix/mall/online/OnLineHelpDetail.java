/*
 * Shows one help request with its list of answers, and lets the user mark an answer as accepted or
 * take that back. onCreate shows a progress dialog, binds the views, and through setOnListener
 * starts newThread. newThread runs getHelpInfo on a worker thread, which stores the parsed result
 * in listHelpInfo and then posts message 1. The main-thread handler answers message 1 with
 * bindGetHelpInfo, which fills the header from the first entry and gives the flattened answers to
 * MyAdapter. Clicking a row sets flag and sends the accept request on another thread, and message
 * 11 restyles that row's button. The reply button opens a reply screen for logged-in users, and
 * coming back from it (request code 1) fetches the data again.
 */
package com.beltenix.mall.online;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltenix.mall.entity.AnswerListInfo;
import com.beltenix.mall.entity.HelpListInfo;
import com.beltenix.mall.http.CustomException;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.http.HttpUtil;
import com.beltenix.mall.http.JsonPackage;
import com.beltenix.mall.mychat.ui.DemoHXSDKHelper;
import com.beltenix.mall.myspace.LoginActivity;
import com.beltenix.mall.utils.BitmapDownloaderTask;
import com.beltenix.mall.utils.HttpConnection;
import com.beltenix.mall.utils.ImageHelper;
import com.example.boluo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OnLineHelpDetail extends Activity {
	private ListView list_qiuzhuxiangqing;
	private MyAdapter adapter;
	/**
	 * The state to send on the next accept click: true sends A2, false sends A1.
	 */
	private boolean flag = true;
	private ProgressDialog pd;
	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private LinearLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private TextView title_bar_right_txt;
	private ImageView image_online;
	private TextView tv_boluojun, tv_time, tv_xuanshangnum, tv_online_tiwen,
			tv_lengh;
	private ImageView image_boluo;
	private LinearLayout ll_boluo;
	/**
	 * The button of the row clicked last. It is assigned only in the item click listener, and the
	 * handler's message 11 restyles exactly this button.
	 */
	private Button btn;
	/**
	 * Help entries built by the latest bind. Only index 0 is shown in the header.
	 */
	private List<HelpListInfo> list;
	/**
	 * Answers from every help entry, appended into one list in order. A list-view position indexes
	 * straight into this list.
	 */
	private List<AnswerListInfo> listAnswer;
	/**
	 * Written on the worker thread in getHelpInfo and read on the main thread in bindGetHelpInfo.
	 * Message 1 is posted only after getHelpInfo returns, which orders that handoff. The field is
	 * replaced only on a successful parse, so after a failed fetch it keeps the earlier data.
	 */
	private ArrayList<HashMap<String, Object>> listHelpInfo;
	private List<HashMap<String, Object>> listAnswerinfo;
	/**
	 * Copied from the launching intent at the start of each fetch, not in onCreate. The reply
	 * extra and the accept request both use whatever value the latest fetch stored.
	 */
	private String helpId;
	private boolean isAccept;
	private TextView tv_huifu_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_helop_detail);
		// The dialog is shown before the fetch starts so that the dismiss call in bindGetHelpInfo
		// always has a dialog to close.
		pd = new ProgressDialog(this);
		pd.setMessage("数据加载中。。。");
		pd.show();
		// find must run before setOnListener, because setOnListener dereferences the view fields
		// at once.
		find();
		setOnListener();
	}

	private void find() {
		list_qiuzhuxiangqing = (ListView) findViewById(R.id.list_qiuzhuxiangqing);
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		title_bar_right_txt = (TextView) findViewById(R.id.title_bar_right_txt);
		image_online = (ImageView) findViewById(R.id.image_online);
		tv_boluojun = (TextView) findViewById(R.id.tv_boluojun);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_xuanshangnum = (TextView) findViewById(R.id.tv_xuanshangnum);
		tv_online_tiwen = (TextView) findViewById(R.id.tv_online_tiwen);

		tv_lengh = (TextView) findViewById(R.id.tv_lengh);
		image_boluo = (ImageView) findViewById(R.id.image_boluo);
		ll_boluo = (LinearLayout) findViewById(R.id.ll_boluo);
		tv_huifu_detail = (TextView) findViewById(R.id.tv_huifu_detail);

	}

	// 相应的click事件
	private void setOnListener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("求助详情");
		title_bar_right_txt.setText("回复");
		// The first load starts here, after all views are bound. Its result reaches the UI only
		// through message 1.
		newThread();
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});
		// 点击回复事件
		title_bar_right_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Guests get a dialog that opens the login screen. That screen is started without
				// a result, so the reply screen is not opened by itself after login.
				if (!DemoHXSDKHelper.getInstance().isLogined()) {
					AlertDialog.Builder ad = new AlertDialog.Builder(
							OnLineHelpDetail.this);
					ad.setTitle("未登录");
					ad.setMessage("是否前往登录？");
					ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(OnLineHelpDetail.this,
									LoginActivity.class));

						}
					});
					ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
					ad.create().show();
				} else {
					// Opens the reply screen through an implicit action. Request code 1 makes
					// onActivityResult reload this screen.
					Intent it = new Intent();
					it.putExtra("helpId", helpId);
					it.setAction("com.beltenix.mall.trip.TripPinglun");
					// 标识呼叫者的身份
					it.putExtra("type", "qiuzhuxiangqing");
					startActivityForResult(it, 1);
				}

			}
		});

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked, so even a cancelled reply triggers a full refetch.
		switch (requestCode) {
		case 1:
			newThread();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 开启子线程
	private void newThread() {
		// The network call runs off the main thread. Message 1 is sent whether or not the fetch
		// succeeded, so the handler always gets to dismiss the progress dialog.
		new Thread() {
			public void run() {
				getHelpInfo();
				sendMsg(1, null);
			};
		}.start();
	}

	/**
	 * Posts helpId and the coordinates saved in the "jingwei" preferences (empty strings if none
	 * were saved) as one JSON body, then decodes the reply. listHelpInfo is replaced only when the
	 * result code is "0" and the help-info array is not empty.
	 */
	protected void getHelpInfo() {
		HttpUtil util = new HttpUtil();
		SharedPreferences sp = getSharedPreferences("jingwei", MODE_PRIVATE);
		String longitude = sp.getString("longitude", "");
		String latitude = sp.getString("latitude", "");
		helpId = getIntent().getStringExtra("helpId").toString();
		String functionId = HttpPaseInfo.GET_HELP_INFO;
		Map map = new HashMap();
		map.put("helpId", helpId);
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		// JSONObject(Map) turns the three map entries into the JSON request body.
		JSONObject js = new JSONObject(map);
		try {
			util.sendHttpPost(functionId, js.toString());
		} catch (CustomException e) {

			e.printStackTrace();
		}
		// The response is read even if the post threw an exception. A null response leaves
		// mapResponse empty, so code is null and nothing is changed.
		String response = util.getResponse();
		HashMap<String, String> mapResponse = new HashMap<String, String>();
		if (response != null) {
			try {
				mapResponse = JsonPackage.decodeResponse(response);
			} catch (CustomException e) {

				e.printStackTrace();
			}
		}
		String code = mapResponse.get(HttpPaseInfo.RESULT_CODE);
		if ("0".equals(code)) {
			String str = mapResponse.get(HttpPaseInfo.RESULT_HELP_INFO);
			// Checking the raw string for "[]" skips parsing when the server returned an empty
			// array.
			if (str != null && !"[]".equals(str)) {
				List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				try {
					list = JsonPackage.getList(str);
				} catch (CustomException e) {

					e.printStackTrace();
					return;
				}
				if (list != null && !"[]".equals(list)) {
					listHelpInfo = (ArrayList<HashMap<String, Object>>) list;

				}
			}
		}

	}

	/**
	 * May be called from any thread, because the handler delivers each message on the main thread.
	 */
	protected void sendMsg(int what, Object object) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		handler.sendMessage(msg);
	}

	/**
	 * Runs on the main thread for message 1. It dismisses the dialog first so that it closes even
	 * when there is no data. list and listAnswer are rebuilt from scratch, so a reload does not
	 * duplicate rows. Each key read here must be present in every entry, because toString is
	 * called on the value directly.
	 */
	@SuppressLint("NewApi")
	protected void bindGetHelpInfo() {
		pd.dismiss();
		if (listHelpInfo != null && listHelpInfo.size() >= 1) {
			list = new ArrayList<HelpListInfo>();
			listAnswer = new ArrayList<AnswerListInfo>();
			for (HashMap<String, Object> object : listHelpInfo) {
				HelpListInfo helpListInfo = new HelpListInfo();
				helpListInfo.setUserName(object.get("userName").toString());
				helpListInfo.setRewardNum(object.get("rewardNum").toString());
				helpListInfo
						.setRewardType(object.get("rewardType").toString());
				helpListInfo.setHelpContent(object.get("helpContent")
						.toString());
				helpListInfo.setDistance(object.get("distance").toString());
				helpListInfo.setTime(object.get("createDate").toString());
				helpListInfo.setHeadImg(object.get("headImg").toString());
				helpListInfo.setAnswerNum(object.get("answerNum").toString());
				try {
					// answerList arrives as nested JSON text and is parsed into its own list of
					// maps.
					listAnswerinfo = JsonPackage.getList(object.get(
							"answerList").toString());
				} catch (CustomException e) {

					e.printStackTrace();
				}

				for (HashMap<String, Object> answer : listAnswerinfo) {
					AnswerListInfo answerListInfo = new AnswerListInfo();
					answerListInfo.setAcceptFlag(answer.get("acceptFlag")
							.toString());
					answerListInfo.setAnswerContent(answer.get("answerContent")
							.toString());
					answerListInfo.setHeadImg(answer.get("headImg").toString());
					answerListInfo.setUserName(answer.get("userName").toString());
					answerListInfo.setTime(answer.get("createDate").toString());
					answerListInfo.setAnswerId(answer.get("id").toString());
					listAnswer.add(answerListInfo);
				}
				list.add(helpListInfo);
			}

			/**
			 * 展示求助信息
			 */
			tv_huifu_detail.setText(list.get(0).getAnswerNum().toString());
			tv_online_tiwen.setText(list.get(0).getHelpContent().toString());
			tv_boluojun.setText(list.get(0).getUserName().toString());
			tv_time.setText(list.get(0).getTime().toString());
			tv_xuanshangnum.setText(list.get(0).getRewardNum().toString());
			tv_lengh.setText(list.get(0).getDistance().toString());
			// The reward types R1, R2 and R3 each pick an icon. Any other value hides the reward
			// row with INVISIBLE, so its space in the layout stays reserved.
			if ("R1".equals(list.get(0).getRewardType().toString())) {

				image_boluo.setImageResource(R.drawable.boluo);
			} else if ("R2".equals(list.get(0).getRewardType().toString())) {

				image_boluo.setImageResource(R.drawable.putao);
			} else if ("R3".equals(list.get(0).getRewardType().toString())) {
				image_boluo.setImageResource(R.drawable.orrange);
			} else {
				ll_boluo.setVisibility(View.INVISIBLE);
			}

			// The avatar comes from ImageHelper's local file when there is one. If the name is
			// null or empty, or no file exists, BitmapDownloaderTask downloads it from the image
			// base URL plus headImg. Both download branches are identical.
			String upath1 = ImageHelper.getInstance().getImageName(
					list.get(0).getHeadImg().toString());
			if (upath1 != null && !upath1.isEmpty()) {
				if (ImageHelper.getInstance().existsFile(upath1)) {
					Bitmap bitmap = ImageHelper.getInstance()
							.getBitmap(upath1);
					image_online.setImageBitmap(bitmap);

				} else {
					BitmapDownloaderTask task = new BitmapDownloaderTask(
							image_online);
					List<String> us = new ArrayList<String>();
					us.add(HttpPaseInfo.SERVICE_IMAGE_URL + list.get(0).getHeadImg().toString());
					us.add("");
					us.add("");
					us.add("");
					us.add("");
					task.execute(us);
				}
			} else {
				BitmapDownloaderTask task = new BitmapDownloaderTask(
						image_online);
				List<String> us = new ArrayList<String>();
				us.add(HttpPaseInfo.SERVICE_IMAGE_URL + list.get(0).getHeadImg().toString());
				us.add("");
				us.add("");
				us.add("");
				us.add("");
				task.execute(us);

			}

			/**
			 * 适配器中的数据
			 */
			adapter = new MyAdapter(listAnswer, this);
			list_qiuzhuxiangqing.setAdapter(adapter);

			/**
			 * 这个是点击list中已采纳按钮事件的实现
			 */
			list_qiuzhuxiangqing
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// view is the clicked row, so this finds that row's own button. The
							// click is handled on the row, not on the button.
							btn = (Button) view.findViewById(R.id.btn_yicaina);
							// The row's own state picks the request: an accepted answer is
							// un-accepted, any other is accepted.
							flag = !"已采纳".equals(btn.getText().toString());
							// position can index listAnswer directly because the adapter shows
							// that list one-to-one, with no headers.
							newAcceptThread(listAnswer.get(position).getAnswerId());
							isAccept = true;

						}
					});

		}
	}

	// 开启子线程
	protected void newAcceptThread(final String answerId) {
		// Keeps the accept request off the main thread. The result comes back to the UI as message
		// 11 or 22.
		new Thread() {
			public void run() {
				updateAnswerHelpInfo(answerId);
			}
		}.start();
	}

	/**
	 * 已采纳按钮的方法实现
	 */
	protected void updateAnswerHelpInfo(String answerId) {
		// userId is read from the "user" preferences and is an empty string if it was never saved.
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		String userId = sp.getString("userId", "");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("helpId", helpId);
		map.put("answerId", answerId);
		// A2 accepts the answer and A1 takes the acceptance back.
		if (flag) {
			map.put("acceptFlag", "A2");
		} else {
			map.put("acceptFlag", "A1");
		}
		// flag keeps the requested state, which the handler shows once the call succeeds.
		if (HttpConnection.getResult().getSomthing(map,
				HttpPaseInfo.UPDATE_ANSWER_HELP_INFO)) {
			// 11 reports success. 22 falls into the handler's default case, so a failed request
			// leaves the button unchanged.
			sendMsg(11, null);
		} else {
			sendMsg(22, null);
		}
	}

	/**
	 * The handler is created along with the activity on the main thread, so handleMessage runs
	 * there. That is why all view updates are done from here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				bindGetHelpInfo();
				break;
			// Only btn is restyled. The acceptFlag stored in listAnswer is not changed, so getView
			// shows the server's value again until the next fetch.
			case 11:
				if (flag) {
					btn.setBackgroundResource(R.drawable.yicaina_box);
					btn.setText("已采纳");
				} else {
					btn.setBackgroundResource(R.drawable.p2);
					btn.setText("采纳");
				}
				break;

			default:
				break;
			}
			
		};
	};

	/**
	 * Builds one row per answer and uses the position as the item id.
	 */
	class MyAdapter extends BaseAdapter {
		List<AnswerListInfo> list;
		Context mContext;

		public MyAdapter(List<AnswerListInfo> list, Context mContext) {
			this.list = list;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view. Its child views are
			// cached in a ViewHolder kept as the tag, and later calls reuse them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.online_detail_item, null);
				holder.tv_online_juzi = (TextView) convertView
						.findViewById(R.id.tv_online_juzi);
				holder.tv_online_text = (TextView) convertView
						.findViewById(R.id.tv_online_text);
				holder.tv_online_time = (TextView) convertView
						.findViewById(R.id.tv_online_time);
				holder.image_online_detail = (ImageView) convertView
						.findViewById(R.id.image_online_detail);
				holder.btn_yicaina = (Button) convertView
						.findViewById(R.id.btn_yicaina);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			info = list.get(i);
			holder.tv_online_juzi.setText(info.getUserName().toString());
			holder.tv_online_text.setText(info.getAnswerContent().toString());
			holder.tv_online_time.setText(info.getTime().toString());
			// A2 shows the accepted style and any other flag shows the accept style. These are the
			// same two looks that message 11 applies.
			if ("A2".equals(list.get(i).getAcceptFlag().toString())) {
				holder.btn_yicaina.setBackgroundResource(R.drawable.yicaina_box);
				holder.btn_yicaina.setText("已采纳");
			} else {
				holder.btn_yicaina.setBackgroundResource(R.drawable.p2);
				holder.btn_yicaina.setText("采纳");
			}
			// Loads the row avatar the same way as the header: from the local file if one exists,
			// otherwise by download. Because rows are recycled, a download targets the holder's
			// ImageView.
			String upath = ImageHelper.getInstance().getImageName(
					info.getHeadImg().toString());
			if (upath != null && !upath.isEmpty()) {
				if (ImageHelper.getInstance().existsFile(upath)) {
					Bitmap bitmap = ImageHelper.getInstance()
							.getBitmap(upath);
					holder.image_online_detail.setImageBitmap(bitmap);

				} else {
					BitmapDownloaderTask task = new BitmapDownloaderTask(
							holder.image_online_detail);
					List<String> us = new ArrayList<String>();
					us.add(HttpPaseInfo.SERVICE_IMAGE_URL + info.getHeadImg().toString());
					us.add("");
					us.add("");
					us.add("");
					us.add("");
					task.execute(us);
				}
			} else {
				BitmapDownloaderTask task = new BitmapDownloaderTask(
						holder.image_online_detail);
				List<String> us = new ArrayList<String>();
				us.add(HttpPaseInfo.SERVICE_IMAGE_URL + info.getHeadImg().toString());
				us.add("");
				us.add("");
				us.add("");
				us.add("");
				task.execute(us);
			}
			return convertView;
		}

	}

	/**
	 * Scratch field used only by getView, holding the answer currently being bound.
	 */
	private AnswerListInfo info = null;

	/**
	 * Cached child views of one answer row, attached as its tag in getView.
	 */
	class ViewHolder {
		private TextView tv_online_juzi;
		private TextView tv_online_text;
		private TextView tv_online_time;
		private ImageView image_online_detail;
		private Button btn_yicaina;
	}

}
