/*
 * Shows the more-settings screen: a four-row menu, a back action and a button that signs out of
 * the current account. Back sets result code 1 before closing, so the caller sees that code. The
 * exit button starts the application's logout under a progress dialog and clears the "user"
 * preferences straight away. On logout success the screen closes and MainActivity is started with
 * FLAG_ACTIVITY_CLEAR_TOP; on failure a toast is shown and the user stays here. MyAdapter gives
 * each of the four rows a fixed label by position.
 */
package com.beltenix.mall.myspace;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.example.boluo.BoluoApplication;
import com.example.boluo.MainActivity;
import com.example.boluo.R;

// 更多设置界面
public class MoreShezhi extends Activity {

	// 左上角返回
	private LinearLayout title_bar_left_layout;

	private TextView title_bar_left_tv;
	// 标题栏
	private TextView title_bar_title_txt;

	private FrameLayout title_bar_right_layout;
	
	// list 更多设置
	private ListView list_shezhi;

	// 退出当前账号
	private Button btn_exit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_shezhi);
		find();
		setOnListener();
	}

	/**
	 * 获取实例
	 */
	private void find() {
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		// 获取标题栏左上角返回
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		// 获取标题栏返回文字
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		// 标题栏
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		list_shezhi = (ListView) findViewById(R.id.list_shezhi);

		//退出当前账号
		btn_exit = (Button)findViewById(R.id.btn_exit);
		
	}

	/**
	 * 设置监听事件
	 */
	private void setOnListener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("更多设置");
		// 标题栏返回
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 回到设置为1,返回之前的界面
				setResult(1);
				// setResult comes before finish so the calling screen's onActivityResult receives
				// resultCode 1.
				finish();
			}
		});
		
		//退出当前账号
		btn_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//退出登陆
				logout();
			
				// Runs right after logout() returns, before its callback fires, so the stored
				// userId and the rest of the "user" preferences are removed whether or not logout
				// succeeds; ManCenter would then read an empty userId.
				SharedPreferences sp = getSharedPreferences("user",
						MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.clear();
				edit.commit();
				
			}
		});

		// 更多设置填加适配器
		String[] strArray = { "aa", "bb", "cc", "cc" };
		// The four strings only set the row count; the labels come from the switch in getView.
		MyAdapter adapter = new MyAdapter(this, strArray);
		list_shezhi.setAdapter(adapter);

	}

	/**
	 * 退出
	 */
	
	protected void logout() {
		// The dialog cannot be closed by touching outside it; it is dismissed in both the success
		// and the error callback.
		final ProgressDialog pd = new ProgressDialog(MoreShezhi.this);
		String st = getResources().getString(R.string.Are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		BoluoApplication.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				// UI work is moved to the main thread because Android views and activity calls
				// must run there, whichever thread delivers the callback.
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						finish();
						Intent it = new Intent();
						// If MainActivity is already in the task, the activities above it are
						// closed and it comes to the front; the extra "a" is passed along for it
						// to read.
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						it.setClass(MoreShezhi.this, MainActivity.class);
						it.putExtra("a", "a");
						startActivity(it);
						finish();
					
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				// On error the progress dialog closes and the user remains on this screen.
				Log.i("ssss", "退出失败！");
				// Dismisses the dialog and shows the failure toast on the main thread.
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						Toast.makeText(MoreShezhi.this, "退出失败！", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * list 适配器ListView适配类编写
	 */
	class MyAdapter extends BaseAdapter {
		Context mContext = null;
		String[] data = null;

		public MyAdapter(Context c, String[] strArray) {
			mContext = c;
			data = strArray;
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.more_shezhi_item, null);
				holder.image_moreshezhi = (ImageView) convertView
						.findViewById(R.id.image_moreshezhi);
				holder.tv_moreshezhi = (TextView) convertView
						.findViewById(R.id.tv_moreshezhi);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Positions 0 to 3 each get a fixed label, which covers all four rows; any other
			// position would keep the text of a recycled row.
			switch (position) {
			case 0:
				holder.tv_moreshezhi.setText("关于我们");
				break;
			case 1:
				holder.tv_moreshezhi.setText("使用说明");
				break;
			case 2:
				holder.tv_moreshezhi.setText("联系客服");
				break;
			case 3:
				holder.tv_moreshezhi.setText("版本检测");
				break;

			default:
				break;
			}

			return convertView;
		}
	}

	/**
	 * Caches the icon and label views of a settings row, stored in the row's tag.
	 */
	private final class ViewHolder {
		private ImageView image_moreshezhi;
		private TextView tv_moreshezhi;
	}
}
