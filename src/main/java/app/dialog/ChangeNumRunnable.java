/*
 * Refreshes the menu bar's counters through ChangeNumLayout, and does nothing while menuBarView is
 * null.
 */
package app.dialog;

	final class ChangeNumRunnable implements Runnable
	{
		final GameController game;
		
		
		ChangeNumRunnable(GameController base)
		{
			game = base;
		}
		
		
		@Override
		public final void run()
		{
			if (game.menuBarView != null)
			{
				game.menuBarView.ChangeNumLayout();
			}
		}
	}
