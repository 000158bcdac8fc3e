/*
 * Shows a non-cancelable alert saying no event can be joined and normal play will start; its only
 * button hands off to the click listener.
 */
package app.dialog;

import android.app.AlertDialog;

final class NoEventDialogTask implements Runnable {
	final GameController owner;

	NoEventDialogTask(GameController controller) {
		owner = controller;
	}

	@Override
	public final void run() {
		AlertDialog.Builder adb = new AlertDialog.Builder(owner.mContext);
		adb.setTitle("参加できるイベントはありません。");
		adb.setMessage("通常プレイで起動します。");
		adb.setCancelable(false);
		adb.setPositiveButton("OK", new NoEventDialogClickListener(this));
		adb.show();

	}
}
