/*
 * OK handler for the no-event dialog: closes it, sets network request 2, and resumes the local
 * system's activity only when no remote system exists.
 */
package app.dialog;

import android.content.DialogInterface;

final class NoEventDialogClickListener implements
		DialogInterface.OnClickListener {
	final NoEventDialogTask parent;

	NoEventDialogClickListener(NoEventDialogTask task) {
		parent = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		parent.owner.networkManager.setRequest(2);
		if (parent.owner.remoteSystem != null) {
			// a remote system is left as it is
		} else {
			parent.owner.localSystem.resumeActivity();
		}
	}
}
