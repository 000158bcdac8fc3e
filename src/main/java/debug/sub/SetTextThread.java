package debug.sub;

/**
 * Sets the current item text; started as its own thread, it posts the change to the UI thread.
 */
class SetTextThread extends Thread
	{
		private String mText;

		public SetTextThread( String text )
		{
			mText = text;
		}

		@Override
		public void run()
		{
			DebugDir.smHandler.post(
					new Runnable()
					{
						@Override
						public void run()
						{
							DebugDir.smInstance.mCurrentItemTextView.setText(mText);
						}
					}
				);
		}
	}
