/*
 * Wraps View.postOnAnimation, which runs the runnable on the view's next animation frame, for API
 * 16.
 */
package com.beltenix.mall.photo.utils;

import android.annotation.TargetApi;
import android.view.View;

/**
 * 封装 API 16 的 View.postOnAnimation
 * 
 */
@TargetApi(value = 16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
