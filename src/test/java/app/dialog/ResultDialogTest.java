/*
 * Robolectric tests of the dialogs the game shows for server answers. Each test sets what
 * NetworkManager will answer next (an error, an answer error or a ResultInfo), drives the game
 * through InGame and Device, and checks the dialog's title and button labels. It then taps a
 * button and checks the effect. On the start-up dialogs, the tap is expected to go on to the
 * ResourceDownload activity. On result dialogs raised mid-game, it is expected to delete data,
 * clear the event, resend, open the site or kill the process.
 */
package app.dialog;

import static com.tellenix.ue0245.InGame.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import com.tellenix.ue0245.Device;
import com.tellenix.ue0245.InGame;
import com.tellenix.ue0245.ResourceDownload;

import lordetro.uk_SystemController;
import net.api.result.dialog.ResultInfo;
import sns.lib.net.NetworkManager;
import sns.lib.net.api.ErrorResult;
import stub.Engine;

@RunWith(RobolectricTestRunner.class)
public class ResultDialogTest {
	/**
	 * The game under test, built with the argument 80 before each test and closed after it.
	 */
	private InGame game;

	@Before
	public void device() throws Exception {
		game = new InGame(80);
	}

	@After
	public void end() {
		game.close();
	}

	/**
	 * Answers the pending request, then peeks at the launcher's next started activity without
	 * consuming it, so a later call still sees the same intent; true only when that intent is for
	 * ResourceDownload.
	 */
	private boolean downloadStarted() {
		InGame.answer();
		Intent next = shadowOf(game.main.get()).peekNextStartedActivity();
		return next != null && ResourceDownload.class.getName().equals(next.getComponent().getClassName());
	}

	/** The server's answer to the engine's next request brings this result. */
	private AlertDialog result(int type, String target, int code) {
		// NetworkManager.result is static, so the next answer carries this ResultInfo; title and
		// body are fixed, and only type, target and code vary by test.
		NetworkManager.result = new ResultInfo(type, "お知らせ", "本文", target, code);
		// GetGameMode sends the request this result comes back on; answer() delivers it, and
		// alert() gives the dialog still showing, or null.
		uk_SystemController.GetGameMode();
		InGame.answer();
		return Device.alert();
	}

	private static String label(AlertDialog dialog, int which) {
		return dialog.getButton(which).getText().toString();
	}

