package util;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the row's child views on the row view's tag, so recycled rows skip findViewById.
 */
class PlayData$ViewHolder
{

	// Fields
	ImageView back;
	ImageView back2;
	ImageView unit_image;
	TextView mainTxt;
	TextView perTxt;
	TextView subTxt;

	// Constructors
	PlayData$ViewHolder() {}
}
