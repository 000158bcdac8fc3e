/*
 * Copies the main or patch expansion file from the obb folder on the external storage directory to
 * the same obb path under the storage root chosen by Helpers, on an AsyncTask. doInBackground
 * creates the destination folder and checks free space through sizeChk, which also records the
 * file size used for the progress bar. It then copies in 20 MB chunks with copyTransfer. On
 * success onPostExecute hands the same GUI, shared data and activity to DataInstallTask. On
 * failure it stores a message in the shared data and, unless back was pressed, switches the screen
 * to an error state.
 */
package com.tellenix.ue0245;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 外部ストレージのOBBファイルを保存先へコピーする
 */
public final class DataCopyTask extends AsyncTask<Object, Integer, Boolean> {

    /**
     * 一度に転送するサイズ（20MB）
     */
    private static final long GET_SIZE = 1024 * 1024 * 20;

    
    DownloadSystemData mData;
    private DownloadGUI mGui;
    
    /**
     * Byte length of the source file, set by sizeChk. doInBackground reads it afterwards to set
     * the progress bar maximum, so sizeChk must run first.
     */
    private long dataSize;
    
    ExpansionFilesActivity mActivity;
    
    private DataCopyTask(DownloadGUI gui, DownloadSystemData data, ExpansionFilesActivity activity) {
        
        this.mGui = gui;
        this.mData = data;
        this.mActivity = activity;
        
    }
    
    
    /**
     * Streams inPath into outPath with FileChannel.transferTo, asking for at most GET_SIZE bytes
     * per call and publishing a step count after each call. isBackPressed is checked before every
     * chunk, so the back button can stop the copy by throwing IOException, which doInBackground
     * reports as failure.
     */
    private void copyTransfer(String inPath, String outPath) throws IOException {
        
        int progress = 0;
        
        // The output channel is opened inside the try, so if opening it fails, the finally block
        // still closes the input channel.
        FileChannel inChannel = new FileInputStream(inPath).getChannel();
        FileChannel outChannel = null;
        
        try {
            outChannel = new FileOutputStream(outPath).getChannel();
            long pos = 0;
            long size = inChannel.size();
            
            while (pos < size) {
                
                if (mData.isBackPressed) {
                    throw new IOException();
                }
                
                long sum = inChannel.transferTo(pos, GET_SIZE, outChannel);
                // transferTo may move fewer bytes than asked. A zero return while bytes remain
                // would repeat forever, so it ends the copy as an error.
                if (sum == 0) {
                    //【参考】転送が終わらないから...。
                    throw new IOException();
                }
                pos += sum;
                progress++;
                publishProgress(progress);
            }
        }
        finally {
            inChannel.close();
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }
    
    
    private boolean sizeChk(String inPath, String outPath) throws IOException {
        
        StatFs statFs = new StatFs(outPath);
        
        FileChannel channel = new FileInputStream(inPath).getChannel();
        long sumfile = channel.size();
        channel.close();
        
        dataSize = sumfile;
        
        long blockSize = statFs.getBlockSize();
        // blockSize is a long, so the product is computed in long arithmetic and a large card's
        // free space does not overflow int.
        long sumsd = statFs.getAvailableBlocks() * blockSize;
        
        // Equal sizes pass, so free space that exactly matches the file is accepted.
        if(sumsd < sumfile){
            return false;
        }
        return true;
    }
  
    
    public static void start(DownloadGUI gui, DownloadSystemData data, ExpansionFilesActivity activity){
        
        // The single Object argument is only a placeholder; doInBackground ignores its params.
        new DataCopyTask(gui,data,activity).execute(new Object());
        
    }

    
    
    @Override
    protected Boolean doInBackground(Object... params) {
        
        String packageName = SlotMainActivity.smInstance.getPackageName();
        String obbPath = "/Android/obb/" + packageName;
        //移動元
        String inFilename = Helpers.getExpansionAPKFileName(mData.mContext, mData.mIsMain, mData.mFileVersion);
        String inFilePath = Environment.getExternalStorageDirectory().getPath() + obbPath + "/";
        //移動先
        String outFilePath = Helpers.getStorageRootPath() + obbPath + "/";
        
        //フォルダの自動作成
        File f;
        try {
            f = new File(outFilePath);
            if(!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            mData.mErrMsg = "フォルダの作成に失敗しました。SDカードが正常に認識されているか確認して下さい。";
            return false;
        }
        
        try {
            
            //データのサイズチェック
            if (sizeChk(inFilePath + inFilename, outFilePath) == false) {
                mData.mErrMsg = "空き容量が不足しています。SDカードの空き容量を確認して下さい。";
                return false;
            }
            
        } catch (Exception e) {
            mData.mErrMsg = "空き容量が不足しています。SDカードの空き容量を確認して下さい。";
            return false;
        }
        

        //プログレスバー設定
        int allsize = (int)(dataSize / GET_SIZE); 
        // The maximum is the number of full chunks plus one. For example, a 50 MB file gives 50 /
        // 20 = 2, so the maximum is 3, the step count reached when every transferTo moves a full
        // 20 MB.
        mGui.mPB.setMax(allsize + 1);
        
        try {
            //データコピー
            copyTransfer(inFilePath + inFilename, outFilePath + inFilename);
        } catch (IOException e) {
            mData.mErrMsg = "空き容量が不足しています。SDカードの空き容量を確認して下さい。";
            return false;
        }
        
        return true;
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        
        if(result.booleanValue() == true){
            
            // The install task is started here on the UI thread, only after the copied file is
            // fully written.
            DataInstallTask.start(mGui,mData,mActivity);
            
        } else {
            
            // 処理中にＢＡＣＫボタンが押されている場合は次を出力しない
            if (!mData.isBackPressed) {
                
                mActivity.showErrDialog("データコピーエラー");
                
                mGui.mDashboard.setVisibility(View.VISIBLE);
                mGui.mCellMessage.setVisibility(View.GONE);
                mGui.mStatusText.setText("データコピー失敗");
                mGui.mPauseButton.setVisibility(View.VISIBLE);
                // The pause button is reused as a cancel button that releases the lock flag and
                // ends the activity as failed.
                mGui.mPauseButton.setOnClickListener (new View.OnClickListener() {
                    public void onClick (View v) {
                        mData.mLockFlg = false;
                        mActivity.finishFaild();
                    }
                });
                mGui.mPauseButton.setText(android.R.string.cancel);
            }
        }
        
    }
    
    @Override
    protected void onPreExecute() {
        
        mGui.mDashboard.setVisibility(View.VISIBLE);
        mGui.mStatusText.setText("データをコピーしています");
        mGui.mPB.setVisibility(View.VISIBLE);
        mGui.mPB.setIndeterminate(false);
        
        mGui.mCellMessage.setVisibility(View.GONE);
        mGui.mPauseButton.setVisibility(View.GONE);
        mGui.mProgressFraction.setVisibility(View.GONE);
        mGui.mProgressPercent.setVisibility(View.GONE);
        mGui.mAverageSpeed.setVisibility(View.GONE);
        mGui.mTimeRemaining.setVisibility(View.GONE);
        mGui.mPauseButton.setVisibility(View.GONE);
        mGui.mCancelButton.setVisibility(View.GONE);
        mGui.mDownloadingMessage.setVisibility(View.GONE);
    }
    
    
    @Override
    protected void onProgressUpdate(Integer... progress) {
        mGui.mPB.setProgress(progress[0].intValue());
    }
}
