/*
 * Exercises the in-game menu bar. Setup launches and plays the game and reads its menuBarView, and
 * every test attaches the game itself, some after first seeding NetworkManager, Engine or
 * FileStore state. tap() clicks and then idles a second so delayed UI steps finish. The tests
 * follow the menu button's three-state cycle and the auto, item, setting, my page, result and
 * event buttons. They also cover the used-item icons, the event counter digits and the notice
 * marquee. Each checks views and the native calls Engine reports, priming Engine's answers before
 * the tap that reads them.
 */
package util;

import static com.tellenix.ue0245.InGame.idle;
import static com.tellenix.ue0245.InGame.shows;
import static org.junit.Assert.*;

import android.os.Process;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import com.tellenix.ue0245.Device;
import com.tellenix.ue0245.InGame;

import app.dialog.FileStore;
import app.dialog.GameController;
import lordetro.uk_SystemController;
import model.ItemData;
import server.api.data.model.Notice;
import sns.lib.net.NetworkManager;
import stub.Engine;

@RunWith(RobolectricTestRunner.class)
public class MenuBarTest {
	private InGame game;
	private GameController gc;
	private MenuBarView bar;

	@Before
	public void start() throws Exception {
		game = new InGame(80).launch().play();
		gc = game.game();
		bar = InGame.get(gc, "menuBarView");
	}

	@After
	public void end() {
		game.close();
	}

	/**
	 * Every button tap in this class waits 1000 ms, long enough for the delays the tests rely on.
	 */
	private void tap(View button) {
		button.performClick();
		idle(1000);
	}

	@Test
	public void menuButtonOpensTheMainBarThenTheItemBarThenCloses() {
		// MenuMode goes 0, 1, 2, 0 across three taps. Mode 1 shows mainmenu, mode 2 swaps it for
		// itemmenu, and mode 0 hides both.
		game.attach();
		tap(bar.menuButton);
		assertEquals(1, bar.MenuMode);
		assertEquals(View.VISIBLE, bar.mainmenu.getVisibility());
		tap(bar.menuButton);
		assertEquals(2, bar.MenuMode);
		assertEquals(View.VISIBLE, bar.itemmenu.getVisibility());
		assertEquals(View.GONE, bar.mainmenu.getVisibility());
		tap(bar.menuButton);
		assertEquals(0, bar.MenuMode);
		assertEquals(View.GONE, bar.itemmenu.getVisibility());
	}

	@Test
	public void autoSuspendsTheGameAndShowsWhetherAutoPlayIsOn() {
		game.attach();
		tap(bar.menuButton);
		assertFalse(shows(bar.auto.getDrawable(), "btn_men_ico_blu_01_on"));
		// GetAutoMode is answered with 3 before the tap, so the auto tap suspends the game and
		// shows the _on icon. Answering 0 and running CheckAutoMode restores the plain icon once
		// idle(0) runs the posted update.
		Engine.answer("lordetro_ukJniBridge_nscnGetAutoMode", 3);
		tap(bar.auto);
		assertTrue(gc.isGameSuspended);
		assertTrue(Engine.reported().contains("lordetro_ukJniBridge_nscnAuto()"));
		assertTrue(shows(bar.auto.getDrawable(), "btn_men_ico_blu_01_on"));
		Engine.answer("lordetro_ukJniBridge_nscnGetAutoMode", 0);
		uk_SystemController.CheckAutoMode();
		idle(0);
		assertTrue(shows(bar.auto.getDrawable(), "btn_men_ico_blu_01"));
	}

	@Test
	public void itemAsksForTheListThenOpensTheItemView() {
		game.attach();
		tap(bar.menuButton);
		tap(bar.item);
		// The item tap pauses the game and waits for this answer; only then does viewMode become 1
		// with the item view visible on the game layout.
		InGame.answer();
		idle(1000);
		assertEquals(1, gc.viewMode);
		assertTrue(Engine.reported().contains("lordetro_ukJniBridge_nscnGamePause()"));
		ItemView items = gc.getItemView();
		assertSame(gc.getGameLayout(), items.mItemView.getParent());
		assertEquals(View.VISIBLE, items.mItemView.getVisibility());
	}

	@Test
	public void settingLoadsTheEngineSettingASecondLater() {
		game.attach();
		tap(bar.menuButton);
		// Clicked without tap() because tap would idle past the delay. The engine call is absent
		// at 900 ms and present 200 ms later.
		bar.setting.performClick();
		idle(900);
		assertFalse(Engine.reported().contains("lordetro_ukJniBridge_nscnSetting()"));
		idle(200);
		assertTrue(Engine.reported().contains("lordetro_ukJniBridge_nscnSetting()"));
	}

