/*
 * Vertical panel for the slow-motion and fast-forward control: a caption above a row of left,
 * select and right buttons. The parts are public and left blank here; DebugRoot.createFrameSpeed
 * gives them text, ids and click listeners.
 */
package debug;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import debug.Lib.DebugUtil;

final class FrameSpeed extends LinearLayout	{
	public final TextView mText;
	public final Button mLeft;
	public final Button mSelect;
	public final Button mRight;

	public FrameSpeed(Context context)	{
		super(context);

		// initialize default meaning.
		setOrientation(LinearLayout.VERTICAL);
		setPadding(3, 3, 3, 3);
		setBackgroundDrawable(DebugUtil.createDrawable());

		// create Components.
		mText = new TextView(context);
		addView(mText);

		// This inner row keeps LinearLayout's default horizontal orientation, so the three buttons
		// sit side by side.
		LinearLayout layout = new LinearLayout(context);
		addView(layout);

		mLeft = new Button(context);
		layout.addView(mLeft);

		mSelect = new Button(context);
		layout.addView(mSelect);

		mRight = new Button(context);
		layout.addView(mRight);
	}
}
