/*
 * Tracks battery state from ACTION_BATTERY_CHANGED broadcasts and decides whether the game may
 * keep running. The receiver, registered in the constructor and removed in Dispose, refreshes the
 * level, scale and health fields that checkBattery reads; at 10% or less it posts a
 * LowBatteryDialog to GameController's handler and reports false. The warned flag, set when the
 * dialog runs and cleared by each broadcast, suppresses repeat dialogs.
 */
package sys;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import app.dialog.GameController;
import sns.lib.net.config.DebugSettings;

public final class BatteryMonitor 
{
	//最大電池残量
	float maxLevel;
	//電池状態
	int health;
	//現在の電池残量
	float batteryLevel;
	//警告ダイアログ
	Dialog dialog;
	//電池残量低下の警告を出したか
	boolean warned;
	//ActivityのContext
	Activity mContext;
	
	//バッテリー状態を取得するレシーバー
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Android4.0以上か判断
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
			{
				// From API 14 the scale comes from the intent; earlier versions assume 100, and
				// health is never set, so it stays 0 and the switch in checkBattery falls to
				// default.
				maxLevel = (float)intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);				
				health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);				
			} 
			else 
			{
				maxLevel = 100.0f;
			}
				
			batteryLevel = (float)intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);	
			// Each broadcast re-arms the warning, so a later low reading can show the dialog
			// again.
			warned = false;
		}
	};
	
	/// <summary>
	/// コンストラクタ
	/// </summary>
	/// <param name="activity">現在のアプリのContext</param>
	public BatteryMonitor(Activity activity)
	{
		mContext = activity;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		mContext.registerReceiver(receiver, filter);		
	}

	/// <summary>
	/// 終了処理
	/// </summary>
	public void Dispose()
	{
		try 
        {
			// Unregistering a receiver that is not registered throws IllegalArgumentException, so
			// a second Dispose call is caught here.
			mContext.unregisterReceiver(receiver);
		}        
       catch (IllegalArgumentException e) 
       {
               // 一応
               e.printStackTrace();
       }
	}
	
	/// <summary>
	/// バッテリー状態をチェックする
	/// </summary>
	/// <param name="visible">画面表示されているか</param>
	public boolean checkBattery(boolean visible)
	{
		// Debug mode skips every check and always reports the battery as fine.
		if(DebugSettings.getDebugMode())
		{
			GameController.debugLog("デバッグ : バッテリー非チェック");
			return true;
		}
		
		// 電池マークの状態
	    switch (health) 
	    {
	        // The switch only logs the health; it never affects the result.
	        case BatteryManager.BATTERY_HEALTH_UNKNOWN:
	        	GameController.debugLog("バッテリー状態 : BATTERY_HEALTH_UNKNOWN");
	            break;
	        case BatteryManager.BATTERY_HEALTH_GOOD:
	        	GameController.debugLog("バッテリー状態 : BATTERY_HEALTH_GOOD");
	            break;
	        case BatteryManager.BATTERY_HEALTH_OVERHEAT:
	        	GameController.debugLog("バッテリー状態 : BATTERY_HEALTH_OVERHEAT");
	            break;
	        case BatteryManager.BATTERY_HEALTH_DEAD:
	        	GameController.debugLog("バッテリー状態 : BATTERY_HEALTH_DEAD");
	            break;
	        case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
	        	GameController.debugLog("バッテリー状態 : BATTERY_HEALTH_OVER_VOLTAGE");
	            break;
	        case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
	        	GameController.debugLog("バッテリー状態 : BATTERY_HEALTH_UNSPECIFIED_FAILURE");
	            break;
	        default:
	          break;
	    }
	    
	    
	    // バッテリー残量をパーセントに変換
		int level = (int)(((batteryLevel / maxLevel) * 100));
		// level truncates toward zero: 9 on scale 100 gives 9, and 27 on scale 255 gives 10, both
		// taking the low-battery path.
		GameController.debugLog("バッテリー残量:" + level + "%");
		
		// バッテリー残量が10パーセント以下
		if(level <= 10)
		{
			if(!warned)
			{				
				// The dialog runs on GameController's handler, not on the caller's thread; visible
				// tells it whether to pause the game first.
				GameController.instance.mHandler.post(new LowBatteryDialog(this, visible));
			}
			
			return false;
		}
		
		return true;
	}
}
