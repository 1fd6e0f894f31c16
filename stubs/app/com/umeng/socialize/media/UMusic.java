/* Stand-in for the Umeng social share SDK (a share service that cannot be had here): it keeps what it is given; nothing leaves the machine. */
package com.umeng.socialize.media;

public class UMusic extends UMediaObject {
	private final String url;
	private String author;

	public UMusic(String url) {
		this.url = url;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
