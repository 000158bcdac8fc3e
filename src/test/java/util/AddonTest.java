/*
 * Tests util.Addon against the lists in IInAppBillingService.Stub, which each test fills and
 * @After clears together with buyIntent. connect() creates an Addon, calls Addon_Connect and idles
 * the looper so the service connection is delivered. The Engine is reset after the game starts, so
 * reported() lists only the calls made in the test. unlocked() joins the recorded getAddonID
 * calls, showing which items the purchases unlocked.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.tellenix.ue0245.Device;
import com.tellenix.ue0245.SlotMainActivity;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.Engine;

/**
 * The add-on purchase against the billing stand-in, with the game running. This build keeps the add-on off
 * (SlotMainActivity.IS_ADDON), so the tests make the Addon that the switched-on build makes at start-up.
 */
@RunWith(RobolectricTestRunner.class)
public class AddonTest {
	/**
	 * A purchase record must carry this developer payload to unlock an item.
	 */
	private static final String PAYLOAD = "HanabiAddonDeveloperPayload";
	private ActivityController<SlotMainActivity> main;
	private Addon addon;

	@Before
	public void start() throws Exception {
		main = Device.startGame();
		Engine.reset();
	}

	@After
	public void end() {
		if (addon != null) {
			addon.serviceconnection.onServiceDisconnected(null); // the billing service goes with the process
		}
		IInAppBillingService.Stub.purchaseDataList.clear();
		IInAppBillingService.Stub.skuDetailsList.clear();
		IInAppBillingService.Stub.buyIntent = null;
		Device.end(main);
	}

	private Addon connect() {
		addon = new Addon();
		addon.Addon_Connect();
		shadowOf(Looper.getMainLooper()).idle();
		return addon;
	}

	/** A purchase record as Play keeps it. */
	private static String purchase(String packageName, String state, String payload, String product) throws Exception {
		return new JSONObject().put("packageName", packageName).put("purchaseState", state)
				.put("developerPayload", payload).put("productId", product).toString();
	}

	private static String unlocked() {
		return Engine.reported().stream().filter(call -> call.startsWith("util_JniBridge_getAddonID")).collect(Collectors.joining(" "));
	}

	@Test
	public void addonSellsAnItemThroughTheBillingServiceAndUnlocksItWhenBought() throws Exception {
		// The price string ¥240 comes back from InAppGetProductPrice(1) as 240.
		IInAppBillingService.Stub.skuDetailsList.add("{\"productId\":\"aztecataiyou_addon_002\",\"price\":\"¥240\"}");
		IInAppBillingService.Stub.buyIntent = PendingIntent.getActivity(main.get(), 0,
				new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE);
		connect();
		assertTrue(Addon.InAppGetProductState());
		assertEquals(240, Addon.InAppGetProductPrice(1));
		// An addonbilling answer of 1 makes AddonConnecting start buying item 1 through buyIntent,
		// using the activity's mRequestCode. The answer goes back to -1 straight away so that
		// later calls do not repeat it.
		Engine.answer("util_JniBridge_addonbilling", 1);
		addon.AddonConnecting();
		Engine.answer("util_JniBridge_addonbilling", -1);
		assertEquals(main.get().mRequestCode, shadowOf(main.get()).getLastIntentSenderRequest().requestCode);
		// A paid record (state 0) with this package, payload and product is in place before the
		// result is delivered. The result then unlocks it as getAddonID(1,1,1) and reports
		// setPurchased(1).
		IInAppBillingService.Stub.purchaseDataList.add(purchase(main.get().getPackageName(), "0", PAYLOAD, "aztecataiyou_addon_002"));
		addon.Addon_Buy_Result(main.get().mRequestCode, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0));
		assertEquals("util_JniBridge_getAddonID(1,1,1)", unlocked());
		assertTrue(Engine.reported().contains("util_JniBridge_setPurchased(1)"));
		// A cancelled result with response code 1 shows the cancel message once the looper runs
		// the posted work.
		addon.Addon_Buy_Result(main.get().mRequestCode, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("キャンセルしました。", shadowOf(Device.alert()).getMessage().toString());
	}

	@Test
	public void onlyThisAppsPaidRecordsWithItsPayloadUnlockItems() throws Exception {
		String app = main.get().getPackageName();
		IInAppBillingService.Stub.purchaseDataList.addAll(Arrays.asList(
				purchase("other.app", "0", PAYLOAD, "aztecataiyou_addon_001"),
				purchase(app, "1", PAYLOAD, "aztecataiyou_addon_002"),
				purchase(app, "0", "other payload", "aztecataiyou_addon_003"),
				purchase(app, "0", PAYLOAD, "mexicotest_addon_004"),
				purchase(app, "0", PAYLOAD, "aztecataiyou_addon_008")));
		connect();
		// Only one getAddonID call results, for the last record. The records from another package,
		// with state 1, with another payload, and for the mexicotest product unlock nothing.
		assertEquals("util_JniBridge_getAddonID(5,1,1)", unlocked());
		// a restore the player asked for ends with a notice; an item the bought set covers asks before selling
		Addon.Addon_Request_User_Infomation();
		Engine.answer("util_JniBridge_addonbilling", 0);
		addon.AddonConnecting();
		Engine.answer("util_JniBridge_addonbilling", -1);
		assertTrue(Engine.reported().contains("util_JniBridge_responseErrorCode(4)"));
		assertTrue(Engine.reported().contains("util_JniBridge_PurchaseConfirmationDialog(1)"));
		assertNull(shadowOf(main.get()).getLastIntentSenderRequest());
	}

	@Test
	public void thisBuildStartsNoAddonAndItsPurchaseResultOnlyResumesTheGame() {
		// With IS_ADDON off no Addon exists, so the product state is false.
		assertNull(SlotMainActivity.smAddonInstance);
		assertFalse(Addon.InAppGetProductState());
		// A purchase result sent to the activity with no Addon does not finish it. The only
		// recorded calls are the scene resume and SndAllPause(0).
		shadowOf(main.get()).callOnActivityResult(main.get().mRequestCode, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		assertFalse(main.get().isFinishing());
		assertEquals("[mlib_scn_SceneMng_nscmResume(), mlib_snd_SndMng_nsmSndAllPause(0)]", Engine.reported().toString());
	}
}
