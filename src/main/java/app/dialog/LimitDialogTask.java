/*
 * Shows the interrupt dialog when the game count limit is reached, reusing the controller's single
 * GameDialog. Below the hard limit it offers a stop button that requests a bonus start and an
 * item-send button. At or above the limit it offers only one button that requests a bonus start.
 */
package app.dialog;

import sys.GameDialog;

final class LimitDialogTask implements Runnable {
	final GameController owner;

	LimitDialogTask(GameController controller) {
		owner = controller;
	}

	@Override
	public final void run() {
		// Created on first use and rebuilt with rebuildLayout on later shows, rather than being
		// created anew.
		if (owner.interruptDialog == null) {
			owner.interruptDialog = new GameDialog(owner.mContext, 0);
		} else {
			owner.interruptDialog.rebuildLayout();
		}
		int limit;
		// Pachi uses a game threshold of 10000, other game types 20000.
		if (owner.gameType == GameType.PACHI) {
			limit = 10000;
		} else {
			limit = 20000;
		}
		// Strict comparison: a pachi game with max 9999 gets two buttons, while one with exactly
		// 10000 gets only the close button.
		if (owner.getMaxGame() < limit) {
			if (owner.gameType == GameType.PACHI) {
				owner.interruptDialog.setMessage("規定回転数に到達しました");
			} else {
				owner.interruptDialog.setMessage("規定ゲーム数に到達しました");
			}
			owner.interruptDialog.setPrimaryButton(5, new LimitDialogStopListener(
					this));
			owner.interruptDialog.setSecondaryButton(4,
					new LimitDialogItemListener(this));
			// ビューの追加
			owner.interruptDialog
					.addPrimaryButtonView(owner.createLayoutParams(232, 68, 56, 150, 0, true));
			owner.interruptDialog
					.addSecondaryButtonView(owner.createLayoutParams(232, 68, 312, 150, 0, true));
		} else {
			if (owner.gameType == GameType.PACHI) {
				owner.interruptDialog.setMessage("規定回転数の限界1万回転に到達しました");
			} else {
				owner.interruptDialog.setMessage("規定ゲーム数の限界2万ゲームに到達しました");
			}
			owner.interruptDialog.setPrimaryButton(5, new LimitDialogCloseListener(
					this));
			// ビューの追加
			owner.interruptDialog
					.addPrimaryButtonView(owner.createLayoutParams(232, 68, 184, 150, 0, true));
		}
		owner.interruptDialog.show2();
	}
}
