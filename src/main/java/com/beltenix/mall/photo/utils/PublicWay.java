/*
 * Holds two shared static values: a count set to 9 and a growable activity list.
 */
package com.beltenix.mall.photo.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * activity 管理类,保存该软件中的 activity 列表
 * 
 */
public class PublicWay {

	public static int num = 9;
	public static List<Activity> activityList = new ArrayList<Activity>();
}
