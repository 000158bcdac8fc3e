package util;

import android.view.View;

import app.dialog.GameController;

/**
 * Tapping the banner dismisses it early and polls again after 1 s instead of waiting out the
 * animations.
 */
class PopView$2
implements android.view.View.OnClickListener
{

	// Fields
	final PopView popView;

	// Constructors
	PopView$2(PopView popview) {
		popView = popview;
		return;
	}

	// Methods
	@Override
	public void onClick(View view)
	{
		popView.Remove();
		// The poll already waiting is replaced, so taps do not add poll chains.
		GameController.instance.mHandler.removeCallbacks(popView.PopUpRunnable);
		GameController.instance.mHandler.postDelayed(popView.PopUpRunnable, 1000L);
		return;
	}
}
