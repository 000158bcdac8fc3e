/*
 * Checks whether the app's expansion resource files are already complete on one of up to two
 * storage locations and, if not, downloads them over HTTP into a res directory there. onCreate
 * measures free space with checkOS, finds existing files with checkResData, and deletes empty or
 * wrongly sized files. It then either finishes with a result code sent to
 * uk_SystemController.setUKResDLFlg, asks for a storage location, offers to delete old versions,
 * or calls startDownload. startDownload's confirm dialog passes its answer through
 * AsyncDownloadChkTask to AsyncDownloadTask, which resumes from .tmp files, checks split parts
 * against CRC and length pairs in ResCRC.table, and renames finished files. Paths, URL arrays,
 * dialogs and tasks live in static fields, so they survive activity recreation, and onRestart
 * rebuilds dialogs from the tasks' isDialog flags.
 */
package com.tellenix.ue0245;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import lordetro.Df.DfUk;
import lordetro.uk_SystemController;
import lordetro.uk_SystemModule;

/**
 * The nested tasks and dialogs read and write this class's static fields directly, so the field
 * values depend on which of onCreate, the dialog handlers and the tasks ran last.
 */
public class ResourceDownload extends Activity{
	/**
	 * Set in onCreate to the newest instance; every task and dialog handler finishes the activity
	 * through this reference rather than through the instance that created it.
	 */
	public static ResourceDownload rInstance = null;

	/**
	 * The resource file currently being checked or downloaded. onCreate, getTmpLocalResSize and
	 * doInBackground all overwrite it in their loops, and getDownLoadSize reads whatever value was
	 * left last.
	 */
	static String FILE_LOCAL_FILE;
	/**
	 * The chosen storage directory, always ending in a slash. onCreate sets a default, switches it
	 * to the storage that already holds resources, and the storage dialog's "next" button
	 * overwrites it.
	 */
	static String FILE_LOCAL_PATH;
	/**
	 * Even indexes hold local file names built by create_url_change; the loops step by two and
	 * read only those.
	 */
	static String[] DL_URL;
	/**
	 * The raw resource list; doInBackground takes the odd entry after each name as that file's
	 * download URL.
	 */
	static String[] DL_URL_BASE;
	static String DOWNLOAD_FILE_URL;

	/**
	 * These are static so that a recreated activity can still see a running task and its dialog
	 * state.
	 */
	static CustomDialog progressDialog = null;
	static AsyncDownloadTask downloadTask = null;
	static AsyncDownloadChkTask downloadChkTask = null;
	static AlertDialog checkdialog = null;

	//ストレージチェック
	private static long[] m_lFreeSpace = new long[2];
	/**
	 * Index 0 is the primary external storage and index 1 the second one. checkOS fills both
	 * arrays, and an empty path with zero free space marks a storage that could not be measured.
	 */
	static String [] m_strPath = new String[2];

	/**
	 * Added to in onCreate with the length of each non-empty resource file it finds.
	 */
	long TMP_FILE_SIZE = 0L;

	/**
	 * Returns the first storage index, 0 or 1, whose res directory exists and holds the first
	 * listed resource file or its .tmp file, and -1 otherwise. For example, if only storage 1
	 * holds the first file's .tmp, the result is 1. As a side effect it refreshes DL_URL and
	 * DL_URL_BASE. Exceptions are swallowed, so a failing storage is just skipped.
	 */
	private int checkResData(){
		for(int i = 0 ; i < 2; i++){
			//OBBファイルのファイル名
			String path = m_strPath[i];
			// Skips the entries that checkOS left as the empty literal.
			if(path != ""){
				//configファイルのバージョンチェック処理
				try{
					File configver  = new File(path);
					if (configver.exists()){
						//設定ファイルがあった場合のみOBBファイルの確認を実施
						DL_URL = create_url_change();
						DL_URL_BASE = uk_SystemModule.getInstance().engine.getResourceList();
						if(DL_URL != null){
							// Only the first file name, DL_URL[0], decides whether this storage
							// already holds resources.
							String resFileName = new StringBuilder(path).append(DL_URL[0]).toString();
							String tmpFileName = new StringBuilder(path).append(DL_URL[0]).append(".tmp").toString();
							
							if(new File(resFileName).exists()){
								//OBBファイルが有効な場合、OBBファイルを示す値を返却
								return i;
							}else if(new File(tmpFileName).exists()){
								//OBBファイルが有効な場合、OBBファイルを示す値を返却
								return i;
							}
						}
					}
				}catch(Exception e){
				}
			}
		}
		
		//どちらにもリソースを保存していない場合。
		return -1;
	}

	/**
	 * Sums the length entries (odd indexes) of row num and compares the sum with fileSize. For
	 * example, a row {crcA, 100, crcB, 50} totals 150, so a file of 150 bytes passes and one of
	 * 149 bytes fails.
	 */
	private boolean CheckResDLSize(long fileSize,int num){
		boolean rtn = true;
		long totalFileSize = 0;
		// i runs from 1 to half the row length, so i*2-1 visits indexes 1, 3, 5 and so on.
		for(int i=1;i<=ResCRC.table[num].length/2;i++){
			totalFileSize = totalFileSize + ResCRC.table[num][i*2-1];
		}
		if(fileSize != totalFileSize){
			rtn = false;
		}
		return rtn;
	}

	/**
	 * Adds up the bytes already on disk under FILE_LOCAL_PATH: for each listed name it counts the
	 * final file if it exists, otherwise its .tmp file. Split files repeat the same name in
	 * consecutive pairs, and comparing with the previous name counts such a file only once. Only
	 * adjacent repeats are skipped this way. This method also refreshes DL_URL and DL_URL_BASE and
	 * leaves FILE_LOCAL_FILE at the last name.
	 */
	private long getTmpLocalResSize(){
        long tmpsize = 0;
		long oldFileSize = 0;
		String oldLocalFile = "";
		//ダウンロードURLの作成
		DL_URL = create_url_change();
		//設定ファイルから内容を確認
		DL_URL_BASE = uk_SystemModule.getInstance().engine.getResourceList();

		if(DL_URL != null){
			for(int i = 0;i < DL_URL.length; i = i + 2){
				FILE_LOCAL_FILE = FILE_LOCAL_PATH + DL_URL[i];
				// This branch is empty on purpose; the repeated name was already counted.
				if(oldLocalFile.equals(FILE_LOCAL_FILE)){
					//既にチェック済みのobbファイルなので処理を行わない
				}else{
					try{
						File oldfile = new File(FILE_LOCAL_FILE);
						if(oldfile.exists()){
							oldFileSize = oldfile.length();
							tmpsize = tmpsize + oldFileSize;
						}else{
							File oldtmpfile = new File(new StringBuilder(FILE_LOCAL_FILE).append(".tmp").toString());
							if(oldtmpfile.exists()){
								oldFileSize = oldtmpfile.length();
								tmpsize = tmpsize + oldFileSize;
							}
						}
					}catch(Exception e){
					}
				}
				oldLocalFile = FILE_LOCAL_FILE;
			}
		}
		return tmpsize;
	}
	
	/**
	 * The bytes still needed: the sum of every length entry in all ResCRC.table rows, minus what
	 * getTmpLocalResSize finds on disk. For example, 300 MB listed with 120 MB already in a .tmp
	 * file gives 180 MB. Each call rescans the files.
	 */
	private long getTotalResSize(){
		long totalsize = 0;
		for(int i=0;i<ResCRC.table.length;i++){
			for(int j=1;j<=ResCRC.table[i].length/2;j++){
				totalsize = totalsize + ResCRC.table[i][j*2-1];
			}
		}
		
		return totalsize - getTmpLocalResSize();
	}
	
