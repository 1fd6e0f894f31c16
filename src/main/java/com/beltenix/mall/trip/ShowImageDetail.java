/*
 * Shows full-size pictures in a ViewPager, one ImageView per page. It reads the URL list and the
 * starting page from the launching intent. Each page loads its picture through ImageLoadHelper,
 * and tapping a page closes the screen.
 */
package com.beltenix.mall.trip;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.boluo.R;

import java.util.ArrayList;

/**
 * Shows a note's pictures full size, one page each, opening at extra currentIndex of extra urls.
 */
public class ShowImageDetail extends Activity {
	private ViewPager vPager;
	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image_detail);
		urls = getIntent().getStringArrayListExtra("urls");
		vPager = (ViewPager) findViewById(R.id.vPager);
		// The adapter must be set before setCurrentItem, otherwise the pager has no pages to move
		// to. The start index defaults to 0.
		vPager.setAdapter(new ImagePagerAdapter());
		vPager.setCurrentItem(getIntent().getIntExtra("currentIndex", 0));
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// A missing "urls" extra gives zero pages instead of failing.
			return urls == null ? 0 : urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so a simple identity
			// check matches view to page.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ShowImageDetail.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoadHelper.load(image, urls.get(position));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added, so pages the pager discards do not
			// stay in the container.
			container.removeView((View) object);
		}
	}
}
