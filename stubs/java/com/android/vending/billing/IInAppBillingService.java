// Stand-in for the Play billing service interface (IInAppBillingService AIDL), which can't be had here: it answers unpaid (nothing owned, nothing priced, no purchase).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public interface IInAppBillingService extends IInterface {

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	public static class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
		private static final int BILLING_RESPONSE_RESULT_OK = 0;
		private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

		// ストアの中身。空のまま(未購入・価格なし)で、テストだけが自分で入れる
		public static final ArrayList<String> purchaseDataList = new ArrayList<String>();	// 購入記録(JSON)
		public static final ArrayList<String> skuDetailsList = new ArrayList<String>();		// 商品情報(JSON, productId と price)
		public static PendingIntent buyIntent = null;											// 購入画面

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		// Play がないので、接続で得た binder が自前のものでなければこの代わりが答える
		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj != null) {
				IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
				if (iin instanceof IInAppBillingService) {
					return (IInAppBillingService) iin;
				}
			}
			// Unlike the generated AIDL Stub, which gives null for a null binder and wraps any
			// other binder in a proxy to the remote service, this stub answers with a new local
			// Stub, so no call ever reaches Play.
			return new Stub();
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		// 問い合わせた商品のうち、ストアにあるものの情報だけを返す
		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
			ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
			ArrayList<String> details = new ArrayList<String>();
			for (String detail : skuDetailsList) {
				try {
					if (skus != null && skus.contains(new JSONObject(detail).getString("productId"))) {
						details.add(detail);
					}
				} catch (JSONException e) {
				}
			}
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
			bundle.putStringArrayList("DETAILS_LIST", details);
			return bundle;
		}

		// 購入画面がない(Play がない)場合は購入できない
		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
			Bundle bundle = new Bundle();
			if (buyIntent == null) {
				bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
			} else {
				bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
				bundle.putParcelable("BUY_INTENT", buyIntent);
			}
			return bundle;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
			// Only INAPP_PURCHASE_DATA_LIST is filled here; the billing service also returns the
			// item and signature lists beside it, which this stub leaves out.
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchaseDataList));
			return bundle;
		}
	}
}
