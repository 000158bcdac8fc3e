package sys;

import android.app.AlertDialog;

import app.dialog.GameController;

/**
 * Runs on the GameController handler, shows a dialog that cannot be cancelled, and then schedules the
 * game to close.
 */
final class LowBatteryDialog implements Runnable
{
	final BatteryMonitor monitor;
	private final boolean visible;

	LowBatteryDialog(BatteryMonitor monitor, boolean visible)
	{
		this.monitor = monitor;
		this.visible = visible;
	}
	

    public final void run() {
    	
    	// The game is only paused when the screen is being shown.
    	if(visible)
    	{
        	// ゲームを一時停止させる
        	GameController.instance.pauseGame();
    	}
		
        // ダイアログを生成(タイトル・メッセージをセット)
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.monitor.mContext);
        alertBuilder.setTitle("バッテリー残量低下");
        alertBuilder.setMessage("バッテリーの残量が10%以下のため、アプリを終了します。\n"
        		+ "バッテリーを充電した後、再度アプリを起動してください。");
        alertBuilder.setCancelable(false);     
        
        // ダイアログを生成して保持
        this.monitor.dialog = alertBuilder.create();    
        
        // ダイアログを表示
        this.monitor.dialog.show();
    	// 指定時間後に、ゲームを終了
        GameController.instance.mHandler.postDelayed(new DismissDialogTask(this), 10000);
    	
    	this.monitor.warned = true;
    }
    
}
