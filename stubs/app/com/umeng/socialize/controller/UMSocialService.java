/* Stand-in for the Umeng social share SDK (a share service that cannot be had here): it keeps what it is given; nothing leaves the machine. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private final List<BaseShareContent> shareMedia = new ArrayList<BaseShareContent>();

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
		shareMedia.add(content);
	}

	/** Shows the share board: a plain dialog naming the configured platforms. */
	public void openShare(Activity activity, boolean forceLogin) {
		List<String> names = new ArrayList<String>();
		for (SHARE_MEDIA media : config.getPlatforms()) {
			names.add(media.name());
		}
		new AlertDialog.Builder(activity).setTitle("分享")
				.setItems(names.toArray(new String[names.size()]), null).show();
	}
}
