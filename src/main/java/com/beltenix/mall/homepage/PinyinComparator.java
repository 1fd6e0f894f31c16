package com.beltenix.mall.homepage;

import com.beltenix.mall.entity.CityInfo;

import java.util.Comparator;

/**
 * 按首字母对城市排序
 */
public class PinyinComparator implements Comparator<CityInfo> {

	/**
	 * An o2 of "@" or "#" puts o1 first, and an o1 of "#" puts it last. Everything else compares
	 * as strings, so "B" comes before "C".
	 */
	public int compare(CityInfo o1, CityInfo o2) {
		// 将城市按照A-Z的字母排序，@和#放到最后
		if (o2.getNameSort().equals("@")
				|| o2.getNameSort().equals("#")) {
			return -1;
		} else if (o1.getNameSort().equals("#")
				|| o2.getNameSort().equals("@")) {
			return 1;
		} else {
			return o1.getNameSort().compareTo(o2.getNameSort());
		}
	}

}
