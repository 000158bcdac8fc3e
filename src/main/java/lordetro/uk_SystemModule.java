/*
 * Holds the single instance that builds the GameController engine, forwards native evaluation and
 * control-code data to it, and turns a numeric resource download result into dialogs or activity
 * launches. The lifecycle calls onStart, onPause and onFinish, plus the per-frame updateFrame,
 * drive the engine. Attach and detach requests only set flags that the next updateFrame applies.
 * The static arrays are refilled through ukJniBridge and handed to the shared instance's engine,
 * so initialize must have run and disposeEngine must not yet have run. downloadResult is shared
 * between showDownloadErrorDialog and its button handlers, which rewrite it before finishing or
 * relaunching.
 */
package lordetro;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.StrictMode;
import android.os.StrictMode.ThreadPolicy;
import android.view.View;

import app.dialog.GameController;

import com.tellenix.ue0245.ResourceDownload;
import com.tellenix.ue0245.SlotMainActivity;

import lordetro.Df.DfUk;
import lordetro.debug.uk_DebugView;

/**
 * フレームワークの管理とリソースダウンロード結果の処理を行うクラス
 */
public final class uk_SystemModule implements DfUk {

	// ネイティブ側とやり取りする評価情報とコントロールコード
	private static int[] evaluationData = new int[36];
	/**
	 * Both buffers are passed into ukJniBridge and replaced by the array it returns, so
	 * evaluationData (36 slots) and controlCodes (63 slots) hold the values last read before
	 * applyEvaluation and applyControlCode forward them to the engine.
	 */
	private static int[] controlCodes = new int[63];

	/** フレームワーク操作クラス */
	public GameController engine = null;

	public boolean active = false;

	/** リソースダウンロード結果保管変数 */
	public int downloadResult = 0;

	/** フレームワークのコールバック機能用 */
	static uk_LibMethodListener libMethodListener = null;

	/** インスタンス（シングルトン） */
	static uk_SystemModule instance = new uk_SystemModule();

	/** フレームワークのデータを表示する部品 */
	uk_DataPanelView dataPanelView = null;

	/** デバッグ用情報表示領域 */
	private uk_DebugView debugView = null;

	/** デタッチ要求フラグ */
	private boolean detachPendingFlag = false;

	/** アタッチ要求フラグ */
	private boolean attachPendingFlag = false;

	/**
	 * コンストラクタ
	 */
	private uk_SystemModule() {
		// Static fields are initialised in declaration order, so libMethodListener has already
		// been set to null when instance is created, and the listener made here is the one
		// initialize later passes to the engine; declaring instance above libMethodListener would
		// let the null initialiser run afterwards and wipe it.
		if( libMethodListener == null )
			libMethodListener = new uk_LibMethodListener();
	}

	/**
	 * コントロールコードを適用します。
	 * @param code コントロールコード
	 */
	public static void applyControlCode(int code) {
		// コントロールコードを取得
		controlCodes = ukJniBridge.ControlCodeGet(controlCodes, code);

		// コントロールコードをセット
		instance.engine.handleRewardResult(controlCodes);
	}

	/**
	 * 評価結果を適用します。
	 */
	public static void applyEvaluation() {
		// 評価情報を取得
		evaluationData = ukJniBridge.EvaluationGet(evaluationData);

		// 評価情報をセット
		instance.engine.sendEvaluation(evaluationData);
	}

	/**
	 * インスタンスを取得します。
	 * @return シングルトンインスタンス
	 */
	public static uk_SystemModule getInstance() {
		// The instance is created when the class loads, so this never returns null, but its engine
		// stays null until initialize runs.
		return instance;
	}

	/**
	 * 初期化処理
	 * @param activity
	 */
	public final void initialize(Activity activity) {
		// Lets the calling thread do disk and network work without StrictMode complaints; it is
		// set before the engine is built so the constructor below runs under this policy too.
		StrictMode.setThreadPolicy(new ThreadPolicy.Builder().permitAll().build());

		// フレームワークを構築
		engine = new GameController(activity, "ue0245", "0.1.2", libMethodListener);

		// Clearing both flags stops an attach or detach requested while no engine existed from
		// being applied to the new engine on the next updateFrame.
		attachPendingFlag = false;
		detachPendingFlag = false;

		// The panel is built after the engine because attachPanel receives it; swapping these
		// lines would hand it the previous engine or null.
		dataPanelView = new uk_DataPanelView(activity);
		dataPanelView.attachPanel(engine);

	}

	/**
	 * デタッチリクエスト（次のフレーム更新で処理）
	 */
	public final void markDetachPending() {
		// Only records the request; updateFrame performs the deactivate and the debug view change,
		// and does nothing while engine is null.
		detachPendingFlag = true;
	}

