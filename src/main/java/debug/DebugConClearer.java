/*
 * Runnable that empties the owner's control layout, but only once DebugControlAdder has set
 * startCon.
 */
package debug;

class DebugConClearer implements Runnable {
	final Debug owner;

	DebugConClearer(Debug owner) {
		this.owner = owner;
	}

	@Override
    public void run() {
        if (owner.startCon) {
        	owner.conlayout.removeAllViews();
        }
    }
}
