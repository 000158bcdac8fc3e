/*
 * Maps a virtual 320 by 480 screen onto the real display, scaling it to fit the area below the
 * status bar and centring it on the spare axis. update reads the display size and status bar
 * height and derives the scale, offsets and fitting axis; the constructor runs it once, and the
 * stored values change only when it runs again. createLayoutParam turns virtual sizes and margins
 * into pixel layout parameters from those values.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public final class DisplayData
{
	public static final float VIRTUAL_WIDTH		= 320f;
	public static final float VIRTUAL_HEIGHT	= 480f;
	
	
	private final Activity mActivity;
	private float mRealWidth;
	private float mRealHeight;
	private float mScale;
	private float mOffsetWidth;
	private float mOffsetHeight;
	private boolean mIsWidthLarger;
	/**
	 * Top of the window's visible frame, taken as the status bar height.
	 */
	private int mStatusBarHeight;
	
	
	public DisplayData(Activity activity)
	{
		mActivity = activity;
		update();
	}
	
	
	public final RelativeLayout.LayoutParams createLayoutParam(int width, int height,
			int marginLeft, int marginTop, int marginRight, int marginBottom)
	{
		// Both sides start as the whole scaled virtual screen; only the side along the fitting
		// axis is then replaced by the requested size.
		final RelativeLayout.LayoutParams layoutParam =	new RelativeLayout.LayoutParams(
				((int)(VIRTUAL_WIDTH * mScale)),
				((int)(VIRTUAL_HEIGHT * mScale)));
		
		// Horizontal margins include the centring offset, e.g. scale 2 and offset 40 turn
		// marginLeft 10 into 60; vertical ones use the vertical offset.
		final int mgLeft   = (int)(marginLeft   * mScale + mOffsetWidth);
		final int mgTop    = (int)(marginTop    * mScale + mOffsetHeight);
		final int mgRight  = (int)(marginRight  * mScale + mOffsetWidth);
		final int mgBottom = (int)(marginBottom * mScale + mOffsetHeight);
		
		layoutParam.setMargins(mgLeft, mgTop, mgRight, mgBottom);
		
		if (mIsWidthLarger)
			layoutParam.width = (int)(width * mScale);
		else
			layoutParam.height = (int)(height * mScale);
		
		return layoutParam;
	}
	
	
	public final float getOffsetHeight()
	{
		return mOffsetHeight;
	}
	
	
	public final float getOffsetWidth()
	{
		return mOffsetWidth;
	}
	
	
	public final float getRealHeight()
	{
		return mRealHeight;
	}
	
	
	public final float getRealWidth()
	{
		return mRealWidth;
	}
	
	
	public final float getScale()
	{
		return mScale;
	}
	
	
	public final boolean isWidthLarger()
	{
		return mIsWidthLarger;
	}
	
	
	@SuppressWarnings("deprecation")
	public final DisplayData update()
	{
		final WindowManager windowManager =
				(WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
		final Display display = windowManager.getDefaultDisplay();
		
		mRealWidth = display.getWidth();
		mRealHeight = display.getHeight();
		
		final Rect rect = new Rect();
		final Window window = mActivity.getWindow();
		final View v = window.getDecorView();
		v.getWindowVisibleDisplayFrame(rect);
		mStatusBarHeight = rect.top;
		
		// Usable height below the status bar
		final float usableHeight = mRealHeight - mStatusBarHeight;
		
		// Below 1.5 the display is wider than 2:3 and height sets the scale; e.g. 1080 by 1920
		// with a 60-pixel bar leaves 1860, ratio about 1.72, so width sets it: scale 3.375 and
		// vertical offset (1860 - 1620) / 2 = 120.
		if (usableHeight / mRealWidth < 1.5f)
		{
			mScale = usableHeight / VIRTUAL_HEIGHT;
			mOffsetWidth = (mRealWidth - mScale * VIRTUAL_WIDTH) / 2;
			mOffsetHeight = 0;
			mIsWidthLarger = true;
		}
		else
		{
			mScale = mRealWidth / VIRTUAL_WIDTH;
			mOffsetWidth = 0;
			mOffsetHeight = (usableHeight - mScale * VIRTUAL_HEIGHT) / 2;
			mIsWidthLarger = false;
		}
		
		return this;
	}
}
