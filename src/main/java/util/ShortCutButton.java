/*
 * A shortcut button whose click is ignored while GameController.isDataChanged is set. When
 * isEnable is false, it stores its number in itemPosY, pauses the game and switches to view mode
 * 5, but only while touch is enabled and view mode is 0. Otherwise it clears its color filter and
 * lock, then signals an interrupt open or close and fires the click listener.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import app.dialog.GameController;

import sys.ImageButton2;

class ShortCutButton extends ImageButton2
{
	/**
	 * Copied into GameController.itemPosY when a click opens view mode 5.
	 */
	public int no;
	public boolean isEnableDialog;

	public ShortCutButton(Context context, Bitmap bitmap, boolean flag) {
		super(context, bitmap, flag);
		no = 0;
		isEnableDialog = true;
	}

	@Override
	public void onClick(View view)
	{
		if(!GameController.instance.isDataChanged)
			if(!isEnable)
			{
				if(GameController.instance.isTouchEnabled && GameController.instance.viewMode == 0)
				{
					GameController.instance.itemPosY = no;
					GameController.instance.pauseGame();
					GameController.instance.setViewMode(5);
					GameController.instance.refreshView();
					GameController.instance.isDataChanged = true;
					GameController.instance.handleInterruptOpen();
				}
			} else
			{
				super.setColorFilter(null);
				isLock = false;
				if(mClickLisener != null)
				{
					if(isOKButton)
						GameController.instance.handleInterruptOpen();
					else
						GameController.instance.handleInterruptClose();
					mClickLisener.ClickEvent(view);
				}
			}
	}
}
