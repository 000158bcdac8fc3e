/*
 * Drives the in-game item window under Robolectric. Setup seeds NetworkManager.items with seven
 * slots, then launches, plays and attaches the game. It opens the menu bar, taps its item button
 * and answers the pending request, so GameController.getItemView() returns the open ItemView.
 * Tests choose rows through its ListView and check the chosen slots (SetItem, SetSelect), the
 * tabs, the OK, Cancel and Shop buttons, and the stored records. Engine records each native call
 * as a string and supplies the canned answers the tests set.
 */
package util;

import static com.tellenix.ue0245.InGame.idle;
import static com.tellenix.ue0245.InGame.shows;
import static org.junit.Assert.*;

import android.os.Process;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import com.tellenix.ue0245.InGame;

import app.dialog.FileStore;
import app.dialog.GameController;
import model.ItemData;
import model.ItemEntry;
import sns.lib.net.NetworkManager;
import sns.lib.net.api.ItemSlot;
import stub.Engine;

@RunWith(RobolectricTestRunner.class)
public class ItemViewTest {
	private InGame game;
	private GameController gc;
	private ItemView view;
	private ListView list;

	/**
	 * Other ids derive from id: userItemId is id + 100 and key equals id, so item 11 later reports
	 * 111 as its user id. Every slot starts with itemCount 2, so a use shows as a drop to 1. The
	 * flag and description append the id, which keeps rows apart in assertions.
	 */
	private static ItemSlot item(int id, int type, int category, String param, int useLimit) {
		ItemSlot item = new ItemSlot();
		item.itemId = id;
		item.userItemId = id + 100;
		item.key = id;
		item.itemTypes = new int[] { type };
		item.itemCategory = category;
		item.itemParam = param;
		item.paramNum = 1;
		item.useLimit = useLimit;
		item.expireDate = 20300101;
		item.itemCount = 2;
		item.flag = "券" + id;
		item.itemDescription = "説明" + id;
		item.iconUrl = InGame.url("icon").toString();
		return item;
	}

	@Before
	public void openItemView() throws Exception {
		game = new InGame(80);
		// Categories run 16, 16, 13, 15, 15, 15, 10. Only item 13 has useLimit 0, and item 14 has
		// the type 1100 that the payout-cap test expects to stay usable.
		NetworkManager.items = new ItemSlot[] { item(11, 1357001, 16, "3,1,2", -1), item(12, 1357002, 16, "4,1,2,300", -1),
				item(13, 1357001, 13, "5,1,2", 0), item(14, 1100, 15, "", -1), item(15, 1101, 15, "", -1), item(16, 1357003, 15, "500", -1),
				item(17, 1357002, 10, "6,1,2", -1) };
		game.launch().play().attach();
		gc = game.game();
		MenuBarView bar = InGame.get(gc, "menuBarView");
		// The menu is opened first, and each idle(1000) lets posted UI work and delays finish
		// before the next tap.
		bar.menuButton.performClick();
		idle(1000);
		bar.item.performClick();
		// InGame.answer() replies to the request the item tap leaves pending; without it
		// getItemView() has nothing to return.
		InGame.answer();
		idle(1000);
		view = gc.getItemView();
		// InGame.get reads the named field, here the ItemView's ListView.
		list = InGame.get(view, "list");
	}

	@After
	public void end() {
		game.close();
	}

	/**
	 * getChildAt counts only attached children, so position doubles as child index only while the
	 * list is unscrolled. The id passed is the position as well.
	 */
	private void click(int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		idle(1000);
	}

	/**
	 * Casts the adapter item, so a row of another type fails with ClassCastException.
	 */
	private ItemEntry row(int position) {
		return (ItemEntry) view.getItem(position);
	}

	@Test
	public void groupsListTheirItemsAndARowIsChosenOnePerGroup() {
		// Picking row 0 and then row 1 replaces slot 0 instead of adding, and SetSelect then holds
		// only position 1. Engine.reset() before the repeat click leaves the cancel call as the
		// only report, so the exact list comparison holds.
		assertEquals(2, view.getCount());
		click(0);
		assertSame(row(0), view.SetItem[0]);
		click(1);
		assertSame(row(1), view.SetItem[0]);
		assertTrue(view.SetSelect.contains(1) && view.SetSelect.size() == 1);
		Engine.reset();
		click(1);
		assertEquals("[lordetro_ukJniBridge_nscnCancelButton()]", Engine.reported().toString());
		assertNull(view.SetItem[0]);
		assertTrue(view.SetSelect.isEmpty());
		// With nothing chosen, the Setting button falls back to the btn_use_set background.
		assertTrue(shows(view.Setting.getBackground(), "btn_use_set"));
		// Calls the listener path directly with the Support button. idle(0) runs posted tasks
		// without moving the clock.
		view.onClick(view.Support);
		idle(0);
		assertEquals(2, view.getCount());
		assertEquals(9000, row(0).category);
		click(1);
		assertNull("a row outside its game states cannot be chosen", view.SetItem[1]);
	}

