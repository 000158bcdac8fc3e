/*
 * Holds references to the download screen's views and two strings, shared by DataCopyTask and
 * DataInstallTask, which show, hide and relabel these views to reflect copy or install progress
 * and failure.
 */
package com.tellenix.ue0245;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class DownloadGUI {

    public String mStrTimeRemaining;

    public String mStrKilobytesPerSecond;

    public Button mWiFiSettingsButton;

    public View mDashboard;

    public View mDownloadingMessage;

    public View mCellMessage;

    public ProgressBar mPB;

    public TextView mStatusText;
    public TextView mProgressFraction;

    // ダウンロード進捗状況
    public TextView mProgressPercent;
    public TextView mAverageSpeed;
    public TextView mTimeRemaining;

    
    // 再試行・停止ボタン
    public Button mPauseButton;
    public Button mCancelButton;


}
