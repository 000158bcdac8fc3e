/*
 * Backs a list or spinner with DebugListItem objects. A row view is made by the item's createView
 * only when no recycled view is offered, and is then filled by the item's setupData using this
 * adapter's single LayoutData. Item ids are simply the positions.
 */
package debug.Lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public final class CustomAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Only add puts values in here, so every element is a DebugListItem and the casts below hold.
	 */
	private ArrayList mData = new ArrayList();
	private LayoutData mLayoutData = new LayoutData();
	
	public CustomAdapter(Context context) {
		mContext = context;
	}
	
	public final void add(DebugListItem data) {
		mData.add(data);
	}
	
	@Override
	public final int getCount() {
		return (mData.size());
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		DebugListItem data = ((DebugListItem)mData.get(position));
		
		if (convertView == null) {
			convertView = data.createView(mContext);
		}
		
		return (data.setupData(convertView, mLayoutData));
	}

	@Override
	public final Object getItem(int position) {
		return (mData.get(position));
	}

	@Override
	public final long getItemId(int position) {
		return (position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		DebugListItem data = ((DebugListItem)mData.get(position));
		
		// A recycled view may have been made by a different item, so if item types are mixed, each
		// one's setupData must accept the other's views.
		if (convertView == null) {
			convertView = data.createView(mContext);
		}
		
		return (data.setupData(convertView, mLayoutData));
	}
	
	public final void setItemHeight(int height) {
		mLayoutData.size.y = height;
	}

	public final void setItemPadding(int left, int top, int right, int bottom) {
		mLayoutData.padding.left = left;
		mLayoutData.padding.top = top;
		mLayoutData.padding.right = right;
		mLayoutData.padding.bottom = bottom;
	}


	/**
	 * Copies field by field, so later changes to the source do not reach this adapter.
	 */
	public final void setLayoutData(LayoutData layoutData) {
		mLayoutData.copy(layoutData);
	}
}
