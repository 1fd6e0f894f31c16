/*
 * An activity that only calls super.onCreate and sets no content view.
 */
package com.beltenix.mall.guide;

import android.app.Activity;
import android.os.Bundle;

/*
 * 帮助处理
 * */
public class Help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
