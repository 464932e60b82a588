// Stand-in for the billing SDK's signer info: it keeps what its setters are given.
package com.mellario.pay.sdk;

public class SkyPaySignerInfo {
	String merchantPasswd, merchantId, appId, appName, appVersion, payType, price, orderId;

	public void setMerchantPasswd(String merchantPasswd) { this.merchantPasswd = merchantPasswd; }
	public void setMerchantId(String merchantId) { this.merchantId = merchantId; }
	public void setAppId(String appId) { this.appId = appId; }
	public void setAppName(String appName) { this.appName = appName; }
	public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
	public void setPayType(String payType) { this.payType = payType; }
	public void setPrice(String price) { this.price = price; }
	public void setOrderId(String orderId) { this.orderId = orderId; }
}
