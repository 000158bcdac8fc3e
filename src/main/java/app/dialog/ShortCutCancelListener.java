/*
 * When the shortcut dialog is cancelled, reports the dismissal, runs the interrupt-close handling,
 * zeroes the item position and clears isDataChanged. It leaves viewMode as it is.
 */
package app.dialog;

import android.content.DialogInterface;

	final class ShortCutCancelListener implements DialogInterface.OnCancelListener
	{
		final ShortCutDialogTask task;
		
		
		ShortCutCancelListener(ShortCutDialogTask base)
		{
			task = base;
		}
		
		
		@Override
		public final void onCancel(DialogInterface dialog)
		{
			task.game.shortCutDialog.setReportDismiss(true);
			task.game.handleInterruptClose();
			task.game.itemPosX = 0;
			task.game.itemPosY = 0;
			task.game.isDataChanged = false;
		}
		
	}
