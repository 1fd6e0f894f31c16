/*
 * Loads a list of travel notes from the server and shows it, with a filter pop-up menu in the
 * title bar and an add button that needs a login. onActivityCreated shows a progress dialog, looks
 * up the views, sets the listeners and starts the first load. A worker thread posts the request,
 * stores the parsed list in listTravel and then sends message 1 to the handler. The handler calls
 * bindGetTravelNoteList, which dismisses the dialog, turns each map into a TravelListInfo and
 * binds a new adapter. Rows show up to three pictures picked by positionOrder, taken from cached
 * files or downloaded, and coming back from the add screen with request code 1 loads again.
 */
package com.beltenix.mall.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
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

/**
 * Lint's NewApi check is silenced for the whole class, which builds on the framework
 * android.app.Fragment.
 */
@SuppressLint("NewApi")
public class TripFragment extends Fragment {
	private Context context;
	//标题左上角
    private TextView				title_bar_left_tv;
    private ImageView				title_bar_right_img;
    private TextView				title_bar_title_txt;
    private FrameLayout			title_bar_left_layout;
    private FrameLayout		         title_bar_right_layout;
	
	private PopMenu					popMenu;
	
	private ListView list_trip;
	
	/**
	 * Scratch lists reassigned for every travel in bindGetTravelNoteList; after the loop they hold
	 * the last travel's detail and picture lists.
	 */
	private List<HashMap<String, Object>> listDetail;
	private List<HashMap<String, Object>> listPic;
	
	private ProgressDialog	pd;
	/**
	 * Written by the worker thread and read by bindGetTravelNoteList; it stays null until a reply
	 * with result code "0" carries a list, and a later failed load leaves the previous list in
	 * place.
	 */
	private ArrayList<HashMap<String, Object>> listTravel=null;
	private MyAdapter adapter = null;
	
	/**
	 * Rows shown by the adapter; the item click listeners index into it by position, and each bind
	 * with data rebuilds it.
	 */
	private ArrayList<TravelListInfo> listTravelListInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container; find() looks the views up later through
		// getView(), which is only non-null after this returns.
		return inflater.inflate(R.layout.trip_page,container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context=this.getActivity();
        // Shown before the load starts; bindGetTravelNoteList dismisses it when the reply arrives,
        // or onDestroyView does when the screen goes first.
        pd = new ProgressDialog(context);
        pd.setMessage("数据加载中...");  
        pd.show();
		// find() must come first, because setOnListener uses the views it stores and starts the
		// first load.
		find();
		setOnListener();
	}

	@Override
	public void onDestroyView() {
		// The dialog closes with the screen, whose load reply is then dropped.
		pd.dismiss();
		super.onDestroyView();
	}
	
	private void find(){
		title_bar_right_img=(ImageView)getView().findViewById(R.id.title_bar_right_img);
		list_trip=(ListView)getView().findViewById(R.id.list_trip);
		
		title_bar_left_tv=(TextView)getView().findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt=(TextView)getView().findViewById(R.id.title_bar_title_txt);		
		title_bar_left_layout = (FrameLayout)getView().findViewById(R.id.title_bar_left_layout);
		title_bar_right_layout = (FrameLayout)getView().findViewById(R.id.title_bar_right_layout);
	}
	
