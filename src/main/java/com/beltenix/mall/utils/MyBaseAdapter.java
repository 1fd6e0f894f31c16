/*
 * A check-box list of group member names. The checked state of each position is kept in the static
 * isSelected map. Each new adapter replaces that map with one entry per member, all false. getView
 * only reads the map, so other code that changes it must then refresh the list.
 */
package com.beltenix.mall.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.boluo.R;

import java.util.HashMap;
import java.util.List;

/**
 * A group's members, each with a check box; which positions are checked is kept in isSelected.
 */
public class MyBaseAdapter extends BaseAdapter {
	/** Whether the member at each position is checked. */
	public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private final List<String> members;
	private final Context context;

	public MyBaseAdapter(List<String> members, Context context) {
		this.members = members;
		this.context = context;
		// A new map replaces the one from any earlier adapter, so only the latest list's
		// selections are kept.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < members.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Rows are inflated without a parent. The holder keeps the two looked-up views so
			// recycled rows skip findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.qunliaoitem, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.unchecked = (CheckBox) convertView.findViewById(R.id.unchecked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(members.get(position));
		// A missing entry counts as unchecked. The box is set on every bind so a recycled row
		// drops its old state.
		holder.unchecked.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		return convertView;
	}

	public static class ViewHolder {
		public TextView name;
		public CheckBox unchecked;
	}
}
