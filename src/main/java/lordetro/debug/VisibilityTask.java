/*
 * Runnable that, when it runs, applies the stored View visibility flag to a uk_DebugView's text.
 */
package lordetro.debug;

class VisibilityTask implements Runnable {
	private final int mVisibilityFlag;
	final uk_DebugView owner;

	VisibilityTask(uk_DebugView owner, int visibilityFlag) {
		this.owner = owner;
		mVisibilityFlag = visibilityFlag;
	}

	@Override
	public void run() {
		// Runs on whichever thread the task was posted to; uk_DebugView.setVisibility posts it to
		// GameController's handler.
		this.owner.debugText.setVisibility(this.mVisibilityFlag);
	}
}
