/*
 * Lets the user compose a travel note: a title, a city, and sections of text with up to nine
 * pictures each, taken by camera or picked from an album. The pictures of the section on screen
 * live in the shared BitmUtil.publicList, which the grid adapter reads. 再加一段 moves them into the
 * static tripList and hands over to AddItem. 发表 starts a background thread that uploads every
 * picture, builds one JSON detail per section and posts the note; the handler on the main thread
 * then shows the outcome and closes the screen. onCreate must call find before setOnListener, and
 * initAnim must run before the grid's add cell is tapped.
 */
package com.beltenix.mall.trip;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenix.mall.entity.AddTripInfo;
import com.beltenix.mall.entity.ImageItem;
import com.beltenix.mall.http.CustomException;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.http.JsonPackage;
import com.beltenix.mall.utils.BitmUtil;
import com.beltenix.mall.utils.FileUtils;
import com.beltenix.mall.utils.HttpConnection;
import com.beltenix.mall.utils.UploadUtil;
import com.example.boluo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Add extends Activity {

	private TextView title_bar_title_txt, tv_weizhi ,title_bar_right_txt, title_bar_left_tv;
	private Button btn_again;
	private GridView gridView1;
	private FrameLayout title_bar_right_layout;
	// 底部切换页面
	private PopupWindow pop = null;
	/**
	 * find sets llPopUp from the screen layout, but initAnim replaces it with the popup's own
	 * layout, so animations and clearAnimation act on the popup content.
	 */
	private LinearLayout llPopUp, ll_show_weizhi;

	
	private LinearLayout add_list;
	// 第一个布局
	private LinearLayout addRowLayout,title_bar_left_layout;
	
	/**
	 * Set only by addRow: the table in the screen layout and the row that wraps addRowLayout.
	 */
	private TableLayout tl;
	private TableRow tr;

	private ImageAdapter imageAdapter;

	public static Bitmap bimap;

	int index = 0;

	private EditText et_show_title, et_fayouji;

	/**
	 * Request code for the camera; the city picker uses request code 11.
	 */
	private static final int TAKE_PICTURE = 1;
	private View parentView, view;

	/**
	 * MediaStore row that photo() creates before the camera starts; onActivityResult reads it and,
	 * on cancel, deletes it.
	 */
	private Uri photoUri;
	/**
	 * Answer of the final post; true leads to message 1, false to message 2.
	 */
	private boolean flag;
	private String city;

	/**
	 * userId comes from the "user" preferences ("" when absent) and goes into every upload URL and
	 * the post; result holds the latest upload reply.
	 */
	private String userId, result;

	/**
	 * Recreated for each section by addDetail and filled with one JSON string per uploaded
	 * picture.
	 */
	private ArrayList<String> picList;

	private HashMap<String, ArrayList<ImageItem>> tripMap = new HashMap<String, ArrayList<ImageItem>>();
	// The sections kept by 再加一段 and by AddItem's 保存, and the title, outlive each Add until the
	// note is posted.
	static List<AddTripInfo> tripList = new ArrayList<AddTripInfo>();
	private static String tripTitle;
	
	/**
	 * One JSON string per section, appended by addDetail in posting order; as an instance field it
	 * starts empty for each new Add.
	 */
	private ArrayList<String> listDetailtrip = new ArrayList<String>();


	/**
	 * Preferences are read before setOnListener because it shows city in tv_weizhi at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		parentView = getLayoutInflater().inflate(R.layout.list_add, null);
		setContentView(parentView);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制竖屏
		
		SharedPreferences sharedPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		userId = sharedPreferences.getString("userId", "");

		SharedPreferences sp = getSharedPreferences("city", MODE_PRIVATE);
		// Defaults to "" when the key is missing; a city picker answer replaces it.
		city = sp.getString("city01", "");

		// find must come first: setOnListener sets text and listeners on the views it looks up.
		find();
		setOnListener();
	}

	private void find() {
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);
		title_bar_right_txt = (TextView) findViewById(R.id.title_bar_right_txt);
		et_show_title = (EditText) findViewById(R.id.et_show_title);
		ll_show_weizhi = (LinearLayout) findViewById(R.id.ll_show_weizhi);
		llPopUp = (LinearLayout) findViewById(R.id.ll_pop_activity_image_text);
		btn_again = (Button) findViewById(R.id.btn_again);
		et_fayouji = (EditText) findViewById(R.id.et_fayouji);
		gridView1 = (GridView) findViewById(R.id.gridView1);
		tv_weizhi = (TextView) findViewById(R.id.tv_weizhi);
		
	}

	private void setOnListener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("发游记");
		title_bar_right_txt.setText("发表");
		
		tv_weizhi.setText(city);
		
		InputMethodManager imm =(InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_show_title.getWindowToken(), 0);

		// The extra section row is inflated detached; addRow later attaches addRowLayout to the
		// table.
		view = getLayoutInflater().inflate(R.layout.add, null);
		addRowLayout = (LinearLayout) view.findViewById(R.id.add_list);

		String s = getIntent().getStringExtra("ss");
		// Callers passing ss=aa (AddItem) get the extra row on open and the title kept before.
		if ("aa".equals(s)) {
			addRow();
			et_show_title.setText(tripTitle);
		}
		
		title_bar_left_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		title_bar_right_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the title is checked here; an empty section text is still posted.
				if(TextUtils.isEmpty(et_show_title.getText().toString())){
					Toast.makeText(Add.this, "内容不能为空", Toast.LENGTH_LONG).show();
				}else if (v.isEnabled()) {
					// Disabled until the post's answer closes the screen, so a second tap posts
					// nothing.
					v.setEnabled(false);
					newThread();
					// The result reaches the starter only once this screen finishes, after the
					// post's answer.
					setResult(1);
				}
			}
		});

		// Creates pop, which the grid's add cell needs, and swaps llPopUp for the popup's layout.
		initAnim();

		// The grid's count and images come from BitmUtil.publicList; this one-entry list is used
		// only by getItem.
		List<String> list = new ArrayList<String>();
		list.add("f");
		imageAdapter = new ImageAdapter(this, list);
		gridView1.setAdapter(imageAdapter);
		gridView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the trailing add cell opens the popup. With 3 pictures, positions 0–2 show
				// them and position 3 is the add cell; with 9 the grid has no add cell, so nothing
				// opens.
				if (position == BitmUtil.publicList.size()) {
					// 进入动画
					Animation animInAlpha = AnimationUtils.loadAnimation(Add.this, R.anim.anim_image);
					llPopUp.startAnimation(animInAlpha);
					// 点击实现相册和拍照
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				}
			}
		});

		btn_again.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(et_fayouji.getText().toString())) {
					Toast.makeText(Add.this, "内容不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					AddTripInfo addTripInfo = new AddTripInfo();
					addTripInfo.setContent(et_fayouji.getText().toString());
					// The list is copied because publicList is cleared right after; the copy keeps
					// this section's pictures.
					addTripInfo.setList(new ArrayList<ImageItem>(BitmUtil.publicList));
					tripList.add(addTripInfo);
					tripTitle = et_show_title.getText().toString();
					// Empties the shared grid so the next editor shows no pictures.
					BitmUtil.publicList.clear();
					// Forwards the result that the starter of this Add waits for.
					startActivity(new Intent(Add.this, AddItem.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
					Add.this.finish();
				}
			}
		});

		view.findViewById(R.id.et_fayouji_a).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						addRow();
					}
				});
		
		// Opens the city picker by action with request code 11; onActivityResult takes its answer
		// only when the result code is also 11.
		ll_show_weizhi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("com.beltenix.mall.homepage.CityPosition");
				startActivityForResult(intent, 11);
			}
		});
	}

	/**
	 * Puts addRowLayout into a new TableRow appended to tl_add.
	 */
	protected void addRow() {
		// The row is added once; a tap on its field while it is shown adds nothing.
		if (addRowLayout.getParent() != null) {
			return;
		}
		tl = (TableLayout) findViewById(R.id.tl_add);
		tr = new TableRow(this);
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		tr.addView(addRowLayout);
		tl.addView(tr);

	}

	/**
	 * Inserts an empty image row into MediaStore to obtain a Uri, and the camera writes its
	 * picture there; without mounted external storage it only shows a toast.
	 */
	protected void photo() {
		
        String status=Environment.getExternalStorageState();
        if(status.equals(Environment.MEDIA_MOUNTED)){
            ContentValues values=new ContentValues();
            photoUri=this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, TAKE_PICTURE);
        }else {
            showMsg("没有内存卡");
        }
		
	}
	
	
	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds the bottom popup with camera, album and cancel buttons; being focusable and
	 * outside-touchable, it also closes on a tap outside it.
	 */
	public void initAnim() {
		pop = new PopupWindow(Add.this);
		View view = getLayoutInflater().inflate(
				R.layout.ll_pop_activity_image_text, null);

		llPopUp = (LinearLayout) view
				.findViewById(R.id.ll_pop_activity_image_text);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout rlParent = (RelativeLayout) view
				.findViewById(R.id.rl_pop_activity_image_text_parent);
		Button btnPaizhao = (Button) view
				.findViewById(R.id.btn_pop_activity_image_text_paizhao);
		Button btnXiangce = (Button) view
				.findViewById(R.id.btn_pop_activity_image_text_xiangce);
		Button btnCancel = (Button) view
				.findViewById(R.id.btn_pop_activity_image_text_cancel);

		// A tap on the popup's background area closes it like cancel.
		rlParent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				llPopUp.clearAnimation();
			}
		});
		btnPaizhao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				photo();
				pop.dismiss();
				llPopUp.clearAnimation();

			}
		});
		btnXiangce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the album picker allowing 9 pictures; onResume redraws the grid from
				// BitmUtil.publicList when this screen shows again.
				Intent intent = new Intent(Add.this, ChoosePhotoActivity.class);
				intent.putExtra("picCount", 9);
				startActivity(intent);
				pop.dismiss();
				llPopUp.clearAnimation();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				llPopUp.clearAnimation();
				// Cancel also sets the adjust-pan input mode again.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
		});

	}

	class ImageAdapter extends BaseAdapter {
		Context mContext;

		List<String> list;

		public ImageAdapter(Context context, List<String> list) {
			mContext = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// One extra cell for the add button until the limit: 4 pictures give 5 cells, 9
			// pictures give 9 cells and no button.
			if (BitmUtil.publicList.size() != 9) {
				return (BitmUtil.publicList.size() + 1);
			} else {
				return 9;
			}
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 这里就是一个实时更新机制，每调用一次该函数，就会刷新组件
		 */
		public void update() {
			// loading sends message 3 from a new thread; the handler then calls
			// notifyDataSetChanged on the main thread.
			loading();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the holder stored in the tag of a recycled cell, so the layout is inflated
			// only for new cells.
			ImageHolder holder = null;
			if (convertView == null) {
				holder = new ImageHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.griditem_addpic, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.imageView1);
				convertView.setTag(holder);
			} else {
				holder = (ImageHolder) convertView.getTag();
			}

			// 最后一格显示添加图片按钮，满 9 张时隐藏
			if (position == BitmUtil.publicList.size()) {
				holder.img.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.add_photo));

				if (position == 9) {
					holder.img.setVisibility(View.INVISIBLE);
				}
			} else {
				// Camera pictures hold a 256x256 thumbnail here; the full file is kept only by its
				// path.
				holder.img.setImageBitmap(BitmUtil.publicList.get(position).getBitmap());
			}
			return convertView;
		}
	}

	private class ImageHolder {
		private ImageView img;
	}

	/**
	 * The thread only posts message 3, so the redraw itself still runs on the main thread.
	 */
	public void loading() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendMsg(3, null);
			}
		}).start();
	}

	@Override
	protected void onResume() {
		// Redraws each time the screen shows, picking up pictures added by the album screen or the
		// camera.
		imageAdapter.update();
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// 拍照
			ContentResolver resolver = getContentResolver();
			// The string in column 1 of the photo's row is taken as its file path; bm stays null
			// if the row is missing.
			Cursor cursor = resolver.query(photoUri, null, null, null, null);
			Bitmap bm = null;
			if (cursor != null && cursor.moveToNext()) {
				String imgPath = cursor.getString(1);
				bm = BitmapFactory.decodeFile(imgPath);
			}
			if (cursor != null) {
				cursor.close();
			}
			// A shot is kept only when the camera succeeded and fewer than 9 pictures are held;
			// the item's path, Photo_tattoo/<millis>.JPG under external storage, is the file the
			// upload reads.
			if (BitmUtil.publicList.size() < 9 && resultCode == RESULT_OK) {
				// 保存到相应的文件夹内
				String currentTime = String.valueOf(System
						.currentTimeMillis());
				FileUtils.saveBitmap(bm, currentTime);
				String path = Environment.getExternalStorageDirectory()
						+ "/Photo_tattoo/";
				ImageItem takePhoto = new ImageItem();
				// Only a grid-sized copy is kept; the full picture stays in its file for the upload.
				takePhoto.setBitmap(ThumbnailUtils.extractThumbnail(bm, 256, 256));
				takePhoto.setImagePath(path + currentTime + ".JPG");
				takePhoto.setImageName(currentTime + ".JPG");
				BitmUtil.publicList.add(takePhoto);
			} else if (resultCode != RESULT_OK) {
				// A cancelled shot leaves the empty row from photo() behind, so it is removed.
				resolver.delete(photoUri, null, null);
			}
			break;
		case 11:
			// The picker answers with result code 11 and the chosen name in the "city" extra.
			if(resultCode==11){
				 city =data.getStringExtra("city");
				 Log.i("sssss", city);
				 tv_weizhi.setText(city);
			}
			break;
		}
	}
	
	/**
	 * Runs the uploads and the post off the main thread; results come back through sendMsg.
	 */
	protected void newThread() {
		new Thread() {
			public void run() {
				addTravelNote();
			};
		}.start();
	}

	/**
	 * Posts the title, city and one detail entry a section: each kept section in order, then the
	 * one on screen.
	 */
	protected void addTravelNote() {
		// A section that fails stops the post here, before the note is sent, before any message
		// and before the lists are cleared.
		for (AddTripInfo section : tripList) {
			if (!addDetail(section.getContent(), section.getList())) {
				return;
			}
		}
		if (!addDetail(et_fayouji.getText().toString(), BitmUtil.publicList)) {
			return;
		}
		
		// detailList holds the per-section JSON strings that addDetail collected, saved sections
		// first.
		HashMap<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("userId", userId);
		requestParam.put("travelName", et_show_title.getText().toString());
		requestParam.put("city", city);
		requestParam.put("detailList", listDetailtrip);
		
		// Either answer leads to a toast and finish through the handler.
		flag = HttpConnection.getResult().getSomthing(requestParam, HttpPaseInfo.ADD_TRAVEL_NOTE);
		if(flag){
			sendMsg(1, null);
		}else {
			sendMsg(2, null);
		}
		// Cleared after either outcome, so the next editor starts with no images and no sections.
		BitmUtil.publicList.clear();
		tripList.clear();
	}

	/**
	 * Uploads each image of a section and keeps each reply as a JSON string, then adds the
	 * section's detail entry built from them. False when an upload reply is bad.
	 */
	private boolean addDetail(String content, List<ImageItem> pictures) {
		// A new list per call keeps one section's pictures out of the next; each picture's file is
		// uploaded with type=0 and the user's id in the URL.
		picList=new ArrayList<String>();
		for (int i = 0; i < pictures.size(); i++) {
			String filePath = pictures.get(i).getImagePath().toString();
			File file = new File(filePath);
			if (file != null) {
				result=UploadUtil.uploadFile(file, HttpPaseInfo.SERVICE_UPLOAD_IMAGE_URL+"?type=0"+"&userId="+userId);
				HashMap<String, String> map = new HashMap<String, String>();
				// A null reply is skipped, so that picture is left out while the rest go on: with
				// 3 pictures and the second reply null, picList ends with 2 entries.
				if (result != null) {
					try {
						map = JsonPackage.decodeResponse(result);
						map.put("picId", map.get("picId"));
						JSONObject jo = new JSONObject(map);
						String jsonData = jo.toString();
						picList.add(jsonData);
					} catch (CustomException e) {
						// A reply that JsonPackage rejects fails the whole section and, through
						// addTravelNote, the note.
						return false;
					}
				}
			}
		}
		
		// The entry has the form {"picList":[...],"content":...}, where each picture is a JSON
		// text string inside the array.
		HashMap<String, Object> mapPic = new HashMap<String, Object>();
		mapPic.put("picList", picList);
		mapPic.put("content", content);
		JSONObject ob = new JSONObject(mapPic);
		String jsonData1 = ob.toString();
		listDetailtrip.add(jsonData1);
		return true;
	}
	
	/**
	 * The handler is created with the activity on the main thread, so each message is handled
	 * there, whichever thread sends it.
	 */
	protected void sendMsg(int what, Object obj) {
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		handler.sendMessage(message);
	}
	
	/**
	 * Message 1 (posted) and 2 (failed) show a toast and close the screen; 3 redraws the grid.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(Add.this, "发表成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				Toast.makeText(Add.this, "发表失败", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 3:
				imageAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

}
