/*
 * Rebuilds the data panel's number layout when a panel exists, and refreshes its stock display too
 * while isDirectionLocked is set.
 */
package app.dialog;

final class ChangeNumLayoutTask implements Runnable {
	final GameController owner;

	ChangeNumLayoutTask(GameController controller) {
		owner = controller;
	}

	@Override
	public final void run() {
		if (owner.dataPanel != null) {
			owner.dataPanel.ChangeNumLayout();
			if (owner.isDirectionLocked) {
				owner.dataPanel.updateStockDisplay();
			}
		}
	}
}
