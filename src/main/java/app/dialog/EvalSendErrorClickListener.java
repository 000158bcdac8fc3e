/*
 * OK handler for the evaluation-item send error dialog: closes it, sets isEnable back to true,
 * then resumes the game paused when it opened.
 */
package app.dialog;

import android.content.DialogInterface;

final class EvalSendErrorClickListener implements
		DialogInterface.OnClickListener {
	final EvalSendErrorTask parent;

	EvalSendErrorClickListener(EvalSendErrorTask task) {
		parent = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		parent.owner.isEnable = true;
		parent.owner.resumeGame();
	}
}
