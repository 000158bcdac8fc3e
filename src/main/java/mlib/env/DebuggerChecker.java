/*
 * Checks once, in the constructor, whether a debugger is attached. getNotDebugged returns that
 * snapshot and does not see later attaches.
 */
package mlib.env;

import android.content.Context;
import android.os.Debug;

public final class DebuggerChecker
{
  private Context mContext = null;
  private boolean notDebugged = false;

  public DebuggerChecker(Context context)
  {
    mContext = context;
    notDebugged = !Debug.isDebuggerConnected();
  }

  public final synchronized boolean getNotDebugged()
  {
    return notDebugged;
  }
}
