package debug.sub;

/**
 * Sets the current item text from its own thread.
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
			DebugDir.smInstance.mCurrentItemTextView.setText(mText);
		}
	}
