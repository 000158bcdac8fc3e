package debug;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * GameController's in-game debug overlay, built only in debug mode: columns of the achieved
 * direction ids, the control codes, the evaluations (two columns) and the play data (two columns)
 * the engine reports. Every change is posted to the UI thread through the Debug* runnables.
 * Controls, evaluations and play data are labelled with their 1-based number.
 */
public class Debug {

	// the engine exchanges at most 62 control codes (plus the control flag) and 36 evaluations
	private static final int CONTROL_NUM = 62;
	private static final int EVALUATION_NUM = 36;
	/**
	 * The constants only size the label arrays: "1".."62" for controls, "1".."36" for evaluations
	 * and play data.
	 */
	private static final int PLAYDATA_NUM = 36;

	Activity mContext;
	String[] Control;
	String[] Evalution;
	String[] PlayData;
	private LinearLayout layout;
	LinearLayout dirlayout;
	LinearLayout conlayout;
	LinearLayout evalayout;
	LinearLayout evalayout2;
	LinearLayout playlayout;
	LinearLayout playlayout2;
	boolean startDir = false;
	boolean startCon = false;
	boolean startEva = false;
	boolean startEva2 = false;

	public Debug(Activity activity) {
		mContext = activity;
		Control = numbers(CONTROL_NUM);
		Evalution = numbers(EVALUATION_NUM);
		PlayData = numbers(PLAYDATA_NUM);

		layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		// Alpha 100 of 255, so the game stays visible under the overlay.
		layout.setBackgroundColor(Color.argb(100, 0, 0, 0));
		// Columns appear left to right in creation order, because column() adds each one at once.
		dirlayout = column();
		conlayout = column();
		evalayout = column();
		evalayout2 = column();
		playlayout = column();
		playlayout2 = column();
	}

	private static String[] numbers(int count) {
		String[] labels = new String[count];
		// Labels are 1-based, so index 0 is labelled "1".
		for (int i = 0; i < count; i++) {
			labels[i] = String.valueOf(i + 1);
		}
		return labels;
	}

	private LinearLayout column() {
		LinearLayout column = new LinearLayout(mContext);
		column.setOrientation(LinearLayout.VERTICAL);
		layout.addView(column);
		return column;
	}

	public View getLayout() {
		return layout;
	}

	/**
	 * Shows the overlay again once it is attached to the game layout.
	 */
	public void CheckVisible() {
		layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the overlay while the game layout is taken down.
	 */
	public void ChangeVisible() {
		// INVISIBLE keeps the overlay's space in the layout, unlike GONE.
		layout.setVisibility(View.INVISIBLE);
	}

	public void addDirLayout(int id) {
		// Views change only on the UI thread, so these methods may be called from any thread.
		mContext.runOnUiThread(new DebugDirAdder(this, id));
	}

	public void RemoveDirText() {
		mContext.runOnUiThread(new DebugDirClearer(this));
	}

	public void addConText(int index) {
		mContext.runOnUiThread(new DebugControlAdder(this, index));
	}

	public void RemoveConText() {
		mContext.runOnUiThread(new DebugConClearer(this));
	}

	public void addEvaText(int index, int value) {
		mContext.runOnUiThread(new DebugEvaAdder(this, index, value));
	}

	public void RemoveEvaText() {
		mContext.runOnUiThread(new DebugEvaClearer(this));
	}

	public void addPlayDataLayout(int index, int value) {
		mContext.runOnUiThread(new DebugPlayAdder(this, index, value));
	}

	/**
	 * Called before a new set of play data: empties the play data columns and every other panel.
	 */
	public void RemoveAllText() {
		// Both runnables run in posting order on the UI thread: the play data columns are emptied
		// first, then DebugAllClearer runs.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				playlayout.removeAllViews();
				playlayout2.removeAllViews();
			}
		});
		mContext.runOnUiThread(new DebugAllClearer(this));
	}
}
