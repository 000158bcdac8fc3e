/*
 * Close button for the case where the hard game limit is reached: requests a bonus start, then
 * dismisses the interrupt dialog after setReportDismiss(false).
 */
package app.dialog;

import android.view.View;
import sys.ClickListener;

final class LimitDialogCloseListener implements ClickListener {
	final LimitDialogTask parent;

	LimitDialogCloseListener(LimitDialogTask task) {
		parent = task;
	}

	@Override
	public final void ClickEvent(View v) {
		parent.owner.requestBonusStart();
		parent.owner.interruptDialog.setReportDismiss(false);
		parent.owner.interruptDialog.dismiss();
	}
}
