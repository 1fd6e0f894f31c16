/*
 * Adapts a list of chat messages, owned by the caller, to a list view, with each row a plain
 * TextView showing the sender. The list is read on every call, so messages added to it appear once
 * refresh is called.
 */
package com.beltenix.mall.mychat.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;

import java.util.List;

/**
 * The messages of a conversation, one row each; refresh() redraws them after a new one.
 */
public class MessageAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Held by reference, so the caller's later changes to the list are what the rows show.
	 */
	private final List<EMMessage> messages;

	public MessageAdapter(Context context, List<EMMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when messages are inserted before
		// others.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only if it is a TextView; otherwise a new one is built.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Only the sender's name is shown, not the message body.
		row.setText(messages.get(position).getFrom());
		return row;
	}
}
