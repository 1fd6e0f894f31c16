/* Stand-in for the Umeng social share SDK (a share service that cannot be had here): it keeps what it is given; nothing leaves the machine. */
package com.umeng.socialize.media;

public class BaseShareContent extends UMediaObject {
	protected String shareContent;
	protected UMediaObject shareMedia;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImage(UMImage image) {
		this.shareMedia = image;
	}

	public void setShareMedia(UMediaObject media) {
		this.shareMedia = media;
	}
}
