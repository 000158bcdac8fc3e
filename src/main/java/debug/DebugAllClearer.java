/*
 * Runnable that calls the owner's two text-removal methods, then empties its direction layout.
 */
package debug;

class DebugAllClearer implements Runnable {
	final Debug owner;

	DebugAllClearer(Debug owner) {
		this.owner = owner;
	}

	@Override
    public void run () {
		owner.RemoveEvaText();
		owner.RemoveConText();
        owner.dirlayout.removeAllViews();
    }
}
