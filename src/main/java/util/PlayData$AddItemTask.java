package util;

/**
 * Posted to the handler by addItem. It adds the row, refreshes the list, then clears itself from
 * the pending list.
 */
public class PlayData$AddItemTask
implements Runnable
{

	// Fields
	private final Object mRow;
	final PlayData playData;

	// Constructors
	public PlayData$AddItemTask(PlayData data, Object obj) {
		playData = data;
		mRow = obj;
		return;
	}

	// Methods
	@SuppressWarnings("unchecked")
	@Override
	public void run()
	{
		playData.add(mRow);
		playData.notifyDataSetChanged();
		// Runs last, so isActive turns true only after the data change has been notified.
		playData.removeTaskList(this);
		return;
	}
}
