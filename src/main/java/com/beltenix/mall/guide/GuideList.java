/*
 * Shows the viewpoints of the scenic area whose scenicId is stored in preferences as a tappable
 * list. onCreate binds the title bar and calls setOnListener, which starts a worker thread. That
 * thread posts the request, stores the parsed rows in listViewPoint and then sends message 1. The
 * handler answers message 1 on the UI thread by building ViewPointInfo objects and setting the
 * adapter. Tapping a row opens the viewpoint detail screen with its id, and the right title button
 * opens a map screen and closes this one.
 */
package com.beltenix.mall.guide;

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

import com.beltenix.mall.entity.ViewPointInfo;
import com.beltenix.mall.http.CustomException;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.http.HttpUtil;
import com.beltenix.mall.http.JsonPackage;
import com.example.boluo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*导游显示列表*/
public class GuideList extends Activity {

	private LinearLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private TextView title_bar_right_txt;

	private ListView list_guide;
	/**
	 * Raw rows from the server, written on the worker thread and read on the UI thread only after
	 * message 1 arrives; it stays null until a fetch returns at least one row.
	 */
	private ArrayList<HashMap<String, Object>>listViewPoint;
	/**
	 * Built from listViewPoint and handed as the same instance to MyAdapter, so a row position
	 * indexes both the adapter and this list.
	 */
	private  List<ViewPointInfo>list;
	
	/**
	 * Created as a field while the activity is built on the main thread, so it is bound to the
	 * main looper and handleMessage runs where views may be touched; message 1 is the only code it
	 * acts on.
	 */
	private  Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bindViewPointList();
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_list);
		find();
		setOnListener();
	}
	
	/**
	 * 初始化控件
	 */
	private void find() {
		title_bar_left_tv=(TextView)findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt=(TextView)findViewById(R.id.title_bar_title_txt);
		title_bar_right_layout=(FrameLayout)findViewById(R.id.title_bar_right_layout);
		title_bar_left_layout=(LinearLayout)findViewById(R.id.title_bar_left_layout);
		title_bar_right_txt=(TextView)findViewById(R.id.title_bar_right_txt);
		list_guide=(ListView)findViewById(R.id.list_guide);
	}

	/**
	 * 添加相应的事件
	 */
	private void setOnListener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("景点列表");
		
		// Starts the fetch before the click listeners are attached; the list fills in later, when
		// message 1 arrives.
		newThread();
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GuideList.this.finish();
			}
		});
		title_bar_right_txt.setText("地图");
		title_bar_right_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With nothing stored under navigation_Map the extra is an empty string.
				String navigationMap=getSharedPreferences("navigationMap", MODE_PRIVATE).getString("navigation_Map", "");
				Intent it =new Intent();
				it.putExtra("navigationMap", navigationMap);
				it.setAction("com.beltenix.mall.guide.JngDianDitu");
				startActivity(it);
				// Finishing here removes the list from the back stack, so Back on the map screen
				// does not return to it.
				finish();
			}
		});
	}
	private void newThread() {
		new Thread(){
			public void run() {
				getScenicViewpointList();
				// Sent whether or not the fetch produced rows; bindViewPointList checks for null
				// itself.
				sendMsg(1, null);
			}
		}.start();
	}
	/**
	 * Runs on the worker thread, and scenicId is the empty string when preferences hold none. A
	 * failed post is only logged and the response is still read. A null response leaves
	 * responseMap empty, so resultCode is null and nothing is stored. listViewPoint is set only
	 * when resultCode is "0" and the list text is neither null nor "[]". For example, a reply with
	 * code "0" and list "[]" leaves it null, and the screen shows no rows.
	 */
	protected void getScenicViewpointList() {
		String scenicId=getSharedPreferences("scenic", MODE_PRIVATE).getString("scenicId","");
		HttpUtil httpUtil = new HttpUtil();
		String functionId = HttpPaseInfo.GET_SCENIC_VIEW_POINT_LIST;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("scenicId", scenicId);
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
			String result = responseMap.get(HttpPaseInfo.RESULT_VIEW_POINT_LIST);
			if (result != null && !"[]".equals(result)) {
				List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				try {
					list = JsonPackage.getList(result);
				} catch (CustomException e) {
					e.printStackTrace();
					// On a parse failure listViewPoint keeps its previous value.
					return;
				}
				if (list != null && !"[]".equals(list)) {
					
					listViewPoint= (ArrayList<HashMap<String, Object>>) list;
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
	protected void bindViewPointList() {
		// Runs on the UI thread. Each row must carry viewpointId, viewpointName, viewpointTypeName
		// and introdution; a missing key makes map.get return null, and toString then throws
		// NullPointerException.
		if(listViewPoint!=null&&listViewPoint.size()>=1){
			list=new ArrayList<ViewPointInfo>();
			for(HashMap<String,Object>map:listViewPoint){
				ViewPointInfo viewPointInfo=new ViewPointInfo();
				viewPointInfo.setViewpoint_id(map.get("viewpointId").toString());
				viewPointInfo.setViewpoint_name(map.get("viewpointName").toString());
				viewPointInfo.setViewpoint_type(map.get("viewpointTypeName").toString());
				viewPointInfo.setIntrodution(map.get("introdution").toString());
				list.add(viewPointInfo);
			}
			list_guide.setAdapter(new MyAdapter(GuideList.this,list));
			list_guide.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent it =new Intent();
					// position comes from the ListView and indexes list, the same instance the
					// adapter shows.
					it.putExtra("viewpointId", list.get(position).getViewpoint_id().toString());
					it.setAction("com.beltenix.mall.guide.JingDianJieShao");
					startActivity(it);
				}
			});
			
		}
		
		
	}
	
	
	
	/**
	 * Adapts a list of ViewPointInfo to rows of guide_list_new_item; inside this class its own
	 * list field shadows the activity's list.
	 */
	class MyAdapter extends BaseAdapter{
        
		public MyAdapter(Context context, List<ViewPointInfo>viewPointList) {
			mContext = context;
			list=viewPointList;
		}
		Context mContext = null;
		List<ViewPointInfo>list;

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
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated only when no recycled view is offered. Its child views are looked
			// up once and kept in a ViewHolder tag, and recycled rows reuse that holder without
			// searching again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView= LayoutInflater.from(mContext).inflate(R.layout.guide_list_new_item, null);
				viewHolder.tv_wulaofeng=(TextView)convertView.findViewById(R.id.tv_wulaofeng);
				viewHolder.tv_leixing=(TextView)convertView.findViewById(R.id.tv_leixing);
				viewHolder.tv_jianjie=(TextView)convertView.findViewById(R.id.tv_jianjie);
				viewHolder.image_right=(ImageView)convertView.findViewById(R.id.image_right);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Name, type and introduction must be non-null, since toString is called on each.
			ViewPointInfo viewPointInfo=list.get(position);
			viewHolder.tv_wulaofeng.setText(viewPointInfo.getViewpoint_name().toString());
			viewHolder.tv_leixing.setText(viewPointInfo.getViewpoint_type().toString());
			viewHolder.tv_jianjie.setText(viewPointInfo.getIntrodution().toString());
			return convertView;
		}

	}
	/**
	 * Caches the child views of one row so getView can refill a recycled row without findViewById.
	 */
	private final class ViewHolder{
		private TextView tv_wulaofeng;
		private TextView tv_leixing;
		private TextView tv_jianjie;
		private ImageView image_right;
	}
}
