/*
 * Shows one travel note picked by the travelId extra. A worker thread posts that id as JSON,
 * parses the reply into listTravelInfo, and then posts two messages to the main-thread handler.
 * The handler fills the header from record 0 and rebuilds a list of rows, each row holding text
 * and a grid of pictures. The comment, share and praise buttons first check login and otherwise
 * offer a sign-in dialog, and a successful praise reruns the whole fetch so the counts refresh.
 * Sharing goes through one Umeng social service whose platform handlers and per-platform content
 * are registered before its share panel opens.
 */
package com.beltenix.mall.trip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenix.mall.entity.TravelListInfo;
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
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游记详情界面
 * 
 */
public class TripDetail extends Activity {

	// 消息类型
	private static final int UPDATE_SHOW_TRAVEL_INFO = 1;
	/**
	 * Posted second after each fetch, so the list is rebuilt after the header is filled.
	 */
	private static final int UPDATE_TRAVEL_NOTE_INFO = 2;
	private static final int UPDATE_ADD_PRAISE_SUC = 3;
	private static final int UPDATE_ADD_PRAISE_FAIL = 4;

	private List<HashMap<String, Object>> listDetail;
	private List<HashMap<String, Object>> listPic;
	/**
	 * Picture URLs of the row that MyAdapter bound most recently; the next bound row replaces it.
	 */
	private ArrayList<String> listPicList;
	private ListView list_trip_detail;// 显示游记列表
	private TextView title_bar_left_tv, title_bar_title_txt,
			tv_xiangqing_name, tv_xiangqinguser, tv_xiangqingsite,
			tv_xiangqingtime, tv_trip_pinglun, tv_trip_zan;
	private LinearLayout title_bar_left_layout, ll_homepage_zan,
			ll_trip_pinglun, ll_fenxiang;
	private FrameLayout title_bar_right_layout;
	private ImageView title_bar_left_img, image_youji;
	private String travelId;
	/**
	 * Records from the last successful fetch: null until then, and left as is when a later fetch
	 * fails.
	 */
	private ArrayList<HashMap<String, Object>> listTravelInfo;
	/**
	 * Rows built by bindListTravelInfo and handed to MyAdapter.
	 */
	private List<TravelListInfo> listTravelListInfo;// 一个封装类List集合
	/**
	 * Result of the last praise request, written on the worker thread.
	 */
	private boolean flag = false;
	/**
	 * The social service is looked up by its descriptor string; every handler and share content in
	 * this class is registered on it.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trip_detail);
		// The launching intent must carry a travelId string; it is read once and reused by the
		// fetch, the praise request and the comment screen.
		travelId = getIntent().getStringExtra("travelId").toString();// 获取游记ID
		// Views must be bound before setOnListener, which writes the titles and attaches listeners
		// to them.
		find();// 获取控件
		setOnListener();// 设置点击事件并获取数据

	}

	/**
	 * 获取对应控件
	 */
	private void find() {
		ll_trip_pinglun = (LinearLayout) findViewById(R.id.ll_trip_pinglun);// 评论
		list_trip_detail = (ListView) findViewById(R.id.list_trip_detail);// 显示游记列表
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);// 标题
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);// 标题
		title_bar_left_img = (ImageView) findViewById(R.id.title_bar_left_img);// 返回按钮
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);// 标题栏左侧

		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		image_youji = (ImageView) findViewById(R.id.image_youji);// 游记头像
		tv_xiangqing_name = (TextView) findViewById(R.id.tv_xiangqing_name);// 游记名称
		tv_xiangqinguser = (TextView) findViewById(R.id.tv_xiangqinguser);// 用户名
		tv_xiangqingsite = (TextView) findViewById(R.id.tv_xiangqingsite);// 城市
		tv_xiangqingtime = (TextView) findViewById(R.id.tv_xiangqingtime);// 时间
		tv_trip_pinglun = (TextView) findViewById(R.id.tv_trip_pinglun);// 评论数量
		ll_fenxiang = (LinearLayout) findViewById(R.id.ll_fenxiang);// 分享

		ll_homepage_zan = (LinearLayout) findViewById(R.id.ll_homepage_zan);// 赞
		tv_trip_zan = (TextView) findViewById(R.id.tv_trip_zan);// 赞的数量
	}

	/**
	 * 设置点击事件
	 */

	@SuppressLint("NewApi")
	private void setOnListener() {

		title_bar_left_tv.setText("返回");// 标题栏左侧显示“返回”
		title_bar_title_txt.setText("游记详情");
		// Registers the platform handlers first, then the per-platform share texts, all on
		// mController.
		configPlatforms();// 设置分享平台
		setShareContent();// 分享内容

		// 点击返回按钮
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();// 返回上一层
			}
		});
		// The fetch starts before the remaining listeners are attached; its results arrive as
		// handler messages on the main thread, which run only after onCreate returns.
		newThread();// 新线程

		// 点击游记头像进入好友空间
		image_youji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Record 0 of listTravelInfo is there only after the background fetch has
				// succeeded with a non-empty list; until then the tap does nothing.
				if (listTravelInfo == null) {
					return;
				}
				Intent it = new Intent();
				it.putExtra("s", "b");
				it.setAction("com.beltenix.mall.myspace.FriendSpace");
				it.putExtra("attUserId", listTravelInfo.get(0).get("userId")
						.toString());
				it.putExtra("userName", listTravelInfo.get(0).get("userName")
						.toString());
				it.putExtra("headimg", listTravelInfo.get(0).get("headImg")
						.toString());
				startActivity(it);
			}
		});
		// 游记详情的评论
		ll_trip_pinglun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否登陆
				if (!DemoHXSDKHelper.getInstance().isLogined()) {
					AlertDialog.Builder ad = new AlertDialog.Builder(
							TripDetail.this);
					ad.setTitle("未登录");
					ad.setMessage("是否前往登录？");
					ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(TripDetail.this,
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

					Intent it = new Intent();
					// Opens the comment screen by action string, passing the same travelId and the
					// type value shouye.
					it.putExtra("type", "shouye");
					it.putExtra("travelId", travelId);
					it.setAction("com.beltenix.mall.trip.TripPinglun");
					startActivity(it);
				}
			}
		});

		// 游记详情的分享
		ll_fenxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 判断是否登陆
				if (!DemoHXSDKHelper.getInstance().isLogined()) {
					AlertDialog.Builder ad = new AlertDialog.Builder(
							TripDetail.this);
					ad.setTitle("未登录");
					ad.setMessage("是否前往登录？");
					ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(TripDetail.this,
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
					// Registers the handlers again and opens the share panel, for a logged-in user
					// only.
					addCustomPlatforms();
				}
			}
		});

		// 游记详情的赞功能
		ll_homepage_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 判断是否登陆
				if (!DemoHXSDKHelper.getInstance().isLogined()) {
					AlertDialog.Builder ad = new AlertDialog.Builder(
							TripDetail.this);
					ad.setTitle("未登录");
					ad.setMessage("是否前往登录？");
					ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(TripDetail.this,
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

					// The request runs off the main thread; its outcome comes back as
					// UPDATE_ADD_PRAISE_SUC or UPDATE_ADD_PRAISE_FAIL.
					newPraiseThread();

				}
			}
		});

	}

	/**
	 * Each tap starts a new thread, so repeated taps send repeated praise requests.
	 */
	protected void newPraiseThread() {
		new Thread() {
			public void run() {
				addTravelPraiseInfo();// 游记点赞
											
			}
		}.start();

	}

	/**
	 * 点赞
	 */
	private void addTravelPraiseInfo() {
		// The user id comes from the user preferences file; if none was saved, an empty string is
		// sent.
		SharedPreferences user_status = getSharedPreferences("user", MODE_PRIVATE);
		String userId = user_status.getString("userId", "");// 获取保存的userId
		Map<String, Object> requestParam = new HashMap<String, Object>();// 建立要传入的map
		requestParam.put("userId", userId);
		requestParam.put("travelId", travelId);
		// getSomthing returns a boolean that is kept in flag and chooses the message: true posts
		// the success message, false the failure one.
		flag = HttpConnection.getResult().getSomthing(
				(HashMap<String, Object>) requestParam,
				HttpPaseInfo.ADD_TRAVEL_PRAISE_INFO);
		if (flag) {
			sendMsg(UPDATE_ADD_PRAISE_SUC, null);
		} else {
			sendMsg(UPDATE_ADD_PRAISE_FAIL, null);
		}

	}

	/**
	 * 添加分享内容
	 */
	private void setShareContent() {

		// Each content object below that is passed to setShareMedia becomes that platform's share
		// text. The WeChat, circle, QZone and QQ entries use the local drawable as their image.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		UMImage urlImage = new UMImage(this, R.drawable.boluoyouji2);

		UMVideo video = new UMVideo(
				"http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
		video.setTitle("分享视频");
		video.setThumb(urlImage);

		UMusic uMusic = new UMusic(
				"http://music.huoxing.com/upload/20130330/1364651263157_1085.mp3");
		uMusic.setAuthor("umeng");
		uMusic.setTitle("天籁之音");
		uMusic.setThumb(urlImage);

		WeiXinShareContent weixinContent = new WeiXinShareContent();

		weixinContent.setShareContent("欢迎前往下载菠萝游记App,更多精彩,敬请期待...，微信");
		weixinContent.setTitle("分享-微信");
		weixinContent.setTargetUrl("http://www.umeng.com");
		weixinContent.setShareMedia(urlImage);
		mController.setShareMedia(weixinContent);

		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent("欢迎前往下载菠萝游记App,更多精彩,敬请期待...，朋友圈");
		circleMedia.setTitle("分享-朋友圈");
		circleMedia.setShareImage(urlImage);
		circleMedia.setTargetUrl("http://www.umeng.com");
		mController.setShareMedia(circleMedia);

		UMImage localImage = new UMImage(this, R.drawable.boluoyouji2);
		localImage
				.setTargetUrl("http://www.umeng.com/images/pic/social/integrated_3.png");

		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent("欢迎前往下载菠萝游记App,更多精彩,敬请期待... -- QZone");
		qzone.setTargetUrl("http://www.umeng.com/social");
		qzone.setTitle("分享");
		qzone.setShareImage(urlImage);
		mController.setShareMedia(qzone);

		video.setThumb(new UMImage(this, BitmapFactory.decodeResource(
				getResources(), R.drawable.boluoyouji2)));

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent("欢迎前往下载菠萝游记App,更多精彩,敬请期待...-- QQ");
		qqShareContent.setTitle("分享");
		qqShareContent.setShareImage(urlImage);
		qqShareContent.setTargetUrl("http://www.umeng.com/social");
		mController.setShareMedia(qqShareContent);

		UMVideo umVideo = new UMVideo(
				"http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
		umVideo.setThumb("http://www.umeng.com/images/pic/home/social/img-1.png");
		umVideo.setTitle("分享");

		// The Tencent Weibo entry carries text only, with no image or target URL.
		TencentWbShareContent tencent = new TencentWbShareContent();
		tencent.setShareContent("欢迎前往下载菠萝游记App,更多精彩,敬请期待...，腾讯微博");
		mController.setShareMedia(tencent);

	}

	/**
	 * 配置分享平台参数
	 */
	private void configPlatforms() {

		// 添加新浪SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 添加腾讯微博SSO授权
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		addQQQZonePlatform();

		addWXPlatform();

	}

	/**
	 * 添加可以直接弹出分享选择框的平台
	 * */
	protected void addCustomPlatforms() {

		// 添加微信、微信朋友圈平台
		addWXPlatform();

		addQQQZonePlatform();

		// setPlatforms fixes which platforms the panel lists, in this order; openShare then shows
		// the panel over this activity.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
		mController.openShare(this, false);
	}

	/**
	 * Registers the QQ and QZone SSO handlers with the same app id and key; the QQ handler also
	 * gets its target URL here.
	 */
	private void addQQQZonePlatform() {
		// 添加QQ、QZone平台
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(TripDetail.this,
				appId, appKey);
		qqSsoHandler.setTargetUrl("http://www.umeng.com");
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(TripDetail.this,
				appId, appKey);
		qZoneSsoHandler.addToSocialSDK();

	}

	/**
	 * 添加微信平台
	 */
	private void addWXPlatform() {
		String appId = "YOUR_WX_APP_ID";
		String appSecret = "YOUR_WX_APP_SECRET";

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(TripDetail.this, appId,
				appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(TripDetail.this, appId,
				appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * 启动新线程
	 */
	private void newThread() {
		// Both messages are posted after the fetch, whether or not it succeeded, and the handler
		// checks listTravelInfo itself. The queue delivers them in order, so the header is filled
		// before the list.
		new Thread() {
			public void run() {
				getTravelNoteInfo();
				sendMsg(UPDATE_SHOW_TRAVEL_INFO, null);// 发送显示游记头部信息的消息
				sendMsg(UPDATE_TRAVEL_NOTE_INFO, null);// 发送更新游记列表的消息

			};
		}.start();

	}

	/**
	 * 获取游记详情的数据
	 */
	protected void getTravelNoteInfo() {
		// Runs on the worker thread started by newThread, since the request and parsing happen
		// here before any message is posted.
		HttpUtil handler = new HttpUtil();
		String function = HttpPaseInfo.GET_TRAVEL_NOTE_INFO;

		Map<String, Object> requestParam = new HashMap<String, Object>();// 建立要传入的map
		requestParam.put("travelId", travelId);
		JSONObject params = new JSONObject(requestParam);

		try {
			// A failed send is only logged; getResponse then decides the outcome.
			handler.sendHttpPost(function, params.toString());// 调用网络请求
		} catch (CustomException e) {
			e.printStackTrace();
		}
		String response = handler.getResponse();// 返回请求
		// Starts empty, so a null reply or a decode failure leaves code null and skips the update.
		HashMap<String, String> map_custom = new HashMap<String, String>();

		if (response != null) {
			try {
				map_custom = JsonPackage.decodeResponse(response);
			} catch (CustomException e) {
				e.printStackTrace();
			}
		}
		String code = map_custom.get(HttpPaseInfo.RESULT_CODE);
		// Only result code "0" counts as success. For example, a reply with code "1", or a note
		// list of "[]", leaves listTravelInfo as it was, so a reload that fails after a praise
		// keeps the earlier data on screen.
		if ("0".equals(code)) {
			String result_common_info = map_custom.get(HttpPaseInfo.RESULT_TRAVEL_INFO);
			if (result_common_info != null
					&& !("[]".equals(result_common_info))) {
				List<HashMap<String, Object>> mapList;
				try {
					mapList = JsonPackage.getList(result_common_info);
				} catch (CustomException e) {
					e.printStackTrace();
					return;
				}

				if (mapList != null && !("[]".equals(mapList))) {
					// Replaced on the worker thread and read afterwards by the main-thread handler
					// through the posted messages.
					listTravelInfo = (ArrayList<HashMap<String, Object>>) mapList;
					Log.i("ssss", "listTravelInfo" + listTravelInfo);
				}

			}
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so every message, including
	 * those sent from worker threads, is handled on the UI thread, where views may be changed.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Runs after UPDATE_SHOW_TRAVEL_INFO because newThread posts it second.
			case UPDATE_TRAVEL_NOTE_INFO:
				bindListTravelInfo();// 添加数据
				break;
			case UPDATE_SHOW_TRAVEL_INFO:// 游记头部新数据
				// Skips the header when no fetch has succeeded, leaving the layout's defaults in
				// place.
				if (listTravelInfo == null || listTravelInfo.isEmpty()) {
					break;
				}
				tv_xiangqing_name.setText(listTravelInfo.get(0)
						.get("travelName").toString()); // 游记名字
				tv_xiangqinguser.setText(listTravelInfo.get(0).get("userName")
						.toString()); // 游记用户名
				tv_xiangqingsite.setText(listTravelInfo.get(0).get("city")
						.toString()); // 游记城市
				tv_xiangqingtime.setText(listTravelInfo.get(0).get("createDate")
						.toString()); // 游记时间
				tv_trip_pinglun.setText(listTravelInfo.get(0).get("commentNum")
						.toString()); // 评论数量
				tv_trip_zan.setText(listTravelInfo.get(0).get("praiseNum")
						.toString());// 赞数量

				// 获取游记头像链接
				String headImg = listTravelInfo.get(0).get("headImg")
						.toString();
				// The header checks the cache by the raw headImg value, while the download
				// prepends SERVICE_IMAGE_URL. Four empty strings follow the URL here, one more
				// than in ImgAdapter.
				if (headImg != null && !headImg.isEmpty()
						&& ImageHelper.getInstance().existsFile(headImg)) {// 若存在
					image_youji.setImageBitmap(ImageHelper.getInstance()
							.getBitmap(headImg));
				} else {
					BitmapDownloaderTask task = new BitmapDownloaderTask(
							image_youji);
					List<String> paramsList = new ArrayList<String>();
					paramsList.add(HttpPaseInfo.SERVICE_IMAGE_URL
							+ listTravelInfo.get(0).get("headImg")
									.toString());
					paramsList.add("");
					paramsList.add("");
					paramsList.add("");
					paramsList.add("");
					task.execute(paramsList);
				}
				break;

			case UPDATE_ADD_PRAISE_SUC:
				Toast.makeText(TripDetail.this, "已点赞", Toast.LENGTH_SHORT).show();
				// postInvalidate only redraws the button; the new praise count comes from the
				// reload below.
				ll_homepage_zan.postInvalidate();// 刷新赞按钮
				newThread();// reloads the note, so tv_trip_zan shows the new count
				break;
			case UPDATE_ADD_PRAISE_FAIL:
				// The same toast is shown whatever made the request return false.
				Toast.makeText(TripDetail.this, "失败", Toast.LENGTH_SHORT).show();
				break;

			}
		}

	};

	/**
	 * 发送消息
	 */
	protected void sendMsg(int what, Object list) {
		// obj is null in every call in this class; the handler reads only what.
		Message msg = new Message();
		msg.what = what;
		msg.obj = list;
		handler.sendMessage(msg);

	}

	/**
	 * 添加数据
	 */
	protected void bindListTravelInfo() {
		// Does nothing when there are no records, keeping any adapter already set.
		if (listTravelInfo != null && listTravelInfo.size() >= 1) {
			listTravelListInfo = new ArrayList<TravelListInfo>();
			// A record whose lists fail to parse gets empty ones.
			listDetail = new ArrayList<HashMap<String, Object>>();
			listPic = new ArrayList<HashMap<String, Object>>();
			// Each record becomes one TravelListInfo row, built from its detailList and picList
			// JSON strings.
			for (HashMap<String, Object> travel : listTravelInfo) {
				TravelListInfo travelInfo = new TravelListInfo();
				try {
					listDetail = JsonPackage.getList(travel.get("detailList")
							.toString());// 游记详情
					listPic = JsonPackage.getList(travel.get("picList")
							.toString());// 游记图片
				} catch (CustomException e) {
					e.printStackTrace();
					listDetail = new ArrayList<HashMap<String, Object>>();
					listPic = new ArrayList<HashMap<String, Object>>();
				}

				travelInfo.setDetailList(listDetail);
				travelInfo.setPicList(listPic);

				listTravelListInfo.add(travelInfo);

			}
			// 设置适配器
			list_trip_detail.setAdapter(new MyAdapter(TripDetail.this,
					listTravelListInfo));
		}
	}

	/**
	 * 我的适配器
	 * 
	 */
	class MyAdapter extends BaseAdapter {

		private Context mContext;
		private List<TravelListInfo> list;

		public MyAdapter(Context mContext, List<TravelListInfo> list) {
			super();
			this.mContext = mContext;
			this.list = list;
		}

		/**
		 * 获取ListView列表项总数
		 */
		@Override
		public int getCount() {
			// One row per record in listTravelInfo.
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
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder = null;
			// A recycled row view already carries its ViewHolder in its tag, so the view lookups
			// run only for new views.
			if (arg1 == null) {
				holder = new ViewHolder();

				arg1 = LayoutInflater.from(mContext).inflate(
						R.layout.trip_detail_item, null);
				holder.tv_youjidetail_naxie = (TextView) arg1
						.findViewById(R.id.tv_youjidetail_naxie);// 游记内容
				holder.grid_trip_detail = (GridView) arg1
						.findViewById(R.id.grid_trip_detail);
				arg1.setTag(holder);

			} else {
				holder = (ViewHolder) arg1.getTag();
			}

			TravelListInfo bean = list.get(arg0);
			List<HashMap<String, Object>> lstPic = bean.getPicList();// 取游记图片
			// The field is replaced on every row, so the click listener captures this row's list
			// in rowPicList instead. For example, row 0 holds three pictures and row 1 two; after
			// row 1 binds, a tap on row 0's third picture still sends currentIndex 2 with row 0's
			// three URLs.
			listPicList = new ArrayList<String>();
			for (HashMap<String, Object> mapPic : lstPic) {
				listPicList.add(HttpPaseInfo.SERVICE_IMAGE_URL + mapPic.get("picture").toString());
			}
			final ArrayList<String> rowPicList = listPicList;
			// A new grid adapter is set each time, so a recycled row never keeps the previous
			// row's pictures.
			holder.grid_trip_detail.setAdapter(new ImgAdapter(listPicList));

			// //////////////////点击图片显示大图////////////////////////////////
			holder.grid_trip_detail
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {

							Intent it = new Intent(TripDetail.this,
									ShowImageDetail.class);
							// arg2 is the tapped grid position, which is also the index into the
							// URL list sent with it.
							it.putExtra("currentIndex", arg2);
							it.putExtra("urls", rowPicList);

							startActivity(it);

						}
					});

			// Only the first detail entry's content is shown; a record with none shows no text.
			holder.tv_youjidetail_naxie.setText(bean.getDetailList().isEmpty() ? "" : bean.getDetailList().get(0)
					.get("content").toString()); // 游记详情
			return arg1;
		}
	}

	/**
	 * Holds the two views of a list row, so recycled rows skip findViewById.
	 */
	private final class ViewHolder {
		private TextView tv_youjidetail_naxie;// 游记内容
		private GridView grid_trip_detail;
	}

	/**
	 * 图片适配器
	 */

	private class ImgAdapter extends BaseAdapter {

		/**
		 * Full image URLs, one per grid cell.
		 */
		private List<String> list;

		public ImgAdapter(List<String> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ImgHolder holder;

			if (arg1 == null) {

				arg1 = LayoutInflater.from(TripDetail.this).inflate(
						R.layout.item_activity_publis_photo, null);

				// The holder's constructor stores itself as the view's tag, which the recycled
				// branch relies on.
				holder = new ImgHolder(arg1);

			} else {
				holder = (ImgHolder) arg1.getTag();
			}

			// 加载游记图片
			String imageNameUrl = list.get(arg0);
			Log.i("sssss", "list" + list);
			// The URL is mapped to a cache name first. The cached bitmap is used when that file
			// exists; otherwise the full URL is downloaded into the cell's ImageView.
			imageNameUrl = ImageHelper.getInstance().getImageName(imageNameUrl);
			if (imageNameUrl != null && !imageNameUrl.isEmpty()
					&& ImageHelper.getInstance().existsFile(imageNameUrl)) {// 若存在
				holder.ivShow.setImageBitmap(ImageHelper.getInstance()
						.getBitmap(imageNameUrl));
			} else {
				BitmapDownloaderTask task = new BitmapDownloaderTask(
						holder.ivShow);
				List<String> paramsList = new ArrayList<String>();
				// Picture entries already carry the SERVICE_IMAGE_URL prefix, and three empty
				// strings follow the URL.
				paramsList.add(list.get(arg0));
				paramsList.add("");
				paramsList.add("");
				paramsList.add("");
				task.execute(paramsList);
			}

			return arg1;
		}

		private class ImgHolder {
			private ImageView ivShow;

			public ImgHolder(View arg1) {
				ivShow = (ImageView) arg1
						.findViewById(R.id.iv_item_activity_publish_phote);// 游记图片
				arg1.setTag(this);
			}
		}
	}

}
