/*
 * Turns raw values into display strings: prices with a yuan sign and two decimals, percentages,
 * distances, ratings, cut-down time strings, relative publish times, shortened text, split picture
 * URLs, padded order numbers and masked card numbers. The String price overloads parse to double
 * and hand off to formatPrice(Double), and the mark-free variants strip the sign from that output,
 * so all price text shares one "0.00" pattern. Every method is static and keeps no state, and null
 * or unparsable input falls back to zero text or an empty string instead of throwing.
 */
package cn.dortemex.technician.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FormatUtil {

	public static String formatPrice(Double price) {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		// Null and zero both give "¥0.00"; any other value is rounded to two decimals, e.g. 12.5
		// gives "¥12.50".
		if (price != null && price != 0) {
			return "¥" + decimalFormat.format(price);
		} else {
			return "¥0.00";
		}
	}

	/**
	 * @return 形如 ¥3697.61
	 */
	public static String formatPrice(String price) {
		String priceTemp;
		// The literal text "null" counts as a null reference, and a parse failure below also ends
		// in "¥0.00" instead of an exception.
		if (price == null || "null".equals(price)) {
			return "¥0.00";
		}
		try {
			if (price.startsWith("¥")) {
				// The sign is stripped before parsing, so "¥12.5" and "12.5" both give "¥12.50".
				double indexPrice = Double.parseDouble(price.replace("¥", ""));
				priceTemp = formatPrice(indexPrice);
			} else {
				double indexPrice = Double.parseDouble(price);
				priceTemp = formatPrice(indexPrice);
			}
		} catch (NumberFormatException e) {
			priceTemp = "¥0.00";
			e.printStackTrace();
		}
		return priceTemp;
	}

	public static String formatPresent(float price) {
		// The percent pattern multiplies by 100, so 0.1234f gives "12.34%".
		DecimalFormat decimalFormat = new DecimalFormat("0.00%");// 小数不足2位时以0补足
		String p = "";
		try {
			p = decimalFormat.format(price);// format 返回的是字符串
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p;
	}

	/**
	 * @return 形如 3697.61
	 */
	public static String formatPriceWithoutMark(String price) {
		String priceTemp;
		if (price == null || "null".equals(price)) {
			return "0.00";
		}
		try {
			if (price.startsWith("¥")) {
				// Input with a sign goes through the String overload, which parses it again; input
				// without one, e.g. "8", becomes "¥8.00" and then "8.00".
				priceTemp = formatPrice(price).replace("¥", "");
			} else {
				priceTemp = formatPrice(Double.parseDouble(price)).replace("¥",
						"");
			}
		} catch (NumberFormatException e) {
			priceTemp = "0.00";
			e.printStackTrace();
		}
		return priceTemp;
	}

	/**
	 * @return 形如 3697.61
	 */
	public static String formatPriceWithoutMark(double price) {
		String priceTemp;
		try {
			priceTemp = formatPrice(price).replace("¥", "");
		} catch (NumberFormatException e) {
			priceTemp = "0.00";
			e.printStackTrace();
		}
		return priceTemp;
	}

	public static String formatDistance(Double distance) {
		String distanceStr = new String();
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		// Null and zero give "0.00"; other values are rounded to two decimals, e.g. 3.2 gives
		// "3.20".
		if (distance == null || distance == 0) {
			return "0.00";
		}
		distanceStr = distanceStr + decimalFormat.format(distance);
		return distanceStr;
	}

	public static String formatRatting(Double ratting) {
		String rattingStr = new String();
		DecimalFormat decimalFormat = new DecimalFormat("0.00");

		if(ratting!=null && ratting!=0)
			rattingStr = rattingStr + decimalFormat.format(ratting);
		else
			rattingStr= "0.00";
		return rattingStr;
	}

	public static String getDate(String publishDate) {
		String date = "";
		if (publishDate != null && publishDate.length() > 0) {
			// Keeps the first 10 characters, which is the date part of a "yyyy-MM-dd HH:mm:ss"
			// string; shorter input is returned whole.
			if (publishDate.length() >= 10) {
				date = publishDate.substring(0, 10);
			} else {
				date = publishDate;
			}
			return date;
		} else {
			return date;
		}

	}

	public static String getDateAndTime(String publishDate) {
		String dateAndTime = "";
		// Input shorter than 16 characters gives an empty string, not a partial value; 16
		// characters of "yyyy-MM-dd HH:mm:ss" run up to the minutes.
		if (publishDate != null && publishDate.length() >= 16) {
			dateAndTime = publishDate.substring(0, 16);
		}
		return dateAndTime;
	}

	public static String getDateAndFullTime(String publishDate) {
		String dateAndTime = "";
		if (publishDate != null && publishDate.length() > 0) {
			dateAndTime = publishDate;
		}
		return dateAndTime;
	}

	public static String formatPublishTime(String createTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long s1 = 0L;// 当前时间的毫秒数
		Long s2 = 0L;// 传入时间的毫秒数
		try {
			Date date = sdf.parse(createTime);
			Calendar c = Calendar.getInstance(Locale.CHINA);
			Date timeNow = c.getTime();
			s1 = timeNow.getTime();
			s2 = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The elapsed seconds choose the unit: 45 gives "45秒前"; 3700 gives 3700/60 = 61, which is
		// not below 60, then 3700/3600 = 1, so "1小时前". A day or more shows the first 10
		// characters. If parsing fails, both times stay 0 and the result is "0秒前".
		Long timeTemp = (s1 - s2) / 1000;
		if (timeTemp < 60) {
			return timeTemp + "秒前";
		} else if (timeTemp / 60 < 60) {
			return timeTemp / 60 + "分钟前";
		} else if (timeTemp / 60 / 60 < 24) {
			return timeTemp / 60 / 60 + "小时前";
		} else {
			return createTime.substring(0, 10);
		}
	}

	public static String limitLength(String text, int num) {
		String outPut = "";
		// num must be above 1 or the result is empty; longer text is cut to num characters plus an
		// ellipsis, e.g. "abcdef" with 3 gives "abc……".
		if (text != null && num > 1) {

			if (text.length() > num) {
				outPut = text.substring(0, num) + "……";
				return outPut;
			} else {
				outPut = text;
				return outPut;
			}

		} else {
			return outPut;
		}
	}

	public static List<String> getPictureList(String url) {
		List<String> urlList = new ArrayList<String>();
		if (url != null && url.length() > 0) {
			// One trailing comma is dropped, so "a,b," gives [a, b]. A list with several entries
			// comes from Arrays.asList and is fixed-size, while a single entry goes into a
			// growable ArrayList.
			if (url.endsWith(","))
				url = url.substring(0, url.length() - 1);
			if (url != null && url.length() > 0) {
				if (url.contains(",")) {
					String[] strArr = url.split(",");
					urlList = Arrays.asList(strArr);
				} else
					urlList.add(url);
			}
		}
		return urlList;
	}

	public static String getOrderNo(String orderNo) {
		if (orderNo != null) {
			// Lengths 5 to 8 are padded to "TH" plus 8 characters, e.g. "12345" gives
			// "TH00012345"; null and other lengths come back unchanged.
			switch (orderNo.length()) {
			case 5:
				orderNo = "TH000" + orderNo;
				break;
			case 6:
				orderNo = "TH00" + orderNo;
				break;
			case 7:
				orderNo = "TH0" + orderNo;
				break;
			case 8:
				orderNo = "TH" + orderNo;
				break;
			}
		}

		return orderNo;
	}

	/**
	 * 将16位或19位银行卡号的第7至10位替换为****
	 */
	public	static	String	formatCardNo(String cardNo)	{
		// Keeps the first 6 characters and everything from index 10 on, so a 16-digit number stays
		// 16 characters long; any other length is returned unchanged.
		if(cardNo!=null&&(cardNo.length()==16||cardNo.length()==19)){
			cardNo=cardNo.substring(0, 6) + "****" + cardNo.substring(10);
		}else if(cardNo!=null && cardNo.length()==14){
		}
		return	cardNo;
	}
}
