/*
 * Posts a runnable so it runs on the view's next animation frame, using the View method that API
 * level 16 added.
 */
package com.beltenix.mall.mychat.ui.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
	
}
