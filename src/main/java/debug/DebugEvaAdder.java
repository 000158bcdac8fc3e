/*
 * Runnable that appends a white line pairing an evaluation label with a value, splitting entries
 * between two layouts by index.
 */
package debug;

import android.graphics.Color;
import android.widget.TextView;

class DebugEvaAdder implements Runnable {
	final Debug owner;

	private final int index;
	private final int value;

	DebugEvaAdder(Debug owner, int index, int value) {
		this.owner = owner;
		this.index = index;
		this.value = value;
	}

	@Override
    public void run () {
        if (owner.Evalution != null) {
            TextView tv = new TextView(owner.mContext);
            tv.setText("評価:" + owner.Evalution[index] +"  数値:" + value);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(10);
            // Indices up to half the length, inclusive, go to the first layout: with 10 labels, 0
            // through 5 land in evalayout and 6 through 9 in evalayout2.
            if (index <= owner.Evalution.length/2) {
	            owner.evalayout.addView(tv);
	            owner.startEva = true;
            }
            else {
	            owner.evalayout2.addView(tv);
	            owner.startEva2 = true;
            }
        }
    }
}
