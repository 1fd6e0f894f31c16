/*
 * Shows the signed-in user's notes, each with a title, city, counts, a summary line and up to
 * three pictures. onCreate shows a progress dialog, looks up the views and starts a worker thread
 * through setOnListener. The thread posts the user id, stores the decoded rows in listTravel and
 * always sends message 1. On the main thread the handler then runs bindTrip, which closes the
 * dialog, builds a TravelListInfo per row (parsing its nested detail and picture lists), attaches
 * MyAdapter and an item click that opens a detail screen with the row's travelId. MyAdapter fills
 * each row and places pictures by their positionOrder, from a stored file or through
 * BitmapDownloaderTask. onDestroy drops a pending message so bindTrip never runs after the screen
 * is gone.
 */
package com.beltenix.mall.myspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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

import com.beltenix.mall.entity.TravelListInfo;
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
import java.util.Map;

import org.json.JSONObject;

public class MyYouJi extends Activity {

	private LinearLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private ListView list_manyouji;
	/**
	 * Shown in onCreate and dismissed in bindTrip or onDestroy, whichever comes first.
	 */
	private ProgressDialog pd;

	/**
	 * Scratch lists used while bindTrip walks the rows; after the loop they refer to the last
	 * row's parsed lists.
	 */
	private List<HashMap<String, Object>> listDetail;
	private List<HashMap<String, Object>> listPic;
	private ArrayList<String> listPicList;
	/**
	 * Raw row maps from the server; null unless the reply had code "0" and a list that parsed.
	 */
	private ArrayList<HashMap<String, Object>> listTravel;
	/**
	 * Rows as bound to the adapter; the item click listener indexes into this same list by
	 * position, so both must see it unchanged.
	 */
	private ArrayList<TravelListInfo> travelListInfo;

	/**
	 * Bound to the main thread because the activity is constructed there; what 1 triggers
	 * bindTrip.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:// 绑定控件数
				bindTrip();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manyouji);
		// The dialog is up before the worker starts, and because the worker always sends message
		// 1, bindTrip always gets to close it unless onDestroy does first.
		pd = new ProgressDialog(this);
		pd.setMessage("数据加载中...");
		pd.show();

		find();
		setOnListener();
	}

	@Override
	protected void onDestroy() {
		// A reply still queued for a screen that is gone is dropped, and the dialog closes with it.
		handler.removeCallbacksAndMessages(null);
		pd.dismiss();
		super.onDestroy();
	}

	/**
	 * 初始化布局
	 */
	private void find() {
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		list_manyouji = (ListView) findViewById(R.id.list_manyouji);

	}

	/**
	 * 为布局设置相应的点击事件
	 */
	private void setOnListener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("我的游记");
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		newThread();
	}
/**
 * 新开线程，访问服务器
 */
	private void newThread() {
		// Network access stays off the main thread; message 1 follows whether or not
		// getMyTravelNoteList stored anything.
		new Thread() {

			@Override
			public void run() {
				getMyTravelNoteList();

				sendMsg(1, null);
			}
		}.start();
	}

	/**
	 * 获取“我的游记”列表
	 */
	protected void getMyTravelNoteList() {
		// A missing userId is sent as "".
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		String userId = sp.getString("userId", "");
		HttpUtil httpUtil = new HttpUtil();
		String path = HttpPaseInfo.GET_MY_TRAVEL_NOTE_LIST;// 获取我的游记功能接口
		Map params = new HashMap();
		params.put("userId", userId);

		// The request body is a JSON object with one key, "userId".
		JSONObject resultObj = new JSONObject(params);
		try {
			httpUtil.sendHttpPost(path, resultObj.toString());// 发送一个JSON数据对象到服务器端，API接口控制参数

		} catch (CustomException e1) {
			// A failed send is only logged; the code still reads the response, which may then be
			// null.
			e1.printStackTrace();
		}

		String response = httpUtil.getResponse();// 接收从服务器返回的数据
		// Starts empty so a null or undecodable response yields a null resultCode and no change to
		// listTravel.
		HashMap<String, String> decodeResponse = new HashMap();
		if (response != null) {
			try {
				decodeResponse = JsonPackage.decodeResponse(response);// 将JSON数据包进行解包
			} catch (CustomException e) {
				e.printStackTrace();
			}
		}
		String resultCode = decodeResponse.get(HttpPaseInfo.RESULT_CODE);// 结果编号
		// Any code other than the string "0", including null, leaves listTravel unchanged.
		if ("0".equals(resultCode)) {// 判断请求是否成功。
			String resultList = decodeResponse
					.get(HttpPaseInfo.RESULT_TRAVEL_LIST);
			if (resultList != null && !"[]".equals(resultList)) {
				List<HashMap<String, Object>> list = new ArrayList();
				try {
					list = JsonPackage.getList(resultList);
				} catch (CustomException e) {
					e.printStackTrace();
					// A parse failure returns early and keeps any earlier listTravel.
					return;
				}
				if (list != null && !"[]".equals(list)) {
					// The cast requires JsonPackage.getList to return an ArrayList instance.
					listTravel = (ArrayList<HashMap<String, Object>>) list;
				}
			}
		}
	}
