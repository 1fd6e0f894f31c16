/*
 * Shows every picture from all album buckets in one grid and lets the user tick up to count of
 * them, storing the ticks straight into the shared BitmUtil.publicList. Each tap goes through the
 * adapter's callback, which adds or removes the item and refreshes the complete button's
 * selected/count text and clickability. Back and cancel empty publicList before closing. Complete
 * leaves it filled, so the calling screen reads it after returning.
 */
package com.beltenix.mall.trip;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.beltenix.mall.entity.ImageItem;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.utils.AlbumGridViewAdapter;
import com.beltenix.mall.utils.AlbumHelper;
import com.beltenix.mall.utils.BitmUtil;
import com.beltenix.mall.utils.ImageBucket;
import com.example.boluo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册显示页面
 */

public class ChoosePhotoActivity extends Activity {
	private GridView gvAllPic;
	/**
	 * Static cap shared with callers, overwritten by each onCreate.
	 */
	public static int count = 0;
	private Button btnCancel, btnComplete;
	private TextView tvTv, title_bar_left_tv, title_bar_title_txt, title_bar_right_txt;
	private LinearLayout title_bar_left_layout;
	private FrameLayout title_bar_right_layout;
	private Intent intent;
	private AlbumGridViewAdapter imageAdapter;
	private ArrayList<ImageItem> dataList;
	/**
	 * Static, so it keeps the buckets from the most recent load after this screen closes.
	 */
	public static List<ImageBucket> contentList;
	private AlbumHelper helper;
	private String picPath;
	public static ArrayList<String> picList;
	private String userId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choose_photo);
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		userId = sp.getString("userId", "");
		// The selection cap comes from the picCount extra, defaulting to 1. It is also written
		// into the shared BitmUtil.maxCount.
		count = this.getIntent().getIntExtra("picCount", 1);
		BitmUtil.maxCount = count;
		initTitle();
		initView();

	}

	// 初始化标题栏
	private void initTitle() {
		title_bar_left_tv = (TextView) findViewById(R.id.title_bar_left_tv);// 左按钮
		title_bar_title_txt = (TextView) findViewById(R.id.title_bar_title_txt);// 标题栏
		title_bar_left_layout = (LinearLayout) findViewById(R.id.title_bar_left_layout);// 左按钮
		title_bar_right_layout = (FrameLayout) findViewById(R.id.title_bar_right_layout);// 右按钮
		title_bar_right_txt = (TextView) findViewById(R.id.title_bar_right_txt);// 右文字

		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("选择图片");

		title_bar_left_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BitmUtil.publicList.clear();
				ChoosePhotoActivity.this.finish();
			}
		});
	}

	private void initView() {
		intent = ChoosePhotoActivity.this.getIntent();
		gvAllPic = (GridView) findViewById(R.id.gv_activity_choose_photo_all_photo);
		btnCancel = (Button) findViewById(R.id.btn_activity_choose_photo_back);
		btnComplete = (Button) findViewById(R.id.btn_activity_choose_photo_enter);
		setBtnText();
		dataList = new ArrayList<ImageItem>();
		setListener();
		helper = AlbumHelper.getHelper();
		// The helper is initialised with the application context before any buckets are requested.
		helper.init(getApplicationContext());
		contentList = helper.getImagesBucketList(false);
		// Flattens all buckets into one list in bucket order; for example, buckets of 3 and 5
		// pictures give 8 grid cells.
		for (int i = 0; i < contentList.size(); i++) {
			dataList.addAll(contentList.get(i).imageList);
		}

		// The adapter is handed the very publicList object that this screen edits.
		imageAdapter = new AlbumGridViewAdapter(ChoosePhotoActivity.this, dataList, BitmUtil.publicList);
		gvAllPic.setAdapter(imageAdapter);

		tvTv = (TextView) findViewById(R.id.tv_activity_choose_photo_no_picture);
		// When the album is empty, the text view shows in place of the grid.
		gvAllPic.setEmptyView(tvTv);
		imageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(final ToggleButton view, final int position, boolean isChecked,
					Button chooseBt) {
				// At or over the cap, the tap is undone and the toggle unchecked. A picture that
				// was already chosen is removed; a new one only triggers the limit toast. Example:
				// with count 9 and 9 chosen, tapping a chosen picture leaves 8, and tapping an
				// unchosen one changes nothing.
				if (BitmUtil.publicList.size() >= count) {
					view.setChecked(false);
					chooseBt.setVisibility(View.INVISIBLE);
					if (!removeOneData(dataList.get(position))) {
						showMsg("选择上限");
					}
					isShowBtn();
				} else {
					// Under the cap, the toggle state decides whether the picture is added or
					// removed.
					if (isChecked) {
						chooseBt.setVisibility(View.VISIBLE);
						BitmUtil.publicList.add(dataList.get(position));
						setBtnText();
					} else {
						BitmUtil.publicList.remove(dataList.get(position));
						chooseBt.setVisibility(View.GONE);
						setBtnText();
					}
					isShowBtn();
				}
			}
		});
	}

	/**
	 * The complete button can be pressed only while at least one picture is chosen.
	 */
	protected void isShowBtn() {
		if (BitmUtil.publicList.size() > 0) {
			setBtnText();
			btnComplete.setClickable(true);
		} else {
			setBtnText();
			btnComplete.setClickable(false);
		}
	}

	@Override
	protected void onStart() {
		// Refreshes the button when the screen shows, so pictures already in publicList before
		// opening are counted.
		isShowBtn();
		super.onStart();
	}

	protected void showMsg(String msg) {
		Toast.makeText(ChoosePhotoActivity.this, msg, 1000).show();
	}

	/**
	 * Returns whether the item was in the selection; contains and remove compare using ImageItem's
	 * equals.
	 */
	private boolean removeOneData(ImageItem imageItem) {
		if (BitmUtil.publicList.contains(imageItem)) {
			BitmUtil.publicList.remove(imageItem);
			setBtnText();
			return true;
		}
		return false;
	}

	private void setListener() {
		// 退出选择图片页面
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				BitmUtil.publicList.clear();
				ChoosePhotoActivity.this.finish();
			}
		});

		btnComplete.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The selection stays in BitmUtil.publicList. Completing only sets result code
				// HEADBG_CHOOSE_PIC_RESULT_CODE and closes.
				ChoosePhotoActivity.this.setResult(HttpPaseInfo.HEADBG_CHOOSE_PIC_RESULT_CODE);
				ChoosePhotoActivity.this.finish();
			}
		});

	}

	private void setBtnText() {
		// For example, 3 chosen with count 9 reads 已完成(3/9).
		btnComplete.setText("已完成(" + BitmUtil.publicList.size() + "/" + count + ")");
	}

}
