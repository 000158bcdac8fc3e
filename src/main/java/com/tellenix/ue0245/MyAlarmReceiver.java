/*
 * Starts the expansion-file download service when a broadcast arrives, if DownloaderService
 * reports that one is needed, passing the received intent and MyDownloaderService; a missing
 * package is only logged.
 */
package com.tellenix.ue0245;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import debug.LOG;

public class MyAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 拡張ファイルのダウンロード処理を実装します
		try {
			DownloaderService.startDownloadServiceIfRequired(context, intent,
					MyDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			LOG.StackTrace(e);
		}

	}
}
