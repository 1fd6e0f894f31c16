/*
 * Main screen with five bottom tabs, each showing one fragment in the content container. onCreate
 * wires up the tab views, starts periodic location updates, and picks a starting tab from the "a"
 * intent extra. Every tab change goes through setTabSelection, which greys all tabs and hides
 * every fragment made so far, then highlights the chosen tab and adds or shows its fragment in one
 * transaction. The guide, online, trip and my-space fragments are created once and reused, while
 * the home fragment is rebuilt on each selection. Each location fix is written to the "jingwei"
 * preferences.
 */
package com.example.boluo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.beltenix.mall.ui.GuideFragment;
import com.beltenix.mall.ui.HomeFragment;
import com.beltenix.mall.ui.MySpaceFragment;
import com.beltenix.mall.ui.OnLineFragment;
import com.beltenix.mall.ui.TripFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * 底部的个button的布局
	 * */
	private View homeLayout;
	private View guideLayout;
	private View onLineLayout;
	private View tripLayout;
	private View mySpaceLayout;
	/**
	 * 在Tab布局上显示图标的控件
	 */
 	private ImageView homeImage;
	private ImageView guideImage; 
	private ImageView onLineImage;
	private ImageView tripImage; 
	private ImageView mySpaceImage;
	/**
	 * 在Tab布局上显示文字的控件
	 */
	private TextView homeText;
	private TextView guideText;
	private TextView onLineText;
	private TextView tripText;
	private TextView mySpaceText;
	/**
	 * 用于对Fragment进行管理
	 */
	private FragmentManager fragmentManager;
    
	/**
	 * Each fragment stays null until its tab is first selected, and hideFragments relies on that
	 * to skip tabs that were never opened.
	 */
	private HomeFragment homeFragment;

	private GuideFragment guideFragment;
	
	private OnLineFragment onLineFragment;
	
	private TripFragment tripFragment;

	private MySpaceFragment mySpaceFragment;
	
	private TextView title_bar_left_tv;
 
	/**
	 * Assigned inside the location callback, so it stays null until the first fix arrives.
	 */
	private SharedPreferences sp;
	
	private String city = "";
	
	private LocationClient locationClient = null;
	
	/**
	 * Interval between location requests in milliseconds, passed to setScanSpan.
	 */
	private static final int UPDATE_TIME = 5000;
	
	/**
	 * Latest fix received, overwritten and also written to preferences on each update.
	 */
	private double longitude;
	
	private double latitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs' fragments are not restored: the fields below track only the ones made here.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		//禁止横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// ImageLoader's shared instance is set up with default settings before the first tab
		// fragment is added further down.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
		// 初始化布局元素
		initViews();
		getLongitudeAndLatitude();
		// Must be set before setTabSelection, which begins its transaction on this manager.
		fragmentManager = getFragmentManager();
		Intent intent=getIntent();
		// The extra picks the start tab: "s" opens tab 2, "a" opens tab 4, and any other value,
		// including a missing extra, opens tab 0.
		String ads = intent.getStringExtra("a");
		// 根据启动参数选中对应的tab，默认选中第0个tab
		if("s".equals(ads)){
			setTabSelection(2);
		}else if("a".equals(ads)){
			setTabSelection(4);
		}else{
			setTabSelection(0);
		}
	}
	
	public void anotherClass(){
		new AnotherClass(this);
	}
	
	/**
	 * Inner class that only stores the activity it is given.
	 */
	public class AnotherClass{
		private MainActivity mainActivity;
		
		public AnotherClass(MainActivity mainActivity){
			this.mainActivity=mainActivity;
		}
	}
	
	/**
	 * The client is built on the application context rather than on the activity. It is configured
	 * with GPS on, caching off, bd09ll coordinates and a 5000 ms scan span.
	 */
	private void getLongitudeAndLatitude(){
		locationClient = new LocationClient(getApplicationContext());
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		//设置是否缓存
		option.disableCache(true);
		//设置定位模式
		option.setCoorType("bd09ll");
		//设置定位优先级
		option.setPriority(2);
		//设置产品线名称
		option.setProdName("LocationDemo");
		//设置发起定位请求的间隔时间，ms
		option.setScanSpan(UPDATE_TIME);	
		// Asks for full address data and extra point-of-interest details with each fix.
		option.setAddrType("all");
		option.setPoiExtraInfo(true);

		
		locationClient.setLocOption(option);
		locationClient.start();
		locationClient.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceivePoi(BDLocation arg0) {
				
			}
			
			@Override
			public void onReceiveLocation(BDLocation location){
				// Null fixes are skipped, so the stored values remain the last good ones.
				if(location!=null){
					longitude = location.getLongitude();			
					latitude = location.getLatitude();	
					sp=getSharedPreferences("jingwei",Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor=sp.edit();
					// Coordinates are stored as decimal strings through putString, for example
					// 31.23 becomes "31.23". commit writes them synchronously before returning.
					editor.putString("latitude",Double.toString(latitude));
					editor.putString("longitude",Double.toString(longitude));
					editor.commit();
				}
			}
		
		});
		}
	
	
	
	/**
	 * 初始化布局元素
	 */
	private void initViews() {
		// Every view comes from activity_main, so this must run after setContentView. The five tab
		// layouts share this activity as their click listener, and onClick tells them apart by id.
		homeLayout = findViewById(R.id.home_layout);
		guideLayout =findViewById(R.id.guide_layout);
		onLineLayout=findViewById(R.id.online_layout);
		tripLayout = findViewById(R.id.trip_layout);
		mySpaceLayout = findViewById(R.id.myspace_layout);
		homeImage = (ImageView) findViewById(R.id.home_image);
		guideImage = (ImageView) findViewById(R.id.guide_image);
		onLineImage=(ImageView) findViewById(R.id.online_image);
		tripImage = (ImageView) findViewById(R.id.trip_image);
		mySpaceImage = (ImageView) findViewById(R.id.myspace_image);
		homeText = (TextView) findViewById(R.id.home_text);
		guideText = (TextView) findViewById(R.id.guide_text);
		onLineText=(TextView) findViewById(R.id.online_text);
		tripText = (TextView) findViewById(R.id.trip_text);
		mySpaceText = (TextView) findViewById(R.id.myspace_text);
		homeLayout.setOnClickListener(this);
		guideLayout.setOnClickListener(this);
		onLineLayout.setOnClickListener(this);
		tripLayout.setOnClickListener(this);
		mySpaceLayout.setOnClickListener(this);
		title_bar_left_tv=(TextView) findViewById(R.id.title_bar_left_tv);
	}
	/**
	 * 当按钮被点击时响应的事件
	 */
	@Override
	public void onClick(View v) {
		// Each tab layout id maps to one setTabSelection index, and any other id does nothing.
		switch (v.getId()) {
		case R.id.home_layout:
			// 当点击了首页tab时，选中第1个tab
			setTabSelection(0);
			break;
		case R.id.guide_layout:
			// 当点击了攻略tab时，选中第2个tab
			setTabSelection(1);
			break;
		case R.id.online_layout:
			//当点击了线上意向tab时，选中第3个tab
			setTabSelection(2);
			break;
		case R.id.trip_layout:
			// 当点击了出行tab时，选中第4个tab
			setTabSelection(3);
			break;
		case R.id.myspace_layout:
			// 当点击了我的tab时，选中第五个tab
			setTabSelection(4);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示首页，1表示攻略，2表示线上意向,3表示出行，4表示我的。
	 */
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// Indices 0 to 4 follow the tab order. Any other index still greys every tab and hides
		// every fragment, so nothing is left shown.
		switch (index) {
		case 0:
			// 当点击了首页tab时，改变控件的图片和文字颜色
			homeImage.setImageResource(R.drawable.home);
			// Opaque ARGB colour shared by every selected tab's text; clearSelection resets it to
			// #666666.
			homeText.setTextColor(0xff25A4FD);
			// 每次都重新创建首页Fragment并添加到界面上显示
			// The earlier home instance is removed, so the container holds only the newest one.
			if (homeFragment != null) {
				transaction.remove(homeFragment);
			}
			// A new HomeFragment on every selection means the home tab's fragment state does not
			// survive switching away and back.
			homeFragment = new HomeFragment();
			transaction.add(R.id.content, homeFragment);
			transaction.show(homeFragment);
			break;
		case 1:
			// 当点击了攻略tab时，改变控件的图片和文字颜色
			guideImage.setImageResource(R.drawable.guide);
			guideText.setTextColor(0xff25A4FD);
			// The first selection adds the fragment, which shows it. Later selections only show it
			// again, since hideFragments hid it earlier in the same transaction.
			if (guideFragment == null) {
				// 如果GuideFragment为空，则创建一个并添加到界面上
				guideFragment = new GuideFragment();
				transaction.add(R.id.content, guideFragment);
			} else {
				// 如果GuideFragment不为空，则直接将它显示出来
				transaction.show(guideFragment);
			}
			break;
		case 2:
			// 当点击了线上意向tab时，改变控件的图片和文字颜色
			onLineImage.setImageResource(R.drawable.write);
			onLineText.setTextColor(0xff25A4FD);
			if (onLineFragment == null) {
				// 如果OnLineFragment为空，则创建一个并添加到界面上
				onLineFragment = new OnLineFragment();
				transaction.add(R.id.content, onLineFragment);
			} else {
				// 如果OnLineFragment不为空，则直接将它显示出来
				transaction.show(onLineFragment);
			}
			break;
		case 3:
			// 当点击了出行tab时，改变控件的图片和文字颜色
			tripImage.setImageResource(R.drawable.trip);
			tripText.setTextColor(0xff25A4FD);
			if (tripFragment == null) {
				// 如果tripFragment为空，则创建一个并添加到界面上
				tripFragment = new TripFragment();
				transaction.add(R.id.content, tripFragment);
			} else {
				// 如果tripFragment不为空，则直接将它显示出来
				transaction.show(tripFragment);
			}
			break;
		case 4:
			// 当点击了我的tab时，改变控件的图片和文字颜色
			mySpaceImage.setImageResource(R.drawable.userprofile);
			mySpaceText.setTextColor(0xff25A4FD);
			if (mySpaceFragment == null) {
				// 如果MySpaceFragment为空，则创建一个并添加到界面上
				mySpaceFragment = new MySpaceFragment();
				transaction.add(R.id.content, mySpaceFragment);
			} else {
				// 如果MySpaceFragment不为空，则直接将它显示出来
				transaction.show(mySpaceFragment);
			}
			break;
		}
		// All hide, remove, add and show steps take effect together at this commit.
		transaction.commit();
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		// Resets all five icons to their unchecked drawables and all five labels to #666666, so
		// only the tab selected next stands out.
		homeImage.setImageResource(R.drawable.home_unchecked);
		homeText.setTextColor(Color.parseColor("#666666"));
		guideImage.setImageResource(R.drawable.guide_unchecked);
		guideText.setTextColor(Color.parseColor("#666666"));
		onLineImage.setImageResource(R.drawable.write_unchecked);
		onLineText.setTextColor(Color.parseColor("#666666"));
		tripImage.setImageResource(R.drawable.trip_uncheched);
		tripText.setTextColor(Color.parseColor("#666666"));
		mySpaceImage.setImageResource(R.drawable.user_profile_unchecked);
		mySpaceText.setTextColor(Color.parseColor("#666666"));
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Null checks skip tabs that were never opened. When tab 0 is chosen, the home fragment
		// hidden here is then removed in the same transaction.
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (guideFragment != null) {
			transaction.hide(guideFragment);
		}
		if (onLineFragment != null) {
			transaction.hide(onLineFragment);
		}
		if (tripFragment != null) {
			transaction.hide(tripFragment);
		}
		if (mySpaceFragment != null) {
			transaction.hide(mySpaceFragment);
		}
	}

}
