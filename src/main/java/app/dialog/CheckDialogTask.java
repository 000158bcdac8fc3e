package app.dialog;

import sys.GameDialog;

/**
 * Shows the check message from the engine in errorDialog; its button, back key and cancel close
 * it and return to view mode 0.
 */
final class CheckDialogTask implements Runnable {
	final GameController game;
	final String message;

	CheckDialogTask(GameController controller, String text) {
		game = controller;
		message = text;
	}

	@Override
	public final void run() {
		// One errorDialog is kept and reused. Later checks rebuild its layout instead of creating
		// another.
		if (game.errorDialog == null) {
			game.errorDialog = new GameDialog(game.mContext, 0);
		} else {
			game.errorDialog.rebuildLayout();
		}
		game.errorDialog.setMessage(message);
		// The listeners are set again on every show, so they belong to this task and its message.
		game.errorDialog.setPrimaryButton(0, new CloseClickListener(this));
		game.errorDialog.setOnKeyListener(new BackKeyListener(this));
		game.errorDialog.setOnCancelListener(new CancelListener(this));
		game.errorDialog.addPrimaryButtonView(game.createLayoutParams(232, 68, 184, 150, 0, true));
		game.errorDialog.show2();
	}
}
