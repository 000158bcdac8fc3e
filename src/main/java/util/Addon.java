/*
 * Runs in-app purchases of add-on items through the Play billing service (API version 3) and
 * reports ownership and errors to native code through JniBridge. Addon_Connect binds the service,
 * and the connected callback stores the binder in the static billingservice. That callback then
 * runs the owned-purchase query, which reports each owned item to native and records it as a bit
 * in PurchaseConfirmation_Box. AddonConnecting is the repeated driver: it handles a pending
 * restore request, then takes the item index picked on the native side, checks ownership for a
 * confirmation dialog, queries item details and launches the buy flow. The purchase result comes
 * back through Addon_Buy_Result, which re-reads ownership, and billing failures become Japanese
 * dialogs via SetMessage_Addon_ErrorDialog.
 */
package util;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.tellenix.ue0245.SlotMainActivity;

import debug.LOG;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *
 * 起動時の処理
 * 
 * ①課金サーバーへ接続
 * ②ユーザーが過去に課金している情報を取得
 * 
 * 課金処理
 * 
 * ①使用済課金処理確認通信
 * ②商品情報取得
 * ③購入処理
 * ④使用済課金処理確認通信
 * 
 *
 *
 */

//課金クラス
public final class Addon {

	// ////////////////////////////
	//永続フラグ
	// ////////////////////////////
	//購入済みアイテムのビットフラグ
	private final static int ADDON_ITEM_0 = 1, ADDON_ITEM_1 = 0x00000010, ADDON_ITEM_2 = 0x00000100, ADDON_ITEM_3 = 0x00001000, ADDON_ITEM_4 = 0x00010000, ADDON_ITEM_5 = 0x00100000,ADDON_ITEM_6 = 0x01000000;

	// //////////////////////////////////////////
	//テスト用アイテムID　リリース時不必要
	// ///////////////////////////////////////

	//購入アイテム通番
	private final static Integer ITEM_SAVE = 0;
	private final static Integer ITEM_WAIT_CUT = 1;
	private final static Integer ITEM_SETTEI = 2;
	private final static Integer ITEM_AUTO = 3;
	private final static Integer ITEM_FORCE = 4;
	private final static Integer ITEM_OKAIDOKU = 5;
	/**
	 * Count of item indices; bounds the index loops and range checks below and matches the six
	 * entries of ADDON_ITEM_NO and AddonID.item_ID.
	 */
	private final static Integer ITEM_MAX = 6;

	final static String[] item_ID_debug = { "mexicotest_addon_001","mexicotest_addon_002","mexicotest_addon_003","mexicotest_addon_004","mexicotest_addon_005","mexicotest_addon_008" };//TODO:ここ消す

	// //////////////////////////////////////
	//定数
	// //////////////////////////////////////

	// レスポンスコード
	private static final int BILLING_RESPONSE_RESULT_OK = 0; //成功;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1; //ユーザーがキャンセルした
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3; //決済サーバーが選択したAPIバージョンをサポートしていないときに返される
	private static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4; //要求した商品は、決済サーバーで購入できない
	private static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5; //アプリが決済サーバーの契約外に存在する商品のタイプに振りったときや、入力に不備があったときに返される
	private static final int BILLING_RESPONSE_RESULT_ERROR = 6; //決済サーバーにて、Fatal errorが発生
	private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7; //すでに商品を購入済みなので購入出来ない
	private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8; //すでに購入が取り消されているので消費出来ない
	private static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2; //決済サーバーにアクセス出来ない(ネットワークなど)時に返される

	// //////////////////////////////////////
	//  課金AddonDialog IDタグ
	// //////////////////////////////////////

	private final static int eError_State_BuyConnect = 1;
	/**
	 * These values go to native code through JniBridge.responseErrorCode; RestoreConnect is sent
	 * when a restore is pending but no network is connected.
	 */
	private final static int eError_State_RestoreConnect = 2;
	private final static int eError_State_UserCancel = 3;
	private final static int eError_State_RestoreEnd = 4;
	private final static int eError_State_Purchased = 5;
	private final static int eError_State_RestoreErr = 6;

	// ///////////////////////////////////////
	//変数関連
	// //////////////////////////////////////

	private static int dialog_chk = -1;//押されたアドオンボタンの識別

	private static boolean IsDialog_OK = true;

	//課金接続
	static boolean IsConnect_OK = false;

	//既存課金リクエスト
	private static boolean isRequestInfo = false;

