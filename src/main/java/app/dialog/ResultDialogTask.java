package app.dialog;

import sys.GameDialog;

/**
 * Shows the settlement result dialog, finishing play first unless a retry is pending.
 */
final class ResultDialogTask implements Runnable {
	final GameController owner;

	ResultDialogTask(GameController controller) {
		owner = controller;
	}

	@Override
	public final void run() {
		// Cleanup only when retryCount is 0; state is reset in every case.
		if (owner.retryCount == 0) {
			if (owner.remoteSystem != null) {
				// a remote system is left as it is
			} else {
				owner.localSystem.sendSettlement();
			}
			owner.directions.clear();
			FileStore.clearAll(owner.mContext);
			owner.clearSaveFiles();
		}
		owner.isSendingRequest = false;
		if (owner.settlementDialog == null) {
			owner.settlementDialog = new GameDialog(owner.mContext, 0);
		} else {
			owner.settlementDialog.rebuildLayout();
		}
		// For slot games the setting comes from the remote system when present, otherwise the local
		// one, and is shown clamped to 1 to 6.
		if (owner.gameType == GameType.SLOT) {
			int setting = 0;
			if (owner.remoteSystem != null) {
				setting = owner.remoteSystem.getSetNum();
			} else {
				setting = owner.localSystem.getSetNum();
			}
			int num = GameController.clampSetting(setting);
			owner.settlementDialog.setMessage("今回の設定は 「 " + num + " 」 でした");
		} else {
			owner.settlementDialog.setMessage("精算しました。");
		}
		owner.settlementDialog.setPrimaryButton(3, new ResultDialogOkListener(this));
		// Key handling is attached as well as the OK button.
		owner.settlementDialog.setOnKeyListener(new ResultDialogKeyListener(this));
		// ビューの追加
		owner.settlementDialog.addPrimaryButtonView(owner
				.createLayoutParams(232, 68, 184, 150, 0, true));
		owner.settlementDialog.show2();
	}
}
