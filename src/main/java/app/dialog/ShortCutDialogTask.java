/*
 * Builds or refreshes the shortcut dialog that asks whether to use the item at itemPosY, then
 * shows it. Each run wires fresh listeners for the three buttons and for cancel, and all of them
 * clear the dialog state through game.
 */
package app.dialog;

import sys.GameDialog;

	final class ShortCutDialogTask implements Runnable
	{
		final GameController game;
		
		
		ShortCutDialogTask(GameController base)
		{
			game = base;
		}
		
		
		/**
		 * Reuses shortCutDialog if it already exists, and rebuilds its layout instead of creating a
		 * new dialog. It offers three buttons side by side at x 50, 220 and 390.
		 */
		@Override
		public final void run()
		{
			if (game.shortCutDialog == null)
			{
				game.shortCutDialog = new GameDialog(game.mContext, 0);
			}
			else
			{
				game.shortCutDialog.rebuildLayout();
			}
			// Fallback item name, used when there is no menu bar to look the name up from.
			String itemName = "券";
			if (game.menuBarView != null)
			{
				itemName = game.menuBarView.ShortCutItemName(game.itemPosY);
			}
			game.shortCutDialog.setMessage("「" + itemName + "」を使用しますか？");
			// Can be cancelled, but not by a touch outside the dialog.
			game.shortCutDialog.setCancelable(true);
			game.shortCutDialog.setCanceledOnTouchOutside(false);
			game.shortCutDialog.setPrimaryButton(7, new UseShortCutClickListener(this));
			game.shortCutDialog.setSecondaryButton(8, new CloseShortCutClickListener(this));
			game.shortCutDialog.setTertiaryButton(new ChangeShortCutClickListener(this));
			game.shortCutDialog.setOnCancelListener(new ShortCutCancelListener(this));
			// Each button is 160 wide, so at x 50, 220 and 390 they leave 10-unit gaps: 50 + 160 =
			// 210 and 220 + 160 = 380.
			game.shortCutDialog.addPrimaryButtonView(game.createLayoutParams(160, 68, 50, 150, 0, true));
			game.shortCutDialog.addSecondaryButtonView(game.createLayoutParams(160, 68, 220, 150, 0, true));
			game.shortCutDialog.addTertiaryButtonView(game.createLayoutParams(160, 68, 390, 150, 0, true));
			game.shortCutDialog.show2();
		}
		
	}
