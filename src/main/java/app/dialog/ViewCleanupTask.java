/*
 * Tears down the game views. In debug mode it first hides the debug overlay and clears its text.
 * It then removes the menu bar icons and view, the pop and item views, and empties gameLayout
 * before detaching it from backgroundLayout. Each step is skipped when its view is null.
 */
package app.dialog;

import sns.lib.net.config.DebugSettings;

final class ViewCleanupTask implements Runnable {
	final GameController owner;

	ViewCleanupTask(GameController controller) {
		owner = controller;
	}

	@Override
	public final void run() {
		if (DebugSettings.getDebugMode()) {
			if (owner.debug != null) {
				owner.debug.ChangeVisible();
				owner.debug.RemoveDirText();
			}
		}
		if (owner.menuBarView != null) {
			owner.menuBarView.UseIconRemove();
			owner.menuBarView.Remove();
		}
		if (owner.popView != null) {
			owner.popView.Remove();
		}
		if (owner.itemView != null) {
			owner.itemView.Remove();
		}
		// Children are removed before gameLayout itself is detached from the background layout.
		if (owner.gameLayout != null) {
			owner.gameLayout.removeAllViews();
		}
		if (owner.backgroundLayout != null) {
			owner.backgroundLayout.removeView(owner.gameLayout);
		}
	}
}
