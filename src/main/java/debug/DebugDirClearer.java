/*
 * Runnable that empties the owner's direction layout once DebugDirAdder has set startDir.
 */
package debug;

class DebugDirClearer implements Runnable {
	final Debug owner;

	DebugDirClearer(Debug owner) {
		this.owner = owner;
	}

	@Override
    public void run() {
        if (owner.startDir) {
        	owner.dirlayout.removeAllViews();
        }
    }
}
