/*
 * Starts an Alipay payment on a new background thread and hands the SDK's answer to the caller's
 * Handler as a Message whose what is SDK_PAY_FLAG. ZhiFuBaoPay builds the order string with
 * getOrderInfo, signs it through sign, then appends the sign and getSignType. ZhiFuBaoPayV1 only
 * appends getSignType to a caller-supplied string, and ZhiFuBaoPay2 passes the string unchanged to
 * payV2. The first two put a String in msg.obj and the third a Map, matching the two AliPayResult
 * constructors, so the handler must read obj according to the variant it started.
 */
package cn.dortemex.technician.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.dortemex.technician.util.Logger;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class AlipayPayHelper
{

	// 支付结果消息类型
	private static final int SDK_PAY_FLAG = 16;

	// 合作者身份ID
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";

	// 卖家支付宝账号
	private static final String SELLER = "seller@merchant.example";

	/**
	 * Static, so a call to isShowDiolg through any instance sets it for every instance.
	 */
	private static boolean isDialogShown = true;

	public void isShowDiolg (Boolean temp)
	{
		this.isDialogShown = temp;
	}

	/**
	 * 拼接订单信息、签名后调用支付接口
	 */
	public static void ZhiFuBaoPay (final String orderNo, final String subject, final String body, final String totalFee, final Activity activity, final Handler mHandler){
		Runnable payRunnable = new Runnable()
		{

			@Override public void run()
			{
				// With a null activity the thread ends without sending a message, so the handler
				// never receives a result.
				if (activity != null)
				{
					String realInfo = getOrderInfo(orderNo, subject, body, totalFee);
					String sign = sign(realInfo);
					try
					{
						// 仅需对sign 做URL编码
						sign = URLEncoder.encode(sign, "UTF-8");
					} catch (UnsupportedEncodingException ex)
					{
						// UTF-8 is a charset every Java platform must support, so this catch is
						// not expected to run.
						ex.printStackTrace();
					}
					// 完整的符合支付宝参数规范的订单信息
					String payInfo = realInfo + "&sign=\"" + sign + "\"&" + getSignType();
					Logger.logInfo("payInfo",payInfo);
					// 构造PayTask 对象
					PayTask alipay = new PayTask(activity);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo, true);
					// sendMessage hands the result to the thread whose looper the handler is bound
					// to, not to payThread.
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 不拼接订单信息，只追加签名方式
	 */
	public static void ZhiFuBaoPayV1 (String orderInfo, final Activity activity, final Handler mHandler)
	{
		final String orderInfo2 = orderInfo;
		Runnable payRunnable = new Runnable()
		{

			@Override public void run()
			{
				if (activity != null)
				{
					// 构造PayTask 对象
					PayTask alipay = new PayTask(activity);
					// 调用支付接口，获取支付结果
					String payInfo = orderInfo2 + "&" + getSignType();
					Logger.logInfo("payInfo", payInfo);
					String result = alipay.pay(payInfo, true);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 使用 payV2，支付结果为 Map
	 */
	public static void ZhiFuBaoPay2 (String orderInfo, final Activity activity, final Handler mHandler)
	{
		final String orderInfo2 = orderInfo;
		Runnable payRunnable = new Runnable()
		{

			@Override public void run()
			{
				if (activity != null)
				{
					// 构造PayTask 对象
					PayTask alipay = new PayTask(activity);
					// 调用支付接口，获取支付结果
                    Map<String, String> result =  alipay.payV2(orderInfo2, true);
                    Logger.logInfo("msp", result.toString());
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					// Here obj is the Map from payV2, not a String as in the other two methods.
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * create the order info. 创建订单信息
	 */
	public static String getOrderInfo(String orderNo, String subject,
			String body, String totalFee)
	{
		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + totalFee + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\""
				+ "https://pay.merchant.example/ShopsWebAPI/AlipayReceiveNotify" + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间：30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"www.merchant.example\"";

		// Each value is wrapped in double quotes and the pairs are joined with &, as in
		// partner="..."&seller_id="...". The four inputs are inserted exactly as given.
		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 *
	 * @param content
	 *            待签名订单信息
	 */
	public static String sign(String content)
	{
		// Delegates to RsaSigner with the order string. ZhiFuBaoPay URL-encodes the returned value
		// before appending it.
		return RsaSigner.sign(content, "");
	}

	/**
	 * get the sign type we use. 获取签名方式
	 *
	 */
	public static String getSignType()
	{
		// Forms the last pair of the payment string: after the sign value in ZhiFuBaoPay, or alone
		// in ZhiFuBaoPayV1.
		return "sign_type=\"RSA\"";
	}
}
