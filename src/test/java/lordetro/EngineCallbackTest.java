/*
 * Tests the uk_SystemController calls the engine makes into Java during play, and what they change
 * in GameController, NetworkManager, the files, the notification and the views. play() launches at
 * battery 80, downloads, attaches the views and keeps the GameController; @After closes the
 * InGame. Engine answers are set with answer or answerList before each call. The save-file test
 * builds a fresh InGame for each case and closes it itself.
 */
package lordetro;

import static com.tellenix.ue0245.InGame.idle;
import static com.tellenix.ue0245.InGame.shows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.tellenix.ue0245.Device;
import com.tellenix.ue0245.InGame;
import com.tellenix.ue0245.R;

import app.dialog.FileStore;
import app.dialog.GameController;
import app.dialog.SegmentDisplay;
import sns.lib.net.NetworkManager;
import stub.Engine;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineCallbackTest {
	private InGame game;
	private GameController gc;

	@After
	public void end() {
		game.close();
	}

	private void play() throws Exception {
		game = new InGame(80).launch().play().attach();
		gc = game.game();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void theStartLoadsTheNewerSaveFileElseTheSingleOneElseTheClearData() throws Exception {
		// Each row gives the contents of uksaveA.dat, uksaveB.dat and uksave.dat, with null
		// meaning no file. GetPlaySessionCode reports the first number of the file that was
		// loaded, and 444 comes from ukclear.dat when no save file is present.
		String[][] files = { { "111,2,3", "222,2,4", null }, { "", "222,2,4", null }, { "111,2,3", null, "333,2,5" }, { null, null, null } };
		// Traced: in row 0, B is a minute older, so A (111) loads with code 1. In row 1, A is
		// empty, so B (222) loads with code 2. In row 2, uksave.dat (333) loads with code 3. In
		// row 3 the clear data loads with code 0.
		int[] loadCodes = { 1, 2, 3, 0 };
		int[] codes = { 111, 222, 333, 444 };
		for (int i = 0; i < files.length; i++) {
			game = new InGame(80);
			FileStore.saveObject(app(), "444,2,6", "ukclear.dat");
			String[] names = { "uksaveA.dat", "uksaveB.dat", "uksave.dat" };
			for (int f = 0; f < 3; f++) {
				FileStore.delete(app(), names[f]);
				if (files[i][f] != null) {
					FileStore.saveObject(app(), files[i][f], names[f]);
				}
			}
			// Setting B one minute back makes A the newer of the two. Where no B file exists,
			// setLastModified just returns false.
			new File(app().getFilesDir(), "uksaveB.dat").setLastModified(System.currentTimeMillis() - 60000);
			game.launch();
			// answer waits until the launch's network check and the main looper are quiet, so the
			// save load has already run.
			InGame.answer();
			assertEquals("case " + i, loadCodes[i], uk_SystemController.getLoadCode());
			assertEquals("case " + i, codes[i], uk_SystemController.GetPlaySessionCode());
			if (i == 2) {
				// Saving in row 2 removes uksave.dat and puts the load code back to 0.
				uk_SystemController.LordetroDataSave();
				assertNull(FileStore.loadObject(app(), "uksave.dat"));
				assertEquals(0, uk_SystemController.getLoadCode());
			}
			game.close();
		}
	}

	@Test
	public void addDirectionKeepsEachIdOnceInDirectionDat() throws Exception {
		play();
		uk_SystemController.AddDirection(5);
		uk_SystemController.AddDirection(5);
		uk_SystemController.AddDirection(9);
		// The second AddDirection(5) adds nothing, and the ids keep the order they were first
		// added.
		assertEquals(Arrays.asList(5, 9), FileStore.loadObject(app(), "direction.dat"));
		assertArrayEquals(new int[] { 5, 9 }, gc.getDirections());
	}

	@Test
	public void controlCodesAndEvaluationsGoToTheServerAsPlayData() throws Exception {
		play();
		// The ControlCodeGet list has 63 flags. The entry sent is [1, 1, 3, 11]: flags 2 and 10
		// appear as 3 and 11, one above their index, and flag 62 does not appear.
		int[] controls = new int[63];
		controls[2] = 1;
		controls[10] = 1;
		controls[62] = 1;
		Engine.answerList("lordetro_ukJniBridge_ControlCodeGet", controls);
		uk_SystemController.ReqSendControl(1);
		assertArrayEquals(new int[] { 1, 1, 3, 11 }, NetworkManager.playData.get(0));
		assertFalse("input waits for the result", gc.isEnable);
		int[] evaluations = new int[36];
		evaluations[0] = 5;
		evaluations[35] = 7;
		Engine.answerList("lordetro_ukJniBridge_EvaluationGet", evaluations);
		uk_SystemController.ReqSendEvaluation();
		// The 36 evaluations arrive as a 37-element entry led by 2, so evaluation i sits at i + 1:
		// the 5 at index 1 and the 7 at index 36.
		int[] sent = NetworkManager.playData.get(1);
		assertEquals(37, sent.length);
		assertEquals(2, sent[0]);
		assertEquals(5, sent[1]);
		assertEquals(7, sent[36]);
		assertTrue(gc.isEnable);
		// Once the evaluations are sent, input is enabled again and uksaveA.dat has been written.
		assertNotNull(FileStore.loadString(app(), "uksaveA.dat"));
	}

	@Test
	public void setGameModeChoosesThePlayAndTheEventCallbacksFollowIt() throws Exception {
		play();
		// With no event, SetGameMode(1) posts an alert. Confirming it leaves the game in mode 2.
		uk_SystemController.SetGameMode(1);
		idle(0);
		assertEquals("参加できるイベントはありません。", shadowOf(Device.alert()).getTitle());
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, NetworkManager.gameMode);
		assertEquals(0, uk_SystemController.isCalledHomeAppli());
		// With eventState 1 and a maximum of 3, no plays have been used, so events are enabled and
		// SetGameMode(1) gives mode 1.
		NetworkManager.eventState = 1;
		NetworkManager.eventMaxCount = 3;
		assertTrue(uk_SystemController.isEventEnabled());
		uk_SystemController.SetGameMode(1);
		assertEquals(1, NetworkManager.gameMode);
		assertEquals(1, uk_SystemController.isCalledHomeAppli());
		NetworkManager.eventState = 0;
		// Querying isCalledHomeAppli after eventState is cleared also puts gameMode back to 2, as
		// the next assertion shows.
		assertEquals("event over: back to normal play", 0, uk_SystemController.isCalledHomeAppli());
		assertEquals(2, NetworkManager.gameMode);
		// While isSaveData is true, SetGameMode(1) keeps event mode even though the event is over.
		uk_SystemController.isSaveData(true);
		uk_SystemController.SetGameMode(1);
		assertEquals("a saved event play goes on", 1, NetworkManager.gameMode);
		uk_SystemController.isSaveData(false);
		uk_SystemController.SetGameMode(0);
		assertEquals(2, NetworkManager.gameMode);
		NetworkManager.eventState = 1;
		// eventCount equals eventMaxCount, so no plays are left. With the home app installed,
		// SetGameMode(1) starts it with mode 7.
		NetworkManager.eventCount = 3;
		game.installHomeApp();
		uk_SystemController.SetGameMode(1);
		assertEquals("no plays left: the home app's event page", 7, game.homeAppMode());
	}

	private static String notificationText() {
		// The custom view of notification 0 is inflated into a new FrameLayout so the text of
		// R.id.text can be read.
		Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		View view = notification.contentView.apply(app(), new FrameLayout(app()));
		return ((TextView) view.findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void getGameModeReportsThePlayOnTheNotificationAndSyncs() throws Exception {
		play();
		assertEquals("アプリ起動中です", notificationText());
		// Calling GetGameMode also rewrites the notification text, here to the normal-play text
		// for mode 0.
		assertEquals(0, uk_SystemController.GetGameMode());
		assertEquals("通常プレイ中です", notificationText());
		// Reset clears the recorded calls, so the GameResume check only sees calls made by the
		// sync this GetGameMode started.
		Engine.reset();
		InGame.answer();
		assertTrue("6002 answered: the game resumes", Engine.reported().contains("lordetro_ukJniBridge_nscnGameResume()"));
		NetworkManager.gameMode = 1;
		assertEquals(1, uk_SystemController.GetGameMode());
		assertEquals("イベントプレイ中です", notificationText());
		NetworkManager.gameMode = 3;
		// Mode 3 is reported as -1.
		assertEquals(-1, uk_SystemController.GetGameMode());
	}

	@Test
	public void dataPanelShowsTheEngineCountsOnUpdate() throws Exception {
		play();
		SegmentDisplay panel = gc.dataPanel;
		assertSame(gc.getGameLayout(), panel.getLayout().getParent());
		// Row 0 shows the coin count and row 1 the max-game count, with index 0 as the ones digit.
		// 123 puts 3 at [0][0] and 1 at [0][2], and 4567 puts 4 at [1][3].
		ImageView[][] counters = InGame.get(panel, "pairDigitViewsA");
		Engine.answer("lordetro_ukJniBridge_nscnGetCoinNum", 123);
		Engine.answer("lordetro_ukJniBridge_nscnGetMaxGame", 4567);
		uk_SystemController.UpdateDataPanel();
		idle(0);
		assertTrue(shows(counters[0][0].getBackground(), "dp_seg_3"));
		assertTrue(shows(counters[0][2].getBackground(), "dp_seg_1"));
		// Digit places above the number's highest digit get no background rather than a zero
		// image.
		assertNull(counters[0][3].getBackground());
		assertTrue(shows(counters[1][3].getBackground(), "dp_seg_4"));
		Engine.answer("lordetro_ukJniBridge_nscnGetMaxGame", 20000);
		uk_SystemController.MaxGameCount();
		idle(0);
		assertTrue(shows(counters[1][4].getBackground(), "dp_seg_2"));
		// 20000 from MaxGameCount puts 2 at [1][4]. Its inner zeros, such as the ones digit, do
		// show the zero image.
		assertTrue(shows(counters[1][0].getBackground(), "dp_seg_0"));
	}

	@Test
	public void telopBlinksWhileItsFlagIsSet() throws Exception {
		play();
		View banner = gc.telop.getLayout();
		ImageView text = ((ImageView[]) InGame.get(gc.telop, "images"))[0];
		assertEquals(View.INVISIBLE, banner.getVisibility());
		uk_SystemController.setTelopDrawFlg(true);
		idle(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		int alpha = text.getImageAlpha();
		int drawn = drawn(text);
		// The test waits up to 2000 ms for the alpha to change. The middle pixel must change as
		// well, which shows that the pulse reaches the drawing.
		Device.idleUntil(() -> text.getImageAlpha() != alpha, 2000);
		assertNotEquals(alpha, text.getImageAlpha());
		assertNotEquals("the pulse is seen", drawn, drawn(text));
		uk_SystemController.setTelopDrawFlg(false);
		idle(0);
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	/** The pixel drawn at the view's middle. */
	private static int drawn(View view) {
		// The view must be laid out with a non-zero size, or createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	@Test
	public void removeMenubarDetachesTheGameViewsAndAddMenubarPutsThemBack() throws Exception {
		play();
		uk_SystemController.RemoveMenubar();
		// Detaching happens after a posted step, so the test waits up to 3000 ms for mViewGroup to
		// be empty before it checks.
		Device.idleUntil(() -> game.main.get().mViewGroup.getChildCount() == 0, 3000);
		assertEquals(0, game.main.get().mViewGroup.getChildCount());
		game.attach();
		assertSame(gc.getGameLayout(), game.main.get().mViewGroup.getChildAt(0));
		// After re-attaching, the game layout is mViewGroup's first child and still holds the data
		// panel.
		assertSame(gc.getGameLayout(), gc.dataPanel.getLayout().getParent());
	}
}