	/**
	 * Only ever OR-ed with ADDON_ITEM_NO bits in Addon_UserReq_GetInfo and never cleared, so it
	 * accumulates every item seen as owned during this object's life.
	 */
	int PurchaseConfirmation_Box = 0; //購入済みアイテムのビット集合

	/**
	 * Static and set only by the connection callbacks: null until the service binds and again
	 * after it disconnects, and every billing call here goes through it.
	 */
	static IInAppBillingService billingservice = null;

	final String security_key = "HanabiAddonDeveloperPayload"; //developerPayloadに当てる文字列

	public ServiceConnection serviceconnection = null;

	private boolean mIsAddonBuy = false;

	private boolean isNotConnectAddon = true;//未接続時の読み込みがまだかどうかのフラグ

	public boolean isConnectAddon = true;

	/**
	 * Indexed by item number, so entry i is the bit for AddonID.item_ID[i]; ADDON_ITEM_6 is not
	 * included, giving six entries to match ITEM_MAX.
	 */
	private final int[] ADDON_ITEM_NO = new int[] { ADDON_ITEM_0, ADDON_ITEM_1, ADDON_ITEM_2, ADDON_ITEM_3, ADDON_ITEM_4, ADDON_ITEM_5 };

	//購入済みチェック
	final int BIT_ITEM_EXCLUDE_OKAIDOU = 0x00011111;//OKAIDOKU以外
	/**
	 * Same bit as ADDON_ITEM_5, the flag of item ITEM_OKAIDOKU, while the mask above covers the
	 * bits of items 0 through 4.
	 */
	final int BIT_ITEM_OKAIDOU = 0x00100000;//OKAIDOKUのみ

	// ////////////////////////////////////////
	//
	//        Function
	//
	// ////////////////////////////////////////

	public Addon() {
	}

