package app.dialog;

import android.content.DialogInterface;

	final class CancelListener implements DialogInterface.OnCancelListener
	{
		final PanelController panel;
		
		
		CancelListener(PanelController base)
		{
			panel = base;
		}
		
		
		/**
		 * On cancel, runs the interrupt-close handling, then clears the changed flag.
		 */
		@Override
		public final void onCancel(DialogInterface dialog)
		{
			panel.game.handleInterruptClose();
			panel.game.isDataChanged = false;
		}
		
	}
