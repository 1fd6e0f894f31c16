/*
 * Shows scenic-spot search results in a list and opens a spot's detail screen when a row is
 * tapped. The type intent extra picks one of two sources. In "mohu" mode a worker thread posts the
 * search text to the scenic search endpoint and stores the decoded rows in listScenic, then sends
 * message 1 to the handler. On the main thread the handler turns those rows into ScenicInfo
 * objects and sets the adapter. In "queding" mode a ready list arrives serialized in the intent.
 * The adapter and the click listener both read the field list.
 */
package com.beltenix.mall.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.beltenix.mall.entity.ScenicInfo;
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

public class SearchResultActivity extends Activity{
	private TextView title_bar_right_txt;
	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private LinearLayout title_bar_left_layout;// 左边布局
	private FrameLayout title_bar_right_layout;// 右边布局
	/**
	 * Rows come from MyAdapter over list, and the item click listener indexes the same list.
	 */
	private ListView list_search_result;
	/**
	 * Raw JSON rows, written by searchScenicAll on the worker thread and read by bindScenicList on
	 * the main thread after message 1 arrives.
	 */
	private ArrayList<HashMap<String,Object>> listScenic;
	/**
	 * ScenicInfo rows shown by the adapter; taken from the intent in "queding" mode or built by
	 * bindScenicList in "mohu" mode.
	 */
	private List<ScenicInfo> list = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		initView();
		setListener();
	}
	
	private void initView() {
		title_bar_right_txt=(TextView) findViewById(R.id.title_bar_right_txt);
		title_bar_left_tv=(TextView)findViewById(R.id.title_bar_left_tv);
	    title_bar_title_txt=(TextView) findViewById(R.id.title_bar_title_txt);
	    title_bar_left_layout=(LinearLayout) findViewById(R.id.title_bar_left_layout);
	    title_bar_right_layout=(FrameLayout) findViewById(R.id.title_bar_right_layout);
	    list_search_result=(ListView) findViewById(R.id.list_search_result);
	}
	
	private void setListener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("搜索结果");
		
		// The type extra must be present, since toString is called on it. Values other than mohu
		// and queding leave the list without an adapter.
		String type = this.getIntent().getStringExtra("type").toString();
		if("mohu".equals(type)){
			// Fuzzy mode: search on a background thread and bind the results later through the
			// handler.
			newThread();
		}else if("queding".equals(type)){
			// Unchecked cast: the extra must be a serializable List of ScenicInfo.
			list = (List<ScenicInfo>) (this.getIntent().getSerializableExtra("listScenic"));
			list_search_result.setAdapter(new MyAdapter(SearchResultActivity.this, list));
		}
		list_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it=new Intent();
				// position indexes list, which both paths give the adapter, so it matches the
				// tapped row.
				it.putExtra("scenicId", list.get(position).getScenic_id().toString());
        		it.setAction("com.beltenix.mall.guide.JingQuDetail");
                startActivity(it);
			}
		});
		
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }

	private void newThread() {
        new Thread(){
            @Override
            public void run() {
            	searchScenicAll();
            	// Message 1 is posted once the search returns, whether or not it succeeded;
            	// bindScenicList skips empty results.
            	sendMsg(1,null);
                }
            }.start();
    }

	protected void searchScenicAll() {
		// The search text comes from the text extra, which must be present.
		String name = this.getIntent().getStringExtra("text").toString();
		HttpUtil commonutil = new HttpUtil();
		HashMap<String, String> map = new HashMap<String, String>();
		String url = HttpPaseInfo.SEARCH_SCENICALL;
		Map<String, String> json_map = new HashMap<String, String>();
        json_map.put("name", name);
        JSONObject jsonObj = new JSONObject(json_map);
		try {
            // A failed send is only logged, and getResponse is still read below.
            commonutil.sendHttpPost(url, jsonObj.toString());
        } catch (CustomException e) {
            e.printStackTrace();
        }
		String response = commonutil.getResponse();
		// With no response, map stays empty, so result_code is null and listScenic is not set.
		if (response != null)
        {
            try
            {
                map = JsonPackage.decodeResponse(response);
            }
            catch (CustomException e)
            {
                e.printStackTrace();
            }
        }
		String result_code = map.get(HttpPaseInfo.RESULT_CODE);
        // Only result code "0" with a non-empty list string updates listScenic; every other
        // outcome leaves its earlier value.
        if ("0".equals(result_code)){
        	String str = map.get(HttpPaseInfo.RESULT_SCENIC_LIST);
        	if(str == null || "[]".equals(str)){
        		
        	}else{
        		List<HashMap<String, Object>> scenicInfo = new ArrayList<HashMap<String,Object>>();
                try {
                    scenicInfo = JsonPackage.getList(str);
                } catch (CustomException e) {
                    e.printStackTrace();
                    // A parse failure returns without touching listScenic.
                    return ;
                }
                if (scenicInfo == null || "[]".equals(scenicInfo)){
                	
                }else{
                	// The cast requires the parsed list to be an ArrayList.
                	listScenic =(ArrayList<HashMap<String,Object>>)scenicInfo;
                }
        	}
        }
	}
	
	/**
	 * Created during activity construction on the main thread, so handleMessage and bindScenicList
	 * run on that thread, where adapters may be set.
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                	bindScenicList();
                	break;
                default:
                	break;
            }
        }
    };
	
	/**
	 * Called from the worker thread to hand control back to the main thread; the handler ignores
	 * obj.
	 */
	protected void sendMsg(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj= obj;
        handler.sendMessage(msg);
    }
	
	protected void bindScenicList() {
		// Null or empty results leave the list view as it was.
		if (listScenic == null || listScenic.size()<1){
			return ;
		}
		list = new ArrayList<ScenicInfo>();
		// Each row must carry all six keys with non-null values, because toString is called on
		// each one.
		for (HashMap<String, Object> scenic : listScenic){
			ScenicInfo info = new ScenicInfo();
			info.setScenic_name(scenic.get("scenicName").toString());
			info.setPicture(scenic.get("picture").toString());
			info.setStar_level(scenic.get("starLevel").toString());
			info.setTicket_introdution(scenic.get("ticketIntrodution").toString());
			info.setScenic_id(scenic.get("scenicId").toString());
			info.setAddress(scenic.get("address").toString());
			list.add(info);
		}
		// Replacing the field list here also retargets the click listener, so tapped positions
		// stay aligned with the displayed rows.
		list_search_result.setAdapter(new MyAdapter(SearchResultActivity.this, list));
	}
	
	class MyAdapter extends BaseAdapter {
		Context mContext = null;
		List<ScenicInfo> list = null;

		public MyAdapter(Context mContext, List<ScenicInfo> list) {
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
			// Row ids are simply positions.
			return position;
		}

		@SuppressLint("NewApi") 
		@Override
		public View getView(int position, View recycledView, ViewGroup parent) {
			// A fresh row is inflated on every call; recycledView is not reused.
			View convertView = LayoutInflater.from(mContext).inflate(
					R.layout.guide_list_item, null);
			ImageView image_daoyou=(ImageView) convertView.findViewById(R.id.image_daoyou);
			TextView text1 = (TextView) convertView
					.findViewById(R.id.TextView1);
			TextView text2 = (TextView) convertView
					.findViewById(R.id.TextView2);
			TextView text3 = (TextView) convertView
					.findViewById(R.id.TextView3);
			TextView text4 = (TextView) convertView.findViewById(R.id.TextView4);
			ScenicInfo info = list.get(position);
			
			String avatarPath = ImageHelper.getInstance().getImageName(info.getPicture());
	        	
        	// The local file is used when the picture name maps to an existing file. Otherwise
        	// BitmapDownloaderTask loads SERVICE_IMAGE_URL plus the picture name into
        	// image_daoyou.
        	if(avatarPath!=null && !avatarPath.isEmpty() && ImageHelper.getInstance().existsFile(avatarPath)){
        		image_daoyou.setImageBitmap(ImageHelper.getInstance().getBitmap(avatarPath));
        	}else{
        		BitmapDownloaderTask imageThread = new BitmapDownloaderTask(image_daoyou);
        		List<String> params = new ArrayList<String>();
        		params.add(HttpPaseInfo.SERVICE_IMAGE_URL+info.getPicture());
        		params.add("");params.add("");params.add("");params.add("");
        		imageThread.execute(params);
        	}
			
			text1.setText(info.getScenic_name());
			text2.setText(info.getStar_level());
			text3.setText(info.getTicket_introdution());
			text4.setText(info.getAddress());
			return convertView;
		}
		
	}
	
}
