/*
 * Samples whether a debugger is attached when constructed; the getter does not reflect a debugger
 * attached afterwards.
 */
package app.devicecheck;

import android.os.Debug;

public final class DebuggerCheck {
    private boolean notDebugged = false;

    public DebuggerCheck() {
        notDebugged = !Debug.isDebuggerConnected();
    }

    public final synchronized boolean getNotDebugged() {
        return notDebugged;
    }
}
