/*
 * Shows a non-cancelable notice that existing play data will be resumed and that settling first is
 * required for new play; choice is only forwarded to the confirm listener.
 */
package app.dialog;

import android.app.AlertDialog;

final class NoticeDialogTask implements Runnable {
	final GameController owner;
	private final int choice;

	NoticeDialogTask(GameController controller, int choice) {
		owner = controller;
		this.choice = choice;
	}

	@Override
	public final void run() {
		AlertDialog.Builder adb = new AlertDialog.Builder(owner.mContext);
		adb.setCancelable(false);
		adb.setTitle("ご注意");
		adb.setMessage("プレイ中データがあるため再開します。新規プレイを始める場合は、"
				+ "一旦精算して下さい。");
		adb.setPositiveButton("確認", new NoticeConfirmClickListener(this, choice));
		adb.show();
	}
}
