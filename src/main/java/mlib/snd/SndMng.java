/*
 * Front for a native sound engine: construction initialises it, update() advances it once per
 * call, and end() shuts it down; the other methods forward requests.
 */
package mlib.snd;

import android.content.Context;

public class SndMng {
    private Context mContext = null;
    
    private native void nsmInit(int threadNum);
    private native void nsmCalc();
    private native int nsmGetListNum();
    private native void nsmGetIDList(int[] dest);
    private native void nsmSndReq(int soundId);
    private native void nsmSndAllPause(boolean isPaused);
    private native void nsmEnd();

    public SndMng(Context mContext)
    {
        this.mContext = mContext;
        nsmInit(65);
    }
    
    public final void update()
    {
        nsmCalc();
    }
    
    public final void playSound()
    {
        nsmSndReq(617);
    }
    
    public final int[] getIdList()
    {
        // Sizes the array from the native count, then has native code fill it; a zero count gives
        // an empty array.
        int[] dest = new int[nsmGetListNum()];
        nsmGetIDList(dest);
        return dest;
    }
    
    public final void end()
    {
        nsmEnd();
    }

	public final void setAllPaused(boolean isPause) {
		nsmSndAllPause(isPause);
	}
}
