/* Stand-in for the Umeng social share SDK (a share service that cannot be had here): it keeps what it is given; nothing leaves the machine. */
package com.umeng.socialize.sso;

import java.util.ArrayList;
import java.util.List;

public class UMSsoHandler {
	/** The platforms added to the SDK. */
	static final List<UMSsoHandler> ADDED = new ArrayList<UMSsoHandler>();
	protected String appId;
	protected String appKey;
	protected String targetUrl;

	public UMSsoHandler() {
	}

	public UMSsoHandler(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void addToSocialSDK() {
		synchronized (ADDED) {
			ADDED.add(this);
		}
	}
}
