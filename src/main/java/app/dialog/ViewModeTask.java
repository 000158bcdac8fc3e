package app.dialog;

/**
 * Opens the home app's screen for a view mode (3 result, 4 ranking, 5, 6 shop) without closing
 * the game, which resumes when the player comes back.
 */
final class ViewModeTask implements Runnable {
	final GameController owner;
	final int mode;

	ViewModeTask(GameController controller, int viewMode) {
		owner = controller;
		mode = viewMode;
	}

	@Override
	public final void run() {
		// Set before launching, so the game is not closed while the home app is in front.
		owner.skipNextClose = true;
		owner.launchHomeApp(mode);
		owner.resumeGame();
	}
}
