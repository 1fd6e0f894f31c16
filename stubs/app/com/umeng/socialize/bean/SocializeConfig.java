/* Stand-in for the Umeng social share SDK (a share service that cannot be had here): it keeps what it is given; nothing leaves the machine. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
	private final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();
	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.add(handler);
	}

	public void setPlatforms(SHARE_MEDIA... media) {
		platforms.clear();
		platforms.addAll(Arrays.asList(media));
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}
}
