/*
 * Relays scene lifecycle events to native code: construction runs the native init, and pause,
 * resume, back-press and end each call their native counterpart, keeping no Java-side state
 * besides the context.
 */
package mlib.scn;

import android.content.Context;

public class SceneMng {
    private Context mContext = null;
    
    private native void nscmInit();
    private native void nscmPause();
    private native void nscmResume();
    private native void nscmEnd();
    private native void nscmBackPressed();

	public SceneMng(Context mContext) {   
		this.mContext = mContext;
		nscmInit();
	}
	
	public final void pause()
	{
		nscmPause();
	}
	
    public final void resume()
    {
    	nscmResume();    	
    }
    
    public final void end()
    {
    	nscmEnd();
    }
    
    public final void onBackPressed()
    {
    	nscmBackPressed();
    }
}
