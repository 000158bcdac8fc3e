package util;

import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * Builds the list view in code and attaches it under the system sync lock.
 */
class SlumpDataList$CreateListViewTask
extends AbstractScrollView.AbstractCreateTask
{

	// Fields
	final SlumpDataList dataList;

	// Constructors
	public SlumpDataList$CreateListViewTask(SlumpDataList list, int width, int height, int marginLeft, int marginTop,
			int marginRight, int marginBottom) {
		// Passes on the constructor's left, top, right, bottom order, in which create supplies them.
		super(list, width, height, marginLeft, marginTop, marginRight, marginBottom);
		dataList = list;
	}

	@Override
	public RelativeLayout.LayoutParams createLayoutParams(
			int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom)
	{
		return dataList.mDisplayData.update().createLayoutParam(width, height, marginLeft, marginTop, marginRight, marginBottom);
	}

	@Override
	public void run()
	{
		// Holds the SysMng lock while the view tree is changed.
		synchronized(dataList.mActivity.mSysMng)
		{
			LinearLayout linearlayout = new LinearLayout(dataList.mActivity);
			ListView listview = new ListView(dataList.mActivity);
			// -1 is MATCH_PARENT for both sides. The same params object is shared by the container
			// and the list.
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-1, -1);
			linearlayout.setLayoutParams(layoutparams);
			linearlayout.setOrientation(1);
			listview.setSelector(new PaintDrawable(Color.argb(0, 0, 0, 0)));
			listview.setLongClickable(false);
			// The row divider is the drawable named cpl_line.
			listview.setDivider(dataList.mActivity.getResources().getDrawable(dataList.getResId("cpl_line")));
			listview.setSelected(false);
			listview.setVerticalScrollBarEnabled(false);
			listview.setHorizontalScrollBarEnabled(false);
			listview.setLayoutParams(layoutparams);
			linearlayout.addView(listview);
			dataList.mView = linearlayout;
			dataList.mActivity.mViewGroup.addView(dataList.mView, createLayoutParams(super.mWidth, super.mHeight, super.mMarginLeft, super.mMarginTop, super.mMarginRight, super.mMarginBottom));
			// The adapter is set after the view is attached.
			listview.setAdapter(dataList);
			listview.setScrollingCacheEnabled(false);
		}
		// Runs outside the lock, so isActive turns true after the list is bound.
		dataList.removeTaskList(this);
	}
}
