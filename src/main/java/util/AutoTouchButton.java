/*
 * Image button whose normal and pressed images come from a row picked by the native auto-touch
 * state, read afresh on each touch. Down shows the pressed image, cancel or outside restores the
 * normal one, and release reports a click to native code with AutoTouchState before restoring it.
 */
package util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Auto_TouchView/Nokey_TouchView
 */
public final class AutoTouchButton extends ImageView
		implements View.OnTouchListener {


	public float TouchX = 0f;
	public float TouchY = 0f;

	public boolean AutoTouchState = false;

	public static final int WIDTH = 96;
	public static final int HEIGHT = 40;


	// Images per auto-touch state: { normal, pressed }
	private int[][] imageTbl =
			{
					{
							2130837860,
							2130837861
					},
					{
							2130837857,
							2130837859
					}
			};

	private native int getAutoTouchState();
	private native void dispatchClick(boolean state);

	public AutoTouchButton(Context context)
	{
		super(context);
		// The native state is used directly as the row index, so it must be 0 or 1; any other
		// value throws ArrayIndexOutOfBoundsException.
		setImageResource(imageTbl[getButtonChangeInfo()][0]);
		setOnTouchListener(this);
	}


	private int getButtonChangeInfo()
	{
		return getAutoTouchState();
	}

	
	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:	
				setImageResource(imageTbl[getButtonChangeInfo()][1]);
				break; // 押下
				
				
			case MotionEvent.ACTION_CANCEL:	
			case MotionEvent.ACTION_OUTSIDE:
				setImageResource(imageTbl[getButtonChangeInfo()][0]);
				break; // 通常レゾースろすに戻る
				
				
			case MotionEvent.ACTION_UP:
				dispatchClick(AutoTouchState);
				// The state is read again after the click is reported, so the normal image follows
				// any state change the click caused.
				setImageResource(imageTbl[getButtonChangeInfo()][0]);
				break;
		}

		// Every event is consumed, so the view's own touch and click handling never sees it.
		return true;
	}


}
