/*
 * Keeps a marker file in the app's files directory and one output stream to a file at the path
 * Helpers.generateSaveFileName builds. start opens that stream, write appends to it and close ends
 * it. Problems are not thrown but kept for getMessage, and write throws with that text when no
 * stream is open.
 */
package com.filemarker;

import android.content.Context;
import android.os.StatFs;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * ダウンロード中を示すマーカーファイル(アプリのファイル領域)と、
 * 展開したエントリの書き出し(拡張ファイルと同じ obb フォルダ)を受け持つ
 */
public final class ProgressFileMarker {

	private final Context mContext;
	private FileOutputStream mOut = null;
	/**
	 * Cleared by each start, so it holds the latest problem from start or from a later failed
	 * create.
	 */
	private String mMessage = null;

	public ProgressFileMarker(Context context) {
		mContext = context;
	}

	// マーカーファイル作成
	public void create(String name) {
		try {
			new File(mContext.getFilesDir(), name).createNewFile();
		} catch (IOException e) {
			mMessage = "マーカーファイルの作成に失敗しました。";
		}
	}

	public boolean exists(String name) {
		return new File(mContext.getFilesDir(), name).exists();
	}

	public void delete(String name) {
		new File(mContext.getFilesDir(), name).delete();
	}

	// 展開先ファイルの書き出し開始。問題があれば getMessage() で返す
	public void start(String fileName, int size) {
		mMessage = null;
		String path = Helpers.generateSaveFileName(mContext, fileName);
		StatFs statFs = new StatFs(new File(path).getParent());
		// A shortfall only records the message; the stream below is still opened.
		if (statFs.getAvailableBytes() < size) {
			mMessage = "空き容量が不足しています。";
		}
		try {
			mOut = new FileOutputStream(path);
		} catch (IOException e) {
			mMessage = "ファイルの作成に失敗しました。" + fileName;
		}
	}

	public String getMessage() {
		return mMessage;
	}

	public void write(byte[] buf, int length) throws IOException {
		if (mOut == null) {
			throw new IOException(mMessage);
		}
		mOut.write(buf, 0, length);
	}

	public void close() {
		if (mOut != null) {
			try {
				mOut.close();
			} catch (IOException e) {
			}
			// Reset so a later write throws instead of using the closed stream.
			mOut = null;
		}
	}
}
