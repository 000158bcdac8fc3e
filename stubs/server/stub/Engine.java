// Test-only window on the native engine stand-in (stubs/native/engine.c): what the app reported to it, and what it answers.
package stub;

import java.util.Arrays;
import java.util.List;

public final class Engine {
	static {
		System.loadLibrary("GameProc");
	}

	private Engine() {
	}

	/** The reports noted since the last reset, oldest first, e.g. "util_Dialog_onCancel(7)", "util_JniBridge_nifaceCalc(0,10,20)". */
	public static native String[] calls();

	/** From now on the named native (its JNI name less "Java_", e.g. "util_AutoList_onItemClick") answers value; "mlib_sys_SysMng_nsysmLoadOffset" throws IOException while it is not 0. */
	public static native void answer(String name, int value);

	/** Forgets the notes and the answers set, int lists included. */
	public static native void reset();

	public static List<String> reported() {
		return Arrays.asList(calls());
	}

	/** The newest game thread's loop passes, frames (nscnCalc) and sound updates (nsndCtrl). */
	public static native int[] loop();

	/** Has the engine's JNI function (e.g. "lordetro_ukJniBridge_EvaluationGet") answer these ints; null: its default again. */
	public static native void answerList(String function, int[] values);

	/** The GL error the engine reports (1285: out of memory) until the app resets it. */
	public static native void setGlError(int code);

	/** Makes the engine's next frame calculation (nscnCalc) throw. */
	public static native void failNextFrame();

	/** Frames the newest game thread calculated (nscnCalc). */
	public static int frames() {
		return loop()[1];
	}
}
