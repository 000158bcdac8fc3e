/*
 * Robolectric tests of the game controller's dialogs, driven through uk_SystemController calls or
 * an InGame launch. Each test checks the dialog text and title, taps buttons or sends keys, then
 * checks the engine calls that Engine reports, the saved files and whether the process was marked
 * killed. play() starts an attached game and keeps its controller in gc. end() closes game after
 * every test, so every test has to assign it.
 */
package app.dialog;

import static com.tellenix.ue0245.InGame.idle;
import static com.tellenix.ue0245.InGame.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;

import com.tellenix.ue0245.Device;
import com.tellenix.ue0245.InGame;

import lordetro.uk_SystemController;
import lordetro.uk_SystemModule;
import sns.lib.net.NetworkManager;
import stub.Engine;

@RunWith(RobolectricTestRunner.class)
public class ControllerDialogTest {
	/**
	 * Assigned by play() or by the test itself; gc is only set by play() or read through
	 * game.game().
	 */
	private InGame game;
	private GameController gc;

	@After
	public void end() {
		game.close();
	}

	private void play() throws Exception {
		// Built with 80, against the 5 of the low-battery test, so the start goes on without the
		// battery warning.
		game = new InGame(80).launch().play().attach();
		gc = game.game();
	}

	private static boolean killed() {
		// ShadowProcess records the kill instead of ending the test JVM, so the quit paths can be
		// asserted; clearKilledProcesses resets the record between loop rounds.
		return ShadowProcess.wasKilled(Process.myPid());
	}