	@Test
	public void myPageAndResultOpenTheHomeAppAndKeepTheGame() {
		game.attach();
		// The home app is installed first. Both my page and result then open it in mode 3, while
		// viewMode stays 0, skipNextClose stays false and the process survives.
		game.installHomeApp();
		tap(bar.menuButton);
		tap(bar.myPage);
		assertEquals(3, game.homeAppMode());
		tap(bar.result);
		assertEquals(3, game.homeAppMode());
		assertEquals(0, gc.viewMode);
		assertFalse(gc.skipNextClose);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void eventOpensTheEventViewInEventPlayAndOkClosesIt() {
		// gameMode 1 selects event play, and two menu taps reach mode 2 where the event button is
		// tapped. The two eventTexts lines become two rows, and eventInfo.message fills eventData.
		NetworkManager.gameMode = 1;
		NetworkManager.eventTexts = new String[] { "1位 100枚", "2位 50枚" };
		NetworkManager.eventInfo = new Notice();
		NetworkManager.eventInfo.message = "春のイベント";
		game.attach();
		tap(bar.menuButton);
		tap(bar.menuButton);
		tap(bar.event);
		EventView view = InGame.get(gc, "eventView");
		assertEquals(2, gc.viewMode);
		assertEquals(View.VISIBLE, view.mEventView.getVisibility());
		assertEquals(2, view.getCount());
		assertEquals("春のイベント", view.eventData.getText().toString());
		View window = view.mEventView;
		// The first ImageButton2 found in the window is the one that closes it.
		tap(InGame.find(window, sys.ImageButton2.class).get(0));
		assertNull(window.getParent());
		assertEquals(0, gc.viewMode);
	}

	@Test
	public void eventTappedTwiceQuicklyOpensTheEventViewOnce() {
		NetworkManager.gameMode = 1;
		NetworkManager.eventTexts = new String[] { "1位 100枚" };
		game.attach();
		tap(bar.menuButton);
		tap(bar.menuButton);
		// The first click gets no idle, so both clicks land before any posted work runs. One
		// visible view with one row (one eventTexts line) shows the second tap added nothing.
		bar.event.performClick();
		tap(bar.event);
		EventView view = InGame.get(gc, "eventView");
		assertEquals(View.VISIBLE, view.mEventView.getVisibility());
		assertEquals(1, view.getCount());
	}

	@Test
	public void usedItemIconShowsItsDescription() {
		ItemData used = new ItemData();
		used.itemType = 1357001;
		used.itemDescription = "ボーナス確率アップ";
		used.iconUrl = InGame.url("icon").toString();
		// Saved before attach so the bar finds useitem0 when it attaches, matching the type
		// GetUsedItem reports in slot 0.
		FileStore.saveObject(game.main.get(), used, "useitem0");
		Engine.answerList("lordetro_ukJniBridge_nscnGetUsedItem", new int[] { 1357001, 0, 0, 0 });
		game.attach();
		assertTrue(shows(bar.UseItem[0].getBackground(), "icon"));
		tap(bar.menuButton);
		tap(bar.menuButton);
		// Clears earlier calls so the contains check sees only what the icon tap reports.
		Engine.reset();
		bar.UseItem[0].performClick();
		idle(0);
		assertEquals("ボーナス確率アップ", InGame.text(bar.ItemDialog));
		assertTrue(bar.ItemDialog.isShowing());
		assertTrue(Engine.reported().contains("lordetro_ukJniBridge_nscnOKButton()"));
	}

	@Test
	public void eventCounterShowsCountOfMaximum() {
		// With eventState 1, count 7 is drawn as two b digits 0 and 7, and maximum 20 as two s
		// digits 2 and 0, each padded to two places.
		NetworkManager.eventState = 1;
		NetworkManager.eventCount = 7;
		NetworkManager.eventMaxCount = 20;
		game.attach();
		idle(0);
		View[] digits = { InGame.get(bar, "front1"), InGame.get(bar, "front2"), InGame.get(bar, "back1"), InGame.get(bar, "back2") };
		assertTrue(shows(digits[0].getBackground(), "menu_eve_num_b_0"));
		assertTrue(shows(digits[1].getBackground(), "menu_eve_num_b_7"));
		assertTrue(shows(digits[2].getBackground(), "menu_eve_num_s_2"));
		assertTrue(shows(digits[3].getBackground(), "menu_eve_num_s_0"));
	}

	@Test
	public void marqueeRunsTheServerNotice() {
		NetworkManager.notice = new Notice();
		NetworkManager.notice.message = "メンテナンスのお知らせ";
		game.attach();
		// Waits up to 2000 ms for the marquee text to appear, then checks that it is scrolling.
		Device.idleUntil(() -> bar.markey.getText().length() > 0, 2000);
		assertEquals("メンテナンスのお知らせ", bar.markey.getText().toString());
		assertTrue(bar.isAnimation);
	}
}
