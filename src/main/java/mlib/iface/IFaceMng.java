/*
 * Thin wrapper over a native interface module: the constructor keeps the context and starts the
 * native side, and end() shuts it down.
 */
package mlib.iface;

import android.content.Context;

public class IFaceMng {
    /**
     * Single-bit values: 1, 2, 4, 8 and 1024.
     */
    public final int flagOne = 1;
    public final int flagTwo = (int)Math.pow(2,1);
    public final int flagFour = (int)Math.pow(2,2);
    public final int flagEight = (int)Math.pow(2,3);
    public final int flag1024 = (int)Math.pow(2,10);
    
    private Context mContext = null;
    
    int[] buffer = new int[5];
    
    private native void nifInit();
    private native void nifEnd();
    
    public IFaceMng(Context mContext)
    {  
        this.mContext = mContext;
        nifInit();
    }
    
    public final void end()
    {
        nifEnd();
    }
}
