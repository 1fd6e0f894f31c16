/*
 * Shows chat groups as list rows, one row per EMGroup, reusing inflated rows through a view holder
 * kept in each row's tag. getView writes only the group name into the row and gives the row's
 * button a fresh click listener.
 */
package com.beltenix.mall.mychat.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.example.boluo.R;

import java.util.List;

public class GroupAdapter extends ArrayAdapter<EMGroup> {

	private LayoutInflater inflater;

	public GroupAdapter(Context context, int textViewResourceId, List<EMGroup> objects) {
		super(context,textViewResourceId,objects);
		inflater = LayoutInflater.from(context);
		newGroupChatLabel=context.getResources().getString(R.string.The_new_group_chat);
	}
	private String newGroupChatLabel;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder vh=null;
		// Rows are inflated and their child views looked up only when no recycled row is passed
		// in. A recycled row must already carry a GroupViewHolder in its tag, which every row
		// built here does.
		if(convertView==null){
			vh = new  GroupViewHolder();
			 convertView =	inflater.inflate(R.layout.chuangjian_item, null);
			 vh.tv_haiba=(TextView) convertView.findViewById(R.id.tv_haiba);
			vh.tv_zijia=(TextView) convertView.findViewById(R.id.tv_zijia);
			vh.tv_renshu=(TextView) convertView.findViewById(R.id.tv_renshu);
			vh.image_chuangjian=(ImageView) convertView.findViewById(R.id.image_chuangjian);
			vh.btn_guanli=(Button) convertView.findViewById(R.id.btn_guanli);
			 convertView.setTag(vh);
		}else{
			vh=(GroupViewHolder) convertView.getTag();
		}

		// getItem(position) returns the group at that index, and only its name is written into the
		// row.
		vh.tv_haiba.setText(getItem(position).getGroupName());

		// Setting a new listener on every call replaces the earlier one, so a recycled button does
		// not keep a listener from another position.
		vh.btn_guanli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setAction("com.beltenix.mall.myspace.ManagerQuanzi");
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views so that findViewById runs once per inflated row, not on every
	 * bind.
	 */
	class GroupViewHolder {
		private TextView tv_haiba;
		private TextView tv_zijia;
		private TextView tv_renshu;
		private ImageView image_chuangjian;
		private Button btn_guanli;
	}

}
