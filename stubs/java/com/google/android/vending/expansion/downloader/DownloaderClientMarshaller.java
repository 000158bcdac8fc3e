// Stand-in for the Play downloader library (com.google.android.vending.expansion.downloader), which can't be had here.
package com.google.android.vending.expansion.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

// サービスからのメッセージをクライアントの呼び出しに変える
public class DownloaderClientMarshaller {
	public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;

	public static IStub CreateStub(final IDownloaderClient client, final Class<?> downloaderService) {
		return new IStub() {
			private boolean mBound = false;

			private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// Only state changes reach the client here; the library's stub also passes on
					// progress and service-connected messages, so onDownloadProgress is never
					// called through this stub.
					if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
						client.onDownloadStateChanged(msg.arg1);
					}
				}
			});

			private final ServiceConnection mConnection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					client.onServiceConnected(new Messenger(service));
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
				}
			};

			@Override
			public Messenger getMessenger() {
				return mMessenger;
			}

			@Override
			public void connect(Context c) {
				mBound = c.bindService(new Intent(c, downloaderService), mConnection, Context.BIND_AUTO_CREATE);
			}

			@Override
			public void disconnect(Context c) {
				if (mBound) {
					c.unbindService(mConnection);
					mBound = false;
				}
			}
		};
	}
}
