/* Stand-in for the Umeng social share SDK (a share service that cannot be had here): it keeps what it is given; nothing leaves the machine. */
package com.umeng.socialize.media;

public class UMVideo extends UMediaObject {
	private final String url;

	public UMVideo(String url) {
		this.url = url;
	}
}
