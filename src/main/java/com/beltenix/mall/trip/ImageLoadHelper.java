/*
 * Fills an ImageView from a URL. When ImageHelper maps the URL to a file that exists, it shows the
 * cached file. Otherwise it shows the launcher icon and starts a BitmapDownloaderTask for the URL.
 */
package com.beltenix.mall.trip;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import com.beltenix.mall.utils.BitmapDownloaderTask;
import com.beltenix.mall.utils.ImageHelper;
import com.example.boluo.R;

import java.util.ArrayList;
import java.util.List;

public class ImageLoadHelper {
    private static ImageLoadHelper imageHelper;

    /**
     * Lazy singleton, synchronized so that concurrent first calls create a single instance.
     */
    public synchronized static ImageLoadHelper getInstance() {
        if (imageHelper == null) {
            imageHelper = new ImageLoadHelper();
        }
        return imageHelper;
    }

    @SuppressLint("NewApi")
    public static void load(ImageView mImageView, String url) {
        String imagePath = ImageHelper.getInstance().getImageName(url);
        // Both null and empty cache names fall through to the download path.
        if (imagePath != null && !imagePath.isEmpty() && ImageHelper.getInstance().existsFile(imagePath)) {
            mImageView.setImageBitmap(ImageHelper.getInstance().getBitmap(imagePath));
        } else {
            mImageView.setImageResource(R.drawable.ic_launcher);
            BitmapDownloaderTask task = new BitmapDownloaderTask(mImageView);
            List<String> list = new ArrayList<String>();
            list.add(url);
            // The task takes a list with the URL first, followed by three empty strings.
            list.add("");
            list.add("");
            list.add("");
            task.execute(list);
        }
    }
}
