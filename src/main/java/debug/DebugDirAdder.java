/*
 * Runnable that appends a cyan line showing a direction id to the owner's direction layout and
 * sets startDir so DebugDirClearer will empty it later.
 */
package debug;

import android.graphics.Color;
import android.widget.TextView;

class DebugDirAdder implements Runnable {
	final Debug owner;

	private final int id;

	DebugDirAdder(Debug owner, int id) {
		this.owner = owner;
		this.id = id;
	}

	@Override
    public void run() {
        TextView tv = new TextView(owner.mContext);
        tv.setText("達成演出 No:"+id);
        tv.setTextColor(Color.CYAN);
        tv.setTextSize(10);
        owner.dirlayout.addView(tv);
        owner.startDir = true;	
    }
}
