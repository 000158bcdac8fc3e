/*
 * Handles the shortcut dialog's third button by closing the dialog, pausing the game, switching to
 * view mode 1 and requesting an item send.
 */
package app.dialog;

import android.view.View;

import sys.ClickListener;

	final class ChangeShortCutClickListener implements ClickListener
	{
		final ShortCutDialogTask task;
		
		
		ChangeShortCutClickListener(ShortCutDialogTask base)
		{
			task = base;
		}
		
		
		@Override
		public final void ClickEvent(View v)
		{
			// False here, while the close and cancel paths pass true.
			task.game.shortCutDialog.setReportDismiss(false);
			task.game.shortCutDialog.dismiss();
			task.game.viewMode = 0;
			task.game.pauseGame();
			task.game.setViewMode(1);
			task.game.requestItemSend();
			task.game.isDataChanged = false;
		}
		
	}
