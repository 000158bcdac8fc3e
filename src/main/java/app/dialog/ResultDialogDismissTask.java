package app.dialog;

final class ResultDialogDismissTask implements Runnable {
	final ResultDialogOkListener parent;

	ResultDialogDismissTask(ResultDialogOkListener listener) {
		parent = listener;
	}

	@Override
	public final void run() {
		// Skipped if the menu dialog was cleared during the delay; otherwise it closes quietly,
		// disposes the message box, then changes to state 6.
		if (parent.parent.owner.menuDialog != null) {
			parent.parent.owner.menuDialog.setReportDismiss(false);
			parent.parent.owner.menuDialog.dismiss();
			if (parent.parent.owner.messageBox != null) {
				parent.parent.owner.messageBox.Dispose();
			}
			parent.parent.owner.launchHomeApp(6);
		}
	}
}
