/*
 * On OK, posts a ResultDialogDismissTask to the controller's handler with a one-second delay
 * instead of closing the settlement dialog at once.
 */
package app.dialog;

import android.view.View;
import sys.ClickListener;

final class ResultDialogOkListener implements ClickListener {
	final ResultDialogTask parent;

	ResultDialogOkListener(ResultDialogTask task) {
		parent = task;
	}

	@Override
	public final void ClickEvent(View v) {
		parent.owner.mHandler.postDelayed(
				new ResultDialogDismissTask(this),
				1000L);
	}
}