	/**
	 * Returns true if at least one storage has free space of at least the remaining size. That
	 * size is always measured against files under the current FILE_LOCAL_PATH, not against each
	 * storage in turn.
	 */
	private boolean isFreeSpace(){
		boolean rtn = false;
		boolean [] message = new boolean[2];
		for(int i=0;i<message.length;i++){
			message[i] = false;
		}
		
		for(int i=0;i<m_strPath.length;i++){
			if(getTotalResSize() <= m_lFreeSpace[i]){
				message[i] = true;
			}
		}
		
		for(boolean value : message){
			if(value){
				rtn = true;
			}
		}
		
		return rtn;
	}

    /**
     * Strips "/Android/data/<packagename>/res/" from FILE_LOCAL_PATH to get the storage root. For
     * example, "/storage/emulated/0/Android/data/<pkg>/res/" becomes "/storage/emulated/0".
     * replaceAll treats the argument as a regex, and FILE_LOCAL_PATH must already be set.
     */
    public static String getLocalPath(String packagename){
    	//リソース保存先のルートパスを取得
    	return FILE_LOCAL_PATH.replaceAll("/Android/data/" + packagename + "/res/", "");
    }
	
	//ダウンロードファイルの対象をバージョンコード変更を認識する為URLを加工 
	private String[] create_url_change(){
		//設定ファイルから内容を確認
		String[] dlurlbase = uk_SystemModule.getInstance().engine.getResourceList();
		
		// Rewrites each entry in place: any entry containing "main" becomes
		// "main.<latestVerCode>.<fixed package>.obb", and any other entry becomes the "patch."
		// form. With latestVerCode 12, a main entry becomes "main.12.<package>.obb", so local
		// names follow the latest version code. The odd URL entries are rewritten too, but callers
		// read URLs from DL_URL_BASE.
		for(int i = 0;i < dlurlbase.length; i++){
			String temp = dlurlbase[i];
			String versionCodeStr;
			Pattern p = Pattern.compile("main");
			Matcher m = p.matcher(temp);
			if(m.find()){
				versionCodeStr = "main." + MyDownloaderService.latestVerCode + "." + "com.tellenix.ue0245" + ".obb";
			}else{
				versionCodeStr = "patch." + MyDownloaderService.latestVerCode + "." + "com.tellenix.ue0245" + ".obb";
			}
			dlurlbase[i] = versionCodeStr;
		}
		return dlurlbase;
	}

	// ダイアログ表示用
	static void showDialog(Context context, String title, String msg, OnClickListener oClickListener) {
		// インスタンス生成
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// アラートダイアログのタイトルを設定します
		alertDialogBuilder.setTitle(title);      
		// アラートダイアログのメッセージを設定します
		alertDialogBuilder.setMessage(msg);

		// アラートダイアログのボタンに「OK」が選択された場合
		alertDialogBuilder.setPositiveButton("OK", oClickListener);
		// アラートダイアログのキャンセルが可能かどうかを設定します
		alertDialogBuilder.setCancelable(false);

		// アラートダイアログを表示します
		checkdialog = alertDialogBuilder.create();
		// Kept in the static checkdialog so onStop can dismiss it; only the most recently shown
		// dialog is kept.
		checkdialog.show();
	}
	// ダイアログ表示用
	static void showDialog(Context context, String title, String msg, String choice1, String choice2, OnClickListener oClickListener) {
		// インスタンス生成
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// アラートダイアログのタイトルを設定します
		alertDialogBuilder.setTitle(title);      
		// アラートダイアログのメッセージを設定します
		alertDialogBuilder.setMessage(msg);

		// アラートダイアログのボタンに「OK」が選択された場合
		alertDialogBuilder.setPositiveButton(choice1, oClickListener);
		// アラートダイアログのボタンに「キャンセル」が選択された場合
		alertDialogBuilder.setNegativeButton(choice2, oClickListener);
		// アラートダイアログのキャンセルが可能かどうかを設定します
		alertDialogBuilder.setCancelable(false);

		// アラートダイアログを表示します
		checkdialog = alertDialogBuilder.create();
		// Overwrites the same checkdialog reference as the one-button overload.
		checkdialog.show();
	}
	
