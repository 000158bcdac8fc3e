/*
 * Vertical panel that stacks a caption TextView above a ToggleButton; DebugRoot fills in the text,
 * id and checked-change listener after construction.
 */
package debug;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import debug.Lib.DebugUtil;

final class ToggleButtonEx extends LinearLayout	{
	public final TextView mText;
	public final ToggleButton mToggle;

	public ToggleButtonEx(Context context)	{
		super(context);

		// initialize default meaning.
		setOrientation(LinearLayout.VERTICAL);
		setPadding(3, 3, 3, 3);
		setBackgroundDrawable(DebugUtil.createDrawable());

		// create Components.
		mText = new TextView(context);
		addView(mText);

		// Public so callers read its checked state directly, as DebugRoot's isOpen and isPause do.
		mToggle = new ToggleButton(context);
		addView(mToggle);
	}
}
