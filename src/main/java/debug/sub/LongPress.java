/*
 * Repeats one dispatchSelectItem call while an arrow is held, posting it to the UI thread at once
 * and then after each wait, shortening the wait every round until cancel clears the run flag.
 */
package debug.sub;

final class LongPress
	extends Thread
	{
		private static final int START_INTERVAL	= 500;
		private static final int MIN_INTERVAL	= 10;

		int mIndex;
		int mChangeValue;
		private int mInterval;
		private volatile boolean mRunFlag		= true;
		
		public LongPress( int index, int changeValue )
		{
			mIndex = index;
			mChangeValue = changeValue;
			mInterval = START_INTERVAL;
		}
		
		public final void cancel()
		{
		    mRunFlag = false;
		}
		@Override
		public final void run()
		{
			// mRunFlag is volatile, so this loop sees a cancel from the UI thread.
			while( mRunFlag ) {
				DebugDir.smHandler.post(
						new Runnable()
						{
							@Override
							public void run()
							{
								DebugDir.smInstance.dispatchSelectItem( mIndex, mChangeValue );
							}
						}
					);

				try {
					Thread.sleep( mInterval );
				} catch( InterruptedException e ) {
				}

				// Waits shrink by 50 ms: 500, 450, down to 50, then max(10, 0) gives 10 ms for
				// every later round.
				mInterval = Math.max( MIN_INTERVAL, mInterval - 50 );
			}
		}
	}
