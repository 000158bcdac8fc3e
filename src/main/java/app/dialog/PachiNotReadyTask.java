package app.dialog;

import sys.GameDialog;

/**
 * Tells the player that items cannot be sent before the pachi game is ready.
 */
final class PachiNotReadyTask implements Runnable {
	final GameController owner;

	PachiNotReadyTask(GameController controller) {
		owner = controller;
	}

	@Override
	public final void run() {
		// Created on first use and rebuilt for reuse afterwards.
		if (owner.infoDialog == null) {
			owner.infoDialog = new GameDialog(owner.mContext, 1);
		} else {
			owner.infoDialog.rebuildLayout();
		}
		owner.infoDialog.setMessage("現在アイテムは使用できません。");
		owner.infoDialog.show2();
	}
}
