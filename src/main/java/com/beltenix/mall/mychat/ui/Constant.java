package com.beltenix.mall.mychat.ui;

/**
 * 常量类
 *
 */
public class Constant {
	//新朋友id
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	//群聊id
	public static final String GROUP_USERNAME = "item_groups";
	//账号被移除
	public static final String ACCOUNT_REMOVED = "account_removed";
	//是否语音来电
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    //是否是视频通话
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

}