	public final void updateDebugParameters() {
		// debugView is created only in onStart when debug mode is on, so this must not be called
		// in debug mode before the first onStart.
		if( uk_SystemController.getDebugMode() )
			debugView.setValues(ukJniBridge.nscnGetDebugParameter()); // デバッグ情報を表示用に更新
	}

	/**
	 * フレームワーク解放
	 */
	public final void disposeEngine() {
		// マネージャが生存する場合は解放処理を実行
		if (engine != null) {
			// 後片付けを実行
			engine.Dispose();
			// Clearing the reference makes a second call a no-op and makes updateFrame, onStart
			// and onPause skip the engine; onFinish has no such check and must run before this.
			engine = null;
		}
	}

	/**
	 * リソースダウンロードエラー時ダイアログ表示
	 */
	public final void showDownloadErrorDialog() {
		// リソースのダウンロードに不備が有った場合
		if (downloadResult == -1) {
			// リソースDLをキャンセルした場合

			Builder alertDialogBuilder = new Builder(SlotMainActivity.smInstance);
			// Codes -1 to -7 each select a non-cancelable dialog, 0 starts the download activity,
			// and any other value is taken as a finished download.
			alertDialogBuilder.setMessage("ダウンロードをキャンセルしました。");
			// With cancel disabled, the back key cannot dismiss the dialog, so the user must press
			// its button.
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Resetting to 0 before finishing means a later call to this method starts a
					// fresh download instead of showing this dialog again.
					downloadResult = 0;
					SlotMainActivity.smInstance.finish();
				}
			});
			alertDialogBuilder.create().show();

		} else if (downloadResult == -2) {
			// リソースのダウンロード時に通信エラーが発生した場合
			Builder alertDialogBuilder = new Builder(SlotMainActivity.smInstance);
			alertDialogBuilder.setTitle("ネットワークエラー");
			alertDialogBuilder.setMessage("ダウンロードに失敗しました。Wi-Fi接続または、モバイルネットワーク接続に問題が発生している可能性がございます。端末設定、接続設定をご確認頂き、時間をおいて再びお試しください。");
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					downloadResult = 0;
					SlotMainActivity.smInstance.finish();
				}
			});
			alertDialogBuilder.create().show();
		} else if (downloadResult == -3) {
			Builder alertDialogBuilder = new Builder(SlotMainActivity.smInstance);
			alertDialogBuilder.setTitle("通信失敗");
			alertDialogBuilder.setMessage("通信できません。制限設定、電波状況などを確認してください。");
			alertDialogBuilder.setCancelable(false);
			// Retry relaunches the download activity and leaves downloadResult unchanged in this
			// handler.
			alertDialogBuilder.setPositiveButton("リトライ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(SlotMainActivity.smInstance.getApplicationContext(), ResourceDownload.class);
					SlotMainActivity.smInstance.startActivity(intent);
				}
			});
			alertDialogBuilder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Cancel follows the same path as code -1 (and likewise for -4 and -5): the
					// value becomes -1, the cancel notice appears, and its OK sets 0 and finishes,
					// so -3 ends as 0 after two taps.
					downloadResult = -1;
					Builder alertDialogBuilder = new Builder(SlotMainActivity.smInstance);
					alertDialogBuilder.setMessage("ダウンロードをキャンセルしました。");
					alertDialogBuilder.setCancelable(false);
					alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							downloadResult = 0;
							SlotMainActivity.smInstance.finish();
						}
					});
					alertDialogBuilder.create().show();
				}
			});
			alertDialogBuilder.create().show();
		} else if (downloadResult == -4) {
			Builder alertDialogBuilder = new Builder(SlotMainActivity.smInstance);
			alertDialogBuilder.setTitle("データチェック失敗");
			alertDialogBuilder.setMessage("ダウンロードしたデータに問題があります。再ダウンロードをお試し下さい。");
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton("リトライ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(SlotMainActivity.smInstance.getApplicationContext(), ResourceDownload.class);
					SlotMainActivity.smInstance.startActivity(intent);
				}
			});
			alertDialogBuilder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					downloadResult = -1;
					Builder alertDialogBuilder = new Builder(SlotMainActivity.smInstance);
					alertDialogBuilder.setMessage("ダウンロードをキャンセルしました。");
					alertDialogBuilder.setCancelable(false);
					alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							downloadResult = 0;
							SlotMainActivity.smInstance.finish();
						}
					});
					alertDialogBuilder.create().show();
				}
			});
			alertDialogBuilder.create().show();
		} else if (downloadResult == -5) {
			Builder alertDialogBuilder = new Builder(SlotMainActivity.smInstance);
			alertDialogBuilder.setTitle("サイズチェック失敗");
			alertDialogBuilder.setMessage("保存したデータサイズに問題があります。再ダウンロードを行って下さい。");
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton("リトライ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(SlotMainActivity.smInstance.getApplicationContext(), ResourceDownload.class);
					SlotMainActivity.smInstance.startActivity(intent);
				}
			});
			alertDialogBuilder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					downloadResult = -1;
					Builder alertDialogBuilder = new Builder(SlotMainActivity.smInstance);
					alertDialogBuilder.setMessage("ダウンロードをキャンセルしました。");
					alertDialogBuilder.setCancelable(false);
					alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							downloadResult = 0;
							SlotMainActivity.smInstance.finish();
						}
					});
					alertDialogBuilder.create().show();
				}
			});
			alertDialogBuilder.create().show();
		} else if (downloadResult == -6) {
			// ＳＤカードまたは内部ストレージに最低限の空き容量が無い場合
			Builder alertDialogBuilder = new Builder(SlotMainActivity.smInstance);
			alertDialogBuilder.setTitle("確認");
			// The required space is read as text from ResourceDownload.rInstance, so this branch
			// needs that instance to exist when the dialog is built.
			alertDialogBuilder.setMessage("SDカードまたは内部ストレージに最低" + ResourceDownload.rInstance.getStringTotalResSize() + "程度の空き容量が必要です。容量を確保してから再起動して下さい。");
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					downloadResult = 0;
					SlotMainActivity.smInstance.finish();
				}
			});
			alertDialogBuilder.create().show();
		} else if (downloadResult == -7) {
			// 内部ストレージに最低限の空き容量が無い場合
			Builder alertDialogBuilder = new Builder(SlotMainActivity.smInstance);
			alertDialogBuilder.setTitle("確認");
			// Same flow as -6, but the message names only internal storage.
			alertDialogBuilder.setMessage("内部ストレージに最低" + ResourceDownload.rInstance.getStringTotalResSize() + "程度の空き容量が必要です。容量を確保してから再起動して下さい。");
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					downloadResult = 0;
					SlotMainActivity.smInstance.finish();
				}
			});
			alertDialogBuilder.create().show();
		} else if (downloadResult == 0) {
			// リソースのダウンロードを開始
			Intent intent = new Intent(SlotMainActivity.smInstance.getApplicationContext(), ResourceDownload.class);
			// 0 is the field's starting value and the value every OK handler resets to, so a first
			// call or a call after such a reset lands here; positive values fall through to
			// uk_DLfinish.
			SlotMainActivity.smInstance.startActivity(intent);
		} else {
			// ダウンロード完了
			SlotMainActivity.smInstance.uk_DLfinish();
		}
	}

	/**
	 * フレームワークフレーム反映
	 */
	public final void updateFrame() {
		// Pending flags stay set while engine is null, but initialize clears them, so requests
		// made without an engine are dropped.
		if (engine != null) {
			// アタッチ要求の確認
			if (attachPendingFlag) {
				// Attach is checked before detach, so if both are pending the engine is activated
				// and then deactivated within the same update.
				engine.activate(SlotMainActivity.smInstance.mViewGroup);
				// デバッグ表示があれば再配置
				if (debugView != null)
					if (debugView.isVisible())
						debugView.setVisibility(View.VISIBLE);
				// フラグを落とし処理終了
				attachPendingFlag = false;
			}

			// デタッチ要求の確認
			if (detachPendingFlag) {
				// The detach is deferred to this frame update rather than done in markDetachPending,
				// so the view group changes only between frames.
				engine.deactivate();
				if (debugView != null) {
					// Each detach flips the debug view's visible state and removes it from the
					// layout when the flip turns it off; the attach branch shows it again only if
					// it is still marked visible.
					debugView.toggleVisible();
					if (!debugView.isVisible())
						debugView.setVisibility(View.GONE);
				}
				detachPendingFlag = false;
			}

			// フレーム更新
			engine.updateTelop();
		}
	}

	/**
	 * onStart
	 */
	public final void onStart() {
		// The null check lets this run before initialize or after disposeEngine; the debug view is
		// made on the first start in debug mode and only refreshed on later starts.
		if (engine != null) {
			// 開始を通知
			engine.startMarkeyIfActive();
		}

		// デバッグモードチェック
		if (uk_SystemController.getDebugMode()) {
			// 表示領域確保
			if (debugView == null)
				debugView = new uk_DebugView(SlotMainActivity.smInstance);
			else
				debugView.refreshText();
		}
	}

	/**
	 * onPause
	 */
	public final void onPause() {
		// As in onStart, the engine call is skipped when no engine exists.
		if (engine != null)
			// 一時停止を通知
			engine.requestLoadIfActive();
	}

	/**
	 * onFinish
	 */
	public final void onFinish() {
		// Unlike the other lifecycle calls this does not check engine, so it must come after
		// initialize and before disposeEngine.
		engine.initLayout();
	}

	/**
	 * アタッチリクエスト（次のフレーム更新で処理）
	 */
	public final void markAttachPending() {
		// Like markDetachPending, this only sets a flag; activation on SlotMainActivity's view
		// group happens in the next updateFrame.
		attachPendingFlag = true;
	}

}
