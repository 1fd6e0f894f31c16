/*
 * Shows the signed-in user's profile screen: their name, the balance of their first account, their
 * avatar and a map. onCreate starts the Baidu map manager before the layout holding the MapView is
 * inflated. On each onStart the views are looked up again, the title bar and listeners are set,
 * and newThread fetches data in the background. The worker thread makes two HTTP POST requests
 * keyed by the userId stored in the "user" preferences and fills listAcct and listUserInfo. It
 * then posts messages 1 and 2 to the handler, which binds both lists on the main thread. Coming
 * back from the edit screen with request code 3 runs the same load again.
 */
package com.beltenix.mall.myspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltenix.mall.entity.AcctInfo;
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

/**
 * 个人中心界面
 * 
 * @ClassName: ManCenter
 * 
 */
public class ManCenter extends Activity {
	// 左上角返回布局
	private LinearLayout title_bar_left_layout;
	// 左上角返回文字
	private TextView title_bar_left_tv;
	// 标题栏
	private TextView title_bar_title_txt;
	// 标题栏右上角文字
	private TextView title_bar_right_txt;
	// 名称
	private TextView tv_mancenter_name;
	// 账户余额
	private TextView acctType1;
	/** 参数 */
	private SharedPreferences sp;
	/**
	 * Written by getUserInfo on the worker thread and read by the bind methods on the main thread;
	 * only element 0 is used, and it stays null until a response with result code "0" parses.
	 */
	private ArrayList<HashMap<String, Object>> listUserInfo;
	/**
	 * Written by both getUserAcctList and getUserInfo, whose response can also carry an account
	 * list; getUserInfo runs second, so its list wins when both are present.
	 */
	private ArrayList<HashMap<String, Object>> listAcct;
	private FrameLayout title_bar_right_layout;

	/** 头像图片 */
	private ImageView image_youji;

	/** 地图 */
	private MapView mapView = null;
	// 地图密钥
	public static final String BAIDU_MAP_KEY = "YOUR_BAIDU_MAP_KEY";
	/**
	 * Set to null in onDestroy, which is why onResume, onPause and onDestroy check it before use.
	 */
	private BMapManager mBMapManager = null;

