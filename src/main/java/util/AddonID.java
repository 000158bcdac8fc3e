/*
 * Product IDs of the six add-on items, indexed by the item numbers that Addon uses.
 */
package util;

public class AddonID
{
	// //////////////////////////////////////
	// 本運用
	// //////////////////////////////////////
	final static String[] item_ID = { "aztecataiyou_addon_001",
			"aztecataiyou_addon_002",
			"aztecataiyou_addon_003",
			"aztecataiyou_addon_004",
			"aztecataiyou_addon_005",
			"aztecataiyou_addon_008" };
}
