/*
 * An ImageView subclass with only the context constructor and no behaviour of its own.
 */
package com.beltenix.mall.utils;

import android.content.Context;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

	public TouchImageView(Context context) {
		super(context);
	}

}
