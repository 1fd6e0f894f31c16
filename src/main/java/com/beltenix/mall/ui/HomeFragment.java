/*
 * Builds the home tab: an auto-advancing banner of ads above a list of hot travel notes, each
 * fetched on a background thread and bound on the main thread. onActivityCreated looks up the
 * views, starts both fetches, then wires the title bar, the share setup and the list clicks.
 * Worker threads store parsed rows in listData and listTravel and post numbered messages to
 * handler. The handler binds those rows, shows praise results, and re-posts a 3000 ms tick that
 * turns the banner. Each list row offers comment, praise and share actions behind a login check,
 * and praising or returning from comments reloads the notes without starting a second timer.
 */
package com.beltenix.mall.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenix.mall.entity.AdInfo;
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

@SuppressLint("NewApi")
public class HomeFragment extends Fragment {

	private TextView title_bar_left_tv;
	private TextView title_bar_right_txt;
	private TextView title_bar_title_txt;
	private FrameLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private ListView list_view;
	private TextView tv_hot;
	private ViewPager viewPager;//轮播
	private LinearLayout ll_home_page;
	private ScrollView sv_container;
	private ViewGroup group;
	/**
	 * Ad entries in the same order as pageViews; the banner click handler looks up the ad id by
	 * page position here.
	 */
	private List<AdInfo> list;
	/**
	 * Raw ad rows written by the ad worker thread in getAdList and read on the main thread by
	 * bindAdList; stays null when the request or parse fails.
	 */
	private ArrayList<HashMap<String, Object>>listData = null;
	/**
	 * Dot indicators, one per ad; index i matches banner page i, with p1 marking the current page
	 * and p2 the others.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	/**
	 * Parsed notes backing the list; row clicks and praise requests look up the travel id here by
	 * row position.
	 */
	private ArrayList<TravelListInfo> listTravelListInfo;
	/**
	 * Raw hot-note rows written by getTravelNoteList on a worker thread; a reload that brings
	 * nothing new keeps the previous rows.
	 */
	private ArrayList<HashMap<String, Object>>listTravel = null;
	private MyAdapter myAdapter = null;
	/**
	 * Outcome of the last praise request, written on the praise worker thread.
	 */
	private boolean flag=false;
	private int oldPosition=0;
	private int currentItem;
	/**
	 * Banner pages, one ImageView per ad; null until bindAdList runs with data, which the carousel
	 * tick checks before turning a page.
	 */
	private ArrayList<View> pageViews;
	/**
	 * One social-service controller shared by configPlatforms, setShareContent and
	 * addCustomPlatforms, so all share setup lands on the same instance.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");
	/**
	 * Scratch holders reassigned for every note in bindGetTravelNoteList before being stored on
	 * it, so afterwards they hold the last note's lists.
	 */
	private List<HashMap<String, Object>>listDetail;
	private List<HashMap<String, Object>>listPic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The container is passed only for layout params; the fragment framework attaches the
		// returned view itself.
		View homeLayout = inflater.inflate(R.layout.home_page, container, false);
		return homeLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// find must run before setOnListener, which dereferences the views it looks up; both need
		// getView(), which onCreateView has produced by now.
		super.onActivityCreated(savedInstanceState);
		find();
		setOnListener();
	}

	/**
	 * Besides looking up views, starts both network loads, so fetches begin only once the views
	 * exist; their results reach the views solely through handler messages.
	 */
	private void find() {
		list_view = (ListView) getView().findViewById(R.id.list_view);
		tv_hot = (TextView) getView().findViewById(R.id.tv_hot);
		group = (ViewGroup) getView().findViewById(R.id.viewGroup);
		title_bar_left_tv = (TextView) getView().findViewById(R.id.title_bar_left_tv);
		title_bar_right_txt = (TextView) getView().findViewById(R.id.title_bar_right_txt);
		title_bar_title_txt = (TextView) getView().findViewById(R.id.title_bar_title_txt);
		title_bar_left_layout = (FrameLayout) getView().findViewById(R.id.title_bar_left_layout);
		title_bar_right_layout = (FrameLayout) getView().findViewById(R.id.title_bar_right_layout);
		ll_home_page = (LinearLayout) getView().findViewById(R.id.ll_home_page);
		viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
		sv_container = (ScrollView) getView().findViewById(R.id.sv_container);
		// Ads and notes load in parallel on separate threads, and neither waits for the other.
		adThread();
		hotThread(true);
	}

	/** carousel starts the carousel's timer; a reload of the notes passes false, so one timer runs. */
	private void hotThread(final boolean carousel) {
		new Thread(){
			public void run() {
				// The blocking request runs on this worker thread; the bind happens later on the
				// main thread through message 22.
				getTravelNoteList();
				// 切换的线程
				if (carousel) {
					// Queued ahead of message 22, so the first banner tick is handled at once on
					// the main thread and then repeats every 3000 ms.
					sendMsg(666666, null);
				}
				// 热门的线程
				sendMsg(22, null);
			};
		}.start();
	}

	/**
	 * Fetches the first ad page on a worker thread, then posts message 1 so bindAdList runs on the
	 * main thread; message 1 is sent even after a failed fetch, and bindAdList then returns early
	 * because listData is still null.
	 */
	private void adThread() {
		new Thread(){
			public void run() {
				getAdList("0");
				sendMsg(1, null);
			};
		}.start();
	}

	/**
	 * Blocking call made from hotThread's worker thread: it posts the note query as JSON, decodes
	 * the reply and, on success, replaces listTravel, touching no views.
	 */
	protected void getTravelNoteList() {
		SharedPreferences sp01 = getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// A user with no stored id is sent as an empty string.
		String userId = sp01.getString("userId", "");
		HttpUtil http = new HttpUtil();
		String functionId = HttpPaseInfo.GET_TRAVEL_NOTE_LIST;
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("num", "3");
		parameter.put("hotFlag", "1");
		parameter.put("condition", "ALL");
		parameter.put("userId", userId);
		parameter.put("cityId", "");
		// The parameter map becomes one JSON object string, sent as the request body together with
		// the function id.
		JSONObject jsonobj = new JSONObject(parameter);
		String functionDesc = jsonobj.toString();
		try {
			// A failed send is only logged; getResponse is still read below and the method carries
			// on with whatever it holds.
			http.sendHttpPost(functionId, functionDesc);
		} catch (CustomException e) {
			e.printStackTrace();
		}

		String response = http.getResponse();
		// Starts empty so that a null response or a decode error leaves resultCode null and
		// nothing is stored.
		Map<String, String> result = new HashMap<String, String>();

		try {
			if (response != null) {
				result = JsonPackage.decodeResponse(response);
			}
		} catch (CustomException e) {
			e.printStackTrace();
		}
		String resultCode = result.get(HttpPaseInfo.RESULT_CODE);
		if ("0".equals(resultCode)) {
			String errorCode = result.get("errorCode");
			// Each of these two error codes posts its own message code and leaves listTravel
			// unchanged.
			if ("E20001".equals(errorCode)) {
				sendMsg(11, null);
			} else if ("E20002".equals(errorCode)) {
				sendMsg(44, null);
			} else {
				String listResult = result
						.get(HttpPaseInfo.RESULT_TRAVEL_LIST);
				// An empty JSON array is treated as no data, keeping the previous listTravel.
				if(listResult!=null && !"[]".equals(listResult)){					
					List<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();
					try {
						resultList = JsonPackage.getList(listResult);
					} catch (CustomException e) {
						// A parse failure returns without touching listTravel.
						e.printStackTrace();
						return;
					}
					if (resultList != null && !"[]".equals(resultList)) {
						listTravel = (ArrayList<HashMap<String, Object>>) resultList;
					}
				}
			}
		}
	}

	/**
	 * Same request and decode shape as getTravelNoteList, but for ads: the argument is sent as the
	 * page parameter (adThread passes "0") and success stores the rows in listData.
	 */
	protected void getAdList(String string) {
		HttpUtil http = new HttpUtil();
		String functionId = HttpPaseInfo.GET_AD_LIST_URL;
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("page", string);
		JSONObject jsonobj = new JSONObject(parameter);
		String functionDesc = jsonobj.toString();
		try {
			http.sendHttpPost(functionId, functionDesc);
		} catch (CustomException e) {
			e.printStackTrace();
		}

		String response = http.getResponse();
		Map<String, String> result = new HashMap<String, String>();

		try {
			if (response != null) {
				result = JsonPackage.decodeResponse(response);
			}
		} catch (CustomException e) {
			e.printStackTrace();
		}
		String resultCode = result.get(HttpPaseInfo.RESULT_CODE);
		// No error-code branch here; any result code other than "0" leaves listData as it was.
		if ("0".equals(resultCode)) {
			String listResult = result.get(HttpPaseInfo.RESULT_AD_LIST);
			if(listResult!=null && !"[]".equals(listResult)){
				List<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();
				try {
					resultList = JsonPackage.getList(listResult);
				} catch (CustomException e) {
					e.printStackTrace();
					return;
				}
				if (resultList != null && !"[]".equals(resultList)) {
					listData = (ArrayList<HashMap<String, Object>>) resultList;
				}
			}
		}
	}

	/**
	 * handler is built with the no-argument Handler constructor, so it runs messages on the looper
	 * of the thread that constructed the fragment; worker threads use this to get their results
	 * bound there.
	 */
	protected void sendMsg(int what, Object obj) {
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		handler.sendMessage(message);
	}

	/**
	 * Codes 1 and 22 bind the fetched data, 2 and 4 come from the praise thread in MyAdapter, and
	 * 666666 is the self-repeating banner tick.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Once the fragment has left its activity, replies and carousel ticks are dropped,
			// which also ends the carousel.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				bindAdList();
				break;
			case 22:
				bindGetTravelNoteList();
				break;
			case 2:
				Toast.makeText(getActivity(), "已点赞", Toast.LENGTH_SHORT).show();
				// Refetches the notes so the praise count shown matches the server's.
				hotThread(false);
				break;
			case 4:
				Toast.makeText(getActivity(), "失败", Toast.LENGTH_SHORT).show();
				break;
				case 666666:
				// Until the ads are bound the tick only waits for them.
				if(pageViews==null || pageViews.size()<1){
					this.sendEmptyMessageDelayed(666666, 3000);
					return;
				}
				// Wraps to the first page after the last: with 4 pages, current 3 gives next 0 and
				// current 1 gives next 2.
				int totalNums = pageViews.size();
				int currNums=viewPager.getCurrentItem();
				int nextNums=0;
				if((currNums+1)==totalNums){
					nextNums=0;
				}else{
					nextNums=currNums+1;
				}
				// true animates the scroll; onPageSelected then moves the highlighted dot.
				viewPager.setCurrentItem(nextNums, true);
				// Re-posts this message every 3000 ms, so the carousel keeps advancing on its own
				// while the fragment is attached.
				this.sendEmptyMessageDelayed(666666, 3000);
				break;
			}
		}
	};

	/**
	 * Main-thread bind for message 1: builds one banner page and one AdInfo per ad row in the same
	 * order, installs the pager adapter, and adds one dot per ad to group.
	 */
	protected void bindAdList() {
		// Nothing is built when the fetch failed or returned no rows, so pageViews stays null and
		// the carousel tick keeps waiting.
		if (listData == null) {
			return;
		}
		int count = listData.size();
		if (count < 1) {
			return;
		}
		
		pageViews = new ArrayList<View>();
		list=new ArrayList<AdInfo>();
		for (HashMap<String, Object> object : listData) {
			AdInfo adInfo=new AdInfo();
			// Each row must carry adId and picture; a missing key makes toString() throw here on
			// the main thread.
			adInfo.setAd_id(object.get("adId").toString());
			// AdInfo keeps the local image name derived by ImageHelper, while the page view is
			// given the raw picture path.
			adInfo.setPicture(ImageHelper.getInstance().getImageName(object.get("picture").toString()));//图片
			list.add(adInfo);
			pageViews.add(loadViewPageImage(object.get("picture").toString()));
		}
		
		AdvAdapter adAdapter=new AdvAdapter(pageViews);
		viewPager.setAdapter(adAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		
		// Sized to the ad count so that it lines up index for index with the banner pages.
		imageViews = new ImageView[count];
		for (int i = 0; i < count; i++) {
			imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each dot is spaced 20 pixels from the one before it.
			params.leftMargin = 20;
			imageViews[i] = imageView;
			// The first dot starts highlighted because the pager opens on page 0.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.p1);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.p2);
			}
			group.addView(imageViews[i], params);
		}
	}

	/**
	 * Main-thread bind for message 22: converts each raw note into a TravelListInfo, including its
	 * nested detail and picture lists, and gives the list a fresh MyAdapter.
	 */
	protected void bindGetTravelNoteList() {
		// With no notes loaded yet, the list is left as it is.
		if(listTravel==null || listTravel.size()<1){
			return;
		}
		listTravelListInfo=new ArrayList<TravelListInfo>();
		listDetail=new ArrayList<HashMap<String, Object>>();
		listPic=new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> object : listTravel) {
			TravelListInfo info=new TravelListInfo();
			info.setTravelName(object.get("travelName").toString());
			info.setUserName(object.get("userName").toString());
			info.setPraiseNum(object.get("praiseNum").toString());
			info.setCommentNum(object.get("commentNum").toString());
			info.setCity(object.get("city").toString());
			info.setTravelId(object.get("travelId").toString());
			info.setUserId(object.get("userId").toString());
			try {
				// detailList and picList arrive as JSON strings inside each row and are parsed
				// here; a parse failure gives that note empty lists instead of dropping it.
				listDetail=JsonPackage.getList(object.get("detailList").toString());
				listPic=JsonPackage.getList(object.get("picList").toString());
			} catch (CustomException e) {
				e.printStackTrace();
				listDetail=new ArrayList<HashMap<String, Object>>();
				listPic=new ArrayList<HashMap<String, Object>>();
			}
			info.setDetailList(listDetail);
			info.setPicList(listPic);
			listTravelListInfo.add(info);
		}
		myAdapter = new MyAdapter(getActivity(), listTravelListInfo);
		list_view.setAdapter(myAdapter);
		sv_container.smoothScrollTo(0, 0);
	}

	/**
	 * Returns a full-size banner page at once: if ImageHelper already has a file under the derived
	 * name it is decoded now, otherwise a BitmapDownloaderTask is started for the image server
	 * URL.
	 */
	private ImageView loadViewPageImage(String picture) {
		ImageView image = new ImageView(getActivity());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		String imageName = ImageHelper.getInstance().getImageName(picture);//图片
		if (imageName != null && !imageName.isEmpty()
				&& ImageHelper.getInstance().existsFile(imageName)) {
			Bitmap bitmap = ImageHelper.getInstance().getBitmap(imageName);
			image.setImageBitmap(bitmap);
		} else {
			// The view is returned right away, and loading is left to the task, which is handed
			// this view.
			BitmapDownloaderTask task = new BitmapDownloaderTask(image);
			List<String> paramList = new ArrayList<String>();
			paramList.add(HttpPaseInfo.SERVICE_IMAGE_URL + picture);
			paramList.add("");
			paramList.add("");
			paramList.add("");
			task.execute(paramList);
		}

		return image;
	}

	/**
	 * Runs after find: sets the title texts, prepares sharing, shows the saved city, and attaches
	 * the list, city-picker and help-call listeners.
	 */
	private void setOnListener() {
		title_bar_title_txt.setText("菠萝游记");
		title_bar_right_txt.setText("紧急求助");
		// configPlatforms registers the share platforms before setShareContent sets content on the
		// same controller.
		configPlatforms();
		setShareContent();
		SharedPreferences sp01 = getActivity().getSharedPreferences("city", Context.MODE_PRIVATE);
		String city01 = sp01.getString("city01", "");
		Log.i("sssss", "HomeFragment"+city01);
		// A city saved earlier under city01 is shown; an empty value falls back to the default
		// city text.
		if(city01==null || "".equals(city01)){
			title_bar_left_tv.setText("上海");
		}else{
			title_bar_left_tv.setText(city01);
		}
		
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent it = new Intent();
				// arg2 is the row position, which indexes listTravelListInfo because MyAdapter is
				// built on that same list.
				it.putExtra("travelId", listTravelListInfo.get(arg2).getTravelId().toString());
				it.setAction("com.beltenix.mall.trip.TripDetail");
				startActivity(it);
			}
		});
		
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setAction("com.beltenix.mall.homepage.CityPosition");
				// Request code 11 is matched in onActivityResult, which shows the picked city only
				// when the result code is also 11.
				startActivityForResult(it, 11);
			}
		});

		title_bar_right_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Uri uri = Uri.parse("tel:114");
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call, so no call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Registers promotional text and the bundled image on mController for WeChat, WeChat Moments,
	 * QZone, QQ and Tencent Weibo through their own content objects.
	 */
	private void setShareContent() {
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		UMImage urlImage = new UMImage(getActivity(),
				R.drawable.boluoyouji2);
		UMVideo video = new UMVideo(
				"http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
		video.setTitle("友盟社会化组件视频");
		video.setThumb(urlImage);

		UMusic uMusic = new UMusic(
				"http://music.huoxing.com/upload/20130330/1364651263157_1085.mp3");
		uMusic.setAuthor("umeng");
		uMusic.setTitle("天籁之音");
		uMusic.setThumb(urlImage);

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent
				.setShareContent("欢迎前往下载菠萝游记App,更多精彩,敬请期待...，微信");
		weixinContent.setTitle("分享");
		weixinContent.setTargetUrl("http://www.umeng.com");
		weixinContent.setShareMedia(urlImage);
		mController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent("欢迎前往下载菠萝游记App,更多精彩,敬请期待...，朋友圈");
		circleMedia.setTitle("分享");
		circleMedia.setShareImage(urlImage);
		circleMedia.setTargetUrl("http://www.umeng.com");
		mController.setShareMedia(circleMedia);

		new UMImage(
				getActivity(),
				"http://www.umeng.com/images/pic/social/integrated_3.png")
				.setTargetUrl("http://www.umeng.com/images/pic/social/integrated_3.png");

		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent("欢迎前往下载菠萝游记App,更多精彩,敬请期待...-- QZone");
		qzone.setTargetUrl("http://www.umeng.com/social");
		qzone.setTitle("分享");
		qzone.setShareImage(urlImage);
		mController.setShareMedia(qzone);

		video.setThumb( new UMImage(getActivity(),BitmapFactory.decodeResource(getResources(), R.drawable.speech_me)));
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent("欢迎前往下载菠萝游记App,更多精彩,敬请期待... -- QQ");
		qqShareContent.setTitle("分享");
		qqShareContent.setShareImage(urlImage);
		qqShareContent.setTargetUrl("http://www.umeng.com/social");
		mController.setShareMedia(qqShareContent);

		UMVideo umVideo = new UMVideo(
				"http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
		umVideo.setThumb("http://www.umeng.com/images/pic/home/social/img-1.png");
		umVideo.setTitle("分享");

		TencentWbShareContent tencent = new TencentWbShareContent();
		tencent.setShareContent("欢迎前往下载菠萝游记App,更多精彩,敬请期待...，腾讯微博");
		mController.setShareMedia(tencent);
	}

	/**
	 * Called once from setOnListener, so the platform handlers are registered with the social SDK
	 * before any share content is set.
	 */
	private void configPlatforms() {
		// 添加新浪SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 添加腾讯微博SSO授权
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		// 添加QQ、QZone平台
		addQQQZonePlatform();

		// 添加微信、微信朋友圈平台
		addWXPlatform();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		// Request code 3 comes from the comment screen opened from a list row; returning from it
		// reloads the hot notes.
		case 3:
			hotThread(false);
			break;
		case 11:
			// The city picker must also return result code 11, and then must supply data; any
			// other result, such as a cancel, leaves the title unchanged.
			if (resultCode == 11) {
				String city = data.getStringExtra("city");
				title_bar_left_tv.setText(city);
			}
			break;
		}
		// The base implementation is called after either code has been handled.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called from a row's share button after the login check: registers the WeChat and QQ handlers
	 * again, limits the panel to six platforms, then opens it on the activity.
	 */
	protected void addCustomPlatforms() {

		// 添加微信、微信朋友圈平台
		addWXPlatform();

		// 添加QQ、QZone平台
		addQQQZonePlatform();

		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);

		mController.openShare(getActivity(), false);
	}

	/**
	 * The QQ and QZone handlers are built from the same app id and key, and both are registered
	 * with the social SDK.
	 */
	private void addQQQZonePlatform() {
		// 添加QQ支持, 并且设置QQ分享内容的target url
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getActivity(), appId,
				appKey);
		qqSsoHandler.setTargetUrl("http://www.umeng.com");
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(getActivity(),
				appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(getActivity(), appId, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(getActivity(), appId,
				appSecret);
		// A second handler with the same credentials is put in circle mode, so WeChat friends and
		// Moments become separate share targets.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	
	/**
	 * Pager adapter over prebuilt views: each page object is the view itself, so isViewFromObject
	 * is an identity check, and destroyItem only detaches the view while views keeps it for reuse.
	 */
	class AdvAdapter extends PagerAdapter {
		private List<View> views = null;

		public AdvAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in views, so instantiateItem can add the same object again when the
			// page comes back.
			container.removeView(views.get(position));
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		/**
		 * 这个方法用来实例化页卡
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			
			// A view can have only one parent, so this relies on destroyItem having removed it
			// when the page left the pager's window.
			container.addView(views.get(position));
			View view = views.get(position);
			// Each instantiation sets a fresh listener on the page, and it opens the ad screen for
			// this page's ad id.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent it = new Intent();
					// position indexes list as well as views, because bindAdList builds both
					// from listData in the same order.
					String adId = list.get(position).getAd_id().toString();
					it.putExtra("adId", adId);
					it.setAction("com.beltenix.mall.homepage.AdActivity");
					startActivity(it);
				}
			}); 
			return views.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			super.restoreState(arg0, arg1);
		}

		@Override
		public Parcelable saveState() {
			return super.saveState();
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}
	}
	/**
	 * Keeps the dot indicators in step with the banner: the selected position gets p1 and every
	 * other dot gets p2.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// imageViews needs at least position+1 entries; bindAdList sizes it to the page count,
			// so every selectable position has a dot.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.p1);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.p2);
				}
			}
		}
	}
	/**
	 * List adapter over the parsed notes; each row shows title, author, city, counts, the first
	 * detail text and up to three pictures, and carries comment, praise and share actions.
	 */
	class MyAdapter extends BaseAdapter{
		private Context mContext;
		private List<TravelListInfo> list;
		public MyAdapter(Context mContext,List<TravelListInfo> list) {
			super();
			this.mContext = mContext;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row looks up its views once and keeps them in a ViewHolder
			// tag, so a reused row skips the lookups.
			ViewHolder holder=null;
			if(convertView==null){
				holder=new ViewHolder();
				// Inflating with a null parent means the layout params on the row's root in the
				// XML are not applied.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.home_list_item, null);
				holder.tv_naxie=(TextView) convertView.findViewById(R.id.tv_naxie);
				holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
				holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
				holder.image3 = (ImageView) convertView.findViewById(R.id.image3);
				holder.tv_budao=(TextView) convertView.findViewById(R.id.tv_budao);
				holder.tv_by=(TextView) convertView.findViewById(R.id.tv_by);
				holder.image_site=(ImageView) convertView.findViewById(R.id.image_site);
				holder.tv_xinjiang=(TextView) convertView.findViewById(R.id.tv_xinjiang);
				holder.image_fenxiang=(ImageView) convertView.findViewById(R.id.image_fenxiang);
				holder.tv_fenxiang=(TextView) convertView.findViewById(R.id.tv_fenxiang);
				holder.image_zan=(ImageView) convertView.findViewById(R.id.image_zan);
				holder.tv_zan=(TextView) convertView.findViewById(R.id.tv_zan);
				holder.image_pinglun=(ImageView) convertView.findViewById(R.id.image_pinglun);
				holder.tv_pinglun=(TextView) convertView.findViewById(R.id.tv_pinglun);
				holder.ll_homepage_pinglun=(LinearLayout) convertView.findViewById(R.id.ll_homepage_pinglun);
				holder.ll_homepage_zan=(LinearLayout) convertView.findViewById(R.id.ll_homepage_zan);
				holder.ll_fenxiang=(LinearLayout) convertView.findViewById(R.id.ll_fenxiang);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			TravelListInfo info=list.get(position);
			// A reused row drops its previous note's pictures and any download still pending.
			BitmapDownloaderTask.clear(holder.image1);
			BitmapDownloaderTask.clear(holder.image2);
			BitmapDownloaderTask.clear(holder.image3);
			holder.tv_naxie.setText(info.getTravelName().toString());
			// The location icon is hidden only for a city value of exactly one space; any other
			// text, including an empty one, keeps it visible.
			if(info.getCity().toString()==null || " ".equals(info.getCity().toString())){
				holder.image_site.setVisibility(View.GONE);
			} else {
				holder.image_site.setVisibility(View.VISIBLE);
			}
			holder.tv_xinjiang.setText(info.getCity().toString());
			holder.tv_zan.setText(info.getPraiseNum().toString());
			holder.tv_pinglun.setText(info.getCommentNum().toString());
			holder.tv_by.setText(info.getUserName().toString());
			// Shows the first detail entry's content; a note with no detail shows none.
			holder.tv_budao.setText(info.getDetailList().isEmpty() ? "" : info.getDetailList().get(0).get("content").toString());
			List<HashMap<String, Object>> lstPic=info.getPicList();
			// Each picture's positionOrder picks its slot: "1" goes to image1, "2" to image2 and
			// "3" to image3, and other values are skipped; with two entries ordered 3 and 1,
			// image3 and image1 get pictures and image2 gets none.
			for (int i = 0; i < lstPic.size(); i++) {
				if("1".equals(lstPic.get(i).get("positionOrder").toString())){
					String imageName = ImageHelper.getInstance().getImageName(info.getPicList().get(i).get("picture").toString());//图片
					// A file already stored under the derived name is decoded at once; otherwise a
					// download task is started for this slot's view.
					if (imageName != null && !imageName.isEmpty()
							&& ImageHelper.getInstance().existsFile(imageName)) {
						Bitmap bitmap = ImageHelper.getInstance().getBitmap(imageName);
						holder.image1.setImageBitmap(bitmap);
					} else {
						BitmapDownloaderTask task = new BitmapDownloaderTask(holder.image1);
						List<String> paramList = new ArrayList<String>();
						paramList.add(HttpPaseInfo.SERVICE_IMAGE_URL + info.getPicList().get(i).get("picture").toString());
						paramList.add("");
						paramList.add("");
						paramList.add("");
						paramList.add("");
						task.execute(paramList);
					}
				}else if("2".equals(lstPic.get(i).get("positionOrder").toString())){
					String imageName = ImageHelper.getInstance().getImageName(info.getPicList().get(i).get("picture").toString());//图片
					if (imageName != null && !imageName.isEmpty()
							&& ImageHelper.getInstance().existsFile(imageName)) {
						Bitmap bitmap = ImageHelper.getInstance().getBitmap(imageName);
						holder.image2.setImageBitmap(bitmap);
					} else {
						BitmapDownloaderTask task = new BitmapDownloaderTask(holder.image2);
						List<String> paramList = new ArrayList<String>();
						paramList.add(HttpPaseInfo.SERVICE_IMAGE_URL + info.getPicList().get(i).get("picture").toString());
						paramList.add("");
						paramList.add("");
						paramList.add("");
						paramList.add("");
						task.execute(paramList);
					}
					
				}else if("3".equals(lstPic.get(i).get("positionOrder").toString())){
					String imageName = ImageHelper.getInstance().getImageName(info.getPicList().get(i).get("picture").toString());//图片
					if (imageName != null && !imageName.isEmpty()
							&& ImageHelper.getInstance().existsFile(imageName)) {
						Bitmap bitmap = ImageHelper.getInstance().getBitmap(imageName);
						holder.image3.setImageBitmap(bitmap);
					} else {
						BitmapDownloaderTask task = new BitmapDownloaderTask(holder.image3);
						List<String> paramList = new ArrayList<String>();
						paramList.add(HttpPaseInfo.SERVICE_IMAGE_URL + info.getPicList().get(i).get("picture").toString());
						paramList.add("");
						paramList.add("");
						paramList.add("");
						paramList.add("");
						task.execute(paramList);
					}
				}
			}
			// All three row actions show the same login prompt when the user is not logged in;
			// confirming opens LoginActivity, and the action itself is not retried afterwards.
			holder.ll_homepage_pinglun.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!DemoHXSDKHelper.getInstance().isLogined()){
						AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
						ad.setTitle("未登录");
						ad.setMessage("是否前往登录？");
						ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent it = new Intent(getActivity(),LoginActivity.class);
								startActivity(it);
							}
						});
						ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});
						ad.create().show();
					}else{
						Intent it = new Intent();
						// info is captured at bind time, so the listener uses the note this row
						// showed when it was last bound.
						it.putExtra("travelId", info.getTravelId().toString());
						it.putExtra("type", "shouye");
						it.setAction("com.beltenix.mall.trip.TripPinglun");
						// Request code 3 makes onActivityResult reload the hot notes on return.
						startActivityForResult(it, 3);
					}
					
				}
			});
			
			holder.ll_homepage_zan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(!DemoHXSDKHelper.getInstance().isLogined()){
						AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
						ad.setTitle("未登录");
						ad.setMessage("是否前往登录？");
						ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent it = new Intent(getActivity(),LoginActivity.class);
								startActivity(it);
							}
						});
						ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});
						ad.create().show();
					}else{
						// The praise request blocks, so it runs on a new thread, and its outcome
						// comes back through handler codes 2 and 4.
						newThread();
					}
				}
				private void newThread() {
					new Thread(){
						public void run() {
							addTravelPraiseInfo();
						};
					}.start();
				}
				// Sends the stored user id and this row's travel id; position is the row position
				// captured when the listener was set, read against listTravelListInfo.
				private void addTravelPraiseInfo() {
					SharedPreferences sp01 = getActivity().getSharedPreferences("user",
							Context.MODE_PRIVATE);
					String userId = sp01.getString("userId", "");
					Map<String, Object> parameter = new HashMap<String, Object>();
					parameter.put("userId", userId);
					parameter.put("travelId", listTravelListInfo.get(position).getTravelId().toString());

					// flag is a fragment field written from this worker thread; it is read right
					// after to choose which message is posted.
					flag = HttpConnection.getResult().getSomthing(
							(HashMap<String, Object>) parameter,
							HttpPaseInfo.ADD_TRAVEL_PRAISE_INFO);
					if (flag) {
						sendMsg(2, null);
					} else {
						sendMsg(4, null);
					}
				}
			});
			
			holder.ll_fenxiang.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(!DemoHXSDKHelper.getInstance().isLogined()){
						AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
						ad.setTitle("未登录");
						ad.setMessage("是否前往登录？");
						ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent it = new Intent(getActivity(),LoginActivity.class);
								startActivity(it);
							}
						});
						ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});
						ad.create().show();
					}else{
						// Opens the share panel with the content setShareContent registered, not
						// content built for this note.
						addCustomPlatforms();
					}
				}
			});
			return convertView;
		}
	}
	/**
	 * Cached view references for one list row, stored as the row's tag by getView.
	 */
	private final class ViewHolder{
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
		private LinearLayout ll_homepage_pinglun;
		private LinearLayout ll_homepage_zan;
		private LinearLayout ll_fenxiang;
	}
}
