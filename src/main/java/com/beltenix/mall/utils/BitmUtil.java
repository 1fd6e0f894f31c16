package com.beltenix.mall.utils;

import com.beltenix.mall.entity.ImageItem;

import java.util.ArrayList;

/**
 * The pictures chosen for the screen being edited, shared by the editors and the album picker.
 */
public class BitmUtil {
	public static ArrayList<ImageItem> publicList = new ArrayList<ImageItem>();

	/** How many pictures the picker may choose, set from its picCount extra. */
	public static int maxCount = 9;
}
