package util;

/**
 * Runs on the handler. It adds the row, notifies the list, then clears itself from the pending
 * list.
 */
public class SlumpDataList$AddItemTask
implements Runnable
{

	// Fields
	private final Object mRow;
	final SlumpDataList dataList;

	// Constructors
	public SlumpDataList$AddItemTask(SlumpDataList list, Object obj) {
		dataList = list;
		mRow = obj;
		return;
	}

	// Methods
	@SuppressWarnings("unchecked")
	@Override
	public void run()
	{
		dataList.add(mRow);
		dataList.notifyDataSetChanged();
		// Runs after notify, so isActive turns true only when the data is visible.
		dataList.removeTaskList(this);
		return;
	}
}
