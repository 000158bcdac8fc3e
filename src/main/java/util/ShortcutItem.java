package util;

import java.io.Serializable;

/**
 * One registered shortcut, stored under "shortcutitem_<app>_<n>" (n = button 0..14). slotId is the
 * mask of game states the item may be used in (-1: any); itemIndex is the item's position in the
 * player's item list.
 */
public class ShortcutItem implements Serializable {

	/**
	 * The fixed UID keeps saved shortcut files loading after compatible edits.
	 */
	private static final long serialVersionUID = 1L;

	public int itemType;
	public int paramNum;
	public int itemCount;
	public int itemKind;
	public int itemCategory;
	public String itemName;
	/**
	 * As a long mask, -1 has every bit set, so it matches any state.
	 */
	public long slotId;
	public int dynamicItemId;
	public int flagId;
	public int itemIndex;
	public String iconUrl;
}
