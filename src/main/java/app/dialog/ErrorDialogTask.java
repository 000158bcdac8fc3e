package app.dialog;

import android.app.AlertDialog;

import sns.lib.net.api.ErrorResult;

	final class ErrorDialogTask implements Runnable
	{
		final GameController game;
		private final ErrorResult error;
		
		ErrorDialogTask(GameController base, ErrorResult result)
		{
			game = base;
			error = result;
		}
		
		
		/**
		 * Shows a non-cancellable alert with the error's title and text. OK is the only way to
		 * close it, so the activity resume in ErrorOkClickListener always runs when the alert is closed.
		 */
		@Override
		public final void run()
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(game.mContext);
			builder.setTitle(error.getTitle());
			builder.setMessage(error.getMessage());
			builder.setCancelable(false);
			builder.setPositiveButton("OK", new ErrorOkClickListener(this));
			builder.show();
		}
	}
