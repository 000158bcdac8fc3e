/*
 * On cancel, runs the interrupt-close handling and clears isDataChanged, but does not dismiss
 * errorDialog or reset viewMode.
 */
package app.dialog;

import android.content.DialogInterface;

	final class CancelListener implements DialogInterface.OnCancelListener
	{
		final CheckDialogTask task;
		
		
		CancelListener(CheckDialogTask base)
		{
			task = base;
		}
		
		
		@Override
		public final void onCancel(DialogInterface dialog)
		{
			task.game.handleInterruptClose();
			task.game.isDataChanged = false;
		}
		
	}
