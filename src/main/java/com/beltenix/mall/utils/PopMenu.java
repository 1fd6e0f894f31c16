/*
 * Wraps a PopupWindow around a ListView whose adapter is backed by the items list. addItems
 * appends names in order and refreshes the list, so the position the listener receives is the
 * index in add order. Duplicates are kept. showAsDropDown places the window under a view with an
 * offset from resources, and dismiss closes it.
 */
package com.beltenix.mall.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.boluo.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A drop-down list of text items under a view; the click listener gets the item's index.
 */
public class PopMenu {
	/**
	 * The adapter's backing list. Changes reach the screen only after notifyDataSetChanged.
	 */
	private final ArrayList<String> items = new ArrayList<String>();
	private final ArrayAdapter<String> adapter;
	private final ListView listView;
	private final PopupWindow popupWindow;

	public PopMenu(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new ArrayAdapter<String>(context, R.layout.item_popmenu, R.id.textView, items);
		listView.setAdapter(adapter);
		// Fixed width from a dimension resource; the height wraps the content.
		popupWindow = new PopupWindow(view, context.getResources().getDimensionPixelSize(R.dimen.popmenu_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Gives the window a transparent background, together with outside-touchable and
		// focusable.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	public void addItems(String[] names) {
		items.addAll(Arrays.asList(names));
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void showAsDropDown(View parent) {
		// No horizontal shift. The vertical gap below the anchor comes from a dimension resource.
		popupWindow.showAsDropDown(parent, 0, parent.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
