package util;

/**
 * An immutable row holding a drawable name and a text.
 */
public final class SlumpDataList$Item
{

	// Fields
	public final String mTitle;
	public final String mText;

	// Constructors
	public SlumpDataList$Item(String title, String text) {
		mTitle = title;
		mText = text;
		return;
	}
}
