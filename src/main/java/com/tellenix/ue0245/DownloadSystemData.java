/*
 * Mutable state shared by the copy and install tasks and the activity: which expansion file and
 * version to use, the context, and the flags and error message the tasks check between steps.
 */
package com.tellenix.ue0245;

import android.content.Context;
import android.os.Handler;

public final class DownloadSystemData {

    // 処理中のロックフラグ
    public boolean mLockFlg = false;

    // エラー発生のためにＵＩ上にエラーメッセージを表示する場合メッセージを格納する
    public String mErrMsg = null;

    // ＭＡＩＮファイルか、ＰＡＴＣＨファイルか
    public boolean mIsMain = true;

    // ＢＡＣＫボタンが押された場合に処理を抜ける
    public boolean isBackPressed = false;

    // ＨＯＭもしくは、ＫＩＬＬボタンを押された場合はエラーを出力しないフラグ
    public boolean isOnStop = false;

    public Handler mHandler;
    
    public int mFileVersion;
    
    /**
     * デバイスのコンテキスト情報を保持する
     */
    
    public Context mContext;

}
