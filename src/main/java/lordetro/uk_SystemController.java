/*
 * Gives other code static entry points into the shared uk_SystemModule singleton, which is looked
 * up afresh on every call; the class keeps no state of its own. Most methods forward to the
 * module's engine field and so depend on that engine being set. The menubar, download-flag,
 * control-code, evaluation and debug-text methods act on the module itself. GetVersionName_UK is
 * the one method that computes a value here, packing the app version into an int.
 */
package lordetro;

import android.util.Log;

import com.tellenix.ue0245.SlotMainActivity;

public class uk_SystemController {
	
	public static void AddMenubar(){
		// Only records a pending attach on the module rather than attaching here; RemoveMenubar
		// likewise only records a pending detach.
		uk_SystemModule.getInstance().markAttachPending();
	}

	public static void RemoveMenubar(){
		uk_SystemModule.getInstance().markDetachPending();
	}
	
	public static void CheckAutoMode(){
		uk_SystemModule.getInstance().engine.CheckAutoMode();
	}
	
	public static void CheckPlaySessionCode(int aiGameNum){
		uk_SystemModule.getInstance().engine.CheckPlaySessionCode(aiGameNum);
	}
	
	public static void CheckUsedItem(){
		uk_SystemModule.getInstance().engine.CheckUsedItem();
	}
	
	public static void SetGameMode(int aiGameMode){
		uk_SystemModule.getInstance().engine.SetGameMode(aiGameMode);
	}
	
	public static int GetGameMode(){
		return uk_SystemModule.getInstance().engine.GetGameMode();
	}
	
	// ユニキンデータを保存する
	public static void LordetroDataSave(){
		uk_SystemModule.getInstance().engine.saveGameData(false);
	}
	
	// スロットのプレイセッションコードを取得する
	public static int GetPlaySessionCode(){
		return uk_SystemModule.getInstance().engine.GetPlaySessionCode();
	}
	
	// ユニキンデータダウンロードのフラグをセットする
	public static void setUKResDLFlg(int aiDownLoadFlg)
	{
		// Shares the module's downloadResult field with getLordetroDLFlg, which reads back the
		// last value stored here.
		uk_SystemModule.getInstance().downloadResult = aiDownLoadFlg;
	}
	
	// ユニキンデータダウンロードのフラグを取得する
	public static int getLordetroDLFlg()
	{
		return uk_SystemModule.getInstance().downloadResult;
	}
	
	// データパネルを更新する
	public static void UpdateDataPanel()
	{
		uk_SystemModule.getInstance().engine.UpdateDataPanel();
	}
	
	// バージョン名の4つの数字を1つの整数にまとめる（数字以外の文字は無視する）
	public static int GetVersionName_UK()
	{
		SlotMainActivity s = SlotMainActivity.getInstance();
		// Splits on literal dots, so "1.2.10" gives ["1", "2", "10"]; at most four parts fit in
		// ii, and a fifth would index past its end.
		String[] ss = s.mPackageInfo.versionName.split("\\.");
		int[] ii = new int[4];
		// Parts absent from the version name stay 0xff, so in the "1.2.10" example the last byte
		// is 255.
		for (int i = 0; i < ii.length; i++) ii[i] = 0xff;
		for (int i = 0; i < ss.length; i++) {
			char[] cs = ss[i].toCharArray();
			ii[i] = 0;
	    	// Digits are read right to left, and the weight j grows tenfold only after a digit, so
	    	// other characters are skipped without shifting the value: "1a2" gives 2*1 + 1*10 =
	    	// 12, and an empty part gives 0.
	    	for (int j = 1, k = cs.length - 1; k >= 0; k--) {
				int m = cs[k] - '0';
				if (m >= 0 && m <= 9) {
					ii[i] += (m * j);
					j *= 10;
				}
			}
		}
		// Each part fills one byte, starting from the top, so "1.2.10" becomes 1<<24 | 2<<16 |
		// 10<<8 | 255 = 0x01020AFF.
		return ii[0] << 24 | ii[1] << 16 | ii[2] << 8 | ii[3];
	}
	
	// セーブ判定処理を行う
	public static void isSaveData(boolean bSavedataFlg)
	{
		uk_SystemModule.getInstance().engine.isSaveData(bSavedataFlg);
	}

	// called on battery check.
	public static void BatteryCheck(){
		// batteryMonitor can be null, so it is checked before use.
		if (uk_SystemModule.getInstance().engine.batteryMonitor != null) uk_SystemModule.getInstance().engine.batteryMonitor.checkBattery(true);
	}
	
	// ロードコードを取得する
	public static int getLoadCode()
	{
		return uk_SystemModule.getInstance().engine.getLoadCode();
	}
	
	// セーブコードを取得する
	public static int getSaveCode()
	{
		return uk_SystemModule.getInstance().engine.getSaveCode();
	}
	
	// 確認ダイアログを開く
	public static void OpenCheckDialog(String strBuf)
	{
		uk_SystemModule.getInstance().engine.OpenCheckDialog(strBuf);
	}
	
	// 中断ダイアログを開く
	public static void OpenInterruptDialog()
	{
		uk_SystemModule.getInstance().engine.OpenInterruptDialog();
	}
	
	// ユニキンのクローズ処理を実行する
	public static void SendBackPressed()
	{
		uk_SystemModule.getInstance().engine.closeView();
	}
	
	// ホームアプリ起動状態を取得する
	public static int isCalledHomeAppli()
	{
		return uk_SystemModule.getInstance().engine.isCalledHomeAppli();
	}
	
	// イベント有効フラグを取得する
	public static boolean isEventEnabled()
	{
		return uk_SystemModule.getInstance().engine.isEventEnabled();
	}
	
	// デバッグモードを真偽値で取得する
	public static boolean getDebugMode()
	{
		return uk_SystemModule.getInstance().engine.getDebugMode();
	}

	// 演出を追加する
	public static void AddDirection(int aiDireClea){
		uk_SystemModule.getInstance().engine.AddDirection(aiDireClea);
	}
	
	// テロップ表示フラグを設定する
	public static void setTelopDrawFlg(boolean draw) {
		uk_SystemModule.getInstance().engine.telop.setVisible(draw);
		// Visibility is set first so that the following updateTelop works from the new value.
		uk_SystemModule.getInstance().engine.updateTelop();
	}
	
	public static void MaxGameCount() {
		Log.d("SystemController", "MaxGameCount");
		// Logs the call, then refreshes the data panel exactly as UpdateDataPanel does.
		uk_SystemModule.getInstance().engine.UpdateDataPanel();
	}
	
	// 制御コード適用処理を行う
	public static void ReqSendControl(int aiControlDataIndex)
	{
		uk_SystemModule.getInstance().applyControlCode(aiControlDataIndex);
	}

	// 評価データ適用処理を行う
	public static void ReqSendEvaluation()
	{
		uk_SystemModule.getInstance().applyEvaluation();
	}

	// ユニキンデバッグのテキスト更新リクエストを行う
	public static void requestDebugTextUpdate()
	{
		// デバッグモードの場合はテキストを更新する
		if(getDebugMode())
		{
			uk_SystemModule.getInstance().updateDebugParameters();
		}
	}

	// セーブデータ不一致時の処理
	public static void NoMatchSaveData(int aiNumNo){
		uk_SystemModule.getInstance().engine.NoMatchSaveData(aiNumNo);
	}
}
