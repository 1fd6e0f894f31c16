/*
 * Lists the users who follow the signed-in user and lets them accept or reject each one. On open,
 * a worker thread posts the user id, stores the decoded list in listAtten and then sends message
 * 1. The handler turns those maps into AttenListInfo rows and binds them to the list view through
 * the inner adapter. In each row, the agree button sets attFlag to "1", starts a server update and
 * accepts the chat invitation, while reject sets "0" and starts only the update. Update outcomes
 * come back as message codes 3 to 6, and each one shows a toast and closes the screen.
 */
package com.beltenix.mall.myspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenix.mall.entity.AttenListInfo;
import com.beltenix.mall.http.CustomException;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.http.HttpUtil;
import com.beltenix.mall.http.JsonPackage;
import com.beltenix.mall.utils.BitmapDownloaderTask;
import com.beltenix.mall.utils.HttpConnection;
import com.beltenix.mall.utils.ImageHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.example.boluo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 谁关注我
 */
public class GuanzhuWo extends Activity {
	private LinearLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private TextView title_bar_left_tv, title_bar_title_txt;
	private ListView list_guanwo;
	/**
	 * Shared between the row click handlers and the worker in updateAttenUserInfo; it starts as a
	 * single space, which matches neither branch there.
	 */
	private String attFlag = " ";
	private String myUserId = "";
	private SharedPreferences sp;
	private boolean flag;
	/**
	 * Raw rows from the server, written on the worker thread and read in bindAttenList on the main
	 * thread after message 1.
	 */
	private ArrayList<HashMap<String, Object>> listAtten;
	/**
	 * Typed rows built in bindAttenList; the positions passed from the adapter index into this
	 * list.
	 */
	private List<AttenListInfo> attenList;
	private MyAdapter adapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanzhuwo);
		sp = getSharedPreferences("user", MODE_PRIVATE);
		myUserId = sp.getString("userId", "");

		find();
		setOnListener();
	}

	private void find() {
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		list_guanwo = (ListView) findViewById(R.id.list_guanwo);

	}

	private void setOnListener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("谁关注我");
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		newThread();

	}

	/**
	 * Message 1 is sent even when the fetch fails or returns nothing, so bindAttenList must handle
	 * a null or empty listAtten.
	 */
	private void newThread() {
		new Thread() {
			@Override
			public void run() {
				getAttenUserList();
				sendMsg(1, null);
			}
		}.start();
	}

	/**
	 * Posts {"userId": id} to the attention-list endpoint and keeps the parsed list only when the
	 * code is "0" and the list entry is neither null nor "[]". It reloads userId from preferences
	 * instead of using myUserId, which holds the same stored value. Any CustomException returns
	 * silently.
	 */
	protected void getAttenUserList() {
		HttpUtil httpUtil = new HttpUtil();
		String url = HttpPaseInfo.GET_ATTEN_USER_LIST;
		HashMap<String, Object> map = new HashMap<String, Object>();
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		String userId = sp.getString("userId", "");

		map.put("userId", userId);
		JSONObject jsonObj = new JSONObject(map);
		try {
			httpUtil.sendHttpPost(url, jsonObj.toString());
		} catch (CustomException e) {

			return;
		}
		String jsonInfo = httpUtil.getResponse();

		HashMap<String, String> info = new HashMap<String, String>();
		// With a null response, info stays empty, code is null, and listAtten keeps its previous
		// value.
		if (null != jsonInfo) {
			try {
				info = JsonPackage.decodeResponse(jsonInfo);
			} catch (CustomException e) {
				return;
			}
		}
		String code = info.get(HttpPaseInfo.RESULT_CODE);
		if ("0".equals(code)) {// 成功
			String userInfo = info.get(HttpPaseInfo.RESULT_ATTEN_LIST);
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

	/**
	 * Can be called from any thread; the message is handled on the main thread by the handler
	 * below.
	 */
	protected void sendMsg(int what, Object object) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		handler.sendMessage(msg);

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent only after the fetch thread finishes, so listAtten is final when it is read
			// here.
			case 1: {
				bindAttenList();
			}
				break;

			// Codes 3 to 6 all finish the activity after the toast, so one accept or reject closes
			// the screen.
			case 3: {
				Toast.makeText(GuanzhuWo.this, "已成为好友", Toast.LENGTH_LONG).show();
				finish();
			}
				break;

			case 4: {
				Toast.makeText(GuanzhuWo.this, "成为好友失败", Toast.LENGTH_LONG).show();
				finish();
			}
				break;
			case 5: {
				Toast.makeText(GuanzhuWo.this, "拒绝成功", Toast.LENGTH_LONG).show();
				finish();
			}
				break;

			case 6: {
				Toast.makeText(GuanzhuWo.this, "拒绝失败", Toast.LENGTH_LONG).show();
				finish();
			}
			default:
				break;
			}
		};
	};

	/**
	 * Returns early on null or empty, leaving any earlier adapter in place. Each map must contain
	 * headImg, userName, attUserId and myUserId, because calling toString on a missing key throws.
	 */
	protected void bindAttenList() {
		if (listAtten == null || listAtten.size() < 1) {
			return;
		}
		attenList = new ArrayList<AttenListInfo>();
		for (HashMap<String, Object> map : listAtten) {
			AttenListInfo attenListInfo = new AttenListInfo();
			attenListInfo.setHeadImg(map.get("headImg").toString());
			attenListInfo.setUserName(map.get("userName").toString());
			attenListInfo.setAttUserId(map.get("attUserId").toString());
			attenListInfo.setMyUserId(map.get("myUserId").toString());
			attenList.add(attenListInfo);
		}
		adapter = new MyAdapter(attenList, GuanzhuWo.this);
		list_guanwo.setAdapter(adapter);
	}

	/**
	 * Shows a progress dialog that cannot be dismissed by tapping outside, then on a worker thread
	 * accepts the chat invitation keyed by the row's myUserId, the same value updateAttenUserInfo
	 * sends as userId. The dialog is dismissed on both paths, and a failure also shows a toast.
	 */
	protected void acceptInvitation(final int pos) {
		final ProgressDialog pd = new ProgressDialog(this);
		String str1 = getResources().getString(R.string.Are_agree_with);
		pd.setMessage(str1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					Log.i("ssss", "a");
					// 同意别人跟自己时好友
					EMChatManager.getInstance().acceptInvitation(attenList.get(pos).getMyUserId().toString());
					Log.i("ssss", "b");
					// Dialog and toast calls must happen on the main thread, so both paths go
					// through runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(GuanzhuWo.this, "成为好友失败", Toast.LENGTH_LONG).show();
						}
					});
				}

			}
		}).start();

	}

	/**
	 * Runs the update off the main thread; pos must still be a valid index into attenList when the
	 * worker reads it.
	 */
	protected void newUpdateThread(final int pos) {
		new Thread() {
			@Override
			public void run() {
				updateAttenUserInfo(pos);
			}
		}.start();
	}

	/**
	 * Serves the list it was given at bind time; each item id is simply its position.
	 */
	class MyAdapter extends BaseAdapter {
		Context mContext;
		List<AttenListInfo> list;

		
		public MyAdapter(List<AttenListInfo> list, Context mContext) {
			super();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Inflates a row only when no recycled view is offered, and caches its child views in
			// a ViewHolder stored as the tag so reused rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.guanzhu_tongyi_item, null);
				holder.tv_guanzhu_name = (TextView) convertView.findViewById(R.id.tv_guanzhu_name);

				holder.image_guanzhu = (ImageView) convertView.findViewById(R.id.image_guanzhu);
				holder.image_guanzhu_right = (ImageView) convertView.findViewById(R.id.image_guanzhu_right);
				holder.btn_jujue = (Button) convertView.findViewById(R.id.btn_jujue);
				holder.btn_tongyi = (Button) convertView.findViewById(R.id.btn_tongyi);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AttenListInfo attenListInfo = list.get(position);

			holder.tv_guanzhu_name.setText(attenListInfo.getUserName().toString());
			// The head image path is mapped to a local name; a cached file is shown directly,
			// otherwise a download task fetches the base URL plus the path into this row's image
			// view.
			String localName = ImageHelper.getInstance().getImageName(attenListInfo.getHeadImg());
			if (localName != null && !localName.isEmpty() && ImageHelper.getInstance().existsFile(localName)) {
				holder.image_guanzhu.setImageBitmap(ImageHelper.getInstance().getBitmap(localName));
			} else {
				BitmapDownloaderTask task = new BitmapDownloaderTask(holder.image_guanzhu);
				List<String> list = new ArrayList<String>();
				list.add(HttpPaseInfo.SERVICE_IMAGE_URL + attenListInfo.getHeadImg());
				list.add("");
				list.add("");
				list.add("");
				list.add("");
				task.execute(list);
			}
			// Listeners are replaced on every bind, so a recycled row always acts on the position
			// it currently shows.
			holder.btn_tongyi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// attFlag is a shared field that the worker thread reads later. It must be set
					// before newUpdateThread starts, and a second tap before that read can overwrite
					// it.
					attFlag = "1";
					newUpdateThread(position);
					acceptInvitation(position);

				}
			});

			// Reject only updates the server; no chat call is made.
			holder.btn_jujue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					attFlag = "0";
					newUpdateThread(position);
				}
			});
			return convertView;
		}

	}

	/**
	 * Reads attFlag when the worker runs, not when the button was tapped. Sends the row's myUserId
	 * as userId, the signed-in id as myUserId, and the flag. A flag of "1" maps the result to
	 * codes 3 and 4, and "0" maps it to 5 and 6. Example: rejecting row 2 sends attFlag "0", and a
	 * true reply posts 5, which shows the rejection toast and closes the screen.
	 */
	protected void updateAttenUserInfo(int pos) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", attenList.get(pos).getMyUserId().toString());
		map.put("myUserId", myUserId);
		map.put("attFlag", attFlag);
		
		// Any value other than "1" and "0" sends no request.
		if ("1".equals(attFlag)) {// 允许关注
			flag = HttpConnection.getResult().getSomthing((HashMap<String, Object>) map, HttpPaseInfo.UPDATE_ATTEN_USER_INFO);
			if (flag) {
				sendMsg(3, null);
			} else {
				sendMsg(4, null);
			}
		} else if ("0".equals(attFlag)) {// 拒绝关注
			flag = HttpConnection.getResult().getSomthing((HashMap<String, Object>) map, HttpPaseInfo.UPDATE_ATTEN_USER_INFO);
			if (flag) {
				sendMsg(5, null);
			} else {
				sendMsg(6, null);
			}
		}

	}

	/**
	 * Child views of one inflated row, kept in the row's tag so later binds reuse them.
	 */
	private static class ViewHolder {
		private TextView tv_guanzhu_name;
		private ImageView image_guanzhu;
		private ImageView image_guanzhu_right;
		private Button btn_jujue;
		private Button btn_tongyi;
	}

}
