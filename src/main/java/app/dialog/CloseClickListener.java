/*
 * Dismisses errorDialog with the dismissal reported, then resets viewMode to 0 and clears
 * isDataChanged. errorDialog must be non-null when this fires.
 */
package app.dialog;

import android.view.View;

import sys.ClickListener;

	final class CloseClickListener implements ClickListener
	{
		final CheckDialogTask task;
		
		
		CloseClickListener(CheckDialogTask base)
		{
			task = base;
		}
		
		
		@Override
		public final void ClickEvent(View v)
		{
			task.game.errorDialog.setReportDismiss(true);
			task.game.errorDialog.dismiss();
			task.game.viewMode = 0;
			task.game.isDataChanged = false;
		}
		
	}
