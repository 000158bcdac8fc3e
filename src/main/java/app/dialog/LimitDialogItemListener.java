/*
 * Secondary button of the limit dialog below the hard limit: sets viewMode to 1, requests an item
 * send, then dismisses the interrupt dialog after setReportDismiss(false).
 */
package app.dialog;

import android.view.View;
import sys.ClickListener;

final class LimitDialogItemListener implements ClickListener {
	final LimitDialogTask parent;

	LimitDialogItemListener(LimitDialogTask task) {
		parent = task;
	}

	@Override
	public final void ClickEvent(View v) {
		parent.owner.viewMode = 1;
		parent.owner.requestItemSend();
		parent.owner.interruptDialog.setReportDismiss(false);
		parent.owner.interruptDialog.dismiss();
	}
}
