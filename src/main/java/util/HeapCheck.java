/*
 * Checks native heap headroom, and when it is short it shows a dialog whose OK button finishes the
 * activity. It also records the peak native heap allocation so it can be logged.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import debug.LOG;

/**
 * ヒープチェッククラス
 *
 */
public final class HeapCheck extends Thread implements DialogInterface.OnClickListener {

	/** ダイアログタイトル */
	private static final String TITLE   = "メモリ不足";

	/** ダイアログメッセージ */
	private static final String MESSAGE = "アプリ実行に必要なメモリが不足しています。"
										+ "他のアプリを終了させてから再度起動してください。";

	/** アプリケーションが使うことのできる Max HeapSize */
	public static final long APPLI_MAX_HEAP = 0L;

	/** アプリケーションが使用した Max HeapSize */
	private static long smMaxHeapSize     = 0;

	/** アクティビティ */
	private Activity mActivity = null;

	/**
	 * コンストラクタ
	 * @param activity アクティビティ
	 */
	private HeapCheck(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 実行する
	 * @param activity アクティビティ
	 * @return boolean true：空きあり false：空き無し
	 */
	public static boolean execution(Activity activity) {
		// The dialog is posted to the main looper, so execution can be called from any thread.
		// This object is used only as a Runnable and is never started as a thread.
		boolean isOK = true;

		if (Debug.getNativeHeapFreeSize() < 0) {
			new Handler(Looper.getMainLooper()).post(new HeapCheck(activity));
			isOK = false;
		}

		return isOK;
	}

	/* ダイアログのボタンを押したときのアクション */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		mActivity.finish();
	}

	@Override
	public final void run() {
		AlertDialog.Builder alertBox = new AlertDialog.Builder(mActivity);
		alertBox.setTitle(TITLE);
		alertBox.setMessage(MESSAGE);
		alertBox.setPositiveButton("OK", this);
		alertBox.create().show();
	}

	/**
	 * アプリが使用したmaxHeapSizeを記録します。
	 */
	public static void recordMaxHeapSize() {
		// Keeps a running maximum, so it must be called repeatedly to catch peaks; dumpMaxHeapSize
		// logs the largest value seen so far.
		smMaxHeapSize = Math.max(smMaxHeapSize, Debug.getNativeHeapAllocatedSize());
	}

	/**
	 * 呼び出し時点までのアプリが使用したmaxHeapSizeをログ出力します。
	 */
	public static void dumpMaxHeapSize() {
		LOG.D("MemoryCheck", "#########################");
		LOG.D("MemoryCheck", "dumpMaxHeapSize : " + smMaxHeapSize);
		LOG.D("MemoryCheck", "#########################");
	}
}
