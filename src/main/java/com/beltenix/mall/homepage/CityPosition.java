/*
 * Lets the user pick a city from a server-supplied list, sorted by pinyin initial, with a
 * substring search box and a touch letter bar. setOnListener creates the handler and then starts a
 * worker thread that fetches the list with getCityList and posts message 1, on which the handler
 * runs bindListCity to build, sort and show listCityInfo through myAdapter. Typing posts SEARCH_ID
 * messages to the same handler, which set an adapter over the matching cities; clearing the box
 * brings back myAdapter. Tapping a row returns the city name, stores it in preferences and closes
 * the screen.
 */
package com.beltenix.mall.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltenix.mall.entity.CityInfo;
import com.beltenix.mall.http.CustomException;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.http.HttpUtil;
import com.beltenix.mall.http.JsonPackage;
import com.example.boluo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class CityPosition extends Activity {

	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private TextView dialog;
	private FrameLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private ImageView title_bar_left_img;
	private RightListView right_list;
	ListView list_cityposition;

	private PinyinComparator pinyinComparator; // 进行排序的比较器
	private MyAdapter myAdapter;
	private List<CityInfo> listCityInfo;
	/**
	 * Every MyAdapter constructor rewrites alphaIndexer and sections, search-result adapters
	 * included, so both describe the adapter built last.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	private List<HashMap<String,Object>> listCity;//定义list集合储存JSON数据
	private Handler handler;
	/**
	 * Bundle key under which a query travels from the text watcher to the handler.
	 */
	public static final String KEY_STRING = "keyStaring";//搜索的key
	public static final int SEARCH_ID = 0;
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// An empty query sends nothing; clearing the box shows the full list again.
			if (s==null||s.length()==0) {
				// Before the list has loaded, myAdapter is still null, so this leaves the list
				// empty.
				list_cityposition.setAdapter(myAdapter);
			}
			else {
				// 获取搜索的内容
				String keyString = s.toString();
				Message msg = new Message();
				msg.what = SEARCH_ID;
				Bundle bundle = new Bundle();
				bundle.putString(KEY_STRING, keyString);
				msg.setData(bundle);
				// 通过handler发送消息
				handler.sendMessage(msg);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};



	private EditText input_search_query;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.city_position);

		find();
		setOnListener();


		/**
		 * 添加监听
		 */
		input_search_query.addTextChangedListener(textWatcher);
	}



	private void find() {
		list_cityposition = (ListView) findViewById(R.id.list_cityposition);
		title_bar_left_img = (ImageView) findViewById(R.id.title_bar_left_img);
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		title_bar_left_layout = (FrameLayout) findViewById(R.id.title_bar_left_layout);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		dialog = (TextView) findViewById(R.id.dialog);
		right_list = (RightListView) findViewById(R.id.right_list);
		input_search_query = (EditText) findViewById(R.id.input_search_query);
	}

	private void setOnListener() {

		title_bar_left_tv.setText("返回");

		title_bar_title_txt.setText("城市定位");
		title_bar_left_img.setVisibility(View.GONE);
		right_list.setTextView(dialog);
		pinyinComparator = new PinyinComparator();
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_list.setOnTouchingLetterChangedListener(new LetterListViewListener());

		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case SEARCH_ID:
					String keyString = msg.getData().getString(KEY_STRING);

					// 城市列表尚未加载时不做搜索
					if (listCityInfo == null) {
						break;
					}

					/**
					 * 做搜索匹配
					 */
					List<CityInfo> results = new ArrayList<CityInfo>();
					for (int i=0;i<listCityInfo.size();i++) {
						// Matching is a plain case-sensitive substring test on the city name:
						// "jing" matches "Beijing" but "bei" does not. Results keep listCityInfo's
						// sorted order.
						if (listCityInfo.get(i).getCity_name().contains(keyString)) {
							results.add(listCityInfo.get(i));
						}
					}
					list_cityposition.setAdapter(new MyAdapter(CityPosition.this, results));
					break;
					// Posted by the worker thread once getCityList returns, whether or not it
					// succeeded.
					case 1:
						bindListCity();
						break;
				}
			}
		};
		// Started once the handler it reports to is set.
		newThread();
		list_cityposition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Reads from the adapter shown now, so a tap in search results picks from the
				// filtered list, not from listCityInfo.
				CityInfo cityInfo = (CityInfo) list_cityposition.getAdapter().getItem(position);
				Intent it = new Intent();
				it.putExtra("city", cityInfo.getCity_name());
				// The caller receives result code 11 with the extra "city"; the same name is also
				// kept under "city01" in the "city" preferences, and commit writes it before
				// finish.
				setResult(11, it);
				
				sharedPreferences = getSharedPreferences("city", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("city01", cityInfo.getCity_name());
				editor.commit();
				finish();
			}
		});

	}
	
	   private void newThread() {
			new Thread(){
				public void run() {
					getCityList();
					sendMsg(1, null);
				};
			}.start();
			
		}

		/**
		 * Posts {"fatherId": "ALL"} and, on result code "0" with a list other than "[]", stores it
		 * in listCity. Send, decode and parse failures are only printed and leave listCity null,
		 * which bindListCity then ignores.
		 */
		protected void getCityList() {
			HttpUtil util = new HttpUtil();
			String functionId = HttpPaseInfo.GET_CITY_LIST;
			Map<String, String> requestMap = new HashMap<>();
			requestMap.put("fatherId", "ALL");
			JSONObject object = new JSONObject(requestMap);
			try {
				util.sendHttpPost(functionId, object.toString());
			} catch (CustomException e1) {
				e1.printStackTrace();
			}
			String response = util.getResponse();
			HashMap<String, String> map = new HashMap<>();
			if (response!=null) {
				try {
					map = JsonPackage.decodeResponse(response);
				} catch (CustomException e) {
					e.printStackTrace();
				}
			}
			String resultCode = map.get(HttpPaseInfo.RESULT_CODE);
			if ("0".equals(resultCode)) {
				String cityList = map.get(HttpPaseInfo.RESULT_CITY_LIST);
				if (cityList!=null&&!"[]".equals(cityList)) {
					List<HashMap<String, Object>> resultList = new ArrayList<>();
					try {
						resultList = JsonPackage.getList(cityList);
					} catch (CustomException e) {
						e.printStackTrace();
						return;
					}
					if (resultList!=null&&!"[]".equals(resultList)) {
						listCity = (ArrayList<HashMap<String, Object>>) resultList;
					}
				}
			}
		}

		protected void sendMsg(int what, Object obj) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		protected void bindListCity() {
			if (listCity!=null&&listCity.size()>=1) {

				listCityInfo = new ArrayList<CityInfo>();
				for (HashMap<String, Object> map : listCity) {
					
					CityInfo cityInfo = new CityInfo();

					// Each map needs non-null "cityName" and "chineseAlpha", and chineseAlpha must
					// not be empty, since its first character becomes nameSort: "beijing" gives
					// "b".
					cityInfo.setCity_name(map.get("cityName").toString());
					cityInfo.setChinese_alpha(map.get("chineseAlpha").toString());
					String pinyin = map.get("chineseAlpha").toString();
					String sortString = pinyin.substring(0, 1);
					cityInfo.setNameSort(sortString);
					listCityInfo.add(cityInfo);
				}

				// The adapter holds this same list, so the sort below reorders its rows before
				// setAdapter shows them, while its constructor has already indexed the unsorted
				// order.
				myAdapter = new MyAdapter(CityPosition.this, listCityInfo);

				Collections.sort(listCityInfo, pinyinComparator);

				list_cityposition.setAdapter(myAdapter);
			}
			else {
				return;
			}
		}
	/**
	 * Adapter over a CityInfo list that draws a letter header above the first row of each nameSort
	 * run and maps letters to row positions for the letter bar.
	 */
	class MyAdapter extends BaseAdapter {

		private Context mContext;
		private List<CityInfo> list;

		public MyAdapter(Context mContext, List<CityInfo> list) {
			this.mContext = mContext;
			this.list = list;

			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			// Records the first index of each run of equal nameSort values: for A, A, B it stores
			// {A=0, B=2} and sections [A, null, B]. The " " used for i = 0 makes the first row
			// always start a run.
			for (int i = 0; i < list.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = list.get(i).getNameSort();
				// 前面的汉语拼音首字母
				String previousStr = (i - 1) >= 0 ? list.get(i - 1).getNameSort()
						: " ";
				if (!previousStr.equals(currentStr)) {
					String name = list.get(i).getNameSort();
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled through the ViewHolder tag, so both branches below set the
			// header's visibility; a reused row would otherwise keep an old header.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.letter,
						null);
				viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				viewHolder.name = (TextView) convertView.findViewById(R.id.cityname);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			CityInfo cityInfo = list.get(position);
			viewHolder.name.setText(cityInfo.getCity_name());
			// 当前汉语拼音首字母
			String currentStr = cityInfo.getNameSort();
			// 上一个汉语拼音首字母，如果不存在，则为空格
			String previousStr = (position - 1) >= 0 ? list.get(position - 1)
					.getNameSort() : " ";
					// With rows A, A, B the header shows on rows 0 and 2 only.
					if (!previousStr.equals(currentStr)) {
						viewHolder.alpha.setVisibility(View.VISIBLE);
						viewHolder.alpha.setText(currentStr);
					} else {
						viewHolder.alpha.setVisibility(View.GONE);
					}
					return convertView;
		}

		/**
		 * Returns the character code of the first letter of nameSort at that row, e.g. "B" gives
		 * 66.
		 */
		public int getSectionForPosition(int sectionIndex) {
			return list.get(sectionIndex).getNameSort().charAt(0);
		}

		/**
		 * Scans rows in order for the first whose upper-cased first letter equals the given code:
		 * with rows a, b, c and 'C' (67) it returns 2, and -1 if no row matches.
		 */
		public int getPositionForSection(int sectionIndex) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = list.get(i).getNameSort();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == sectionIndex) {
					return i;
				}
			}

			return -1;
		}
	}

	private final class ViewHolder {
		private TextView alpha;
		private TextView name;
	}
	// 触摸右侧字母栏时，跳转到对应字母区
	class LetterListViewListener implements RightListView.OnTouchingLetterChangedListener{

		@Override
		public void onTouchingLetterChanged(String s) {
			// myAdapter stays null until the list has loaded, so touches before then do nothing.
			if (myAdapter == null) {
				return;
			}
			// Positions come from the list shown, which a search may have narrowed.
			int position = ((MyAdapter) list_cityposition.getAdapter()).getPositionForSection(s.charAt(0));
			// -1 means no shown row starts with that letter, so the list stays where it is.
			if (position != -1) {
				list_cityposition.setSelection(position);
			}
		}
	}
}
