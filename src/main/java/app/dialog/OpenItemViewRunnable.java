/*
 * Calls itemView.OpenItemView, so itemView must be non-null when this runs.
 */
package app.dialog;

	final class OpenItemViewRunnable implements Runnable
	{
		final GameController game;
		
		
		OpenItemViewRunnable(GameController base)
		{
			game = base;
		}
		
		
		@Override
		public final void run()
		{
			game.itemView.OpenItemView();
		}
		
	}