/**
 * handler的自定义信息
 * @param what
 * @param object
 */
	protected void sendMsg(int what, Object object) {
		// Queues the message for the main-thread handler; obj is carried but not read by
		// handleMessage.
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		handler.sendMessage(msg);
	}

	/**
	 * 执行handler后绑定activity
	 */
	protected void bindTrip() {
		// Closing the dialog first means it also goes away when the early return below finds no
		// rows.
		pd.dismiss();
		if (listTravel == null || listTravel.size() < 1)
			return;
		travelListInfo = new ArrayList<TravelListInfo>();
		// listDetail and listPic are reassigned for each row. If parsing throws for a row, that
		// row gets empty lists.
		listDetail = new ArrayList<HashMap<String, Object>>();
		listPic = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> h : listTravel) {
			TravelListInfo tli = new TravelListInfo();
			// Each row must carry non-null travelName, userName, praiseNum, commentNum, city,
			// travelId, detailList and picList; toString on a missing key throws
			// NullPointerException.
			tli.setTravelName(h.get("travelName").toString());
			tli.setUserName(h.get("userName").toString());
			tli.setPraiseNum(h.get("praiseNum").toString());
			tli.setCommentNum(h.get("commentNum").toString());
			tli.setCity(h.get("city").toString());
			tli.setCommentNum(h.get("commentNum").toString());
			tli.setTravelId(h.get("travelId").toString());
			try {
				// detailList and picList arrive as JSON array text nested inside each row, so they
				// are parsed a second time here.
				listDetail = JsonPackage.getList(h.get("detailList").toString());
				listPic = JsonPackage.getList(h.get("picList").toString());
			} catch (CustomException e) {
				e.printStackTrace();
				listDetail = new ArrayList<HashMap<String, Object>>();
				listPic = new ArrayList<HashMap<String, Object>>();
			}
			tli.setPicList(listPic);
			tli.setDetailList(listDetail);
			travelListInfo.add(tli);
		}
		Log.i("travelListInfo", " travelListInfo" + travelListInfo);
		// The adapter and the click listener below are given the same travelListInfo list.
		MyYouJi.MyAdapter myAdapter = new MyAdapter(this, travelListInfo);
		list_manyouji.setAdapter(myAdapter);
		/**
		 * 为listview中的每一项设置相应的点击事件
		 */
		list_manyouji.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes travelListInfo directly, e.g. tapping the third row sends the
				// travelId of element 2 to the screen resolved by the action string.
				Intent it = new Intent();
				it.putExtra("travelId", travelListInfo.get(position)
						.getTravelId().toString());
				it.setAction("com.beltenix.mall.trip.TripDetail");
				startActivity(it);
			}
		});
	}

	/**
	 * listview中的每一项进行适配和绑定
	 * 
	 *
	 */
	class MyAdapter extends BaseAdapter {

		private Context mContext;
		private List<TravelListInfo> list;

		public MyAdapter(Context mContext, List<TravelListInfo> list) {
			this.mContext = mContext;
			this.list = list;
		}

		/**
		 * One list row per TravelListInfo.
		 */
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows are inflated and their views cached in a ViewHolder; recycled rows get
			// theirs back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.myyouji_item, null);
				holder.tv_naxie = (TextView) convertView
						.findViewById(R.id.tv_naxie);
				holder.image1 = (ImageView) convertView
						.findViewById(R.id.image1);
				holder.image2 = (ImageView) convertView
						.findViewById(R.id.image2);
				holder.image3 = (ImageView) convertView
						.findViewById(R.id.image3);
				holder.tv_budao = (TextView) convertView
						.findViewById(R.id.tv_budao);
				holder.tv_by = (TextView) convertView.findViewById(R.id.tv_by);
				holder.image_site = (ImageView) convertView
						.findViewById(R.id.image_site);
				holder.tv_xinjiang = (TextView) convertView
						.findViewById(R.id.tv_xinjiang);
				holder.image_fenxiang = (ImageView) convertView
						.findViewById(R.id.image_fenxiang);
				holder.tv_fenxiang = (TextView) convertView
						.findViewById(R.id.tv_fenxiang);
				holder.image_zan = (ImageView) convertView
						.findViewById(R.id.image_zan);
				holder.tv_zan = (TextView) convertView
						.findViewById(R.id.tv_zan);
				holder.image_pinglun = (ImageView) convertView
						.findViewById(R.id.image_pinglun);
				holder.tv_pinglun = (TextView) convertView
						.findViewById(R.id.tv_pinglun);
				holder.tv_youji_shanchu = (TextView) convertView
						.findViewById(R.id.tv_youji_shanchu);
				holder.ll_homepage_pinglun = (LinearLayout) convertView
						.findViewById(R.id.ll_homepage_pinglun);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A recycled row still shows the previous item's values, so every field is set again
			// below and the pictures are emptied first.
			BitmapDownloaderTask.clear(holder.image1);
			BitmapDownloaderTask.clear(holder.image2);
			BitmapDownloaderTask.clear(holder.image3);
			final TravelListInfo tli = list.get(position);
			// May be an empty list when parsing failed in bindTrip; the loop then places no
			// pictures and the slots stay cleared.
			List<HashMap<String, Object>> lstPic = tli.getPicList();

			holder.tv_naxie.setText(tli.getTravelName().toString());
			holder.tv_xinjiang.setText(tli.getCity().toString());
			holder.tv_zan.setText(tli.getPraiseNum().toString());
			holder.tv_pinglun.setText(tli.getCommentNum().toString());
			holder.tv_by.setText(tli.getUserName().toString());
			// The first detail entry's content is used as the summary; an empty detailList shows none.
			holder.tv_budao.setText(tli.getDetailList().isEmpty() ? "" : tli.getDetailList().get(0).get("content")
					.toString());

			// Each picture entry's positionOrder picks the slot: "1" goes to image1, "2" to
			// image2, "3" to image3, and any other value is ignored.
			for (int i = 0; i < lstPic.size(); i++) {
				if ("1".equals(lstPic.get(i).get("positionOrder").toString())) {
					// If ImageHelper gives a non-empty name for which a file exists, the bitmap is
					// read from that file; otherwise the picture is downloaded.
					String imagepath1 = ImageHelper.getInstance().getImageName(
							tli.getPicList().get(i).get("picture").toString());
					// 如果图片地址不为空，而且图片已经存在情况下，直接显示图片。
					if (imagepath1 != null && !imagepath1.isEmpty()
							&& ImageHelper.getInstance().existsFile(imagepath1)) {
						holder.image1.setImageBitmap(ImageHelper.getInstance()
								.getBitmap(imagepath1));
					} else {
						// The download URL is SERVICE_IMAGE_URL followed by the entry's picture
						// value, e.g. the prefix plus "a.jpg".
						String url_1 = HttpPaseInfo.SERVICE_IMAGE_URL
								+ tli.getPicList().get(i).get("picture")
										.toString();
						BitmapDownloaderTask task = new BitmapDownloaderTask(
								holder.image1);
						List<String> imagePaths = new ArrayList<String>();// 待下载图片list
						// The URL goes first, followed by four empty strings, and the whole list
						// is passed to execute.
						imagePaths.add(url_1);
						imagePaths.add("");
						imagePaths.add("");
						imagePaths.add("");
						imagePaths.add("");
						task.execute(imagePaths);
					}
				} else if ("2".equals(lstPic.get(i).get("positionOrder").toString())) {
					String imagepath1 = ImageHelper.getInstance().getImageName(
							tli.getPicList().get(i).get("picture").toString());
					if (imagepath1 != null && !imagepath1.isEmpty()
							&& ImageHelper.getInstance().existsFile(imagepath1)) {
						holder.image2.setImageBitmap(ImageHelper.getInstance()
								.getBitmap(imagepath1));
					} else {
						String url_1 = HttpPaseInfo.SERVICE_IMAGE_URL
								+ tli.getPicList().get(i).get("picture")
										.toString();
						BitmapDownloaderTask task = new BitmapDownloaderTask(
								holder.image2);
						List<String> imagePaths = new ArrayList<String>();// 待下载图片list
						imagePaths.add(url_1);
						imagePaths.add("");
						imagePaths.add("");
						imagePaths.add("");
						imagePaths.add("");
						task.execute(imagePaths);
					}
				} else if ("3".equals(lstPic.get(i).get("positionOrder").toString())) {
					String imagepath1 = ImageHelper.getInstance().getImageName(
							tli.getPicList().get(i).get("picture").toString());
					if (imagepath1 != null && !imagepath1.isEmpty()
							&& ImageHelper.getInstance().existsFile(imagepath1)) {
						holder.image3.setImageBitmap(ImageHelper.getInstance()
								.getBitmap(imagepath1));
					} else {
						String url_1 = HttpPaseInfo.SERVICE_IMAGE_URL
								+ tli.getPicList().get(i).get("picture")
										.toString();
						BitmapDownloaderTask task = new BitmapDownloaderTask(
								holder.image3);
						List<String> imagePaths = new ArrayList<String>();// 待下载图片list
						imagePaths.add(url_1);
						imagePaths.add("");
						imagePaths.add("");
						imagePaths.add("");
						imagePaths.add("");
						task.execute(imagePaths);
					}
				}
			}
			// Replaced on every getView call. It comments on this row's note, as the home list does.
			holder.ll_homepage_pinglun
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent();
							it.putExtra("type", "shouye");
							// tli is final, so each listener sends the travelId of the row it was
							// set for.
							it.putExtra("travelId", tli.getTravelId());
							it.setAction("com.beltenix.mall.trip.TripPinglun");
							startActivity(it);

						}
					});

			return convertView;
		}

	}

	/**
	 * Adapter over picture path strings: each row shows one picture, read from a stored file when
	 * present and downloaded otherwise.
	 */
	private class ImgAdapter extends BaseAdapter {
		private List<String> list;

		public ImgAdapter(List<String> list) {
			this.list = list;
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

		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			LordImgHolder lordImgHolder;
			// A new row builds a LordImgHolder, which stores itself as the tag, so the getTag
			// below works for both new and recycled rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyYouJi.this).inflate(
						R.layout.item_activity_publis_photo, null);
				lordImgHolder = new LordImgHolder(convertView);
			}
			lordImgHolder = (LordImgHolder) convertView.getTag();

			// The path serves both as the key for ImageHelper and, without any prefix, as the
			// download URL.
			String ImagePath = list.get(position);

			// 检查图片是否存在。
			String imagepath = ImageHelper.getInstance().getImageName(
					ImagePath);
			if (imagepath != null && !imagepath.isEmpty()
					&& ImageHelper.getInstance().existsFile(imagepath)) {
				lordImgHolder.ivShow.setImageBitmap(ImageHelper.getInstance()
						.getBitmap(imagepath));
			} else {
				// 加载网络图片。
				BitmapDownloaderTask task = new BitmapDownloaderTask(
						lordImgHolder.ivShow);
				// Here the path goes first, followed by three empty strings.
				List<String> imagePaths = new ArrayList<String>();
				imagePaths.add(ImagePath);
				imagePaths.add("");
				imagePaths.add("");
				imagePaths.add("");
				task.execute(imagePaths);
			}

			return convertView;
		}

		/**
		 * Holds the single image view of a row; its constructor sets itself as the row's tag,
		 * which getView relies on.
		 */
		private class LordImgHolder {
			private ImageView ivShow;

			public LordImgHolder(View convertView) {
				this.ivShow = (ImageView) convertView
						.findViewById(R.id.iv_item_activity_publish_phote);
				convertView.setTag(this);
			}
		}
	}

	/*
	 * 组件内部类。
	 */
	private final class ViewHolder {
		/**
		 * Views of one row, looked up once at inflation and reached again through the row's tag.
		 */
		private TextView tv_naxie;
		private ImageView image1;
		private ImageView image2;
		private ImageView image3;
		private TextView tv_budao;
		private TextView tv_by;
		private ImageView image_site;
		private TextView tv_xinjiang;
		private ImageView image_fenxiang;
		private TextView tv_fenxiang;
		private ImageView image_zan;
		private TextView tv_zan;
		private ImageView image_pinglun;
		private TextView tv_pinglun;
		private TextView tv_youji_shanchu;
		private LinearLayout ll_homepage_pinglun;

	}

}
