// Stand-in for the Play downloader library (com.google.android.vending.expansion.downloader), which can't be had here.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

// ダウンロードサービスへの要求
public interface IDownloaderService {
	void requestAbortDownload();

	void requestPauseDownload();

	void requestContinueDownload();

	void setDownloadFlags(int flags);

	void onClientUpdated(Messenger clientMessenger);
}
