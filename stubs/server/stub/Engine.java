// Test hook into the native engine stand-in (stubs/native/engine.c): what it kept of the engine's calls, and the int lists it answers with.
package stub;

/**
 * Reads what the engine stand-in kept and seeds its answers; the library is the one the app loads.
 */
public final class Engine {
	static {
		System.loadLibrary("AMAIN");
	}

	private Engine() {
	}

	/** The last call a debug screen made to the engine, as "Class.method arguments". */
	public static native String last();

	/** How many calls the debug screens made to the engine. */
	public static native int calls();

	/** The newest game thread's loop passes, frames (nscnCalc) and sound updates (nsndCtrl). */
	public static native int[] loop();

	/** Has the engine's JNI function (e.g. "lordetro_ukJniBridge_EvaluationGet") answer these ints; null: its default again. */
	public static native void answer(String function, int[] values);
}
