/*
 * Activity that composes and publishes a post made of text, up to nine pictures and the stored
 * coordinates. The pictures live in the shared static BitmUtil.publicList, which drives the grid:
 * one cell per picture plus a trailing add cell until nine are held. Tapping the add cell opens a
 * popup offering the camera, the album picker or cancel; onActivityResult then updates publicList
 * and picList, the list of file paths sent with the post. The publish button runs addKnowledge on
 * a background thread, and its result reaches the main-thread handler as message 11 or 22, which
 * shows a toast and closes the screen.
 */
package com.beltenix.mall.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.beltenix.mall.entity.ImageItem;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.trip.ChoosePhotoActivity;
import com.beltenix.mall.utils.BitmUtil;
import com.beltenix.mall.utils.FileUtils;
import com.beltenix.mall.utils.HttpConnection;
import com.example.boluo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发心得
 *
 */
public class FaXinDe extends Activity {
	private Uri originalUri;
	public static Bitmap bimap;
	private LocationClient  locationClient = null;
	/**
	 * Request code for the camera; the album picker uses the literal 2, which onActivityResult
	 * matches as its second case.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int UPDATE_TIME = 5000;
	private View parentView;
	private final String IMAGE_TYPE = "image/*";
	private final int IMAGE_CODE = 0;
	private String picPath = "";
	private String userId;
	private String result;
	/**
	 * File paths of the chosen pictures; addKnowledge sends them in their toString form, e.g. two
	 * paths become "[/x/a.JPG, /x/b.JPG]".
	 */
	private List<String> picList = new ArrayList<String>();
	private EditText content;
	private ImageView image_add;
	private FrameLayout title_bar_right_layout;
	private TextView title_bar_title_txt, title_bar_right_txt;
	private TextView title_bar_left_tv, tv_faxinde;
	private LinearLayout ll_show_weizhi;
	private PopupWindow pop = null;
	private LinearLayout title_bar_left_layout, add_list, llPopUp;
	private GridView gridView1;
	private ImageAdapter imageAdapter;
	/**
	 * MediaStore row created in photo(); it must still be set when the camera result arrives,
	 * because onActivityResult reads the picture back through it.
	 */
	private Uri photoUri;
	private File file;
	private ArrayList<String> pList = new ArrayList<String>();
	private boolean flag;
	/**
	 * latitude and longitude are filled only in addKnowledge, from the "jingwei" preferences, and
	 * default to empty strings there.
	 */
	private String latitude;
	private String longitude;
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		parentView = inflater.inflate(R.layout.add_item2, null);
		setContentView(parentView);
		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		// An empty string stands in when no user id was stored.
		userId = sp.getString("userId", "");
		// find() must run first, because setOnListener attaches listeners and text to the views it
		// looks up.
		find();
		setOnListener();
	}
																									 
	private void find() {
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		title_bar_right_txt = (TextView) findViewById(R.id.title_bar_right_txt);
		content = (EditText) findViewById(R.id.et_fayouji2);
		image_add = (ImageView) findViewById(R.id.image_add);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		tv_faxinde = (TextView) findViewById(R.id.tv_faxinde);
		ll_show_weizhi = (LinearLayout) findViewById(R.id.ll_show_weizhi2);
		gridView1 = (GridView) findViewById(R.id.gridView2);

	}

	private void setOnListener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("发心得");
		title_bar_right_txt.setText("发表");

		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.content.getWindowToken(), 0); // 强制隐藏键盘

		title_bar_right_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The upload goes over the network, so it runs on a worker thread instead of the
				// UI thread.
				newThread();

			}
		});

		title_bar_left_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		ll_show_weizhi.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				// Opens the screen by action string; no result comes back here, and the
				// coordinates are read later from preferences.
				it.setAction("com.beltenix.mall.homepage.CityPosition");
				startActivity(it);
			}
		});

		// Builds pop and llPopUp, which the grid click below uses; they must exist before a grid
		// cell can be tapped.
		initAnim();

		// This one-item list is only held by the adapter; the cell count and the images come from
		// BitmUtil.publicList.
		List<String> list_grid = new ArrayList<String>();
		list_grid.add("f");

		imageAdapter = new ImageAdapter(FaXinDe.this, list_grid);
		gridView1.setAdapter(imageAdapter);
		gridView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The add cell sits at index publicList.size(), so only it opens the popup and
				// tapping a picture does nothing; with 9 pictures the grid has 9 cells and no such
				// index exists.
				if (arg2 == BitmUtil.publicList.size()) {

					Animation animation = AnimationUtils.loadAnimation(FaXinDe.this, R.anim.anim_image);
					llPopUp.startAnimation(animation);
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

				}
			}
		});


	}

	/**
	 * Holder stored in the recycled row's tag so findViewById runs once per inflated row instead
	 * of on every bind.
	 */
	private class ImageHolder {
		private ImageView img;
	}

	/**
	 * Goes through a thread only to post message 3, so the handler redraws the grid on the main
	 * thread.
	 */
	public void loading() {
		new Thread(new Runnable() {
			public void run() {
				sendMsg(3, null);
			}
		}).start();
	}

	class ImageAdapter extends BaseAdapter {
		Context mContext;
		List<String> list;

		public ImageAdapter(Context mContext, List<String> list) {
			super();
			this.mContext = mContext;
			this.list = list;
		}

		@Override
		public int getCount() {
			// Count is pictures plus the add cell, capped at nine: 3 pictures give 4 cells, 8 give
			// 9, and 9 give 9 with no add cell.
			return BitmUtil.publicList.size() == 9 ? 9 : BitmUtil.publicList.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public void update() {
			loading();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ImageHolder imageHolder = null;
			if (convertView == null) {
				imageHolder = new ImageHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.griditem_addpic, null);
				imageHolder.img = (ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(imageHolder);
			} else {
				imageHolder = (ImageHolder) convertView.getTag();
			}

			// The cell right after the last picture is the add button; every earlier position
			// shows the stored thumbnail.
			if (position == BitmUtil.publicList.size()) {
				imageHolder.img.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_photo));
				if (position == 9) {
					imageHolder.img.setVisibility(View.INVISIBLE);
				}
			} else {
				imageHolder.img.setImageBitmap(BitmUtil.publicList.get(position).getBitmap());
			}

			return convertView;
		}

	}

	@Override
	protected void onResume() {
		// Runs each time the screen returns, e.g. after the album picker has changed publicList,
		// so the grid redraws with the current pictures.
		imageAdapter.update();
		super.onResume();
	}

	/**
	 * 初始化Pop动画
	 */

	public void initAnim() {
		pop = new PopupWindow(this);

		View view = getLayoutInflater().inflate(R.layout.ll_pop_activity_image_text, null);

		llPopUp = (LinearLayout) view.findViewById(R.id.ll_pop_activity_image_text);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// With a background drawable set, outside touches and the back key can close the popup
		// together with the focusable and outside-touchable flags below.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout rlParent = (RelativeLayout) view.findViewById(R.id.rl_pop_activity_image_text_parent);
		Button btnPaizhao = (Button) view.findViewById(R.id.btn_pop_activity_image_text_paizhao);
		Button btnXiangce = (Button) view.findViewById(R.id.btn_pop_activity_image_text_xiangce);
		Button btnCancel = (Button) view.findViewById(R.id.btn_pop_activity_image_text_cancel);

		// A tap on the area around the buttons closes the popup and stops the slide-in animation
		// started from the grid click.
		rlParent.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				pop.dismiss();
				llPopUp.clearAnimation();
			}
		});
		btnPaizhao.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				photo();
				pop.dismiss();
				llPopUp.clearAnimation();
			}
		});
		btnXiangce.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				Intent intent = new Intent(FaXinDe.this, ChoosePhotoActivity.class);
				// Tells the picker it may choose up to nine pictures; its result arrives under
				// request code 2.
				intent.putExtra("picCount", 9);
				startActivityForResult(intent, 2);
				pop.dismiss();
				llPopUp.clearAnimation();

			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				pop.dismiss();
				llPopUp.clearAnimation();
				// Restores pan mode for the soft keyboard after the popup is cancelled.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
		});
	}

	// 拍照
	protected void photo() {
		// Only runs with mounted external storage, since the camera writes its picture into a
		// MediaStore row created there.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ContentValues values = new ContentValues();

			// Inserts an empty image row, and EXTRA_OUTPUT makes the camera write the full picture
			// into it instead of returning a small bitmap.
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values); // 保存拍照得到的图片
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, TAKE_PICTURE);
		} else {
			showMsg("没有内存卡");
		}
	}

	private void showMsg(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	// 返回结果处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case TAKE_PICTURE:// 拍照

				ContentResolver resolver = getContentResolver();
				// Reads the new row back and takes its column 1 as the file path to decode; bm
				// stays null if the row is missing.
				Cursor cursor = resolver.query(photoUri, null, null, null, null);
				Bitmap bm = null;
				if (cursor != null && cursor.moveToNext()) {
					String path = cursor.getString(1);
					bm = BitmapFactory.decodeFile(path);
				}
				if (cursor != null) {
					cursor.close();
				}

				// A picture is added only if fewer than nine are held and the shot succeeded; at
				// nine, a successful shot stays in MediaStore but is not added to the list.
				if (BitmUtil.publicList.size() < 9 && resultCode == RESULT_OK) {
					// The current millisecond count names the copy, so the recorded path is SDCARD
					// plus that number plus ".JPG".
					String picName = String.valueOf(System.currentTimeMillis());
					FileUtils.saveBitmap(bm, picName);
					String SDCARD = Environment.getExternalStorageDirectory()
							+ "/Photo_tattoo/";
					ImageItem takePhoto = new ImageItem();
					// Only a grid-sized copy is kept; the full picture stays in its file for the upload.
					takePhoto.setBitmap(ThumbnailUtils.extractThumbnail(bm, 256, 256));
					takePhoto.setImagePath(SDCARD+picName + ".JPG");
					takePhoto.setImageName(picName + ".JPG");
					BitmUtil.publicList.add(takePhoto);
					picList.add(takePhoto.getImagePath());
				} else if (resultCode != RESULT_OK) {
					// A cancelled shot leaves the empty row from photo() behind, so it is removed.
					resolver.delete(photoUri, null, null);
				}

				break;
			case 2:
				// The picker leaves the whole selection in BitmUtil.publicList, so picList is
				// rebuilt from it and sent with the post.
				picList.clear();
				for (ImageItem image : BitmUtil.publicList) {
					picList.add(image.getImagePath());
				}
				break;
			default:
				break;
		}
	}

	private void alert() {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("选择").setMessage("请选择有效的图片").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				picPath = null;
			}
		}).create();
		dialog.show();
	}
	/**
	 * Starts addKnowledge on a new thread each time the publish button is tapped.
	 */
	protected void newThread(){
		new Thread(){
			public void run() {
				addKnowledge();
			};
		}.start();
	}

	/**
	 * Collects the post fields: userId again from the "user" preferences, the coordinates from
	 * "jingwei", viewpointId and scenicId from the launching intent's extras, the typed text and
	 * the path list.
	 */
	protected void addKnowledge() {
		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		String userId = sp.getString("userId", "");
		SharedPreferences spjingwei = getSharedPreferences("jingwei",
				Context.MODE_PRIVATE);
		latitude = spjingwei.getString("latitude", "");
		longitude = spjingwei.getString("longitude", "");

		String viewpointId = getIntent().getStringExtra("viewpointId").toString();
		String scenicId = getIntent().getStringExtra("scenicId").toString();
		String con = content.getText().toString();
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("viewpointId", viewpointId);
		requestMap.put("userId", userId);
		requestMap.put("scenicId", scenicId);
		requestMap.put("content", con);
		requestMap.put("longitude", longitude);
		requestMap.put("latitude", latitude);
		requestMap.put("picList", picList.toString());

		// getSomthing sends the map to the ADD_KNOWLEDGE endpoint and returns a boolean that picks
		// message 11 (posted) or 22 (failed).
		flag = HttpConnection.getResult().getSomthing((HashMap<String, Object>) requestMap, HttpPaseInfo.ADD_KNOWLEDGE);
		if (flag) {
			sendMsg(11, null);

		} else {
			sendMsg(22, null);
		}
	}

	/**
	 * handler was created on the main thread as a field of the activity, so messages sent from
	 * worker threads are handled there.
	 */
	protected void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);

	}

	/**
	 * Message 3 redraws the grid, 11 reports success and closes, and 22 reports failure and
	 * closes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

				case 3:
					imageAdapter.notifyDataSetChanged();
					break;
				case 11:
					// Clearing the shared list on success means the next compose screen starts
					// with no pictures; on failure the pictures stay in it.
					BitmUtil.publicList.clear();
					Toast.makeText(FaXinDe.this, "发表成功", Toast.LENGTH_SHORT).show();
					finish();

					break;
				case 22:

					Toast.makeText(FaXinDe.this, "发表失败", Toast.LENGTH_SHORT).show();
					finish();
					break;

			}

		};
	};
}
