package app.dialog;

import achieve.AchieveItem;
import sns.lib.net.config.DebugSettings;

/**
 * Builds the game view tree, refreshes state and finally sets isActive.
 */
final class ViewLayoutTask implements Runnable {
	final GameController owner;

	ViewLayoutTask(GameController controller) {
		owner = controller;
	}

	@Override
	public final void run() {
		owner.dataPanel.initLayout();
		owner.gameLayout.addView(owner.dataPanel.getLayout());
		// The game layout joins the background only after the data panel is added, so the data
		// panel sits beneath the views added next.
		owner.backgroundLayout.addView(owner.gameLayout);
		owner.gameLayout.addView(owner.menuBarView.getLayout());
		owner.gameLayout.addView(owner.telop.getLayout());
		owner.gameLayout.addView(owner.popView.getLayout());
		owner.UpdateDataPanel();
		owner.resetDataPanel();
		owner.CheckAutoMode();
		// Shortcut icons are refreshed at most once, since isShortCutIconUpdated is set true right
		// after and blocks later runs.
		if (owner.getGameStarted() && !owner.isShortCutIconUpdated) {
			owner.AllUpdateShortCutIcon();
			owner.isShortCutIconUpdated = true;
		}
		owner.mHandler.post(owner.refreshTask);
		owner.initLayout();
		if (DebugSettings.getDebugMode()) {
			if (owner.debug != null) {
				/* for DEBUG */
				owner.gameLayout.addView(owner.debug.getLayout());
				owner.debug.CheckVisible();
			}
		}
		if (DebugSettings.getDebugMode()) {
			AchieveItem achieve = new AchieveItem();
			achieve.setText("デバッグチェック\n" + "現在の設定は「 "
					+ owner.localSystem.getSetNum() + " 」です。");
			// The debug achievement is queued even without a background layout; it is only shown
			// when one exists.
			owner.networkManager.getAchieves().add(achieve);
			if (owner.backgroundLayout != null) {
				owner.showPopView();
			}
		}
		owner.menuBarView.updateVisible();
		GameController.debugLog("--- slotdraw AddView 描画 ---");
		// Set last, after every view is attached and updated.
		owner.isActive = true;
	}
}
