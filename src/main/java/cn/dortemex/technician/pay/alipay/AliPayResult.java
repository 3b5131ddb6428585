/*
 * Holds the three parts of an Alipay payment result: resultStatus, result and memo. They come
 * either from the Map returned by the SDK's payV2 or from the string returned by pay, which is
 * split on ; into key={value} segments. A key that is absent, or a null map, leaves its field
 * null.
 */
package cn.dortemex.technician.pay.alipay;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 支付结果类
 */

public class AliPayResult implements Serializable
{

	private String resultStatus;

	private String result;

	private String memo;

	public AliPayResult(Map<String, String> rawResult)
	{
		if (rawResult == null)
		{
			return;
		}

		for (String key : rawResult.keySet())
		{
			if (TextUtils.equals(key, "resultStatus"))
			{
				resultStatus = rawResult.get(key);
			}
			else if (TextUtils.equals(key, "result"))
			{
				result = rawResult.get(key);
			}
			else if (TextUtils.equals(key, "memo"))
			{
				memo = rawResult.get(key);
			}
		}
	}

	public AliPayResult(String rawResult)
	{
		try
		{
			String[] resultParams = rawResult.split(";");
			for (String resultParam : resultParams)
			{
				// resultStatus must be tested before result, because "resultStatus" also starts
				// with "result".
				if (resultParam.startsWith("resultStatus"))
				{
					resultStatus = getProperValue(
							resultParam,
							"resultStatus");
				}
				else if (resultParam.startsWith("result"))
				{
					result = getProperValue(
							resultParam, "result");
				}
				if (resultParam.startsWith("memo"))
				{
					memo = getProperValue(resultParam,
							"memo");
				}
			}
		} catch (Exception e)
		{
			// A null input, or a segment with no closing brace, ends up here. Fields parsed before
			// the failing segment keep their values.
			e.printStackTrace();
		}
	}

	private String getProperValue(String rawResult, String key)
	{
		// Takes the text between key={ and the last }. For "resultStatus={9000}" that is
		// substring(14, 18), which is 9000. "memo={}" gives an empty string.
		String keyStr = key + "={";
		return rawResult.substring(
				rawResult.indexOf(keyStr) + keyStr
						.length(),
				rawResult.lastIndexOf("}"));
	}

	@Override public String toString()
	{
		return "resultStatus=" + resultStatus + ";memo=" + memo + ";result=" + result;
	}

	public String getResultStatus()
	{
		return resultStatus;
	}

	public String getMemo()
	{
		return memo;
	}

	public String getResult()
	{
		return result;
	}

}
