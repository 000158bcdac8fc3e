/*
 * Wraps ListView around a CustomAdapter. It mirrors row height and padding into its own
 * LayoutData, so that clear, which swaps in a fresh adapter, carries these settings over.
 */
package debug.Lib;

import android.content.Context;
import android.widget.ListView;

public class CustomListView extends ListView {
	private CustomAdapter mAdapter = null;
	private LayoutData mLayoutData = new LayoutData();
	
	public CustomListView(Context context) {
		super(context);
		// Field initializers have run by this point, so mLayoutData already exists.
		clear();
	}
	
	public void add(DebugListItem item) {
		mAdapter.add(item);
	}
	
	public void clear() {
		mAdapter = new CustomAdapter(getContext());
		mAdapter.setLayoutData(mLayoutData);
		this.setAdapter(mAdapter);
	}
	
	public DebugListItem getItem(int item) {
		return ((DebugListItem)mAdapter.getItem(item));
	}

	public void setItemHeight(int height) {
		mAdapter.setItemHeight(height);
		mLayoutData.size.y = height;
	}
	
	public void setItemPadding(int left, int top, int right, int bottom) {
		mAdapter.setItemPadding(left, top, right, bottom);
		mLayoutData.padding.left = left;
		mLayoutData.padding.top = top;
		mLayoutData.padding.right = right;
		mLayoutData.padding.bottom = bottom;
	}
}
