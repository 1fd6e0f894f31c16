/* Stand-in for the Umeng social share SDK (a share service that cannot be had here): it keeps what it is given; nothing leaves the machine. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT
}
