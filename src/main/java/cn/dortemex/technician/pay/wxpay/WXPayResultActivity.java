/*
 * Writes WeChat payment outcomes to the log: setOrderPayOk logs a success line, payHandler maps
 * message codes to log lines, and userDoInUI ignores every network result.
 */
package cn.dortemex.technician.pay.wxpay;

import android.os.Handler;
import android.os.Message;

import cn.dortemex.technician.activity.BaseActivity;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.Logger;

public class WXPayResultActivity extends BaseActivity {
	
	public void setOrderPayOk() {
		Logger.logInfo("微信支付成功");
	}

	@Override
	public void userDoInUI(int tag, Object obj, HttpTask task, ApiResponse response) {
		
	}

	private final  int codeWxMissing=0;
	private final  int codePaySuccess=10;
	private final  int codePayFail=11;
	private final  int codeRetry=2;
	private final  int codeUnknown=12;
	private Handler payHandler=new Handler(){
	@Override
	public void handleMessage(Message msg) {
		// Only codes 0, 10 and 11 have cases; codeRetry (2), codeUnknown (12) and any other value
		// fall to the default and reach the base Handler.
		switch(msg.what)
		{
		case codeWxMissing:
			Logger.logError("微信没有安装");
			break;
		case codePaySuccess:	
			Logger.logInfo("微信支付成功");
			
			break;
		case codePayFail:
			Logger.logError("微信支付失败");
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
 };
}
