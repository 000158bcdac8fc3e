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
		 * Reuses saveDialog if it already exists, and rebuilds its layout instead of creating a
		 * new dialog. It offers three buttons side by side at x 50, 220 and 390.
		 */
		@Override
		public final void run()
		{
			if (game.saveDialog == null)
			{
				game.saveDialog = new GameDialog(game.mContext, 0);
			}
			else
			{
				game.saveDialog.rebuildLayout();
			}
			// The default item name is used when there is no menu bar to look the name up from.
			String itemName = "券";
			if (game.menuBarView != null)
			{
				itemName = game.menuBarView.ShortCutItemName(game.itemPosY);
			}
			game.saveDialog.setMessage("「" + itemName + "」を使用しますか？");
			game.saveDialog.setCancelable(true);
			game.saveDialog.setCanceledOnTouchOutside(false);
			game.saveDialog.setPrimaryButton(7, new UseShortCutClickListener(this));
			game.saveDialog.setSecondaryButton(8, new CloseShortCutClickListener(this));
			game.saveDialog.setTertiaryButton(new RetryShortCutClickListener(this));
			game.saveDialog.setOnCancelListener(new ShortCutCancelListener(this));
			game.saveDialog.addPrimaryButtonView(game.createLayoutParams(160, 68, 50, 150, 0, true));
			game.saveDialog.addSecondaryButtonView(game.createLayoutParams(160, 68, 220, 150, 0, true));
			game.saveDialog.addTertiaryButtonView(game.createLayoutParams(160, 68, 390, 150, 0, true));
			game.saveDialog.show2();
		}
		
	}
