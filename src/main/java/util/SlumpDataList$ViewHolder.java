package util;

import android.widget.ImageView;

/**
 * Holds a row's views through its tag, for reuse.
 */
class SlumpDataList$ViewHolder
{

	// Fields
	CustomText text;
	ImageView title;

	// Constructors
	SlumpDataList$ViewHolder() {}
}
