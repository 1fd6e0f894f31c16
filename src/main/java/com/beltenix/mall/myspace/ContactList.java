/*
 * Lists the signed-in user's chat contacts and opens a one-to-one chat when a contact is tapped.
 * onCreate sets up the title bar, turns on roster use in the EaseMob chat options, and fetches the
 * contact user names. If there is at least one name, it hands the names to DemoAdapter. The
 * adapter renders each name into a row_contact row and reuses rows through a ViewHolder kept in
 * the view tag. It also installs the list's item click handler, which launches the chat screen
 * with the tapped name.
 */
package com.beltenix.mall.myspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.example.boluo.R;

import java.util.List;

public class ContactList extends Activity {
	private LinearLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private List<String> contactList;
	private ListView list_contact;
	private DemoAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list);

		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		list_contact = (ListView) findViewById(R.id.list_contact);
		
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("通讯录");
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		EMChatManager.getInstance().getChatOptions().setUseRoster(true);

		// 设置adapter
		try {
			List<String> contactList = EMContactManager.getInstance().getContactUserNames();
			Log.i("ssss", "contactList"+contactList);
			// A null or empty result leaves the list without an adapter, so it shows no rows. A
			// fetch failure is only printed and has the same effect.
			if (contactList != null && contactList.size() >= 1) {
				adapter = new DemoAdapter(ContactList.this, contactList);
				list_contact.setAdapter(adapter);
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the fetched name list directly, so a row's position is both its index into that list
	 * and its item id.
	 */
	class DemoAdapter extends BaseAdapter {
		List<String> list;
		Context mContext;

		public DemoAdapter(Context context, List<String> contactList) {
			mContext = context;
			list = contactList;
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
			ViewHolder viewHolder;
			// A new row is inflated once and its child views are looked up once, then cached in
			// the tag. Recycled rows skip the findViewById calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.row_contact, null);
				viewHolder.avatar_contact = (ImageView) convertView
						.findViewById(R.id.avatar_contact);
				viewHolder.unreadMsgView = (TextView) convertView
						.findViewById(R.id.unread_msg_number);
				viewHolder.nameTextview = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.tvHeader = (TextView) convertView
						.findViewById(R.id.header);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Only the name view is filled in. The header, avatar and unread-count views keep
			// whatever the layout or an earlier use of a recycled row left in them.
			viewHolder.nameTextview.setText(list.get(position).toString());

			// Each getView call replaces the ListView's single item click listener with an
			// equivalent one, so the most recently set listener handles taps.
			list_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The chat screen is reached by action string rather than by class. "dd" is
					// set to "danliao" and "userId" to the tapped name, so tapping row 2 sends
					// list.get(2).
					Intent it = new Intent();  
			        it.putExtra("dd", "danliao");  
			        it.setAction("com.beltenix.mall.myspace.LiaotianActivity");  
			        it.putExtra("userId", list.get(position).toString());
			        startActivity(it);  
				}
			});


			return convertView;
		}

	}

	class ViewHolder {
		TextView tvHeader;
		ImageView avatar_contact;
		TextView unreadMsgView;
		TextView nameTextview;
	}
}
