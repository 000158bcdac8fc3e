// Test-only entries into the native engine stand-in (stubs/native/engine.c): state a test sets and calls it reads.
package stub;

public final class Engine {
	static {
		System.loadLibrary("AMAIN");
	}

	private Engine() {
	}

	/** The GL error the engine reports (1285: out of memory) until the app resets it. */
	public static native void setGlError(int code);

	/** Makes the engine's next frame calculation (nscnCalc) throw. */
	public static native void failNextFrame();

	/** Frames calculated (nscnCalc) so far. */
	public static native int frames();

	/** The calls logged since the last take, e.g. "nscnInit;nifaceCalc 0 10 20;nscmPause;", then cleared. */
	public static native String takeLog();
}
