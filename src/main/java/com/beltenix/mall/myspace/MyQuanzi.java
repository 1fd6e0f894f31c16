/*
 * Lists the signed-in user's chat groups in two lists, the ones they own and the ones they joined.
 * From here the user can open a group chat, delete an owned group, leave a joined one, or go to
 * the create and search screens. onCreate finds the views and starts a worker that fetches the
 * groups from the chat server into grouplist. The worker then queues message 1, message 2 and a
 * dismiss runnable on the main thread in that order. bindGroupList therefore splits and binds the
 * lists, the progress dialog shows, and then it is dismissed. A long press on an owned group
 * stores its id in groupId, which deleteGroup reads on another worker thread.
 */
package com.beltenix.mall.myspace;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenix.mall.mychat.ui.activity.BaseActivity;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.example.boluo.BoluoApplication;
import com.example.boluo.R;

import java.util.ArrayList;
import java.util.List;

public class MyQuanzi extends BaseActivity {
	private LinearLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private TextView title_bar_left_tv, title_bar_title_txt,
			title_bar_right_txt;
	private EditText editText;
	private ImageButton imb_search;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this activity exists.
	 */
	public static MyQuanzi instance;
	private InputMethodManager inputMethodManager;
	private ListView list_chuangjian, list_jiaru;
	/**
	 * Every group returned by the server; null until the fetch in newThread succeeds, so
	 * bindGroupList must only run after it.
	 */
	protected List<EMGroup> grouplist;
	private GroupAdapter groupAdapter, createAdapter;
	private JoinGroupAdapter joinAdapter;
	private ProgressDialog progressDialog;
	/**
	 * Filled by bindGroupList; with groupListJoin it holds every group of grouplist exactly once.
	 */
	private List<EMGroup> groupListCreate;
	private List<EMGroup> groupListJoin;
	private EMGroup group;
	/**
	 * Set by a long press on an owned group and read by deleteGroup, so a delete acts on the last
	 * group long-pressed.
	 */
	private String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myquanzi);
		instance = this;
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// One dialog serves both the loading message and the deletion message.
		progressDialog = new ProgressDialog(this);
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		title_bar_right_txt = (TextView) findViewById(R.id.title_bar_right_txt);
		editText = (EditText) findViewById(R.id.et_quanzi_search);
		imb_search = (ImageButton) findViewById(R.id.imb_search);
		list_chuangjian = (ListView) findViewById(R.id.list_chuangjian);
		list_jiaru = (ListView) findViewById(R.id.list_jiaru);
		// The fetch starts before the listeners are set; its results reach the views only through
		// the handler, which runs after onCreate has returned.
		newThread();
		setOnListener();

	}

	private void newThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// getGroupsFromServer blocks on the network, which is why it runs on this
					// worker; an EaseMobException skips both messages and shows the error toast
					// instead.
					grouplist = EMGroupManager.getInstance()
							.getGroupsFromServer();
					List<String> group = new ArrayList<String>();
					for (int i = 0; i < grouplist.size(); i++) {
						group.add(grouplist.get(i).getOwner());
					}
					progressDialog.setMessage(getResources().getString(
							R.string.list_is_for));

					// Both messages and the runOnUiThread dismiss go into the main thread's queue
					// in call order, so the lists bind first, the dialog shows, then it closes.
					sendMsg(1,null);
					sendMsg(2,null);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
						}
					});
				} catch (EaseMobException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.login_failure_failed)
											+ e.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					});
					e.printStackTrace();
				}
			}
		}).start();

	}

	protected void sendMsg(int num,Object obj) {
		Message msg = new Message();
		msg.what = num;			
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * Created with the activity on the main thread, so cases 1 and 2 run on the thread where their
	 * view calls must happen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				bindGroupList();				
				break;
			case 2:
				progressDialog.show();	
				break;		

			default:
				break;
			}
		};
	};

	protected void bindGroupList() {

		// groupAdapter is used here to read items by index from grouplist; its getView builds its
		// own rows from a layout, not from resource 1.
		groupAdapter = new GroupAdapter(this, 1, grouplist);
		groupListCreate = new ArrayList<EMGroup>();
		groupListJoin = new ArrayList<EMGroup>();
		for (int i = 0; i < grouplist.size(); i++) {

			// Ownership is a case-insensitive match of the owner against the app's user name; for
			// example, owner "abc" and user "ABC" put the group in groupListCreate, while any
			// other owner puts it in groupListJoin.
			if (groupAdapter.getItem(i).getOwner()
					.equalsIgnoreCase(BoluoApplication.getInstance().getUserName())) {
				groupListCreate.add(groupAdapter.getItem(i));
			} else {
				groupListJoin.add(groupAdapter.getItem(i));
			}
		}

		createAdapter = new GroupAdapter(this, 1, groupListCreate);
		joinAdapter = new JoinGroupAdapter(this, 1, groupListJoin);
		list_chuangjian.setAdapter(createAdapter);
		list_jiaru.setAdapter(joinAdapter);
		// A long press on a created group looks up the local group by its id and asks for
		// confirmation. The id is kept in groupId for deleteGroup.
		list_chuangjian.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				groupId = createAdapter.getItem(arg2).getGroupId().toString();
				group = EMGroupManager.getInstance().getGroup(groupId);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyQuanzi.this);
				// The message embeds the group object's string form.
				builder.setMessage("确定删除'" + group + "'这个圈子!");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								progressDialog.setMessage(getResources()
										.getString(
												R.string.chatting_is_dissolution));
								progressDialog.show();
								// The dialog is shown before the worker starts, and deleteGroup's
								// worker dismisses it on either outcome.
								deleteGroup();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

								arg0.dismiss();

							}
						});
				builder.create().show();
				// Returning true consumes the long press, so the row's item click does not also
				// open the chat.
				return true;
			}
		});
		list_chuangjian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent it = new Intent(MyQuanzi.this, LiaotianActivity.class);
				// Both list clicks send chatType 2 and the tapped group's id.
				it.putExtra("chatType", 2);
				it.putExtra("groupId", createAdapter.getItem(arg2).getGroupId()
						.toString());
				startActivity(it);

			}
		});
		list_jiaru.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent it = new Intent(MyQuanzi.this, LiaotianActivity.class);
				it.putExtra("chatType", 2);
				it.putExtra("groupId",
						joinAdapter.getItem(arg2).getGroupId().toString());
				startActivity(it);

			}
		});
	}

	private void deleteGroup() {
		// The failure prefix is resolved here on the calling thread and captured as a final local
		// by the runnables.
		final String st5 = getResources().getString(
				R.string.Dissolve_group_chat_tofail);
		new Thread(new Runnable() {
			public void run() {
				try {
					// The call blocks, hence the worker; success finishes the whole screen rather
					// than refreshing the lists, so the next onCreate fetches them again.
					EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							MyQuanzi.this.finish();
						}
					});
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(),
									st5 + e.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					});
					e.printStackTrace();
				}
			}
		}).start();
		groupAdapter.notifyDataSetChanged();
	}

	/**
	 * Rows for owned groups; only tv_haiba and btn_guanli are filled per row, with the group name
	 * and a manage button.
	 */
	public class GroupAdapter extends ArrayAdapter<EMGroup> {

		private LayoutInflater inflater;
		private String str;

		public GroupAdapter(Context context, int res, List<EMGroup> groups) {
			super(context, res, groups);
			inflater = LayoutInflater.from(context);
			str = context.getResources().getString(
					R.string.The_new_group_chat);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			GroupViewHolder vh;
			// New rows inflate chuangjian_item and cache their views in the tag; recycled rows
			// reuse them.
			if (convertView == null) {
				vh = new GroupViewHolder();
				convertView = inflater.inflate(R.layout.chuangjian_item, null);
				vh.tv_haiba = (TextView) convertView
						.findViewById(R.id.tv_haiba);
				vh.tv_zijia = (TextView) convertView
						.findViewById(R.id.tv_zijia);
				vh.tv_renshu = (TextView) convertView
						.findViewById(R.id.tv_renshu);
				vh.image_chuangjian = (ImageView) convertView
						.findViewById(R.id.image_chuangjian);
				vh.btn_guanli = (Button) convertView
						.findViewById(R.id.btn_guanli);
				convertView.setTag(vh);
			} else {
				vh = (GroupViewHolder) convertView.getTag();
			}
			vh.tv_haiba.setText(getItem(position).getGroupName());
			// The listener is replaced on every bind, so a recycled row never keeps an old one; it
			// opens the ManagerQuanzi action with no extras.
			vh.btn_guanli.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
				// 页面跳转
					Intent it = new Intent();
					it.setAction("com.beltenix.mall.myspace.ManagerQuanzi");
					startActivity(it);					
				}
			});
			return convertView;
		}

		class GroupViewHolder {
			private TextView tv_haiba;
			private TextView tv_zijia;
			private TextView tv_renshu;
			private ImageView image_chuangjian;
			private Button btn_guanli;
		}
	}

	/**
	 * 根据ListView子布局高度设置ListView高度
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listView == null) {
			// pre-condition
			return;
		}

		// Measures every row with a fresh view and adds one divider between each pair of rows; for
		// example, 3 rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184 px.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	private void setOnListener() {
		// 左边返回按钮
		title_bar_left_tv.setText("返回");

		// title上的字
		title_bar_title_txt.setText("我的圈子");
		title_bar_right_txt.setText("创建圈子");
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				MyQuanzi.this.finish();

			}
		});

		title_bar_right_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 页面跳转
				Intent it = new Intent();
				it.setAction("com.beltenix.mall.myspace.CreateQuanzi");
				startActivity(it);

			}
		});
		// Hides the keyboard when the owned list is touched, unless the window's soft input mode
		// is STATE_HIDDEN; returning false lets the list still scroll and handle clicks.
		list_chuangjian.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 隐藏软键盘
				if (MyQuanzi.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					if (MyQuanzi.this.getCurrentFocus() != null)
						inputMethodManager.hideSoftInputFromWindow(
								MyQuanzi.this.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		imb_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The search button opens the public group list.
				startActivity(new Intent(MyQuanzi.this, PublicGroups.class));
				
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference set in onCreate so it does not point at a destroyed
		// activity.
		instance = null;
	}

	/**
	 * Rows for joined groups, laid out from chuangjian_item2, each with the group name and a leave
	 * button.
	 */
	public class JoinGroupAdapter extends ArrayAdapter<EMGroup> {

		private LayoutInflater inflater;
		private String str;

		public JoinGroupAdapter(Context context, int res, List<EMGroup> groups) {
			super(context, res, groups);
			inflater = LayoutInflater.from(context);
			str = context.getResources().getString(
					R.string.The_new_group_chat);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			GroupViewHolder vh;
			if (convertView == null) {
				vh = new GroupViewHolder();
				convertView = inflater.inflate(R.layout.chuangjian_item2, null);
				vh.tv_haiba_jiaru = (TextView) convertView
						.findViewById(R.id.tv_haiba_jiaru);
				vh.tv_zijia_jiaru = (TextView) convertView
						.findViewById(R.id.tv_zijia_jiaru);
				vh.tv_renshu_jiaru = (TextView) convertView
						.findViewById(R.id.tv_renshu_jiaru);
				vh.image_jiaru = (ImageView) convertView
						.findViewById(R.id.image_jiaru);
				vh.btn_tuichu = (Button) convertView
						.findViewById(R.id.btn_tuichu);
				convertView.setTag(vh);
			} else {
				vh = (GroupViewHolder) convertView.getTag();
			}
			vh.tv_haiba_jiaru.setText(getItem(position).getGroupName());
			vh.btn_tuichu
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent it = new Intent(MyQuanzi.this,ExitGroupDialog.class);
							// position is final, so each listener keeps the index it was bound
							// with; joinAdapter is this adapter once bindGroupList has set it, and
							// the tapped group's id goes to ExitGroupDialog.
							it.putExtra("groupId", joinAdapter.getItem(position).getGroupId());
							startActivity(it);

						}
					});
			return convertView;
		}

		class GroupViewHolder {
			private TextView tv_haiba_jiaru;
			private TextView tv_zijia_jiaru;
			private TextView tv_renshu_jiaru;
			private ImageView image_jiaru;
			private Button btn_tuichu;
		}
	}
}
