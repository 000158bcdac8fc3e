package model;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.dialog.GameController;

import sns.lib.net.api.ItemSlot;

import java.util.ArrayList;

/**
 * One row of the item list: a group header (category 9000) or the player's items of one kind,
 * stacked in items. Also what the item-use effect shows. param0 is the mask of game states the
 * item may be used in, param1..param5 are read from the item's parameter string (dynamic item id,
 * mode, flag, minimum and maximum payout) and param6 is the item's index in the player's list.
 */
public class ItemEntry {

	public int key;
	public int typeId;
	public int subId;
	public int category;
	public long param0;
	public int param1;
	public int param2;
	public int param3;
	public int param4;
	public int param5;
	public int param6;
	public int totalCount;
	public String countText;
	public String name;
	public String desc;
	public Bitmap icon;
	public Drawable background;
	public boolean isUsed;
	public ArrayList items = new ArrayList();

	public ItemEntry(Bitmap header) {
		// key -1 together with category 9000 marks a header row.
		key = -1;
		category = 9000;
		background = new BitmapDrawable(header);
	}

	public ItemEntry(ItemSlot item, int index) {
		key = item.key;
		// Only the first of itemTypes is used.
		typeId = item.itemTypes[0];
		subId = item.paramNum;
		category = item.itemCategory;
		param0 = item.useLimit;
		param6 = index;
		name = item.flag;
		desc = item.itemDescription;
		icon = GameController.loadBitmapFromUrl(item.iconUrl);
		items.add(item);

		// the same reading of the parameter string as MenuBarView's reservation
		if (typeId == 1357001 || typeId == 1357002) {
			// "5,1,0,300" gives param1=5, param2=1, param3=0, param5=300. Fewer than three values
			// leave param1..3 at 0. A non-numeric value throws NumberFormatException.
			String[] param = item.itemParam.split(",");
			if (param.length >= 3) {
				param1 = Integer.parseInt(param[0]);
				param2 = Integer.parseInt(param[1]);
				param3 = Integer.parseInt(param[2]);
			}
			if (param.length > 3) {
				param5 = Integer.parseInt(param[3]);
			}
		} else if (typeId == 1357003) {
			// Only the first value is read; a non-numeric one throws.
			param4 = Integer.parseInt(item.itemParam.split(",")[0]);
		}

		totalCount = item.itemCount;
		// The count is shown as two digits under the icon: 3 gives x03, 42 gives x42, 150 gives
		// x99.
		if (totalCount < 10) {
			countText = "\n\n\nx0" + totalCount;
		} else if (totalCount > 99) {
			countText = "\n\n\nx99";
		} else {
			countText = "\n\n\nx" + totalCount;
		}
	}

	public void Dispose() {
		icon = null;
		background = null;
		items.clear();
	}
}
