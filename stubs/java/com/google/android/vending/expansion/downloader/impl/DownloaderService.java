// Stand-in for the Play downloader library's download service, which can't be had here: Play's licence server can't be had, so its licence check always refuses.
package com.google.android.vending.expansion.downloader.impl;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {
	public static final int LVL_CHECK_REQUIRED = 1;
	public static final String EXTRA_PENDING_INTENT = "EPI";

	private int mState = IDownloaderClient.STATE_IDLE;
	private int mFlags = 0;
	private Messenger mClientMessenger = null;

	private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
				mClientMessenger = msg.replyTo;
				setState(mState);
				break;
			case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
				mFlags = msg.arg1;
				break;
			case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
				checkLicense();
				break;
			case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
				// ライセンスが得られずダウンロードは動いていないので、今の状態を返す
				setState(mState);
				break;
			case DownloaderServiceMarshaller.MSG_REQUEST_ABORT_DOWNLOAD:
				setState(IDownloaderClient.STATE_FAILED_CANCELED);
				stopSelf();
				break;
			}
		}
	});

	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) throws NameNotFoundException {
		// The library first checks whether the expansion files are already in place and can report
		// that no download is needed; this stub always starts the service and returns
		// LVL_CHECK_REQUIRED.
		return startDownloadService(context, notificationClient, serviceClass);
	}

	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
			Class<?> serviceClass) throws NameNotFoundException {
		return startDownloadService(context, notificationClient, serviceClass);
	}

	// ライセンス確認からダウンロードを始めるため、サービスを起動する
	private static int startDownloadService(Context context, Parcelable notificationClient, Class<?> serviceClass) {
		Intent intent = new Intent(context, serviceClass);
		intent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
		context.startService(intent);
		return LVL_CHECK_REQUIRED;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mServiceMessenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		checkLicense();
		return START_NOT_STICKY;
	}

	// Play のライセンスサーバーに問い合わせる：ここにはサーバーがないので常に拒否され、未ライセンスで終わる
	private void checkLicense() {
		setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
	}

	// 状態を記録し、接続中のクライアントに通知する
	private void setState(int state) {
		mState = state;
		if (mClientMessenger != null) {
			try {
				mClientMessenger.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
