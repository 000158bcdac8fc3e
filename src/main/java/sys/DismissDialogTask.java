/*
 * Posted by LowBatteryDialog to run later: dismisses the monitor's warning dialog, then closes the
 * game.
 */
package sys;

import app.dialog.GameController;

final class DismissDialogTask implements Runnable {

	final LowBatteryDialog parent;

	DismissDialogTask(LowBatteryDialog parent)
	{
		this.parent = parent;
	}
	
	public final void run() 
	{
		this.parent.monitor.dialog.dismiss();
		
        // ゲームを終了
        GameController.instance.closeSystemGame();
	}
}
