// Stand-in for the Play downloader library (com.google.android.vending.expansion.downloader), which can't be had here.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import com.tellenix.ue0245.R;

import java.io.File;
import java.util.Locale;

public class Helpers {

	// 拡張ファイル名 "main.<版>.<パッケージ>.obb" / "patch.<版>.<パッケージ>.obb"
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	// 拡張ファイルを置くストレージのルート：システムがSDカードを示していればそちら、なければ外部ストレージ
	public static String getStorageRootPath() {
		// The library takes the save path from the external storage directory only; trying
		// SECONDARY_STORAGE first is this stub's own.
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null) {
			File dir = new File(secondary.split(":")[0]);
			if (dir.isDirectory() && dir.canWrite()) {
				return dir.getPath();
			}
		}
		return Environment.getExternalStorageDirectory().getPath();
	}

	// 拡張ファイルの保存先 <ルート>/Android/obb/<パッケージ>/<ファイル名>
	public static String generateSaveFileName(Context c, String fileName) {
		return getStorageRootPath() + "/Android/obb/" + c.getPackageName() + File.separator + fileName;
	}

	// 保存先にファイルがあり、サイズも一致する場合のみ true
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(generateSaveFileName(c, fileName));
		if (file.exists()) {
			if (file.length() == fileSize) {
				return true;
			}
			if (deleteFileOnMismatch) {
				file.delete();
			}
		}
		return false;
	}

	// 速度(KB/s)の表示文字列
	public static String getSpeedString(float kiloBytesPerSecond) {
		return String.format(Locale.US, "%.2f", kiloBytesPerSecond);
	}

	// 残り時間(ミリ秒)の表示文字列 "h:mm:ss" / "m:ss"
	public static String getTimeRemaining(long timeRemainingMillis) {
		// The library formats over an hour as HH:mm and otherwise as mm:ss; this stub gives
		// h:mm:ss or m:ss, so 3725000 ms is 3725 s and prints 1:02:05.
		long seconds = timeRemainingMillis / 1000;
		if (seconds >= 3600) {
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
		}
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	// 進捗の表示文字列 "x.xxMB / y.yyMB"
	public static String getDownloadProgressString(long overallProgress, long overallTotal) {
		return String.format(Locale.US, "%.2fMB / %.2fMB", overallProgress / (1024f * 1024f), overallTotal / (1024f * 1024f));
	}

	// ダウンロード状態に対応するアプリの文字列リソース
	public static int getDownloaderStringResourceIDFromState(int state) {
		switch (state) {
		case IDownloaderClient.STATE_IDLE:
			return R.string.state_idle;
		case IDownloaderClient.STATE_FETCHING_URL:
			return R.string.state_fetching_url;
		case IDownloaderClient.STATE_CONNECTING:
			return R.string.state_connecting;
		case IDownloaderClient.STATE_DOWNLOADING:
			return R.string.state_downloading;
		case IDownloaderClient.STATE_COMPLETED:
			return R.string.state_completed;
		case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE:
			return R.string.state_paused_network_unavailable;
		case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
			return R.string.state_paused_by_request;
		case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
		case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
			return R.string.state_paused_need_cellular_permission;
		case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED:
		case IDownloaderClient.STATE_PAUSED_NEED_WIFI:
			return R.string.state_paused_wifi_disabled;
		case IDownloaderClient.STATE_PAUSED_ROAMING:
			return R.string.state_paused_roaming;
		case IDownloaderClient.STATE_PAUSED_NETWORK_SETUP_FAILURE:
			return R.string.state_paused_network_setup_failure;
		case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
			return R.string.state_paused_sdcard_unavailable;
		case IDownloaderClient.STATE_FAILED_UNLICENSED:
			return R.string.state_failed_unlicensed;
		case IDownloaderClient.STATE_FAILED_FETCHING_URL:
			return R.string.state_failed_fetching_url;
		case IDownloaderClient.STATE_FAILED_SDCARD_FULL:
			return R.string.state_failed_sdcard_full;
		case IDownloaderClient.STATE_FAILED_CANCELED:
			return R.string.state_failed_cancelled;
		case IDownloaderClient.STATE_FAILED:
			return R.string.state_failed;
		default:
			return R.string.state_unknown;
		}
	}
}
