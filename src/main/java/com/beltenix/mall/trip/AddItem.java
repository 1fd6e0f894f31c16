/*
 * Lets the user write one text section of a trip note and attach up to nine pictures, then hands
 * the section to the Add screen. The picture grid reads the shared static BitmUtil.publicList
 * directly, so the camera result handled in onActivityResult and the album chooser both change
 * what it shows. onResume asks the adapter to refresh through a background thread that posts
 * message 3 back to the UI handler. Saving copies the text and current pictures into the shared
 * Add.tripList, empties publicList for the next section, starts Add with the forward-result flag
 * and finishes.
 */
package com.beltenix.mall.trip;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import com.beltenix.mall.entity.AddTripInfo;
import com.beltenix.mall.entity.ImageItem;
import com.beltenix.mall.utils.BitmUtil;
import com.beltenix.mall.utils.FileUtils;
import com.example.boluo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for writing one more section of a trip note. Its picture grid is driven by the static BitmUtil.publicList,
 * which ChoosePhotoActivity and the camera result below also fill.
 */
public class AddItem extends Activity {
	private TextView title_bar_left_tv, title_bar_title_txt, title_bar_right_txt;
	private LinearLayout title_bar_left_layout, ll_show_weizhi2, add_list, llPopUp;
	private FrameLayout title_bar_right_layout;
	private EditText et_fayouji2;
	private String city;//定位
	private PopupWindow pop = null;
	private View parentView;
	private GridView gridView2;
	private ImageAdapter imageAdapter;
	public static ArrayList<String> picPaths = new ArrayList<String>();
	public static Bitmap bimap;
	/**
	 * Request code for the camera intent, matched again in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 1;
	/**
	 * MediaStore row created in photo() for the camera to write into; onActivityResult then reads
	 * it or deletes it, so it must still be set when the result arrives.
	 */
	private Uri photoUri;

	/**
	 * Same list object as Add.tripList rather than a copy, so sections added here are seen by Add.
	 */
	private List<AddTripInfo> tripList = Add.tripList;

	/**
	 * Built with the no-argument constructor during activity construction, so it runs on the main
	 * looper; only message 3 is acted on, and it redraws the grid from publicList.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				imageAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.add_item2, null);//添加游记布局
		setContentView(parentView);
		// Pan mode moves the window up for the keyboard instead of resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		SharedPreferences sp = getSharedPreferences("city", MODE_PRIVATE);
		// Yields an empty string when no city has been stored under city01.
		city = sp.getString("city01", "");
		find();
		setOnListener();
	}

	private void find() {

		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);// 左按钮
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);// 标题栏
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);// 左按钮
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);// 右按钮
		title_bar_right_txt = (TextView) findViewById(R.id.title_bar_right_txt);// 右文字
		ll_show_weizhi2 = (LinearLayout) findViewById(R.id.ll_show_weizhi2);//定位标示
		llPopUp = (LinearLayout) findViewById(R.id.ll_pop_activity_image_text);
		et_fayouji2 = (EditText) findViewById(R.id.et_fayouji2);
		gridView2 = (GridView) findViewById(R.id.gridView2);

	}

	private void setOnListener() {

		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("添加游记");
		title_bar_right_txt.setText("保存");
		title_bar_left_layout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		title_bar_right_layout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Keeps this section, with a copy of its pictures, for the Add that posts.
				AddTripInfo addTripInfo = new AddTripInfo();
				addTripInfo.setContent(et_fayouji2.getText().toString());
				// The copy matters because publicList is cleared two lines below; without it the
				// saved section would lose its pictures.
				addTripInfo.setList(new ArrayList<ImageItem>(BitmUtil.publicList));
				tripList.add(addTripInfo);
				BitmUtil.publicList.clear();
				Intent it = new Intent(AddItem.this, Add.class);
				it.putExtra("ss", "aa");
				// Forwards the result of the Add that posts to the starter of the first Add.
				it.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				startActivity(it);
				finish();
			}
		});
		// 标题栏

		initAnim();
		// Holds one placeholder entry only; getCount ignores it and counts from publicList, and
		// only getItem reads it.
		List<String> list_grid = new ArrayList<String>();
		list_grid.add("f");
		imageAdapter = new ImageAdapter(this, list_grid);
		gridView2.setAdapter(imageAdapter);
		gridView2.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The add cell sits right after the last picture, so taps on pictures do nothing.
				// With nine pictures getCount is 9, positions run 0 to 8, and no position matches,
				// so the popup cannot open.
				if (position == BitmUtil.publicList.size()) {

					Animation animation = AnimationUtils.loadAnimation(AddItem.this, R.anim.anim_image);
					llPopUp.startAnimation(animation);
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				}

			}
		});

	}

	/**
	 * Goes to a worker thread only to post message 3 back; the actual refresh runs on the UI
	 * thread inside the handler.
	 */
	public void loading() {

		new Thread(new Runnable() {

			public void run() {

				sendMsg(3, null);

			}
		}).start();

	}