	//アイテム購入
	private void Addon_ItemBuy(int item_index) {

		Bundle buyIntentBundle = null;
		int responsecode = -1;

		// The developer payload passed here is the string Addon_UserReq_GetInfo later requires
		// before it counts a purchase as owned.
		try {

			//課金プログラムにインテント発行

			buyIntentBundle = billingservice.getBuyIntent(
					3,
					SlotMainActivity.smInstance.getPackageName(),
					getAddonID(item_index),
					"inapp",
					security_key);
			responsecode = buyIntentBundle.getInt("RESPONSE_CODE");
		} catch (RemoteException e) {
			LOG.StackTrace(e);
		}

		// If getBuyIntent threw, responsecode stays -1 and reaches the default case of the error
		// dialog, the connection-error text.
		if (responsecode == 0) {

			PendingIntent pendinginent =
					(PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");

			try {
				// Launching with mRequestCode is what lets Addon_Buy_Result recognise this flow's
				// result; the empty fill-in Intent and zero flags change nothing.
				SlotMainActivity.smInstance.startIntentSenderForResult(
						pendinginent.getIntentSender(),
						SlotMainActivity.smInstance.mRequestCode,
						new Intent(),
						Integer.valueOf(0).intValue(),
						Integer.valueOf(0).intValue(),
						Integer.valueOf(0).intValue());

			} catch (IntentSender.SendIntentException e) {
				LOG.StackTrace(e);
			}

		} else {
			SetMessage_Addon_ErrorDialog(responsecode, false);
		}
	}

	//購入前確認
	private boolean Addon_ItemDetail(int item_index) {

		ArrayList<String> skuList = new ArrayList<String>();

		skuList.add(getAddonID(item_index));

		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

		Bundle skuDetails_bundle;

		int response = -1;

		try {

			skuDetails_bundle = billingservice.getSkuDetails(
					3,
					SlotMainActivity.smInstance.getPackageName(),
					"inapp",
					querySkus);

			response = skuDetails_bundle.getInt("RESPONSE_CODE");

		} catch (RemoteException e) {
			// A remote failure returns false without a dialog, and AddonConnecting then reports
			// BuyConnect to native.
			LOG.StackTrace(e);
			return false;
		}

		if (response == 0)
		{

			ArrayList<String> details_List = skuDetails_bundle.getStringArrayList("DETAILS_LIST");
			for (String thisResponse : details_List)
			{
				JSONObject object;

				try {
					object = new JSONObject(thisResponse);

					// The first entry that parses ends the check, and the result is then only
					// whether a network is connected; the parsed object is not read. An empty
					// list, or one where no entry parses, returns false.
					return isNetworkConnectCheak();
				} catch (JSONException e) {
					LOG.StackTrace(e);
					LOG.E("Addon","item Info Acq error");
				}
			}
		} else {
			SetMessage_Addon_ErrorDialog(response, false);
		}
		return false;
	}

	//購入確認ダイアログの判定
	private boolean Addon_PurchaseConfirmation(int item_index) {
		// Ownership bits are refreshed first, so the decision uses the latest purchase list; 2
		// survives only when all five items 0 to 4 are owned and OKAIDOKU is not.
		boolean isActive = true;
		int select_dialogbox = 2;

		//購入確認
		Addon_UserReq_GetInfo();

		LOG.D("Addon", "item_index " + item_index);

		// Example: box 0x00100001 (item 0 and OKAIDOKU owned) with index 2 masks to 0x00000001,
		// which differs from the mask, so the choice becomes 0; the OKAIDOKU bit then makes it 1.
		if (ITEM_SAVE <= item_index && item_index <= ITEM_FORCE) {

			if ((PurchaseConfirmation_Box & BIT_ITEM_EXCLUDE_OKAIDOU) != (BIT_ITEM_EXCLUDE_OKAIDOU)) {

				select_dialogbox = 0;

			}

			if ((PurchaseConfirmation_Box & BIT_ITEM_OKAIDOU) == (BIT_ITEM_OKAIDOU)) {

				select_dialogbox = 1;

			}

		} else if (item_index == ITEM_OKAIDOKU) {

			// For OKAIDOKU itself, owning all five items keeps 2; otherwise the choice is 1 if
			// OKAIDOKU is already owned and 0 if not.
			if ((PurchaseConfirmation_Box & BIT_ITEM_EXCLUDE_OKAIDOU) != (BIT_ITEM_EXCLUDE_OKAIDOU)) {
				//OKAIDOKU購入済みかどうかで決める
				select_dialogbox = (PurchaseConfirmation_Box & BIT_ITEM_OKAIDOU) == (BIT_ITEM_OKAIDOU) ? 1 : 0;
			}

		} else {

			select_dialogbox = 0;

		}

		// Any nonzero choice hands a confirmation dialog to native and returns false, which stops
		// AddonConnecting before details are queried or a purchase starts.
		if (select_dialogbox != 0) {

			JniBridge.PurchaseConfirmationDialog(select_dialogbox);
			isActive = false;

		}

		return isActive;

	}

	//次回接続処理で購入済み情報を取得するよう予約
	public static void Addon_Request_User_Infomation() {

		// AddonConnecting clears this after its next connected pass, so the request is serviced at
		// most once.
		isRequestInfo = true;
	}

	//購入済みチェック
	final void Addon_UserReq_GetInfo() {

		int response = -1;//課金の受信状態を見る

		Bundle ownedItems_bundle = null;

		try {

			// A null continuation token asks for the first page of owned in-app purchases, and
			// only that page is read.
			ownedItems_bundle = billingservice.getPurchases(
					3,
					SlotMainActivity.smInstance.getPackageName(),
					"inapp",
					null);

			response = ownedItems_bundle.getInt("RESPONSE_CODE");

		} catch (RemoteException e) {
			LOG.StackTrace(e);
			response = -1;
			LOG.E("Addon", "Addon_UserRequest_False");
		}

		if (response == 0) {

			ArrayList<String> ownedSkus = ownedItems_bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

			for (int i = 0; i < ITEM_MAX; i++) {
			}

			//購入済み内容確認
			for (int k = 0; k < ownedSkus.size(); k++) {

				String data = ownedSkus.get(k);

				JSONObject object = null;

				try {
					object = new JSONObject(data);
				} catch (JSONException e) {
					LOG.StackTrace(e);
				}

				try {
					for (int i = 0; i < ITEM_MAX; i++) {

						// A purchase counts only if its package, a purchaseState of "0", the
						// payload sent by Addon_ItemBuy and the product ID of index i all match;
						// each match goes to native and sets its bit.
						if (object.getString("packageName").equals(SlotMainActivity.smInstance.getPackageName())
								&& object.getString("purchaseState").equals("0")
								&& object.getString("developerPayload").equals(security_key)
								&& object.getString("productId").equals(getAddonID(i))) {

							//購入済課金処理

							JniBridge.getAddonID(i, 1, true);
							PurchaseConfirmation_Box |= ADDON_ITEM_NO[i];

						}
					}

				} catch (JSONException e) {
					LOG.StackTrace(e);
				}
			}

			//リクエスト時は復元完了を通知
			if (isRequestInfo) {
				// When called from AddonConnecting's restore branch the flag is still true here,
				// since it is cleared only afterwards, so the restore-complete code reaches
				// native.
				JniBridge.responseErrorCode(eError_State_RestoreEnd);
			}
		} else {

			// A failed query shows a dialog only for a requested restore; at startup it stays
			// silent apart from logging a remote failure.
			if (isRequestInfo) {

				SetMessage_Addon_ErrorDialog(response, false);

			}
		}
	}

	/**
	 * Returns one item's price as an integer built from the digits of its price string, or 0 when
	 * the remote call fails or returns a non-zero code.
	 */
	static public int InAppGetProductPrice(int item_select)
	{
		int price = 0;

		ArrayList<String> skuList = new ArrayList<String>();

		skuList.add(getAddonID(item_select));

		Bundle querySkus = new Bundle();

		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

		Bundle skuDetails_bundle;

		try {

			skuDetails_bundle = billingservice.getSkuDetails(
					3,
					SlotMainActivity.smInstance.getPackageName(),
					"inapp",
					querySkus);

			int response = skuDetails_bundle.getInt("RESPONSE_CODE");

			if (response != 0) {
				return 0;
			}

		} catch (RemoteException e) {
			LOG.StackTrace(e);
			return 0;
		}

		// With several entries the last one parsed wins; a JSON error stops the loop and keeps the
		// price found so far.
		ArrayList<String> details_List = skuDetails_bundle.getStringArrayList("DETAILS_LIST");

		//検索リスト
		for (String thisResponse : details_List) {

			JSONObject object;

			try {
				object = new JSONObject(thisResponse);

				LOG.D("Addon", "Addon_ItemDetail price = " + object.getString("price"));

				String str_price = object.getString("price");

				// Every non-digit is dropped, so "¥1,200" becomes "1200" and then 1200.
				str_price = str_price.replaceAll("[^0-9]", "");

				int iprice = Integer.parseInt(str_price);

				price = iprice;

				LOG.D("Addon", "item_price= " + price);

			} catch (JSONException e) {
				LOG.StackTrace(e);
				LOG.E("Addon","item Info Acq error");
				break;
			}
		}

		return price;
	}

	/**
	 * Reflects whether the service is currently bound, as tracked by the connection callbacks.
	 */
	static public boolean InAppGetProductState()
	{
		LOG.I("Addon", "IsConnect_OK:" + IsConnect_OK);
		return IsConnect_OK;
	}

	/**
	 * Indexes AddonID.item_ID directly, so item_select must lie from 0 to 5.
	 */
	static private String getAddonID(int item_select) {
		return AddonID.item_ID[item_select];
	}

	private boolean isNetworkConnectCheak() {
		ConnectivityManager manager = (ConnectivityManager) SlotMainActivity.smInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
		// False when there is no active network, otherwise that network's connected state.
		return manager.getActiveNetworkInfo() != null ? manager.getActiveNetworkInfo().isConnected() : false;
	}

	//ライフサイクル
	//接続
	public final void Addon_Connect() {

		// The callbacks arrive after bindService returns; the connected one also triggers the
		// first ownership query.
		serviceconnection = new ServiceConnection() {

			//サービスが切れた場合のコールバック
			@Override
			public void onServiceDisconnected(ComponentName componentname) {

				billingservice = null;
				IsConnect_OK = false;
				LOG.I("Addon", "unsuccess");
			}

			//サービスが繋がった場合のコールバック
			@Override
			public void onServiceConnected(ComponentName componentname, IBinder ibinder) {

				billingservice = IInAppBillingService.Stub.asInterface(ibinder);
				IsConnect_OK = true;
				LOG.I("Addon", "success");
				//課金プログラムと接続成功したので、情報取得
				Addon_UserReq_GetInfo();
			}
		};

		try {
			//課金プログラム(Play Store)

			Intent service_intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			// サービスのインテントはパッケージ指定が必要(API 21以降)
			service_intent.setPackage("com.android.vending");

			// Flag value 1 is Context.BIND_AUTO_CREATE.
			boolean bindResult = SlotMainActivity.smInstance.bindService(service_intent, serviceconnection, 1);

			LOG.I("Addon", "bindResult " + bindResult);
		} catch (NullPointerException ex) {
			// A NullPointerException during binding is only logged; nothing else changes here.
			LOG.StackTrace(ex);
		}
	}

	/**
	 * The restore request is handled before a new purchase so ownership bits are current; the flag
	 * is cleared whether or not the restore ran.
	 */
	public final void AddonConnecting() {

		if (IsConnect_OK) {
			if (isRequestInfo) {

				if (isNetworkConnectCheak()) {
					Addon_UserReq_GetInfo();
				} else {
					JniBridge.responseErrorCode(eError_State_RestoreConnect);
				}
			}

			isRequestInfo = false;

			boolean button_press = false;//ボタン押下検知

			// Index of the add-on picked on the native side; only values 0 to 5 start the purchase
			// flow.
			int addonbilling = JniBridge.addonbilling();
			if (addonbilling >= 0 && addonbilling < ITEM_MAX) {
				mIsAddonBuy = true;
				dialog_chk = addonbilling;
				button_press = Addon_PurchaseConfirmation(dialog_chk);
			}

			// button_press is true only when no confirmation dialog was needed, so the purchase
			// continues only then.
			if (0 <= dialog_chk && dialog_chk < ITEM_MAX && mIsAddonBuy && button_press) {

				LOG.D("Addon", "購入処理開始  選択番号:" + dialog_chk);

				button_press = Addon_ItemDetail(dialog_chk);

				LOG.D("Addon", "ItemDetail_Get " + button_press);

				if (button_press) {

					Addon_ItemBuy(dialog_chk);

				} else {
					LOG.E("Addon","情報取得失敗:" + button_press);
					//ネイティブに失敗通知
					JniBridge.responseErrorCode(eError_State_BuyConnect);
				}
				// Both are reset whatever the outcome, so each pick is handled at most once.
				mIsAddonBuy = false;
				dialog_chk = -1;
			}
		} else {

			// While unbound, native receives getAddonID(0, 0, false) once per Addon instance.
			if (isNotConnectAddon) {
				LOG.D("Addon", "IsConnect_Fail Load_Data_Addon");
				JniBridge.getAddonID(0, 0, false);
				isNotConnectAddon = false;
			}
		}
	}

	//購入結果の受信
	public final void Addon_Buy_Result(int requestCode, int resultCode, Intent data)
	{
		// Only results with this request code and data are checked; a missing RESPONSE_CODE extra
		// reads as 0 (OK), and passing true selects the purchase-dialog wording for already-owned.
		if (requestCode == SlotMainActivity.smInstance.mRequestCode && data != null) {

			int response = data.getIntExtra("RESPONSE_CODE", 0);

			if (response != BILLING_RESPONSE_RESULT_OK) {

				SetMessage_Addon_ErrorDialog(response, true);

			}
		}
		//内部情報更新+Buy完了通知
		Addon_UserReq_GetInfo();
		// Ownership is re-read and native told the purchase finished on every call, including
		// cancels and errors.
		JniBridge.setPurchased(true);
	}

	//Error
	public final void SetMessage_Addon_ErrorDialog(int response, boolean misPurchaseDialog)
	{
		String str_title = "";
		String str_message = "";

		// -1 from a failed remote call and any unlisted code take the default connection-error
		// text.
		switch (response) {
			case BILLING_RESPONSE_RESULT_OK://TODO:完了状態
				break;
			case BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE://TODO:ネット切断
				str_title = "通信エラー";
				str_message = "通信に失敗しました。電波の良い所で再度実行していただけますようにお願いいたします。";
				break;
			case BILLING_RESPONSE_RESULT_USER_CANCELED://TODO:キャンセル
				str_title = "確認";
				str_message = "キャンセルしました。";
				break;
			case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
				str_title = "確認";
				str_message = "既に購入済みです。";
				break;
			case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
				str_title = "接続エラー";
				str_message = "決算システムとの接続に失敗しました";
				break;
			case BILLING_RESPONSE_RESULT_ERROR:
				str_title = "通信エラー";
				str_message = "通信に失敗しました。電波の良い所で再度実行していただけますようにお願いいたします。";
				break;
			case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE://TODO:GooglePlayストアをインストールしていない
				str_title = "接続エラー";
				str_message = "決算システムとの接続に失敗しました。インストールされているGooglePlayストアのバージョンを最新にして、再度確認をお願い致します。";
				break;
			case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED://TODO:すでに購入済み
				if (misPurchaseDialog) {
					str_title = "購入エラー";
					str_message = "時間をおいてから、電波状態の良い所で再度確認をお願いいたします。";
				} else {
					str_title = "確認";
					str_message = "既に購入済みです。";
				}
				break;
			case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
			default:
				str_title = "接続エラー";
				str_message = "決算システムとの接続に失敗しました";
				break;
		}

		// Only the OK case leaves the message as the initial literal, so it alone shows no dialog.
		if (str_message != "") {

			SlotMainActivity.smInstance.Addon_ErrorDialog(str_title, str_message);
		}
	}
}
