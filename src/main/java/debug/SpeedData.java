/*
 * Immutable pair of a speed value and its label, used as entries of DebugRoot's SPEED_TBL.
 */
package debug;

final class SpeedData {
	/**
	 * Counted in eighths of normal speed: 8 is x1, 64 is x8.
	 */
	public final int value;
	public final CharSequence text;

	public SpeedData(int value, CharSequence text)	{
		this.value = value;
		this.text = text;
	}
}
