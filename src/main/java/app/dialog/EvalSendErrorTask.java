/*
 * Same flow as the control-code error dialog but titled for evaluation items: pauses the game,
 * shows the stack trace in a non-cancelable alert, and its OK listener also restores isEnable.
 */
package app.dialog;

import android.app.AlertDialog;

final class EvalSendErrorTask implements Runnable {
	private final Throwable error;
	final GameController owner;

	EvalSendErrorTask(GameController controller, Throwable error) {
		owner = controller;
		this.error = error;
	}

	@Override
	public final void run() {
		owner.pauseGame();
		AlertDialog.Builder adb = new AlertDialog.Builder(owner.mContext);
		adb.setTitle("評価項目送信エラー");
		adb.setMessage(GameController.stackTraceToString(error));
		adb.setCancelable(false);
		adb.setPositiveButton("OK", new EvalSendErrorClickListener(this));
		adb.show();
	}
}
