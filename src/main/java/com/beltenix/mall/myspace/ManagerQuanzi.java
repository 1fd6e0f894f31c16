/*
 * Shows the circle management screen. The title bar's back area closes the screen, and its right
 * area opens the create-circle screen through an intent action with no result expected. The
 * ListView is filled by MyAdapter from a fixed three-string array, so it shows three rows. getView
 * inflates each row once and caches its child views in a ViewHolder kept in the view's tag.
 * Recycled rows reuse the holder, and row content is whatever the item layout holds as inflated.
 */
package com.beltenix.mall.myspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.boluo.R;

public class ManagerQuanzi extends Activity {

	private LinearLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;

	private TextView title_bar_left_tv;
	// 标题栏
	private TextView title_bar_title_txt;
	// 标题栏右上角文字
	private TextView title_bar_right_txt;

	// 管理圈子
	private ListView list_guanli;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managerquanzi);
		find();
		setOnListener();
	}

	/**
	 * 获取实例
	 */
	private void find() {
		// 获取标题栏
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		// 标题栏
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		// 标题栏右上角文字
		title_bar_right_txt = (TextView) findViewById(R.id.title_bar_right_txt);

		// 获取管理圈子
		list_guanli = (ListView) findViewById(R.id.list_guanli);
	}

	/**
	 * 设置监听事件
	 */
	private void setOnListener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("管理圈子");
		title_bar_right_txt.setText("编辑");
		// 标题栏返回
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
				// 创建圈子界面
				Intent it = new Intent();
				it.setAction("com.beltenix.mall.myspace.CreateQuanzi");
				// Started without a request code, so nothing is refreshed when the create-circle
				// screen returns.
				startActivity(it);
			}
		});
		
		// 管理圈子填加适配器
		String[] strArray = { "aa", "bb", "cc" };
		// Only the array's length shapes the list: three entries give three rows.
		MyAdapter adapter = new MyAdapter(this, strArray);
		list_guanli.setAdapter(adapter);

	}

	/**
	 * list 适配器ListView适配类编写
	 */
	class MyAdapter extends BaseAdapter {
		Context mContext = null;
		String[] data = null;

		public MyAdapter(Context c, String[] strArray) {
			mContext = c;
			data = strArray;
		}

		@Override
		public int getCount() {
			// Row count is the array length, three for the array passed in setOnListener.
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids run 0 to count - 1.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no recycled row is available, so one is inflated and its
			// holder is created; otherwise the holder saved in the tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with a null parent, so the item's root layout parameters are not
				// applied against the ListView.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.manager_quanzi_item, null);
				holder.tv_manager_name = (TextView) convertView
						.findViewById(R.id.tv_manager_name);
				holder.tv_manager_zaixian = (TextView) convertView
						.findViewById(R.id.tv_manager_zaixian);
				holder.tv_manager_tichu = (TextView) convertView
						.findViewById(R.id.tv_manager_tichu);
				holder.image_manager_quanzi = (ImageView) convertView
						.findViewById(R.id.image_manager_quanzi);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}
	}

	/**
	 * Caches the four child views of a row so a recycled row needs no further findViewById calls.
	 */
	private final class ViewHolder {
		private TextView tv_manager_name;
		private TextView tv_manager_zaixian;
		private TextView tv_manager_tichu;
		private ImageView image_manager_quanzi;
	}
}
