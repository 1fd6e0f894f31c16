/*
 * Screen for starting a group chat with one chosen group. The group id arrives as an Intent extra;
 * when the "ty" extra is "xuanze" the group's name is shown and its members are fetched on a
 * worker thread and listed with checkboxes. The group row opens MyxuanQun to pick a group, and the
 * confirm button opens LiaotianActivity for the current group id.
 */
package com.beltenix.mall.myspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenix.mall.utils.MyBaseAdapter;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.example.boluo.R;

public class QunLiao extends Activity{

	private LinearLayout title_bar_left_layout; // 返回键布局
	private FrameLayout title_bar_right_layout; // 完成键布局
	private TextView title_bar_left_tv; // 返回文本
	private TextView title_bar_title_txt; // 标题
	private TextView title_bar_right_txt; // 完成文本
	private ImageView title_bar_right_img; // 添加位图
	private ListView list_qunliao;
	private TextView tv_myqunliao;
	private RelativeLayout rl_xuanqun;
	
	private EMGroup group;
	/**
	 * Null when the screen opens without a group; the confirm button then only shows a toast.
	 */
	private String groupId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qunliao);
		groupId=getIntent().getStringExtra("groupId");
		find();
		setOnListener();
	}
	
	private void find() {
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);

		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		
		title_bar_right_img = (ImageView) findViewById(R.id.title_bar_right_img);
		
		list_qunliao = (ListView) findViewById(R.id.list_qunliao);
		
		title_bar_right_txt = (TextView) findViewById(R.id.title_bar_right_txt);
		
		rl_xuanqun = (RelativeLayout) findViewById(R.id.rl_xuanqun);
		
		tv_myqunliao = (TextView) findViewById(R.id.tv_myqunliao);
	}
	
	private void setOnListener() {
		
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("发起群聊");
		title_bar_right_txt.setText("确定");
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		title_bar_right_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 确定群聊
				if(groupId==null || "".equals(groupId)){
					// Both a missing and an empty id count as no group chosen, so only this toast
					// appears.
					Toast.makeText(QunLiao.this, "选择一个群", Toast.LENGTH_SHORT).show();
				}else{
					Intent it=new Intent(QunLiao.this,LiaotianActivity.class);
					// LiaotianActivity receives chatType 2 together with the id; this screen stays
					// open beneath it.
					it.putExtra("chatType", 2);
					it.putExtra("groupId", groupId);
					startActivity(it);
				}
				
			}
		});
		
		String type=getIntent().getStringExtra("ty");
		if("xuanze".equals(type)){//type 为 xuanze 说明是从我的群聊列表过来的
			tv_myqunliao.setText(getIntent().getStringExtra("name"));
			// The fetch blocks, so it runs on a worker thread; the members are listed only once
			// the group is found.
			new Thread() {
				public void run() {
					try {
						group = EMGroupManager.getInstance().getGroupFromServer(groupId);
						// The adapter is set on the UI thread after the fetch; if the fetch fails
						// only the stack trace is printed and the list stays empty.
						runOnUiThread(new Runnable() {
							public void run() {
								list_qunliao.setAdapter(new MyBaseAdapter(group.getMembers(), QunLiao.this));
							}
						});
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			}.start();
			// Keeps row children from taking focus so taps reach the list's item click listener.
			list_qunliao.setItemsCanFocus(false);
		    list_qunliao.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}
		rl_xuanqun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen closes before the picker opens; the picker starts a new QunLiao with
				// the chosen group, so only one copy stays on the back stack.
				startActivity(new Intent(QunLiao.this, MyxuanQun.class));
				finish();
			}
		});
		// 给listview绑定选择监听器OnItemClickListener
		list_qunliao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Relies on MyBaseAdapter storing its ViewHolder in each row's tag; the checkbox
				// state then goes into MyBaseAdapter's static isSelected map keyed by list
				// position rather than into the ListView's own choice state.
				MyBaseAdapter.ViewHolder holder = (MyBaseAdapter.ViewHolder) view.getTag();

				// 改变CheckBox的状态
				holder.unchecked.toggle();
				// 将CheckBox的选中状况记录下来
				MyBaseAdapter.isSelected.put(position, holder.unchecked.isChecked());
			}
		});
	}
}
