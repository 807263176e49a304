package com.solrivel.qyxxcx.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text, through pinyin4j. A character with several readings takes its first.
 */
public class FormatUtile {

	/**
	 * [0] the full pinyin, [1] the initials, both in lower case; other characters pass through.
	 */
	public static String[] getPinYin(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder all = new StringBuilder();
		StringBuilder initials = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// the format above is a valid one
			}
			String pinyin = readings != null && readings.length > 0 ? readings[0] : String.valueOf(c).toLowerCase();
			all.append(pinyin);
			if (pinyin.length() > 0) {
				initials.append(pinyin.charAt(0));
			}
		}
		return new String[] { all.toString(), initials.toString() };
	}
}