	/**
	 * Can be called from any thread, because the handler queues the message onto the main looper.
	 */
	protected void sendMsg(int what, Object obj) {

		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);

	}

	@Override
	protected void onResume() {

		// Refreshing on every resume picks up pictures added by ChoosePhotoActivity or the camera
		// while this screen was hidden.
		imageAdapter.update();

		super.onResume();
	}

	@SuppressWarnings("deprecation")
	class ImageAdapter extends BaseAdapter {

		Context mContext;
		List<String> list;

		public ImageAdapter(Context mContext, List<String> list) {
			this.mContext = mContext;
			this.list = list;
		}

		/**
		 * One cell per picture plus the add cell, capped at nine. Example: 3 pictures give 4
		 * cells, the fourth being the add button; 9 pictures give 9 cells and no button.
		 */
		public int getCount() {
			if (BitmUtil.publicList.size() == 9) {
				return 9;
			} else {
				return BitmUtil.publicList.size() + 1;
			}
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public void update() {
			loading();
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.griditem_addpic, null);
				// The holder tags itself onto the new view, so the getTag below works for new and
				// recycled views alike.
				new ImageHolder(convertView);
			}
			ImageHolder holder = (ImageHolder) convertView.getTag();
			// Position equal to the picture count is the add cell and shows the add_photo
			// drawable.
			if (position == BitmUtil.publicList.size()) {
				holder.img.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_photo));
				if (position == 9) {
					holder.img.setVisibility(View.INVISIBLE);
				}
			} else {
				// Camera shots show their 256x256 thumbnail here; chosen album items show whatever
				// bitmap their ImageItem holds.
				holder.img.setImageBitmap(BitmUtil.publicList.get(position).getBitmap());
			}

			return convertView;
		}

	}

	/**
	 * Caches the ImageView lookup for one grid cell view.
	 */
	private class ImageHolder {

		private ImageView img;

		public ImageHolder(View view) {

			img = (ImageView) view.findViewById(R.id.imageView1);

			view.setTag(this);
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			ContentResolver resolver = getContentResolver();
			// The camera's row is queried, and its second column is read as a file path and
			// decoded; if no row comes back, bm stays null.
			Cursor cursor = resolver.query(photoUri, null, null, null, null);
			Bitmap bm = null;
			if (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(1);
				bm = BitmapFactory.decodeFile(path);
			}
			if (cursor != null) {
				cursor.close();
			}
			// A shot is stored only when fewer than nine pictures exist and the camera reported
			// success. The current millisecond count N becomes the file name, giving image name
			// N.JPG under Photo_tattoo.
			if (BitmUtil.publicList.size() < 9 && resultCode == RESULT_OK) {

				String fileName = String.valueOf(System.currentTimeMillis());
				FileUtils.saveBitmap(bm, fileName);

				String SDCARD = Environment.getExternalStorageDirectory() + "/Photo_tattoo/";

				ImageItem takePhoto = new ImageItem();
				// Only a grid-sized copy is kept; the full picture stays in its file for the upload.
				takePhoto.setBitmap(ThumbnailUtils.extractThumbnail(bm, 256, 256));
				// The path and name are rebuilt from the same fileName that was passed to
				// saveBitmap, with a .JPG suffix.
				takePhoto.setImagePath(SDCARD + fileName + ".JPG");
				takePhoto.setImageName(fileName + ".JPG");
				BitmUtil.publicList.add(takePhoto);
			} else if (resultCode != RESULT_OK) {
				// A cancelled shot leaves the empty row from photo() behind, so it is removed.
				resolver.delete(photoUri, null, null);
			}
			break;
		}
	}

	// 动画
	private void initAnim() {
		// Builds the bottom popup once, with camera, album and cancel buttons; a tap on the
		// surrounding parent layout also closes it.
		pop = new PopupWindow(this);

		View view = getLayoutInflater().inflate(R.layout.ll_pop_activity_image_text, null);
		// This replaces the llPopUp found in find() with the layout inside the popup, so the grid
		// click animates the popup content.
		llPopUp = (LinearLayout) view.findViewById(R.id.ll_pop_activity_image_text);

		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// dismisses the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout rlParent = (RelativeLayout) view.findViewById(R.id.rl_pop_activity_image_text_parent);
		Button btnPaizhao = (Button) view.findViewById(R.id.btn_pop_activity_image_text_paizhao);
		Button btnXiangce = (Button) view.findViewById(R.id.btn_pop_activity_image_text_xiangce);
		Button btnCancel = (Button) view.findViewById(R.id.btn_pop_activity_image_text_cancel);
		rlParent.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				pop.dismiss();
				llPopUp.clearAnimation();
			}
		});
		btnPaizhao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				photo();
				pop.dismiss();
				llPopUp.clearAnimation();
			}
		});
		btnXiangce.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(AddItem.this, ChoosePhotoActivity.class);
				// Cap for the chooser. ChoosePhotoActivity copies it into count and BitmUtil.maxCount.
				intent.putExtra("picCount", 9);
				startActivity(intent);
				pop.dismiss();
				llPopUp.clearAnimation();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				llPopUp.clearAnimation();
				// Re-applies pan mode for the keyboard after the popup closes.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
		});
	}

	protected void photo() {
		// The camera is offered only when external storage is mounted; otherwise a toast is shown.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			ContentValues values = new ContentValues();
			// An empty row is inserted first so the camera has a content Uri to write into.
			photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

			startActivityForResult(intent, TAKE_PICTURE);
		} else {
			showMsg("没有内存卡");
		}
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
