/*
 * Lets the user pick one of their own chat groups for the group-chat screen. The group list is
 * fetched from the chat server on a worker thread and handed to GroupAdapter on the UI thread, and
 * a fetch error yields an empty list. Tapping a row opens QunLiao with the group's id, its name
 * and the "ty" extra set to "xuanze", then closes this screen.
 */
package com.beltenix.mall.myspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.example.boluo.R;

import java.util.ArrayList;
import java.util.List;

public class MyxuanQun extends Activity{

	private LinearLayout title_bar_left_layout;
	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private ListView list_xuanqun;
	
	private GroupAdapter adapter;
	/**
	 * Written by the worker thread, then read on the UI thread only inside the runOnUiThread
	 * callback, so the adapter gets the finished list.
	 */
	private List<EMGroup> groupList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myxuanqun);
		
		find();
		setOnListener();
	}

	private void find() {
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		
		list_xuanqun = (ListView) findViewById(R.id.list_xuanqun);
	}
		
	private void setOnListener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("选择群聊");
		
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The fetch blocks, so it runs on a worker thread; a failed one lists no groups.
		new Thread() {
			public void run() {
				try {
					groupList = EMGroupManager.getInstance().getGroupsFromServer();
				} catch (EaseMobException e) {
					e.printStackTrace();
					groupList = new ArrayList<EMGroup>();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						// The adapter wraps groupList directly; rows appear only once this
						// callback has run.
						adapter = new GroupAdapter(MyxuanQun.this, 1, groupList);
						list_xuanqun.setAdapter(adapter);
					}
				});
			}
		}.start();
		list_xuanqun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent it=new Intent(MyxuanQun.this, QunLiao.class);
				// getItem reads the adapter's list at the tapped position, so the id and the name
				// come from the same group.
				it.putExtra("groupId", adapter.getItem(position).getGroupId());
				it.putExtra("ty", "xuanze");
				it.putExtra("name", adapter.getItem(position).getGroupName());
				startActivity(it);
				// Closing here means Back from QunLiao does not return to this picker.
				finish();
			}
		});
	}
	
	public class GroupAdapter extends ArrayAdapter<EMGroup>{

		private LayoutInflater inflater;
		private String newGroupChatText;

		public GroupAdapter(Context context, int resource,
				List<EMGroup> objects) {
			super(context, resource, objects);
			inflater = LayoutInflater.from(context);
			newGroupChatText=context.getResources().getString(R.string.The_new_group_chat);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			// Recycled rows keep their holder in the view tag, so the TextView is looked up only
			// when a row is first inflated.
			if(convertView==null){
				holder=new GroupViewHolder();
				convertView=inflater.inflate(R.layout.xuanqun, null);
				holder.tv_xuanqun=(TextView) convertView.findViewById(R.id.tv_xuanqun);
				convertView.setTag(holder);
			}else{
				holder=(GroupViewHolder) convertView.getTag();
			}
			// The group name is rebound on every call because a recycled view may still show
			// another group's name.
			holder.tv_xuanqun.setText(getItem(position).getGroupName());
			
			return convertView;
		}
		
		class GroupViewHolder{
			private TextView tv_xuanqun;
			private ImageView image_jiaru;
		}
	}
}
