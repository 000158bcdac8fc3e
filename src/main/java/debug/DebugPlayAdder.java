/*
 * Runnable that appends a yellow history line, pairing a PlayData label with a value, to one of
 * two play layouts chosen by index.
 */
package debug;

import android.graphics.Color;
import android.widget.TextView;

class DebugPlayAdder implements Runnable {
	final Debug owner;

	private final int index;
	private final int value;

	DebugPlayAdder(Debug owner, int index, int value) {
		this.owner = owner;
		this.index = index;
		this.value = value;
	}

	@Override
    public void run() {
        if (owner.PlayData != null) {
            TextView tv = new TextView(owner.mContext);
            tv.setText("履歴:" + owner.PlayData[index] +"  数値:" + value);
            tv.setTextColor(Color.YELLOW);
            tv.setTextSize(10);
            // Same split as the evaluation lines: with 8 labels, indices 0 through 4 go to
            // playlayout and 5 through 7 to playlayout2; no flag is set here.
            if (index <= owner.PlayData.length/2) {
            	owner.playlayout.addView(tv);
            }
            else {
            	owner.playlayout2.addView(tv);
            }
        }
    }
}
