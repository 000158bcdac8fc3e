// Stand-in for the Play downloader library (com.google.android.vending.expansion.downloader), which can't be had here.
package com.google.android.vending.expansion.downloader;

// ダウンロード全体の進捗
public class DownloadProgressInfo {
	public long mOverallTotal;		// 総バイト数
	public long mOverallProgress;	// 済みバイト数
	public long mTimeRemaining;		// 残り時間(ミリ秒)
	public float mCurrentSpeed;		// 速度(KB/s)

	public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed) {
		mOverallTotal = overallTotal;
		mOverallProgress = overallProgress;
		mTimeRemaining = timeRemaining;
		mCurrentSpeed = currentSpeed;
	}
}
