package app.dialog;

import android.content.DialogInterface;

	final class ErrorOkClickListener implements DialogInterface.OnClickListener
	{
		final ErrorDialogTask task;
		
		
		ErrorOkClickListener(ErrorDialogTask base)
		{
			task = base;
		}
		
		
		/**
		 * Dismisses the alert. With a remote provider, nothing is resumed. Otherwise the local
		 * provider resumes the activity, so localSystem must not be null when remoteSystem is null.
		 */
		public final void onClick(DialogInterface dialogInterface, int id)
		{
			dialogInterface.dismiss();
			if (task.game.remoteSystem != null)
			{
				// a remote system is left as it is
			}
			else
			{
				task.game.localSystem.resumeActivity();
			}
		}
		
	}
