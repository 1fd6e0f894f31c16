/*
 * Shows the details of one viewpoint, whose id arrives as the viewpointId extra, and offers mark,
 * share and help actions to logged-in users. setOnListener starts a worker thread that fetches the
 * details into listViewPointInfo and then sends message 1. The handler answers message 1 by
 * loading the first entry's introduction as HTML into the WebView. Marking runs another worker
 * thread that posts the user, scenic and viewpoint ids and reports the outcome as message 11 or
 * 22, shown as toasts. Each action first checks the login state and, when logged out, offers a
 * dialog leading to LoginActivity.
 */
package com.beltenix.mall.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenix.mall.entity.ViewPointInfo;
import com.beltenix.mall.http.CustomException;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.http.HttpUtil;
import com.beltenix.mall.http.JsonPackage;
import com.beltenix.mall.mychat.ui.DemoHXSDKHelper;
import com.beltenix.mall.myspace.LoginActivity;
import com.beltenix.mall.utils.HttpConnection;
import com.example.boluo.MainActivity;
import com.example.boluo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*景点 介绍*/
public class JingDianJieShao extends Activity {

	private TextView title_bar_right_txt;
	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private FrameLayout title_bar_right_layout;
	private LinearLayout title_bar_left_layout;
	private Button btn_qiuzhu;
	private ListView jingdian_list;
	private TextView tv_biaoji;
	private TextView tv_faxinde;
	private WebView webView;
	/**
	 * Raw detail rows written by the fetch thread; the UI thread reads them after message 1 or on
	 * a later click, and each action uses index 0.
	 */
	private ArrayList<HashMap<String, Object>>listViewPointInfo;
	private List<ViewPointInfo>list;
	/**
	 * Result of the last mark request, written on the sign thread; true leads to message 11, false
	 * to 22.
	 */
	private boolean flag;
	
	/**
	 * Bound to the main looper because it is created with the activity on the main thread. Code 1
	 * renders the details, while 11 and 22 show the mark success and failure toasts.
	 */
	private  Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bindViewPointInfo();
				break;
			case 11:
				Toast.makeText(JingDianJieShao.this, "标记成功", Toast.LENGTH_SHORT).show();
				break;
			case 22:
				Toast.makeText(JingDianJieShao.this, "标记失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jingdianjieshao);
		find();

		setOnListener();
	}

	/**
	 * 初始化控件
	 */
	private void find() {
		title_bar_right_txt = (TextView) findViewById(R.id.title_bar_right_txt);
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		tv_biaoji = (TextView) findViewById(R.id.tv_biaoji);
		tv_faxinde = (TextView) findViewById(R.id.tv_faxinde);
		btn_qiuzhu = (Button) findViewById(R.id.btn_qiuzhu);
		webView = (WebView) findViewById(R.id.webView);
	}