	@Test
	public void anErrorAnswerOffersExitOrRetryAndARetryAnsweredLeavesNoErrorForTheSaveCheck() throws Exception {
		// The error is keyed by 1000 and registered before launch, so the first answer after
		// launch raises it.
		NetworkManager.errors.put(1000, new ErrorResult("通信エラー", "接続できませんでした", true));
		game.launch();
		InGame.answer();
		AlertDialog dialog = Device.alert();
		assertEquals("通信エラー", shadowOf(dialog).getTitle());
		assertEquals("アプリ終了", label(dialog, DialogInterface.BUTTON_POSITIVE));
		assertEquals("リトライ", label(dialog, DialogInterface.BUTTON_NEGATIVE));
		// After the retry the error dialog must close, the download must start and no alert may be
		// left, which shows that the save check run after the retry met no error.
		Device.tap(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertTrue(downloadStarted());
		assertNull(Device.alert());
	}

	@Test
	public void aSaveCheckAnsweredWithAServerErrorHoldsTheStartInItsAlertUntilOk() throws Exception {
		// answerErrors holds the save check's answer; the start must wait in this alert until its
		// OK is tapped.
		NetworkManager.answerErrors.put(6000, new ErrorResult("メンテナンス", "只今メンテナンス中です", true));
		game.launch();
		// This call also answers the pending request, which is what raises the alert read next.
		assertFalse(downloadStarted());
		AlertDialog dialog = Device.alert();
		assertEquals("メンテナンス", shadowOf(dialog).getTitle());
		assertEquals("只今メンテナンス中です", shadowOf(dialog).getMessage());
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		assertTrue(downloadStarted());
	}

	@Test
	public void confirmGoesOnWithTheStartAndAProgressDialogShowsWhileConnecting() throws Exception {
		// Type 7 with an empty target and code 0; the start must wait for the positive button
		// labelled 確認.
		NetworkManager.result = new ResultInfo(7, "確認", "利用規約が更新されました", "", 0);
		game.launch();
		InGame.answer();
		assertEquals("確認", label(Device.alert(), DialogInterface.BUTTON_POSITIVE));
		assertFalse(downloadStarted());
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertTrue(downloadStarted());
		// Every dialog shown so far is scanned: there must be a ProgressDialog, and each one must
		// be closed by now.
		boolean connecting = false;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof ProgressDialog) {
				assertFalse(shown.isShowing());
				connecting = true;
			}
		}
		assertTrue(connecting);
	}

	@Test
	public void siteWithTarget202WipesTheDataThenLeavesForTheHomeApp() throws Exception {
		// The game is played and attached, and a direction is added and saved, so there is data
		// for the 202 result to wipe.
		game.launch().play().attach();
		game.installHomeApp();
		uk_SystemController.AddDirection(5);
		uk_SystemController.LordetroDataSave();
		AlertDialog dialog = result(6, "202", 4);
		assertEquals("サイトへ", label(dialog, DialogInterface.BUTTON_POSITIVE));
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		// The wipe removes direction.dat and uksaveA.dat but keeps ukclear.dat; the home app then
		// gets mode 4, the result's code, and the process is killed.
		assertTrue(Engine.reported().contains("lordetro_ukJniBridge_nscnDeleteData()"));
		assertNull(FileStore.loadObject(game.main.get(), "direction.dat"));
		assertNull(FileStore.loadObject(game.main.get(), "uksaveA.dat"));
		assertNotNull(FileStore.loadObject(game.main.get(), "ukclear.dat"));
		assertEquals(4, game.homeAppMode());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void yesWithTarget204ClearsTheEventRetryResendsAndVersionUpWithoutTheHomeAppOffersTheSite() throws Exception {
		// eventState 1 gives the 204 result an enabled event to clear.
		NetworkManager.eventState = 1;
		game.launch().play().attach();
		AlertDialog dialog = result(8, "204", 0);
		assertEquals("はい", label(dialog, DialogInterface.BUTTON_POSITIVE));
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertFalse(uk_SystemController.isEventEnabled());
		dialog = result(4, "", 0);
		assertEquals("リトライ", label(dialog, DialogInterface.BUTTON_NEUTRAL));
		// Clearing the recorded calls means the GameResume check below can only see the resend
		// made by the retry.
		Engine.reset();
		Device.tap(DialogInterface.BUTTON_NEUTRAL);
		InGame.answer();
		assertTrue("the sync is sent again and answered", Engine.reported().contains("lordetro_ukJniBridge_nscnGameResume()"));
		dialog = result(5, "", 0);
		assertEquals("バージョンアップ", label(dialog, DialogInterface.BUTTON_NEGATIVE));
		Device.tap(DialogInterface.BUTTON_NEGATIVE);
		// installHomeApp is not called in this test, so version-up asks to download the home app;
		// accepting opens serverUrl in an ACTION_VIEW intent and finishes the activity.
		assertEquals("ホームアプリがインストールされていません。\nダウンロードしますか？", shadowOf(Device.alert()).getMessage());
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		Intent site = shadowOf(game.main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals(NetworkManager.serverUrl, site.getDataString());
		assertTrue(game.main.get().isFinishing());
	}

	@Test
	public void itemUseIsSettledWithType2AndExitQuits() throws Exception {
		game.launch().play().attach();
		// The decideitem2 slot must be gone as soon as the type 2 dialog shows, before any button
		// is tapped.
		FileStore.saveObject(game.main.get(), new util.DataSlot(), "decideitem2");
		AlertDialog dialog = result(2, "", 0);
		assertNull(FileStore.loadObject(game.main.get(), "decideitem2"));
		assertEquals("アプリ終了", label(dialog, DialogInterface.BUTTON_POSITIVE));
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Exiting also drops the module's engine.
		assertNull(lordetro.uk_SystemModule.getInstance().engine);
	}
}
