package app.dialog;

import android.view.View;

import sys.ClickListener;

	final class UseShortCutClickListener implements ClickListener
	{
		final ShortCutDialogTask task;
		
		
		UseShortCutClickListener(ShortCutDialogTask base)
		{
			task = base;
		}
		
		
		/**
		 * Uses the item at itemPosY, closes the dialog without reporting the dismiss, pauses the
		 * game and resets the selected item position to 0,0.
		 */
		@Override
		public final void ClickEvent(View v)
		{
			// As in ShortCutDialogTask, there may be no menu bar to use the item through.
			if (task.game.menuBarView != null)
			{
				task.game.menuBarView.UseShortCutItem(task.game.itemPosY);
			}
			task.game.shortCutDialog.setReportDismiss(false);
			task.game.shortCutDialog.dismiss();
			task.game.viewMode = 0;
			task.game.isGamePaused = true;
			task.game.itemPosX = 0;
			task.game.itemPosY = 0;
			task.game.isDataChanged = false;
		}
		
	}