	private ArrayList<AcctInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built from the application context, and the layout is inflated only after init, so the
		// MapView inside it is created after the manager exists.
		mBMapManager = new BMapManager(getApplicationContext());
		/**
		 * 初始化BMapManager
		 */
		mBMapManager.init(BAIDU_MAP_KEY, new MKGeneralListener() {

			// Only error code 300 shows a message; any other code is ignored.
			@Override
			public void onGetPermissionState(int iError) {
				// 300：授权Key错误
				if (iError == 300) {
					Toast.makeText(getApplicationContext(), "请在 DemoApplication.java文件输入正确的授权Key！",
							Toast.LENGTH_LONG).show();
				}
			}

			// Only code 2 shows a message; other network states pass silently.
			@Override
			public void onGetNetworkState(int iError) {
				// 2：网络连接错误
				if (iError == 2) {
					Toast.makeText(getApplicationContext(), "您的网络出错啦！",
							Toast.LENGTH_LONG).show();
				}
			}

		});
		setContentView(R.layout.mancenter);
	}

	@Override
	protected void onStart() {
		// find and setOnListener run here, not in onCreate, so each time the activity becomes
		// visible again the views are looked up again, the listeners are reattached and a new
		// loading thread starts.
		super.onStart();
		// 获取实例
		find();
		// 界面及监听事件设置
		setOnListener();
	}

	/**
	 * 获取控件实例
	 */

	private void find() {
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		title_bar_right_txt = (TextView) findViewById(R.id.title_bar_right_txt);
		tv_mancenter_name = (TextView) findViewById(R.id.tv_mancenter_name);
		acctType1 = (TextView) findViewById(R.id.acctType1);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		// 地图
		mapView = (MapView) findViewById(R.id.mapsView);
		// 头像图片
		image_youji = (ImageView) findViewById(R.id.image_youji);
	}

	/**
	 * 监听事件
	 * 
	 */
	private void setOnListener() {
		// Sets the title texts and starts the background load before attaching the click listeners
		// and configuring the map.
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("个人中心");
		title_bar_right_txt.setText("编辑");
		// 开启线程加载数据
		newThread();
		// 返回
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭当前界面
				finish();
			}
		});

		/** 右边文字 */
		title_bar_right_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 个人中心的修改信息界面
				Intent it = new Intent();
				it.setAction("com.beltenix.mall.myspace.ReviseInformation");
				// Request code 3 is the value onActivityResult matches to reload the profile.
				startActivityForResult(it, 3);
			}
		});
		// GeoPoint takes microdegrees, so 32224078 is 32.224078 degrees latitude and 111540419 is
		// 111.540419 degrees longitude; the map opens centred there at zoom level 6.
		mapView.setBuiltInZoomControls(true);
		// 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		MapController mMapController = mapView.getController();
		// 用给定的经纬度构造一个GeoPoint，单位是微度 (度 * 1E6)
		GeoPoint mGeoPoint = new GeoPoint(32224078, 111540419);
		// 设置地图中心点
		mMapController.setCenter(mGeoPoint);
		// 设置地图zoom级别
		mMapController.setZoom(6);
	}

	private Bitmap getBitMap(String path) {
		return null;
	}

	/**
	 * 结果集返回调用
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Reloads for any resultCode, including a cancelled edit.
		case 3:
			newThread();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步
		mapView.onResume();
		if (mBMapManager != null) {
			mBMapManager.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// MapView生命周期与Activity同步。当activity挂起时需调用MapView.onPause()
		mapView.onPause();
		if (mBMapManager != null) {
			// 如果BMapManager没有销毁则停止BMapManager
			mBMapManager.stop();
		}
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// MapView的生命周期与Activity同步。当activity销毁时需调用MapView.destroy()
		mapView.destroy();
		if (mBMapManager != null) {
			Log.i("sssss", "mBMapManager" + mBMapManager);
			mBMapManager.destroy();
			// Cleared so that later lifecycle calls skip the already destroyed manager.
			mBMapManager = null;
		}
		super.onDestroy();
	}

	/** 开启线程 */
	private void newThread() {
		// Both requests run one after the other on this thread, then both messages are posted even
		// if a request failed; the bind methods therefore check for null lists. The handler
		// handles them in order, so the name and balance are bound before the avatar.
		new Thread() {
			@Override
			public void run() {
				getUserAcctList();
				getUserInfo();
				sendMsg(1, null);
				sendMsg(2, null);
			};
		}.start();
	}

	/** 查询用户信息方法 */
	protected void getUserInfo() {
		// Any exception from sending, decoding or list parsing returns at once and leaves both
		// fields unchanged.
		String result = null;
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		String userId = sp.getString("userId", "");
		HttpUtil httpUtil = new HttpUtil();
		String functionName1 = HttpPaseInfo.GET_USER_INFO;
		Map<String, String> data = new HashMap<String, String>();
		data.put("userId", userId);
		JSONObject js = new JSONObject(data);
		String params = js.toString();
		try {
			httpUtil.sendHttpPost(functionName1, params);
		} catch (CustomException e1) {
			return;
		}
		String resultString = httpUtil.getResponse();
		Map<String, String> out_param = new HashMap<String, String>();
		try {
			// If the response is null, out_param stays an empty map, resultCode becomes null and
			// nothing is stored.
			if (resultString != null)
				out_param = JsonPackage.decodeResponse(resultString);
		} catch (CustomException e) {
			return;
		}
		String resultCode = out_param.get(HttpPaseInfo.RESULT_CODE);
		// "0" is the only result code treated as success; a result equal to the literal "[]" is
		// skipped as an empty list.
		if ("0".equals(resultCode)) {
			result = out_param.get(HttpPaseInfo.RESULT_USER_INFO);
			if (result != null && !"[]".equals(result)) {
				ArrayList<HashMap<String, Object>> listTmp = new ArrayList<HashMap<String, Object>>();
				List<HashMap<String, Object>> list = null;
				try {
					list = JsonPackage.getList(result);
				} catch (CustomException e) {
					return;
				}
				listTmp = (ArrayList<HashMap<String, Object>>) list;
				if (listTmp != null && !"[]".equals(listTmp)) {
					// The account list in this response is read only after the user info list has
					// parsed.
					listUserInfo = listTmp;
					// 获取个人中心帐户列表
					result = out_param.get(HttpPaseInfo.RESULT_ACCT_LIST);
					if (result != null && !"[]".equals(result)) {
						listTmp = new ArrayList<HashMap<String, Object>>();
						try {
							list = JsonPackage.getList(result);
						} catch (CustomException e) {
							return;
						}
						listTmp = (ArrayList<HashMap<String, Object>>) list;
						if (listTmp != null && !"[]".equals(listTmp)) {
							listAcct = listTmp;
						}
					}
				}
			}
		}
	}

	/** 查询账户方法 */
	protected void getUserAcctList() {
		// Also stores the preferences in the sp field. Unlike getUserInfo, a send or decode
		// exception is printed and the method goes on to read the response; only a list parse
		// failure returns early.
		String result = null;
		sp = getSharedPreferences("user", MODE_PRIVATE);
		// 1.初始化请求参数
		String userId = sp.getString("userId", "");
		// 1.初始化类
		HttpUtil httpUtil = new HttpUtil();
		// 2.设置调用方法参数值
		String functionName = HttpPaseInfo.GET_USER_ACCT_LIST;
		// 3设置参数
		Map<String, String> data = new HashMap<String, String>();
		data.put("userId", userId);
		JSONObject js = new JSONObject(data);
		String params = js.toString();
		// 4.开始访问
		try {
			httpUtil.sendHttpPost(functionName, params);
		} catch (CustomException e) {
			e.printStackTrace();
		}
		// 获取返回参数
		String resultString = httpUtil.getResponse();
		// 转换结果集
		Map<String, String> out_param = new HashMap<String, String>();
		try {
			if (resultString != null)
				out_param = JsonPackage.decodeResponse(resultString);
		} catch (CustomException e) {
			e.printStackTrace();
		}
		// With an empty or undecoded response resultCode is null, so listAcct keeps its previous
		// value.
		String resultCode = out_param.get(HttpPaseInfo.RESULT_CODE);
		if ("0".equals(resultCode)) {
			result = out_param.get(HttpPaseInfo.RESULT_ACCT_LIST);
			if (result != null && !"[]".equals(result)) {
				ArrayList<HashMap<String, Object>> listTmp = new ArrayList<HashMap<String, Object>>();
				List<HashMap<String, Object>> list = null;
				try {
					list = JsonPackage.getList(result);
				} catch (CustomException e) {
					e.printStackTrace();
					return;
				}
				listTmp = (ArrayList<HashMap<String, Object>>) list;
				if (listTmp != null && !"[]".equals(listTmp)) {
					listAcct = listTmp;
				}
			}
		}
	}

	/**
	 * 发送线程消息
	 * 
	 * @param what
	 * @param obj
	 */
	protected void sendMsg(int what, Object obj) {
		// msg.what selects the bind step in the handler; obj is passed as null by every caller
		// here.
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * Created during construction on the main thread, so the no-argument Handler binds to the main
	 * Looper and handleMessage runs there even when sendMsg is called from the worker thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				bindAcctList();
				break;
			case 2:
				bindUserInfo();
				break;
			default:
				break;
			}
		}

		
	};

	/** 绑定用户头像 */
	@SuppressLint("NewApi")
	protected void bindUserInfo() {
		// Uses the headImg value of the first user record: if getImageName yields a non-empty name
		// whose file exists in the local cache, the bitmap is loaded from it; otherwise it is
		// downloaded.
		if (listUserInfo != null) {
			// 获取图片文件名
			String url = ImageHelper.getInstance().getImageName(
					listUserInfo.get(0).get("headImg").toString());

			if (url != null && !url.isEmpty()
					&& ImageHelper.getInstance().existsFile(url)) {// 需要先判断卡仓在不在
				// 从SD卡中获取数据
				image_youji.setImageBitmap(ImageHelper.getInstance().getBitmap(
						url));
			} else {
				// 从网络下载并缓存数据
				BitmapDownloaderTask task = new BitmapDownloaderTask(image_youji);
				// The task receives one list: the full image URL first, then four empty strings.
				// For headImg "a.jpg" that is SERVICE_IMAGE_URL + "a.jpg" followed by "", "", "",
				// "", five entries in all.
				List<String> paramArraList = new ArrayList<String>();
				paramArraList.add(HttpPaseInfo.SERVICE_IMAGE_URL
						+ listUserInfo.get(0).get("headImg").toString());
				// 用于接受空字符
				for (int i = 0; i < 4; i++) {
					paramArraList.add("");
				}
				// 将所有数据传入带task参数
				task.execute(paramArraList);
			}
		}
	}

	/**
	 * 显示加载的账户list列表
	 */
	protected void bindAcctList() {
		// The name is set only inside this check, so when user info arrives but no account list
		// does, the name view is left unchanged; the balance shown is that of account 0.
		if (listAcct != null && listAcct.size() >= 1) {
			//显示名字
			if (listUserInfo != null) {
				tv_mancenter_name.setText(listUserInfo.get(0).get("userName").toString());
			}
			//显示总余额
			acctType1.setText(listAcct.get(0).get("balance").toString());
		}
	}
}
