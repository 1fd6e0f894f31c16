/* Stand-in for the Umeng social share SDK (a share service that cannot be had here): it keeps what it is given; nothing leaves the machine. */
package com.umeng.socialize.media;

public class UMediaObject {
	protected String title;
	protected String targetUrl;
	protected Object thumb;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}

	public void setThumb(String thumbUrl) {
		this.thumb = thumbUrl;
	}
}
