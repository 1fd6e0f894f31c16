/*
 * Shows the find-password screen. onCreate inflates the layout, then find looks up the title bar,
 * the et_findpwd and find_yanzhengma fields and the btn_yanzhengma button. setOnlistener then sets
 * the title bar text and makes the back area close the screen. Apart from those title bar views,
 * no field is given a listener or a value here.
 */
package com.beltenix.mall.myspace;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.boluo.R;

public class FindPassword extends Activity {
	private LinearLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private EditText et_findpwd;
	private EditText find_yanzhengma;
	private Button btn_yanzhengma;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);

		find();
		setOnlistener();

	}

	private void find() {
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);

		et_findpwd = (EditText) findViewById(R.id.et_findpwd);
		find_yanzhengma = (EditText) findViewById(R.id.find_yanzhengma);
		btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);
	}

	/**
	 * Must run after find, because it dereferences the title bar views that find assigns; called
	 * earlier, they would still be null.
	 */
	private void setOnlistener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("找回密码");
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
