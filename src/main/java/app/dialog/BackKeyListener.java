/*
 * Handles dialog key presses. On the back key it runs the controller's interrupt-close handling
 * and, if an error dialog exists, dismisses it and resets the view state.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

	final class BackKeyListener implements DialogInterface.OnKeyListener
	{
		final CheckDialogTask task;
		
		
		BackKeyListener(CheckDialogTask base)
		{
			task = base;
		}
		
		
		@Override
		public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				task.game.handleInterruptClose();
				if (task.game.errorDialog != null)
				{
					task.game.errorDialog.setReportDismiss(true);
					task.game.errorDialog.dismiss();
					task.game.viewMode = 0;
					task.game.isDataChanged = false;
				}
			}
			// Returning false leaves the event unconsumed, so the dialog's default key handling
			// still runs.
			return false;
		}
		
	}
