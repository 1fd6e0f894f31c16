/*
 * Converts a Chinese string to an abbreviation made of the first pinyin letter of each character,
 * using pinyin4j with lower case and no tone marks.
 */
package com.beltenix.mall.homepage;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音首字母
 */
public class Match {

	/**
	 * The first pinyin letter of each Chinese character, in lower case; other characters are
	 * kept as they are.
	 */
	public static String converterToFirstSpell(String chinese) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder spell = new StringBuilder();
		// A null argument throws here; an empty string gives an empty result.
		for (char c : chinese.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// After this, pinyin stays null, so the character is kept as it is rather than
				// failing the whole string.
				e.printStackTrace();
			}
			// Only the first reading of a polyphonic character counts. For example, "北京" gives
			// "bj", while "A1" stays "A1", because pinyin4j finds no reading for those characters.
			spell.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c);
		}
		return spell.toString();
	}
}
