package util;

import app.dialog.GameController;

/**
 * The delayed poll behind PopView's retries. It asks GameController to show the next pop-up.
 */
class PopView$1
implements Runnable
{

	// Fields
	final PopView popView;

	// Constructors
	PopView$1(PopView popview) {
		popView = popview;
		return;
	}

	// Methods
	@Override
	public synchronized void run()
	{
		GameController.instance.showPopView();
		return;
	}
}
