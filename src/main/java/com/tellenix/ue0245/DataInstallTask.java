/*
 * Unpacks every entry of the expansion zip into files through ProgressFileMarker and reports byte
 * progress to the activity. onPreExecute clears the back flag and error message in the shared
 * DownloadSystemData and deletes older expansion files from the source and destination obb
 * folders. doInBackground checks free space against the total uncompressed size, then streams each
 * entry in 256 KB reads. onPostExecute turns the result code into finishing the activity, showing
 * an error screen, or nothing on cancel. The static instance stops a second start from launching a
 * parallel run until onPostExecute clears it.
 */
package com.tellenix.ue0245;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.Toast;

import com.filemarker.ProgressFileMarker;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.Helpers;

import debug.LOG;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class DataInstallTask extends AsyncTask<Object, DownloadProgressInfo, Integer> {

    DownloadSystemData mData;
    private DownloadGUI mGui;
    /**
     * Non-null from start until onPostExecute, for every result code, so calls to start in between
     * are ignored.
     */
    private static DataInstallTask sInstance = null;
    
    /**
     * Result codes from doInBackground: cancel when the app is stopped mid-unpack, failure on
     * errors or a back press, success otherwise.
     */
    private static final int RESULT_CANCEL = -1;
    private static final int RESULT_FAILD = 0;
    private static final int RESULT_SUCCEED = 1;
    
    ExpansionFilesActivity mActivity;
    
    private DataInstallTask(DownloadGUI gui, DownloadSystemData data, ExpansionFilesActivity activity) {
        
        this.mGui = gui;
        this.mData = data;
        this.mActivity = activity;
    }
    
    /**
     * Returns the text after the last '/' by scanning characters from the end. For example,
     * "img/a.png" gives "a.png", "dir/" gives an empty string, and a name with no slash gives
     * null.
     */
    private String GetFileName(String str){
        String ret = null;
        
        for (int i = 1; i <= str.length(); i++){
            String tmp = str.substring(str.length() - i, str.length() - i + 1);
            if(tmp.equals("/")){
                ret = str.substring(str.length() - i + 1, str.length());
                break;
            }
        }
        
        return ret;
    }
    
    /**
     * Deletes main expansion files for versions 0 through version - 1 under inFilePath. Patch
     * names are never built, because the isMain argument is always true.
     */
    private void delFiles(String inFilePath, int version){
        
        String file;
        File f = null;
        
        for(int i = 0; i < version ; i++){
            file = Helpers.getExpansionAPKFileName(mData.mContext,true,i);
            f = new File(inFilePath + file);
            if(f.exists()){
                f.delete();
            }
        }
        
    }
    
    
    public static void start(DownloadGUI gui, DownloadSystemData data, ExpansionFilesActivity activity){
        
        if(sInstance == null){
            sInstance =  new DataInstallTask(gui,data,activity); 
            sInstance.execute(new Object());
        }
    }

    
    
    @Override
    protected Integer doInBackground(Object... params) {
        
        // 展開元のZIPファイル
        String zipPath = Helpers.getExpansionAPKFileName(mData.mContext, mData.mIsMain, mData.mFileVersion);
        String zipFilePath = Helpers.generateSaveFileName(mData.mContext, zipPath);
        
        byte [] buf = new byte[1024 * 256];
        ZipResourceFile.ZipEntryRO ze = null;
        InputStream instream = null;
        ProgressFileMarker marker = null;
        
        try {
            
            // ZIPファイルのロードと、展開後のデータ容量の取得
            ZipResourceFile zipFile = new ZipResourceFile(zipFilePath);
            // The free-space check compares against the sum of all entries' uncompressed lengths,
            // including entries later skipped for having no offset.
            ZipResourceFile.ZipEntryRO [] zes = zipFile.getAllEntries();
            long uncompressedSize = 0;
            for ( ZipResourceFile.ZipEntryRO entry : zes ) {
                uncompressedSize += entry.mUncompressedLength;
            }
            
            // データ容量チェック
            String sPackageName = SlotMainActivity.smInstance.getPackageName();
            String sToPath = "/Android/obb/" + sPackageName;
            String sObbPath = Helpers.getStorageRootPath() + sToPath + "/";
            StatFs statFs = new StatFs(sObbPath);
            long blockSize = statFs.getBlockSize();
            long sumSD = statFs.getAvailableBlocks() * blockSize;
            
            if(sumSD < uncompressedSize){
                mData.mErrMsg = "空き容量が不足しています。内部ストレージもしくはSDカードの空き容量を確認して下さい。";
                return RESULT_FAILD;
            }
            
            // データのコピーと、プログレス処理
            long markerProgress = uncompressedSize;
            for (ZipResourceFile.ZipEntryRO entry : zes) {

                ze = entry;
                
                // オフセットが未設定のエントリは処理を行わない
                if (-1 != ze.mOffset) {
                    
                    File f = ze.getZipFile();
                    
                    instream = zipFile.getInputStream(ze.mFileName);
                    marker = new ProgressFileMarker(mActivity);
                    // The marker gets the entry's bare file name and the containing zip file's
                    // length cut to int, not the entry's own size.
                    marker.start(GetFileName(ze.mFileName), (int)f.length());
                    
                    // The first message from any entry's marker is kept here, so a later entry
                    // without one does not clear it. A non-null mErrMsg makes a successful run end
                    // as a failure in onPostExecute.
                    if (mData.mErrMsg == null) {
                        mData.mErrMsg =  marker.getMessage();
                    }
                    
                    while (true) {

                        // Requests a full 256 KB buffer per read; each non-empty read is written
                        // and reported before the next one.
                        int read = instream.read(buf);
                        
                        if (read == -1) {
                            break;
                        }
                        
                        // ＢＡＣＫボタンが押された場合は例外で処理を抜ける
                        if (mData.isBackPressed) {
                            // The plain Exception lands in the generic catch and returns
                            // RESULT_FAILD. onPostExecute then finishes without the error screen
                            // because isBackPressed is still set.
                            throw new Exception();
                        }
                        
                        // ＨＯＭ＆ＫＩＬＬボタンが押された場合は処理を抜ける
                        if (mData.isOnStop) {
                            instream.close();
                            marker.close();
                            // Closes the open stream and marker before returning; the cancel
                            // result leaves the UI untouched in onPostExecute.
                            return RESULT_CANCEL;
                        }

                        // 読み込んだデータを書き込み
                        marker.write(buf, read);
                        
                        // プログレス用の計算とデータの更新
                        markerProgress -= read;
                        
                        //　プログレス処理
                        publishProgress(new DownloadProgressInfo(uncompressedSize, // 総サイズ
                                uncompressedSize - markerProgress,    // 現在までの進行状況
                                0,
                                0));
                       
                    }
                    
                    instream.close();
                    marker.close();
                }
            }
        } catch (IOException e) {
            LOG.StackTrace(e);
            // ze holds the last entry reached, so the message names the entry being unpacked when
            // the error happened, with its lengths and the zip file's name and size.
            if(ze != null){
                mData.mErrMsg = "EXRES filename:"+ze.mFileName+",uncompressedlength:"+ze.mUncompressedLength+",compressedlength:"+ze.mCompressedLength;
                mData.mErrMsg = mData.mErrMsg + "zipfilename:"+ze.getZipFileName()+",uncompressedlength:"+ze.getZipFile().length();
            }
            return RESULT_FAILD;
        } catch (Exception e) {
            LOG.StackTrace(e);
            return RESULT_FAILD;
        } finally {
            // 例外で抜けた場合も開いているエントリとマーカーを閉じる
            try {
                if (marker != null) marker.close();
                if (instream != null) instream.close();
            } catch (IOException e) {
                LOG.StackTrace(e);
            }
        }
        
        return RESULT_SUCCEED;
    }
    
    @Override
    protected void onPostExecute(Integer result) {
        
        // A successful run still ends as a failure when a marker left a message; the message is
        // shown as a toast first.
        if(result.intValue()== RESULT_SUCCEED){
            // ファイルのメッセージが登録されている場合はエラー処理
            if (mData.mErrMsg != null) {
                Toast.makeText(mData.mContext, mData.mErrMsg, Toast.LENGTH_LONG).show();
                mActivity.finishFaild();
            } else {
                mActivity.finishSucceed();
            }
        } else if (result.intValue() == RESULT_FAILD){
            
            // 処理中にＢＡＣＫボタンが押されている場合は終了する
            if (mData.isBackPressed) {
                
                mActivity.finishFaild();
                
            } else {
                
                mActivity.showErrDialog("インストールエラー");
                
                mGui.mDashboard.setVisibility(View.VISIBLE);
                mGui.mCellMessage.setVisibility(View.GONE);
                mGui.mStatusText.setText(R.string.text_verification_failed);
                mGui.mPauseButton.setVisibility(View.VISIBLE);
                
                mGui.mPauseButton.setOnClickListener (new View.OnClickListener() {
                    public void onClick (View v) {
                        mData.mLockFlg = false;
                        mActivity.finishFaild();
                    }
                });
                mGui.mPauseButton.setText(android.R.string.cancel); 
            }
            
        } else {
            
            //RESULT_CANCELの場合
        }
        
        // Cleared for every result, including cancel, so start can launch a new run afterwards.
        sInstance = null;
        
        super.onPostExecute(result);
    }
    
    @Override
    protected void onPreExecute() {
        mGui.mDashboard.setVisibility(View.VISIBLE);
        mGui.mCellMessage.setVisibility(View.GONE);
        mGui.mStatusText.setText(R.string.text_verifying_download);
        
        mGui.mPauseButton.setVisibility(View.GONE);
        
        mGui.mPB.setIndeterminate(false);
        mGui.mPB.setVisibility(View.VISIBLE);
        mGui.mProgressFraction.setVisibility(View.GONE);
        mGui.mProgressPercent.setVisibility(View.GONE);
        mGui.mAverageSpeed.setVisibility(View.GONE);
        mGui.mTimeRemaining.setVisibility(View.GONE);
        
        mGui.mPauseButton.setVisibility(View.GONE);
        mGui.mCancelButton.setVisibility(View.GONE);
        
        mGui.mDownloadingMessage.setVisibility(View.GONE);
        
        // Both are reset before doInBackground runs. A stale message would turn a later success
        // into a failure, and a stale back flag would stop the unpack at its first read.
        mData.isBackPressed = false;
        mData.mErrMsg = null;
        
        // 古いバージョンのファイルを削除する処理
        String sPackageName = SlotMainActivity.smInstance.getPackageName();
        String sFromPath = "/Android/obb/" + sPackageName;
        String sFromObbPath = Environment.getExternalStorageDirectory().getPath() + sFromPath + "/";
        String sToObbPath = Helpers.getStorageRootPath() + sFromPath + "/";
        try {
            // When both roots are the same directory, the source folder is also the destination,
            // so skipping this step keeps the current version from being deleted there.
            if(!Helpers.getStorageRootPath().equals(Environment.getExternalStorageDirectory().getPath())) {
                // コピー元のOBBフォルダが存在する場合のみ削除する
                File ftmp = new File(sFromObbPath);
                if(ftmp.exists()) {
                    // Source cleanup includes the current version (0 through mFileVersion) because
                    // its copy now lives at the destination. The destination cleanup below keeps
                    // mFileVersion and removes only older versions.
                    delFiles(sFromObbPath,(mData.mFileVersion + 1));
                }
            }
            
            File fTmp = new File(sToObbPath);
            if(fTmp.exists()) {
                delFiles(sToObbPath, mData.mFileVersion);
            }
        } catch (Exception e) {
        }

        
        
        super.onPreExecute();
    }
    
    
    @Override
    protected void onProgressUpdate(DownloadProgressInfo... progress) {
        super.onProgressUpdate(progress);
        // Forwards total and written byte counts to the activity's download-progress display; the
        // other two fields of each report are zero.
        mActivity.onDownloadProgress(progress[0]);
    }
    
    
}