	@Test
	public void deviceCheckFailureShowsTheSecurityDialogAndOkQuitsWithoutStarting() throws Exception {
		String[] expected = { "USBデバッグがオンになっています。オフにしてから起動して下さい。詳細はダウンロードサイトの説明をご確認下さい。",
				"このプログラムを解析に使用するのはご遠慮願います。" };
		// Round 0 turns ADB on with the robolectric manufacturer; round 1 turns ADB off but
		// reports an unknown manufacturer. Each round must show its own message under the same
		// title.
		for (int check = 0; check < 2; check++) {
			game = new InGame(80);
			Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1 - check);
			ShadowBuild.setManufacturer(check == 0 ? "robolectric" : "unknown");
			game.launch();
			AlertDialog dialog = InGame.shown(expected[check]);
			assertEquals("セキュリティエラー", shadowOf(dialog).getTitle());
			// No request is pending, so the check stops the launch before the controller asks the
			// server for anything.
			assertEquals(0, game.game().pendingRequestId);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle(0);
			assertTrue(killed());
			ShadowProcess.clearKilledProcesses();
			game.close();
		}
	}

	@Test
	public void aWrongPlaySessionCodeShowsTheDataErrorThenWipesAndQuits() throws Exception {
		play();
		// The current code must raise no alert; the direction added next is what the wipe must
		// remove from direction.dat.
		uk_SystemController.CheckPlaySessionCode(uk_SystemController.GetPlaySessionCode());
		idle(0);
		assertNull(Device.alert());
		uk_SystemController.AddDirection(8);
		// playSessionCode + 1 cannot match the current code, so the data error follows.
		uk_SystemController.CheckPlaySessionCode(NetworkManager.playSessionCode + 1);
		idle(0);
		AlertDialog dialog = Device.alert();
		assertEquals("データエラー", shadowOf(dialog).getTitle());
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Engine.reported().contains("lordetro_ukJniBridge_nscnDeleteData()"));
		assertNull(FileStore.loadObject(game.main.get(), "direction.dat"));
		// The wipe removes direction.dat but ukclear.dat stays.
		assertNotNull(FileStore.loadObject(game.main.get(), "ukclear.dat"));
		assertTrue(killed());
	}

	@Test
	public void interruptDialogItemOpensTheItemListAndBackClosesIt() throws Exception {
		play();
		uk_SystemController.OpenInterruptDialog();
		idle(0);
		assertEquals("規定ゲーム数に到達しました", text(gc.interruptDialog));
		// Two buttons: index 0 leads to settlement and index 1 to the item list, as this test and
		// the next show.
		assertEquals(2, InGame.find(gc.interruptDialog.getWindow().getDecorView(), sys.ImageButton2.class).size());
		InGame.tap(gc.interruptDialog, 1);
		assertFalse(gc.interruptDialog.isShowing());
		InGame.answer();
		idle(1000);
		// View mode 1 is the item list; the back press returns to mode 0 and drops the item view.
		assertEquals(1, gc.viewMode);
		assertNotNull(((android.view.View) InGame.get(gc.getItemView(), "mItemView")).getParent());
		uk_SystemController.SendBackPressed();
		idle(1000);
		assertEquals(0, gc.viewMode);
		assertNull(gc.getItemView());
	}

	@Test
	public void settlementShowsTheSettingThenLeavesForTheHomeApp() throws Exception {
		play();
		// The engine reports setting 4, which both the dialog text and NetworkManager.setting must
		// show.
		Engine.answer("lordetro_ukJniBridge_nscnGetSetNum", 4);
		uk_SystemController.AddDirection(3);
		uk_SystemController.OpenInterruptDialog();
		idle(0);
		InGame.tap(gc.interruptDialog, 0);
		InGame.answer();
		idle(1000);
		assertTrue(Engine.reported().contains("lordetro_ukJniBridge_nscnSeisanSend()"));
		assertNull(FileStore.loadObject(game.main.get(), "direction.dat"));
		assertEquals("今回の設定は 「 4 」 でした", text(gc.settlementDialog));
		// the settlement took the game's figures to the server
		assertEquals(4, NetworkManager.setting);
		// Only the direction 3 added above is sent.
		assertArrayEquals(new int[] { 3 }, NetworkManager.directions);
		InGame.tap(gc.settlementDialog, 0);
		idle(1000);
		assertFalse(gc.settlementDialog.isShowing());
		// No notification is posted; the missing home app turns the launch into a download
		// question, and declining it finishes the activity.
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class)).size());
		assertEquals("ホームアプリがインストールされていません。\nダウンロードしますか？", shadowOf(Device.alert()).getMessage());
		Device.tap(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(game.main.get().isFinishing());
	}

	@Test
	public void atThePayoutCapOnlySettlementIsOffered() throws Exception {
		play();
		// At 20000 games the dialog keeps one button, and tapping index 0 goes straight to
		// settlement.
		Engine.answer("lordetro_ukJniBridge_nscnGetMaxGame", 20000);
		uk_SystemController.OpenInterruptDialog();
		idle(0);
		assertEquals("規定ゲーム数の限界2万ゲームに到達しました", text(gc.interruptDialog));
		assertEquals(1, InGame.find(gc.interruptDialog.getWindow().getDecorView(), sys.ImageButton2.class).size());
		InGame.tap(gc.interruptDialog, 0);
		InGame.answer();
		idle(1000);
		assertTrue(gc.settlementDialog.isShowing());
	}

	@Test
	public void checkDialogShowsTheEngineTextAndClosesByItsButtonOrBack() throws Exception {
		play();
		uk_SystemController.OpenCheckDialog("本当に精算しますか？");
		idle(0);
		assertEquals("本当に精算しますか？", text(gc.errorDialog));
		InGame.tap(gc.errorDialog, 0);
		assertFalse(gc.errorDialog.isShowing());
		uk_SystemController.OpenCheckDialog("もう一度");
		idle(0);
		// Clearing the report here proves the cancel call comes from the back key, not from the
		// earlier button close.
		Engine.reset();
		// Only ACTION_DOWN is sent, and it closes the dialog without leaving view mode 0.
		gc.errorDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(0);
		assertFalse(gc.errorDialog.isShowing());
		assertTrue(Engine.reported().contains("lordetro_ukJniBridge_nscnCancelButton()"));
		assertEquals(0, gc.viewMode);
	}

	@Test
	public void noMatchingSaveDataNoticeGoesOnWithTheChosenPlay() throws Exception {
		play();
		// The module stays active while the notice is up; OK releases it and sets gameMode to the
		// chosen 1.
		uk_SystemController.NoMatchSaveData(1);
		idle(0);
		assertTrue(uk_SystemModule.getInstance().active);
		assertEquals("ご注意", shadowOf(Device.alert()).getTitle());
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, NetworkManager.gameMode);
		assertFalse(uk_SystemModule.getInstance().active);
	}

	@Test
	public void lowBatteryAtStartWarnsAndClosesTheGameTenSecondsLater() throws Exception {
		// Launched without play(), so the warning comes during start-up and no next activity is
		// started.
		game = new InGame(5).launch();
		Device.idleUntil(() -> InGame.shown("バッテリー残量低下") != null, 3000);
		AlertDialog dialog = InGame.shown("バッテリー残量低下");
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(game.main.get()).peekNextStartedActivity());
		// The two steps bracket the close: still alive at 9900 ms, closed and killed after 200 ms
		// more.
		idle(9900);
		assertFalse(killed());
		idle(200);
		assertFalse(dialog.isShowing());
		assertTrue(killed());
		// The engine is dropped from the module once the game closes.
		assertNull(uk_SystemModule.getInstance().engine);
	}

	@Test
	public void batteryCheckInPlayPausesWarnsAndCloses() throws Exception {
		play();
		// A sticky broadcast sets the battery to level 8 of scale 100 before BatteryCheck runs;
		// the game is paused before the warning shows.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 8).putExtra(BatteryManager.EXTRA_SCALE, 100));
		idle(0);
		uk_SystemController.BatteryCheck();
		idle(0);
		assertTrue(Engine.reported().contains("lordetro_ukJniBridge_nscnGamePause()"));
		assertEquals("バッテリー残量低下", shadowOf(Device.alert()).getTitle());
		idle(10000);
		assertTrue(killed());
	}
}
