package debug.Lib;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Row sizing passed to setupData: size.y is the row height, 40 by default. copy duplicates the
 * values rather than sharing the Point and Rect.
 */
public final class LayoutData {
	public Point size = new Point(0,40);
	public Rect padding = new Rect( 0, 0, 0, 0 );

	public final void copy(LayoutData src) {
		this.size.x = src.size.x;
		this.size.y = src.size.y;
		this.padding.left = src.padding.left;
		this.padding.top = src.padding.top;
		this.padding.right = src.padding.right;
		this.padding.bottom = src.padding.bottom;
	}
}
