package com.pritatia.game.superraiden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.VideoView;

import com.mellario.pay.sdk.SkyPayServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

/** The game activity and the static methods that the native game calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SuperRaidenTest.NativeGame.class)
public class SuperRaidenTest {

	/** Stands in for the native game's side of nativePaySuccess and nativePayCancel. */
	@Implements(SuperRaiden.class)
	public static class NativeGame extends ShadowActivity {
		static final List<String> calls = new ArrayList<String>();

		@Implementation
		protected static void nativePaySuccess(int price) {
			calls.add("success " + price);
		}

		@Implementation
		protected static void nativePayCancel(int price) {
			calls.add("cancel " + price);
		}
	}

	private ActivityController<SuperRaiden> game;

	@Before
	public void startGame() {
		NativeGame.calls.clear();
		game = Robolectric.buildActivity(SuperRaiden.class).setup();
	}

	@After
	public void answerUnpaid() {
		SkyPayServer.answerPaid(false);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String latestDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void holdsTheWakeLockOnlyWhileResumed() {
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		game.pause();
		assertFalse(wakeLock.isHeld());
	}

	@Test
	public void reportsTheSdcard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(1, SuperRaiden.isSDcardExist());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(0, SuperRaiden.isSDcardExist());

		SuperRaiden.warningNoSdcard();
		idle();
		assertEquals("数据库备份失败。确定继续游戏吗？", latestDialogMessage());
	}

	@Test
	public void playsTheVideoAndClosesAtItsEnd() {
		SuperRaiden.playVideo("sdcard/.superraiden/opening.mp4");
		idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, started).setup().get();

		VideoView video = player.findViewById(R.id.videoview);
		assertEquals("sdcard/.superraiden/opening.mp4", shadowOf(video).getVideoPath());
		assertFalse(player.isFinishing());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	@Test
	public void anUnpaidOrderIsCancelled() {
		SuperRaiden.payOrder(600, "2", "revive");
		assertEquals("2", SuperRaiden.getFeePoint());
		assertEquals("600", SuperRaiden.getPriceCode());
		assertEquals(SuperRaiden.PAY_RESULT_WAIT, SuperRaiden.getPayResult());
		idle();
		assertEquals(SuperRaiden.PAY_RESULT_FAILURE, SuperRaiden.getPayResult());
		assertEquals("[cancel 6]", NativeGame.calls.toString());
	}

	@Test
	public void aPaidOrderSucceeds() {
		SkyPayServer.answerPaid(true);
		SuperRaiden.payOrder(1200, "5", "wingman");
		idle();
		assertEquals(SuperRaiden.PAY_RESULT_SUCCESS, SuperRaiden.getPayResult());
		assertEquals("[success 12]", NativeGame.calls.toString());
	}

	@Test
	public void anAnswerThatIsNotOkCancels() {
		SkyPayServer.answerPaid(true);
		SuperRaiden.payOrder(400, "8", "bombs");
		idle();
		NativeGame.calls.clear();
		new payhandle().obtainMessage(1000, "msg_code=105&pay_price=400").sendToTarget();
		idle();
		assertEquals(SuperRaiden.PAY_RESULT_FAILURE, SuperRaiden.getPayResult());
		assertEquals("[cancel 4]", NativeGame.calls.toString());
	}

	@Test
	public void anOutdatedVersionEndsTheGame() {
		SuperRaiden.callExitGameDialogue();
		idle();
		assertEquals("本游戏非最新版本，请下载新版进行游戏，谢谢！", latestDialogMessage());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void readsTheChannelId() {
		assertEquals(1001, SuperRaiden.getChannelID());
	}
}
