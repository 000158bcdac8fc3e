/*
 * Opens the item view through itemView.OpenItemView; itemView must be set when this runs.
 */
package app.dialog;

	final class OpenItemViewAltRunnable implements Runnable
	{
		final GameController game;
		
		
		OpenItemViewAltRunnable(GameController base)
		{
			game = base;
		}
		
		
		@Override
		public final void run()
		{
			game.itemView.OpenItemView();
		}
		
	}
