package com.example.boluo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's MediaStore in the tests: the pictures a test registers, and the rows the
 * camera writes into. Registered with Robolectric under the "media" authority.
 */
public class HostMediaStore extends ContentProvider {
	private static final String[] COLUMNS = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
	private final List<Object[]> rows = new ArrayList<Object[]>();
	private long lastId = 0;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		long id = uri.getPathSegments().size() > 3 ? ContentUris.parseId(uri) : -1;
		for (Object[] row : rows) {
			if (id < 0 || (Long) row[0] == id) {
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	/** A row with no path is one the camera fills: it gets a file of its own under DCIM. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = ++lastId;
		String path = values.getAsString(MediaStore.Images.Media.DATA);
		if (path == null) {
			path = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_" + id + ".jpg").getPath();
		}
		rows.add(new Object[] { id, path, new File(path).getName(), new File(path).getParentFile().getName() });
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
	}

	/** A device's MediaStore answers "scan_file" with the row of that file, which it adds if new. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return null;
		}
		Uri uri = null;
		for (Object[] row : rows) {
			if (arg.equals(row[1])) {
				uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, (Long) row[0]);
			}
		}
		if (uri == null) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, arg);
			uri = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, uri);
		return out;
	}

	public String pathOf(Uri uri) {
		for (Object[] row : rows) {
			if ((Long) row[0] == ContentUris.parseId(uri)) {
				return (String) row[1];
			}
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int before = rows.size();
		rows.removeIf(row -> (Long) row[0] == ContentUris.parseId(uri));
		return before - rows.size();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}
}
