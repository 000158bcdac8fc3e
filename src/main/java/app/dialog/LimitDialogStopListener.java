/*
 * Primary button of the limit dialog below the hard limit; does the same as the close listener,
 * requesting a bonus start, then dismissing after setReportDismiss(false).
 */
package app.dialog;

import android.view.View;
import sys.ClickListener;

final class LimitDialogStopListener implements ClickListener {
	final LimitDialogTask parent;

	LimitDialogStopListener(LimitDialogTask task) {
		parent = task;
	}

	@Override
	public final void ClickEvent(View v) {
		parent.owner.requestBonusStart();
		parent.owner.interruptDialog.setReportDismiss(false);
		parent.owner.interruptDialog.dismiss();
	}
}