	private void setOnListener(){	
		title_bar_left_tv.setText("筛选");
		title_bar_title_txt.setText("游记");
		title_bar_right_img.setImageResource(R.drawable.add);

		// FrameLayout.LayoutParams takes raw pixels, so the width is 60 px whatever the screen
		// density.
		title_bar_left_tv.setLayoutParams(new FrameLayout.LayoutParams(60, FrameLayout.LayoutParams.MATCH_PARENT));
		title_bar_left_tv.setGravity(Gravity.CENTER_VERTICAL);
		popMenu= new PopMenu(context);
		// Three filter entries; the item listener set below dismisses the menu for every position.
		popMenu.addItems(new String[] {"看所有人", "看圈子朋友", "看关注朋友"});
		title_bar_left_layout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {			
				popMenu.showAsDropDown(v);	
			}			
		});
		
		// First load of the list; the reply is bound through the handler, not here.
		newThread();

		popMenu.setOnItemClickListener(popmenuItemClickListener);
		
		// Opens the detail screen through an implicit action with the clicked travel's travelId;
		// bindGetTravelNoteList installs an equivalent listener again.
		list_trip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent();
				it.putExtra("travelId", listTravelListInfo.get(position).getTravelId());
				it.setAction("com.beltenix.mall.trip.TripDetail");
				startActivity(it);
			}
		});
		
		title_bar_right_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login state comes from the chat SDK helper singleton; logged-out users get a
				// dialog offering LoginActivity, logged-in users go to the add screen with request
				// code 1, which onActivityResult matches.
				if (!DemoHXSDKHelper.getInstance().isLogined()) {
					AlertDialog.Builder ad=new AlertDialog.Builder(getActivity());
					ad.setTitle("未登录");
					ad.setMessage("是否前往登录？");
					ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(getActivity(), LoginActivity.class));
						}
					});
					ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					ad.create().show();
				} else{
					Intent it = new Intent();
					it.setAction("com.beltenix.mall.trip.Add");
					startActivityForResult(it, 1);
				}
			}
		});
	}
	
	 /**  
     * 处理显示新增回调数据
     */
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data)   
    {  
        // resultCode is not checked, so any return from the add screen under code 1, including a
        // cancel, starts another load.
        switch(requestCode)
        {
        case 1:        
	        //刷新数据
        	newThread();
	        break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * Message 1 means a load has finished; the handler works on the looper of the thread that
	 * constructs the fragment.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A reply that comes after the fragment has left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				bindGetTravelNoteList();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Every call starts a separate thread; two overlapping loads each write listTravel and each
	 * send message 1, so binding can run twice.
	 */
	private void newThread(){
		new Thread() {
			@Override
			public void run() {
				getTravelNoteList();
				sendMsg(1, null);
			}
		}.start();
	}
	
	protected void getTravelNoteList(){
		// The user id comes from the "user" preferences; when none is stored, "" is sent as
		// userId.
		SharedPreferences prfs=getActivity().getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		String userId=prfs.getString("userId", "");
		HttpUtil util = new HttpUtil();
		
		String functionId = HttpPaseInfo.GET_TRAVEL_NOTE_LIST;
		Map<String,String> requestParam = new HashMap<String,String>();
		requestParam.put("num", "ALL");
		requestParam.put("hotFlag", "1");
		requestParam.put("condition", "ALL");
		requestParam.put("userId", userId);
		requestParam.put("cityId", "");
	
		// The body is the JSON of these five string pairs, e.g. {"num":"ALL","hotFlag":"1",...};
		// key order follows HashMap iteration and is not fixed.
		JSONObject object = new JSONObject(requestParam);
		// A failed post is only logged, and the code still goes on to read getResponse().
		try {
			util.sendHttpPost(functionId, object.toString());
		} catch (CustomException e1) {
			e1.printStackTrace();
		}
		String response = util.getResponse();
		// Stays empty for a null response or a decode failure; then resultCode is null, "0".equals
		// fails and listTravel is unchanged.
		Map<String, String> responseMap = new HashMap<String, String>();
		
		if (response != null) {
			try {
				responseMap = JsonPackage.decodeResponse(response);
			} catch (CustomException e) {
				e.printStackTrace();
			}
		}
		String resultCode = responseMap.get(HttpPaseInfo.RESULT_CODE);
		// listTravel is replaced only for result code "0" with a list that is neither null nor the
		// text "[]".
		if ("0".equals(resultCode)) {
			String info = responseMap.get(HttpPaseInfo.RESULT_TRAVEL_LIST);
			if (info != null && !"[]".equals(info)) {
				List<HashMap<String, Object>> travelList = new ArrayList<HashMap<String, Object>>();		
				try {
					travelList = JsonPackage.getList(info);
				} catch (CustomException e) {
					e.printStackTrace();
					return;
				}
				if (travelList != null && !"[]".equals(travelList)) {
					// The cast requires JsonPackage.getList to return an ArrayList.
					listTravel = (ArrayList<HashMap<String, Object>>) travelList;
				}					
			}
		}		
	}
	
	/**
	 * 向handler发送消息
	 * 
	 * @param what
	 * @param object
	 */
	protected void sendMsg(int what, Object object) {
		// Queued on the handler, so handleMessage runs it later on the handler's looper and not on
		// the worker thread.
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		handler.sendMessage(msg);
	}
	
	protected void bindGetTravelNoteList(){
		// The dialog closes on every reply, even an empty one; with no data the list keeps
		// whatever it showed before.
		pd.dismiss();
		if (listTravel != null && listTravel.size() >= 1) {
			listTravelListInfo=new ArrayList<TravelListInfo>();
			listDetail=new ArrayList<HashMap<String,Object>>();
			listPic = new ArrayList<HashMap<String,Object>>();
			for (HashMap<String, Object> item : listTravel) {
				TravelListInfo travelListInfo=new TravelListInfo();	
				// Each map must hold these keys with non-null values, because toString() is called
				// on each one.
				travelListInfo.setTravelName(item.get("travelName").toString());
				travelListInfo.setUserName(item.get("userName").toString());
				travelListInfo.setPraiseNum(item.get("praiseNum").toString());
				travelListInfo.setCommentNum(item.get("commentNum").toString());
				travelListInfo.setCity(item.get("city").toString());
				travelListInfo.setTravelId(item.get("travelId").toString());
				
				try {
					// detailList and picList arrive as JSON text and are parsed again; if either
					// parse throws, both are reset to empty, so a valid detail list is lost when
					// only picList fails.
					listDetail=JsonPackage.getList(item.get("detailList").toString());
					listPic=JsonPackage.getList(item.get("picList").toString());
				} catch (CustomException e) {
					e.printStackTrace();
					listDetail=new ArrayList<HashMap<String,Object>>();
					listPic=new ArrayList<HashMap<String,Object>>();
				}
				travelListInfo.setDetailList(listDetail);
				travelListInfo.setPicList(listPic);
				listTravelListInfo.add(travelListInfo);
			}
		
			// A new adapter is made on each bind, so the list view redraws from the fresh
			// listTravelListInfo.
			adapter=new MyAdapter(getActivity(), listTravelListInfo);
			this.list_trip.setAdapter(adapter);
			
			// 绑定事件
  			list_trip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  				@Override
  				public void onItemClick(AdapterView<?> parent,View v, int pos, long arg3) {
  					Intent it = new Intent();
  					it.putExtra("travelId", listTravelListInfo.get(pos).getTravelId().toString());					
  					it.setAction("com.beltenix.mall.trip.TripDetail");			
  					startActivity(it);
  				}
  			});
		}
	}
	
	/**
	 * 筛选页面弹出菜单listview的点击事件
	 */
	AdapterView.OnItemClickListener	popmenuItemClickListener	= new AdapterView.OnItemClickListener() {
														// The switch has only a default branch, so any
														// position just dismisses the pop-up.
														@Override
														public void onItemClick(AdapterView<?> parent, View view, int position,
																long id) {
															
															switch (position) {
															default:
															popMenu.dismiss();
														}
													}
												};

	/**
	 * 自定义MyAdapter适配器
	 *
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private List<TravelListInfo> list;
		
		public MyAdapter(Context mContext, List<TravelListInfo> list) {
			super();
			this.context = mContext;
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Item ids are the positions themselves.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The holder goes into the row's tag, so the findViewById lookups run once per
			// inflated row and reused rows read them back.
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with no parent, so the root layout parameters in home_list_item are not
				// applied from a parent.
				convertView = LayoutInflater.from(context).inflate(R.layout.home_list_item, null);
			
				holder.tv_naxie = (TextView)convertView.findViewById(R.id.tv_naxie);
				holder.image1 = (ImageView)convertView.findViewById(R.id.image1);
				holder.image2 = (ImageView)convertView.findViewById(R.id.image2);
				holder.image3 = (ImageView)convertView.findViewById(R.id.image3);
				holder.tv_budao = (TextView)convertView.findViewById(R.id.tv_budao);
				holder.tv_by = (TextView)convertView.findViewById(R.id.tv_by);
				holder.image_site = (ImageView)convertView.findViewById(R.id.image_site);
				holder.tv_xinjiang = (TextView)convertView.findViewById(R.id.tv_xinjiang);
				holder.image_fenxiang = (ImageView)convertView.findViewById(R.id.image_fenxiang);
				holder.tv_fenxiang = (TextView)convertView.findViewById(R.id.tv_fenxiang);
				holder.image_zan = (ImageView)convertView.findViewById(R.id.image_zan);
				holder.tv_zan = (TextView)convertView.findViewById(R.id.tv_zan);
				holder.image_pinglun = (ImageView)convertView.findViewById(R.id.image_pinglun);
				holder.tv_pinglun = (TextView)convertView.findViewById(R.id.tv_pinglun);
				holder.ll_homepage_pinglun = (LinearLayout)convertView.findViewById(R.id.ll_homepage_pinglun);
			
				
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			final TravelListInfo info = list.get(position);
			// A reused row drops its previous travel's pictures and any download still pending.
			BitmapDownloaderTask.clear(holder.image1);
			BitmapDownloaderTask.clear(holder.image2);
			BitmapDownloaderTask.clear(holder.image3);

			
			
					holder.tv_naxie.setText(info.getTravelName().toString());
					holder.tv_xinjiang.setText(info.getCity().toString());
					holder.tv_zan.setText(info.getPraiseNum().toString());
					holder.tv_pinglun.setText(info.getCommentNum().toString());
					holder.tv_by.setText(info.getUserName().toString());
					// The first detail entry's "content" is shown; a travel with no detail shows none.
					holder.tv_budao.setText(info.getDetailList().isEmpty() ? "" : info.getDetailList().get(0).get("content").toString());
					
					final List<HashMap<String, Object>> lstPic=info.getPicList();
					
					// positionOrder 1..3 selects the image slot; cached files are used, others are downloaded
					for(int i=0;i<lstPic.size();i++){
						if("1".equals(lstPic.get(i).get("positionOrder").toString())){
							String imagePath1 = ImageHelper.getInstance().getImageName(
									info.getPicList().get(i).get("picture").toString());
									
								// getImageName maps the server path to a local file name; a null
								// or empty name, or a file that is not there, leads to a download
								// instead of a cached bitmap.
								if (imagePath1 == null || imagePath1.isEmpty()
										|| !(ImageHelper.getInstance().existsFile(imagePath1))) {
									BitmapDownloaderTask task = new BitmapDownloaderTask(holder.image1);
									List<String> list = new ArrayList<String>();
									// The task gets the full URL, SERVICE_IMAGE_URL followed by
									// the picture path, as its first element, with four empty
									// strings after it.
									list.add(HttpPaseInfo.SERVICE_IMAGE_URL + info.getPicList().get(i).get("picture").toString());
									list.add("");
									list.add("");
									list.add("");
									list.add("");
									task.execute(list);
								} else {
									holder.image1.setImageBitmap(ImageHelper.getInstance().getBitmap(imagePath1));
								}						
						}
						else if("2".equals(lstPic.get(i).get("positionOrder").toString())){
							String imagePath2 = ImageHelper.getInstance().getImageName(
									info.getPicList().get(i).get("picture").toString());
									
								if (imagePath2 == null || imagePath2.isEmpty()
										|| !(ImageHelper.getInstance().existsFile(imagePath2))) {
									BitmapDownloaderTask task = new BitmapDownloaderTask(holder.image2);
									List<String> list = new ArrayList<String>();
									list.add(HttpPaseInfo.SERVICE_IMAGE_URL + info.getPicList().get(i).get("picture").toString());
									list.add("");
									list.add("");
									list.add("");
									list.add("");
									task.execute(list);
								} else {
									holder.image2.setImageBitmap(ImageHelper.getInstance().getBitmap(imagePath2));
								}						
						}
						else if("3".equals(lstPic.get(i).get("positionOrder").toString())){
							String imagePath3 = ImageHelper.getInstance().getImageName(
									info.getPicList().get(i).get("picture").toString());
									
								if (imagePath3 == null || imagePath3.isEmpty()
										|| !(ImageHelper.getInstance().existsFile(imagePath3))) {
									BitmapDownloaderTask task = new BitmapDownloaderTask(holder.image3);
									List<String> list = new ArrayList<String>();
									list.add(HttpPaseInfo.SERVICE_IMAGE_URL + info.getPicList().get(i).get("picture").toString());
									list.add("");
									list.add("");
									list.add("");
									list.add("");
									task.execute(list);
								} else {
									holder.image3.setImageBitmap(ImageHelper.getInstance().getBitmap(imagePath3));
								}						
						}
					}
		
				// A new listener is set on every getView call and captures this row's info, so a
				// reused row opens the comments of the travel it now shows, with type "shouye".
				holder.ll_homepage_pinglun.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						Intent it = new Intent();
						it.putExtra("type", "shouye");
						it.putExtra("travelId", info.getTravelId().toString());
						it.setAction("com.beltenix.mall.trip.TripPinglun");			
						startActivity(it);	
					}
				});
				
				return convertView;
		}

	}
	
	/**
	 * Holds one inflated home_list_item's views so getView can reach them through the row's tag
	 * without looking them up again.
	 */
	private final class ViewHolder {
		
		private TextView tv_naxie;
		    private ImageView image1;private ImageView image2;private ImageView image3;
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

			
		}
}
