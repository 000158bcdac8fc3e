/*
 * Runnable that empties each evaluation layout whose flag DebugEvaAdder has set; the flags stay
 * set afterwards.
 */
package debug;

class DebugEvaClearer implements Runnable {
	final Debug owner;

	DebugEvaClearer(Debug owner) {
		this.owner = owner;
	}

	@Override
    public void run() {
        if (owner.startEva) {
        	owner.evalayout.removeAllViews();
        }
        if (owner.startEva2) {
        	owner.evalayout2.removeAllViews();
        }
    }
}
