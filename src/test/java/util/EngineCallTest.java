/*
 * Tests util.Dialog opened the way the engine opens it, and HeapCheck while the game loop runs.
 * Each button, cancel and dismiss is reported to the engine together with the address given to the
 * Dialog constructor. The Engine is reset after start-up, so reported() holds only the calls made
 * in the test.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.tellenix.ue0245.Device;
import com.tellenix.ue0245.SlotMainActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.Engine;

/** util.Dialog as the engine opens it, and the heap gate and record around the engine's thread, with the game running. */
@RunWith(RobolectricTestRunner.class)
public class EngineCallTest {
	private ActivityController<SlotMainActivity> main;

	@Before
	public void start() throws Exception {
		main = Device.startGame();
		Engine.reset();
	}

	@After
	public void end() {
		Device.end(main);
	}

	/** Opens a dialog as the engine does; the dialog showing. */
	private static AlertDialog open(int address, String positive, String negative, boolean cancelable) {
		// show posts the dialog, and idling the looper makes it appear so that Device.alert can
		// return it.
		new Dialog(address).show("確認", "セーブしますか？", positive, negative, cancelable);
		shadowOf(Looper.getMainLooper()).idle();
		return Device.alert();
	}

	@Test
	public void dialogReportsEachButtonTheCancelAndTheDismissWithItsAddress() {
		AlertDialog dialog = open(7, "はい", "いいえ", true);
		assertEquals("確認", shadowOf(dialog).getTitle().toString());
		assertEquals("セーブしますか？", shadowOf(dialog).getMessage().toString());
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		open(8, "はい", "いいえ", true);
		Device.tap(DialogInterface.BUTTON_NEGATIVE);
		// Dialog 9 cannot be cancelled, so back leaves it showing and only the positive tap closes
		// it.
		open(9, "OK", null, false).onBackPressed();
		assertTrue(Device.alert() != null);
		Device.tap(DialogInterface.BUTTON_POSITIVE);
		// Dialog 10 has no buttons, so back cancels it, and onCancel is reported before onDismiss.
		open(10, null, null, true).onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// Each dialog reports its action and then onDismiss, both with its own address, in the
		// order they were opened.
		assertEquals(Arrays.asList("util_Dialog_onPositiveButton(7)", "util_Dialog_onDismiss(7)",
				"util_Dialog_onNegativeButton(8)", "util_Dialog_onDismiss(8)",
				"util_Dialog_onPositiveButton(9)", "util_Dialog_onDismiss(9)",
				"util_Dialog_onCancel(10)", "util_Dialog_onDismiss(10)"), Engine.reported());
	}

	@Test
	public void heapGateLetsTheEngineLoadAndTheGameLoopRecordsThePeak() throws Exception {
		// HeapCheck's private static smMaxHeapSize is read by reflection. A value above 0 shows
		// that the game loop has recorded a peak.
		Field peak = HeapCheck.class.getDeclaredField("smMaxHeapSize");
		peak.setAccessible(true);
		assertTrue(Device.idleUntil(() -> {
			try {
				return peak.getLong(null) > 0;
			} catch (IllegalAccessException e) {
				return false;
			}
		}, 5000));
		int dialogs = ShadowDialog.getShownDialogs().size();
		// execution returns true and no new dialog appears, so the heap passes the gate.
		assertTrue(HeapCheck.execution(main.get()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}
}
