/*
 * A single shared instance handles each character on its own: it encodes the character to GB2312
 * and looks up the resulting code in the range table. The output therefore has the same length as
 * the input.
 */
package cn.dortemex.technician.util;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母，用于品牌、快递公司的 A–Z 排序与检索。
 * GB2312 一级汉字按拼音排列，由其编码所在区间得到首字母；其它字符原样保留。
 */
public class CharacterParser {

	private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
			0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
			0xD4D1, 0xD7FA};
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
	private static final Charset GB2312 = Charset.forName("GB2312");
	private static final CharacterParser INSTANCE = new CharacterParser();

	public static CharacterParser getInstance() {
		return INSTANCE;
	}

	public String getSelling(String text) {
		StringBuilder sb = new StringBuilder();
		// text must not be null.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			byte[] bytes = String.valueOf(c).getBytes(GB2312);
			// Characters that GB2312 cannot encode come out as one replacement byte, as do
			// single-byte characters such as ASCII, so code stays 0, below every start, and the
			// character is kept.
			int code = bytes.length == 2 ? ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff) : 0;
			int letter = -1;
			for (int j = 0; j < LETTERS.length(); j++) {
				// STARTS has one more entry than LETTERS, so STARTS[j + 1] stays in range and
				// entry j covers codes from its own start up to the next start.
				if (code >= STARTS[j] && code < STARTS[j + 1]) {
					letter = j;
				}
			}
			sb.append(letter < 0 ? c : LETTERS.charAt(letter));
		}
		return sb.toString();
	}
}
