/*
 * Builds one payment order and hands it to the pay SDK. Every call creates a fresh payhandle and
 * initializes the SDK singleton with it, so the result of the latest order is delivered to that
 * handler. Merchant and app fields go into a signer object that the SDK turns into a signed
 * string. Order fields are joined as ampersand-separated key=value pairs, the signed string is
 * appended last, and the SDK's payment activity is started. Everything is held in static fields,
 * so each call overwrites the previous order's handler and info.
 */
package com.pritatia.game.superraiden;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.mellario.pay.sdk.SkyPayServer;
import com.mellario.pay.sdk.SkyPaySignerInfo;

public class payactivity {
	private static SkyPayServer mSkyPayServer = null;
	private static payhandle mPayHandler = null;
	private static String mOrderInfo = null;															// 服务器返回的订单信息
	
	private static PackageInfo packInfo = null;
	private static PackageManager packageManager = null;
	private static final String ORDER_INFO_PAY_METHOD = "payMethod"; // 支付方式
	private static final String ORDER_INFO_SYSTEM_ID = "systemId"; // 系统ID，唯一标识
	private static final String ORDER_INFO_CHANNEL_ID = "channelId"; // 渠道ID
	private static final String ORDER_INFO_PAY_POINT_NUM = "payPointNum"; // 计费点数
	private static final String ORDER_INFO_GAME_TYPE = "gameType"; // 游戏类型
	private static final String ORDER_INFO_ORDER_DESC = "orderDesc"; // 描述
	private static final String ORDER_INFO_PRODUCT_NAME = "productName"; // 产品名称
	
	public static void  pay(Activity ACTIVITY,String METHOD,String PASSWORD,String MERCHANTID,String APPID,String PAYPOINT,String APPVERSION,String MYPRICE,String APPSYSTEMID,String APPCHANNEL,String MYPAYTYPE,String GAMETYPE,String PRODUCTNAME){
		mPayHandler = new payhandle();
		mSkyPayServer = SkyPayServer.getInstance();
		mSkyPayServer.init(mPayHandler);															// 初始化SDK
		final String merchantPasswd =PASSWORD; // 商户密码
		final String merchantId = MERCHANTID; // 商户ID
		// Only null is rejected here. Empty strings pass through to the SDK unchanged.
		if (merchantId != null && merchantPasswd != null) {
			final String appId = APPID; // appId
			final String payMethod = METHOD; // 支付方法
			// The order id is the milliseconds since boot written as decimal text, for example
			// "8734512".
			final String orderId = SystemClock.elapsedRealtime() + ""; // 订单号
			final String appName = PRODUCTNAME; // 应用名称
			
			final String appVersion = APPVERSION; // 应用版本号
			final String systemId = APPSYSTEMID; // 系统ID
			final String price = MYPRICE; // 计费点
			final String channelId = APPCHANNEL; // 渠道ID
			final String payType = MYPAYTYPE; // 支付类型
			// The signed string covers credentials, app name and version, pay type, price and
			// order id. The order fields built below are appended outside the signature.
			final SkyPaySignerInfo skyPaySignerInfo = new SkyPaySignerInfo();
			skyPaySignerInfo.setMerchantPasswd(merchantPasswd);
			skyPaySignerInfo.setMerchantId(merchantId);
			skyPaySignerInfo.setAppId(appId);
			skyPaySignerInfo.setAppName(appName);
			skyPaySignerInfo.setAppVersion(appVersion);
			skyPaySignerInfo.setPayType(payType);
			skyPaySignerInfo.setPrice(price);
			skyPaySignerInfo.setOrderId(orderId);
			String mPayPointNum = PAYPOINT; // 计费点数
			String mGameType = GAMETYPE; // 游戏类型
			String mOrderDesc = ""; // 描述

			// 初始化描述
			if (mPayPointNum.equals("1")) {
				mOrderDesc = "开启关卡，挑战BOSS，美女紧随，超爽超痛快！仅需花费N.NN元。是否确认购买？";
			} else if (mPayPointNum.equals("2")) {
				mOrderDesc = "立即复活，满护盾，满能量，逆天反击！仅需花费N.NN元。是否确认购买？";
			} else if (mPayPointNum.equals("3")) {
				mOrderDesc = "购买黑骑士，全面攻击效果令敌人惊惧！仅需花费N.NN元。是否确认购买？";
			} else if (mPayPointNum.equals("4")) {
				mOrderDesc = "购买女神之泪战机，威力十足的上古逆天兵器！仅需花费N.NN元。是否确认购买？";
			} else if (mPayPointNum.equals("5")) {
				mOrderDesc = "永久增加僚机护卫，开启天神杀戮模式！仅需花费N.NN元。是否确认购买？";
			} else if (mPayPointNum.equals("6")) {
				mOrderDesc = "立即补满全部能量，享受超爽爆发！仅需花费N.NN元。是否确认购买？";
			} else if (mPayPointNum.equals("7")) {
				mOrderDesc = "本关无限复活，轻松碾压BOSS！仅需花费N.NN元。是否确认购买？";
			} else if (mPayPointNum.equals("8")) {
				mOrderDesc = "立即补充3颗全屏秒杀的炸弹，释放你的快感！仅需花费N.NN元。是否确认购买？";
			}

			String signOrderInfo = mSkyPayServer.getSignOrderString(skyPaySignerInfo); // 获取签名订单串
			// Produces
			// "payMethod=sms&systemId=…&channelId=…&payPointNum=3&gameType=…&orderDesc=…&useAppUI=false&"
			// followed by the signed string. Values are not escaped, so an '&' or '=' inside one
			// would split it.
			mOrderInfo = new StringBuilder().append(ORDER_INFO_PAY_METHOD).append("=").append(payMethod) // 支付方法
					.append("&").append(ORDER_INFO_SYSTEM_ID).append("=").append(systemId) // 系统ID
					.append("&").append(ORDER_INFO_CHANNEL_ID).append("=").append(channelId) // 渠道ID
					.append("&").append(ORDER_INFO_PAY_POINT_NUM).append("=").append(mPayPointNum) // 计费点数
					.append("&").append(ORDER_INFO_GAME_TYPE).append("=").append(mGameType) // 游戏类型
					.append("&").append(ORDER_INFO_ORDER_DESC).append("=").append(mOrderDesc) // 描述
					.append("&").append("useAppUI=false") // 不使用app自定义的UI
					.append("&")
					.append(signOrderInfo).toString(); // 签名后的订单信息
			
			// Returns right away. The result arrives later as a message to mPayHandler.
			mSkyPayServer.startActivityAndPay(ACTIVITY,mOrderInfo);
		}
	}
}
