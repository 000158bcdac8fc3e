package util;

import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * Inflates the list layout, attaches it to the activity's view group and binds this adapter to it.
 */
class PlayData$CreateListViewTask
extends AbstractScrollView.AbstractCreateTask
{

	// Fields
	final PlayData playData;

	// Constructors
	public PlayData$CreateListViewTask(PlayData data, int width, int height, int marginLeft, int marginTop,
			int marginRight, int marginBottom) {
		// Parameters arrive in the order left, top, right, bottom, as PlayData.create passes them.
		super(data, width, height, marginLeft, marginTop, marginRight, marginBottom);
		playData = data;
	}

	@Override
	public RelativeLayout.LayoutParams createLayoutParams(
			int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom)
	{
		return playData.mDisplayData.update().createLayoutParam(width, height, marginLeft, marginTop, marginRight, marginBottom);
	}

	@Override
	public void run()
	{
		playData.mView = playData.mActivity.getLayoutInflater().inflate(2130903048, null);
		playData.mActivity.mViewGroup.addView(playData.mView, createLayoutParams(super.mWidth, super.mHeight, super.mMarginLeft, super.mMarginTop, super.mMarginRight, super.mMarginBottom));
		ListView listview = (ListView)playData.mView.findViewById(2131361826);
		// A fully transparent selector hides the touch highlight.
		listview.setSelector(new PaintDrawable(Color.argb(0, 0, 0, 0)));
		listview.setSelected(false);
		listview.setAdapter(playData);
		listview.setScrollingCacheEnabled(false);
		// Clears this create task from the pending list, which allows isActive to report true.
		playData.removeTaskList(this);
	}
}
