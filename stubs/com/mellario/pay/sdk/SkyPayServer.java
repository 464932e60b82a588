// Stand-in for the billing SDK's pay server. No billing service is rebuilt: it signs the order
// locally and answers every payment unpaid (pay_status=101) to the handler given to init, as
// message 1000. Only a test's own call to answerPaid may make it answer paid (pay_status=102).
package com.mellario.pay.sdk;

import android.app.Activity;
import android.os.Handler;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SkyPayServer {
	private static final SkyPayServer INSTANCE = new SkyPayServer();
	private static boolean paid = false;
	private Handler mHandler;

	public static SkyPayServer getInstance() {
		return INSTANCE;
	}

	/** For tests only: the answer that the next payments get. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public void init(Handler handler) {
		mHandler = handler;
	}

	public String getSignOrderString(SkyPaySignerInfo info) {
		String order = "merchantId=" + info.merchantId + "&appId=" + info.appId + "&appName=" + info.appName
				+ "&appVersion=" + info.appVersion + "&payType=" + info.payType + "&price=" + info.price
				+ "&orderId=" + info.orderId;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((order + "&key=" + info.merchantPasswd).getBytes(StandardCharsets.UTF_8));
			return order + "&merchantSign=" + String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void startActivityAndPay(Activity activity, String orderInfo) {
		String price = "0";
		for (String pair : orderInfo.split("&")) {
			if (pair.startsWith("price=")) {
				price = pair.substring("price=".length());
			}
		}
		mHandler.obtainMessage(1000, "msg_code=100&pay_status=" + (paid ? 102 : 101) + "&pay_price=" + price).sendToTarget();
	}
}
