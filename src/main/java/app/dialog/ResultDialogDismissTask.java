package app.dialog;

final class ResultDialogDismissTask implements Runnable {
	final ResultDialogOkListener parent;

	ResultDialogDismissTask(ResultDialogOkListener listener) {
		parent = listener;
	}

	@Override
	public final void run() {
		// Skipped if the settlement dialog was cleared during the delay; otherwise it closes quietly,
		// disposes the notification, then leaves to the home app in mode 6.
		if (parent.parent.owner.settlementDialog != null) {
			parent.parent.owner.settlementDialog.setReportDismiss(false);
			parent.parent.owner.settlementDialog.dismiss();
			if (parent.parent.owner.notification != null) {
				parent.parent.owner.notification.Dispose();
			}
			parent.parent.owner.launchHomeApp(6);
		}
	}
}