	/**
	 * 添加相应的事件
	 */
	private void setOnListener() {
		// 头部返回
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("景点介绍");
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				JingDianJieShao.this.finish();
			}
		});
		// listViewPointInfo stays null until this fetch finishes. The mark and share actions below
		// read its first entry, so until then they do nothing.
		newThread();// 开启线程获取景点详情
		
		/*
		 * 标记
		 * */
		tv_biaoji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// A logged-out user gets a dialog whose confirm button opens LoginActivity; for a
				// logged-in user the mark request is sent only once the details are loaded.
				if(!DemoHXSDKHelper.getInstance().isLogined()){
					AlertDialog.Builder ad= new AlertDialog.Builder(JingDianJieShao.this);
					ad.setTitle("未登录");
					ad.setMessage("是否前往登录？");
					ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(JingDianJieShao.this,LoginActivity.class));
						}
					});
					ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					ad.create().show();
				}else if(listViewPointInfo!=null){
					// Each click starts its own thread, so repeated taps send repeated mark
					// requests.
					newSignThread();
						
				}
			}
		});
		
		// 打开 FaXinDe 页面
		tv_faxinde.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!DemoHXSDKHelper.getInstance().isLogined()){
					AlertDialog.Builder ad= new AlertDialog.Builder(JingDianJieShao.this);
					ad.setTitle("未登录");
					ad.setMessage("是否前往登录？");
					ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(JingDianJieShao.this,LoginActivity.class));
						}
					});
					ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					ad.create().show();
				}else if(listViewPointInfo!=null){
					Intent it =new Intent();
					// Only once the details are loaded: the first entry supplies both scenicId and
					// viewpointId.
					it.putExtra("scenicId", listViewPointInfo.get(0).get("scenicId").toString());
					it.putExtra("viewpointId", listViewPointInfo.get(0).get("viewpointId").toString());
					it.setAction("com.beltenix.mall.guide.FaXinDe");
					startActivity(it);
				}
				
			}
		});
		
		/*
		 * 求助
		 * */
		btn_qiuzhu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// A logged-in user needs no loaded details here, since the help dialog does not
				// read listViewPointInfo.
				if(!DemoHXSDKHelper.getInstance().isLogined()){
					AlertDialog.Builder ad= new AlertDialog.Builder(JingDianJieShao.this);
					ad.setTitle("未登录");
					ad.setMessage("是否前往登录？");
					ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(JingDianJieShao.this,LoginActivity.class));
						}
					});
					ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					ad.create().show();
				}else{
					
					new AlertDialog.Builder(
						JingDianJieShao.this).setTitle("求助")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(
								new String[] { "求助周边", "拨打电话" }, 0,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Only choice 0 is acted on here, opening
												// MainActivity with the extra "a" set to "s".
												if (which == 0) {
													 Intent it =new Intent();
														it.putExtra("a", "s");
														it.setClass(JingDianJieShao.this, MainActivity.class);
														startActivity(it);
												}
											}
										}).setNegativeButton("取消", null).show();
				}
			}
		});
		
	}
	 protected void newSignThread() {
			new Thread(){
				public void run() {
					
					addScenicViewpointSign();
				}
			}.start();
		}
	private void newThread() {
		new Thread(){
			public void run() {
				getScenicViewpointInfo();
				// Sent whether the fetch succeeded or not; bindViewPointInfo leaves the page
				// unchanged while listViewPointInfo is still null.
				sendMsg(1, null);
			}
		}.start();
	}
	/**
	 * Runs on a worker thread and reads the first detail entry; the click starts it only once the
	 * detail fetch has filled listViewPointInfo. userId is an empty string if no user has been stored.
	 */
	protected void addScenicViewpointSign() {
		
		String userId=getSharedPreferences("user", MODE_PRIVATE).getString("userId", "");
		Map<String ,Object>map=new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("scenicId", listViewPointInfo.get(0).get("scenicId").toString());
		map.put("viewpointId", listViewPointInfo.get(0).get("viewpointId").toString());
		
		// getSomthing returns a boolean for the post of map under the sign function id. The
		// boolean is kept in flag and turned into message 11 or 22 for the UI thread.
		flag=HttpConnection.getResult().getSomthing((HashMap<String, Object>) map, HttpPaseInfo.ADD_SECNIC_VIEW_POINT_SIGN);
		if(flag){
			sendMsg(11, null);
		}else{
			sendMsg(22, null);
		}
	}
	/**
	 * Runs on the worker thread, and the viewpointId extra must be present, since toString on a
	 * null extra throws. A failed post is only logged, and a null response leaves responseMap
	 * empty and resultCode null. Anything but code "0" with a non-empty info text leaves
	 * listViewPointInfo unchanged. For example, code "0" with info "[]" leaves it null, so the
	 * page stays blank and mark and share do nothing.
	 */
	protected void getScenicViewpointInfo() {
		String viewpointId=getIntent().getStringExtra("viewpointId").toString();
		HttpUtil httpUtil = new HttpUtil();
		String functionId = HttpPaseInfo.GET_SCENIC_VIEW_POINT_INFO;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("viewpointId", viewpointId);
		JSONObject jsonObject = new JSONObject(map);
		try {
			httpUtil.sendHttpPost(functionId, jsonObject.toString());
		} catch (CustomException e) {
			e.printStackTrace();
		}
		String response = httpUtil.getResponse();
		HashMap<String, String> responseMap = new HashMap<String, String>();
		if (response != null) {
			try {
				responseMap = JsonPackage.decodeResponse(response);
			} catch (CustomException e) {
				e.printStackTrace();
			}
		}
		String resultCode = responseMap.get(HttpPaseInfo.RESULT_CODE);
		if ("0".equals(resultCode)) {
			String result = responseMap.get(HttpPaseInfo.RESULT_VIEW_POINT_INFO);
			if (result != null && !"[]".equals(result)) {
				List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				try {
					list = JsonPackage.getList(result);
				} catch (CustomException e) {
					e.printStackTrace();
					// A parse failure returns before assigning, keeping the previous value.
					return;
				}
				if (list != null && !"[]".equals(list)) {
					
					listViewPointInfo= (ArrayList<HashMap<String, Object>>) list;
				}
			}
		}
	
		
	}

	/**
	 * 封装Message传送到Handler中
	 */
	protected void sendMsg(int what, Object object) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		handler.sendMessage(msg);

	}
	protected void bindViewPointInfo() {
		// Runs on the UI thread after message 1. Each row must carry viewpointTypeName and
		// introdution, or toString on the missing value throws; the type name is stored in the
		// name field.
		if(listViewPointInfo!=null&&listViewPointInfo.size()>=1){
			list=new ArrayList<ViewPointInfo>();
			for(HashMap<String,Object>map:listViewPointInfo){
				ViewPointInfo viewPointInfo=new ViewPointInfo();
				viewPointInfo.setViewpoint_name(map.get("viewpointTypeName").toString());
				viewPointInfo.setIntrodution(map.get("introdution").toString());
				list.add(viewPointInfo);
			}
				// Only the first entry is shown even if several rows came back, and its
				// introduction is loaded as UTF-8 HTML.
				webView.loadDataWithBaseURL(null, list.get(0).getIntrodution(), "text/html", "utf-8", null);
		}
		
	}
}
