package model;

import java.io.Serializable;

/**
 * The item in use in one slot, stored under "useitem<n>" (n = slot 0..3) for its icon and
 * description.
 */
public class ItemData implements Serializable {

	/**
	 * The fixed serialVersionUID keeps saved useitem<n> files loading after compatible edits.
	 */
	private static final long serialVersionUID = 1L;

	public int itemType;
	public String itemDescription;
	public String iconUrl;
}
