package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

	final class BackKeyListener implements DialogInterface.OnKeyListener
	{
		final PanelController panel;
		
		
		BackKeyListener(PanelController base)
		{
			panel = base;
		}
		
		
		/**
		 * Back runs the interrupt close. If an error dialog exists, it also closes that dialog and
		 * resets the mode. Returning false leaves the key unconsumed, so the dialog's own back
		 * handling still runs.
		 */
		@Override
		public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				panel.game.handleInterruptClose();
				if (panel.game.errorDialog != null)
				{
					panel.game.errorDialog.setReportDismiss(true);
					panel.game.errorDialog.dismiss();
					panel.game.viewMode = 0;
					panel.game.isDataChanged = false;
				}
			}
			return false;
		}
		
	}
