/*
 * Turns the pay SDK's result messages into SuperRaiden's success or cancel callbacks, based on the
 * reported message code and pay status.
 */
package com.pritatia.game.superraiden;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class payhandle extends Handler {
	public static final String STRING_MSG_CODE = "msg_code";
	public static final String STRING_ERROR_CODE = "error_code";
	public static final String STRING_PAY_PRICE = "pay_price";
	public static final String STRING_CHARGE_STATUS = "3rdpay_status";
	public static final String STRING_PAY_STATUS = "pay_status"; // 支付结果
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// For this code, msg.obj is the SDK's result text in key=value form, with pairs joined by
		// '&'.
		case 1000: // 异步支付结果 String data - retInfo
			String retInfo = (String) msg.obj;
			Map<String, String> map = new HashMap<String, String>();
			// Splitting on either separator gives alternating keys and values. For example,
			// "msg_code=100&pay_status=102" becomes [msg_code, 100, pay_status, 102].
			String[] keyValues = retInfo.split("&|=");
			for (int i = 0; i < keyValues.length; i += 2) {
				map.put(keyValues[i], keyValues[i + 1]);
			}
			// msg_code must be present and numeric, or this line throws.
			int rst = Integer.parseInt(map.get(STRING_MSG_CODE));
			if (rst == 100) { // 成功码是固定的100
				// A successful message without pay_status returns with no callback, which leaves
				// payResult at WAIT.
				if (map.get(STRING_PAY_STATUS) == null)
					return;
				int payStatus = Integer.parseInt(map.get(STRING_PAY_STATUS));
				int payPrice = Integer.parseInt(map.get(STRING_PAY_PRICE));
				int threePayStatus = 0;
				if (map.get(STRING_ERROR_CODE) != null)
				{
					threePayStatus = Integer.parseInt(map.get(STRING_ERROR_CODE));
				}
				// 101 cancels and 102 completes. Any other status leaves payResult unchanged.
				// Either callback takes its price from SuperRaiden's stored m_pricecode, not from
				// pay_price.
				switch (payStatus) {
				case 101: // 失败
					SuperRaiden.payOrderCancel();
					break;
				case 102: // 成功
					SuperRaiden.payOrderComplete();
					break;
				default:
					break;
				}
			} else {
				// Any msg_code other than 100 counts as a cancel.
				SuperRaiden.payOrderCancel();
			}

		default:
			break;
		}
	}
}
