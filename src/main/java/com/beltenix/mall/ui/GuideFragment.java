/*
 * Loads a list of scenic spots in the background and shows them in a list with a title bar whose
 * left label is a city name. onActivityCreated shows a progress dialog, finds the views and starts
 * a worker thread. The thread fills listScenic from a POST request, then messages the handler on
 * the looper thread. The handler turns the maps into ScenicInfo objects, binds MyAdapter and sets
 * the click listeners. The city label comes from the "city" prefs when the fragment is shown, and
 * from the result of the city picker.
 */
package com.beltenix.mall.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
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
import android.widget.ListView;
import android.widget.TextView;

import com.beltenix.mall.entity.ScenicInfo;
import com.beltenix.mall.http.CustomException;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.http.HttpUtil;
import com.beltenix.mall.http.JsonPackage;
import com.beltenix.mall.utils.BitmapDownloaderTask;
import com.beltenix.mall.utils.ImageHelper;
import com.beltenix.mall.utils.SyncImageLoader;
import com.example.boluo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class GuideFragment extends Fragment{
	private ListView list_daoyou;
	private FrameLayout title_bar_left_layout;
	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private FrameLayout title_bar_right_layout;
	private ImageView title_bar_right_img;
	private ProgressDialog pd;
	/**
	 * Written by the worker thread and read by bindScenicList. It stays null when the request
	 * fails, the result code is not "0" or the list is "[]", and then nothing is bound.
	 */
	private ArrayList<HashMap<String,Object>> listScenic = null;
	private SharedPreferences sharedPreferences;
	/**
	 * Built from listScenic and handed to MyAdapter, so a clicked row's position indexes the same
	 * element here.
	 */
	private List<ScenicInfo> list = null;
	private SyncImageLoader syncImageLoader;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.guide_page, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The dialog is dismissed only in bindScenicList, which runs after the worker's
		// getScenicList call returns.
		pd = new ProgressDialog(getActivity());
		pd.setMessage("数据加载中。。。");
		pd.show();
		// find must run before setOnListener, which writes to the views it looks up.
		find();
		setOnListener();
	}
	private void find() {
		 list_daoyou = (ListView) getView().findViewById(R.id.list_daoyou);
	     title_bar_left_tv = (TextView) getView().findViewById(R.id.title_bar_left_tv);
	     title_bar_title_txt = (TextView) getView().findViewById(R.id.title_bar_title_txt);
	     title_bar_right_img = (ImageView) getView().findViewById(R.id.title_bar_right_img);
	     title_bar_right_layout = (FrameLayout) getView().findViewById(R.id.title_bar_right_layout);
	     title_bar_left_layout = (FrameLayout) getView().findViewById(R.id.title_bar_left_layout);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Not hidden means the fragment is shown again. The city label is re-read from the
		// "city" prefs, and 上海 is used when "city01" is missing or empty.
		if(!hidden){
			SharedPreferences sp = this.getActivity().getSharedPreferences("city", Context.MODE_PRIVATE);
			String city = sp.getString("city01", "");
			if(city!=null&&!"".equals(city)){
				title_bar_left_tv.setText(city);
			}else{
				title_bar_left_tv.setText("上海");
			}
		}
	}
	
	private void setOnListener() {
		// The load starts before the title texts are set; its result arrives later through the
		// handler.
		newThread();
		SharedPreferences sp = this.getActivity().getSharedPreferences("city", Context.MODE_PRIVATE);
		String city = sp.getString("city01", "");
		Log.i("sssss","GuideFragment"+city);
		if(city!=null&&!"".equals(city)){
			title_bar_left_tv.setText(city);
		}else{
			title_bar_left_tv.setText("上海");
		}
		title_bar_title_txt.setText("导游");
		title_bar_right_img.setImageResource(R.drawable.select);
	}
	
	private void newThread() {
		// 在后台线程加载景区列表，完成后通知主线程
		new Thread() {
			public void run() {
				// sendMsg follows even when the load failed, so the dialog still gets dismissed.
				getScenicList("1");
				sendMsg(1, null);
			};
		}.start();
	}
	
	/**
	 * Posts the JSON body {"hotFlag": hotFlag, "cityId": ""} under GET_SCENIC_LIST.
	 * CustomException from sending or parsing is printed, not thrown, and the response is read
	 * even after a send failure.
	 */
	protected void getScenicList(String hotFlag) {
		 HttpUtil http = new HttpUtil();
		 String functionId = HttpPaseInfo.GET_SCENIC_LIST;
		 Map<String,String> map = new HashMap<String,String>();
		 map.put("hotFlag", hotFlag);
		 map.put("cityId", "");
		 JSONObject jsonobj = new JSONObject(map);
		 try {
			http.sendHttpPost(functionId, jsonobj.toString());
		} catch (CustomException e2) {
			e2.printStackTrace();
		}
		 String response = http.getResponse();
		 // Starts empty so that a null response or a decode failure gives a null result code, and
		 // the "0" check then skips everything.
		 Map<String ,String> map1 = new HashMap<String,String>();
		 if (response != null) {
		try {
			map1 = JsonPackage.decodeResponse(response);
		} catch (CustomException e1) {
			e1.printStackTrace();
		}
		 }
		 String result_code = map1.get(HttpPaseInfo.RESULT_CODE);
		 if ("0".equals(result_code)) {
			String mList = map1.get(HttpPaseInfo.RESULT_SCENIC_LIST);
			// The raw "[]" string is skipped before parsing, so an empty array leaves listScenic
			// as it was.
			if (mList != null && !"[]".equals(mList)) {
				List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
				try {
					list = JsonPackage.getList(mList);
				} catch (CustomException e) {
					e.printStackTrace();
					return ;
				}
				if (list != null &&!"[]".equals(list)) {
					// The cast throws ClassCastException unless getList's result is an ArrayList
					// at runtime.
					listScenic =(ArrayList<HashMap<String, Object>>) list;
				}
			}
		 }
	}
	
	/**
	 * The message is handled in handleMessage on the handler's looper, not on the calling worker
	 * thread.
	 */
	protected void sendMsg(int what,Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				bindScenicList();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 绑定景区列表
	 */
	protected void bindScenicList() {
		// Dismissed before the checks, so the dialog also closes when there is nothing to show.
		pd.dismiss();
		if (listScenic!=null) {
			// With zero items, no adapter is set and the title bar layouts get no click listeners
			// either.
			if (listScenic.size()>=1) {
				list = new ArrayList<ScenicInfo>();
				for (HashMap<String,Object> map : listScenic) {
					ScenicInfo scenic = new ScenicInfo();
					// All six keys must map to non-null values, since toString is called on each
					// one.
					scenic.setScenic_name(map.get("scenicName").toString());
					scenic.setPicture(map.get("picture").toString());
					scenic.setStar_level(map.get("starLevel").toString());
					scenic.setTicket_introdution(map.get("ticketIntrodution").toString());
					scenic.setAddress(map.get("address").toString());
					scenic.setScenic_id(map.get("scenicId").toString());
					list.add(scenic);
				}
				MyAdapter adapter = new MyAdapter(getActivity(),list);
				list_daoyou.setAdapter(adapter);
				list_daoyou.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// arg2 is the clicked position. The scenicId is saved in the "scenic"
						// prefs and also sent as an extra to the detail screen.
						sharedPreferences = getActivity()
								.getSharedPreferences("scenic", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
						editor.putString("scenicId", list.get(arg2)
								.getScenic_id().toString());
						editor.commit();// 提交修改
						Intent it = new Intent();
						it.putExtra("scenicId", list.get(arg2).getScenic_id().toString());
						it.setAction("com.beltenix.mall.guide.JingQuDetail");
						startActivity(it);
					}
				});
				title_bar_right_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent();
						it.setAction("com.beltenix.mall.guide.Select");
						startActivity(it);
					}
				});
				title_bar_left_layout.setOnClickListener(new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) { 
							Intent it = new Intent();
							it.setAction("com.beltenix.mall.homepage.CityPosition");
							// Request code 11 is the one matched in onActivityResult.
							startActivityForResult(it, 11);
					}
				});
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 11:
			// Only result code 11 updates the label. The chosen city is not written to the "city"
			// prefs here, so onHiddenChanged later shows whatever those prefs hold.
			if(resultCode==11){
				String city = data.getStringExtra("city");
				title_bar_left_tv.setText(city);
			}
			break;

		}
	}
	
	/**
	 * Adapts the ScenicInfo list to rows: an image plus name, star level, ticket text and address.
	 */
	class MyAdapter extends BaseAdapter{
		Context mContext = null;
		List<ScenicInfo> list;
		public MyAdapter(Context context,List<ScenicInfo> list){
			mContext = context;
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ScenicInfo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(mContext).inflate(R.layout.guide_list_item, null);
			ImageView image_daoyou = (ImageView) view.findViewById(R.id.image_daoyou);
			TextView tv1 = (TextView) view.findViewById(R.id.TextView1);
			TextView tv2 = (TextView) view.findViewById(R.id.TextView2);
			TextView tv3 = (TextView) view.findViewById(R.id.TextView3);
			TextView tv4 = (TextView) view.findViewById(R.id.TextView4);
			ScenicInfo info = list.get(position);
			// If a cached file exists for the picture's image name, the bitmap is loaded from it.
			// Otherwise it is downloaded into the ImageView.
			String imageName = ImageHelper.getInstance().getImageName(info.getPicture());
			if(imageName!=null&&!imageName.isEmpty()&&ImageHelper.getInstance().existsFile(imageName)){
				image_daoyou.setImageBitmap(ImageHelper.getInstance().getBitmap(imageName));
			} else{
				BitmapDownloaderTask task = new BitmapDownloaderTask(image_daoyou);
				// This local list shadows the adapter's list field. Its first entry is
				// SERVICE_IMAGE_URL plus the picture path, followed by four empty strings.
				List<String> list = new ArrayList<String>();
				list.add(HttpPaseInfo.SERVICE_IMAGE_URL+info.getPicture());
				list.add("");
				list.add("");
				list.add("");
				list.add("");
				task.execute(list);
			}
			tv1.setText(info.getScenic_name());
			tv2.setText(info.getStar_level());
			tv3.setText(info.getTicket_introdution());
			tv4.setText(info.getAddress());
			return view;
		}

	}
}