	/**
	 * Creates a new check task each time. isDialog stays true until the task's onPostExecute, and
	 * while it is true onRestart calls this method again to show the dialog that onStop dismissed.
	 * The button only records its choice in BtnFlg: 1 leads to a new AsyncDownloadTask, and 2
	 * reports -1 and finishes.
	 */
	final void startDownload(){
		if(downloadChkTask != null){
			downloadChkTask = null;
		}
		downloadChkTask = new AsyncDownloadChkTask(ResourceDownload.this);
		downloadChkTask.isDialog = true;
		showDialog(ResourceDownload.this, "確認", "大きなサイズのデータダウンロードが発生する為、Wifi接続を推奨します。よろしいですか？", "ＯＫ", "キャンセル", new OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == DialogInterface.BUTTON_POSITIVE){
					downloadChkTask.BtnFlg = 1;
					// An AsyncTask can be executed only once, which is why startDownload builds a
					// new check task before each dialog.
					downloadChkTask.execute(0);
				}else if(which == DialogInterface.BUTTON_NEGATIVE){
					downloadChkTask.BtnFlg = 2;
					downloadChkTask.execute(0);
				}
				dialog.dismiss();
			}
		});
	}	

	/**
	 * Returns true if any main expansion file for version codes 0 through oldVersion-1 exists
	 * under filePath. The name comes from the expansion downloader Helpers.getExpansionAPKFileName
	 * with mainFile true. With oldVersion 5 it checks versions 0 to 4, and with 0 it returns
	 * false.
	 */
	public boolean GetIsOldResource(String filePath,int oldVersion){
		boolean rtn = false;
		//版本アップチェック
		String versionCodeStr;
    	for(int i=0;i<oldVersion;i++){
			//拡張ファイル名取得
			versionCodeStr = Helpers.getExpansionAPKFileName(this,true,i);
			//リソースフォルダ内のファイル存在確認
			if(new File(filePath + versionCodeStr).exists()){
				rtn = true;
			}
    	}
		return rtn;
	}
	
	/**
	 * Resets both storage entries, then measures free space. Below KitKat it measures only the
	 * primary external storage, using the int-based StatFs calls. From KitKat on, it uses the
	 * first two getExternalFilesDirs entries: it strips "/files", appends "/res/", creates that
	 * directory, and multiplies free blocks by block size. For example, 1,000,000 blocks of 4096
	 * bytes gives 4,096,000,000. A null entry or an exception leaves that index at "" and 0.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void checkOS(){
		//空き容量取得
		for(int i=0;i<m_strPath.length;i++){
			m_strPath[i] = "";
			m_lFreeSpace[i] = 0;
		}
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			File dir = Environment.getExternalStorageDirectory().getAbsoluteFile();
			try{
				StatFs fs = new StatFs(dir.getPath());
				@SuppressWarnings("deprecation")
				long availableblocks = fs.getAvailableBlocks();
				@SuppressWarnings("deprecation")
				long blocksize = fs.getBlockSize();
				m_strPath[0] = dir.getPath() + "/Android/data/" + getPackageName() + "/res/";
				m_lFreeSpace[0] = availableblocks*blocksize;
			}catch(Exception e){
				m_strPath[0] = "";
				m_lFreeSpace[0] = 0;
			}
		}else{
			//OS4.4以上の処理
			File[] externals = getExternalFilesDirs(null);
			// At most two directories are used, matching the two-slot arrays.
			int externalFileSize = externals.length;
			if(externalFileSize > 1){
				externalFileSize = 2;
			}
			for(int i=0;i<externalFileSize;i++){
				if(externals[i] != null){
					try{
						// replace removes every "/files" in the path, leaving the app's own
						// directory on that storage.
						String path = externals[i].getPath().replace("/files", "");
						StatFs fs = new StatFs(path);
						m_strPath[i] = path + "/res/";
						File dir = new File(m_strPath[i]);
					    if( !dir.exists() ){
					        // mkdir creates only the last level; its parent is the directory that
					        // getExternalFilesDirs returned.
					        dir.mkdir();
					    }
						m_lFreeSpace[i] = fs.getFreeBlocksLong() * fs.getBlockSizeLong();
					}catch(Exception e){
						m_strPath[i] = "";
						m_lFreeSpace[i] = 0;
					}
				}
			}
		}
	}
	
	/**
	 * From KitKat on, deletes every file directly inside up to two OBB directories. A subdirectory
	 * is not emptied first, so delete fails on any that are not empty. Below KitKat nothing is
	 * removed. onCreate calls this before checking the res directories.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void checkobb(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			//OS4.4以上の処理
			File[] obbDirs = getObbDirs();
			int obbDirSize = obbDirs.length;
			if(obbDirSize > 1){
				obbDirSize = 2;
			}
			// A null entry, for example an unavailable storage, is skipped.
			for(int i=0;i<obbDirSize;i++){
				if(obbDirs[i] != null){
					if(obbDirs[i].isDirectory()){
						File[] delFiles = obbDirs[i].listFiles();
						for(int j = 0; j < delFiles.length;j++){
							delFiles[j].delete();
						}
					}
				}
			}
		}
	}
	
	//SDカード保存の選択ダイアログ用
	public static final int SD_CARD_CHK_CHOICE_DIALOG = 1;
	/**
	 * Values for m_sdCardCheckState: the choice dialog is showing, a download is reporting
	 * progress, or neither.
	 */
	public static final int SD_CARD_CHK_DL = 2;
	public static final int SD_CARD_CHK_NON = 0;
	
	//選択したボタン番号
	public static int m_iChoiceButton = 0;
	/**
	 * Holds the storage choice dialog built by choiceStorageDialog.
	 */
	public static AlertDialog choiceSDCardDialog = null;
	public static int m_sdCardCheckState = SD_CARD_CHK_NON;
	
	/**
	 * Builds the storage choice dialog with one radio button per storage. A storage with less free
	 * space than getTotalResSize is disabled and labelled with its free space and a shortage note.
	 * The first storage that fits is pre-checked. resetFlag also disables the second button.
	 * "Next" stores the chosen path in FILE_LOCAL_PATH and calls startDownload; "cancel" reports
	 * -1 and finishes.
	 */
	public void choiceStorageDialog(boolean resetFlag){
		View view = getLayoutInflater().inflate(R.layout.choice_storage_dialog,
				(ViewGroup) findViewById(R.id.dialog_storage_scrollview));

		// AlertDialog 生成
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("確認");
		builder.setMessage("リソースファイルの保存先を選択してください。最低" + getStringTotalResSize() + "の容量を必要とします。");
		builder.setCancelable(false);
		builder.setView(view);
		
		// Radioボタン
		view.findViewById(R.id.radiogroup_storage);
		// Radioボタン配列
		final RadioButton[] oRadioButton = {
				(RadioButton) view.findViewById(R.id.radiobutton1),
				(RadioButton) view.findViewById(R.id.radiobutton2) };
		
		boolean checkFlag = false;
		for(int i=0;i<2;i++){
			String label;
			StringBuffer strbuf;
			// getTotalResSize is recomputed on each pass, so each check rescans the files under
			// the current FILE_LOCAL_PATH.
			if(m_lFreeSpace[i] < getTotalResSize()){
				oRadioButton[i].setEnabled(false);
				// Below KitKat the second storage is only labelled as unsupported, because checkOS
				// measures it only from KitKat on.
				if(i == 1){
					//2番目のストレージの場合
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
						//OS4.4未満
						label = "SDカード(OS4.4以上のみサポートです)";
						oRadioButton[i].setText(label);
					}else{
						if(m_strPath[i] != ""){
							strbuf = new StringBuffer();
							DecimalFormat df = new DecimalFormat("##,###.00");
							strbuf.append(oRadioButton[i].getText());
							strbuf.append("(空き:");
							// Free space of at least 1 GiB is shown in GB, otherwise in MB, with
							// grouping and two decimals. For example, 3,221,225,472 bytes shows
							// "3.00GB" and 524,288,000 bytes shows "500.00MB".
							if(m_lFreeSpace[i] >= 1024 * 1024 * 1024){
								double dTmp = m_lFreeSpace[i] / (1024d * 1024d * 1024d);
								strbuf.append(df.format(dTmp));
								strbuf.append("GB)");
							}else{
								double dTmp = m_lFreeSpace[i] / (1024d * 1024d);
								strbuf.append(df.format(dTmp));
								strbuf.append("MB)");
							}
							strbuf.append("\nSDカードの容量が足りません。");
							oRadioButton[i].setText(strbuf.toString());
						}
					}
				}else{
					//1番目のストレージ
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
						//OS4.4未満
					}else{
						strbuf = new StringBuffer();
						DecimalFormat df = new DecimalFormat("##,###.00");
						strbuf.append(oRadioButton[i].getText());
						strbuf.append("(空き:");
						if(m_lFreeSpace[i] >= 1024 * 1024 * 1024){
							double dTmp = m_lFreeSpace[i] / (1024d * 1024d * 1024d);
							strbuf.append(df.format(dTmp));
							strbuf.append("GB)");
						}else{
							double dTmp = m_lFreeSpace[i] / (1024d * 1024d);
							strbuf.append(df.format(dTmp));
							strbuf.append("MB)");
						}
						strbuf.append("\n容量が足りません。");
						oRadioButton[i].setText(strbuf.toString());
					}
				}
			}else{
				// checkFlag makes sure only the first storage that fits is pre-selected.
				if(!checkFlag){
					oRadioButton[i].setChecked(true);
					checkFlag = true;
				}
				if(resetFlag && i==1){
					//resetFlag指定時は2番目のストレージを
					//チェックできないようにする。
					oRadioButton[i].setEnabled(false);
				}else{
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
						//OS4.4未満
					}else{
						strbuf = new StringBuffer();
						DecimalFormat df = new DecimalFormat("##,###.00");
						strbuf.append(oRadioButton[i].getText());
						strbuf.append("(空き:");
						if(m_lFreeSpace[i] >= 1024 * 1024 * 1024){
							double dTmp = m_lFreeSpace[i] / (1024d * 1024d * 1024d);
							strbuf.append(df.format(dTmp));
							strbuf.append("GB)");
						}else{
							double dTmp = m_lFreeSpace[i] / (1024d * 1024d);
							strbuf.append(df.format(dTmp));
							strbuf.append("MB)");
						}
						oRadioButton[i].setText(strbuf.toString());
					}
				}
			}
		}

		// 「次へ」ボタン
		builder.setPositiveButton("次へ",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_sdCardCheckState = SD_CARD_CHK_NON;
						// Only the first radio button is read; in every other case index 1 is
						// used.
						if(oRadioButton[0].isChecked()){
							m_iChoiceButton = 0;
						}else{
							m_iChoiceButton = 1;
						}
						// The path must be set before startDownload, because the download task
						// builds every file path from FILE_LOCAL_PATH.
						FILE_LOCAL_PATH = m_strPath[m_iChoiceButton];
						startDownload();
					}
				});

		// 「Cancel」ボタン
		builder.setNegativeButton("キャンセル",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_sdCardCheckState = SD_CARD_CHK_NON;
						// -1 is the code these handlers report when the user stops.
						uk_SystemController.setUKResDLFlg(-1);
						rInstance.finish();
					}
				});
		choiceSDCardDialog = builder.create();
		choiceSDCardDialog.setCanceledOnTouchOutside(false);
		choiceSDCardDialog.show();
	}

	/**
	 * Deletes the main expansion files for version codes 0 through fileNum-1 under filePath.
	 * onCreate passes latestVerCode, so the file for the current version is not in the range.
	 */
	public void delFiles(String filePath,int fileNum){
		String versionCodeStr;
		for(int i=0;i<fileNum;i++){
			//拡張ファイル名取得
			versionCodeStr = Helpers.getExpansionAPKFileName(this,true,i);
			//リソースフォルダ内のファイル存在確認
			File file = new File(filePath + versionCodeStr);
			if(file.exists()){
				file.delete();
		    }
    	}
	}
	
	/**
	 * Formats the remaining size for the dialog texts. For example, 1,610,612,736 bytes gives
	 * "1.50GB" and 209,715,200 bytes gives "200.00MB". The number uses the default locale with
	 * exactly two decimals.
	 */
	public String getStringTotalResSize(){
		double dSize = 0;
		String strType = "";
		dSize = getTotalResSize();
		if (dSize >= 1024d * 1024d * 1024d) {
			strType = "GB";
			dSize = dSize / (1024d * 1024d * 1024d);
		} else {
			strType = "MB";
			dSize = dSize / (1024d * 1024d);
		}
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		// フォーマットする
		return nf.format(dSize) + strType;
	}
	
	@Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         
         // Set first, because every later dialog or task finishes the activity through rInstance.
         rInstance = this;
         
    	//スリープを発生させない
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                  
         m_sdCardCheckState = SD_CARD_CHK_NON;

         // A task still running after recreation gets only a new progress dialog. Its max and
         // progress start at 0 until onProgressUpdate sets the file counts.
         if(downloadTask != null && downloadTask.isDialog){
        		//ダウンロードタスクが動作中の場合
         		progressDialog = new CustomDialog(ResourceDownload.this,ResourceDownload.this);
         		// ダイアログにメッセージを表示します
         		progressDialog.setMessage("ダウンロード開始");
         		progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "キャンセル", new DialogInterface.OnClickListener() {
         			@Override
         			public void onClick(DialogInterface dialog, int which) {
         				// cancel(false) does not interrupt the thread. doInBackground polls
         				// isCancelled between reads, and afterwards onCancelled runs instead of
         				// onPostExecute.
         				downloadTask.cancel(false);
         			}
         		});
         		// プログレスダイアログのスタイルを「横長」に変更
         		progressDialog.setIndeterminate(false);
         		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
         		//レスポンスバーが表示される場合
         		progressDialog.setMax(0);
         		progressDialog.setProgress(0);
         		// バックボタン無効
         		progressDialog.setCancelable(false);
         		progressDialog.show();
        }else{
        		// ダウンロードしていない時チェック処理
        		//obbフォルダチェック処理
          		checkobb();
        		downloadTask = null;

        		//リソース、obbバッチ用のファイルパスを設定
        		String cutPath = "/Android/data/" + SlotMainActivity.smInstance.getPackageName() + "/res";
        		FILE_LOCAL_PATH = Environment.getExternalStorageDirectory().getPath();
        		
        		// The default location is the primary external storage's app directory plus /res/.
        		// checkResData may switch it below.
        		FILE_LOCAL_PATH = FILE_LOCAL_PATH + cutPath + "/";
        		//ストレージチェック
        		checkOS();
   			
        		// If resources already exist, the storage that holds them is used. -1 leaves the
        		// default path for now, and the storage dialog asks later.
        		int exResFlag = checkResData();
        		if(exResFlag != -1){
        			//OBBファイルが存在した場合
        			m_iChoiceButton = exResFlag;
        			FILE_LOCAL_PATH = m_strPath[m_iChoiceButton];
        		}
        			        		
        		//フォルダ作成
     			try{
    				// Creation failures are ignored; the checks that follow then find no files.
    				File outputDir = new File(FILE_LOCAL_PATH);
    				if (outputDir.exists() == false ){
    					outputDir.mkdirs();
    				}
    			}catch(Exception e){
     			}
    			
        		//ダウンロードURLの作成
        		DL_URL = create_url_change();
        		//設定ファイルから内容を確認
        		DL_URL_BASE = uk_SystemModule.getInstance().engine.getResourceList();
        		// downloadResComplete is true only if every listed file exists with a non-zero
        		// length. removeResFile records that some file was deleted, so a later file found
        		// present cannot make the result complete.
        		boolean downloadResComplete = false;
        		boolean removeResFile = false;
        		if(DL_URL != null){
        			//リソースファイルの存在チェックを実施
        			File file;
        			// The first missing file ends the loop, leaving downloadResComplete false.
        			for(int i = 0;i < DL_URL.length; i = i + 2){
        				FILE_LOCAL_FILE = FILE_LOCAL_PATH + DL_URL[i];
        				try{
        					file = new File(FILE_LOCAL_FILE);
        					if(file.exists()){
        						//サイズが0の場合、ファイルを削除し再度ダウンロードを促す。
        						if(file.length() == 0){
        							file.delete();
        							downloadResComplete = false;
        							removeResFile = true;
        						}else{
        							downloadResComplete = true;
        							TMP_FILE_SIZE = TMP_FILE_SIZE + file.length();

        						}
        					}else{
        						downloadResComplete = false;
        						//obbファイルの存在チェックに失敗したらダウンロードの対象
        						break;
        					}
        				}catch(Exception e){
        					//ファイルアクセスに失敗したらダウンロードの対象
        					downloadResComplete = false;
        					break;
        				}
        			}
        			//保存されているファイルのサイズチェックを実施
        			for(int i=0;i<DfUk.obbFileCount;i++){
        				FILE_LOCAL_FILE = FILE_LOCAL_PATH + DfUk.obbFiles[i];
        				try{
        					file = new File(FILE_LOCAL_FILE);
        					if(file.exists()){
        						boolean checkFileSize = CheckResDLSize(file.length(),i);
        						//サイズが一致しない場合、ファイルを削除し再度ダウンロードを促す。
        						if(!checkFileSize){
        							file.delete();
        							downloadResComplete = false;
        							removeResFile = true;
        						}
        					}
        				}catch(Exception e){
        					//ファイルアクセスに失敗したらダウンロードの対象
        					downloadResComplete = false;
        				}
        			}
        		}
        		// Results are checked in order. If everything is present, the code is 1. With too
        		// little space where there is no second storage or the system is below KitKat, it
        		// is -7; with too little space otherwise, -6. Otherwise the user picks a storage,
        		// removes old versions, or the download starts; an existing .tmp file makes it
        		// resume.
        		if(downloadResComplete && !removeResFile){
        			//リソースの存在チェックで問題ない場合
        			uk_SystemController.setUKResDLFlg(1);
        			rInstance.finish();
        		}else if(!isFreeSpace() && (m_strPath[1] == "" || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)){
        			//外部ストレージのサイズが足りない　OS4.4未満で外部ストレージが十分でない場合
        			uk_SystemController.setUKResDLFlg(-7);
        			rInstance.finish();
        		}else if(!isFreeSpace()){
        			//サイズが十分でない場合
        			uk_SystemController.setUKResDLFlg(-6);
        			rInstance.finish();
        		}else{
        			// With no resources found, the storage dialog is shown. If main files of older
        			// versions exist, the user confirms their deletion before the download.
        			// Otherwise the download starts at once.
        			if(exResFlag == -1){
	         			//リソースデータが存在しない場合
	         			//選択ダイアログ
	         			choiceStorageDialog(false);
	         			// Set after the dialog is shown; the dialog's buttons reset it to
	         			// SD_CARD_CHK_NON.
	         			m_sdCardCheckState = SD_CARD_CHK_CHOICE_DIALOG;
	        		}else if(GetIsOldResource(FILE_LOCAL_PATH,MyDownloaderService.latestVerCode)){
	        			//古いobbデータが存在する場合
	        			showDialog(this, "確認", "新しいリソースデータがありますので、古いデータの削除を行います。", new OnClickListener(){
	        				@Override
	        				public void onClick(DialogInterface dialog, int which) {
	        					if(which == DialogInterface.BUTTON_POSITIVE){
	        						// The old files are deleted before startDownload, so their
	        						// space is free when the download begins.
	        						delFiles(FILE_LOCAL_PATH,MyDownloaderService.latestVerCode);
	        						//ダウンロード開始
	        		        		startDownload();
	        						dialog.dismiss();
	        					}
	        				}
	        			});
	        		}else{
		         		//ダウンロード開始
         				startDownload();
	        		}
        		}
        }
    }
     
   /**
    * onStop dismisses every dialog, so this rebuilds the one that is still needed. A check task
    * whose isDialog is still true means the Wi-Fi confirmation was not answered, and startDownload
    * shows it again. A running download task gets a new progress dialog.
    */
   @Override
    public void onRestart() {
   	super.onRestart();
   	//ダイアログが破棄されている場合の処理
   	if(downloadChkTask != null && downloadChkTask.isDialog){
   		startDownload();
   	}else if(downloadTask != null && downloadTask.isDialog){
 		progressDialog = new CustomDialog(ResourceDownload.this,ResourceDownload.this);
 		// ダイアログにメッセージを表示します
 		progressDialog.setMessage("ダウンロード開始");
 		progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "キャンセル", new DialogInterface.OnClickListener() {
 			@Override
 			public void onClick(DialogInterface dialog, int which) {
 				downloadTask.cancel(false);
 			}
 		});
 		// プログレスダイアログのスタイルを「横長」に変更
 		progressDialog.setIndeterminate(false);
 		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
 		//レスポンスバーが表示される場合
 		progressDialog.setMax(0);
 		progressDialog.setProgress(0);
 		// バックボタン無効
 		progressDialog.setCancelable(false);
 		progressDialog.show();
   	}
   }
   
    /**
     * The background tasks keep running after the dialogs are dismissed; onRestart recreates
     * whatever their isDialog flags show is still needed.
     */
    @Override
    public void onStop(){
    	super.onStop();
    	if(progressDialog != null){
    		progressDialog.dismiss();
    	}
    	if(checkdialog != null){
    		checkdialog.dismiss();
    	}
    }
    
	/**
	 * Carries the Wi-Fi confirmation answer to the UI thread. doInBackground does no work, so
	 * onPostExecute follows right away: BtnFlg 1 starts a new AsyncDownloadTask and stores it in
	 * downloadTask, and 2 reports -1 and finishes.
	 */
	static class AsyncDownloadChkTask extends	AsyncTask<Integer, Integer, Integer> {
		boolean isDialog = false;
		Integer BtnFlg = 0;
		
		private final ResourceDownload download;

		AsyncDownloadChkTask(ResourceDownload download)
		{
			this.download = download;
		}

		/**
		 * Returns the length of FILE_LOCAL_FILE's .tmp file cast to int, or 0 if it cannot be
		 * read. When FILE_LOCAL_FILE is null, String.valueOf makes the name "null.tmp".
		 */
		private int getDownLoadSize(){
			int rtn = 0;
			StringBuilder fileNameBuider = new StringBuilder(String.valueOf(ResourceDownload.FILE_LOCAL_FILE));
			fileNameBuider.append(".tmp");
			File file = new File(fileNameBuider.toString());
			if(file.canRead()){
				rtn = (int)file.length();
			}
			
			return rtn;
		}
		
	  	/**
	  	 * 非同期処理の本体。
	  	 */
		@Override
		public Integer doInBackground(Integer... params) {
			return 0;
		}

		/**
		 * 非同期処理終了後のUIスレッドでの処理。
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		public void onPostExecute(Integer result) {
			// Cleared first so that onRestart no longer shows the confirmation again.
			isDialog = false;
			if (BtnFlg == 1) {
    			downloadTask = new AsyncDownloadTask(download);
    			downloadTask.execute(0);
			}

			if (BtnFlg == 2) {
    			uk_SystemController.setUKResDLFlg(-1);
    			ResourceDownload.rInstance.finish();
			}
		}

		/**
		 * 非同期処理前のUIスレッドでの処理。
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		public void onPreExecute() {
		}
	}

	
	/**
	 * Shows a message that at least the remaining size must be free, with a single OK button.
	 * doInBackground spins until the dialog's OK sets BtnFlg to 1, and onPostExecute then reports
	 * -1 and finishes.
	 */
	static class AsyncDownloadSDChkTask extends	AsyncTask<Integer, Integer, Integer> {
		Integer BtnFlg = 0;
		
		private final ResourceDownload download;

		private AsyncDownloadSDChkTask(ResourceDownload download)
		{
			this.download = download;
		}

	  	/**
	  	 * 非同期処理の本体。
	  	 */
		@Override
		public Integer doInBackground(Integer... params) {

			//選択するまでの処理
			while(true){
				// BtnFlg is written by the dialog on the UI thread while this loop polls it on the
				// worker thread.
				if(BtnFlg != 0){
					break;
				}
			}

			return 0;
		}

		/**
		 * 非同期処理終了後のUIスレッドでの処理。
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		public void onPostExecute(Integer result) {
			if (BtnFlg == 1) {
    			uk_SystemController.setUKResDLFlg(-1);
    			ResourceDownload.rInstance.finish();
			}
		}

		/**
		 * 非同期処理前のUIスレッドでの処理。
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		public void onPreExecute() {
			showDialog(download,"確認", "最低" + download.getStringTotalResSize() + "程度の空き容量が必要です。容量を確保してから再起動して下さい。", 
				    new OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								BtnFlg = 1;
								dialog.dismiss();
							}
						}
					}
				);
		}
	}

	/**
	 * onProgressUpdate makes the bar count files while the message carries byte counts. This
	 * dialog removes ProgressDialog's number label after its views are built.
	 */
	static class CustomDialog extends ProgressDialog{
		private final ResourceDownload download;
		public CustomDialog(ResourceDownload download,Context context) {
			super(context);
			this.download = download;
		}
		@Override
        public void onCreate(Bundle savedInstanceState) {
			// super.onCreate runs first so that the reflected field already holds the inflated
			// TextView.
			super.onCreate(savedInstanceState);
			try {
				Field[] fields;
				Method method;
				method = TextView.class.getMethod("setVisibility", int.class);
				// The superclass is ProgressDialog, because CustomDialog extends it directly.
				Class<?> superClass = this.getClass().getSuperclass();
				fields = superClass.getDeclaredFields();
				for (Field field : fields) {
					// The progress number text of ProgressDialog is hidden through reflection. If the
					// field is missing, nothing is changed.
					if(field.getName().equalsIgnoreCase("mProgressNumber")){
						field.setAccessible(true);
						TextView progressNumber = (TextView) field.get(this);
						method.invoke(progressNumber, View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//非同期でダウンロードを行うクラス
	static class AsyncDownloadTask extends	AsyncTask<Integer, Integer, Integer> {

		/**
		 * A split file is one whose name repeats in consecutive pairs; its parts are downloaded
		 * one after another and appended to one .tmp file. multiData is true while a later pair
		 * still has the same name. isMultiFirst marks the first part. multiDataNum is the index of
		 * the current part within the file.
		 */
		boolean multiData = false;
		boolean isMultiFirst = false;
		int multiDataNum = 0;

		public boolean isDialog = false;

		private final ResourceDownload download;
		// 接続状態の確認用
		ConnectivityManager connectivityManager = (ConnectivityManager) SlotMainActivity.smInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo network = connectivityManager.getActiveNetworkInfo();

		/**
		 * downloadFileSize is the current URL's length from HEAD, and downloadFileSizeCount the
		 * bytes of the current part already on disk or received. The downloadAll pair counts the
		 * same for a whole split file. downloadFileNum and downloadFileNumCount give the pair
		 * total and the 1-based current pair. downloadCompleteFileNum selects the ResCRC.table
		 * row.
		 */
		Long downloadFileSize = 0L;
		Long downloadFileSizeCount = 0L;
		Long downloadAllFileSize = 0L;
		Long downloadAllFileSizeCount = 0L;
		boolean downloadComplete = false;
		boolean downloadErr = false;
		int downloadFileNum = 0;
		int downloadFileNumCount = 0;
		int downloadCompleteFileNum = 0;
		boolean downloadCRCErr = false;
		boolean downloadSizeErr = false;
		boolean downloadStart = false;

		AsyncDownloadTask(ResourceDownload download)
		{
			this.download = download;
		}
		
	  	/**
	  	 * 非同期処理の本体。
	  	 */
		@Override
	    public Integer doInBackground(Integer... params) {
			// Handles the name/URL pairs in order. For each pair it skips a finished file, works
			// out how much of the .tmp file exists, sends HEAD for the length, then GET with a
			// Range header. It then checks CRCs or lengths and renames the .tmp file in finally.
			// The return value is always 0; the outcome is in the flags that onPostExecute or
			// onCancelled read, and any failure returns at once.
			if(DL_URL != null){
			downloadFileNum = DL_URL.length/2;
			downloadComplete = false;
			for(int i = 0;i < DL_URL.length; i = i + 2){
				multiData = false;
				isMultiFirst = false;
				downloadStart = false;
				// For example, i = 4 is the third pair, so the count is 3.
				downloadFileNumCount = i / 2 + 1;
				FILE_LOCAL_FILE = FILE_LOCAL_PATH + DL_URL[i];
				DOWNLOAD_FILE_URL = DL_URL_BASE[i + 1];

	             // For example, with names A, A, B at i = 0, 2, 4: at i = 0 the next name is also
	             // A, so multiData is true. At i = 2 the next name is B, so multiData is false but
	             // multiDataNum stays above 0; the later branches treat that as a split file's
	             // last part.
	             if(i + 2 < DL_URL.length){
	                 if(DL_URL[i].equals(DL_URL[i + 2])){
	                 	//多重化されたデータである
	                 	multiData = true;
	             	}
	             }

				if(multiData){
		        	// The first part has i = 0 or a different previous name; only the second case
		        	// resets downloadAllFileSize, which starts at 0 anyway.
		        	if(i - 2 >= 0){
		            	if(!DL_URL[i].equals(DL_URL[i - 2])){
		            		isMultiFirst = true;
		            		downloadAllFileSize = 0L;
		            	}
		            }else{
		            	isMultiFirst = true;
		            }
		        }

				try{
					File file = new File(FILE_LOCAL_FILE);
					// A finished file is skipped. Only the first part of a finished split file
					// advances downloadCompleteFileNum, so the row index moves once per split
					// file.
					if(file.exists()){
						if(multiData){
							if(isMultiFirst){
								downloadCompleteFileNum = downloadCompleteFileNum + 1;
							}
						}
						downloadComplete = true;
						// onProgressUpdate ignores this value and reads the fields, so this only
						// refreshes the file count.
						publishProgress(downloadFileNumCount);
						continue;
					}else{
						downloadComplete = false;
					}
				}catch(Exception e){
					e.printStackTrace();
				}

				File file = new File(new StringBuilder(FILE_LOCAL_FILE).append(".tmp").toString());

				// Resume from an existing .tmp file. For a first part the whole .tmp length counts
				// as received, and downloadAllFileSize gets the row's total. For a later part the
				// lengths of the earlier parts are subtracted. For example, with part lengths 100,
				// 100, 60 and a 230-byte .tmp, the third part (multiDataNum 2) already has 230 -
				// 100 - 100 = 30 bytes.
				if(file.exists()){
					downloadAllFileSizeCount = file.length();
					if(multiData){
						if(isMultiFirst){
							multiDataNum = 0;
							downloadFileSize = 0L;
							downloadFileSizeCount = file.length();
							//obbファイル1つ分のファイルサイズを取得
							for(int j=0;j<ResCRC.table[downloadCompleteFileNum].length/2;j++){
								downloadAllFileSize = downloadAllFileSize + ResCRC.table[downloadCompleteFileNum][j*2+1];
							}
						}else{
							multiDataNum = multiDataNum + 1;
							long dlSize =  file.length();
							for(int j=0;j<multiDataNum;j++){
								dlSize = dlSize - ResCRC.table[downloadCompleteFileNum][j*2+1];
							}
							downloadFileSize = 0L;
							downloadFileSizeCount = dlSize;
						}
					}else{
						if(multiDataNum != 0){
							multiDataNum = multiDataNum + 1;
							long dlSize =  file.length();
							for(int j=0;j<multiDataNum;j++){
								dlSize = dlSize - ResCRC.table[downloadCompleteFileNum][j*2+1];
							}
							downloadFileSize = 0L;
							downloadFileSizeCount = dlSize;
						}else{
							downloadFileSize = 0L;
							downloadFileSizeCount = file.length();
						}
					}
				}else{
					// With no .tmp file, all counters restart, a split file adds its row total to
					// downloadAllFileSize, and an empty .tmp is created so that later writes can
					// append.
					downloadFileSize = 0L;
					downloadFileSizeCount = 0L;
					downloadAllFileSizeCount = 0L;
					multiDataNum = 0;
					if(multiData){
						for(int j=0;j<ResCRC.table[downloadCompleteFileNum].length/2;j++){
							downloadAllFileSize = downloadAllFileSize + ResCRC.table[downloadCompleteFileNum][j*2+1];
						}
					}
					// 一時ファイル作成
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	             boolean cancelflg = false;
	             InputStream is = null;
	             FileOutputStream os = null;
	             try {
                     HttpURLConnection conn = null;

                     // Cancellation is checked before each pair's network work.
                     if (isCancelled()) {
                         // キャンセル済みなら終了
                         cancelflg = true;
                         return 0;
                     }
                     URL file_url = new URL(DOWNLOAD_FILE_URL);
                     // HEADリクエストでは、FileSizeの取得のみを行う
                     // パラメータ設定

					 conn = (HttpURLConnection) file_url.openConnection();
					 // HEAD is sent only to learn the length. getContentLength gives an int and
					 // returns -1 when the server sends no length.
					 conn.setRequestMethod("HEAD"); // HEADを指定
					 conn.setRequestProperty("Connection", "close");

                     conn.setRequestProperty("Accept-Encoding", "");
                     conn.setRequestProperty("Content-Type","application/octet-stream");
                     // 接続
                     conn.connect();
                     if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                         //ファイルサイズの取得
                         downloadFileSize = (long)conn.getContentLength();
                         //レジューム処理による再ダウンロードの時はダウンロード不要
                         if(multiData){
                         	// A split part that the .tmp file already covers is skipped. In the
                         	// 230-byte example, the first two parts of 100 bytes pass this test.
                         	if(downloadFileSizeCount >= downloadFileSize){
                         		publishProgress(downloadFileNumCount);
                         		continue;
                         	}
                         }
                     }

	                // パラメータ設定
					conn = (HttpURLConnection) file_url.openConnection();
					conn.setRequestMethod("GET"); // GETを指定
					conn.setRequestProperty("Connection", "close");

					// For example, 30 bytes on disk and a length of 60 give "bytes=30-60"; with
					// nothing on disk the request starts at the first byte.
					String range = String.format("bytes=%d-%d",downloadFileSizeCount,downloadFileSize);
					conn.setRequestProperty("Range", range);
					conn.connect();
					// Both a full 200 and a partial 206 response are accepted, and the body is
					// appended to the .tmp file.
					if((conn.getResponseCode() == HttpURLConnection.HTTP_OK)||(conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL)){
						downloadStart = true;
						is = conn.getInputStream();
						os = new FileOutputStream(file,true);
						byte[] buf = new byte[100000];
	                    //読み込みサイズ
						int cnt = 0;
						// Only a part that has not started yet is downloaded. A part that was
						// partly received is cut back to its start, and the task ends with
						// downloadSizeErr (-5), so the next attempt fetches that part again from
						// the beginning.
						if(multiData || multiDataNum > 0){
							//分割リソースの場合
							if(downloadFileSizeCount == 0){
								//分割データを読み込みCRCチェックを行う
								CRC32 crc = new CRC32();
								//分割データ1つ分のサイズを取得
								long totalResFileSize = ResCRC.table[downloadCompleteFileNum][multiDataNum*2+1];
								// The whole part is held in memory, sized from its table length,
								// so its CRC is checked before anything is written.
								byte [] resData = new byte[(int)totalResFileSize];
								while ((cnt = is.read(buf)) != -1) {
									int j;
									int writePosition = downloadFileSizeCount.intValue();
									for(j=0;j<cnt;j++){
										resData[writePosition+j] = buf[j];
									}
	                                downloadFileSizeCount = downloadFileSizeCount + cnt;
	                                downloadAllFileSizeCount = downloadAllFileSizeCount + cnt;
	                                publishProgress(downloadFileSizeCount.intValue());
	                                if(isCancelled()){
	                                    cancelflg = true;
	                                    return 0;
	                                }
								}
								//受信したデータのＣＲＣチェックを行う
								long pointor = 0;
								crc.update(resData,0,(int)ResCRC.table[downloadCompleteFileNum][multiDataNum*2+1]);
								// Even row entries hold each part's expected CRC32 and odd entries
								// its length. A mismatch leaves the .tmp file unchanged and
								// reports -4.
								if(crc.getValue() != ResCRC.table[downloadCompleteFileNum][multiDataNum*2+0]){
									crc.reset();
									//CRCチェックNGである場合
									downloadCRCErr = true;
									return 0;
								}else{
									// After writing, the part is read back from its start offset
									// in the file to check what actually reached the disk.
									os.write(resData, 0, (int)ResCRC.table[downloadCompleteFileNum][multiDataNum*2+1]);
									crc.reset();
									cnt = 0;
									int readPosition = 0;
									//ダウンロード済みコンテンツの最後のチェックを実施する。
									resData = new byte[(int)ResCRC.table[downloadCompleteFileNum][multiDataNum*2+1]];
									RandomAccessFile randomFile = new RandomAccessFile(file,"rw");
									//保持しているコンテンツの最終領域を検知
									pointor = multiDataNum * ResCRC.table[downloadCompleteFileNum][1];
									randomFile.seek(pointor);
									//ファイル終端までデータの読み込みを行う
									while ((cnt = randomFile.read(buf)) != -1) {
										for(int j=0;j<cnt;j++){
											resData[readPosition+j] = buf[j];
							            }
										readPosition = readPosition + cnt;
									}
									CRC32 crc2 = new CRC32();
									crc2.update(resData,0,(int)ResCRC.table[downloadCompleteFileNum][multiDataNum*2+1]);
									//ファイルチェックを実施し、途切れていたら切り離す
									if(crc2.getValue() != ResCRC.table[downloadCompleteFileNum][multiDataNum*2+0]){
										//後方のデータを切り離す。
										randomFile.setLength(multiDataNum*ResCRC.table[downloadCompleteFileNum][multiDataNum*2+1]);
										randomFile.close();
										crc2.reset();
										//CRCチェックNGである場合
										downloadCRCErr = true;
										return 0;
									}
									randomFile.close();
									crc2.reset();
								}
							}else{
								//途中まで受信済みの場合、分割位置まで切り詰める
								RandomAccessFile randomFile = new RandomAccessFile(file,"rw");
								//保持しているコンテンツの最終領域を検知
								long pointor = multiDataNum * ResCRC.table[downloadCompleteFileNum][1];
								randomFile.seek(pointor);
								randomFile.setLength(randomFile.getFilePointer());
								randomFile.close();
								downloadSizeErr = true;
								return 0;
							}
						}else{
							//通常リソースなので普通にダウンロードするだけ・・・
							while ((cnt = is.read(buf)) != -1) {
								os.write(buf, 0, cnt);
	                            // 進捗を設定(2行)
	                            downloadFileSizeCount = downloadFileSizeCount + cnt;
	                            downloadAllFileSizeCount = downloadAllFileSizeCount + cnt;
	        					publishProgress(downloadFileSizeCount.intValue());
	                            if(isCancelled()){
	                                cancelflg = true;
	                                return 0;
	                            }
							}
						}
					}else if(downloadFileSizeCount == 0){
						// 未受信のファイルでデータ取得がエラー応答の場合は、何も受信していないので通信エラーとする
						downloadErr = true;
						return 0;
					}
					downloadComplete = true;
					// After a split file's last part, the .tmp length must equal the row's total;
					// a match moves to the next row. Otherwise the file is cut back to where the
					// current part starts and -5 is reported.
					if(!multiData && multiDataNum > 0){
						long totalResFileSize = 0;
						for(int j=0;j<ResCRC.table[downloadCompleteFileNum].length/2;j++){
							totalResFileSize = totalResFileSize + ResCRC.table[downloadCompleteFileNum][j*2+1];
						}
						//リソースファイルの取りこぼしが無いかチェックを行う
						if(file.length() == totalResFileSize){
							downloadCompleteFileNum = downloadCompleteFileNum + 1;
						}else{
							downloadSizeErr = true;
							downloadComplete = false;
							RandomAccessFile randomFile = new RandomAccessFile(file,"rw");
							//保持しているコンテンツの最終領域を検知
							long pointor = multiDataNum * ResCRC.table[downloadCompleteFileNum][1];
							randomFile.seek(pointor);
							randomFile.setLength(randomFile.getFilePointer());
							randomFile.close();
							return 0;
						}
					}else if(!multiData && file.length() != downloadFileSize){
						//リソースファイルの取りこぼしが無いかチェックを行う
						downloadSizeErr = true;
						downloadComplete = false;
						return 0;
					}
				} catch (MalformedURLException e) {
					downloadErr = true;
					e.printStackTrace();
					return 0;
				} catch (ProtocolException e) {
					downloadErr = true;
					e.printStackTrace();
					return 0;
				} catch (IOException e) {
					downloadErr = true;
					e.printStackTrace();
					return 0;
				} finally {
					// 途中で抜けた場合もストリームを閉じる
					try {
						if (os != null) os.close();
						if (is != null) is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The .tmp file is renamed only when this pair is complete, the task was not
					// cancelled, and this is not a split part with more parts to follow. The last
					// part of a split file has multiData false, so the whole file gets its final
					// name then.
					if (downloadComplete && !cancelflg) {
						if (!multiData) {
							// ダウンロード完了時ファイル書き込み
							file.renameTo(new File(FILE_LOCAL_FILE));
						}
					}
				}
			}
		}else{
			downloadErr = true;
		}
			return 0;
	}

		/**
		 * タスクがキャンセルされた時の処理
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onCancelled()
		 */
		public void onCancelled() {
	        // Activity に戻す値のセット
	        if(downloadComplete){
	        	//ダウンロードしたのでダウンロード成功
	        	uk_SystemController.setUKResDLFlg(1);
	        }else if(downloadErr){
	        	//回線不安定時
	        	uk_SystemController.setUKResDLFlg(-2);
	        }else{
	        	//処理できなかった => ユーザーの操作によるダウンロード中止
	        	uk_SystemController.setUKResDLFlg(-1);
	        }

	        // 終了
	        isDialog = false;
	        // This runs instead of onPostExecute after a cancel. downloadComplete reflects the
	        // last pair handled before the cancel, and true reports 1; downloadErr reports -2;
	        // anything else reports -1. The progress dialog is left open here, and the activity's
	        // onStop dismisses it after finish.
	        ResourceDownload.rInstance.finish();
	    }

		/**
		 * 非同期処理終了後のUIスレッドでの処理。
		 * doInBackgroundの戻り値とpublishProgressの型も利用できる。
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		public void onPostExecute(Integer result) {
			// Closes the progress dialog, then reports the first flag that is set:
			// downloadComplete gives 1; for downloadErr the final call in that branch sets -3;
			// downloadCRCErr gives -4, downloadSizeErr -5, and anything else -1. An empty URL list
			// leaves every flag false and reports -1.
			if(ResourceDownload.progressDialog != null)
			{
				// プログレスダイアログを閉じる
				progressDialog.dismiss();
				progressDialog = null;
				// ダイアログ表示状態を解除
				isDialog = false;
			}
			if(downloadComplete){
				//ダウンロードしたのでダウンロード成功
				uk_SystemController.setUKResDLFlg(1);
			}else if(downloadErr){
				//回線不安定時
				if(network != null && network.isAvailable() && network.isConnectedOrConnecting()){
					uk_SystemController.setUKResDLFlg(-3);
				}else{
					uk_SystemController.setUKResDLFlg(-2);
				}
				uk_SystemController.setUKResDLFlg(-3);
			}else if(downloadCRCErr){
				//CRCチェックエラーが行われた場合
				uk_SystemController.setUKResDLFlg(-4);
			}else if(downloadSizeErr){
				uk_SystemController.setUKResDLFlg(-5);
			}else{
				//処理できなかった => ユーザーの操作によるダウンロード中止
				uk_SystemController.setUKResDLFlg(-1);
			}
			rInstance.finish();
		}

		/**
		 * 非同期処理前のUIスレッドでの処理。
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		public void onPreExecute() {
			// The dialog uses rInstance as its context. isDialog is set after show so that
			// onCreate and onRestart know to rebuild it after recreation.
			progressDialog = new CustomDialog(download,rInstance);
			// ダイアログにメッセージを表示します
			progressDialog.setMessage("ダウンロード開始");
			progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "キャンセル", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                   // This only asks the task to stop; doInBackground notices it at its next
                   // isCancelled check.
                   cancel(false);
                }
            });
			// プログレスダイアログのスタイルを「横長」に変更
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			//レスポンスバーが表示される場合
			progressDialog.setMax(0);
			progressDialog.setProgress(0);
			// バックボタン無効
			progressDialog.setCancelable(false);
			progressDialog.show();
			isDialog = true;
		}

		/**
		 * UIを操作するメソッド。
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
		 */
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			// The bar shows finished pairs out of all pairs. The message shows bytes, using
			// whole-file totals for split files. Until a GET succeeds for the current pair, it
			// shows the file-check text.
			m_sdCardCheckState = SD_CARD_CHK_DL;
			// プログレスダイアログの表示を更新
			progressDialog.setMax(downloadFileNum);
			progressDialog.setProgress(downloadFileNumCount);
			if(downloadStart){
				if(multiData || multiDataNum > 0){
					progressDialog.setMessage("ダウンロード中\n" + downloadAllFileSizeCount.intValue() + "byte" + " / " + downloadAllFileSize.intValue() + "byte");
				}else{
					progressDialog.setMessage("ダウンロード中\n" + downloadFileSizeCount.intValue() + "byte" + " / " + downloadFileSize.intValue() + "byte");
				}
			}else{
				progressDialog.setMessage("ファイルチェック中");
			}
		}
	}
	
	//通信失敗時にリトライを確認するクラス
	static class AsyncRetryTask extends	AsyncTask<Integer, Integer, Integer> {

		/**
		 * Set to 1 (retry) or 2 (cancel) by the dialog shown in onPreExecute; doInBackground waits
		 * until it is non-zero.
		 */
		Integer BtnFlg = 0;
		
		private final ResourceDownload download;

		private AsyncRetryTask(ResourceDownload download)
		{
			this.download = download;
		}
		
	  	/**
	  	 * 非同期処理の本体。
	  	 */
		@Override
	    public Integer doInBackground(Integer... params) {

			//選択するまでの処理
			while(true){
				// The worker thread spins here until the dialog on the UI thread records a button.
				if(BtnFlg != 0){
					break;
				}
			}
			
			return 0;
		}

		/**
		 * 非同期処理終了後のUIスレッドでの処理。
		 * doInBackgroundの戻り値とpublishProgressの型も利用できる。
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		public void onPostExecute(Integer result) {
			if(BtnFlg == 1){
				//リトライのボタン
				uk_SystemController.setUKResDLFlg(0);
				// Retry resets the code to 0 and starts a new download task, because a finished
				// AsyncTask cannot be executed again.
				new AsyncDownloadTask(download).execute(0);
			}
			if(BtnFlg == 2){
				//キャンセルボタン
				uk_SystemController.setUKResDLFlg(-1);
				rInstance.finish();
			}
		}

		/**
		 * 非同期処理前のUIスレッドでの処理。
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		public void onPreExecute() {
			// The retry dialog uses the shared two-button showDialog, so it is also stored in
			// checkdialog and dismissed in onStop.
			showDialog(download,"通信失敗", "通信できません。制限設定、電波状況などを確認してください。", "リトライ", "キャンセル",new OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which == DialogInterface.BUTTON_POSITIVE){
						BtnFlg = 1;
						dialog.dismiss();
					}else if(which == DialogInterface.BUTTON_NEGATIVE){
						BtnFlg = 2;
						dialog.dismiss();
					}
				}
			});
		}
	}
}
