/*
 * Confirm handler for the resume notice. It maps the stored choice to a network request (0 gives
 * 2, 1 gives 1, and any other value sets none). Then it closes the dialog and resumes the local
 * system only when no remote one exists.
 */
package app.dialog;

import android.content.DialogInterface;

final class NoticeConfirmClickListener implements
		DialogInterface.OnClickListener {
	private final int choice;
	final NoticeDialogTask parent;

	NoticeConfirmClickListener(NoticeDialogTask task, int choice) {
		parent = task;
		this.choice = choice;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (choice) {
		case 0:
			parent.owner.networkManager.setRequest(2);
			break;
		case 1:
			parent.owner.networkManager.setRequest(1);
			break;
		default:
			break;
		}

		dialog.dismiss();
		if (parent.owner.remoteSystem != null) {
			// a remote system is left as it is
		} else {
			parent.owner.localSystem.resumeActivity();
		}
	}
}
