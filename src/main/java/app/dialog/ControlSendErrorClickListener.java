/*
 * OK handler for the control-code send error dialog: closes the dialog, then resumes the game that
 * ControlSendErrorTask paused before showing it.
 */
package app.dialog;

import android.content.DialogInterface;

final class ControlSendErrorClickListener implements
		DialogInterface.OnClickListener {
	final ControlSendErrorTask parent;

	ControlSendErrorClickListener(ControlSendErrorTask task) {
		parent = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		parent.owner.resumeGame();
	}
}
