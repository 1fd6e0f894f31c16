/*
 * Lists device pictures grouped by album. It uses one shared instance. init must give it a
 * ContentResolver before the first getImagesBucketList call. The first call, or one with refresh
 * true, queries MediaStore and groups each row by bucket display name. Other calls reuse the kept
 * map, so the ImageBucket and ImageItem objects stay the same.
 */
package com.beltenix.mall.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.beltenix.mall.entity.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from MediaStore into albums (buckets). The albums are built once
 * and kept, so a chosen picture is the same object on the next visit, unless a refresh is asked.
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver resolver;
	/**
	 * Keyed by bucket display name. The linked map keeps albums in the order their first picture
	 * appears in the query.
	 */
	private final LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
	private boolean built = false;

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		resolver = context.getContentResolver();
	}

	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !built) {
			build();
		}
		// Returns a new list, but the ImageBucket objects in it are the cached ones.
		return new ArrayList<ImageBucket>(buckets.values());
	}

	private void build() {
		// A rebuild discards the old buckets, so items from earlier calls are no longer in the
		// returned lists.
		buckets.clear();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		// A null cursor leaves the map empty and still marks it built, so later calls without
		// refresh return an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				// Rows without a file path are skipped, so they count toward no album.
				if (path == null) {
					continue;
				}
				String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				// Pictures whose bucket name is null share one bucket under the null key.
				ImageBucket bucket = buckets.get(bucketName);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = bucketName;
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(bucketName, bucket);
				}
				ImageItem item = new ImageItem();
				item.setImagePath(path);
				item.setImageName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
				bucket.imageList.add(item);
				// count is raised together with each add, so it equals imageList.size() for
				// buckets built here.
				bucket.count++;
			}
			cursor.close();
		}
		built = true;
	}
}
