/*
 * Runs a scenic-spot filter screen that loads provinces and cities from a server into spinners,
 * collects a category, a star level, a hot flag and a ticket price range, and posts them as one
 * filter query. Each network call runs on its own worker thread, stores its parsed rows in a
 * field, then posts a message code (1, 11 or 22) to the handler, which reads that field on the
 * main thread. The province list has to load before the city fetch can start, because choosing a
 * province is what starts it. The category and star spinners are also wired only after provinces
 * load. The search button skips all of this and opens the results screen with the typed text
 * alone.
 */
package com.beltenix.mall.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenix.mall.entity.CityInfo;
import com.beltenix.mall.entity.ProvinceInfo;
import com.beltenix.mall.entity.ScenicInfo;
import com.beltenix.mall.http.CustomException;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.http.HttpUtil;
import com.beltenix.mall.http.JsonPackage;
import com.example.boluo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//筛选
public class Select extends Activity {
	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private LinearLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private Spinner spinner_fenlei;
	private Spinner spinner_sheng;
	private Spinner spinner_shi;
	private Spinner spinner_xingji;
	/**
	 * Raw province rows written by the worker thread; null until a fetch succeeds, and read only
	 * after message 1 arrives.
	 */
	private ArrayList<HashMap<String, Object>> listProvince;
	/**
	 * Selected province id, sent as fatherId for the city fetch and as provinceId in the filter;
	 * empty until a province is selected.
	 */
	private String shengKey="";
	/**
	 * Selected city id, sent as cityId; empty until a city spinner item is selected.
	 */
	private String shiKey="";
	private ArrayList<HashMap<String,Object>> listCity;
	private List<CityInfo> listCityInfo;
	private List<ProvinceInfo> listProvinceInfo;
	private ImageButton ib_search;
	private EditText input_search_query;
	private ArrayList<HashMap<String, Object>> listScenic;
	private List<ScenicInfo> listScenicInfo;
	private RadioGroup rg_guide_select;
	private RadioButton rb_all;
	private RadioButton rb_hot;
	private RadioButton rb_common;
	/**
	 * "ALL", "1" or "0" depending on the checked radio button; null until the user checks one.
	 */
	private String hotFlag;
	private Button btn_shaixuan;
	private EditText et_ticketPriceStart;
	private EditText et_ticketPriceEnd;
	/**
	 * find must run before setOnlistener, because the listeners and the province fetch use the
	 * views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select);
		find();
		setOnlistener();
	}

	private void find() {
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		spinner_fenlei = (Spinner) findViewById(R.id.spinner_fenlei);
		spinner_sheng = (Spinner) findViewById(R.id.spinner_sheng);
		spinner_shi = (Spinner) findViewById(R.id.spinner_shi);
		spinner_xingji = (Spinner) findViewById(R.id.spinner_xingji);
		ib_search = (ImageButton) findViewById(R.id.ib_search);
		input_search_query = (EditText) findViewById(R.id.input_search_query);
		rg_guide_select = (RadioGroup) findViewById(R.id.rg_guide_select);
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		rb_hot = (RadioButton) findViewById(R.id.rb_hot);
		rb_common = (RadioButton) findViewById(R.id.rb_common);
		btn_shaixuan = (Button) findViewById(R.id.btn_shaixuan);
		et_ticketPriceStart = (EditText) findViewById(R.id.et_ticketPriceStart);
		et_ticketPriceEnd = (EditText) findViewById(R.id.et_ticketPriceEnd);
	}

	/**
	 * Besides wiring the title bar, search, radio and filter listeners, this starts the province
	 * fetch through newThread.
	 */
	private void setOnlistener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("筛选");
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		newThread();
		ib_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An implicit intent by action string; type "mohu" tells the results screen to
				// search by the text only, ignoring every other filter.
				Intent it = new Intent();
				it.putExtra("type", "mohu");
				it.putExtra("text", input_search_query.getText().toString());
				it.setAction("com.beltenix.mall.guide.SearchResultActivity");
				startActivity(it);
			}
		});
		//单选 是否热门
		rg_guide_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==rb_all.getId()){
					hotFlag="ALL";
				}else if(checkedId==rb_hot.getId()){
					hotFlag="1";
				}else{
					hotFlag="0";
				}
			}
		});
		btn_shaixuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newFilterThread();
			}
		});
	}
	/**
	 * The query runs off the main thread, and message 22 is posted whether or not it succeeded, so
	 * the handler decides from listScenic.
	 */
	protected void newFilterThread() {
		new Thread(){
			public void run() {
				getScenicByFilterConditionList();
				sendMsg(22, null);
			};
		}.start();
	}

	/**
	 * Builds a JSON body from the text box, the two location ids, sce_type, starLevel, hotFlag and
	 * both price boxes. Price text is sent raw, so blank boxes go as empty strings.
	 */
	protected void getScenicByFilterConditionList() {
		// Cleared first so that a failed query cannot leave the previous result in place for the
		// handler.
		listScenic = null;
		HttpUtil util = new HttpUtil();
		String functionId = HttpPaseInfo.GET_SCENIC_BY_FILTER_CONDITION_LIST;
		Map requestMap = new HashMap();
		requestMap.put("name", input_search_query.getText().toString());
		requestMap.put("provinceId", shengKey);
		requestMap.put("cityId", shiKey);
		requestMap.put("sceType", sce_type);
		requestMap.put("starLevel", starLevel);
		requestMap.put("hotFlag", hotFlag);
		requestMap.put("ticketPriceStart", et_ticketPriceStart.getText().toString());
		requestMap.put("ticketPriceEnd", et_ticketPriceEnd.getText().toString());
		JSONObject object = new JSONObject(requestMap);
		try {
			// A send failure is only printed; execution goes on and the null check on the response
			// below handles the missing reply.
			util.sendHttpPost(functionId, object.toString());
		} catch (CustomException e) {
			e.printStackTrace();
		}
		String response = util.getResponse();
		HashMap<String, String> map = new HashMap<String, String>();
		if (response != null) {
			try {
				map = JsonPackage.decodeResponse(response);
			} catch (CustomException e) {
				e.printStackTrace();
			}
		}
		// A missing response or a decode failure leaves map empty, so code is null and listScenic
		// stays null.
		String code = map.get(HttpPaseInfo.RESULT_CODE);
		if ("0".equals(code)) {
			String result = map.get(HttpPaseInfo.RESULT_SCENIC_LIST);
			if (result != null && !"[]".equals(result)) {
				List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				try {
					list = JsonPackage.getList(result);
				} catch (CustomException e) {
					e.printStackTrace();
					return;
				}
				// Only a non-empty list is kept; on a failed request, error code or empty result
				// listScenic stays null and bindGetScenicByFilterConditionList says so.
				if (list != null && !"[]".equals(list)) {
					listScenic = (ArrayList<HashMap<String, Object>>) list;
				}
			}
		}
	}

	/**
	 * Starts the province fetch; message 1 then fills the province spinner and the other two
	 * spinners.
	 */
	private void newThread() {
		new Thread(){

			public void run() {
				getProvinceList();
				sendMsg(1, null);
			};
		}.start();
	}
	/**
	 * Same request and decode pattern as the filter query, with shengKey as the parent id. On
	 * success the rows land in listCity for message 11.
	 */
	protected void getCityList() {
		HttpUtil util = new HttpUtil();
		String functionId = HttpPaseInfo.GET_CITY_LIST;
		Map requestMap = new HashMap();
		requestMap.put("fatherId", shengKey);
		JSONObject object = new JSONObject(requestMap);
		try {
			util.sendHttpPost(functionId, object.toString());
		} catch (CustomException e) {
			e.printStackTrace();
		}
		String response = util.getResponse();
		HashMap<String, String> map = new HashMap<String, String>();
		if (response != null) {
			try {
				map = JsonPackage.decodeResponse(response);
			} catch (CustomException e) {
				e.printStackTrace();
			}
		}
		String code = map.get(HttpPaseInfo.RESULT_CODE);
		if ("0".equals(code)) {
			String result = map.get(HttpPaseInfo.RESULT_CITY_LIST);
			if (result != null && !"[]".equals(result)) {
				List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				try {
					list = JsonPackage.getList(result);
				} catch (CustomException e) {
					e.printStackTrace();
					return;
				}
				if (list != null && !"[]".equals(list)) {
					listCity = (ArrayList<HashMap<String, Object>>) list;
				}
			}
		}
	}

	/**
	 * Asks for the children of the fixed parent id and, on a "0" code with a non-empty list,
	 * stores them in listProvince.
	 */
	protected void getProvinceList() {
		HttpUtil util = new HttpUtil();
		String functionId = HttpPaseInfo.GET_PROVINCE_LIST;
		Map requestMap = new HashMap();
		requestMap.put("fatherId", "CTR0001");
		JSONObject object = new JSONObject(requestMap);
		try {
			util.sendHttpPost(functionId, object.toString());
		} catch (CustomException e) {
			e.printStackTrace();
		}
		String response = util.getResponse();
		HashMap<String, String> map = new HashMap<String, String>();
		if (response != null) {
			try {
				map = JsonPackage.decodeResponse(response);
			} catch (CustomException e) {
				e.printStackTrace();
			}
		}
		String code = map.get(HttpPaseInfo.RESULT_CODE);
		if ("0".equals(code)) {
			String result = map.get(HttpPaseInfo.RESULT_PROVINCE_LIST);
			if (result != null && !"[]".equals(result)) {
				List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				try {
					list = JsonPackage.getList(result);
				} catch (CustomException e) {
					e.printStackTrace();
					return;
				}
				if (list != null && !"[]".equals(list)) {
					listProvince = (ArrayList<HashMap<String, Object>>) list;
				}
			}
		}
	}
	//用handler去区分不同的操作
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bindGetProvinceList();

				break;
			case 11:
				bindGetCityList();

				break;
			case 22:
				bindGetScenicByFilterConditionList();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Each caller passes null for obj; results travel through fields rather than through the
	 * message.
	 */
	protected void sendMsg (int what,Object obj){
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	protected void bindGetScenicByFilterConditionList() {
		// A null list means the last query returned no results. A non-empty list is converted and
		// passed on, and an empty one does nothing.
		if(listScenic==null){
			Toast.makeText(this, "列表为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (listScenic != null && listScenic.size() >= 1) {
			// 有值
			listScenicInfo = new ArrayList<ScenicInfo>();
			// Each row must contain all six keys; a missing key makes toString throw a
			// NullPointerException on the main thread.
			for (HashMap<String, Object> map : listScenic) {
				ScenicInfo scenic = new ScenicInfo();
				scenic.setScenic_name(map.get("scenicName").toString());
				scenic.setPicture(map.get("picture").toString());
				scenic.setStar_level(map.get("starLevel").toString());
				scenic.setTicket_introdution(map.get("ticketIntrodution").toString());
				scenic.setScenic_id(map.get("scenicId").toString());
				scenic.setAddress(map.get("address").toString());
				listScenicInfo.add(scenic);
			}
			Intent it = new Intent(this, SearchResultActivity.class);
			// "queding" tells SearchResultActivity that the list is already filtered and is passed
			// in under listScenic.
			it.putExtra("type", "queding");
			it.putExtra("listScenic", (Serializable)listScenicInfo);
			startActivity(it);
		}
	}
	/**
	 * Nothing happens if no provinces arrived; then the category and star spinners get no
	 * adapters, and sce_type and starLevel stay null in later queries.
	 */
	protected void bindGetProvinceList() {
		if (listProvince != null && listProvince.size() >= 1) {
			// 有值
			listProvinceInfo = new ArrayList<ProvinceInfo>();
			for (HashMap<String, Object> map : listProvince) {
				ProvinceInfo province = new ProvinceInfo();
				province.setProvince_id(map.get("provinceId").toString());
				province.setProvince_name(map.get("provinceName").toString());
				province.setCountry_id(map.get("countryId").toString());
				listProvinceInfo.add(province);
			}
			ArrayAdapter<ProvinceInfo> sp = new ArrayAdapter<ProvinceInfo>(
					this, android.R.layout.simple_spinner_item,listProvinceInfo);
			// The spinner shows each ProvinceInfo through ArrayAdapter's default text for the
			// item.
			spinner_sheng.setAdapter(sp);
			spinner_sheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Each selection, including the one the spinner reports when its adapter is
					// first set, starts a new city fetch for that province id.
					shengKey = listProvinceInfo.get(position).getProvince_id().toString();
					newCityThread();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			// Category labels come from sceTypeNames; the position-to-code mapping below depends
			// on their order.
			ArrayAdapter<String> fenlei = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sceTypeNames);
			spinner_fenlei.setAdapter(fenlei);
			spinner_fenlei
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Positions follow the order of sceTypeNames: 0 is S01, 1 is S03 and 2 is
							// S02. Reordering that array means changing these codes too.
							if (position == 0) {
								sce_type = "S01";
							} else if (position == 1) {
								sce_type = "S03";
							} else {
								sce_type = "S02";
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			// For example, picking position 2 ("三星级") sends starLevel "3".
			ArrayAdapter<String> xingji = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, starLevelNames);
			spinner_xingji.setAdapter(xingji);
			spinner_xingji
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Positions 0 to 4 of starLevelNames map to stars 5 down to 1, and
							// position 5, the all entry, maps to "0".
							if (position == 0) {
								starLevel = "5";
							} else if (position == 1) {
								starLevel = "4";
							} else if (position == 2) {
								starLevel = "3";
							} else if (position == 3) {
								starLevel = "2";
							} else if (position == 4) {
								starLevel = "1";
							}else{
								starLevel="0";
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

		}
	}
	/**
	 * Runs on message 11 and replaces the city adapter each time, so the city spinner always shows
	 * the last list that was fetched successfully.
	 */
	protected void bindGetCityList() {
		if (listCity != null && listCity.size() >= 1) {
			// 有值
			listCityInfo = new ArrayList<CityInfo>();
			for (HashMap<String, Object> map : listCity) {
				CityInfo city = new CityInfo();
				city.setCity_name(map.get("cityName").toString());
				city.setCity_id(map.get("cityId").toString());
				city.setProvince_id(map.get("provinceId").toString());
				listCityInfo.add(city);
			}
			ArrayAdapter<CityInfo> sp = new ArrayAdapter<CityInfo>(
					this, android.R.layout.simple_spinner_item,listCityInfo);
			spinner_shi.setAdapter(sp);
			spinner_shi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// The city id comes from the same listCityInfo that backs the adapter, so
					// position matches the list index.
					shiKey = listCityInfo.get(position).getCity_id().toString();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}
	/**
	 * Called from the province listener on the main thread; the city request itself has to stay on
	 * this worker thread.
	 */
	protected void newCityThread() {
		// 开启一个分支线程，用于实现网络访问操作
		new Thread(){
			public void run() {
				getCityList();
				sendMsg(11, null);
			};
		}.start();
	}
	/**
	 * Category code "S01", "S02" or "S03" set by the category spinner; null until a selection is
	 * reported.
	 */
	private String sce_type;
	/**
	 * Order matters: index 0 maps to S01, index 1 to S03 and index 2 to S02.
	 */
	private String[] sceTypeNames={"森林公园", "人文古迹", "风景胜地"};
	private String[] starLevelNames={"五星级", "四星级", "三星级", "二星级", "一星级","全部"};
	/**
	 * Star code "5" to "1", or "0" for the last entry; null until the star spinner reports a
	 * selection.
	 */
	private String starLevel;
}
