package app.dialog;

import android.view.View;

import sys.ClickListener;

	final class CloseClickListener implements ClickListener
	{
		final PanelController panel;
		
		
		CloseClickListener(PanelController base)
		{
			panel = base;
		}
		
		
		/**
		 * Dismisses the error dialog with dismiss reporting on, then returns to view mode 0 and
		 * clears the changed flag.
		 */
		@Override
		public final void ClickEvent(View v)
		{
			panel.game.errorDialog.setReportDismiss(true);
			panel.game.errorDialog.dismiss();
			panel.game.viewMode = 0;
			panel.game.isDataChanged = false;
		}
		
	}
