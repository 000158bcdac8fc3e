/*
 * Tests the start-up path from launch to a running game. The controller chain requests
 * ResourceDownload, the download completes and SlotMainActivity gets its SysMng. Further cases
 * show that back pressed during start-up does not stop it, and that an engine failure while
 * loading a resource ends the activity. The last case shows that an unsigned launch puts up a gate
 * that cannot be cancelled, still downloads, and starts no game thread. @After ends the activity
 * left in main.
 */
package com.tellenix.ue0245;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.GameController;
import lordetro.uk_SystemModule;
import stub.Engine;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private ActivityController<SlotMainActivity> main;

	@After
	public void end() throws Exception {
		Device.end(main);
	}

	@Test
	public void launchRunsTheControllerChainThenTheDownloadThenTheGame() throws Exception {
		Device.prepare(80, 1L << 30);
		main = Device.launch();
		Device.sign(main.get());
		// The controller is taken before the wait so that its save-check flag can be read on every
		// poll.
		GameController engine = uk_SystemModule.getInstance().engine;
		// the download starts from the resume that refresh() makes at the chain's end, after the save check (6000)
		boolean[] afterRefresh = { false };
		assertTrue(Device.idleUntil(() -> {
			// The flag is overwritten on each poll. After the wait it therefore holds the state
			// from the poll that saw the started activity: the module not active and no save check
			// pending.
			afterRefresh[0] = !uk_SystemModule.getInstance().active && !engine.networkManager.isSaveCheckRequired();
			return shadowOf(main.get()).peekNextStartedActivity() != null;
		}, 10000));
		assertTrue(afterRefresh[0]);
		ActivityController<ResourceDownload> download = Device.startChild(main);
		assertNotNull(download);
		Device.chooseStorageAndDownload();
		assertTrue(Device.finishChild(main, download, 20000));
		// 1 is the downloadResult this successful download leaves behind.
		assertEquals(1, uk_SystemModule.getInstance().downloadResult);
		assertNotNull(main.get().getSysMng());
	}

	@Test
	public void backBeforeTheGameStartsLeavesTheStartGoingOn() throws Exception {
		Device.prepare(80, 1L << 30);
		main = Device.launch();
		Device.sign(main.get());
		// Back is pressed right after signing, before any child activity has been requested.
		main.get().onBackPressed();
		assertTrue(Device.idleUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null, 10000));
	}

	@Test
	public void aResourceFileTheEngineCannotReadEndsTheApp() throws Exception {
		// Answering 1 to nsysmLoadOffset makes the resource load fail inside startGame. The
		// finally block resets the Engine so that this answer never reaches later tests, even if
		// startGame throws.
		Engine.answer("mlib_sys_SysMng_nsysmLoadOffset", 1);
		try {
			main = Device.startGame();
		} finally {
			Engine.reset();
		}
		assertTrue(main.get().isFinishing());
		assertNull(main.get().getSysMng());
	}

	@Test
	public void anUnsignedBuildShowsTheGateAndStartsNoGameThread() throws Exception {
		Device.prepare(80, 1L << 30);
		main = Device.launch();
		AlertDialog gate = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The gate is found by text in its message. The gate == null check keeps the first
			// match.
			if (gate == null && dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getMessage().toString().contains("改ざん")) {
				gate = (AlertDialog) dialog;
			}
		}
		assertNotNull(gate);
		assertFalse(shadowOf(gate).isCancelable());
		// the flow goes on behind the gate; startApp checks it again and starts no game thread
		assertTrue(Device.idleUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null, 10000));
		ActivityController<ResourceDownload> download = Device.startChild(main);
		Device.chooseStorageAndDownload();
		assertTrue(Device.finishChild(main, download, 20000));
		assertNotNull(main.get().getSysMng());
		// The frame count is the same before and after a 500 ms idle, and mIsLoadFlag stays false.
		// This shows that no game thread runs even though SysMng exists.
		int frames = Engine.frames();
		Device.idleUntil(() -> false, 500);
		assertFalse(main.get().mIsLoadFlag);
		assertEquals(frames, Engine.frames());
		// The gate's positive button finishes the activity once the looper has run.
		gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.get().isFinishing());
	}
}
