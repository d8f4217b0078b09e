package com.dalvolor.course.util;

import java.nio.charset.Charset;

/**
 * 汉字拼音首字母: the level-1 characters of GB2312 (0xB0A1-0xD7F9) are ordered by pinyin, so the
 * initial follows from where a character's code falls in the table below.
 */
public class FirstLetterUtil {
	/** GB2312 code of the first character of each initial (啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝). */
	private static final int[] BOUNDS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
			0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
			0xCEF4, 0xD1B9, 0xD4D1 };
	/**
	 * LETTERS[i] is the initial for codes from BOUNDS[i] up to the next bound, so both arrays must
	 * keep the same length (23) and order.
	 */
	private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();
	private static final int END = 0xD7F9;

	/**
	 * 获取字符串的拼音首字母(小写); other characters are kept as they are, null gives "".
	 */
	public static String getFirstLetter(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		Charset gb2312 = Charset.forName("GB2312");
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// ASCII characters are kept as they are; everything else goes through its GB2312
			// encoding.
			sb.append(c < 128 ? c : getLetter(String.valueOf(c).getBytes(gb2312), c));
		}
		return sb.toString();
	}

	private static char getLetter(byte[] bytes, char c) {
		// A character GB2312 cannot encode becomes a single replacement byte, so it is returned
		// unchanged here.
		if (bytes.length != 2) {
			return c;
		}
		// For example, 啊 encodes as 0xB0 0xA1, giving code 0xB0A1 and so 'a'.
		int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
		if (code < BOUNDS[0] || code > END) {
			return c;
		}
		// Walks down to the last bound not above code; this always stops, since code >= BOUNDS[0].
		// For example, 0xB0C5 stops at i = 1, giving 'b'.
		int i = BOUNDS.length - 1;
		while (code < BOUNDS[i]) {
			i--;
		}
		return LETTERS[i];
	}
}
