/*
 * Turns HTML into plain text, either by regex tag stripping or through the platform HTML parser.
 */
package cn.dortemex.technician.util;

import android.text.Html;

public class HtmlUtil {

	/** 去掉 script、style 及所有标签 */
	public static String delHTMLTag(String html) {
		if (html == null) {
			return "";
		}
		// (?is) makes matching case-insensitive and lets . cross line breaks; script and style
		// blocks are removed first so that their contents do not survive as text.
		return html.replaceAll("(?is)<script[^>]*>.*?</script>", "").replaceAll("(?is)<style[^>]*>.*?</style>", "")
				.replaceAll("<[^>]+>", "").trim();
	}

	/** 按 HTML 解析出的纯文本（实体已转成字符） */
	public static String getTextFromHtml(String html) {
		return html == null ? "" : Html.fromHtml(html).toString().trim();
	}
}
