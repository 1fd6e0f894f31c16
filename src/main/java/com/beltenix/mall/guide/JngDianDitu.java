/*
 * Displays a zoomable scenic-spot map image under a title bar that offers a back action and a list
 * action. onCreate inflates the layout, find binds the views, and setOnListener then sets the
 * titles, loads the image named by the navigationMap intent extra, and attaches the click
 * handlers. The image comes from the local file ImageHelper maps the name to when that file
 * exists. Otherwise a BitmapDownloaderTask fetches it from the image server into the PhotoView.
 */
package com.beltenix.mall.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.photo.utils.PhotoView;
import com.beltenix.mall.utils.BitmapDownloaderTask;
import com.beltenix.mall.utils.ImageHelper;
import com.example.boluo.R;

import java.util.ArrayList;
import java.util.List;

public class JngDianDitu extends Activity {
	private TextView title_bar_right_txt;
	private TextView title_bar_left_tv;
	private TextView title_bar_title_txt;
	private LinearLayout title_bar_left_layout;// 左边布局
	private FrameLayout title_bar_right_layout;// 右边布局
	/**
	 * Zoomable view that receives either the locally cached bitmap or the downloaded one.
	 */
	private PhotoView navigation_map;
	/**
	 * Passed on as the scenicId extra when the list action opens the guide list.
	 */
	private String scenicId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation_map);
		// find must run before setOnListener, because setOnListener dereferences every view that
		// find binds.
		find();
		setOnListener();
	}
	
	@SuppressLint("CutPasteId")
	private void find() {
		title_bar_right_txt=(TextView) findViewById(R.id.title_bar_right_txt);
		title_bar_left_tv=(TextView)findViewById(R.id.title_bar_left_tv);
	    title_bar_title_txt=(TextView) findViewById(R.id.title_bar_title_txt);
	    title_bar_right_layout=(FrameLayout) findViewById(R.id.title_bar_right_layout);
	    title_bar_left_layout=(LinearLayout) findViewById(R.id.title_bar_left_layout);
	    navigation_map=(PhotoView) findViewById(R.id.imagenavigationMap);
	}
	
	@SuppressLint("NewApi") 
	private void setOnListener() {
		title_bar_left_tv.setText("返回");
		title_bar_title_txt.setText("景点地图");
		
		// The navigationMap extra is required: toString is called on it directly, so a missing
		// extra throws before any view is filled.
		String navigationMap = this.getIntent().getStringExtra("navigationMap").toString();
    	// Both branches perform the same cache-or-download lookup on the extra's value; this
    	// comparison only chooses which branch runs.
    	if("navigationMap".equals(navigationMap)){
    		String navigationMapPath = ImageHelper.getInstance().getImageName(navigationMap);
        	// A cached file is used only when the mapped name is non-empty and the file exists on
        	// disk; otherwise the image is fetched.
        	if(navigationMapPath!=null && !navigationMapPath.isEmpty() && ImageHelper.getInstance().existsFile(navigationMapPath)){
        		navigation_map.setImageBitmap(ImageHelper.getInstance().getBitmap(navigationMapPath));
        	}else{
        		BitmapDownloaderTask imageThread = new BitmapDownloaderTask(navigation_map);
        		List<String> params = new ArrayList<String>();
        		// The download URL is the server image base with the extra's value appended.
        		params.add(HttpPaseInfo.SERVICE_IMAGE_URL+navigationMap);
        		params.add("");params.add("");params.add("");params.add("");
        		imageThread.execute(params);
        	}
    	}else{
    		String avatarPath = ImageHelper.getInstance().getImageName(navigationMap);
        	if(avatarPath!=null && !avatarPath.isEmpty() && ImageHelper.getInstance().existsFile(avatarPath)){
        		navigation_map.setImageBitmap(ImageHelper.getInstance().getBitmap(avatarPath));
        	}else{
        		BitmapDownloaderTask imageThread = new BitmapDownloaderTask(navigation_map);
        		List<String> params = new ArrayList<String>();
        		params.add(HttpPaseInfo.SERVICE_IMAGE_URL+navigationMap);
        		params.add("");params.add("");params.add("");params.add("");
        		imageThread.execute(params);
        	}
    	}
    	
		title_bar_left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		title_bar_right_txt.setText("列表");
		title_bar_right_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it=new Intent();
				it.putExtra("scenicId", scenicId);
        		it.setAction("com.beltenix.mall.guide.GuideList");
                startActivity(it);
                // finish removes this map screen from the back stack, so leaving the guide list
                // does not return here.
                finish();
            }
		});
	}

}
