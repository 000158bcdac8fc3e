package app.dialog;

import android.content.DialogInterface;

import sys.BasicDataProvider;
import sys.GameDataProvider;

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
				// the remote provider is only read here, not resumed
				BasicDataProvider remoteProvider = task.game.remoteSystem;
				BasicDataProvider remoteProviderCopy = task.game.remoteSystem;
			}
			else
			{
				GameDataProvider localProvider = task.game.localSystem;
				task.game.localSystem.resumeActivity();
			}
		}
		
	}
