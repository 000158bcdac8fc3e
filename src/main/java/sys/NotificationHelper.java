/*
 * Keeps one ongoing status-bar notification that reopens the owning activity when tapped. The
 * constructor resolves the layout and view ids by name. showNotification builds the builder,
 * content and manager, and must run before showMessage, which edits the text and re-posts under
 * the same id. Dispose cancels the notification and drops the built objects.
 */
package sys;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import app.dialog.GameController;

public final class NotificationHelper {
	private Activity mContext									= null;
	private RemoteViews mRemoteViews 						= null;
	private NotificationManager mNotificationManager 		= null;
	private NotificationCompat.Builder mBuilder 			= null;
	private ApplicationInfo mAppInfo 						= null;
	private Intent mIntent 									= null;
	private PendingIntent mPendingIntent 					= null;
	private int mNotificationId								= 0;
	private int mLayoutId;
	private int mIconId;
	private int mTitleId;
	private int mTextId;
	
	/**
	 * コンストラクタ
	 * @param context						コンテキスト
	 * @param notificationId		ノーティフィケーションID
	 */
	public NotificationHelper(Activity context, int notificationId) {
		mContext = context;
		mNotificationId = notificationId;
		
		// The custom layout is looked up by name: a layout called notification, holding views with
		// the ids icon, title and text.
		mLayoutId = mContext.getResources().getIdentifier("notification", "layout", mContext.getPackageName());
		mIconId = mContext.getResources().getIdentifier("icon", "id", mContext.getPackageName());
		mTitleId = mContext.getResources().getIdentifier("title", "id", mContext.getPackageName());
		mTextId = mContext.getResources().getIdentifier("text", "id", mContext.getPackageName());
	}
	
	/**
	 * 解放.
	 */
	public final void Dispose() {
		GameController.debugLog("Notification Dispose");
		
		if (mNotificationManager != null) {
			mNotificationManager.cancel(mNotificationId);
			mNotificationManager = null;
		}
		if (mRemoteViews != null) {
			mRemoteViews = null;
		}
		if (mBuilder != null) {
			mBuilder = null;
		}
		if (mAppInfo != null) {
			mAppInfo = null;
		}
		if (mPendingIntent != null) {
			mPendingIntent = null;
		}
		if (mIntent != null) {
			mIntent = null;
		}
	}
	
	/**
	 * ノーティフィケーションのテキストを更新.
	 * @param text								テキスト
	 */
	public final void showMessage(String text) {
		// This matches the branch in showNotification: API 11 and up updates the custom view,
		// while older versions update the builder's text.
		if(android.os.Build.VERSION.SDK_INT >= 11) {
			mRemoteViews.setTextViewText(mTextId, text);
		} else {
			mBuilder.setContentText(text);
		}
		// Posting again with the same id replaces the shown notification rather than adding
		// another one.
		mNotificationManager.notify(mNotificationId, mBuilder.getNotification());
	}
	
	/**
	 * ノーティフィケーションをステータスバーに表示.
	 */
	public final void showNotification() {
		if (mContext != null) {
			// The intent targets the activity's own class, so a tap brings that screen back.
			mIntent = new Intent(mContext.getApplicationContext(), mContext.getClass());
			mPendingIntent = PendingIntent.getActivity(mContext, 0, mIntent, 0);
			
			try {
				mAppInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			mBuilder = new NotificationCompat.Builder(mContext);
			mBuilder.setContentIntent(mPendingIntent);
			mBuilder.setSmallIcon(mAppInfo.icon);
			// The notification is not auto-cancelled, so a tap leaves it in the bar until Dispose
			// cancels it.
			mBuilder.setAutoCancel(false);
			
			// API 11 and up gets the custom RemoteViews layout with the app's icon and label;
			// older versions get the standard title and text.
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				mRemoteViews = new RemoteViews(mContext.getPackageName(), mLayoutId);
				mRemoteViews.setImageViewResource(mIconId, mAppInfo.icon);
				mRemoteViews.setTextViewText(mTitleId, mAppInfo.loadLabel(mContext.getPackageManager()));
				mRemoteViews.setTextViewText(mTextId, "アプリ起動中です");
				mBuilder.setContent(mRemoteViews);
			} else {
				mBuilder.setContentTitle(mAppInfo.loadLabel(mContext.getPackageManager()));
				mBuilder.setContentText("アプリ起動中です");
			}
			
			mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			// The manager is only set here, so Dispose cancels nothing if this method never ran.
			mNotificationManager.notify(mNotificationId, mBuilder.getNotification());
		}
	}
}
