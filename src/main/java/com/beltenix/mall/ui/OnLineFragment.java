/*
 * Shows a list of help requests fetched from the server, narrowed either by a distance chosen in a
 * drop-down menu or by a name typed in the search box. Each load runs on a new background thread:
 * getHelpList or searchHelpAll posts JSON with the coordinates stored in the "jingwei"
 * preferences, stores the decoded rows in listHelp, then sends message 1. The handler then runs
 * bindSearchHelpAll, which turns listHelp into HelpListInfo rows for a fresh MyAdapter. Tapping a
 * row or the add button opens another screen with request code 1, and the list reloads when it
 * returns.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenix.mall.entity.HelpListInfo;
import com.beltenix.mall.http.CustomException;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.http.HttpUtil;
import com.beltenix.mall.http.JsonPackage;
import com.beltenix.mall.mychat.ui.DemoHXSDKHelper;
import com.beltenix.mall.myspace.LoginActivity;
import com.beltenix.mall.utils.BitmapDownloaderTask;
import com.beltenix.mall.utils.ImageHelper;
import com.beltenix.mall.utils.PopMenu;
import com.example.boluo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class OnLineFragment extends Fragment {
	
	private Context context;
	private ListView list_online;
	private TextView title_bar_left_tv;
	private TextView title_bar_right_txt;
	private TextView title_bar_title_txt;
	private FrameLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private EditText input_search_query;
	private ImageButton button_search;

	/**
	 * Preferences read on every request for the stored "longitude" and "latitude" strings; a
	 * missing key is sent as an empty string.
	 */
	private SharedPreferences sp;
	

	private PopMenu popMenu;
	private ImageView title_bar_right_img;
	
	/**
	 * Sent as the "distance" field by getHelpList only: "" for the first menu item, otherwise "1",
	 * "5" or "10" as set by popmenuItemClickListener.
	 */
	private String distance = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.online_page, container, false);
	}
	/**
	 * getView() is only non-null after onCreateView has returned, so find() runs here, and
	 * setOnListener must come after find() because it uses the views it looks up.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		sp = getActivity().getSharedPreferences("jingwei", Context.MODE_PRIVATE);
		find();
		setOnListener();
		
	}
	private void find() {
		list_online = (ListView) getView().findViewById(R.id.list_online);
		title_bar_left_tv = (TextView) getView().findViewById(R.id.title_bar_left_tv);
		title_bar_right_txt = (TextView) getView().findViewById(R.id.title_bar_right_txt);
		title_bar_title_txt = (TextView) getView().findViewById(R.id.title_bar_title_txt);
		title_bar_left_layout = (FrameLayout) getView().findViewById(R.id.title_bar_left_layout);
		title_bar_right_layout = (FrameLayout) getView().findViewById(R.id.title_bar_right_layout);
		input_search_query = (EditText) getView().findViewById(R.id.input_search_query);
		button_search = (ImageButton) getView().findViewById(R.id.button_search);
		title_bar_right_img = (ImageView) getView().findViewById(R.id.title_bar_right_img);
		
	}
	/**
	 * Besides wiring listeners, this sets the title texts and starts the first load through
	 * newHelpThread.
	 */
	private void setOnListener() {
		title_bar_left_tv.setText("距离");
		title_bar_title_txt.setText("在线求助");
		title_bar_right_img.setImageResource(R.drawable.add);
		newHelpThread();
		button_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				newSearchThread();
			}
		});
		// The width of 60 is in pixels, since LayoutParams take raw pixel sizes.
		title_bar_left_tv.setLayoutParams(new FrameLayout.LayoutParams(60, FrameLayout.LayoutParams.MATCH_PARENT));
		title_bar_left_tv.setGravity(Gravity.CENTER_VERTICAL);
		popMenu = new PopMenu(context);
		// The order of these labels must match positions 0 to 3 handled in
		// popmenuItemClickListener.
		popMenu.addItems(new String[] { "全部", "1KM以内", "1~5KM", "5~10KM" });
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				popMenu.showAsDropDown(view);
				
			}
		});
		popMenu.setOnItemClickListener(popmenuItemClickListener);
		
		// The position indexes listHelp directly, which lines up with the adapter because
		// bindSearchHelpAll builds its rows from listHelp in the same order; "helpId" is taken
		// from the raw map because HelpListInfo does not carry it.
		list_online.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent it = new Intent();
				it.putExtra("helpId", listHelp.get(position).get("helpId").toString());
				it.setAction("com.beltenix.mall.online.OnLineHelpDetail");
				// Request code 1 is what onActivityResult checks to reload the list.
				startActivityForResult(it, 1);

				
			}
		});
		
		title_bar_right_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a logged-in user may open the create screen; otherwise a dialog offers
				// LoginActivity, which is started without a request code, so returning from login
				// does not reload the list.
				if(DemoHXSDKHelper.getInstance().isLogined()){
					Intent it = new Intent();
					it.setAction("com.beltenix.mall.online.FaQiuZhu");
					startActivityForResult(it, 1);
				}else{
					AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());  
					ad.setTitle("未登录");
					ad.setMessage("是否前往登录？");
					ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(getActivity(),LoginActivity.class));
						}
					});
					ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					ad.create().show();
				}
			}
		});
	}
	/**
	 * Any result for request code 1 reloads, including a cancelled one, and the returned intent is
	 * not read.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			newHelpThread();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The network call blocks, so it runs on its own thread; message 1 is sent whether or not the
	 * request succeeded, so the handler rebinds from whatever listHelp holds at that moment.
	 */
	private void newHelpThread(){
		new Thread(){
			public void run() {
				getHelpList();
				sendMsg(1, null);
			};
		}.start();
	}
	/**
	 * Same shape as newHelpThread, but the rows come from the name search instead of the distance
	 * filter.
	 */
	private void newSearchThread(){
		new Thread(){
			public void run(){
				searchHelpAll();
				sendMsg(1, null);
			}
		}.start();
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * bindSearchHelpAll runs there and can update the ListView.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bindSearchHelpAll();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * listHelp changes only when the code is "0": to the result, or to an empty list for "[]". A
	 * missing response, a decode error or another code leave the previous listHelp in place, so
	 * the list keeps showing the earlier results.
	 */
	protected void getHelpList() {
		// The body is a JSON object of three strings; choosing "1~5KM" sends
		// {"distance":"5","longitude":…,"latitude":…} with the stored coordinates. A failed post
		// is only logged, and getResponse is read anyway.
		String longitude = "";
		String latitude = "";
		HttpUtil util = new HttpUtil();
		longitude = sp.getString("longitude", "");
		latitude = sp.getString("latitude", "");
		String functionId = HttpPaseInfo.GET_HELP_LIST;
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("distance", distance);
		requestMap.put("longitude", longitude);
		requestMap.put("latitude", latitude);
		JSONObject object = new JSONObject(requestMap);
		try {
			util.sendHttpPost(functionId, object.toString());
		} catch (CustomException e) {
			e.printStackTrace();
		}
		String response = util.getResponse();
		// Starting from an empty map makes map.get return null when there is no response, so the
		// code check below fails and nothing changes.
		HashMap<String, String> map = new HashMap<String, String>();
		if(!(response==null)){
			try {
				map = JsonPackage.decodeResponse(response);
			} catch (CustomException e) {
				e.printStackTrace();
			}
		}
		String code = map.get(HttpPaseInfo.RESULT_CODE);
		if("0".equals(code)){
			listHelp = new ArrayList<HashMap<String, Object>>();
			String result = map.get(HttpPaseInfo.RESULT_HELP_LIST);
			// A null result or the literal text "[]" leaves listHelp as the empty list just
			// created, which clears the rows on the next bind.
			if(!(result==null||"[]".equals(result))){
				List<HashMap<String, Object>> mapList = new ArrayList<HashMap<String,Object>>();
				try {
					mapList = JsonPackage.getList(result);
				} catch (CustomException e) {
					e.printStackTrace();
					// Returning here leaves listHelp already replaced by the empty list above.
					return;
				}
				if(!(mapList==null)){
					if (!"[]".equals(mapList)) {
						// The cast requires JsonPackage.getList to hand back an ArrayList.
						listHelp = (ArrayList<HashMap<String, Object>>) mapList;
					}
				}
			}
			
		}
	}
	/**
	 * Called from the worker threads; the handler delivers the message on its own looper. For what
	 * 1 the obj is not read.
	 */
	protected void sendMsg(int what, Object object) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		handler.sendMessage(msg);
	}
	/**
	 * Follows the same flow as getHelpList but calls SEARCH_HELP_ALL with "name" from the search
	 * box in place of "distance", so results overwrite listHelp without the distance filter.
	 */
	protected void searchHelpAll() {
		HttpUtil util = new HttpUtil();
		String functionId = HttpPaseInfo.SEARCH_HELP_ALL;
		Map<String, Object> requestMap = new HashMap<String, Object>();
		String longitude = "";
		String latitude = "";
		longitude = sp.getString("longitude", "");
		latitude = sp.getString("latitude", "");
		requestMap.put("name", input_search_query.getText().toString());
		requestMap.put("longitude", longitude);
		requestMap.put("latitude", latitude);
		JSONObject object = new JSONObject(requestMap);
		try {
			util.sendHttpPost(functionId, object.toString());
		} catch (CustomException e) {
			e.printStackTrace();
		}
		String response = util.getResponse();
		HashMap<String, String> map = new HashMap<String, String>();
		if(!(response==null)){
			try {
				map = JsonPackage.decodeResponse(response);
			} catch (CustomException e) {
				e.printStackTrace();
			}
		}
		String code = map.get(HttpPaseInfo.RESULT_CODE);
		if("0".equals(code)){
			listHelp = new ArrayList<HashMap<String, Object>>();
			String result = map.get(HttpPaseInfo.RESULT_HELP_LIST);
			if(!(result==null||"[]".equals(result))){
				List<HashMap<String, Object>> mapList = new ArrayList<HashMap<String,Object>>();
				try {
					mapList = JsonPackage.getList(result);
				} catch (CustomException e) {
					e.printStackTrace();
					return;
				}
				if(!(mapList==null)){
					if (!"[]".equals(mapList)) {
						listHelp = (ArrayList<HashMap<String, Object>>) mapList;
					}
				}
			}
		}
	}
	
	
	/**
	 * Rows built by bindSearchHelpAll and handed to a new MyAdapter on each bind.
	 */
	private List<HelpListInfo> list;
	private List<HashMap<String, Object>> listAnswer;
	/**
	 * Written by the worker threads and read by the handler and by the row click listener; it is
	 * null until the first successful answer.
	 */
	private ArrayList<HashMap<String,Object>> listHelp;
	/**
	 * Every map must carry userName, rewardNum, rewardType, helpContent, distance, createDate,
	 * headImg, answerNum and answerList, because each value is read with toString. answerList is
	 * itself a JSON string and is parsed per row into a list of answer maps.
	 */
	protected void bindSearchHelpAll() {
		// Before any answer the adapter is left as it was; an empty list clears the rows.
		if(listHelp==null){
			return;
		}else{
			list = new ArrayList<HelpListInfo>();
			listAnswer = new ArrayList<HashMap<String,Object>>();
			Log.i("sssss", "listHelp"+listHelp);
			for (HashMap<String, Object> map : listHelp) {
				HelpListInfo helpListInfo = new HelpListInfo();
				helpListInfo.setUserName(map.get("userName").toString());
				helpListInfo.setRewardNum(map.get("rewardNum").toString());
				helpListInfo.setRewardType(map.get("rewardType").toString());
				helpListInfo.setHelpContent(map.get("helpContent").toString());
				helpListInfo.setDistance(map.get("distance").toString());
				helpListInfo.setTime(map.get("createDate").toString());
				helpListInfo.setHeadImg(map.get("headImg").toString());
				helpListInfo.setAnswerNum(map.get("answerNum").toString());
				try {
					listAnswer = JsonPackage.getList(map.get("answerList").toString());
				} catch (CustomException e) {
					e.printStackTrace();
				}
				helpListInfo.setAnswerList(listAnswer);
				list.add(helpListInfo);
			}
			// A new adapter is set on each bind instead of updating the old one, so the ListView
			// rebuilds all rows from the new list.
			list_online.setAdapter(new MyAdapter(list, getActivity()));
		}
		
		
	}
	
	/**
	 * Maps menu positions to distance values, for example position 2 ("1~5KM") sends "5", the
	 * upper end of its label. It then reloads and closes the menu for any position.
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				distance = "";
				newHelpThread();
				break;
			case 1:
				distance = "1";
				newHelpThread();
				break;
			case 2:
				distance = "5";
				newHelpThread();
				break;
			case 3:
				distance = "10";
				newHelpThread();
				break;
			default:
				break;
			}
			popMenu.dismiss();
		}
	};
	
	
	
	//ListView数据适配器
		class MyAdapter extends BaseAdapter{
			/**
			 * Holds the list passed in; later binds replace the whole adapter rather than changing
			 * this list.
			 */
			List<HelpListInfo> list ;
			Context mContext;
			public MyAdapter(List<HelpListInfo> list,Context mContext){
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
				// The id is simply the position, and the click listener uses the position rather
				// than this id.
				return position;
			}
			/**
			 * Each new row is inflated once and its views cached in a ViewHolder stored as the
			 * tag; recycled rows reuse that holder, so every view is set again on each call.
			 */
			@SuppressWarnings("deprecation")
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if(convertView==null){
					holder = new ViewHolder();
					// With a null parent, the layout_* attributes on the row's root in the XML are
					// not applied.
					convertView = LayoutInflater.from(mContext).inflate(R.layout.online_list_item, null);
					holder.tv_boluojun = (TextView) convertView.findViewById(R.id.tv_boluojun);
					holder.tv_huifu = (TextView) convertView.findViewById(R.id.tv_huifu);
					holder.tv_lengh = (TextView) convertView.findViewById(R.id.tv_lengh);
					holder.tv_online_tiwen = (TextView) convertView.findViewById(R.id.tv_online_tiwen);
					holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					holder.tv_xuanshangnum = (TextView) convertView.findViewById(R.id.tv_xuanshangnum);
					holder.image_boluo = (ImageView) convertView.findViewById(R.id.image_boluo);
					holder.image_online = (ImageView) convertView.findViewById(R.id.image_online);
					holder.image_online_site = (ImageView) convertView.findViewById(R.id.image_online_site);
					//按照条件隐藏控件
					holder.RelativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout2);
					holder.image_juzijieonline = (ImageView) convertView.findViewById(R.id.image_juzijieonline);
					holder.tv_juzijie = (TextView) convertView.findViewById(R.id.tv_juzijie);
					holder.tv_online_juzijietiwen = (TextView) convertView.findViewById(R.id.tv_online_juzijietiwen);
					holder.tv_juzijietime = (TextView) convertView.findViewById(R.id.tv_juzijietime);
					holder.ll_boluo = (LinearLayout) convertView.findViewById(R.id.ll_boluo);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				HelpListInfo helpListInfo = list.get(position);
				// recycled rows may still have the reward row hidden
				holder.ll_boluo.setVisibility(View.VISIBLE);
				// Reward types R1, R2 and R3 pick one of three icons. Any other value hides the
				// reward row with INVISIBLE, which keeps its space in the layout.
				if("R1".equals(helpListInfo.getRewardType().toString())){
					holder.image_boluo.setImageResource(R.drawable.boluo);
				}else if("R2".equals(helpListInfo.getRewardType().toString())){
					holder.image_boluo.setImageResource(R.drawable.putao);
				}else if("R3".equals(helpListInfo.getRewardType().toString())){
					holder.image_boluo.setImageResource(R.drawable.orrange);
				}else{
					holder.ll_boluo.setVisibility(View.INVISIBLE);
				}
				holder.tv_boluojun.setText(helpListInfo.getUserName().toString());
				holder.tv_online_tiwen.setText(helpListInfo.getHelpContent().toString());
				holder.tv_time.setText(helpListInfo.getTime().toString());
				holder.tv_lengh.setText(helpListInfo.getDistance().toString());
				holder.tv_xuanshangnum.setText(helpListInfo.getRewardNum().toString());
				holder.tv_huifu.setText(helpListInfo.getAnswerNum().toString());
				// The avatar comes from a local file when ImageHelper finds one for headImg.
				// Otherwise a BitmapDownloaderTask loads SERVICE_IMAGE_URL plus headImg into the
				// view, receiving a five-entry list: the URL followed by four empty strings.
				String imagePath = ImageHelper.getInstance().getImageName(helpListInfo.getHeadImg());
				if (imagePath == null || imagePath.isEmpty() || !ImageHelper.getInstance().existsFile(imagePath)) {
					BitmapDownloaderTask task = new BitmapDownloaderTask(holder.image_online);
					List<String> list = new ArrayList<String>();
					list.add(HttpPaseInfo.SERVICE_IMAGE_URL+helpListInfo.getHeadImg());
					list.add("");
					list.add("");
					list.add("");
					list.add("");
					task.execute(list);
				} else {
					Bitmap bitmap = ImageHelper.getInstance().getBitmap(imagePath);
					holder.image_online.setImageBitmap(bitmap);
				}
				// Only the first answer is checked. The answer panel shows only when its
				// acceptFlag is "A2"; both other branches set it GONE so a recycled row cannot
				// keep an earlier row's panel.
				if(helpListInfo.getAnswerList()!=null&&helpListInfo.getAnswerList().size()>=1){
					if("A2".equals(helpListInfo.getAnswerList().get(0).get("acceptFlag").toString())){
						holder.RelativeLayout2.setVisibility(View.VISIBLE);
						holder.tv_juzijie.setText(helpListInfo.getAnswerList().get(0).get("userName").toString());
						holder.tv_juzijietime.setText(helpListInfo.getAnswerList().get(0).get("createDate").toString());
						holder.tv_online_juzijietiwen.setText(helpListInfo.getAnswerList().get(0).get("answerContent").toString());
						// The answerer's avatar uses the same cached-file-or-download choice as
						// the asker's, keyed by that answer's headImg.
						String imagePath1 = ImageHelper.getInstance().getImageName(helpListInfo.getAnswerList().get(0).get("headImg").toString());
						if (imagePath1 == null || imagePath1.isEmpty() || !ImageHelper.getInstance().existsFile(imagePath1)) {
							BitmapDownloaderTask task = new BitmapDownloaderTask(holder.image_juzijieonline);
							List<String> list = new ArrayList<String>();
							list.add(HttpPaseInfo.SERVICE_IMAGE_URL+helpListInfo.getAnswerList().get(0).get("headImg").toString());
							list.add("");
							list.add("");
							list.add("");
							list.add("");
							task.execute(list);
						} else {
							Bitmap bitmap = ImageHelper.getInstance().getBitmap(imagePath1);
							holder.image_juzijieonline.setImageBitmap(bitmap);
						}
					}else{
						holder.RelativeLayout2.setVisibility(View.GONE);
					}
				}else{
					holder.RelativeLayout2.setVisibility(View.GONE);
				}
				return convertView;
			}
		}
		/**
		 * Holds the views of one inflated row so that getView looks them up only once per row.
		 */
		class ViewHolder{
			private TextView tv_boluojun;
			private TextView tv_juzijie;
			private TextView tv_lengh;
			private TextView tv_time;
			private TextView tv_xuanshangnum;
			private TextView tv_huifu;
			private TextView tv_online_tiwen;
			private ImageView image_online;
			private ImageView image_online_site;
			private ImageView image_juzijieonline;
			private ImageView image_boluo;
			private TextView tv_online_juzijietiwen;
			private TextView tv_juzijietime;
			private RelativeLayout RelativeLayout2;
			private LinearLayout ll_boluo;
		}

}
