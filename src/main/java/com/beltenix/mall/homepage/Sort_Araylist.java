/*
 * Groups names by the key Match.converterToFirstSpell gives for each name's first character, in
 * one static map shared by all callers. Each group starts with its key upper-cased, then the names
 * in input order: two names keyed "b" give {b=[B, name1, name2]}.
 */
package com.beltenix.mall.homepage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按首字母对城市列表分类
 *
 */
public class Sort_Araylist {
	private static HashMap<String, ArrayList<String>> hashmap = new HashMap<String, ArrayList<String>>();

	public static HashMap<String, ArrayList<String>> intercept_data(
			ArrayList<String> list) {
		// A non-empty map is replaced rather than cleared, so a map returned earlier keeps its
		// contents.
		if (hashmap != null && !hashmap.isEmpty()) {
			hashmap = new HashMap<String, ArrayList<String>>();
		}
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i);
			String s = name.substring(0, 1);
			String firstname = Match.converterToFirstSpell(s);
			if (hashmap.get(firstname) == null) {
				ArrayList<String> arr = new ArrayList<String>();
				arr.add(firstname.toUpperCase());
                hashmap.put(firstname, arr);

			}
			ArrayList<String> arr = hashmap.get(firstname);
			arr.add(list.get(i));
		}
		return hashmap;
	}

	public static boolean isEmpty() {
		return hashmap.isEmpty();
	}
}
