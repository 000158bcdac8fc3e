/*
 * Robolectric tests that launch SlotMainActivity through Device, sign it and wait for refreshed()
 * before checking the controller kept in uk_SystemModule. Each case is shaped by the static
 * answers seeded in NetworkManager and the files stored through FileStore before or during the
 * launch. Save data is a string of the session code and two numbers under uksave.dat, uksaveA.dat
 * or uksaveB.dat. Item records are DataSlot objects under reserveitem<n> and decideitem<n>. end()
 * ends main after every test.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.tellenix.ue0245.Device;
import com.tellenix.ue0245.SlotMainActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import lordetro.uk_SystemController;
import lordetro.uk_SystemModule;
import sns.lib.net.NetworkManager;
import sns.lib.net.api.ErrorResult;
import sns.lib.net.api.ItemSlot;
import sns.lib.net.api.UrlEntry;
import util.DataSlot;

/** The controller's start-up chain, its branches and error answers, its save files and item records. */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest {
	/**
	 * Set by Device.prepare or taken from the started activity; every FileStore call in a test
	 * goes through it.
	 */
	private Application app;
	private ActivityController<SlotMainActivity> main;

	@After
	public void end() throws Exception {
		Device.end(main);
	}

	/** A signed launch, with what the test stored or seeded before it. */
	private void launch() throws Exception {
		main = Device.launch();
		Device.sign(main.get());
	}

	/** True once the chain's refresh() has resumed the launcher and it started the download. */
	private boolean refreshed() {
		// peekNextStartedActivity does not consume the activity, so a later getNextStartedActivity
		// or startChild still finds it.
		return shadowOf(main.get()).peekNextStartedActivity() != null && !uk_SystemModule.getInstance().active;
	}

	private static GameController engine() {
		return uk_SystemModule.getInstance().engine;
	}

	private static AlertDialog alert(String button) {
		AlertDialog alert = Device.alert();
		// Returns the current alert only when its positive button shows the given text, so
		// idleUntil can wait for one particular dialog.
		return alert != null && button.equals(alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()) ? alert : null;
	}

	@Test
	public void withoutAnAppCodeTheChainSkipsTheUrlCheck() throws Exception {
		app = Device.prepare(80, 1L << 30);
		launch();
		assertTrue(Device.idleUntil(this::refreshed, 10000));
		// Consumes the first started activity so the second wait only succeeds on what the new
		// controller's chain starts.
		shadowOf(main.get()).getNextStartedActivity();
		// The empty third argument, unlike the ue0245 launch, is what makes this controller's
		// chain run without the save check and leaves its URL entries null.
		GameController controller = new GameController(main.get(), "ue0245", "", engine().localSystem);
		assertTrue(Device.idleUntil(this::refreshed, 10000));
		assertFalse(controller.networkManager.isSaveCheckRequired());
		assertNull(controller.networkManager.getUrlEntries());
	}

	@Test
	public void anEmptyUrlListLeavesTheDownloadNothingToFetch() throws Exception {
		app = Device.prepare(80, 1L << 30);
		// An empty array, not null: the download screen still starts and asks for a location, and
		// the resource list has length 0.
		NetworkManager.urls = new UrlEntry[0];
		launch();
		assertTrue(Device.idleUntil(this::refreshed, 10000));
		// the download screen takes the list as it starts, then asks where to keep the files
		assertNotNull(Device.startChild(main));
		assertNotNull(Device.alert());
		assertEquals(0, engine().getResourceList().length);
	}

	@Test
	public void theSaveCheckIsSentUnlessSavedDataWasCheckedAlready() throws Exception {
		app = Device.prepare(80, 1L << 30);
		// A save whose first field is the current session code counts as checked, so
		// requestSaveCheck releases active at once.
		FileStore.saveObject(app, NetworkManager.playSessionCode + ",2,3", "uksaveA.dat");
		launch();
		assertTrue(Device.idleUntil(this::refreshed, 10000));
		uk_SystemModule.getInstance().active = true;
		engine().requestSaveCheck();
		assertFalse(uk_SystemModule.getInstance().active);
		// without saved data the check is asked of the server again
		FileStore.delete(app, "uksaveA.dat");
		// Called after the delete so the next check finds no saved data and asks the server.
		engine().loadSaveData();
		uk_SystemModule.getInstance().active = true;
		engine().requestSaveCheck();
		assertTrue(uk_SystemModule.getInstance().active);
		// 6000 is the save check's request id; active clears only once that answer arrives.
		assertEquals(6000, engine().pendingRequestId);
		assertTrue(Device.idleUntil(() -> !uk_SystemModule.getInstance().active, 5000));
	}

	@Test
	public void saveFilesAlternateAndTheNewestIsLoaded() throws Exception {
		app = Device.prepare(80, 1L << 30);
		// With both a single uksave.dat and an A file, the load takes uksave.dat: load code 3 and
		// session 7.
		FileStore.saveObject(app, "7,2,3", "uksave.dat");
		FileStore.saveObject(app, "8,2,4", "uksaveA.dat");
		launch();
		assertTrue(Device.idleUntil(this::refreshed, 10000));
		// the single file comes first; the server took the player from it
		assertEquals(3, uk_SystemController.getLoadCode());
		assertEquals(7, NetworkManager.playSessionCode);
		// The first save moves the single file's data to A and removes uksave.dat; the next save
		// goes to B, so writes alternate between A and B.
		uk_SystemController.LordetroDataSave();
		assertNull(FileStore.loadString(app, "uksave.dat"));
		assertEquals("7,2,3", FileStore.loadString(app, "uksaveA.dat"));
		NetworkManager.playSessionCode = 9;
		uk_SystemController.LordetroDataSave();
		assertEquals("9,2,3", FileStore.loadString(app, "uksaveB.dat"));
		assertEquals("9,2,3", engine().loadSaveData());
		assertEquals(2, uk_SystemController.getLoadCode());
		File fileA = new File(app.getFilesDir(), "uksaveA.dat");
		// Making A 5000 ms newer than B switches the load to A with load code 1.
		fileA.setLastModified(new File(app.getFilesDir(), "uksaveB.dat").lastModified() + 5000);
		assertEquals("7,2,3", engine().loadSaveData());
		assertEquals(1, uk_SystemController.getLoadCode());
		// After A is rewritten it is newest again, yet B is loaded with code 2, so A's new content
		// is not taken as a save.
		FileStore.saveObject(app, "", "uksaveA.dat");
		assertEquals("9,2,3", engine().loadSaveData());
		assertEquals(2, uk_SystemController.getLoadCode());
	}

	@Test
	public void itemRecordsGoFromReserveToDecideAndAreClearedOnceUsed() throws Exception {
		main = Device.startGame();
		app = main.get().getApplication();
		ItemSlot item = new ItemSlot();
		item.itemId = 7;
		item.itemCount = 2;
		NetworkManager.items = new ItemSlot[] { item };
		DataSlot reserved = new DataSlot();
		// The one DataSlot is reused; each saveObject writes its values at that moment, so slot n
		// holds paramA 7+n and param1 n.
		for (int slot = 0; slot < 4; slot++) {
			reserved.paramA = 7 + slot;
			reserved.param1 = slot;
			FileStore.saveObject(app, reserved, "reserveitem" + slot);
		}
		// An error answer for request 3003, the decide, makes the decide fail and show the alert
		// that ends the app.
		NetworkManager.errors.put(3003, new ErrorResult("通信エラー", "通信できませんでした。", false));
		// no decide record: the reserve is sent, then the decide, which fails
		uk_SystemController.CheckUsedItem();
		// The reserve, 3002, is pending at once; the decide follows it and fails.
		assertEquals(3002, engine().pendingRequestId);
		assertTrue(Device.idleUntil(() -> alert("アプリ終了") != null, 5000));
		for (int slot = 0; slot < 4; slot++) {
			DataSlot decided = (DataSlot) FileStore.loadObject(app, "decideitem" + slot);
			assertEquals(7 + slot, decided.paramA);
			assertEquals(slot, decided.param1);
			assertNull(FileStore.loadObject(app, "reserveitem" + slot));
		}
		// The count is unchanged: the reserve moved the records but used nothing up.
		assertEquals(2, NetworkManager.items[0].itemCount);
		// the app is closed there; started again, it sends the decide again, which uses up what was reserved
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		Device.end(main);
		main = Device.launch();
		Device.sign(main.get());
		assertTrue(Device.idleUntil(this::refreshed, 10000));
		// The new launch's child activity has to start and finish before CheckUsedItem runs again.
		assertTrue(Device.finishChild(main, Device.startChild(main), 20000));
		uk_SystemController.CheckUsedItem();
		assertTrue(Device.idleUntil(() -> FileStore.loadObject(app, "decideitem3") == null, 5000));
		assertNull(FileStore.loadObject(app, "decideitem0"));
		// Resending the decide uses one item, 2 to 1, and removes the decide records.
		assertEquals(1, NetworkManager.items[0].itemCount);
		// with a decide record left, the decide is sent before any reserve
		FileStore.saveObject(app, reserved, "decideitem2");
		FileStore.saveObject(app, reserved, "reserveitem0");
		uk_SystemController.CheckUsedItem();
		// With decideitem2 present the decide, 3003, is pending first; when it clears,
		// reserveitem0 is gone and no decideitem0 is left.
		assertEquals(3003, engine().pendingRequestId);
		assertTrue(Device.idleUntil(() -> FileStore.loadObject(app, "decideitem2") == null, 5000));
		assertNull(FileStore.loadObject(app, "reserveitem0"));
		assertNull(FileStore.loadObject(app, "decideitem0"));
	}
}
