package com.pritatia.game.superraiden;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The launcher, and the start: it copies the assets to the SD card, then starts the game. */
@RunWith(RobolectricTestRunner.class)
public class CopyActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final File sdcard = new File("sdcard");
	private final File dir = new File(sdcard, ".superraiden");

	@Before
	public void clearSdcard() throws IOException {
		for (String name : new String[] {"reslist", "game.db", "reslist.tmp", "game.db.tmp"}) {
			Files.deleteIfExists(new File(dir, name).toPath());
		}
		Files.deleteIfExists(dir.toPath());
		Files.deleteIfExists(sdcard.toPath());
	}

	/** Starts the launcher activity as Android would: from the package's launch intent. */
	@SuppressWarnings("unchecked")
	private ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private byte[] asset(String name) throws IOException {
		return app.getAssets().open("res/" + name).readAllBytes();
	}

	@Test
	public void copiesBothAssetsThenStartsTheGame() throws Exception {
		sdcard.mkdir();
		Activity loading = launch().get();

		assertArrayEquals(asset("reslist"), Files.readAllBytes(new File(dir, "reslist").toPath()));
		assertArrayEquals(asset("game.db"), Files.readAllBytes(new File(dir, "game.db").toPath()));

		// The timer thread starts the game, then finishes the loading screen.
		for (int i = 0; i < 50 && !loading.isFinishing(); i++) {
			Thread.sleep(100);
		}
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(SuperRaiden.class.getName(), started.getComponent().getClassName());
		assertTrue(loading.isFinishing());

		Activity game = Robolectric.buildActivity(SuperRaiden.class, started).setup().get();
		assertFalse(game.isFinishing());
	}

	@Test
	public void keepsCopiesThatAreThere() throws Exception {
		dir.mkdirs();
		Files.write(new File(dir, "reslist").toPath(), "kept".getBytes());
		Files.write(new File(dir, "game.db").toPath(), "kept".getBytes());
		((CopyActivity) launch().get()).timer.cancel();

		assertEquals("kept", new String(Files.readAllBytes(new File(dir, "reslist").toPath())));
		assertEquals("kept", new String(Files.readAllBytes(new File(dir, "game.db").toPath())));
	}

	@Test
	public void aCopyThatFailsAsksForTheSdcardAndLeavesNoFile() throws Exception {
		dir.mkdirs();
		// The copy is written to a full device, as on a full card.
		Files.createSymbolicLink(new File(dir, "game.db.tmp").toPath(), new File("/dev/full").toPath());
		launch();

		assertEquals("请插入SD卡后重试，谢谢！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(new File(dir, "game.db").exists());
	}

	@Test
	public void withoutSdcardAsksForItAndEnds() throws Exception {
		launch();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请插入SD卡后重试，谢谢！", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertFalse(dir.exists());
	}
}
