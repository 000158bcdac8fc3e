/*
 * Checks on create whether the main expansion file for the current version is present. If it is,
 * the activity finishes with RESULT_OK; if it is only on external storage, DataCopyTask copies it;
 * otherwise the user is asked before the downloader service starts. While a download runs, a
 * client stub is bound to the service class, and onServiceConnected builds the proxy that the
 * pause, cancel and cellular buttons use; progress and state callbacks update the views held in
 * mGui. A marker file is created when a download starts and deleted on success, and mLockFlg in
 * mData stays raised while a dialog waits for its buttons.
 */
package com.tellenix.ue0245;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.filemarker.ProgressFileMarker;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import debug.LOG;

import java.io.File;

public class ExpansionFilesActivity extends Activity implements
		DialogInterface.OnDismissListener, IDownloaderClient {
	// アラート
	private AlertDialog.Builder mAlertDialogBuilder;

	DownloadGUI mGui = new DownloadGUI();
	DownloadSystemData mData = new DownloadSystemData();
	/**
	 * Reset to -1 in initializeDownloadUI, so the first setState call with any other value always
	 * writes the status text.
	 */
	private int mState;
	/**
	 * Null until onServiceConnected builds the proxy, which is why the pause and cancel handlers
	 * check it first.
	 */
	IDownloaderService mRemoteService;
	/**
	 * Mirrors the pause button label; the pause handler reads it to choose between continue and
	 * pause requests.
	 */
	boolean mStatePaused;

	private IStub mDownloaderClientStub;
	/**
	 * Set only when a download is offered, then read by load and by onResume to create the client
	 * stub.
	 */
	private Class mServiceClass;
	/**
	 * Raised by onStop after it disconnects the stub, so the next onResume knows to recreate and
	 * reconnect it; cleared once that reconnect succeeds.
	 */
	private boolean mConnectFlg = false;

	private void initializeDownloadUI() {
		mState = -1;

		mGui.mPB = (ProgressBar) findViewById(R.id.progressBar);
		mGui.mStatusText = (TextView) findViewById(R.id.statusText);
		mGui.mProgressFraction = (TextView) findViewById(R.id.progressAsFraction);
		mGui.mProgressPercent = (TextView) findViewById(R.id.progressAsPercentage);
		mGui.mAverageSpeed = (TextView) findViewById(R.id.progressAverageSpeed);
		mGui.mTimeRemaining = (TextView) findViewById(R.id.progressTimeRemaining);
		mGui.mDashboard = findViewById(R.id.downloaderDashboard);
		mGui.mCellMessage = findViewById(R.id.approveCellular);
		mGui.mCancelButton = (Button) findViewById(R.id.cancelButton);
		mGui.mPauseButton = (Button) findViewById(R.id.pauseButton);
		mGui.mWiFiSettingsButton = (Button) findViewById(R.id.wifiSettingsButton);
		mGui.mDownloadingMessage = findViewById(R.id.downloadingMessage);

		mGui.mPauseButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// サービスに接続するまでは何もしない
				if (mRemoteService == null) {
					return;
				}
				if (mStatePaused) {
					mRemoteService.requestContinueDownload();
				} else {
					mRemoteService.requestPauseDownload();
				}
				// The label flips at once; the service's next state change through
				// onDownloadStateChanged sets it again from the real state.
				setButtonPausedState(!mStatePaused);
			}
		});

		mGui.mCancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// The dialog is built on mData.mHandler, which onCreate creates on the main
				// thread.
				mData.mHandler.post(new Runnable() {
					public void run() {

						// アラートの準備
						AlertDialog.Builder alertDlg = new AlertDialog.Builder(
								mData.mContext);
						// アラートの設定
						alertDlg.setMessage("ダウンロードを中断しアプリを終了しますか");
						alertDlg.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Abort is sent to the service before finishing, so the
										// download does not go on without a client; before the
										// service is connected no request can be sent.
										if (mRemoteService != null) {
											mRemoteService.requestAbortDownload();
										}
										Intent data = new Intent();
										setResult(RESULT_CANCELED, data);
										finish();
									}
								});

						alertDlg.setNegativeButton("CANCEL",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

									}
								});

						// アラート表示
						alertDlg.show();
					}
				});
			}
		});

		mGui.mWiFiSettingsButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});

		Button resumeOnCell = (Button) findViewById(R.id.resumeOverCellular);
		resumeOnCell.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// モバイル回線でのダウンロードを許可して再開
				mRemoteService.setDownloadFlags(1);
				mRemoteService.requestContinueDownload();
				mGui.mCellMessage.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Marker name: the file exists from the moment load starts a download until finishSucceed
	 * deletes it.
	 */
	private static String PROGRESS_FILE_NAME = "download";

	/**
	 * Creates the marker first, then asks DownloaderService whether a download is needed; only a
	 * non-zero result leads to a stub connection, whose completion arrives later in
	 * onServiceConnected.
	 */
	final void load() {
		ProgressFileMarker pfm = new ProgressFileMarker(this);
		pfm.create(PROGRESS_FILE_NAME);
		pfm.close();

		Intent intentToLaunchThisActivityFromNotification = new Intent(
				ExpansionFilesActivity.this, ExpansionFilesActivity.this
						.getClass());
		// CLEAR_TOP with NEW_TASK lets the download notification bring back an existing instance
		// of this activity instead of stacking a new one.
		intentToLaunchThisActivityFromNotification.setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

		// ダウンロード開始
		int startResult;

		PendingIntent pendingIntent = PendingIntent.getActivity(
				ExpansionFilesActivity.this, 0,
				intentToLaunchThisActivityFromNotification,
				PendingIntent.FLAG_UPDATE_CURRENT);

		try {
			startResult = DownloaderService.startDownloadServiceIfRequired(
					this, pendingIntent, mServiceClass);
		} catch (PackageManager.NameNotFoundException e) {
			LOG.StackTrace(e);
			// A missing package still yields a non-zero result, so the stub below is created and
			// connected anyway.
			startResult = 2;
		}

		// ダウンロードが必要な場合はサービスに接続する
		if (startResult != 0) {
			mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
					mServiceClass);
			if(null!=mDownloaderClientStub){
				mDownloaderClientStub.connect(this); 
			}		
		}
	}

	/**
	 * Returns false only when the file is already present and a marker from an earlier download
	 * still exists; every branch except the download and copy paths finishes with RESULT_OK.
	 */
	private boolean loadExpansionFiles(boolean isMain, int filesize, int version,
			Class cls) {
		boolean ret = true;

		// ダウンロード済みかを判定
		String filePath = Helpers.getExpansionAPKFileName(this, isMain,
				version);

		// 読み込み判定
		ProgressFileMarker pfm = new ProgressFileMarker(this);
		// 外部ストレージ側の拡張ファイル(DataCopyTask のコピー元)
		File obbFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/obb/" + getPackageName(), filePath);

		// ダウンロード用クラスに情報を設定
		mData.mIsMain = isMain;
		mData.mFileVersion = version;
		// A download is offered only when the expansion file at the expected name and size is
		// absent from both the storage root and the external storage; a size mismatch counts as
		// absent.
		if (!Helpers.doesFileExist(this, filePath, filesize, false) 
				&& obbFile.length() != filesize) {
			// ダウンロードアクティビティ起動
			mServiceClass = cls;

			// アラート設定
			mAlertDialogBuilder.setTitle("確認");
			mAlertDialogBuilder.setMessage("大きなサイズのデータダウンロードが発生します。よろしいですか？");
			mAlertDialogBuilder.setPositiveButton("YES",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The lock is cleared before load, because the dialog no longer needs
							// to block finishFaild.
							mData.mLockFlg = false;
							load();
						}
					});
			mAlertDialogBuilder.setNegativeButton("NO",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mData.mLockFlg = false;
							// The lock is cleared first, so finishFaild's wait loop exits
							// immediately.
							finishFaild();
						}
					});
			// Not cancelable, so the back key cannot close the dialog and leave mLockFlg raised
			// without either choice.
			mAlertDialogBuilder.setCancelable(false);

			// アラート表示
			mData.mLockFlg = true;
			mAlertDialogBuilder.show();

		} else if (!Helpers.getStorageRootPath().equals(
				Environment.getExternalStorageDirectory().getPath())
				&& !Helpers.doesFileExist(this,
						filePath, filesize, false)
				&& obbFile.length() == filesize) {
			// 拡張領域にある場合は内部状に移動
			DataCopyTask.start(mGui,mData,this);
		} else if (!pfm.exists(PROGRESS_FILE_NAME)) {
			// The file is in place and no download was in progress, so the activity ends
			// successfully.
			finishSucceed();
		}else {
			// 完了
			finishSucceed();
			// The marker existed on entry, so false is returned even though finishSucceed has just
			// deleted it.
			ret = false;
		}
		pfm.close();
		return ret;
	}

	/**
	 * The label shows the action the button will take next: resume while paused, pause while
	 * running.
	 */
	final void setButtonPausedState(boolean paused) {
		mStatePaused = paused;
		int stringResourceID = paused ? R.string.text_button_resume
				: R.string.text_button_pause;
		mGui.mPauseButton.setText(stringResourceID);
	}

	/**
	 * The status text is rewritten only when the state actually changes.
	 */
	private void setState(int newState) {
		if (mState != newState) {
			mState = newState;
			mGui.mStatusText.setText(Helpers.getDownloaderStringResourceIDFromState(mState));
		}
	}

	// Data Copyが終わるまでロック

	public void finishFaild() {
		// Polls in 10 ms steps until mLockFlg drops; both callers in this class clear it first, so
		// on those paths the loop never sleeps.
		while (mData.mLockFlg) {
			try {
				Thread.sleep(10);
			} catch (Exception e) {
				LOG.StackTrace(e);
			}
		}
		Intent data = new Intent();
		setResult(RESULT_CANCELED, data);
		finish();

	}

	/**
	 * Deleting the marker here means a later launch with the file present takes the branch where
	 * the marker is absent.
	 */
	public void finishSucceed() {
		ProgressFileMarker pfm = new ProgressFileMarker(this);
		pfm.delete(PROGRESS_FILE_NAME);
		pfm.close();

		Intent data = new Intent();
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Activity を抜けるときには メッセージなど出さずにサービスだけ切断する
		mData.isBackPressed = true;

		// Setting the stub to null afterwards makes onStop skip its own disconnect and leave
		// mConnectFlg false, so onResume does not reconnect.
		if (mDownloaderClientStub != null) {
			mDownloaderClientStub.disconnect(this);
		}
		mDownloaderClientStub = null;

		super.onBackPressed();
	}

	/**
	 * mData's context and handler must be set before loadExpansionFiles, because the dialogs and
	 * DataCopyTask receive mData.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// DataCopy用の情報を設定
		mData.mContext = this;
		mData.mHandler = new Handler();

		// アラート設定
		mAlertDialogBuilder = new AlertDialog.Builder(this);

		setContentView(R.layout.main);
		initializeDownloadUI();

		// コンテントインストール
		loadExpansionFiles(true, MyDownloaderService.MAIN_FSIZE,
				MyDownloaderService.latestVerCode, MyDownloaderService.class);

		// The stop and back flags are reset only after the content check has run.
		mData.isBackPressed = false;
		mData.isOnStop = false;
	}

	public void onDestroy() {
		// activity がonDestroyされた場合は バックキーが押された場合とみなしてメッセージ等無しにする
		mData.isBackPressed = true;

		super.onDestroy();
	}

	public void onDismiss(DialogInterface dialog) {
		mData.mLockFlg = false;
		finishFaild();
	}

	public void onDownloadProgress(DownloadProgressInfo progress) {
		mGui.mAverageSpeed.setText(getString(R.string.kilobytes_per_second,
				Helpers.getSpeedString(progress.mCurrentSpeed)));
		mGui.mTimeRemaining.setText(getString(R.string.time_remaining,
				Helpers.getTimeRemaining(progress.mTimeRemaining)));

		// Both values are shifted right by 8 (divided by 256) so that byte counts fit the int
		// ProgressBar; for example, a total of 1,000,000,000 bytes becomes a maximum of 3,906,250.
		mGui.mPB.setMax((int) (progress.mOverallTotal >> 8));
		mGui.mPB.setProgress((int) (progress.mOverallProgress >> 8));
		// The percentage uses the unshifted long values; for example, 512,000 of 2,048,000 bytes
		// gives 51,200,000 / 2,048,000 = 25%.
		mGui.mProgressPercent.setText(Long.toString(progress.mOverallProgress * 100
				/ progress.mOverallTotal)
				+ "%");
		mGui.mProgressFraction.setText(Helpers.getDownloadProgressString(progress.mOverallProgress,
				progress.mOverallTotal));
	}

	/**
	 * Maps each service state to dashboard and cellular-message visibility, the pause label and
	 * whether the progress bar is indeterminate.
	 */
	public void onDownloadStateChanged(int newState) {
		setState(newState);
		boolean showDashboard = true;
		boolean showCellMessage = false;
		boolean paused;
		boolean indeterminate;
		// ダウンロード状態に応じて表示を切り替える
		switch (newState) {
		case STATE_IDLE:
			paused = false;
			indeterminate = true;
			break;
		case STATE_FETCHING_URL:
		case STATE_CONNECTING:
			paused = false;
			indeterminate = true;
			break;
		case STATE_DOWNLOADING:
			paused = false;
			indeterminate = false;
			break;

		case STATE_PAUSED_NETWORK_SETUP_FAILURE:
		case STATE_PAUSED_SDCARD_UNAVAILABLE:
		case STATE_FAILED_FETCHING_URL:
		case STATE_FAILED_SDCARD_FULL:
			paused = true;
			// Failures and network or storage pauses hide the dashboard and show the resume label.
			showDashboard = false;
			indeterminate = false;
			break;
		case STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
		case STATE_PAUSED_NEED_CELLULAR_PERMISSION:
			showDashboard = false;
			paused = true;
			indeterminate = false;
			// These two states show the cellular approval message and hide the dashboard.
			showCellMessage = true;
			break;

		case STATE_PAUSED_BY_REQUEST:
			paused = true;
			indeterminate = false;
			break;
		case STATE_PAUSED_WIFI_DISABLED:
		case STATE_PAUSED_ROAMING:
			paused = true;
			indeterminate = false;
			break;
		case STATE_COMPLETED:
			// Completion ends the activity with success and deletes the progress marker.
			finishSucceed();
			paused = false;
			indeterminate = false;
			break;
		default:
			// Any state not listed is treated as paused with an indeterminate bar and a visible
			// dashboard.
			paused = true;
			indeterminate = true;
			showDashboard = true;
		}
		int newDashboardVisibility = showDashboard ? View.VISIBLE
				: View.GONE;
		// Visibility is set only when it differs from the current value.
		if (mGui.mDashboard.getVisibility() != newDashboardVisibility) {
			mGui.mDashboard.setVisibility(newDashboardVisibility);
		}
		int cellMessageVisibility = showCellMessage ? View.VISIBLE
				: View.GONE;
		if (mGui.mCellMessage.getVisibility() != cellMessageVisibility) {
			mGui.mCellMessage.setVisibility(cellMessageVisibility);
		}

		mGui.mPB.setIndeterminate(indeterminate);
		setButtonPausedState(paused);
	}

	@Override
	public void onResume() {
		// Reconnects only after onStop disconnected; if CreateStub returns null, the flag stays
		// raised and the next resume tries again.
		if (mConnectFlg) {
			if (mDownloaderClientStub == null) {
				mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
							mServiceClass);
			}
			if (mDownloaderClientStub != null) {
				mDownloaderClientStub.connect(this);
				mConnectFlg = false;
			}
		}

		mData.isOnStop = false;
		super.onResume();
	}

	public void onServiceConnected(Messenger m) {
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		// Hands the stub's messenger to the service, so progress and state callbacks reach this
		// activity.
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	@Override
	public void onStop() {
		// メッセージを出さないようにフラグを立てる
		mData.isOnStop = true;
		// The !mConnectFlg check stops a second disconnect; the stub is dropped either way so
		// onResume builds a new one.
		if (null != mDownloaderClientStub && !mConnectFlg) {
			mDownloaderClientStub.disconnect(this);
			mConnectFlg = true;
		}
		mDownloaderClientStub = null;
		super.onStop();
	}

	/**
	 * Shows the error dialog only when mData.mErrMsg is set, and keeps mLockFlg raised until OK is
	 * pressed.
	 */
	public void showErrDialog(String mTitle) {
		// アラートの準備
		if (mData.mErrMsg != null) {
			// アラート設定
			mAlertDialogBuilder.setTitle(mTitle);
			mAlertDialogBuilder.setMessage(mData.mErrMsg);
			mAlertDialogBuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mData.mLockFlg = false;
						}
					});
			mAlertDialogBuilder.setCancelable(false);

			// アラート表示
			mData.mLockFlg = true;
			mAlertDialogBuilder.show();
		}
	}

}
