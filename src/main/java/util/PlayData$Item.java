package util;

/**
 * An immutable row. Every string is either a drawable name or display text, and the sub text and
 * second background must be non-null.
 */
public final class PlayData$Item
{

	// Fields
	public final String mMainText;
	public final String mSubText;
	public final String mPercentText;
	public final String mBackground;
	public final String mBackground2;
	public final String mBackground_two;

	// Constructors
	public PlayData$Item(String mainText, String subText, String percentText, String background,
			String background2, String backgroundTwo)
	{
		mMainText = mainText;
		mSubText = subText;
		mPercentText = percentText;
		mBackground = background;
		mBackground2 = background2;
		mBackground_two = backgroundTwo;
		return;
	}
}
