package com.beltenix.mall.homepage;

import com.beltenix.mall.entity.CityInfo;

import java.util.Comparator;

/**
 * 按首字母对城市排序
 */
public class PinyinComparator implements Comparator<CityInfo> {

	/**
	 * "@" and "#" come after every letter; any other pair compares as strings, so "B" comes before
	 * "C".
	 */
	public int compare(CityInfo o1, CityInfo o2) {
		// 将城市按照A-Z的字母排序，@和#放到最后
		boolean last1 = o1.getNameSort().equals("@") || o1.getNameSort().equals("#");
		boolean last2 = o2.getNameSort().equals("@") || o2.getNameSort().equals("#");
		if (last2 && !last1) {
			return -1;
		} else if (last1 && !last2) {
			return 1;
		} else {
			return o1.getNameSort().compareTo(o2.getNameSort());
		}
	}

}
