/*
 * Binds each album picture to a grid cell that holds the image, a ToggleButton and a "chosen"
 * mark. Whether a cell starts checked depends on whether selectedList contains that ImageItem. The
 * adapter itself never changes selectedList or the mark. A toggle tap only reports the position,
 * the new checked state and the mark button to the registered listener, which does the rest.
 */
package com.beltenix.mall.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.beltenix.mall.entity.ImageItem;
import com.example.boluo.R;

import java.util.ArrayList;

/**
 * The album grid: each picture with a toggle that tells the listener when it is tapped, and a
 * mark on the chosen ones.
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	public interface OnItemClickListener {
		/**
		 * isChecked is the toggle's state after the tap. The chooseBt argument is the cell's mark
		 * button, so the listener can show or hide it.
		 */
		void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
	}

	private final Context mContext;
	private final ArrayList<ImageItem> dataList;
	/**
	 * Shared with the caller. Changes made to it appear on the next getView.
	 */
	private final ArrayList<ImageItem> selectedList;
	private OnItemClickListener listener;

	public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedList) {
		this.mContext = context;
		this.dataList = dataList;
		this.selectedList = selectedList;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reused cells are rebound fully below, so state left over from an earlier position is
		// overwritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_choose_photo, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_item_activity_choose_photo_img);
		final ToggleButton toggle = (ToggleButton) convertView.findViewById(R.id.tb_item_activity_choose_photo_bg);
		final Button chosen = (Button) convertView.findViewById(R.id.btn_item_activity_choose_photo_ischoose);
		ImageItem item = dataList.get(position);
		image.setImageBitmap(item.getBitmap());
		// The check uses contains, so a picture shows as chosen only if selectedList holds an
		// equal ImageItem.
		boolean isChosen = selectedList.contains(item);
		toggle.setChecked(isChosen);
		chosen.setVisibility(isChosen ? View.VISIBLE : View.INVISIBLE);
		// A new listener is set on every bind, so a recycled cell reports its current position and
		// not the one it first held.
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(toggle, position, toggle.isChecked(), chosen);
				}
			}
		});
		return convertView;
	}
}
