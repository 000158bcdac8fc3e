/*
 * Closes the shortcut dialog from its second button with the dismissal reported, then zeroes
 * viewMode, itemPosX and itemPosY and clears isDataChanged.
 */
package app.dialog;

import android.view.View;

import sys.ClickListener;

	final class CloseShortCutClickListener implements ClickListener
	{
		final ShortCutDialogTask task;
		
		
		CloseShortCutClickListener(ShortCutDialogTask base)
		{
			task = base;
		}
		
		
		@Override
		public final void ClickEvent(View v)
		{
			task.game.shortCutDialog.setReportDismiss(true);
			task.game.shortCutDialog.dismiss();
			task.game.viewMode = 0;
			task.game.itemPosX = 0;
			task.game.itemPosY = 0;
			task.game.isDataChanged = false;
		}
		
	}
