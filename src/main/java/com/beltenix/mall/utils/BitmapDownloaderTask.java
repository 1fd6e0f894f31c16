package com.beltenix.mall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Downloads the picture at the first item of its parameter list, shows it in the view and saves
 * it under ImageHelper's cache name for that URL, where the callers look for it next time.
 */
public class BitmapDownloaderTask extends AsyncTask<List<String>, Void, Bitmap> {
	/** The newest download of each view; an older one that ends later is not shown. */
	private static final Map<ImageView, BitmapDownloaderTask> LATEST = new WeakHashMap<ImageView, BitmapDownloaderTask>();
	private final WeakReference<ImageView> imageView;

	public BitmapDownloaderTask(ImageView imageView) {
		this.imageView = new WeakReference<ImageView>(imageView);
		LATEST.put(imageView, this);
	}

	/** Empties a view that a list row reuses and drops the download still pending for it. */
	public static void clear(ImageView view) {
		LATEST.remove(view);
		view.setImageDrawable(null);
	}

	@Override
	protected Bitmap doInBackground(List<String>... params) {
		String url = params[0].get(0);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			for (int n; (n = in.read(chunk)) != -1;) {
				out.write(chunk, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				File file = new File(ImageHelper.getInstance().getImageName(url));
				file.getParentFile().mkdirs();
				FileOutputStream save = new FileOutputStream(file);
				save.write(data);
				save.close();
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageView view = imageView.get();
		if (bitmap != null && view != null && LATEST.get(view) == this) {
			view.setImageBitmap(bitmap);
		}
	}
}
