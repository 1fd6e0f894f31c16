/* Stand-in for the Umeng social share SDK (a share service that cannot be had here): it keeps what it is given; nothing leaves the machine. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends UMediaObject {
	private final Object source;

	public UMImage(Context context, int resId) {
		source = resId;
	}

	public UMImage(Context context, String url) {
		source = url;
	}

	public UMImage(Context context, Bitmap bitmap) {
		source = bitmap;
	}
}
