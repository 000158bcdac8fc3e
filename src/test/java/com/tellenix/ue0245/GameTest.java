/*
 * Starts the game through Device.startGame before each test and checks it through the stub Engine,
 * which records the game's native calls as strings and counts the frames the game thread
 * calculates. log and newLog give the calls since a mark, so a test sees only what its own steps
 * caused. waitForStop and runsFrames tell a stopped loop from a running one by watching the frame
 * count over time. Tests cover start, touch input, pause and keyguard, the back key, layout on
 * focus change, the order of shutdown and the error dialogs the loop raises.
 */
package com.tellenix.ue0245;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.GameController;
import lordetro.uk_SystemController;
import lordetro.uk_SystemModule;
import mlib.sys.SysMng;
import stub.Engine;

/** The game from its start after the download (uk_DLfinish → startApp) to its end. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private ActivityController<SlotMainActivity> main;
	/**
	 * Start index into the engine's call list, set by newLog; log returns the calls from here on.
	 */
	private int from;

	@Before
	public void start() throws Exception {
		newLog();
		main = Device.startGame();
	}

	@After
	public void end() throws Exception {
		Device.end(main);
	}

	/** The calls the engine got since the log was started, oldest first. */
	private List<String> log() {
		List<String> calls = Engine.reported();
		return calls.subList(from, calls.size());
	}

	/** Starts a new log of the engine's calls. */
	private void newLog() {
		// The setup in start already marks once, so a test without its own newLog sees the calls
		// made since the game's start.
		from = Engine.calls().length;
	}

	/** Waits until the game thread has calculated no frame for 200 ms. */
	private void waitForStop() {
		// last[0] is the frame count last seen and last[1] the time it changed; arrays are used
		// because the lambda cannot assign locals. For example, if the count stays at 120 from
		// 1000 ms on, the wait ends once the clock passes 1200 ms, and it fails if frames still
		// change after 3 s.
		long[] last = { -1, 0 };
		assertTrue(Device.idleUntil(() -> {
			long now = System.currentTimeMillis();
			if (Engine.frames() != last[0]) {
				last[0] = Engine.frames();
				last[1] = now;
			}
			return now - last[1] > 200;
		}, 3000));
	}

	private boolean runsFrames() {
		int frames = Engine.frames();
		// More than two new frames are needed, so a frame already under way when this is called is
		// not enough; from 50, the count must reach 53 within 3 s.
		return Device.idleUntil(() -> Engine.frames() > frames + 2, 3000);
	}

	/** The shown dialogs with this title. */
	private static int shown(String title) {
		int count = 0;
		// getShownDialogs lists every dialog shown in the test, dismissed ones included, so this
		// count only grows.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			count += dialog instanceof AlertDialog && title.equals(shadowOf((AlertDialog) dialog).getTitle()) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void startAppBuildsTheEngineAndRunsTheGameThread() {
		SlotMainActivity activity = main.get();
		SysMng sys = activity.getSysMng();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The GL view must be the first child of the content view and the activity's view group
		// the second, above it.
		assertSame(sys.glView, content.getChildAt(0));
		assertSame(activity.mViewGroup, content.getChildAt(1));
		for (Object manager : new Object[] { sys.sceneMng, sys.drawMng, sys.sndMng, sys.dirMng, sys.iFaceMng, sys.criMng, sys.animMng }) {
			assertNotNull(manager);
		}
		assertTrue(activity.mIsLoadFlag);
		assertTrue(log().contains("util_JniBridge_nscnInit()"));
		assertTrue(runsFrames());
		// each frame's uk_SystemModule.updateFrame runs the controller's frame task: the telop the engine shows pulses
		uk_SystemController.setTelopDrawFlg(true);
		ImageView telop = (ImageView) uk_SystemModule.getInstance().engine.telop.getLayout().getChildAt(0);
		Set<Integer> alphas = new HashSet<Integer>();
		// Collects distinct alpha values of the telop image; more than five different values
		// within 3 s shows it keeps changing frame by frame.
		assertTrue(Device.idleUntil(() -> alphas.add(telop.getImageAlpha()) && alphas.size() > 5, 3000));
	}

	@Test
	public void touchesReachTheEngineWithEqualActionsMergedAndCancelAsUp() {
		// With the loop stopped, all four touches queue up before the engine takes them in one
		// call.
		main.pause();
		waitForStop();
		int[][] touches = { { MotionEvent.ACTION_DOWN, 10, 20 }, { MotionEvent.ACTION_MOVE, 30, 40 }, { MotionEvent.ACTION_MOVE, 50, 60 }, { MotionEvent.ACTION_CANCEL, 70, 80 } };
		for (int[] touch : touches) {
			main.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], touch[2], 0));
		}
		main.resume();
		assertTrue(Device.idleUntil(() -> log().stream().anyMatch(call -> call.startsWith("util_JniBridge_nifaceCalc(")), 3000));
		// MotionEvent's action values are DOWN 0, UP 1 and MOVE 2. The expected call carries the
		// down at 10,20, the two moves merged into one move at the later 50,60, and the cancel
		// passed on as an up at 70,80.
		assertTrue(log().toString(), log().contains("util_JniBridge_nifaceCalc(0,10,20,2,50,60,1,70,80)"));
	}

	@Test
	public void pauseSuspendsTheGameUntilResumedAndTheKeyguardIsGone() {
		newLog();
		main.pause();
		waitForStop();
		assertTrue(log().toString(), log().containsAll(Arrays.asList("mlib_scn_SceneMng_nscmPause()", "mlib_snd_SndMng_nsmSndAllPause(1)")));
		KeyguardManager keyguard = main.get().getSystemService(KeyguardManager.class);
		// While the keyguard restricts input, a resume must not restart the game.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		newLog();
		main.resume();
		// The first 300 ms let the resume's own work settle before the frame count is taken; the
		// next 700 ms must then add no frame.
		Device.idleUntil(() -> false, 300);
		int frames = Engine.frames();
		Device.idleUntil(() -> false, 700);
		assertEquals(frames, Engine.frames());
		assertFalse(log().contains("mlib_scn_SceneMng_nscmResume()"));
		shadowOf(keyguard).setinRestrictedInputMode(false);
		assertTrue(runsFrames());
		assertTrue(log().contains("mlib_scn_SceneMng_nscmResume()"));
	}

	@Test
	public void backKeyGoesBackInTheScene() {
		newLog();
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(log().contains("mlib_scn_SceneMng_nscmBackPressed()"));
	}

	@Test
	public void windowFocusLaysTheControllerOutAgain() {
		GameController engine = uk_SystemModule.getInstance().engine;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1, 1);
		// A 1×1 params object lets the test see whether focus handling replaced it.
		engine.getGameLayout().setLayoutParams(params);
		main.windowFocusChanged(false);
		assertNotSame(params, engine.getGameLayout().getLayoutParams());
		// Only the width is compared with the params built for a 640×960 layout.
		assertEquals(engine.createLayoutParams(640, 960, 0, 0, 0, false).width, engine.getGameLayout().getLayoutParams().width);
	}

	@Test
	public void destroyEndsTheSceneThenTheThreadEndsTheEngine() throws Exception {
		newLog();
		main.pause().stop().destroy();
		assertTrue(Device.idleUntil(() -> log().contains("mlib_sys_SysMng_nsysmEnd()"), 3000));
		List<String> log = log();
		// The scene's end must be logged before SysMng's end, which the game thread reaches only
		// after the destroy.
		assertTrue(log.toString(), log.indexOf("util_JniBridge_nscnEnd()") >= 0 && log.indexOf("util_JniBridge_nscnEnd()") < log.indexOf("mlib_sys_SysMng_nsysmEnd()"));
	}

	@Test
	public void glOutOfMemoryShowsOneDialogAtATimeUntilItsOk() {
		String title = "描画エラーが発生しました";
		// The dialog shows once, and frames keep running while it is up without raising a second
		// dialog for the same error.
		Engine.setGlError(1285);
		assertTrue(Device.idleUntil(() -> shown(title) == 1, 3000));
		assertTrue(runsFrames());
		assertEquals(1, shown(title));
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertTrue(runsFrames());
		assertEquals(1, shown(title));
		Engine.setGlError(1285);
		// After OK, the same error raised again brings a new dialog, so the count reaches 2.
		assertTrue(Device.idleUntil(() -> shown(title) == 2, 3000));
	}

	@Test
	public void anExceptionInTheLoopEndsItWithADialogWhoseOkPlaysASound() {
		Engine.failNextFrame();
		assertTrue(Device.idleUntil(() -> shown("予期しないエラーが発生しました") == 1, 3000));
		// The loop ends itself after the exception, and SysMng's end is logged before the dialog's
		// OK is tapped.
		assertTrue(Device.idleUntil(() -> log().contains("mlib_sys_SysMng_nsysmEnd()"), 3000));
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertTrue(log().contains("mlib_snd_SndMng_nsmSndReq(617)"));
	}
}
