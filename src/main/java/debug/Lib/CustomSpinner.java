/*
 * Spinner backed by a CustomAdapter that is notified after each add or clear. No height or padding
 * is set on it, so rows use the LayoutData defaults: height 40 and zero padding.
 */
package debug.Lib;

import android.content.Context;
import android.widget.Spinner;

public class CustomSpinner extends Spinner {
	private CustomAdapter mAdapter = null;
	
	public CustomSpinner(Context context) {
		super(context);
		clear();
	}
	
	public void add(DebugListItem item) {
		mAdapter.add(item);
		mAdapter.notifyDataSetChanged();
	}
	
	public void clear() {
		mAdapter = new CustomAdapter(getContext());
		this.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public DebugListItem getItemAtPosition(int position) {
		return ((DebugListItem)mAdapter.getItem(position));
	}
}
