/*
 * Pauses the game and shows an alert with the error's stack trace as its message; the game resumes
 * only through the OK button's listener.
 */
package app.dialog;

import android.app.AlertDialog;

final class ControlSendErrorTask implements Runnable {
	private final Throwable error;
	final GameController owner;

	ControlSendErrorTask(GameController controller, Throwable error) {
		owner = controller;
		this.error = error;
	}

	@Override
	public final void run() {
		owner.pauseGame();
		AlertDialog.Builder adb = new AlertDialog.Builder(owner.mContext);
		adb.setTitle("制御コード送信エラー");
		adb.setMessage(GameController.stackTraceToString(error));
		// Not cancelable, so back or outside touches cannot close it and leave the game paused.
		adb.setCancelable(false);
		adb.setPositiveButton("OK", new ControlSendErrorClickListener(this));
		adb.show();
	}
}
