package util;

import java.io.Serializable;

/**
 * One reserved item, stored under "reserveitem<n>" (n = slot 0..3) and copied to "decideitem<n>"
 * once the reservation is confirmed. paramA..paramD are the server's item id, user item id, use
 * limit and expiry; param1..param5 the effect values read from the item's parameter string
 * (dynamic item id, mode, flag, minimum and maximum payout).
 */
public class DataSlot implements Serializable {

	/**
	 * The fixed UID keeps reserveitem<n> and decideitem<n> readable. Removing or retyping fields
	 * still breaks old files.
	 */
	private static final long serialVersionUID = 1L;

	public int typeId;
	public int subId;
	public int paramA;
	public int paramB;
	public int paramC;
	public int paramD;
	public int param1;
	public int param2;
	public int param3;
	public int param4;
	public int param5;
}
