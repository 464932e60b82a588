/*
 * Hosts the Cocos2d-x game activity and connects its native code to Android. Static entry points,
 * which native code calls, post messages to a handler that is created in onCreate and bound to
 * that thread's looper. The handler then starts the video player, shows dialogs or launches a
 * payment. onCreate must therefore run before any of these entry points, because jniHandler and
 * mContext stay null until then. A payment flows through shared static state: payOrder records the
 * fee point and the price, the handler hands both to payactivity, and payhandle reports back
 * through payOrderComplete or payOrderCancel. Those two notify native code and set payResult,
 * which getPayResult returns.
 */
package com.pritatia.game.superraiden;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.umeng.mobclickcpp.MobClickCppHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SuperRaiden extends Cocos2dxActivity {
    /**
     * Values that payResult can hold. WAIT is set whenever an order starts, and SUCCESS or FAILURE
     * replaces it once payhandle reports a result.
     */
    public static final int PAY_RESULT_WAIT = -1;
    public static final int PAY_RESULT_SUCCESS = 1;
    public static final int PAY_RESULT_FAILURE = 2;

    static {
        // These run once, when the class is first initialized, so the native methods
        // nativePaySuccess and nativePayCancel are bound before any payment callback calls them.
        System.loadLibrary("cppsqlite3");
        System.loadLibrary("EncryptUtil");
        System.loadLibrary("cocos2dcpp");
    }

    /**
     * Message codes for jniHandler. Each static entry point below posts exactly one of them.
     */
    private static final int HANDER_VIDEO_PLAY = 3;
    private static final int HANDER_SD_WARNING = 4;
    private static final int HANDER_PAY_ORDER = 5;
    private static final int HANDER_SIGN_HASH = 6;

    // the merchant's settings for the pay SDK
    private static final String PAY_METHOD = "sms";
    private static final String MERCHANT_PASSWD = "0";
    private static final String MERCHANT_ID = "0";
    private static final String APP_ID = "0";
    private static final String APP_VERSION = "1";
    private static final String SYSTEM_ID = "0";
    private static final String PAY_TYPE = "1";
    private static final String GAME_TYPE = "0";

    /**
     * Assigned only in onCreate. Until then, every static poster throws a NullPointerException
     * when it calls sendMessage.
     */
    private static Handler jniHandler = null;

    private static Context mContext = null;
    private static int payResult = PAY_RESULT_WAIT;

    /**
     * m_paycode is the fee point string that goes to the pay SDK. m_pricecode is the price as
     * decimal text; payOrder turns num 600 into "600".
     */
    private static String m_paycode = "0";
    private static String m_pricecode = "";

    /**
     * Serves both as the dialog title and as the product name that payactivity.pay puts into the
     * order.
     */
    private String m_AppOrderId = "雷霆战甲";

    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen on while it is held. onResume acquires it and onPause
        // releases it.
        wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        // init UM CPP lib
        MobClickCppHelper.init(this);

        // A Handler built with no arguments binds to the looper of the thread running onCreate.
        // Activity starts, dialogs and the payment launch therefore happen there, not on the
        // caller's thread.
        jniHandler = new Handler() {
            @SuppressWarnings("deprecation")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDER_VIDEO_PLAY: {
                        String file = (String) msg.obj;

                        Intent intent = new Intent(mContext, VideoPlayer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // VideoPlayer reads the path under the extra key "file".
                        intent.putExtra("file", file);
                        mContext.startActivity(intent);
                    }
                        break;
                    case HANDER_SD_WARNING: {
                        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle(m_AppOrderId)
                                .setMessage("数据库备份失败。确定继续游戏吗？").setIcon(R.drawable.icon).setPositiveButton("确定", null)
                                .create();

                        alertDialog.show();
                    }
                        break;
                    case HANDER_PAY_ORDER: {
                        payResult = PAY_RESULT_WAIT;

                        // Fixed merchant settings are combined with m_paycode and m_pricecode as
                        // they stand when the message is handled, plus the channel id taken from
                        // the string resources.
                        payactivity.pay(SuperRaiden.this, PAY_METHOD, MERCHANT_PASSWD, MERCHANT_ID, APP_ID, m_paycode, APP_VERSION,
                                m_pricecode, SYSTEM_ID, mContext.getString( R.string.channel_id ), PAY_TYPE, GAME_TYPE, m_AppOrderId);
                    }
                        break;
                    case HANDER_SIGN_HASH: {
	            		AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle(m_AppOrderId)
                                .setMessage("本游戏非最新版本，请下载新版进行游戏，谢谢！").setIcon(R.drawable.icon).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
										android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                    
                                  }).create();
						
	            		alertDialog.show();
                	}
	            	break;
                    default:
                        break;
                }
            }
        };
    }

    public static String getResourcePath() {
        // The path is fixed and does not come from Environment, so it is used whether or not
        // isSDcardExist reports a mount.
        return "/sdcard/.superraiden/";
    }

    protected void onPause() {
        super.onPause();

        // Releases the lock that the matching onResume acquired, so the screen may turn off while
        // the game is in the background.
        this.wakeLock.release();

        Log.v("gamelib", "--------------------onPause--------------");
    }

    protected void onResume() {
        super.onResume();

        this.wakeLock.acquire();

        Log.v("gamelib", "--------------------onResume--------------");
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public static void playVideo(String file) {
        Message msg = new Message();
        msg.what = HANDER_VIDEO_PLAY;
        msg.obj = file;
        jniHandler.sendMessage(msg);
    }

    /** Native c++ call this to alert warning. */
    public static void warningNoSdcard() {
        Message msg = new Message();
        msg.what = HANDER_SD_WARNING;
        jniHandler.sendMessage(msg);
    }

    /** Returns 1 if external storage is mounted, otherwise 0. */
    public static int isSDcardExist() {
        // Only a fully mounted state counts. A read-only mount or any other state returns 0.
        boolean ret = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return (ret ? 1 : 0);
    }

    public static String getFeePoint() {
        return m_paycode;
    }

    public static String getPriceCode() {
        return m_pricecode;
    }

    // get pay request from cocos2dx
    public static void payOrder(int num, String code, String notifyMsg) {
        // Resets the result before the order is queued, so code polling getPayResult sees WAIT
        // until payhandle reports.
        payResult = PAY_RESULT_WAIT;

        m_paycode = code;
        m_pricecode = num + "";

        {
            Log.d("SuperRaiden", "code " + m_paycode);

            Message msg = new Message();
            msg.what = HANDER_PAY_ORDER;
            jniHandler.sendMessage(msg);
        }
    }

    public void payOrderCB() {
        // Instance form of the static completion callback, for callers that hold the activity.
        payOrderComplete();
    }

    public static void payOrderComplete() {
        // Integer division turns the price text into whole units, for example "600" gives 6 and
        // "150" gives 1. parseInt throws if m_pricecode is still the empty string, which it is
        // until payOrder has run.
        int price = Integer.parseInt(m_pricecode) / 100;
        nativePaySuccess(price);
        // payResult changes only after native code has been told, so a poller that sees SUCCESS
        // knows nativePaySuccess has already run.
        payResult = PAY_RESULT_SUCCESS;
    }

    public static void payOrderCancel() {
        // Uses the same division by 100 as payOrderComplete and is reached on any non-success
        // report from payhandle.
        int price = Integer.parseInt(m_pricecode) / 100;
        nativePayCancel(price);
        payResult = PAY_RESULT_FAILURE;
    }

    public static int getPayResult() {
        return payResult;
    }

    public static native void nativePaySuccess(int price);

    public static native void nativePayCancel(int price);
    
    public static void callExitGameDialogue() {
        Message msg = new Message();
        // Shows the dialog whose OK button ends the process.
        msg.what = HANDER_SIGN_HASH;
        jniHandler.sendMessage(msg);
    }

    // channel id from the app resources
    public static int getChannelID() {
        String channelstr = mContext.getString(R.string.channel_id);
        // The channel_id resource must be a decimal integer, or parseInt throws a
        // NumberFormatException.
        return Integer.parseInt(channelstr);
    }
}