	@Test
	public void rowsThatWouldPassThePayoutCapCannotBeUsed() {
		// GetMaxGame answers 19600. Per the assertion message, item 1100 stays usable up to 19750,
		// so only it may be chosen, and rows 1 and 2 are refused and left unmarked. The ternary
		// turns an empty slot into 0, so a failure reports through the message rather than a
		// NullPointerException.
		Engine.answer("lordetro_ukJniBridge_nscnGetMaxGame", 19600);
		view.onClick(view.Other);
		idle(0);
		assertEquals(3, view.getCount());
		click(0);
		click(1);
		click(2);
		assertEquals("item 1100 is usable up to 19750", 1100, view.SetItem[3] == null ? 0 : view.SetItem[3].typeId);
		assertFalse(row(1).isUsed);
		assertFalse(row(2).isUsed);
		// The refused second row must show text ending with the suffix checked here.
		assertTrue(String.valueOf(((sys.CustomText) list.getChildAt(1).findViewById(com.tellenix.ue0245.R.id.itemtext)).getText()).endsWith("現在は使用できません。"));
	}

	@Test
	public void okReservesThenDecidesTheChosenItemsAndUsesThem() {
		// GetUsedItem answers type 1357001 in the first of four entries, so after use the bar's
		// first UseItem slot shows the icon.
		Engine.answerList("lordetro_ukJniBridge_nscnGetUsedItem", new int[] { 1357001, 0, 0, 0 });
		// The window is captured now because OK removes it; the saved reference later proves it
		// was detached.
		View window = view.mItemView;
		click(0);
		view.onClick(view.Flg);
		idle(0);
		click(1);
		// OK writes reserveitem0 before any answer. Traced for item 11: typeId 1357001, paramA is
		// itemId 11, paramB is userItemId 111, paramC is useLimit -1, paramD is the expiry, and
		// param1 is 3, the first number of "3,1,2".
		view.OK.performClick();
		util.DataSlot reserved = (util.DataSlot) FileStore.loadObject(game.main.get(), "reserveitem0");
		assertEquals(1357001, reserved.typeId);
		assertEquals(11, reserved.paramA);
		assertEquals(111, reserved.paramB);
		assertEquals(-1, reserved.paramC);
		assertEquals(20300101, reserved.paramD);
		assertEquals(3, reserved.param1);
		assertEquals("説明11", ((ItemData) FileStore.loadObject(game.main.get(), "useitem0")).itemDescription);
		// The two answers complete the requests OK left pending. Each chosen item is then reported
		// as type, 1, user id, useLimit, expiry, its three param numbers and 0,0. Item 17 gives
		// 1357002, 1, 117, -1, expiry, 6, 1, 2, 0, 0.
		InGame.answer();
		InGame.answer();
		idle(1000);
		assertTrue(Engine.reported().contains("lordetro_ukJniBridge_nscnItem(1357001,1,111,-1,20300101,3,1,2,0,0)"));
		assertTrue(Engine.reported().contains("lordetro_ukJniBridge_nscnItem(1357002,1,117,-1,20300101,6,1,2,0,0)"));
		// After use, the reserve and decide records are gone, uksaveB.dat exists, and each used
		// slot's count has fallen from 2 to 1.
		assertNull(FileStore.loadObject(game.main.get(), "reserveitem0"));
		assertNull(FileStore.loadObject(game.main.get(), "decideitem0"));
		assertNotNull(FileStore.loadObject(game.main.get(), "uksaveB.dat"));
		assertEquals(1, NetworkManager.items[0].itemCount);
		assertEquals(1, NetworkManager.items[6].itemCount);
		assertNull(window.getParent());
		assertEquals(0, gc.viewMode);
		MenuBarView bar = InGame.get(gc, "menuBarView");
		assertTrue(shows(bar.UseItem[0].getBackground(), "icon"));
		// The use effect hangs on the game layout and is detached once 2100 ms pass.
		View effect = InGame.get(bar, "itemUseLayout");
		assertSame("the flag item's use is played", gc.getGameLayout(), effect.getParent());
		idle(2100);
		assertNull(effect.getParent());
	}

	@Test
	public void cancelClosesTheViewAndShopLeavesForTheHomeApp() {
		// Cancel detaches the window, clears getItemView() and returns viewMode to 0.
		View window = view.mItemView;
		view.Cancel.performClick();
		idle(1000);
		assertNull(window.getParent());
		assertNull(gc.getItemView());
		assertEquals(0, gc.viewMode);
		MenuBarView bar = InGame.get(gc, "menuBarView");
		bar.item.performClick();
		InGame.answer();
		idle(1000);
		view = gc.getItemView();
		// A home app must be installed before Shop. Shop then sets home app mode 2 without killing
		// the process.
		game.installHomeApp();
		view.Shop.performClick();
		idle(1000);
		assertEquals(2, game.homeAppMode());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}
}
