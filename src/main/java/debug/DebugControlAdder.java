/*
 * Runnable that appends one yellow control line, looked up by index in the owner's Control array,
 * to the control layout and marks that layout as used.
 */
package debug;

import android.graphics.Color;
import android.widget.TextView;

class DebugControlAdder implements Runnable {
	final Debug owner;

	private final int index;

	DebugControlAdder(Debug owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
    public void run() {
        // Nothing is added while Control is null; otherwise index must lie within the array.
        if (owner.Control != null) {
            TextView tv = new TextView(owner.mContext);
            tv.setText("制御:" + owner.Control[index]);
            tv.setTextColor(Color.YELLOW);
            tv.setTextSize(10);
            owner.conlayout.addView(tv);
            owner.startCon = true;
	    }
    }
}
