/*
 * Robolectric tests of the debug build's screens. startDebugBuild turns on debugMode, clears the
 * module's kept debug view and starts a full game through Device.startGame, then keeps DebugRoot
 * and its container of panels. The tests click controls and check what the Engine recorded,
 * through notes and assertLast, or they time the game loop with framesPerPass, which compares
 * Engine.loop() counters. Panels are reached by index as children of panels, and child 8 is the
 * menu list; open taps a menu row. end() destroys the activity, restores debugMode and clears the
 * answer lists of six natives so they do not reach the next test.
 */
package com.tellenix.ue0245;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.dialog.GameController;
import debug.Debug;
import debug.DebugRoot;
import debug.Lib.CustomListView;
import debug.Lib.TextListData;
import debug.sub.DebugDir;
import debug.sub.DebugDispNameList;
import debug.sub.DebugSelect;
import lordetro.uk_SystemController;
import lordetro.uk_SystemModule;
import sns.lib.net.config.DebugSettings;
import stub.Engine;

/**
 * A debug build's screens: DebugRoot with its panels, uk_DebugView, the direction window and the
 * controller's overlay, each opened where the game opens it, each control seen at the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {
	/**
	 * Native names: the Engine answers the first six with lists set here, and records the calls
	 * that notes and assertLast read.
	 */
	private static final String SOUND_IDS = "mlib_snd_SndMng_nsmGetIDList";
	private static final String DRAW_LIST = "mlib_draw_DrawMng_ndmGetDebugList";
	private static final String DEBUG_PARAMETERS = "lordetro_ukJniBridge_nscnGetDebugParameter";
	private static final String EVALUATIONS = "lordetro_ukJniBridge_EvaluationGet";
	private static final String CONTROLS = "lordetro_ukJniBridge_ControlCodeGet";
	private static final String PLAY_DATA = "lordetro_ukJniBridge_nscnGetPlayData";
	/**
	 * Only read through notes; no answer list is ever set for it, so end() leaves it out.
	 */
	private static final String DIR_SELECT = "debug_sub_DebugDir_dispatchSelectItem";

	private ActivityController<SlotMainActivity> main;
	private DebugRoot root;
	/**
	 * DebugRoot's child 1, whose children are the panels, indexed by menu row.
	 */
	private ViewGroup panels;

	@Before
	public void startDebugBuild() throws Exception {
		DebugSettings.debugMode = true;
		// the module keeps the debug view of an earlier game; a new process has none
		Field view = uk_SystemModule.class.getDeclaredField("debugView");
		view.setAccessible(true);
		view.set(uk_SystemModule.getInstance(), null);
		// Set before the game starts; the sound test panel later lists exactly these three ids.
		Engine.answerList(SOUND_IDS, new int[] { 617, 3, 42 });
		main = Device.startGame();
		assertNotNull(main);
		root = main.get().mDebugView;
		panels = (ViewGroup) root.getChildAt(1);
	}

	@After
	public void end() {
		// main is null when startGame timed out, since the assertNotNull in @Before fails after
		// the assignment.
		if (main != null) {
			main.pause().stop().destroy();
		}
		// Puts debugMode back to what the build says, so later tests run as the build would.
		DebugSettings.debugMode = BuildConfig.DEBUG;
		// Passing null clears the list answer a test set for that native.
		for (String function : new String[] { SOUND_IDS, DRAW_LIST, DEBUG_PARAMETERS, EVALUATIONS, CONTROLS, PLAY_DATA }) {
			Engine.answerList(function, null);
		}
	}

	@Test
	public void gameStartAddsTheOverlayWhoseSelectToggleShowsTheTopBar() {
		assertNotNull(root.getParent());
		// The view found by 0x6FFF0007 flips the top bar between GONE and VISIBLE on each click.
		View select = root.findViewById(0x6FFF0007);
		assertEquals(View.GONE, root.mTopLayout.getVisibility());
		select.performClick();
		assertEquals(View.VISIBLE, root.mTopLayout.getVisibility());
		select.performClick();
		assertEquals(View.GONE, root.mTopLayout.getVisibility());

		// The toggle's grandparent is the layout that debugSelectVisible hides and shows;
		// idleUntil with a condition already true runs the main looper exactly once before the
		// check.
		View selectLayout = (View) select.getParent().getParent();
		DebugSelect.debugSelectVisible(false);
		Device.idleUntil(() -> true, 0);
		assertEquals(View.GONE, selectLayout.getVisibility());
		DebugSelect.debugSelectVisible(true);
		Device.idleUntil(() -> true, 0);
		assertEquals(View.VISIBLE, selectLayout.getVisibility());
	}

	@Test
	public void mainToggleStopsTheGameRefreshesThePanelsAndOffersTheFiftyGames() {
		// Four ints per layer (layer, image id, alpha value, shown flag); for example 5, 121, 128,
		// 0 becomes LAYER:5 IMG_ID:121 α値:128 非表示.
		Engine.answerList(DRAW_LIST, new int[] { 3, 120, 255, 1, 5, 121, 128, 0 });
		root.findViewById(R.id.debug_root_main_button).performClick();
		assertEquals(View.VISIBLE, panels.getVisibility());
		// With the main panels open no frames run, so 20 passes give a ratio of 0.
		assertEquals(0, framesPerPass(20), 0.1);
		CustomListView layers = list(panels.getChildAt(6));
		assertEquals(2, layers.getAdapter().getCount());
		assertEquals("LAYER:3 IMG_ID:120 α値:255 表示中", ((TextListData) layers.getItem(0)).text);
		assertEquals("LAYER:5 IMG_ID:121 α値:128 非表示", ((TextListData) layers.getItem(1)).text);

		View fifty = root.findViewById(R.id.debug_root_total_num_button);
		assertEquals(View.VISIBLE, ((View) fifty.getParent()).getVisibility());
		// The fifty-games button alternates: the first click sends (1,50) and the second sends
		// (0,50).
		fifty.performClick();
		assertLast("debug_DebugRoot_dispatchData(1,50)");
		fifty.performClick();
		assertLast("debug_DebugRoot_dispatchData(0,50)");

		root.findViewById(R.id.debug_root_main_button).performClick();
		assertEquals(View.GONE, panels.getVisibility());
		assertEquals(View.GONE, ((View) fifty.getParent()).getVisibility());
		// Closing the panels brings back one frame per pass and hides the fifty-games button's
		// layout.
		assertEquals(1, framesPerPass(20), 0.1);
	}

	@Test
	public void pauseLeavesTheGameLoopOnlyItsSound() {
		View pause = root.findViewById(R.id.debug_root_pause_button);
		pause.performClick();
		// The test reads index 2 of the loop counters as the sound count; while paused, 20 passes
		// with no frames must still add at least 20 to it.
		int sounds = Engine.loop()[2];
		assertEquals(0, framesPerPass(20), 0.1);
		assertTrue(Engine.loop()[2] >= sounds + 20);
		pause.performClick();
		assertEquals(1, framesPerPass(20), 0.1);
	}

	@Test
	public void speedSetsTheFramesEachLoopPassRuns() {
		// faster first only changes the label to x2 and the rate stays 1. The first speed click
		// applies it (2 frames per pass). After that each step takes effect at once: two steps
		// reach x8, one more wraps to 1/8, measured over 48 passes (about 6 frames). slower goes
		// back to x8, and the next speed click resets to x1.
		Button slower = root.findViewById(R.id.debug_root_speed_left_button);
		Button speed = root.findViewById(R.id.debug_root_speed_select_button);
		Button faster = root.findViewById(R.id.debug_root_speed_right_button);
		faster.performClick();
		assertEquals(" x2", speed.getText().toString());
		assertEquals(1, framesPerPass(20), 0.1);
		speed.performClick();
		assertEquals(2, framesPerPass(20), 0.2);
		faster.performClick();
		faster.performClick();
		assertEquals(" x8", speed.getText().toString());
		assertEquals(8, framesPerPass(20), 0.5);
		faster.performClick();
		assertEquals("1/8", speed.getText().toString());
		assertEquals(0.125, framesPerPass(48), 0.05);
		slower.performClick();
		assertEquals(" x8", speed.getText().toString());
		speed.performClick();
		assertEquals(" x1", speed.getText().toString());
		assertEquals(1, framesPerPass(20), 0.1);
	}

	@Test
	public void menuOpensEachPanelWhoseReturnButtonComesBack() {
		// Row 1 is skipped because the direction panel opens only once Sdip's flag is checked; the
		// sdip test covers it.
		View menu = panels.getChildAt(8);
		for (int row = 0; row < 8; row++) {
			if (row == 1) {
				continue;
			}
			open(row);
			assertEquals(View.GONE, menu.getVisibility());
			assertEquals(View.VISIBLE, panels.getChildAt(row).getVisibility());
			// Clicking a panel's 0x6FFF0001 view must hide the panel and show the menu again.
			panels.getChildAt(row).findViewById(0x6FFF0001).performClick();
			assertEquals(View.VISIBLE, menu.getVisibility());
			assertEquals(View.GONE, panels.getChildAt(row).getVisibility());
		}
	}

	@Test
	public void sdipSendsItsFlagsAndSelectDirOpensTheDirectionPanel() {
		open(1);
		// Without the flag, tapping row 1 leaves the direction panel hidden.
		assertEquals(View.GONE, panels.getChildAt(1).getVisibility());
		openDirectionPanel();
		assertEquals(View.VISIBLE, panels.getChildAt(1).getVisibility());
		// Sdip sends 40 flags with only the third set: 0,0,1 followed by 37 zeros.
		assertLast("debug_sub_Sdip_dispatchData(0,0,1" + ",0".repeat(37) + ")");
	}

	@Test
	public void directionPanelIsFilledByTheEngineAndSendsTapsStepsAndHeldSteps() {
		// The direction list is filled through DebugDir's statics before the panel opens: three
		// items, with index 2 as the one selected.
		DebugDir.resetList();
		DebugDir.addItem(0, 0, "演出A");
		DebugDir.addItem(1, 3, "終了");
		DebugDir.addItem(2, 0, "演出C");
		DebugDir.moveTabelIndex(2);
		DebugDir.refresh();
		openDirectionPanel();
		ViewGroup dir = (ViewGroup) panels.getChildAt(1);
		CustomListView list = list(dir);
		assertEquals(3, list.getAdapter().getCount());
		list.getAdapter().getView(2, null, list); // the list draws the selected row
		// Child 1 of the panel is the bar: a left button, the selected name, then a right button.
		ViewGroup bar = (ViewGroup) dir.getChildAt(1);
		assertEquals("演出C", ((TextView) bar.getChildAt(1)).getText().toString());

		// A row tap sends (row,0), but the bar keeps sending the selected index 2, with -1 for
		// left and 1 for right.
		tap(list, 1);
		assertLast("debug_sub_DebugDir_dispatchSelectItem(1,0)");
		bar.getChildAt(0).performClick();
		assertLast("debug_sub_DebugDir_dispatchSelectItem(2,-1)");
		View right = bar.getChildAt(2);
		right.performClick();
		assertLast("debug_sub_DebugDir_dispatchSelectItem(2,1)");

		// A long press repeats the right step. The test waits up to 3 s for at least three more
		// calls, then releases with ACTION_UP and waits 600 ms for any step in flight. It then
		// checks that the count stays flat over another 600 ms.
		int calls = notes(DIR_SELECT).size();
		right.performLongClick();
		assertTrue(Device.idleUntil(() -> notes(DIR_SELECT).size() >= calls + 3, 3000));
		right.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Device.idleUntil(() -> false, 600);
		int held = notes(DIR_SELECT).size();
		Device.idleUntil(() -> false, 600);
		assertEquals(held, notes(DIR_SELECT).size());
		assertLast("debug_sub_DebugDir_dispatchSelectItem(2,1)");
	}

	@Test
	public void lampForceAndMaxCheckSendTheTappedRow() {
		// Indexed by row minus 2, so rows 2, 4 and 7 give DebugLamp, DebugForce and DebugMaxChk.
		String[] names = { "DebugLamp", "DebugSoundTest", "DebugForce", "DebugProd", "DrawLayerList", "DebugMaxChk" };
		for (int row : new int[] { 2, 4, 7 }) {
			open(row);
			ViewGroup panel = (ViewGroup) panels.getChildAt(row);
			CustomListView list = list(panel);
			tap(list, 3);
			assertLast("debug_sub_" + names[row - 2] + "_dispatchData(3)");
			// The tapped row's text must also appear in the panel's selection line.
			assertEquals(((TextListData) list.getItem(3)).text, selection(panel).getText());
			panel.findViewById(0x6FFF0001).performClick();
		}
	}

	@Test
	public void soundTestListsTheSoundIdsPlaysTheTappedOneAndSetsVolumes() {
		open(3);
		ViewGroup panel = (ViewGroup) panels.getChildAt(3);
		CustomListView list = list(panel);
		assertEquals(3, list.getAdapter().getCount());
		// Ids are padded to four digits, so 617 shows as 0617 and 42 as 0042.
		assertEquals("id : 0617", ((TextListData) list.getItem(0)).text);
		tap(list, 2);
		assertLast("debug_sub_DebugSoundTest_playSound(42)");
		assertEquals("id : 0042", selection(panel).getText().toString());

		// all does not look inside ListViews, so these are only the panel's seek bars, in layout
		// order; channel n is set to 40+n and sent as (n,40+n).
		List<SeekBar> volumes = all(panel, SeekBar.class);
		for (int channel = 0; channel < 3; channel++) {
			volumes.get(channel).setProgress(40 + channel);
			assertLast("debug_sub_DebugSoundTest_dispatchVolume(" + channel + "," + (40 + channel) + ")");
		}
	}

	@Test
	public void productionPanelSendsTheChosenProductionWithItsFourValues() {
		open(5);
		ViewGroup panel = (ViewGroup) panels.getChildAt(5);
		// Buttons in layout order, with confirm last; after row 3 is tapped, two clicks on button
		// 2, one on button 3 and one on button 8 give the values 2, -1, 0, 1.
		List<Button> buttons = all(panel, Button.class);
		Button confirm = buttons.get(buttons.size() - 1);
		tap(list(panel), 3);
		buttons.get(2).performClick();
		buttons.get(2).performClick();
		buttons.get(3).performClick();
		buttons.get(8).performClick();
		confirm.performClick();
		assertLast("debug_sub_DebugProd_dispatchData(3,2,-1,0,1)");
		// Picking another row sends all four values as 0.
		tap(list(panel), 5);
		confirm.performClick();
		assertLast("debug_sub_DebugProd_dispatchData(5,0,0,0,0)");
	}

	@Test
	public void debugViewShowsTheEngineParameters() {
		// Waits for the first label to show before setting parameters, so the update has a view to
		// fill.
		assertTrue(Device.idleUntil(() -> text(main.get().mViewGroup, "【成立役】") != null, 3000));
		Engine.answerList(DEBUG_PARAMETERS, new int[] { 3, 3, 5, 7, 6, 10, 2, 1, 0, 4, 9, 8 });
		uk_SystemController.requestDebugTextUpdate();
		assertTrue(Device.idleUntil(() -> text(main.get().mViewGroup, "【成立役】押し順リプ2\n【入賞】ベル\n【確率UP券成立回数】5\n"
				+ "【天井まで】7\n【内部ﾓｰﾄﾞ】獣CZ:尻尾\n【残りARTゲーム数】10\n【残りCTストック数】2\n【残りSCTストック数】1\n"
				+ "【RT値】4\n【強チリ回数】9\n【CT中チリリプレイ回数】8") != null, 3000));
		// Only the ninth value changes, from 0 to 2, and the test expects the 【成立役】 line to change
		// with it.
		Engine.answerList(DEBUG_PARAMETERS, new int[] { 3, 3, 5, 7, 6, 10, 2, 1, 2, 4, 9, 8 });
		uk_SystemController.requestDebugTextUpdate();
		assertTrue(Device.idleUntil(() -> text(main.get().mViewGroup, "【成立役】青7\n") != null, 3000));
	}

	@Test
	public void directionWindowShowsTheDirectionTheEngineSets() {
		// The direction setters are static; the window text is built from the three name tables at
		// the indexes set.
		main.get().dispDebugString();
		SlotMainActivity.setDirGrpNum(3);
		SlotMainActivity.setMGetDirNoNum(12);
		SlotMainActivity.setTrgState(1);
		SlotMainActivity.setDispStage(2);
		String shown = "演出名：" + DebugDispNameList.DIR_NAME_TBL[3] + "\nNO：12 Trg：" + DebugDispNameList.TRG_NAME_TBL[1]
				+ " Stage:" + DebugDispNameList.STAGE_NAME_TBL[2];
		assertTrue(Device.idleUntil(() -> shown.equals(main.get().mDebugTextView.getText().toString()), 3000));
		// A group number equal to the table's length is past its end; the window must then show
		// entry 0.
		SlotMainActivity.setDirGrpNum(DebugDispNameList.DIR_NAME_TBL.length);
		assertTrue(Device.idleUntil(() -> main.get().mDebugTextView.getText().toString()
				.startsWith("演出名：" + DebugDispNameList.DIR_NAME_TBL[0]), 3000));
	}

	@Test
	public void controllerOverlayShowsDirectionsEvaluationsControlsAndPlayData() throws Exception {
		// read where the controller builds it; ViewLayoutTask adds it to the game views on attaching
		Field debug = GameController.class.getDeclaredField("debug");
		// debug is private in GameController, so it is read by reflection from the module's
		// engine.
		debug.setAccessible(true);
		View game = ((Debug) debug.get(uk_SystemModule.getInstance().engine)).getLayout();
		uk_SystemController.AddDirection(7);
		Device.idleUntil(() -> true, 0);
		assertNotNull(text(game, "達成演出 No:7"));

		// 36 evaluation slots, shown 1-based, so index 2 holding 5 reads 評価:3  数値:5 and index 30
		// reads 評価:31.
		int[] evaluations = new int[36];
		evaluations[2] = 5;
		evaluations[30] = 9;
		Engine.answerList(EVALUATIONS, evaluations);
		uk_SystemController.ReqSendEvaluation();
		Device.idleUntil(() -> true, 0);
		TextView evaluation = text(game, "評価:3  数値:5");
		assertNotNull(evaluation);
		// Slots 3 and 31 must sit under different parent views.
		assertTrue(text(game, "評価:31  数値:9").getParent() != evaluation.getParent());

		// 63 control slots; index 5 must show as 制御:6, and index 62 is set as well.
		int[] controls = new int[63];
		controls[5] = 1;
		controls[62] = 1;
		Engine.answerList(CONTROLS, controls);
		uk_SystemController.ReqSendControl(0);
		Device.idleUntil(() -> true, 0);
		assertNotNull(text(game, "制御:6"));

		Engine.answerList(PLAY_DATA, new int[] { 4, 0, 8 });
		// the play data goes with the next sync, which shows it
		uk_SystemController.GetGameMode();
		Device.idleUntil(() -> true, 0);
		assertNotNull(text(game, "履歴:3  数値:8"));
		// Once the play data shows, the earlier direction, evaluation and control lines must be
		// gone.
		assertEquals(null, text(game, "制御:6"));
		assertEquals(null, text(game, "評価:3  数値:5"));
		assertEquals(null, text(game, "達成演出 No:7"));
	}

	@Test
	public void aSettlementWithTheSettingOutOfRangeShowsTheDebugNotice() {
		GameController gc = uk_SystemModule.getInstance().engine;
		// Opens the interrupt dialog, taps its item 0 and lets the answer and a further second run
		// before reading the info dialog.
		uk_SystemController.OpenInterruptDialog();
		InGame.idle(0);
		InGame.tap(InGame.get(gc, "interruptDialog"), 0);
		InGame.answer();
		InGame.idle(1000);
		// the engine's setting is 0 here
		assertEquals("設定値異常検出：「0」", InGame.text(InGame.<Dialog>get(gc, "infoDialog")));
	}

	/** Taps the menu row, as a player does once the debug screen is open. */
	private void open(int row) {
		tap(list(panels.getChildAt(8)), row);
	}

	/** Checks Sdip's "Select Dir", which lets the menu open the direction panel, and opens it. */
	private void openDirectionPanel() {
		open(0);
		ViewGroup sdip = (ViewGroup) panels.getChildAt(0);
		ListView flags = list(sdip);
		View row = flags.getAdapter().getView(2, null, flags); // as the list draws the row
		all(row, CheckBox.class).get(0).performClick();
		// The return click brings the menu back, so row 1 can be tapped.
		sdip.findViewById(0x6FFF0001).performClick();
		open(1);
	}

	/** The engine's notes of this native, oldest first. */
	private static List<String> notes(String function) {
		// Matching the name plus "(" keeps a native from matching another whose name merely starts
		// with it.
		return Engine.reported().stream().filter(call -> call.startsWith(function + "(")).collect(Collectors.toList());
	}

	/** Checks the last note of the call's native is this call, e.g. "debug_DebugRoot_dispatchData(1,50)". */
	private static void assertLast(String call) {
		// The native's name is the text before the first "("; when it has no notes the call is
		// compared with null and fails.
		List<String> notes = notes(call.substring(0, call.indexOf('(')));
		assertEquals(call, notes.isEmpty() ? null : notes.get(notes.size() - 1));
	}

	/** The game loop's frames per pass over the next passes, as the engine counts them. */
	private static double framesPerPass(int passes) {
		// Idles 50 ms first so a change just made takes hold. Then index 0 is read as passes and
		// index 1 as frames; for example, 40 frames over 20 passes gives 2.0.
		Device.idleUntil(() -> false, 50);
		int[] from = Engine.loop();
		// The assert fails if the passes do not come within 5 s, so the division below never
		// divides by zero.
		assertTrue(Device.idleUntil(() -> Engine.loop()[0] >= from[0] + passes, 5000));
		int[] to = Engine.loop();
		return (double) (to[1] - from[1]) / (to[0] - from[0]);
	}

	private static void tap(ListView list, int row) {
		// Clicks with no view, using the row as both position and id.
		list.performItemClick(null, row, row);
	}

	private static CustomListView list(View panel) {
		// The first CustomListView in depth-first order.
		return all(panel, CustomListView.class).get(0);
	}

	/** A list panel's selection line, at the top of its header. */
	private static TextView selection(ViewGroup panel) {
		return (TextView) ((ViewGroup) panel.getChildAt(1)).getChildAt(0);
	}

	/** The text view under root whose text starts with the given text, or null. */
	private static TextView text(View root, String start) {
		// Depth-first, and the first match wins; a prefix match finds a multi-line text by its
		// opening words.
		for (TextView view : all(root, TextView.class)) {
			if (view.getText().toString().startsWith(start)) {
				return view;
			}
		}
		return null;
	}

	private static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		// Does not descend into ListViews, so list rows are left out and are reached only through
		// the adapter.
		if (root instanceof ViewGroup && !(root instanceof ListView)) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
